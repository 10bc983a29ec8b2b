package com.teldatro.training.legacy;

import java.sql.PreparedStatement;
import java.sql.Statement;

import org.springframework.jdbc.support.GeneratedKeyHolder;

import com.teldatro.training.JobTestSupport;

/** Inserts a row and answers its generated id. */
abstract class LegacySupport extends JobTestSupport {

    protected int insert(String sql, Object... args) {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, key);
        return key.getKey().intValue();
    }

    protected static String unique(String name) {
        return name + " " + System.nanoTime();
    }
}
