/*
 * Adds a learner task row through the API and confirms the stored shift_id. It then deletes the
 * row by the returned id and confirms no row with that id remains.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingLearnTaskUserJobsTest extends JobTestSupport {

    @Test
    void shiftTaskUserRowsAddAndDelete() {
        JSONObject added = post(ADMIN, "/training/trainingLearnTaskUser/addTrainingLearnTaskUser",
                Map.of("userId", 3, "shiftId", 7001, "taskStatus", 0, "enterpriseId", 1));
        int id = added.getIntValue("data");
        assertThat(jdbc.queryForObject("select shift_id from is_training_learn_task_user where id=?", Integer.class, id))
                .isEqualTo(7001);

        // The id goes in the query parameter trainingLearnTaskUserId. The response is not checked;
        // only the table count is.
        post(ADMIN, "/training/trainingLearnTaskUser/deleteTrainingLearnTaskUser?trainingLearnTaskUserId=" + id, null);
        assertThat(jdbc.queryForObject("select count(*) from is_training_learn_task_user where id=?", Integer.class, id))
                .isZero();
    }
}
