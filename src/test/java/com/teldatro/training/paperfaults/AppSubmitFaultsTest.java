/*
 * Hands app papers in through the mobile submit endpoints and checks in the database how each one
 * is recorded. Each test makes a uniquely named bank question and wraps it in a paper. It then
 * goes through answer, which starts the paper, builds the JSON body around the started paper's ids
 * and posts it as the jsonStr form field with the user's id in the authorization header. userPaper
 * reads the submit time and the highest is_correct of the paper's question rows, so a null
 * submit_time means the paper was not handed in.
 */
package com.teldatro.training.paperfaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;

/** Papers handed in from the app (theirAllQuestions, theirQuestion) with answers left short or blank. */
class AppSubmitFaultsTest extends PaperFaultsSupport {

    /** A bank question of the type whose options are all answers; answers its id. */
    private int question(String name, int type, String... options) {
        // Every option is stored with isAnswer 1, so in the test with type 2 the two options "red"
        // and "blue" are both expected answers.
        return bankQuestion(name, type, List.of(options).stream().map(o -> Map.of("optionsName", o, "isAnswer", 1)).toArray(Map[]::new));
    }

    /** The user starts the paper and answers its one question on the path, which must answer ok; answers the started paper. */
    private JSONObject answer(int user, int paper, String path, Map<String, Object> answer) {
        JSONObject started = start(user, paper);
        // Copied into a HashMap because Map.of is immutable and the question id still has to be
        // added.
        Map<String, Object> question = new HashMap<>(answer);
        // The started paper holds one question here, so index 0 gives the id the answer must
        // target.
        question.put("id", started.getJSONArray("questionList").getJSONObject(0).getIntValue("id"));
        Map<String, Object> json = Map.of("id", paper, "userPaperId", started.getIntValue("userPaperId"), "examId",
                started.getIntValue("examId"), "questionList", List.of(question));
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // theirAllQuestions takes a list of paper entries and theirQuestion a single entry, so
        // only the former wraps the map in a list.
        form.add("jsonStr", JSON.toJSONString(path.equals("theirAllQuestions") ? List.of(json) : json));
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(user));
        // Only the raw reply text is checked; a reply without "result":"ok" fails the calling test
        // at this point.
        assertThat(rest.postForObject("/training/mobileTrainingPaper/" + path, new HttpEntity<>(form, headers), String.class))
                .contains("\"result\":\"ok\"");
        return started;
    }

    private Map<String, Object> userPaper(JSONObject started) {
        // The subquery's max over is_correct is 0 only when no question row of the paper was
        // marked correct.
        return jdbc.queryForMap("select submit_time, (select max(is_correct) from is_training_user_question where user_paper_id = p.id) correct"
                + " from is_training_user_paper p where id = ?", started.getIntValue("userPaperId"));
    }

    @Test
    void aFillInGivenFewerAnswersThanBlanksIsHandedInWrong() {
        // The nanoTime suffix keeps names unique, so the name lookup in bankQuestion finds only
        // this run's question.
        String name = "fill-short-" + System.nanoTime();
        int question = question(name, 2, "red", "blue");
        // The question goes into an exam worth 10, and that exam into a published v2 paper.
        int examPaper = paper(name, post(ADMIN, "/training/exam/insertExam", Map.of("name", name, "examClass", 1, "status", 1, "score", 10,
                "questionList", List.of(Map.of("id", question, "score", 10)))).getIntValue("data"), 1);
        post(ADMIN, "/training/v2/paperConfig/updatePaperState?paperState=1&paperId=" + examPaper, null);
        // The same short answer is sent to both the exam-based paper and a bank paper, so each
        // kind must record it.
        for (int paper : List.of(examPaper, bankPaper(name, question))) {
            // One answer for two expected answers: the row must show correct 0 and a set submit
            // time, so the paper is handed in as wrong rather than refused.
            Map<String, Object> handedIn = userPaper(answer(CLERK, paper, "theirAllQuestions", Map.of("answerList", List.of("red"), "isEmpty", 0)));
            assertThat(handedIn).containsEntry("correct", 0).extractingByKey("submit_time").isNotNull();
        }
    }

    @Test
    void aBankPaperWithABlankEssayIsHandedIn() {
        String name = "essay-blank-" + System.nanoTime();
        int paper = bankPaper(name, question(name, 1, "model answer"));
        // A single-question save with an empty answer comes first, then the full hand-in; both
        // must reply ok, and the hand-in must set the submit time.
        answer(CLERK, paper, "theirQuestion", Map.of("answerList", List.of(), "isEmpty", 1));
        assertThat(userPaper(answer(CLERK, paper, "theirAllQuestions", Map.of("answerList", List.of(), "isEmpty", 1))))
                .extractingByKey("submit_time").isNotNull();
    }

    @Test
    void aQuestionAnsweredOneByOneIsNoLongerEmpty() {
        String name = "by-one-empty-" + System.nanoTime();
        int paper = bankPaper(name, question(name, 2, "red"));
        // Answered one by one through theirQuestion, the question row's stored is_empty must be 0
        // afterwards.
        JSONObject started = answer(CLERK, paper, "theirQuestion", Map.of("answerList", List.of("red"), "isEmpty", 0));
        assertThat(jdbc.queryForObject("select is_empty from is_training_user_question where user_paper_id = ?", Integer.class,
                started.getIntValue("userPaperId"))).isZero();
    }
}
