/*
 * Checks the department training report against view rows written straight into the daily table
 * for enterprise 1. Departments are chosen by ids of the form O_n, and a second test filters by
 * user status.
 */
package com.teldatro.training.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

class ReportJobsTest extends JobTestSupport {

    @Test
    void getDepartmentTrainingReportByPageSumsTheDepartmentsStudy() {
        String day = "insert into is_training_user_view_time_day (user_id, enterprise_id, view_count, view_time, learn_type, create_time) "
                + "values (?, 1, ?, ?, ?, '2001-06-07 10:00:00')";
        // Users 4 and 5 each add one counted row. The third row, of learn type 2 with 9 views and
        // 999 seconds, must stay out of every sum.
        jdbc.update(day, 4, 2, 120, 1);
        jdbc.update(day, 5, 3, 60, 0);
        jdbc.update(day, 5, 9, 999, 2);
        JSONObject query = new JSONObject();
        query.put("depId", "O_4");
        query.put("startDate", "2001-06-07");
        query.put("endDate", "2001-06-07");
        JSONObject data = post(ADMIN, "/training/report/getDepartmentTrainingReportByPage", query).getJSONObject("data");
        assertEquals(1, data.getIntValue("totalCount"), data.toJSONString());
        JSONObject row = data.getJSONArray("content").getJSONObject(0);
        assertEquals("East Shop 1", row.getString("departmentName"));
        assertEquals(2, row.getIntValue("userCount"));
        assertEquals(2, row.getIntValue("trainUserCount"));
        // Adding 2 and 3 views gives 5. Spread over the 2 trained users, that gives the average of
        // 2.50 checked below.
        assertEquals(5, row.getIntValue("trainUserTimeCount"));
        assertEquals("2.50", row.getBigDecimal("userAvgCount").toPlainString());
        assertEquals("3.00", row.getBigDecimal("userTime").toPlainString());
    }

    @Test
    void notEnabledOrDisabledCountsTheFrozenAndTheResignedUsers() {
        JSONObject query = new JSONObject();
        query.put("depId", "O_4,O_5");
        // With user statuses 1 and 2 as the filter, each of the two departments is expected to
        // report exactly one user.
        query.put("userStatus", Arrays.asList(1, 2));
        JSONArray rows = post(ADMIN, "/training/report/getDepartmentTrainingReportByPage", query).getJSONObject("data").getJSONArray("content");
        assertEquals(Arrays.asList(1, 1), Arrays.asList(rows.getJSONObject(0).getIntValue("userCount"), rows.getJSONObject(1).getIntValue("userCount")), rows.toJSONString());
    }
}
