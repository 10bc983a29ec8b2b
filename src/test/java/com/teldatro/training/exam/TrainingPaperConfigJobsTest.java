/*
 * Puts papers and attempts straight into the tables, then calls the paper configuration endpoints.
 * The tests check screen-switch counts, attempts left, access codes, the pass and fail split by
 * pass line, and the copy of an old paper into a fixed exam.
 */
package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingPaperConfigJobsTest extends JobTestSupport {

    @Test
    void screenSwitchesOfAnAttemptAreCounted() {
        // screen_num 2 on the paper is the switch limit; the attempt starts at 0.
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "pc-screen", "enterprise_id", 1, "is_screen", 1, "screen_num", 2);
        int userPaper = Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", CLERK, "screen_num", 0);
        // One call adds a switch, so the attempt's count becomes 1 while the paper's limit of 2 is
        // reported beside it.
        JSONObject data = post(CLERK, "/training/paperConfig/addPaperScreenNum?userPaperId=" + userPaper, null).getJSONObject("data");
        assertThat(data.getIntValue("myScreenNum")).isEqualTo(1);
        assertThat(data.getIntValue("screenNum")).isEqualTo(2);
    }

    @Test
    void resultTellsTheAttemptsLeft() {
        // repetition_num 3 allows three attempts; the clerk has made two.
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "pc-result", "enterprise_id", 1, "repetition_num", 3);
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", CLERK, "score", 50, "paper_status", 2);
        int last = Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", CLERK, "score", 70, "paper_status", 2);
        JSONObject data = post(CLERK, "/training/paperConfig/selectUserPaperResult", Map.of("id", last)).getJSONObject("data");
        // paperNum is the 2 attempts made; paperCount is what is left, 3 - 2 = 1.
        assertThat(data.getIntValue("paperNum")).isEqualTo(2);
        assertThat(data.getIntValue("paperCount")).isEqualTo(1);
    }

    @Test
    void paperPermissionOpenRestrictedOrGone() {
        int open = Rows.insert(jdbc, "is_training_paper", "title", "pc-open", "enterprise_id", 1);
        int restricted = Rows.insert(jdbc, "is_training_paper", "title", "pc-restricted", "enterprise_id", 1, "look_level", 1);
        Rows.insert(jdbc, "is_training_paper_user", "paper_id", restricted, "user_id", CLERK, "enterprise_id", 1);
        String path = "/training/paperConfig/selectIsPaperPower?paperId=";
        // Codes as asserted: 0 for an open paper or a granted user, 1 for user 6, who is not
        // granted, and 2 for paper id 0, which matches no paper.
        assertThat(post(CLERK, path + open, null).getIntValue("data")).isZero();
        assertThat(post(CLERK, path + restricted, null).getIntValue("data")).isZero();
        assertThat(post(6, path + restricted, null).getIntValue("data")).isEqualTo(1);
        assertThat(post(CLERK, path + 0, null).getIntValue("data")).isEqualTo(2);
    }

    @Test
    void paperAnalyticsSplitVisitorsByPassLine() {
        // With pass_line 60, the score of 80 counts as a pass and 30 as a fail.
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "pc-analyse", "enterprise_id", 1, "pass_line", 60);
        java.util.Date now = new java.util.Date();
        // The rows use login_user_id and fill in every time column, so the reader has no nulls to
        // meet.
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "login_user_id", 901, "score", 80, "paper_status", 2,
                "submit_time", now, "update_time", now, "create_time", now);
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "login_user_id", 902, "score", 30, "paper_status", 2,
                "submit_time", now, "update_time", now, "create_time", now);
        JSONObject data = post(ADMIN, "/training/paperConfig/selectPaperUserDetailByStatus?userPaperType=1&paperId=" + paper, null)
                .getJSONObject("data");
        assertThat(data.getIntValue("pass")).isEqualTo(1);
        assertThat(data.getIntValue("noPass")).isEqualTo(1);
        assertThat(data.getIntValue("all")).isEqualTo(2);
    }

    @Test
    void oldPaperIsCopiedIntoAFixedExam() {
        // paper_state 1 with questions linked through is_training_paper_question is the old layout
        // that saveNewPapersByOld converts.
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "pc-old", "enterprise_id", 1, "paper_state", 1);
        int question = Rows.insert(jdbc, "is_training_question", "name", "pc-old-q", "question_type", 0, "enterprise_id", 1);
        Rows.insert(jdbc, "is_training_paper_question", "paper_id", paper, "question_id", question, "score", 5);
        Rows.insert(jdbc, "is_training_options", "training_question_id", question, "name", "yes", "is_answer", 1);
        Rows.insert(jdbc, "is_training_options", "training_question_id", question, "name", "no", "is_answer", 0);
        // The body is a plain list of paper ids.
        post(ADMIN, "/training/paperConfig/saveNewPapersByOld", java.util.List.of(paper));
        Map<String, Object> row = jdbc.queryForMap("select * from is_training_paper where id=?", paper);
        // After the copy, the paper's state is 2 and it points at a new exam.
        assertThat(row.get("paper_state")).isEqualTo(2);
        int exam = (Integer) row.get("exam_id");
        // exam_class 1 marks the new exam as fixed.
        assertThat(jdbc.queryForObject("select exam_class from is_training_exam where id=?", Integer.class, exam)).isEqualTo(1);
        Map<String, Object> examQuestion = jdbc.queryForMap("select * from is_training_exam_question where exam_id=?", exam);
        // The exam question takes the old question's name as its content, and of the copied
        // options only "yes" stays marked as the answer.
        assertThat(examQuestion.get("content")).isEqualTo("pc-old-q");
        assertThat(jdbc.queryForList("select content from is_training_exam_options where exam_question_id=? and is_answer=1", String.class,
                examQuestion.get("id"))).containsExactly("yes");
    }
}
