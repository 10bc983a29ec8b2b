package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingQuestionConfigJobsTest extends JobTestSupport {

    @Test
    void paperQuestionsSaveLinksTheQuestionAndItsOptions() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "qc-paper", "enterprise_id", 1);
        post(ADMIN, "/training/questionConfig/saveQuestion", Map.of("paperId", paper, "questionName", " qc-question ",
                "questionType", 1, "optionsList", List.of(Map.of("optionsName", "A", "isAnswer", 1), Map.of("optionsName", "B", "isAnswer", 0))));
        Map<String, Object> question = jdbc.queryForMap("select q.* from is_training_question q join is_training_paper_question pq"
                + " on pq.question_id=q.id where pq.paper_id=?", paper);
        assertThat(question.get("name")).isEqualTo("qc-question");
        assertThat(question.get("enterprise_id")).isEqualTo(1);
        assertThat(jdbc.queryForList("select name from is_training_options where training_question_id=? order by name",
                String.class, question.get("id"))).containsExactly("A", "B");
    }
}
