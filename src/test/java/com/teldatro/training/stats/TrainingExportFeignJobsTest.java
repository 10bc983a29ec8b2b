/*
 * Calls the export data source endpoints the way an export service would, posting JSON without any
 * caller token, and checks the rows they return. Each test inserts its own uniquely named records
 * for enterprise 1, calls one endpoint through export, and parses the raw body with fastjson as an
 * object or an array. Some endpoints take the requesting user in the body, and the rows returned
 * depend on who that user is.
 */
package com.teldatro.training.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

class TrainingExportFeignJobsTest extends JobTestSupport {

    /** Calls the export data source as the export service does: no token, JSON body or none. */
    private String export(String path, Object body) {
        // A null body is sent as an entity with no content, and any other body is serialised with
        // fastjson first.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange("/training/export/feign/" + path, HttpMethod.POST,
                new HttpEntity<>(body == null ? null : JSON.toJSONString(body), headers), String.class).getBody();
    }

    @Test
    void legacyTrainingRows() {
        String title = "export-training-" + System.nanoTime();
        int training = insert("insert into is_training (title, enterprise_id, is_del) values (?, 1, 0)", title);
        // The endpoint returns the training as one JSON object, so the title is read straight from
        // the top level.
        assertEquals(title, JSON.parseObject(export("getTrainingById?trainingId=" + training, null)).getString("title"));
    }

    @Test
    void learningProjectShiftRows() {
        String name = "export-shift-" + System.nanoTime();
        int project = insert("insert into is_training_learn_project (project_name, enterprise_id) values (?, 1)", name);
        int shift = insert("insert into is_training_learn_shift (shift_name, project_id, enterprise_id, status, creator_id, create_time) "
                + "values (?, ?, 1, 2, 5, '2001-03-05 12:00:00')", name, project);
        // The parameters fill the shift, user, is_delete, learn_status and pass_status columns in
        // that order.
        String learner = "insert into is_training_learn_user (shift_id, user_id, is_delete, learn_status, pass_status, enterprise_id) values (?, ?, ?, ?, ?, 1)";
        // User 4 is kept with learn status 3 and pass 1, user 6 is kept with 1 and 0, and user 8
        // is deleted. The expected class size of 2 leaves out the deleted learner, which leaves
        // one finished and one passed learner.
        jdbc.update(learner, shift, 4, 0, 3, 1);
        jdbc.update(learner, shift, 6, 0, 1, 0);
        jdbc.update(learner, shift, 8, 1, 3, 1);
        // The body names the requesting user, a creator list holding user 5, and a time window
        // that covers the shift's creation time.
        String reply = export("selectOpenShift", JSON.parseObject("{\"user\":{\"id\":1,\"groupId\":1},\"createrList\":[5],"
                + "\"startTime\":\"2001-03-05 00:00:00\",\"endTime\":\"2001-03-05 23:59:59\"}"));
        // Other shifts may fall in the same window, so the row is picked by this test's shift
        // name. If it is absent, the whole reply becomes the failure message.
        JSONObject row = JSON.parseArray(reply).stream().map(JSONObject.class::cast).filter(r -> name.equals(r.getString("shiftName")))
                .findFirst().orElseThrow(() -> new AssertionError(reply));
        assertEquals(name, row.getString("projectName"));
        assertEquals(2, row.getIntValue("classNum"));
        assertEquals(1, row.getIntValue("finishCount"));
        assertEquals(1, row.getIntValue("passNum"));
        // The creator and organisation names come from the seeded user 5 and that user's
        // department.
        assertEquals("Ella Clerk", row.getString("creatorName"));
        assertEquals("East Shop 1", row.getString("organizeName"));
    }

    @Test
    void jobCertificationTaskRows() {
        int job = insert("insert into is_training_job_certification (certification_name, enterprise_id, status) values (?, 1, 1)", "export-job-" + System.nanoTime());
        int stageTask = insert("insert into is_training_job_stage_task (job_id, enterprise_id, task_type) values (?, 1, 1)", job);
        String task = "insert into is_training_job_user_task (job_id, user_id, stage_task_id, task_status, enterprise_id, task_type) values (?, ?, ?, ?, 1, 1)";
        // Users 5 and 6 have tasks with status 2 and user 4 has one with status 1, so taskStatus=2
        // must return exactly users 5 and 6. Comparing sets ignores the row order.
        jdbc.update(task, job, 5, stageTask, 2);
        jdbc.update(task, job, 6, stageTask, 2);
        jdbc.update(task, job, 4, stageTask, 1);
        String reply = export("getJobUserTaskList?taskStatus=2&stageTaskId=" + stageTask, JSON.parseObject("{\"id\":1,\"groupId\":1}"));
        JSONArray rows = JSON.parseArray(reply);
        assertEquals(Set.of(5, 6), rows.stream().map(r -> ((JSONObject) r).getInteger("userId")).collect(Collectors.toSet()), reply);
    }

    @Test
    void paperRows() {
        String title = "export-paper-" + System.nanoTime();
        int paper = insert("insert into is_training_paper (title, enterprise_id, paper_state, is_del) values (?, 1, 1, 0)", title);
        // The paper has state 1 and is not deleted, and its title must come back at the top level
        // of the reply.
        assertEquals(title, JSON.parseObject(export("trainingPaperSelectById?paperId=" + paper, null)).getString("title"));
    }

    @Test
    void courseRows() {
        String name = "export-course-" + System.nanoTime();
        int course = insert("insert into is_training_course (status, enterprise_id, course_name, appoint_type) values (1, 1, ?, 0)", name);
        assertEquals(name, JSON.parseObject(export("getCourseById?courseId=" + course, null)).getString("courseName"));
    }

    @Test
    void activityRows() {
        String name = "export-activity-" + System.nanoTime();
        int activity = insert("insert into is_training_activity (enterprise_id, activity_name, activity_status) values (1, ?, 1)", name);
        assertEquals(name, JSON.parseObject(export("getActivityById?activityId=" + activity, null)).getString("activityName"));
    }

    @Test
    void workTaskRowsGoToNoUserWhoManagesNothingOfTheProject() {
        String name = "export-work-" + System.nanoTime();
        // The helper returns a shift id, and the work task is found through that shift's schedule
        // row.
        int shift = shiftOfAWorkTaskProject(name);
        int task = jdbc.queryForObject("select task_id from is_training_task_schedule where shift_id = ?", Integer.class, shift);
        // The same task is requested as ADMIN and as CLERK, both in group 1. ADMIN gets one row,
        // while CLERK, who manages nothing of the project, gets an empty array.
        String admin = export("getUserWorkTaskExcel", Map.of("taskId", task, "user", Map.of("id", ADMIN, "groupId", 1)));
        assertEquals(1, JSON.parseArray(admin).size(), admin);
        assertEquals("[]", export("getUserWorkTaskExcel", Map.of("taskId", task, "user", Map.of("id", CLERK, "groupId", 1))));
    }
}
