/*
 * Checks rows of the v2 paper list, found through listed by a unique title, and what publishing a
 * draft does to the paper's exam.
 */
package com.teldatro.training.paperfaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The v2 paper list and the v2 publishing of a draft. */
class PaperListV2Test extends PaperFaultsSupport {

    @Test
    void learningProjectPaperIsListedWithItsSituation() {
        long n = System.nanoTime();
        // The published paper serves as the template for a learning project task, and the list
        // shows it under the task's name, not the template's title.
        int template = paper("tpl-" + n, exam("tpl-" + n, 0), 1);
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", "lp-" + n, "projectType", 1,
                "leaderList", List.of(Map.of("id", 2)))).getIntValue("data");
        post(ADMIN, "/training/learn/saveProjectTask", Map.of("projectId", project, "taskType", 2,
                "scheduleList", List.of(Map.of("taskActName", "lp-task-" + n, "paperId", template))));
        JSONObject row = listed("lp-task-" + n);
        // A project task's paper must be listed with paperSource 2, and no one has submitted it
        // yet.
        assertThat(row.getIntValue("paperSource")).isEqualTo(2);
        assertThat(row.getIntValue("submittedParticipants")).isZero();
    }

    @Test
    void paperOpenToEveryoneIsListedWithItsExaminees() {
        String title = "open-" + System.nanoTime();
        openPaper(title, 0);
        JSONObject row = listed(title);
        assertThat(row.getString("paperName")).isEqualTo(title);
        // examRangeType "0" opens the paper to everyone, so at least one registered participant is
        // expected.
        assertThat(row.getIntValue("registeredParticipants")).isPositive();
    }

    @Test
    void publishingADraftGivesItsOwnCopyOfTheExam() {
        String title = "draft-" + System.nanoTime();
        int exam = exam(title, 0);
        // paperState 0 keeps the paper a draft, so the updatePaperState call below publishes it
        // for the first time.
        int paper = paper(title, exam, 0);
        post(ADMIN, "/training/v2/paperConfig/updatePaperState?paperState=1&paperId=" + paper, null);
        Map<String, Object> row = jdbc.queryForMap("select exam_id, paper_state from is_training_paper where id=?", paper);
        // After publishing, the stored state must be 2 rather than the 1 that was posted, and the
        // paper must point at a new exam id that still carries the first exam's name.
        assertThat(row.get("paper_state")).isEqualTo(2);
        assertThat(row.get("exam_id")).isNotEqualTo(exam);
        assertThat(jdbc.queryForObject("select name from is_training_exam where id=?", String.class, row.get("exam_id"))).isEqualTo(title);
    }
}
