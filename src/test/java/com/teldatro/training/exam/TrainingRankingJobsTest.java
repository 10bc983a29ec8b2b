/*
 * Seeds three submitted user papers for one paper and checks the ranking endpoint's order together
 * with the caller's own place and score.
 */
package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.List;

import org.junit.jupiter.api.Test;

class TrainingRankingJobsTest extends JobTestSupport {

    @Test
    void paperRankingOrdersByScoreAndGivesMyRank() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "rank-paper", "enterprise_id", 1);
        // Each pair is {user_id, score}. Sorting 90, 80, 70 gives users 2, 3, 1, and user 1 with
        // 70 comes third, so the myRanking and myScore checks hold only if ADMIN is user id 1.
        int[][] scores = {{2, 90}, {1, 70}, {3, 80}};
        for (int[] s : scores) {
            Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "enterprise_id", 1, "user_id", s[0],
                    "score", s[1], "paper_status", 2, "submit_time", new java.util.Date());
        }
        JSONObject data = post(ADMIN, "/training/ranking/getPaperRankingList?paperId=" + paper, null).getJSONObject("data");
        List<Integer> users = data.getJSONArray("userList").stream().map(u -> ((JSONObject) u).getInteger("userId")).toList();
        assertThat(users).containsExactly(2, 3, 1);
        assertThat(data.getIntValue("myRanking")).isEqualTo(3);
        assertThat(data.getDoubleValue("myScore")).isEqualTo(70.0);
    }
}
