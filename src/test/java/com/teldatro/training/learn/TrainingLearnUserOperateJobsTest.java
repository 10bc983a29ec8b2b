/*
 * Adds a learner operation row as CLERK and checks that the stored executor is the caller, since
 * the body names none. It then deletes the row by its returned id.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingLearnUserOperateJobsTest extends JobTestSupport {

    @Test
    void taskUserOperateRowsAddRecordsTheExecutor() {
        JSONObject added = post(CLERK, "/training/trainingLearnUserOperate/addTrainingLearnUserOperate",
                Map.of("userId", 3, "shiftId", 7002, "operate", 1, "enterpriseId", 1));
        int id = added.getIntValue("data");
        Map<String, Object> row = jdbc.queryForMap("select * from is_training_learn_user_operate where id=?", id);
        assertThat(row.get("executor_id")).isEqualTo(CLERK);
        // The shift id in the body is stored unchanged.
        assertThat(row.get("shift_id")).isEqualTo(7002);

        // The parameter is named trainingLearnUserId but carries the operate row id returned by
        // the add.
        post(CLERK, "/training/trainingLearnUserOperate/deleteTrainingLearnUserOperate?trainingLearnUserId=" + id, null);
        assertThat(jdbc.queryForObject("select count(*) from is_training_learn_user_operate where id=?", Integer.class, id))
                .isZero();
    }
}
