/*
 * Writes daily study rows dated three days back, then checks the learning overview's screening
 * rate and its study ranking. Both calls send the same request shape built by req.
 */
package com.teldatro.training.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

class TrainingLearningOverviewJobsTest extends JobTestSupport {

    /**
     * countCycleType 5 with the caller's selectType and page 1 of size 1, so a paged list answers
     * only its first row.
     */
    private JSONObject req(int selectType) {
        JSONObject req = new JSONObject();
        req.put("countCycleType", 5);
        req.put("selectType", selectType);
        req.put("pageNum", 1);
        req.put("pageSize", 1);
        return req;
    }

    @Test
    void getDataScreeningCountsEveryVisibleLearner() {
        // Users 1 to 8 each get 60, so the rate must come out at 100.
        for (int user = 1; user <= 8; user++) {
            jdbc.update("insert into is_training_user_view_time_day (user_id, enterprise_id, view_time, learn_type, create_time) "
                    + "values (?, 1, 60, 1, now() - interval 3 day)", user);
        }
        JSONObject data = post(ADMIN, "/training/learningOverview/getDataScreening", req(1)).getJSONObject("data");
        // compareTo ignores scale, so 100 and 100.00 both match.
        assertEquals(0, data.getBigDecimal("studyRate").compareTo(new java.math.BigDecimal(100)), data.toJSONString());
        assertTrue(data.getIntValue("studyUserNum") > 0);
    }

    @Test
    void getStudyRankingPutsTheLongestLearnerFirst() {
        // A very large view time, so user 6 ranks first.
        jdbc.update("insert into is_training_user_view_time_day (user_id, enterprise_id, view_time, learn_type, create_time) "
                + "values (6, 1, 360000000, 1, now() - interval 3 day)");
        JSONObject data = post(ADMIN, "/training/learningOverview/getStudyRanking", req(1)).getJSONObject("data");
        JSONObject first = data.getJSONArray("content").getJSONObject(0);
        assertEquals("Wendy Clerk", first.getString("userName"), data.toJSONString());
        assertEquals("West Shop 1", first.getString("departmentName"));
        assertEquals(1, first.getIntValue("rank"));
        // 360000000 / 3600 = 100000, the floor the reported study time must reach.
        assertTrue(first.getBigDecimal("studyTime").intValue() >= 100000);
    }
}
