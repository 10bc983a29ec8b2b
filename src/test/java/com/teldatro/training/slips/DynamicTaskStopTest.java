/*
 * Checks that a task added under a name can be stopped by that name. It is scheduled far in the
 * future so it cannot fire during the test, and once stopped, its id must drop out of the task
 * list.
 */
package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.teldatro.training.JobTestSupport;

class DynamicTaskStopTest extends JobTestSupport {

    @Test
    void taskAddedUnderANameStopsByThatName() {
        String task = "/training/training/addTask?id=987101&name=stop-me&startTime=2099-01-01 00:00:00";
        post(ADMIN, task, null);
        assertEquals(true, post(ADMIN, "/training/training/stopTask?name=stop-me", null).getBoolean("data"));
        assertFalse(get(ADMIN, "/training/training/selectTask").getJSONArray("data").contains(987101));
    }
}
