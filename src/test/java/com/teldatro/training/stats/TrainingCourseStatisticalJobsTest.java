/*
 * Checks the course statistics list in two ways. A course written straight into the tables gives
 * the counts of appointed learners and finishers and the finish rate. A course saved through the
 * endpoint is used to read a page past the last one.
 */
package com.teldatro.training.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

class TrainingCourseStatisticalJobsTest extends JobTestSupport {

    @Test
    void listCountsAppointedLearnersAndFinishers() {
        String name = "stat-course-" + System.nanoTime();
        // The course runs from a day ago to a day ahead; the value insert answers is used as the
        // course id.
        int course = insert("insert into is_training_course (status, enterprise_id, course_name, appoint_type, start_time, end_time) "
                + "values (1, 1, ?, 1, now() - interval 1 day, now() + interval 1 day)", name);
        // Users 4 and 5 are appointed, giving allCount 2.
        for (int user : new int[] {4, 5}) {
            jdbc.update("insert into is_training_course_user (enterprise_id, course_type, course_id, user_id) values (1, 1, ?, ?)", course, user);
        }
        int task = insert("insert into is_training_course_stage_task (course_id, enterprise_id, task_name) values (?, 1, 'stage')", course);
        String userTask = "insert into is_training_course_user_task (course_id, user_id, task_id, task_status, enterprise_id) values (?, ?, ?, ?, 1)";
        // User 4's task is at status 3 and user 5's at 1. Only the first counts as finished, so
        // finishNum is 1 and the rate is 1 / 2 = 0.5.
        jdbc.update(userTask, course, 4, task, 3);
        jdbc.update(userTask, course, 5, task, 1);
        JSONObject data = get(ADMIN, "/training/courseStatistical/list?pageNumber=1&pageSize=10&courseName=" + name).getJSONObject("data");
        JSONObject row = data.getJSONArray("content").getJSONObject(0);
        assertEquals(name, row.getString("courseName"), data.toJSONString());
        assertEquals(2, row.getIntValue("allCount"));
        assertEquals(1, row.getIntValue("finishNum"));
        // compareTo ignores scale, so 0.50 and 0.5 both pass.
        assertEquals(0, row.getBigDecimal("finishRate").compareTo(new java.math.BigDecimal("0.5")));
    }

    @Test
    void aPagePastTheLastIsEmpty() {
        String name = "stat-past-" + System.nanoTime();
        post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", name, "status", 1, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK)), "endTime", 4070908800000L));
        // With one matching course and 10 per page, page 2 starts past the end: totalCount is
        // still 1 and content is empty.
        JSONObject data = get(ADMIN, "/training/courseStatistical/list?pageNumber=2&pageSize=10&courseName=" + name).getJSONObject("data");
        assertEquals(1, data.getIntValue("totalCount"), String.valueOf(data));
        assertEquals(0, data.getJSONArray("content").size());
    }
}
