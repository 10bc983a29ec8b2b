/*
 * Seeds a work with pass_score 60 and a submitted answer, then reviews it as ADMIN with score 40.
 * It checks the answer moves to status 2 with ADMIN as remarker, and that a log row for the answer
 * records status 2.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingWorkReviewerJobsTest extends JobTestSupport {

    @Test
    void reviewBelowThePassScoreFailsTheAnswerAndLogsIt() {
        int work = Rows.insert(jdbc, "is_training_work", "work_name", "wk-review", "pass_type", 2, "pass_score", 60,
                "full_score", 100, "enterprise_id", 1);
        int answer = Rows.insert(jdbc, "is_training_work_user_answer", "work_id", work, "user_id", CLERK, "status", 1,
                "enterprise_id", 1);
        // Score 40 is below pass_score 60, which is the case expected to give status 2.
        post(ADMIN, "/training/workReviewer/workReview?userAnswerId=" + answer + "&score=40&comment=redo", null);
        Map<String, Object> row = jdbc.queryForMap("select * from is_training_work_user_answer where id=?", answer);
        assertThat(row.get("status")).isEqualTo(2);
        assertThat(row.get("remarker")).isEqualTo(ADMIN);
        assertThat(jdbc.queryForObject("select status from is_training_work_user_answer_log where user_answer_id=?",
                Integer.class, answer)).isEqualTo(2);
    }
}
