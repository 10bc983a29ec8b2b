/*
 * Covers the app flow where a paper is answered one question at a time and then handed in. Each
 * test builds a one-question paper from a bank question and starts it as CLERK. It sends the
 * answer through theirQuestion with the ids from the start reply, then submits through
 * theirPapers. The choice test reads the paper's per-user detail page, and the essay test reads
 * its user paper row and that page.
 */
package com.teldatro.training.paperfaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** A paper answered question by question in the app (theirQuestion, then theirPapers) is submitted. */
class AnswerByAnswerSubmitTest extends PaperFaultsSupport {

    @Test
    void paperAnalyticsShowTheAttemptAnsweredQuestionByQuestion() {
        String name = "by-answer-" + System.nanoTime();
        // Question type 0 has one right and one wrong option, and the name suffix keeps this
        // question and paper apart from other runs.
        int paper = bankPaper(name, bankQuestion(name, 0, Map.of("optionsName", "right", "isAnswer", 1), Map.of("optionsName", "wrong", "isAnswer", 0)));

        JSONObject started = start(CLERK, paper);
        JSONObject asked = started.getJSONArray("questionList").getJSONObject(0);
        // The option id held in right is sent as the answer, so a full mark is expected.
        int right = option(started, true);
        // theirQuestion needs userPaperId and examId from the start reply plus the asked
        // question's id.
        submit(CLERK, "theirQuestion", Map.of("id", paper, "userPaperId", started.getIntValue("userPaperId"), "examId",
                started.getIntValue("examId"), "questionList", List.of(Map.of("id", asked.getIntValue("id"), "isEmpty", 0, "answerId", right))));
        // theirPapers sends no answers and only hands in the attempt by paper and userPaperId.
        submit(CLERK, "theirPapers", Map.of("id", paper, "userPaperId", started.getIntValue("userPaperId")));

        JSONObject detail = get(ADMIN, "/training/paperConfig/selectPaperUserDetailByPage?paperId=" + paper + "&pageNumber=1&pageSize=10");
        assertThat(detail.getString("result")).isEqualTo("ok");
        // The clerk's row is taken from the first page of ten, and get() fails the test if it is
        // absent.
        JSONObject clerk = detail.getJSONObject("data").getJSONArray("content").stream().map(r -> (JSONObject) r)
                .filter(r -> r.getIntValue("userId") == CLERK).findFirst().get();
        // One right answer on a one-question paper gives 100.
        assertThat(clerk.getDoubleValue("score")).isEqualTo(100.0);
        assertThat(clerk.getDate("finishTime")).isNotNull();
    }

    @Test
    void anEssayAnsweredQuestionByQuestionIsHandedInForReview() {
        String name = "by-answer-essay-" + System.nanoTime();
        // Type 1 has a single model answer, and the reply goes as free text in answerList rather
        // than as an answerId.
        int paper = bankPaper(name, bankQuestion(name, 1, Map.of("optionsName", "model answer", "isAnswer", 1)));

        JSONObject started = start(CLERK, paper);
        int userPaper = started.getIntValue("userPaperId");
        submit(CLERK, "theirQuestion", Map.of("id", paper, "userPaperId", userPaper, "examId", started.getIntValue("examId"),
                "questionList", List.of(Map.of("id", started.getJSONArray("questionList").getJSONObject(0).getIntValue("id"), "isEmpty", 0,
                        "answerList", List.of("my answer")))));
        submit(CLERK, "theirPapers", Map.of("id", paper, "userPaperId", userPaper));

        // The user paper must reach paper_status 1 with a submit_time set, and the detail page
        // must still load.
        assertThat(jdbc.queryForMap("select paper_status, submit_time from is_training_user_paper where id = ?", userPaper))
                .containsEntry("paper_status", 1).extractingByKey("submit_time").isNotNull();
        assertThat(get(ADMIN, "/training/paperConfig/selectPaperUserDetailByPage?paperId=" + paper + "&pageNumber=1&pageSize=10")
                .getString("result")).isEqualTo("ok");
    }
}
