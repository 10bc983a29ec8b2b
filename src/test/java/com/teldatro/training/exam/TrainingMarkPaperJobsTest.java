/*
 * Builds clerk attempts with reviewer rows straight in the tables, then calls the marking
 * endpoints as different users. The database may hold rows from other tests, so counts are checked
 * as lower bounds or as the change one insert makes.
 */
package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingMarkPaperJobsTest extends JobTestSupport {

    /**
     * Adds one clerk attempt with the given paper_status and one reviewer row for it, then returns
     * the attempt id.
     */
    private int userPaper(int status, int reviewer) {
        int id = Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", 0, "user_id", CLERK, "paper_status", status,
                "enterprise_id", 1);
        Rows.insert(jdbc, "is_training_paper_reviewer", "user_paper_id", id, "user_id", reviewer, "enterprise_id", 1);
        return id;
    }

    @Test
    void markingQueueCountsOfTheReviewer() {
        // For reviewer 8, status 1 counts as marking and status 2 as marked; the attempt for
        // reviewer 2 must count for neither.
        userPaper(1, 8);
        userPaper(2, 8);
        userPaper(1, 2);
        JSONObject data = post(8, "/training/markPaper/selectMarkPaperNum", null).getJSONObject("data");
        assertThat(data.getIntValue("markingNum")).isGreaterThanOrEqualTo(1);
        assertThat(data.getIntValue("markedNum")).isGreaterThanOrEqualTo(1);
        // One more status-1 attempt for reviewer 8 must raise the marking count by exactly one.
        int before = data.getIntValue("markingNum");
        userPaper(1, 8);
        assertThat(post(8, "/training/markPaper/selectMarkPaperNum", null).getJSONObject("data").getIntValue("markingNum"))
                .isEqualTo(before + 1);
    }

    @Test
    void markLogNamesTheMarker() {
        int userQuestion = Rows.insert(jdbc, "is_training_user_question", "name", "essay", "user_paper_id", 0);
        Rows.insert(jdbc, "is_training_paper_mark_log", "user_question_id", userQuestion, "mark_user_id", 2, "score", 5, "comment", "ok");
        JSONArray log = post(ADMIN, "/training/markPaper/selectPaperMarkLog", Map.of("userQuestionId", userQuestion)).getJSONArray("data");
        assertThat(log).hasSize(1);
        // The marker's name is looked up from mark_user_id 2.
        assertThat(log.getJSONObject(0).getString("markUserName")).isEqualTo("Emma East");
    }

    @Test
    void markerAssignmentShowsWhoElseIsMarking() {
        int paper = userPaper(1, 2);
        // User 2 opening the paper for marking records them as a current marker.
        post(2, "/training/markPaper/selectMarkingPaper", Map.of("userPaperId", paper));
        JSONObject data = post(ADMIN, "/training/markPaper/selectMarkingPaperUsers", Map.of("userPaperId", paper)).getJSONObject("data");
        // isExist 1 and the first listed user being 2 show that the earlier call was recorded.
        assertThat(data.getIntValue("isExist")).isEqualTo(1);
        assertThat(data.getJSONArray("userList").getJSONObject(0).getIntValue("id")).isEqualTo(2);
    }

    @Test
    void marksSavedAsADraftWithoutAPaperStateAreKept() {
        // The admin is made the reviewer, so the admin may save marks on this attempt.
        int paper = userPaper(1, ADMIN);
        int userQuestion = Rows.insert(jdbc, "is_training_user_question", "name", "essay", "user_paper_id", paper);
        // The body has marks but no paper state, as a draft save does.
        JSONObject reply = post(ADMIN, "/training/markPaper/saveMarkPaper", Map.of("userPaperId", paper,
                "userQuestionVoList", List.of(Map.of("id", userQuestion, "score", 4, "questionType", 1, "isCorrect", 1))));
        assertThat(reply.getString("result")).isEqualTo("ok");
        // The attempt stays at status 1 rather than moving on.
        assertThat(jdbc.queryForObject("select paper_status from is_training_user_paper where id = ?", Integer.class, paper)).isEqualTo(1);
    }
}
