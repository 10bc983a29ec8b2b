/*
 * Covers the modify endpoints for shift learners and for their operate records. Each test creates
 * a row through the admin API, modifies one or two columns and reads the row back with SQL.
 */
package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teldatro.training.JobTestSupport;

class LearnUserModifyTest extends JobTestSupport {

    @Test
    void modifyLearnerChangesItsStatus() {
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("shiftName", "modify-shift", "groupName", "g", "enterpriseId", 1, "status", 0))
                .getIntValue("data");
        post(ADMIN, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&executorId=1&operate=1&userId=3&shiftId=" + shift, null);
        // The add endpoint's response is not used for the id, so the learner row is looked up by
        // shift and user.
        int learner = jdbc.queryForObject("select id from is_training_learn_user where shift_id = ? and user_id = 3", Integer.class, shift);
        post(ADMIN, "/training/trainingLearnUser/modifyTrainingLearnUser", Map.of("id", learner, "learnStatus", 2, "passStatus", 1));
        // Map equality also compares value types, so the columns must come back as Integer values
        // 2 and 1.
        assertEquals(Map.of("learn_status", 2, "pass_status", 1), jdbc.queryForMap("select learn_status, pass_status from is_training_learn_user where id = ?", learner));
    }

    @Test
    void modifyOperateRecordChangesItsOperation() {
        int record = post(ADMIN, "/training/trainingLearnUserOperate/addTrainingLearnUserOperate", Map.of("userId", 3, "shiftId", 7102, "operate", 1, "enterpriseId", 1))
                .getIntValue("data");
        post(ADMIN, "/training/trainingLearnUserOperate/modifyTrainingLearnUserOperate", Map.of("id", record, "operate", 2));
        assertEquals(2, jdbc.queryForObject("select operate from is_training_learn_user_operate where id = ?", Integer.class, record));
    }
}
