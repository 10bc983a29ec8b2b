/*
 * Checks the job certification admin endpoints one at a time: status change, stage creation,
 * offline shift task, manual task start and the paged learner progress list. Each test seeds its
 * own job row, so the tests share no data.
 */
package com.teldatro.training.job;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingJobCertificationJobsTest extends JobTestSupport {

    /**
     * Seeds a bare job in enterprise 1 with status 1 and no post_id, and returns its generated id.
     * The progress test inserts its own job because it needs post 3.
     */
    private int job(String name) {
        return Rows.insert(jdbc, "is_training_job_certification", "certification_name", name, "enterprise_id", 1, "status", 1);
    }

    @Test
    void certificationStatusChange() {
        int job = job("jc-status");
        post(ADMIN, "/training/jobCertification/updateJobCertificationStatus", Map.of("id", job, "status", 2));
        assertThat(jdbc.queryForObject("select status from is_training_job_certification where id=?", Integer.class, job)).isEqualTo(2);
    }

    @Test
    void newStageGoesLastAndTakesTheJobsEnterprise() {
        int job = job("jc-stage");
        // A stage with stage_sort 1 already exists, so the new stage is expected to go last at
        // sort 2 and to take enterprise_id 1 from the job, since the request sends no enterprise.
        Rows.insert(jdbc, "is_training_job_stage", "job_id", job, "stage_sort", 1, "stage_name", "first");
        int stage = post(ADMIN, "/training/jobCertification/insertJobStage", Map.of("jobId", job, "stageName", "second"))
                .getIntValue("data");
        Map<String, Object> row = jdbc.queryForMap("select * from is_training_job_stage where id=?", stage);
        assertThat(row.get("stage_sort")).isEqualTo(2);
        assertThat(row.get("enterprise_id")).isEqualTo(1);
    }

    @Test
    void offlineShiftTaskOpensALearningShift() {
        int job = job("jc-offline");
        // Saving a shift task with isOut 0 is expected to open a learning shift, found through
        // job_shift_id, whose name and group copy taskName and taskOrganize.
        int shiftTask = post(ADMIN, "/training/jobCertification/insertJobShiftTask", Map.of("jobId", job, "taskId", 880801,
                "taskName", "jc-offline-task", "taskOrganize", "org-a", "isOut", 0, "outRate", 0)).getIntValue("data");
        Map<String, Object> shift = jdbc.queryForMap("select * from is_training_learn_shift where job_shift_id=?", shiftTask);
        assertThat(shift.get("shift_name")).isEqualTo("jc-offline-task");
        assertThat(shift.get("group_name")).isEqualTo("org-a");
        assertThat(shift.get("enterprise_id")).isEqualTo(1);
    }

    @Test
    void manualTaskStatusStartsTheUsersTask() {
        int job = job("jc-manual");
        int stageTask = Rows.insert(jdbc, "is_training_job_stage_task", "job_id", job, "enterprise_id", 1, "task_type", 5);
        // Posting user 6 for a task_type 5 stage task must create that user's task row for the job
        // with task_status 1.
        post(ADMIN, "/training/jobCertification/updateUserTaskStatus?userId=6&id=" + stageTask, null);
        Map<String, Object> task = jdbc.queryForMap("select * from is_training_job_user_task where stage_task_id=? and user_id=6", stageTask);
        assertThat(task.get("task_status")).isEqualTo(1);
        assertThat(task.get("job_id")).isEqualTo(job);
    }

    @Test
    void learnerProgressListsThePostsLearnersWithTheirTaskStatus() {
        // With post_id 3, user 6 is expected in the list with status 0 even though no task row was
        // seeded for user 6, while the clerk shows the seeded status 4.
        int job = Rows.insert(jdbc, "is_training_job_certification", "certification_name", "jc-progress", "enterprise_id", 1, "status", 1,
                "post_id", 3);
        int stageTask = Rows.insert(jdbc, "is_training_job_stage_task", "job_id", job, "enterprise_id", 1, "task_type", 1);
        Rows.insert(jdbc, "is_training_job_user_task", "job_id", job, "stage_task_id", stageTask, "user_id", CLERK, "task_status", 4,
                "task_type", 1);
        Map<Integer, Integer> status = new java.util.HashMap<>();
        post(ADMIN, "/training/jobCertification/selectJobUserTaskByPage?pageNumber=1&pageSize=10&stageTaskId=" + stageTask, null)
                .getJSONObject("data").getJSONArray("content").forEach(o -> {
                    com.alibaba.fastjson.JSONObject row = (com.alibaba.fastjson.JSONObject) o;
                    status.put(row.getInteger("userId"), row.getInteger("taskStatus"));
                    if (row.getIntValue("userId") == 6) {
                        assertThat(row.getString("userName")).isEqualTo("Wendy Clerk");
                    }
                });
        // Users 1, 2 and 7 must be absent, so the list holds only the post's learners rather than
        // every user of the enterprise.
        assertThat(status).containsEntry(CLERK, 4).containsEntry(6, 0).doesNotContainKeys(1, 2, 7);
    }
}
