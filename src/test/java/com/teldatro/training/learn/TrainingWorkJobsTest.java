/*
 * Exercises the work endpoints: creating a work with its users, saving an answer for a work whose
 * answers pass without review, and redoing and resubmitting an answer. Results are read straight
 * from the work, answer, reviewer and learner task tables.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingWorkJobsTest extends JobTestSupport {

    @Test
    void workDefinitionInsertStartsAnOpenWorkWithItsReviewers() {
        // The start time lies an hour in the past, and the stored work is expected at status 2.
        long hourAgo = System.currentTimeMillis() - 3600_000L;
        // Each workUsersVoList entry becomes a row in is_training_work_users. Only user 3 is sent,
        // so exactly one user_id is expected.
        int id = post(ADMIN, "/training/work/insertWork", Map.of("workName", "wk-open", "passType", 2, "reviewType", 3,
                "startTime", hourAgo, "workUsersVoList", List.of(Map.of("userType", 1, "userId", 3)))).getIntValue("data");
        Map<String, Object> work = jdbc.queryForMap("select * from is_training_work where id=?", id);
        assertThat(work.get("status")).isEqualTo(2);
        // enterprise_id is not in the body, so the server is expected to fill it in as 1.
        assertThat(work.get("enterprise_id")).isEqualTo(1);
        assertThat(jdbc.queryForList("select user_id from is_training_work_users where work_id=?", Integer.class, id)).containsExactly(3);
    }

    @Test
    void submittedAnswerOfAWorkWithoutReviewIsPassedAndFinishesTheTask() {
        // pass_type 1 is the setting this test expects to let an answer pass straight away.
        int work = Rows.insert(jdbc, "is_training_work", "work_name", "wk-nopass", "pass_type", 1, "enterprise_id", 1);
        // The same shift id is written on the task row and sent as sourceShiftId, which links the
        // answer to CLERK's task row.
        int shift = 880401;
        int taskUser = Rows.insert(jdbc, "is_training_learn_task_user", "user_id", CLERK, "shift_id", shift, "task_status", 1);
        // sourceType 3 with sourceShiftId ties the answer to that task row, which should move from
        // task_status 1 to 4.
        post(CLERK, "/training/work/saveUserAnswer", Map.of("workId", work, "status", 1, "answer", "my answer",
                "sourceType", 3, "sourceShiftId", shift));
        Map<String, Object> answer = jdbc.queryForMap("select * from is_training_work_user_answer where work_id=?", work);
        assertThat(answer.get("user_id")).isEqualTo(CLERK);
        // The answer is expected at status 3, and commit_time must be set on submission.
        assertThat(answer.get("status")).isEqualTo(3);
        assertThat(answer.get("commit_time")).isNotNull();
        assertThat(jdbc.queryForObject("select task_status from is_training_learn_task_user where id=?", Integer.class, taskUser))
                .isEqualTo(4);
    }

    @Test
    void answerRedoneAndHandedInAgainKeepsOneRowPerReviewer() {
        int work = post(ADMIN, "/training/work/insertWork", Map.of("workName", "wk-redo", "passType", 2, "fullScore", 100,
                "passScore", 60, "reviewType", 3, "workUsersVoList", List.of(Map.of("userType", 1, "userId", 2)))).getIntValue("data");
        // The first submission creates the answer row. The response is not read, so the id is
        // looked up by work_id.
        post(CLERK, "/training/work/saveUserAnswer", Map.of("workId", work, "status", 1, "answer", "first"));
        int answer = jdbc.queryForObject("select id from is_training_work_user_answer where work_id=?", Integer.class, work);
        // Resets the answer for a redo. The next save reuses the same id to hand it in again.
        post(CLERK, "/training/work/updateTrainingWorkUserAnswerStatus", Map.of("id", answer, "workId", work));
        post(CLERK, "/training/work/saveUserAnswer", Map.of("id", answer, "workId", work, "status", 1, "answer", "second"));
        // Reviewer 2 must appear exactly once, so handing in twice must not add a second reviewer
        // row for the same answer.
        assertThat(jdbc.queryForList("select user_id from is_training_work_reviewer where user_answer_id=?", Integer.class, answer))
                .containsExactly(2);
    }
}
