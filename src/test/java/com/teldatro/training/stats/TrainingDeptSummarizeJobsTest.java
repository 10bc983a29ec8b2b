/*
 * Checks the department study statistics built from per-material view times. Rows inserted
 * straight into the view table are summed per department and, with countType 1, per day. The
 * results are then paged, and durations are formatted as text in hours, minutes and seconds. The
 * tests fix the expected department rows, user counts and durations for a few seeded users.
 */
package com.teldatro.training.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

class TrainingDeptSummarizeJobsTest extends JobTestSupport {

    @Test
    void getDeptStatisticsSummarizesEachDepartmentPerDay() {
        String view = "insert into is_training_user_view_time_material (user_id, enterprise_id, view_time, learn_type, create_time) values (?, 1, ?, 0, ?)";
        // Users 4 and 5 study 3600 and 1800 seconds on the first day, and user 6 studies 600
        // seconds on the next, so two day rows are expected.
        jdbc.update(view, 4, 3600, "2001-04-10 10:00:00");
        jdbc.update(view, 5, 1800, "2001-04-10 11:00:00");
        jdbc.update(view, 6, 600, "2001-04-11 11:00:00");
        JSONObject query = new JSONObject();
        query.put("countType", 1);
        query.put("beginDay", "2001-04-10");
        query.put("endDay", "2001-04-11");
        query.put("pageNumber", 1);
        query.put("pageSize", 50);
        query.put("userStatus", Arrays.asList(0));
        JSONObject reply = post(ADMIN, "/training/dept/getDeptStatistics", query);
        JSONArray rows = reply.getJSONObject("data").getJSONArray("content");
        assertEquals(2, rows.size(), reply.toJSONString());
        JSONObject first = rows.getJSONObject(0);
        JSONObject second = rows.getJSONObject(1);
        assertEquals("Headquarters", first.getString("deptName"));
        assertEquals("2001-04-10", first.getString("calDay"));
        assertEquals(2, first.getIntValue("selfStudyUserNum"));
        // Adding 3600 and 1800 seconds gives 5400 seconds, shown as 1 hour, 30 minutes and 0
        // seconds.
        assertEquals("1小时30分钟0秒", first.getString("selfStudyTimeStr"));
        // The per-user figure is 5400 seconds over the 2 studying users, which is 2700 seconds, or
        // 45 minutes.
        assertEquals("45分钟0秒", first.getString("preSelfStudyTimeStr"));
        assertEquals("2001-04-11", second.getString("calDay"));
        assertEquals(1, second.getIntValue("selfStudyUserNum"));
        // The second day holds only user 6's 600 seconds, which is ten minutes.
        assertEquals("10分钟0秒", second.getString("selfStudyTimeStr"));
    }

    @Test
    void aLaterPageOfDayStatisticsCountsItsDepartmentsPeople() {
        String view = "insert into is_training_user_view_time_material (user_id, enterprise_id, view_time, learn_type, create_time) values (?, 1, ?, 0, ?)";
        // Only the second day of the range has study time: 1200 seconds, or 20 minutes.
        jdbc.update(view, 4, 1200, "2001-06-21 10:00:00");
        JSONObject query = new JSONObject();
        query.put("countType", 1);
        query.put("beginDay", "2001-06-20");
        query.put("endDay", "2001-06-21");
        // With one row per page, page 2 is the second day. The people count must therefore be
        // worked out for a later page too, not only for page 1.
        query.put("pageNumber", 2);
        query.put("pageSize", 1);
        query.put("userStatus", Arrays.asList(0));
        JSONObject reply = post(ADMIN, "/training/dept/getDeptStatistics", query);
        JSONObject row = reply.getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertEquals("2001-06-21", row.getString("calDay"), reply.toJSONString());
        assertEquals(1, row.getIntValue("selfStudyUserNum"), reply.toJSONString());
        assertEquals("20分钟0秒", row.getString("selfStudyTimeStr"));
    }

    @Test
    void aClerkHoldingOnlyTheStudyProgramPrivilegeCountsAsEnabled() {
        // Grants role 3 the study program privilege. With it alone, every user of the first
        // department row is expected to count as enabled.
        jdbc.update("insert into is_role_privilege (role_id, code) values (3, 'STUDY_PROGRAM_APP')");
        JSONObject query = new JSONObject();
        query.put("countType", 0);
        query.put("beginDay", "2001-07-01");
        query.put("endDay", "2001-07-01");
        query.put("userStatus", Arrays.asList(0));
        JSONObject reply = post(ADMIN, "/training/dept/getDeptStatistics", query);
        JSONObject row = reply.getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertEquals(row.getIntValue("deptUserNum"), row.getIntValue("enableUserNum"), reply.toJSONString());
    }
}
