/*
 * Puts rows straight into the tables with Rows.insert, which returns each new id, then calls the
 * mobile paper endpoints as the clerk. The tests check the returned JSON or the stored rows. They
 * cover question lists with options, the latest attempt's detail, a nav's visible published
 * papers, and the scoring of submitted answers.
 */
package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;

class MobileTrainingPaperJobsTest extends JobTestSupport {

    @Test
    void paperQuestionsComeWithTheirOptions() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "mobile-questions", "enterprise_id", 1);
        post(ADMIN, "/training/questionConfig/saveQuestion", Map.of("paperId", paper, "questionName", "mq-1", "questionType", 1,
                "optionsList", List.of(Map.of("optionsName", "yes", "isAnswer", 1), Map.of("optionsName", "no", "isAnswer", 0))));
        // paperId goes in the query string and the body is empty.
        JSONObject data = post(CLERK, "/training/mobileTrainingPaper/getQuestionListByPaperId?paperId=" + paper, null).getJSONObject("data");
        assertThat(data.getString("paperName")).isEqualTo("mobile-questions");
        JSONObject question = data.getJSONArray("questionList").getJSONObject(0);
        assertThat(question.getString("questionName")).isEqualTo("mq-1");
        assertThat(question.getJSONArray("optionsList")).hasSize(2);
    }

    @Test
    void myPaperDetailShowsTheLastAttempt() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "mobile-detail", "enterprise_id", 1);
        // Two finished attempts exist; the later insert, with its higher id, is the one the detail
        // must show.
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", CLERK, "score", 40, "paper_status", 2);
        int last = Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", CLERK, "score", 75, "paper_status", 2);
        Rows.insert(jdbc, "is_training_user_question", "user_paper_id", last, "name", "mq-answered", "is_correct", 1);
        JSONObject data = post(CLERK, "/training/mobileTrainingPaper/getUserPaperDetail?paperId=" + paper, null).getJSONObject("data");
        assertThat(data.getIntValue("userPapgerId")).isEqualTo(last);
        // 75 comes from the later attempt, not the earlier 40.
        assertThat(data.getDoubleValue("score")).isEqualTo(75.0);
        assertThat(data.getJSONArray("questionList")).hasSize(1);
    }

    @Test
    void paperListOfANavShowsOnlyPublishedPapersTheUserMaySee() {
        // The nav id changes with System.nanoTime(), so each run lists only its own papers; a
        // remainder of 12345 gives nav 782345.
        int nav = 770000 + (int) (System.nanoTime() % 100000);
        // paper_state 2 with no look_level: published and open to everyone.
        int open = Rows.insert(jdbc, "is_training_paper", "title", "mp-open", "enterprise_id", 1, "paper_state", 2, "training_nav_id", nav);
        // look_level 1 limits the paper to the users listed in is_training_paper_user; the next
        // insert lists the clerk.
        int mine = Rows.insert(jdbc, "is_training_paper", "title", "mp-mine", "enterprise_id", 1, "paper_state", 2, "training_nav_id", nav,
                "look_level", 1);
        Rows.insert(jdbc, "is_training_paper_user", "paper_id", mine, "user_id", CLERK, "enterprise_id", 1);
        // This paper is limited too but lists no one, so the clerk must not get it.
        Rows.insert(jdbc, "is_training_paper", "title", "mp-others", "enterprise_id", 1, "paper_state", 2, "training_nav_id", nav, "look_level", 1);
        // paper_state 0 keeps this paper out of the list.
        Rows.insert(jdbc, "is_training_paper", "title", "mp-draft", "enterprise_id", 1, "paper_state", 0, "training_nav_id", nav);
        List<Integer> ids = post(CLERK, "/training/mobileTrainingPaper/getPaperByPage?pageNumber=1&pageSize=10&navId=" + nav, null)
                .getJSONObject("data").getJSONArray("content").stream().map(p -> ((JSONObject) p).getInteger("id")).toList();
        // Only the open paper and the one granted to the clerk may appear, in any order.
        assertThat(ids).containsExactlyInAnyOrder(open, mine);
    }

    @Test
    void submittedAnswersOfAStartedExamAreScored() {
        // The exam's total of 10 equals its only question's 10 points, so one right answer scores
        // full marks.
        int exam = Rows.insert(jdbc, "is_training_exam", "name", "mp-submit", "exam_class", 1, "enterprise_id", 1, "score", 10);
        int question = Rows.insert(jdbc, "is_training_exam_question", "exam_id", exam, "content", "mp-q", "question_type", 0, "score", 10);
        int right = Rows.insert(jdbc, "is_training_exam_options", "exam_question_id", question, "content", "yes", "is_answer", 1);
        Rows.insert(jdbc, "is_training_exam_options", "exam_question_id", question, "content", "no", "is_answer", 0);
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "mp-submit", "enterprise_id", 1, "paper_state", 2, "exam_id", exam);
        // Opening the questions starts the clerk's attempt and returns its userPaperId.
        int userPaper = post(CLERK, "/training/mobileTrainingPaper/getMobileQuestionListByPaperId?paperId=" + paper, null)
                .getJSONObject("data").getIntValue("userPaperId");
        // The answers go as a form field jsonStr holding a JSON list with one paper; answerId is
        // the correct option.
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("jsonStr", com.alibaba.fastjson.JSON.toJSONString(List.of(Map.of("id", paper, "userPaperId", userPaper, "examId", exam,
                "questionList", List.of(Map.of("id", question, "answerId", right, "isEmpty", 0))))));
        HttpHeaders headers = new HttpHeaders();
        // The auth header is the clerk id alone.
        headers.set("Ovo-Authorization", String.valueOf(CLERK));
        rest.postForObject("/training/mobileTrainingPaper/theirAllQuestions", new HttpEntity<>(form, headers), String.class);
        // The score is compared by value, so 10 and 10.00 both match.
        assertThat(jdbc.queryForObject("select score from is_training_user_paper where id=?", BigDecimal.class, userPaper))
                .isEqualByComparingTo("10");
        // queryForObject needs exactly one answered question for the attempt, and it must be
        // marked correct.
        assertThat(jdbc.queryForObject("select is_correct from is_training_user_question where user_paper_id=?", Integer.class, userPaper))
                .isEqualTo(1);
    }
}
