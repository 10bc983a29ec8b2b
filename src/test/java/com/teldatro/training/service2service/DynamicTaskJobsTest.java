/*
 * Checks that a learning shift handed to the dynamic task service fires at its start time. The
 * shift is inserted to start two seconds ahead and gets one learner, and the test then polls the
 * message-hub ledger and Redis until the task's effects appear.
 */
package com.teldatro.training.service2service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.teldatro.api.RedisBaseApi;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.service.DynamicTaskService;

class DynamicTaskJobsTest extends S2sSupport {

    @Autowired
    private DynamicTaskService dynamicTaskService;

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private RedisBaseApi redisBaseApi;

    @Test
    void shiftTaskPushesItsLearnersAtStart() throws Exception {
        // The nanoTime suffix keeps the shift name unique, so the ledger search below can only
        // match a message from this run.
        String name = "shift-" + System.nanoTime();
        int shift = insert("insert into is_training_learn_shift (shift_name, group_name, enterprise_id, project_id, status, is_send_message, "
                + "is_notime_limit, start_time, end_time) values (?, 'g1', 1, 1, 1, 1, 0, now() + interval 2 second, now() + interval 1 day)", name);
        insert("insert into is_training_learn_user (shift_id, user_id, is_delete, enterprise_id) values (?, 6, 0, 1)", shift);
        dynamicTaskService.addTask(Collections.singletonList(shiftMapper.selectById(shift)));
        // The test expects the ledger to hold the shift name joined by a dash to its group name
        // 'g1'.
        assertTrue(await(() -> hubLedger().contains(name + "-g1")));
        // Redis is keyed by the shift id. await retries up to 150 times, 200 ms apart, which gives
        // the task about 30 seconds.
        assertTrue(await(() -> "1".equals(redisBaseApi.get(String.valueOf(shift)).getData())));
        assertEquals("1", redisBaseApi.get(String.valueOf(shift)).getData());
    }
}
