/*
 * Seeds a project, shift and learner directly with Rows.insert, then adds an assessment record
 * through the API and checks its effects. The learner's pass_status follows the record, the record
 * stores the calling user as executor, and the list endpoint returns that record for the learner.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingLearnExamineJobsTest extends JobTestSupport {

    @Test
    void assessmentRecordSetsTheLearnersPassStatus() {
        int project = Rows.insert(jdbc, "is_training_learn_project", "project_name", "le-project", "enterprise_id", 1, "is_get", 0);
        int shift = Rows.insert(jdbc, "is_training_learn_shift", "project_id", project, "enterprise_id", 1, "shift_name", "le-shift",
                "group_name", "g1", "status", 2);
        // The learner starts at pass_status 0, so a change to 1 can only come from the assessment
        // call.
        int learner = Rows.insert(jdbc, "is_training_learn_user", "shift_id", shift, "user_id", CLERK, "enterprise_id", 1,
                "pass_status", 0, "is_delete", 0);
        post(ADMIN, "/training/trainingLearnExamine/addTrainingLearnExamine", Map.of("learnUserId", learner, "userId", CLERK,
                "shiftId", shift, "projectId", project, "enterpriseId", 1, "passStatus", 1, "remark", "well done"));
        assertThat(jdbc.queryForObject("select pass_status from is_training_learn_user where id=?", Integer.class, learner)).isEqualTo(1);
        Map<String, Object> record = jdbc.queryForMap("select * from is_training_learn_examine where learn_user_id=?", learner);
        // executor_id is expected to equal ADMIN, the caller, although the request body names no
        // executor.
        assertThat(record.get("executor_id")).isEqualTo(ADMIN);
        assertThat(post(ADMIN, "/training/trainingLearnExamine/selectTrainingLearnExamine?learnUserId=" + learner, null)
                .getJSONArray("data")).hasSize(1);
    }
}
