package com.teldatro.training.service2service;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.support.GeneratedKeyHolder;

import com.teldatro.training.JobTestSupport;

/** Inserts rows, reads the stand-in's message ledger, waits for asynchronous effects. */
abstract class S2sSupport extends JobTestSupport {

    @Value("${stubs.url}")
    protected String stubsUrl;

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

    /** The message hub's ledger as JSON text. */
    protected String hubLedger() {
        return rest.getForObject(stubsUrl + "/stubs/records/messagehub", String.class);
    }

    protected static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }
}
