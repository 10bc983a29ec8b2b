/*
 * Covers two paper-marking endpoints. One is the essay-marking lock that keeps a second marker out
 * of a user paper already opened; the other is the paged visitor record list ordered by score.
 */
package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import org.junit.jupiter.api.Test;

class WebTrainingPaperJobsTest extends JobTestSupport {

    @Test
    void essayMarkingLocksThePaperForItsFirstMarker() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "essay-paper", "enterprise_id", 1);
        int userPaper = Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", CLERK, "paper_status", 1,
                "enterprise_id", 1);
        String open = "/training/webTrainingPaper/getEssayQuestionByUserPaperId?userPaperId=" + userPaper;
        // ADMIN opens the paper first and takes the lock, and the reply to this first call is not
        // checked.
        post(ADMIN, open, null);
        // User 2 opens the same paper afterwards and gets code QUESTION_IS_USE with the holder's
        // name, so the order of the two posts matters.
        JSONObject other = post(2, open, null).getJSONObject("data");
        assertThat(other.getString("code")).isEqualTo("QUESTION_IS_USE");
        assertThat(other.getString("name")).isEqualTo("Admin");
    }

    @Test
    void visitorRecordsBestScoreFirst() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "visitor-records", "enterprise_id", 1);
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "enterprise_id", 1, "login_user_id", 901,
                "login_show_name", "guest-a", "score", 60, "paper_status", 2);
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "enterprise_id", 1, "login_user_id", 902,
                "login_show_name", "guest-b", "score", 90, "paper_status", 2);
        JSONArray content = post(ADMIN, "/training/webTrainingPaper/getVisitorByPage?pageNumber=1&pageSize=10&paperId=" + paper, null)
                .getJSONObject("data").getJSONArray("content");
        // Scores of 60 for guest-a and 90 for guest-b come back with guest-b first, and the second
        // entry carries rowNum 2, so row numbers follow the sorted order and count from 1.
        assertThat(content.stream().map(v -> ((JSONObject) v).getString("loginShowName")).toList()).containsExactly("guest-b", "guest-a");
        assertThat(content.getJSONObject(1).getIntValue("rowNum")).isEqualTo(2);
    }
}
