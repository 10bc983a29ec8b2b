/*
 * Calls open endpoints with no user. It checks that the course list counts a course's stage tasks
 * and that the paper record list grades each record of the requested days.
 */
package com.teldatro.training.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class OpenJobsTest extends LegacySupport {

    @Test
    void getCourseListCountsStageTasksWithoutLogin() {
        String name = unique("open course");
        int course = insert("insert into is_training_course (course_name, enterprise_id, status, start_time, end_time, create_time) values (?, 1, 1, '2001-03-06 10:00:00', '2001-04-05 10:00:00', '2001-03-06 10:00:00')", name);
        insert("insert into is_training_course_stage_task (course_id) values (?)", course);
        insert("insert into is_training_course_stage_task (course_id) values (?)", course);
        // Dates in the query are yyyyMMdd. The one-day window matches the course's start and
        // create day, and the test takes index 0 as its own course.
        JSONObject vo = get(null, "/training/open/getCourseList?enterpriseId=1&startTime=20010306&endTime=20010306").getJSONArray("data").getJSONObject(0);
        assertEquals(name, vo.getString("courseName"));
        assertEquals(2, vo.getIntValue("stageTaskNum"));
    }

    @Test
    void getUserPaperListGradesRecordsOfTheDays() {
        int paper = insert("insert into is_training_paper (title, enterprise_id, is_del) values (?, 1, 0)", unique("open exam"));
        String record = "insert into is_training_user_paper (training_paper_id, enterprise_id, user_id, score, paper_status, create_time) values (?, 1, ?, ?, ?, '2001-03-04 10:00:00')";
        // The two records at paper_status 2 come back as 2 for score 80 and 3 for score 40. User
        // 4's record at paper_status 0 is not listed.
        insert(record, paper, 5, 80, 2);
        insert(record, paper, 6, 40, 2);
        insert(record, paper, 4, 0, 0);
        JSONArray list = get(null, "/training/open/getUserPaperList?enterpriseId=1&startTime=20010304&endTime=20010304").getJSONArray("data");
        // Results are keyed by userId, so the check does not depend on list order.
        Map<Integer, Integer> status = new HashMap<>();
        list.forEach(o -> status.put(((JSONObject) o).getIntValue("userId"), ((JSONObject) o).getIntValue("paperStatus")));
        assertEquals(Map.of(5, 2, 6, 3), status);
    }
}
