package com.teldatro.training.service2service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SensitiveWordScanJobsTest extends S2sSupport {

    /** Text that holds no word of the sensitive-word list passes. */
    @Test
    void checkMessagePassesCleanText() {
        // Compares the service's exact pass message, so any change to its wording breaks this
        // test.
        assertEquals("敏感词校验通过", post(ADMIN, "/training/sensitiveWord/checkMessage", Arrays.asList("hello", "world")).getString("data"));
    }
}
