package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MobileTrainingPaperJobsTest extends JobTestSupport {

    @Test
    void paperQuestionsComeWithTheirOptions() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "mobile-questions", "enterprise_id", 1);
        post(ADMIN, "/training/questionConfig/saveQuestion", Map.of("paperId", paper, "questionName", "mq-1", "questionType", 1,
                "optionsList", List.of(Map.of("optionsName", "yes", "isAnswer", 1), Map.of("optionsName", "no", "isAnswer", 0))));
        JSONObject data = post(CLERK, "/training/mobileTrainingPaper/getQuestionListByPaperId?paperId=" + paper, null).getJSONObject("data");
        assertThat(data.getString("paperName")).isEqualTo("mobile-questions");
        JSONObject question = data.getJSONArray("questionList").getJSONObject(0);
        assertThat(question.getString("questionName")).isEqualTo("mq-1");
        assertThat(question.getJSONArray("optionsList")).hasSize(2);
    }

    @Test
    void myPaperDetailShowsTheLastAttempt() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "mobile-detail", "enterprise_id", 1);
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", CLERK, "score", 40, "paper_status", 2);
        int last = Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", CLERK, "score", 75, "paper_status", 2);
        Rows.insert(jdbc, "is_training_user_question", "user_paper_id", last, "name", "mq-answered", "is_correct", 1);
        JSONObject data = post(CLERK, "/training/mobileTrainingPaper/getUserPaperDetail?paperId=" + paper, null).getJSONObject("data");
        assertThat(data.getIntValue("userPapgerId")).isEqualTo(last);
        assertThat(data.getDoubleValue("score")).isEqualTo(75.0);
        assertThat(data.getJSONArray("questionList")).hasSize(1);
    }
}
