/*
 * Builds single-choice bank questions, fixed-exam papers and bank papers, then has users sit them
 * in the app. It checks the bank list's answer counts and a paper's question detail. sit opens a
 * sitting and posts every answer in one form request. The first case forces a bank question and an
 * exam question to share an id, to check that each answer is counted against the right question.
 */
package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Bank questions, the fixed exams made of them and the answers given in papers: answers in papers of a
 * fixed exam name the exam question (is_training_exam_question), all others the bank question.
 */
class QuestionSqlTest extends JobTestSupport {

    /** A single-choice bank question with the options right, wrong and other (named after it). */
    private int bankQuestion(String name) {
        // Option names end in -right, -wrong or -other, the suffixes that sit matches on.
        post(ADMIN, "/training/webTrainingQuestionBank/saveQuestionBank", Map.of("questionName", name, "questionType", 0, "optionsList",
                List.of(Map.of("optionsName", name + "-right", "isAnswer", 1), Map.of("optionsName", name + "-wrong", "isAnswer", 0),
                        Map.of("optionsName", name + "-other", "isAnswer", 0))));
        // Looked up by name, which callers make unique with nanoTime.
        return jdbc.queryForObject("select id from is_training_question where name = ?", Integer.class, name);
    }

    /** A published paper made from a new fixed exam of the bank question. */
    private int examPaper(int question) {
        // insertExam adds an is_training_exam_question row for the bank question, and the first
        // case relies on that row's id.
        int exam = post(ADMIN, "/training/exam/insertExam", Map.of("name", "qs-exam", "examClass", 1, "status", 1, "score", 10,
                "questionList", List.of(Map.of("id", question, "score", 10)))).getIntValue("data");
        return post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", "qs-exam-paper", "examId", exam, "paperState", 1,
                "paperType", 1, "isTraining", 0, "isMustLink", 1)).getIntValue("data");
    }

    /** User sits the paper and picks, for each question in order, the option whose name ends with the answer given. */
    private void sit(int user, int paper, String... answers) {
        // Opens the sitting; its userPaperId and examId go into every answer below.
        JSONObject sitting = post(user, "/training/mobileTrainingPaper/getMobileQuestionListByPaperId?paperId=" + paper, null)
                .getJSONObject("data");
        JSONArray questions = sitting.getJSONArray("questionList");
        List<Object> submitted = new ArrayList<>();
        for (int i = 0; i < answers.length; i++) {
            JSONObject question = questions.getJSONObject(i);
            // Stays null if no option ends with the given suffix; if several match, the last one
            // wins.
            Integer answer = null;
            for (Object option : question.getJSONArray("optionsList")) {
                if (((JSONObject) option).getString("optionsName").endsWith(answers[i])) {
                    answer = ((JSONObject) option).getInteger("id");
                }
            }
            submitted.add(Map.of("id", paper, "userPaperId", sitting.getIntValue("userPaperId"), "examId", sitting.getIntValue("examId"),
                    "questionList", List.of(Map.of("id", question.getIntValue("id"), "answerId", answer, "isEmpty", 0))));
        }
        // All answers go as one JSON string in the jsonStr form field, with the user id in the
        // Ovo-Authorization header.
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("jsonStr", JSON.toJSONString(submitted));
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(user));
        rest.postForObject("/training/mobileTrainingPaper/theirAllQuestions", new HttpEntity<>(form, headers), String.class);
    }

    @Test
    void bankQuestionCountsOnlyItsOwnAnswers() {
        // the next bank question and the next exam question get the same id
        int next = jdbc.queryForObject("select greatest((select ifnull(max(id), 0) from is_training_question),"
                + " (select ifnull(max(id), 0) from is_training_exam_question)) + 1", Integer.class);
        jdbc.execute("alter table is_training_question auto_increment = " + next);
        jdbc.execute("alter table is_training_exam_question auto_increment = " + next);
        String name = "qs" + System.nanoTime();
        int other = bankQuestion(name + "-other-question");
        int question = bankQuestion(name + "-asked");
        int examPaper = examPaper(question);
        // Confirms the clash: asked's exam question id equals other's bank id.
        assertThat(jdbc.queryForList("select id from is_training_exam_question where question_id = ?", Integer.class, question)).contains(other);
        int bankPaper = post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", "qs-bank-paper", "isTraining", 0,
                "isMustLink", 1)).getIntValue("data");
        post(ADMIN, "/training/webTrainingQuestionBank/saveBankingQuestion?ids=" + other + "," + question + "&paperId=" + bankPaper, null);
        // The clerk answers asked right in the exam paper, which adds 1/1 to asked and nothing to
        // other despite the shared id.
        sit(CLERK, examPaper, "-right");
        // User 6 gets both bank questions wrong, so their order does not matter: asked reaches 2/1
        // and other 1/0.
        sit(6, bankPaper, "-wrong", "-wrong");
        JSONArray listed = get(ADMIN, "/training/webTrainingQuestionBank/selectQuestionNewsByPage?pageNumber=1&pageSize=10&questionName=" + name)
                .getJSONObject("data").getJSONArray("content");
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < listed.size(); i++) {
            JSONObject row = listed.getJSONObject(i);
            // Each row becomes "name totalNum/rightNum" for an order-free comparison.
            counts.add(row.getString("questionName") + " " + row.getIntValue("totalNum") + "/" + row.getIntValue("rightNum"));
        }
        assertThat(counts).containsExactlyInAnyOrder(name + "-asked 2/1", name + "-other-question 1/0");
    }

    @Test
    void questionDetailOfAnExamPaperShowsTheExamOptions() {
        String name = "qd" + System.nanoTime();
        // One exam question; below, the clerk picks "wrong" and user 6 picks "right".
        int paper = examPaper(bankQuestion(name));
        sit(CLERK, paper, "-wrong");
        sit(6, paper, "-right");
        JSONObject question = get(ADMIN, "/training/webTrainingPaper/getQuestionDetail?paperId=" + paper).getJSONObject("data")
                .getJSONArray("questionVos").getJSONObject(0);
        List<String> options = new ArrayList<>();
        for (Object option : question.getJSONArray("optionsList")) {
            options.add(((JSONObject) option).getString("optionsName"));
        }
        // The detail must show the exam question's options in creation order: right, wrong, other.
        assertThat(options).containsExactly(name + "-right", name + "-wrong", name + "-other");
        // One right and one wrong answer give 1/1, and the wrong option at index 1 drew one of the
        // two answers, 50.0%.
        assertThat(question.getIntValue("rightNum") + "/" + question.getIntValue("errNum")).isEqualTo("1/1");
        assertThat(question.getJSONArray("optionNum").getString(1)).startsWith("50.0%");
    }
}
