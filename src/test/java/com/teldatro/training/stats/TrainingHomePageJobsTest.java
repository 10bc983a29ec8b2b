/*
 * Writes study time rows over a two-day window and the two days before it, then checks the home
 * page totals for department 1.
 */
package com.teldatro.training.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

class TrainingHomePageJobsTest extends JobTestSupport {

    @Test
    void selectTrainingHomeTotalDataSumsTheShopsLearnersAgainstThePreviousWindow() {
        String sql = "insert into is_training_user_view_time (user_id, enterprise_id, view_time, task_id, create_time) values (?, 1, ?, ?, ?)";
        jdbc.update(sql, 4, 100, 5, "2001-02-03 10:00:00");
        jdbc.update(sql, 5, 300, 5, "2001-02-04 10:00:00");
        jdbc.update(sql, 5, 50, null, "2001-02-04 11:00:00");
        jdbc.update(sql, 2, 999, 5, "2001-02-03 10:00:00");
        jdbc.update(sql, 4, 200, 5, "2001-02-01 10:00:00");
        JSONObject query = new JSONObject();
        query.put("depId", 1);
        query.put("startTime", Timestamp.valueOf("2001-02-03 00:00:00").getTime());
        query.put("endTime", Timestamp.valueOf("2001-02-04 23:59:59").getTime());
        JSONObject data = post(ADMIN, "/training/homePage/selectTrainingHomeTotalData", query).getJSONObject("data");
        // Users 4 and 5 study inside the window; user 2's 999 shows in no figure.
        assertEquals(2, data.getIntValue("learnerNum"), data.toJSONString());
        // Only rows with a task count here: 100 + 300 = 400. The task-less 50 is counted apart as
        // self study, by one learner.
        assertEquals(400, data.getIntValue("learnTime"));
        // The two days before the window hold one learner (user 4, 200), so the rate is (2 − 1) /
        // 1 = 1.
        assertEquals(0, data.getBigDecimal("learnerNumRate").compareTo(java.math.BigDecimal.ONE));
        assertEquals(1, data.getIntValue("studySelfNum"));
        assertEquals(50, data.getIntValue("studySelfTime"));
        // 400 shared over 2 learners.
        assertEquals(200, data.getIntValue("perLearnTime"));
        // Per day, self study included: 100 on the first day and 300 + 50 = 350 on the second.
        assertEquals("{\"2001-02-03\":100,\"2001-02-04\":350}", data.getJSONObject("dayViewTimes").toJSONString());
    }
}
