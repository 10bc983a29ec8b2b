/*
 * Builds a shift with one learner and two task schedules directly in the database, then checks how
 * the paged student report counts that learner's tasks. Both task rows count in learnTask, and
 * only the row at task_status 4 counts in finishTask.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingShiftExeclJobsTest extends JobTestSupport {

    @Test
    void studentReportCountsFinishedTasksOfEachLearner() {
        // A unique shift name lets the report filter to this shift alone, so exactly one content
        // row is expected.
        String name = "se-" + System.nanoTime();
        int project = Rows.insert(jdbc, "is_training_learn_project", "project_name", "se-project", "enterprise_id", 1);
        int shift = Rows.insert(jdbc, "is_training_learn_shift", "project_id", project, "enterprise_id", 1, "shift_name", name, "status", 2);
        int task = Rows.insert(jdbc, "is_training_project_task", "project_id", project, "task_type", 1);
        // Two schedules of the same task give the learner two task rows.
        int schedule = Rows.insert(jdbc, "is_training_task_schedule", "shift_id", shift, "task_id", task);
        int other = Rows.insert(jdbc, "is_training_task_schedule", "shift_id", shift, "task_id", task);
        int learner = Rows.insert(jdbc, "is_training_learn_user", "shift_id", shift, "user_id", CLERK, "enterprise_id", 1,
                "is_delete", 0, "learn_status", 2, "pass_status", 0);
        // This row at task_status 4 is the one counted as finished. The row at status 1 counts
        // only toward learnTask, which gives finishTask 1 and learnTask 2.
        Rows.insert(jdbc, "is_training_learn_task_user", "learn_user_id", learner, "project_task_schedule_id", schedule, "task_status", 4);
        Rows.insert(jdbc, "is_training_learn_task_user", "learn_user_id", learner, "project_task_schedule_id", other, "task_status", 1);
        JSONArray content = post(ADMIN, "/training/shiftExecl/selectStudentReportByPage", Map.of("pageNumber", 1, "pageSize", 10,
                "shiftName", name)).getJSONObject("data").getJSONArray("content");
        assertThat(content).hasSize(1);
        JSONObject row = content.getJSONObject(0);
        assertThat(row.getIntValue("userId")).isEqualTo(CLERK);
        assertThat(row.getIntValue("finishTask")).isEqualTo(1);
        assertThat(row.getIntValue("learnTask")).isEqualTo(2);
    }
}
