/*
 * Checks that enrolling users into a shift skips those already enrolled, and that each newly
 * enrolled learner gets a task row for the shift's one schedule.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import org.junit.jupiter.api.Test;

class TrainingLearnUserJobsTest extends JobTestSupport {

    @Test
    void shiftLearnersAddSkipsThoseAlreadyInAndGivesEachATaskRow() {
        int shift = Rows.insert(jdbc, "is_training_learn_shift", "enterprise_id", 1, "shift_name", "lu-shift", "status", 0);
        int schedule = Rows.insert(jdbc, "is_training_task_schedule", "shift_id", shift, "task_name", "lu-task");
        String add = "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&executorId=1&operate=1&shiftId="
                + shift + "&userId=";

        // The first call enrols 3 and 4 and answers 2. The second call sends 4 and 6 and answers 1
        // because 4 is already in, which leaves users 3, 4 and 6 once each.
        assertThat(post(ADMIN, add + "3,4", null).getIntValue("data")).isEqualTo(2);
        JSONObject again = post(ADMIN, add + "4,6", null);
        assertThat(again.getIntValue("data")).isEqualTo(1);

        assertThat(jdbc.queryForList("select user_id from is_training_learn_user where shift_id=? order by user_id", Integer.class, shift))
                .containsExactly(3, 4, 6);
        // One schedule and three learners give three task rows, so repeating user 4 added no
        // second row.
        assertThat(jdbc.queryForObject("select count(*) from is_training_learn_task_user where project_task_schedule_id=?",
                Integer.class, schedule)).isEqualTo(3);
    }
}
