/*
 * Saves a random exam through insertExam and checks the stored columns and draw settings, then
 * checks that the exam type list is limited to the caller's enterprise.
 */
package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingExamJobsTest extends JobTestSupport {

    @Test
    void examTemplatesInsertRandomExamKeepsTypesAndDraws() {
        // examClass 2 draws two type-1 questions at 5 points each, which makes up the total of 10;
        // typeIds 11 and 12 name the types to draw from.
        JSONObject saved = post(ADMIN, "/training/exam/insertExam", Map.of("name", "ex-random", "examClass", 2, "status", 1, "score", 10,
                "typeIds", List.of(11, 12), "questionList", List.of(Map.of("questionType", 1, "questionSize", 2, "score", 5))));
        int id = saved.getIntValue("data");
        Map<String, Object> exam = jdbc.queryForMap("select * from is_training_exam where id=?", id);
        // The type ids are stored as one comma-joined string.
        assertThat(exam.get("training_question")).isEqualTo("11,12");
        assertThat(exam.get("enterprise_id")).isEqualTo(1);
        assertThat(exam.get("original_status")).isEqualTo(1);
        // questionSize is stored as question_type_num in the draw row for this exam.
        assertThat(jdbc.queryForObject("select question_type_num from is_training_paper_random where exam_id=?", Integer.class, id))
                .isEqualTo(2);
    }

    @Test
    void examTypesListOnlyTheUsersEnterprise() {
        // The two types differ only in enterprise, so the filter can only be by enterprise.
        int own = Rows.insert(jdbc, "is_training_exam_type", "enterprise_id", 1, "creater", 1);
        int other = Rows.insert(jdbc, "is_training_exam_type", "enterprise_id", 2, "creater", 1);
        JSONObject types = post(ADMIN, "/training/exam/selectExamType", null);
        List<Integer> ids = types.getJSONArray("data").stream().map(t -> ((JSONObject) t).getInteger("id")).toList();
        assertThat(ids).contains(own).doesNotContain(other);
    }
}
