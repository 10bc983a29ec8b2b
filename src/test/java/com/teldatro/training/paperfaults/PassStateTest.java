/*
 * Checks that the pass state reads the same whether a paper is handed in through the app or saved
 * on the web, or an essay is marked by hand. The first test makes three users take one paper in
 * different ways. It then compares the passed count in the v2 list with each examinee's pass
 * state. The second test marks an essay and reads the user's record list.
 */
package com.teldatro.training.paperfaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** A paper that reaches its pass line counts as passed in the lists that read the recorded pass state. */
class PassStateTest extends PaperFaultsSupport {

    @Test
    void papersPassedOnTheWebAndInTheAppCountAsPassed() {
        String title = "pass-" + System.nanoTime();
        int paper = openPaper(title, 0);
        takeInApp(CLERK, paper, true);
        // User 4 answers wrong, so only two of the three takers should pass.
        takeInApp(4, paper, false);
        JSONObject started = start(6, paper);
        JSONObject question = started.getJSONArray("questionList").getJSONObject(0);
        // The started user paper has one question row, and saveUserQuestions addresses it by this
        // id.
        int userQuestion = jdbc.queryForObject("select id from is_training_user_question where user_paper_id=?", Integer.class,
                started.getIntValue("userPaperId"));
        // User 6 answers on the web through saveUserQuestions, selecting the right option, instead
        // of using the app submit.
        post(6, "/training/paperConfig/saveUserQuestions", List.of(Map.of("id", userQuestion, "userPaperId", started.getIntValue("userPaperId"),
                "questionId", question.getIntValue("id"), "questionType", 0, "originScore", 10,
                "optionsVoList", List.of(Map.of("id", option(started, true), "isSelect", 1)))));
        // CLERK and user 6 each score 10 of 10 against the 60% line and user 4 scores 0, so the
        // passed count must be 2.
        assertThat(listed(title).getIntValue("passedParticipants")).isEqualTo(2);
        Map<Integer, JSONObject> examinees = examinees(paper);
        assertThat(examinees.get(CLERK).getInteger("userPassState")).isEqualTo(1);
        assertThat(examinees.get(6).getInteger("userPassState")).isEqualTo(1);
        assertThat(examinees.get(4).getInteger("userPassState")).isEqualTo(0);
    }

    @Test
    void essayMarkedAtThePassLineCountsAsPassed() {
        int paper = openPaper("pass-essay-" + System.nanoTime(), 1);
        int userPaper = start(CLERK, paper).getIntValue("userPaperId");
        int userQuestion = jdbc.queryForObject("select id from is_training_user_question where user_paper_id=?", Integer.class, userPaper);
        // The essay text is saved first so that there is an answer to mark.
        post(CLERK, "/training/paperConfig/saveUserQuestions", List.of(Map.of("id", userQuestion, "userPaperId", userPaper, "questionType", 1,
                "originScore", 10, "optionsVoList", List.of(Map.of("answer", "an essay")))));
        // A mark of 6 on the essay worth 10 is 60%, exactly the pass line, so the record must show
        // userPassState 1.
        post(ADMIN, "/training/markPaper/saveMarkPaper", Map.of("userPaperId", userPaper, "paperState", 2,
                "userQuestionVoList", List.of(Map.of("id", userQuestion, "score", 6, "questionType", 1, "isCorrect", 1))));
        JSONObject record = post(ADMIN, "/training/v2/paperConfig/getUserPaperRecordList", Map.of("paperId", paper, "userId", CLERK,
                "userType", 0)).getJSONArray("data").getJSONObject(0);
        assertThat(record.getInteger("userPassState")).isEqualTo(1);
    }
}
