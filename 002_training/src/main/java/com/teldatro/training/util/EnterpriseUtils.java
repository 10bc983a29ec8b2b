package com.teldatro.training.util;

/**
 * Checks on enterprise ids.
 */
public class EnterpriseUtils {

    /** Throws IllegalArgumentException unless the id is a positive number. */
    public static void assertIdValid(Integer enterpriseId) {
        // Null, zero and negative ids all fail, and the message shows the value given.
        if (enterpriseId == null || enterpriseId <= 0) {
            throw new IllegalArgumentException("enterpriseId invalid: " + enterpriseId);
        }
    }
}
