/*
 * Checks that selectIsFinishView reports a training as finished for user 5 only once the user has
 * submitted the chapter paper attached to it. Two trainings share one paper. The user's paper row
 * for one training has a submit time and the row for the other has none.
 */
package com.teldatro.training.service2service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableList;

class TrainingUserViewTimeFeignJobsTest extends S2sSupport {

    @Test
    void selectIsFinishViewNeedsEveryChapterPaperSubmitted() {
        int done = insert("insert into is_training (title, enterprise_id, is_del) values ('finish view done', 1, 0)");
        int open = insert("insert into is_training (title, enterprise_id, is_del) values ('finish view open', 1, 0)");
        int paper = insert("insert into is_training_paper (title, enterprise_id, paper_state, is_del) values ('finish view paper', 1, 2, 0)");
        insert("insert into is_training_chapter_attach (training_id, paper_id, is_del) values (?, ?, 0)", done, paper);
        insert("insert into is_training_chapter_attach (training_id, paper_id, is_del) values (?, ?, 0)", open, paper);
        // Only this row sets submit_time. The row below leaves it unset, and that difference is
        // what separates 1 from 0 in the results.
        insert("insert into is_training_user_paper (training_paper_id, user_id, enterprise_id, source_type, source_project_id, submit_time) "
                + "values (?, 5, 1, 1, ?, now())", paper, done);
        insert("insert into is_training_user_paper (training_paper_id, user_id, enterprise_id, source_type, source_project_id) "
                + "values (?, 5, 1, 1, ?)", paper, open);
        assertEquals(1, post(null, "/training/viewTime/selectIsFinishView", body(done)).getIntValue("data"));
        assertEquals(0, post(null, "/training/viewTime/selectIsFinishView", body(open)).getIntValue("data"));
    }

    /**
     * Builds a request body with user 5 and a single training id. The ImmutableMap is copied into
     * a HashMap because the list still has to be added with put.
     */
    private static Map<String, Object> body(int trainingId) {
        Map<String, Object> body = new HashMap<>(ImmutableMap.of("userId", 5));
        body.put("trainingIdList", ImmutableList.of(trainingId));
        return body;
    }
}
