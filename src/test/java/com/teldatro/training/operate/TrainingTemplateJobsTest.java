/*
 * Checks two template endpoints of enterprise 1 and reads the stored rows back with jdbc. One
 * saves check dimensions as an ordered list with a duplicate-name check. The other saves an
 * operate template whose item points at a question.
 */
package com.teldatro.training.operate;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingTemplateJobsTest extends JobTestSupport {

    @Test
    void checkDimensionsSaveReplacesTheEnterprisesListInOrder() {
        // dim-b is posted before dim-a, so ordering by sort must follow the posted order, not the
        // names.
        post(ADMIN, "/training/template/saveCheckDimension", List.of(Map.of("name", "dim-b"), Map.of("name", "dim-a")));
        assertThat(jdbc.queryForList("select name from is_training_check_dimension where enterprise_id=1 order by sort", String.class))
                .containsExactly("dim-b", "dim-a");
        // Validating a name that is already saved, here dim-a, reports an error.
        assertThat(post(ADMIN, "/training/template/vaildCheckDimension?name=dim-a", null).getBooleanValue("isError")).isTrue();
    }

    @Test
    void operateTemplateSaveKeepsCategoriesAndQuestionItems() {
        // The question is seeded directly, and the template item refers to it by id with
        // detailType 1.
        int question = Rows.insert(jdbc, "is_training_question", "name", "tpl-question", "question_type", 1, "enterprise_id", 1);
        String name = "tpl-" + System.nanoTime();
        post(ADMIN, "/training/template/saveOperateTemplate", Map.of("templateName", name, "isEnable", 1,
                "categoryList", List.of(Map.of("categoryName", "tpl-cat", "detailList",
                        List.of(Map.of("detailType", 1, "businessId", question, "score", 10, "isRedline", 0))))));
        int template = jdbc.queryForObject("select id from is_training_operate_template where template_name=?"
                + " and enterprise_id=1", Integer.class, name);
        // The item's detail_name is filled from the question's name, since the posted item carries
        // no name.
        assertThat(jdbc.queryForObject("select detail_name from is_training_operate_template_detail where operate_template_id=?",
                String.class, template)).isEqualTo("tpl-question");
        // Validating the template's own, already saved name must report an error.
        assertThat(post(ADMIN, "/training/template/vaildOperateTemplate?name=" + name, null).getBooleanValue("isError")).isTrue();
    }
}
