/*
 * Tests course plans, new-style trainings, course director settings, pushes to appointed users,
 * the learner's course view and the per-user analysis. Most tests create data through the save
 * endpoints and read the tables back with jdbc. The push test polls because delivery may finish
 * after the request returns, and the analysis test builds the user, stage-task and task-status
 * rows by hand.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class TrainingCourseJobsTest extends AreaSupport {

    @Test
    void createDraftCoursePlanWithAppointedUsers() {
        String name = "course-" + System.nanoTime();
        // Uses appointType 1 with a list of appointed user ids. The response data is the new
        // course id.
        int id = post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", name, "status", 0, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK), Map.of("id", 6)))).getIntValue("data");
        assertEquals(name, jdbc.queryForObject("select course_name from is_training_course where id = ? and enterprise_id = 1 and creater = 1", String.class, id));
        // Both appointed users are stored as course_type 1 rows and read back in id order, so
        // CLERK comes before 6.
        assertEquals(List.of(CLERK, 6), jdbc.queryForList("select user_id from is_training_course_user where course_id = ? and course_type = 1 order by user_id", Integer.class, id));
    }

    @Test
    void saveNewStyleTrainingContent() {
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'course type', 1, 1, 1, '')");
        String title = "new-training-" + System.nanoTime();
        int id = post(ADMIN, "/training/course/saveNewTraining", Map.of("title", title, "status", 1, "trainingType", type)).getIntValue("data");
        assertEquals(title, jdbc.queryForObject("select title from is_training where id = ? and enterprise_id = 1", String.class, id));
    }

    @Test
    void courseDirectorConfigCreateAndUpdate() {
        String director = "d" + System.nanoTime();
        // The first save, with no id, creates a row keyed by the director. The second save, with
        // that id, changes course_area_id from a1 to a2 instead of adding a row.
        post(ADMIN, "/training/course/saveCourseDirectorConfig", List.of(Map.of("courseDirector", director, "courseArea", "a1")));
        int id = jdbc.queryForObject("select id from is_training_course_config where course_director_id = ? and enterprise_id = 1", Integer.class, director);
        post(ADMIN, "/training/course/saveCourseDirectorConfig", List.of(Map.of("id", id, "courseDirector", director, "courseArea", "a2")));
        assertEquals("a2", jdbc.queryForObject("select course_area_id from is_training_course_config where id = ?", String.class, id));
    }

    @Test
    void pushCourseToAppointedUsers() throws InterruptedException {
        int course = post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", "push-" + System.nanoTime(), "status", 0, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK), Map.of("id", 6)))).getIntValue("data");
        post(ADMIN, "/training/course/addCoursePush", Map.of("courseId", course, "pushType", 0, "pushTitle", "hurry", "pushContent", "go"));
        String sent = "select group_concat(u.user_id order by u.user_id) from is_training_course_push p join is_training_course_push_user u on u.course_push_id = p.id"
                + " where p.course_id = ? and u.is_success = 1";
        // Polls up to 50 times at 100 ms, about five seconds, until users 5 and 6, joined in id
        // order, both appear as push users with is_success 1. The assert after the loop fails if
        // they never do.
        for (int i = 0; i < 50 && !"5,6".equals(jdbc.queryForObject(sent, String.class, course)); i++) {
            Thread.sleep(100);
        }
        assertEquals("5,6", jdbc.queryForObject(sent, String.class, course));
    }

    @Test
    void learnerReadsCourseOfOwnEnterpriseOnly() {
        String name = "app-course-" + System.nanoTime();
        int course = post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", name, "status", 0, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK)))).getIntValue("data");
        JSONObject mine = post(CLERK, "/training/course/selectAppCourse", Map.of("id", course)).getJSONObject("data");
        assertEquals(name, mine.getString("courseName"));
        // A fresh course read by its appointed learner reports turns 1.
        assertEquals(1, mine.getIntValue("turns"));
        // After the course moves to enterprise 2, the same request must return data with no
        // courseName.
        jdbc.update("update is_training_course set enterprise_id = 2 where id = ?", course);
        assertEquals(null, post(CLERK, "/training/course/selectAppCourse", Map.of("id", course)).getJSONObject("data").getString("courseName"));
    }

    @Test
    void courseUserAnalysisSplitsFinishedFromNotStarted() {
        // Creates a status-1 course whose time window spans the present, with users 5 and 6. Only
        // user 5 gets a task row, with task_status 3 and is_last 1.
        int course = insert("insert into is_training_course (course_name, status, enterprise_id, appoint_type, start_time, end_time, creater) values ('analysed', 1, 1, 1, '2020-01-01', '2099-01-01', 1)");
        jdbc.update("insert into is_training_course_user (course_id, user_id, course_type, enterprise_id) values (?, 5, 1, 1), (?, 6, 1, 1)", course, course);
        int task = insert("insert into is_training_course_stage_task (course_id, stage_id, task_type, enterprise_id) values (?, 1, 5, 1)", course);
        insert("insert into is_training_course_user_task (course_id, user_id, task_id, task_status, is_last, turns, enterprise_id, start_time, end_time) values (?, 5, ?, 3, 1, 1, 1, now(), now())", course, task);
        // Each pair is a status filter and the single user expected: status 3 returns user 5, who
        // has the finished task, and status 1 returns user 6, who has none.
        for (int[] expected : new int[][] {{3, 5}, {1, 6}}) {
            JSONArray content = post(ADMIN, "/training/course/selectCourseUserAnalysisByPage?pageNumber=1&pageSize=10&courseId=" + course + "&status=" + expected[0], null)
                    .getJSONObject("data").getJSONArray("content");
            assertEquals(1, content.size());
            assertEquals(expected[1], content.getJSONObject(0).getIntValue("userId"));
        }
    }
}
