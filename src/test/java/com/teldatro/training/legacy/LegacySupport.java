/*
 * Shared base for legacy tests, adding unique names suffixed with nanoTime.
 */
package com.teldatro.training.legacy;

import com.teldatro.training.JobTestSupport;

abstract class LegacySupport extends JobTestSupport {

    protected static String unique(String name) {
        return name + " " + System.nanoTime();
    }
}
