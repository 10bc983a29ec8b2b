/*
 * Builds v2 papers by hand to check two scoring edge cases: a score that lands exactly on a fixed
 * pass score, and item analysis filtered by a question name that matches nothing. The first test
 * sends its answers the way the app does, one entry per question in a single theirAllQuestions
 * form. It then reads the stored score and pass state back from the database.
 */
package com.teldatro.training.paperfaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;

/** v2 papers: a fixed pass score reached exactly passes; item analysis whose filter matches nothing is empty. */
class PassLineFaultsTest extends PaperFaultsSupport {

    @Test
    void aScoreAtTheFixedPassScorePasses() {
        String name = "fix-" + System.nanoTime();
        // Three bank questions worth 10 each, each with one right option, suffixed 1 to 3 so that
        // bankQuestion's name lookup finds each one.
        List<Map<String, Object>> questions = List.of(1, 2, 3).stream().map(i -> Map.<String, Object>of("id", bankQuestion(name + i, 0,
                Map.of("optionsName", "yes", "isAnswer", 1), Map.of("optionsName", "no", "isAnswer", 0)), "score", 10)).collect(Collectors.toList());
        int exam = post(ADMIN, "/training/exam/insertExam", Map.of("name", name, "examClass", 1, "status", 1, "score", 30,
                "questionList", questions)).getIntValue("data");
        // passLineType 1 with passLine 20 sets a fixed pass score of 20 out of the exam's 30, in
        // place of the percentage line of type 0.
        int paper = post(ADMIN, "/training/v2/paperConfig/saveTrainingPaper", Map.of("paperName", name, "examId", exam, "passLineType", 1,
                "passLine", 20, "examRangeType", "0", "paperState", 1, "paperType", 1, "isTraining", 0, "projectShow", 0)).getIntValue("data");
        post(ADMIN, "/training/v2/paperConfig/updatePaperState?paperState=1&paperId=" + paper, null);
        // The answers are built from the started paper's question list, so each uses the question
        // and option ids the paper hands out.
        JSONObject started = start(CLERK, paper);
        // The answer builder compares each question with asked.get(2) by identity, so only the
        // third listed question gets its wrong option.
        List<JSONObject> asked = started.getJSONArray("questionList").stream().map(q -> (JSONObject) q).collect(Collectors.toList());
        // One entry per question, as the app sends them; the last question is answered wrong.
        List<Map<String, Object>> answers = asked.stream().map(q -> Map.of("id", paper, "userPaperId", started.getIntValue("userPaperId"),
                "examId", started.getIntValue("examId"), "questionList", List.of(Map.of("id", q.getIntValue("id"), "isEmpty", 0,
                        "answerId", q.getJSONArray("optionsList").stream().map(o -> (JSONObject) o).filter(o -> o.getIntValue("isAnswer") == (q == asked.get(2) ? 0 : 1))
                        .findFirst().get().getIntValue("id"))))).collect(Collectors.toList());
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("jsonStr", JSON.toJSONString(answers));
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(CLERK));
        rest.postForObject("/training/mobileTrainingPaper/theirAllQuestions", new HttpEntity<>(form, headers), String.class);
        // Two right answers at 10 each plus one wrong answer give 20, exactly the fixed pass
        // score, so pass_state must be 1 and the score is stored as "20.00".
        assertThat(jdbc.queryForMap("select score, pass_state from is_training_user_paper where id = ?", started.getIntValue("userPaperId")))
                .containsEntry("pass_state", 1).extractingByKey("score").hasToString("20.00");
    }

    @Test
    void itemAnalysisWhoseFilterMatchesNoQuestionIsEmpty() {
        int paper = openPaper("items-" + System.nanoTime(), 0);
        // One attempt gives the item analysis something to filter.
        takeInApp(CLERK, paper, true);
        // The fresh nanoTime suffix means no question name matches, so the reply must still be ok,
        // with an empty content list.
        JSONObject page = post(ADMIN, "/training/v2/paperConfig/getPaperManagementItemAnalysis", Map.of("paperId", paper, "pageNumber", 1,
                "pageSize", 20, "questionName", "nomatch-" + System.nanoTime()));
        assertThat(page.getString("result")).isEqualTo("ok");
        assertThat(page.getJSONObject("data").getJSONArray("content")).isEmpty();
    }
}
