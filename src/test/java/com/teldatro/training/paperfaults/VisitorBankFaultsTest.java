/*
 * Runs the visitor flow on web papers of an exam with two bank questions worth 5 each, and adds
 * two bank checks: renaming a question type and saving questions into a paper. visit starts the
 * paper for a user and selects one option per question, with the first rights questions answered
 * right. It saves the returned list only when rights is not null and returns the user paper id of
 * the first question. visitorPaper's passLineType lets one test use the percentage line and
 * another the fixed score of 4.
 */
package com.teldatro.training.paperfaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Each test builds its own uniquely named paper or question and checks the replies or rows for it.
 */
class VisitorBankFaultsTest extends PaperFaultsSupport {

    /**
     * The user id the tests act as when visiting.
     */
    private static final int VISITOR = 6;

    /** A web paper of an exam of two bank questions worth 5 each, pass line 60% or a fixed score of 4. */
    private int visitorPaper(String name, int passLineType) {
        // One right and one wrong option per question, so that visit can choose by isAnswer.
        Map<String, Object> yes = Map.of("optionsName", "yes", "isAnswer", 1), no = Map.of("optionsName", "no", "isAnswer", 0);
        int q1 = bankQuestion(name + "-1", 0, yes, no), q2 = bankQuestion(name + "-2", 0, yes, no);
        int exam = post(ADMIN, "/training/exam/insertExam", Map.of("name", name, "examClass", 1, "status", 1, "score", 10,
                "questionList", List.of(Map.of("id", q1, "score", 5), Map.of("id", q2, "score", 5)))).getIntValue("data");
        // Both passLine 60 and passLineFixScore 4 are sent, and passLineType decides which one the
        // tests expect to apply.
        return post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", name, "examId", exam, "paperType", 1,
                "paperState", 2, "isTraining", 0, "passLine", 60, "passLineType", passLineType, "passLineFixScore", 4,
                "repetitionNum", 3)).getIntValue("data");
    }

    /** The visitor starts the paper and, unless {@code rights} is null, hands it in with that many right answers. */
    private int visit(int user, int paper, Integer rights) {
        JSONArray questions = post(user, "/training/visitor/selectPaperQuestionsVisitor", Map.of("trainingPaperId", paper))
                .getJSONObject("data").getJSONArray("userQuestionVoList");
        for (int i = 0; i < questions.size(); i++) {
            // When rights is null every question takes its wrong option; that choice stays in the
            // local list because nothing is sent.
            boolean right = rights != null && i < rights;
            questions.getJSONObject(i).getJSONArray("optionsVoList").stream().map(o -> (JSONObject) o)
                    .filter(o -> o.getIntValue("isAnswer") == (right ? 1 : 0)).findFirst().get().put("isSelect", 1);
        }
        // Without rights the paper is only started, which leaves an attempt that was never handed
        // in.
        if (rights != null) {
            post(user, "/training/visitor/saveUserQuestionsVisitor", questions);
        }
        // The user paper id is read from the first question row the start returned.
        return questions.getJSONObject(0).getIntValue("userPaperId");
    }

    @Test
    void visitorPagesUseTheFixedPassScore() {
        int paper = visitorPaper("vis-fix-" + System.nanoTime(), 1);
        // One right answer scores 5, above the fixed score of 4; passStatus must be 2, and the
        // paper must show a pass score of 4 rather than 60% of 10.
        int userPaper = visit(VISITOR, paper, 1);
        assertThat(post(VISITOR, "/training/visitor/selectUserPaperResultVisitor", Map.of("id", userPaper))
                .getJSONObject("data").getIntValue("passStatus")).isEqualTo(2);
        assertThat(post(VISITOR, "/training/visitor/selectPapersVoVisitor", Map.of("id", paper))
                .getJSONObject("data").getBigDecimal("passScore")).isEqualByComparingTo("4");
    }

    @Test
    void renamingAQuestionTypeKeepsItsCreateTime() {
        String title = "vis-type-" + System.nanoTime();
        post(ADMIN, "/training/webTrainingQuestionBank/addQuestionType?title=" + title, null);
        int id = jdbc.queryForObject("select id from is_training_question_type where title=?", Integer.class, title);
        post(ADMIN, "/training/webTrainingQuestionBank/addQuestionType?title=" + title + "-2&id=" + id, null);
        // The second call passes the id, so it renames the same row, and that row's create_time
        // must still be set afterwards.
        assertThat(jdbc.queryForObject("select create_time from is_training_question_type where id=?", Object.class, id)).isNotNull();
    }

    @Test
    void visitorRanksFollowTheScoreAcrossPaperStates() {
        int paper = visitorPaper("vis-rank-" + System.nanoTime(), 0);
        // The visitor answers both right for 10, while user 8 only starts; rowNum must rank them 1
        // and 2 even though only one paper is handed in.
        visit(VISITOR, paper, 2);
        visit(8, paper, null);
        JSONArray content = post(ADMIN, "/training/webTrainingPaper/getVisitorByPage?pageNumber=1&pageSize=10&paperId=" + paper, null)
                .getJSONObject("data").getJSONArray("content");
        assertThat(content.stream().map(v -> ((JSONObject) v).getIntValue("rowNum")).toList()).containsExactly(1, 2);
    }

    @Test
    void savedQuestionsKeepTheEnterprise() {
        String name = "vis-qs-" + System.nanoTime();
        // A bare paper with no exam, into which saveQuestions adds a new question from the form.
        int paper = post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", name, "isTraining", 0, "passLine", 60))
                .getIntValue("data");
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("paperId", String.valueOf(paper));
        form.add("questionVosStr", JSON.toJSONString(List.of(Map.of("questionName", name, "questionType", 0,
                "optionsList", List.of(Map.of("optionsName", "x", "isAnswer", 1))))));
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        rest.postForObject("/training/questionConfig/saveQuestions", new HttpEntity<>(form, headers), String.class);
        // The question is found by its unique name and must carry enterprise 1.
        assertThat(jdbc.queryForObject("select enterprise_id from is_training_question where name=?", Integer.class, name)).isEqualTo(1);
    }
}
