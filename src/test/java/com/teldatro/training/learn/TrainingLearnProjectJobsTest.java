/*
 * Tests learning project endpoints. It covers saving a project with leaders, spreading a task
 * rate, shift lists and review counts, a learner's paper attempts and the work task export. It
 * also covers what a project manager or a user with no manager row may see. Some tests build data
 * through the program's own save endpoints as ADMIN, and others insert rows with Rows.insert;
 * names with nanoTime keep repeated runs apart. The visibility tests first show that ADMIN sees
 * the learner, then require empty lists for CLERK or user 6.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

class TrainingLearnProjectJobsTest extends JobTestSupport {

    @Test
    void learningProjectSaveRecordsItsLeaders() {
        // leaderList entries become is_training_learn_manager rows with manager_type 1, while
        // enterprise and creater come from the caller, not the body.
        int id = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", "lp-save", "projectType", 1,
                "leaderList", List.of(Map.of("id", 2)))).getIntValue("data");
        Map<String, Object> project = jdbc.queryForMap("select * from is_training_learn_project where id=?", id);
        assertThat(project.get("enterprise_id")).isEqualTo(1);
        assertThat(project.get("creater")).isEqualTo(ADMIN);
        assertThat(jdbc.queryForList("select user_id from is_training_learn_manager where project_id=? and manager_type=1",
                Integer.class, id)).containsExactly(2);
    }

    @Test
    void taskRateSpreadsToSchedulesExceptOfFinishedShifts() {
        int project = Rows.insert(jdbc, "is_training_learn_project", "project_name", "lp-rate", "enterprise_id", 1);
        int task = Rows.insert(jdbc, "is_training_project_task", "project_id", project, "task_name", "lp-rate-task");
        // A finished shift (status 4) and an open one (status 1) of the same project.
        int done = Rows.insert(jdbc, "is_training_learn_shift", "project_id", project, "enterprise_id", 1, "status", 4);
        int open = Rows.insert(jdbc, "is_training_learn_shift", "project_id", project, "enterprise_id", 1, "status", 1);
        // Three schedules of one task, each at rate 10: in the finished shift, in the open shift,
        // and bound to the project with no shift.
        int doneSchedule = Rows.insert(jdbc, "is_training_task_schedule", "task_id", task, "shift_id", done, "task_rate", 10);
        int openSchedule = Rows.insert(jdbc, "is_training_task_schedule", "task_id", task, "shift_id", open, "task_rate", 10);
        int projectSchedule = Rows.insert(jdbc, "is_training_task_schedule", "task_id", task, "project_id", project, "task_rate", 10);
        // Setting the task's rate to 30 must change the open shift's and the project's schedules
        // and leave the finished shift's at 10.
        post(ADMIN, "/training/learn/saveTaskRate", List.of(Map.of("taskId", task, "taskRate", 30)));
        String rate = "select task_rate from is_training_task_schedule where id=?";
        // isEqualByComparingTo ignores decimal scale, so a stored 10.00 still equals 10.
        assertThat(jdbc.queryForObject(rate, BigDecimal.class, doneSchedule)).isEqualByComparingTo("10");
        assertThat(jdbc.queryForObject(rate, BigDecimal.class, openSchedule)).isEqualByComparingTo("30");
        assertThat(jdbc.queryForObject(rate, BigDecimal.class, projectSchedule)).isEqualByComparingTo("30");
    }

    @Test
    void shiftNamesOfAProjectNewestFirst() {
        int project = Rows.insert(jdbc, "is_training_learn_project", "project_name", "lp-names", "enterprise_id", 1);
        int first = Rows.insert(jdbc, "is_training_learn_shift", "project_id", project, "enterprise_id", 1, "shift_name", "s-1", "status", 1);
        int second = Rows.insert(jdbc, "is_training_learn_shift", "project_id", project, "enterprise_id", 1, "shift_name", "s-2", "status", 1);
        // Ids of the listed shifts in the order given.
        List<Integer> ids = post(ADMIN, "/training/learn/selectShiftName", Map.of("projectId", project)).getJSONArray("data")
                .stream().map(s -> ((JSONObject) s).getInteger("id")).toList();
        // The shift inserted second is listed first.
        assertThat(ids).containsExactly(second, first);
    }

    @Test
    void shiftReviewRecordCountsOfTheReviewer() {
        // Counts are read before and after, since earlier tests may leave records for reviewer 8.
        JSONObject before = post(8, "/training/learn/selectShiftReviewRecordNumber", null).getJSONObject("data");
        int reviewing = Rows.insert(jdbc, "is_training_learn_shift_record", "enterprise_id", 1, "status", 1);
        int reviewed = Rows.insert(jdbc, "is_training_learn_shift_record", "enterprise_id", 1, "status", 2);
        // This third record has no reviewer row, so neither count may grow by it.
        Rows.insert(jdbc, "is_training_learn_shift_record", "enterprise_id", 1, "status", 1);
        Rows.insert(jdbc, "is_training_learn_shift_reviewer", "record_id", reviewing, "user_id", 8);
        Rows.insert(jdbc, "is_training_learn_shift_reviewer", "record_id", reviewed, "user_id", 8);
        JSONObject data = post(8, "/training/learn/selectShiftReviewRecordNumber", null).getJSONObject("data");
        assertThat(data.getIntValue("reviewingCount")).isEqualTo(before.getIntValue("reviewingCount") + 1);
        assertThat(data.getIntValue("reviewedCount")).isEqualTo(before.getIntValue("reviewedCount") + 1);
    }

    @Test
    void learnerPaperDetailListsSubmittedAttemptsInOrder() {
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "lp-detail", "enterprise_id", 1);
        long now = System.currentTimeMillis();
        // Three attempts of user 6: score 90 submitted now, 40 submitted an hour earlier, and 0
        // never submitted.
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", 6, "source_type", 5, "score", 90,
                "submit_time", new java.util.Date(now), "update_time", new java.util.Date(now - 90_000));
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", 6, "source_type", 5, "score", 40,
                "submit_time", new java.util.Date(now - 3600_000));
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", 6, "source_type", 5, "score", 0);
        List<Integer> scores = post(ADMIN, "/training/learn/selectUserPaperDetail", Map.of("userId", 6, "trainingPaperId", paper))
                .getJSONArray("data").stream().map(v -> ((JSONObject) v).getInteger("score")).toList();
        // The attempt without a submit_time is left out, and the others come by submit time,
        // oldest first: 40 then 90.
        assertThat(scores).containsExactly(40, 90);
    }

    @Test
    void workTaskExcelOfAWorkWithoutAnEndTimeIsAFile() {
        String name = "lp-work-" + System.nanoTime();
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", name, "projectType", 1)).getIntValue("data");
        // The work starts an hour ago and has no end time.
        post(ADMIN, "/training/learn/saveProjectTask", Map.of("projectId", project, "taskType", 4, "scheduleList", List.of(Map.of(
                "taskActName", name, "trainingWorkVo", Map.of("workName", name, "passType", 1, "reviewType", 1,
                        "startTime", System.currentTimeMillis() - 3600_000L)))));
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", name, "groupName", "g", "status", 2, "startTime", System.currentTimeMillis())).getIntValue("data");
        post(ADMIN, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&operate=1&executorId=1"
                + "&shiftId=" + shift + "&userId=" + CLERK, null);
        int task = jdbc.queryForObject("select task_id from is_training_task_schedule where shift_id = ?", Integer.class, shift);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        // Read as raw bytes so that a binary workbook reaches the check unchanged.
        byte[] reply = rest.exchange("/training/learn/selectUserWorkTaskByExecl?taskName=w&taskId=" + task, HttpMethod.GET,
                new HttpEntity<>(headers), byte[].class).getBody();
        // an .xls workbook starts with the OLE2 signature; a failed export answers EXCEPTION
        assertThat(HexFormat.of().formatHex(reply, 0, 4)).as(new String(reply, StandardCharsets.UTF_8)).isEqualTo("d0cf11e0");
    }

    @Test
    void aProjectManagerWhoCreatedNoShiftSeesNoWorkTaskRows() {
        String name = "lp-scope-" + System.nanoTime();
        // CLERK is the project's manager, but the shift was created by ADMIN.
        int shift = shiftOfAWorkTaskProject(name, CLERK);
        int task = jdbc.queryForObject("select task_id from is_training_task_schedule where shift_id = ?", Integer.class, shift);
        Map<String, Object> query = Map.of("taskId", task, "pageSize", 10, "pageNumber", 1);
        // ADMIN sees learner 3's work task row.
        assertThat(post(ADMIN, "/training/learn/selectUserWorkTaskByPage", query).getJSONObject("data").getJSONArray("content")).hasSize(1);
        // the project manager may see only the shifts they created, and they created none
        assertThat(post(CLERK, "/training/learn/selectUserWorkTaskByPage", query).getJSONObject("data").getJSONArray("content")).isEmpty();
    }

    @Test
    void learnerListShowsALearnerWhoseAssessedTaskHasNoScore() {
        // A project with studyType 2 and passRate 60.
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", "lp-noscore-" + System.nanoTime(),
                "projectType", 1, "studyType", 2, "passRate", 60)).getIntValue("data");
        long now = System.currentTimeMillis();
        // One assessed task (isScore 1, full score 100, pass mark 60), open for the next hour.
        post(ADMIN, "/training/learn/saveProjectTask", Map.of("projectId", project, "taskType", 3, "scheduleList", List.of(Map.of(
                "taskActName", "lp-noscore", "fullScore", 100, "qualifiedScore", 60, "isScore", 1, "taskRate", 100,
                "startTime", now, "endTime", now + 3600000, "signStart", now, "signStarts", now))));
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", "lp-noscore", "groupName", "g", "status", 2, "startTime", now)).getIntValue("data");
        post(ADMIN, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&operate=1&executorId=1"
                + "&shiftId=" + shift + "&userId=5", null);
        int schedule = jdbc.queryForObject("select id from is_training_task_schedule where shift_id=?", Integer.class, shift);
        // saveAudit records learner 5 on the schedule with no score; the learner must still appear
        // in the list.
        post(ADMIN, "/training/app/learn/saveAudit", Map.of("scheduleId", schedule, "userId", 5));
        JSONObject page = post(ADMIN, "/training/learn/selectUserTaskByPage", Map.of("projectId", project, "pageSize", 10, "pageNumber", 1))
                .getJSONObject("data");
        assertThat(page.getJSONArray("content").getJSONObject(0).getIntValue("userId")).isEqualTo(5);
    }

    @Test
    void aUserWhoManagesNoShiftOfTheProjectSeesNoLearners() {
        String name = "lp-none-" + System.nanoTime();
        // A project with no managers; ADMIN creates its shift and enrols learner 3.
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", name, "projectType", 1)).getIntValue("data");
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", name, "groupName", "g", "status", 2, "startTime", System.currentTimeMillis())).getIntValue("data");
        post(ADMIN, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&operate=1&executorId=1"
                + "&shiftId=" + shift + "&userId=3", null);
        Map<String, Object> query = Map.of("projectId", project, "pageSize", 10, "pageNumber", 1);
        assertThat(post(ADMIN, "/training/learn/selectUserTaskByPage", query).getJSONObject("data").getJSONArray("content")).hasSize(1);
        // ADMIN sees learner 3, while CLERK, holding no manager row of the project, sees none.
        assertThat(post(CLERK, "/training/learn/selectUserTaskByPage", query).getJSONObject("data").getJSONArray("content")).isEmpty();
    }

    @Test
    void aUserWhoManagesNoShiftOfTheProjectSeesNoShiftInItsViews() {
        String name = "lp-views-" + System.nanoTime();
        // User 6 is named project manager, and ADMIN creates the shift.
        int shift = shiftOfAWorkTaskProject(name, 6);
        int project = jdbc.queryForObject("select project_id from is_training_learn_shift where id = ?", Integer.class, shift);
        int task = jdbc.queryForObject("select task_id from is_training_task_schedule where shift_id = ?", Integer.class, shift);
        Map<String, Object> byProject = Map.of("projectId", project, "id", shift);
        Map<String, Object> byTask = Map.of("taskId", task, "pageSize", 10, "pageNumber", 1);
        // Baseline: ADMIN sees learner 3's paper status, total 1, which CLERK must not.
        assertThat(post(ADMIN, "/training/learn/selectUserPaperStatus", byTask).getJSONObject("data").getIntValue("total")).isEqualTo(1);
        // user 5 has no manager row of the project: no shift, learner or task row of it is theirs to see
        assertThat(post(CLERK, "/training/learn/selectShiftName", byProject).getJSONArray("data")).isEmpty();
        assertThat(post(CLERK, "/training/learn/selectShiftGroupName", byProject).getJSONArray("data")).isEmpty();
        assertThat(post(CLERK, "/training/learn/selectTaskAnalysis", byProject).getJSONObject("data")).isEmpty();
        assertThat(post(CLERK, "/training/learn/selectLearnUserStatus", byProject).getJSONObject("data").getIntValue("totalNum")).isZero();
        assertThat(post(CLERK, "/training/learn/selectUserPaperStatus", byTask).getJSONObject("data").getIntValue("total")).isZero();
        // The three task pages take the same byTask query; as(path) names the one that fails.
        for (String path : List.of("selectUserTrainTaskByPage", "selectUserPaperTaskByPage", "selectUserOfflineTaskByPage")) {
            assertThat(post(CLERK, "/training/learn/" + path, byTask).getJSONObject("data").getJSONArray("content")).as(path).isEmpty();
        }
        // user 6, its project manager, created no shift
        for (int user : List.of(CLERK, 6)) {
            // shiftNum is counted per viewer, and neither user created a shift, so both see 0.
            assertThat(post(user, "/training/learn/selectLearnProject", Map.of("id", project)).getJSONArray("data").getJSONObject(0)
                    .getIntValue("shiftNum")).as("user " + user).isZero();
        }
    }
}
