package com.teldatro.training.service2service;

import java.util.function.BooleanSupplier;

import org.springframework.beans.factory.annotation.Value;

import com.teldatro.training.JobTestSupport;

/** Inserts rows, reads the stand-in's message ledger, waits for asynchronous effects. */
abstract class S2sSupport extends JobTestSupport {

    @Value("${stubs.url}")
    protected String stubsUrl;

    /** The message hub's ledger as JSON text. */
    protected String hubLedger() {
        return rest.getForObject(stubsUrl + "/stubs/records/messagehub", String.class);
    }

    /**
     * Polls every 200 ms up to 150 times, about 30 seconds. It returns false instead of throwing,
     * so callers assert on the result.
     */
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
