package com.teldatro.training.learn;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/** Inserts one row of test data and answers its generated id. */
public final class Rows {

    private Rows() {
    }

    /** {@code insert(jdbc, "is_training_x", "col", value, "col2", value2...)} */
    public static int insert(JdbcTemplate jdbc, String table, Object... columnsAndValues) {
        // A LinkedHashMap keeps the columns in argument order. An odd argument count throws
        // ArrayIndexOutOfBoundsException.
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        // usingColumns limits the insert to the named columns, so every other column takes its
        // database default. The table must generate an "id" key.
        return new SimpleJdbcInsert(jdbc).withTableName(table).usingColumns(row.keySet().toArray(new String[0]))
                .usingGeneratedKeyColumns("id").executeAndReturnKey(row).intValue();
    }
}
