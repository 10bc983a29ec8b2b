/*
 * Exercises adding learners to a job's shift task and listing a learner's approvals with the
 * reviewer's name.
 */
package com.teldatro.training.job;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.Date;

import org.junit.jupiter.api.Test;

class TrainingJobParticipantsManagementJobsTest extends JobTestSupport {

    @Test
    void addLearnersSkipsThoseAlreadyInTheShiftTask() {
        int job = Rows.insert(jdbc, "is_training_job_certification", "certification_name", "js-add", "enterprise_id", 1);
        int shiftTask = 881001;
        // User 5 already has a task_type 3 row for this shift task, so adding 5 and 6 must create
        // a row only for 6, leaving one row per user.
        Rows.insert(jdbc, "is_training_job_user_task", "job_id", job, "shift_task_id", shiftTask, "task_type", 3, "user_id", 5);
        get(ADMIN, "/training/jobStudent/addStudent?groupId=1&jobId=" + job + "&stageTaskId=881002&shiftTaskId=" + shiftTask
                + "&studentList=5,6");
        assertThat(jdbc.queryForList("select user_id from is_training_job_user_task where job_id=? and task_type=3 order by user_id",
                Integer.class, job)).containsExactly(5, 6);
        // The newly added learner also gets an analyse row for the job with pass_status 0.
        assertThat(jdbc.queryForObject("select pass_status from is_training_job_student_analyse where job_id=? and user_id=6",
                Integer.class, job)).isZero();
    }

    @Test
    void approvalsOfALearnerNameTheirReviewer() {
        int job = Rows.insert(jdbc, "is_training_job_certification", "certification_name", "js-approval", "enterprise_id", 1);
        // The reviewer is the creater column, user 2, and the list reply is expected to turn it
        // into a display name.
        Rows.insert(jdbc, "is_training_job_examine", "job_id", job, "user_id", 6, "creater", 2, "pass_status", 1, "create_time", new Date());
        JSONArray list = get(ADMIN, "/training/jobStudent/studenApproval?userId=6&jobId=" + job).getJSONArray("data");
        assertThat(list).hasSize(1);
        assertThat(list.getJSONObject(0).getString("createrName")).isEqualTo("Emma East");
    }
}
