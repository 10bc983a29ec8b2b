/*
 * Builds learning projects, shifts, tasks and learners through admin endpoints and checks rows and
 * replies that depend on unset columns. project merges name/value pairs into a base body and saves
 * it, or updates when an id is among them; shift adds a shift with group g; task adds a task of
 * type 3, or 4 when the schedule names a work. learners adds comma-separated user ids to a shift,
 * and release publishes a shift. Tests call them in the order project, task, shift, learners,
 * release.
 */
package com.teldatro.training.defaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Learning projects, shifts and learners made through the endpoints rely on schema.sql's defaults: project status 1,
 * is_set_end 0, is_through 0, study_type 1; shift status 0, supplemen_name ''; learner learn_status 0; shift record
 * is_last 1.
 */
class LearnProjectDefaultsTest extends JobTestSupport {

    /**
     * fields come in name, value pairs; for example ("isSetEnd", 1, "reviewType", 1) adds two
     * entries, and passing "id" makes the save update that project.
     */
    private int project(String name, Object... fields) {
        Map<String, Object> body = new HashMap<>(Map.of("projectName", name, "projectType", 1));
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        return post(ADMIN, "/training/learn/saveLearnProject", body).getIntValue("data");
    }

    private int shift(int project, String name) {
        // Group g is joined to the shift name as name-g, which the report test searches for.
        return post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "shiftName", name,
                "groupName", "g", "enterpriseId", 1, "shiftManager", "2")).getIntValue("data");
    }

    private void task(int project, Map<String, Object> schedule) {
        // taskType 4 when the schedule carries a workId, otherwise 3; the single schedule becomes
        // the task's only schedule entry.
        post(ADMIN, "/training/learn/saveProjectTask", Map.of("projectId", project, "taskType", schedule.containsKey("workId") ? 4 : 3,
                "scheduleList", List.of(schedule)));
    }

    /**
     * users is a comma-separated id list, so "5,6" adds two learners in one call.
     */
    private void learners(int shift, String users) {
        get(ADMIN, "/training/trainingLearnUser/addTrainingLearnUser?userId=" + users + "&shiftId=" + shift
                + "&enterpriseId=1&executorId=1&operate=1");
    }

    private String release(int project, int shift) {
        // Every parameter goes in the query string and the body is null; only the result string is
        // returned, for callers to compare with ok.
        return post(ADMIN, "/training/trainingLearnShift/releaseTrainingLearnShift?status=2&isOnlineNow=1&isNotimeLimit=1&shiftId=" + shift
                + "&projectId=" + project, null).getString("result");
    }

    @Test
    void finishingANewProjectStampsItsFinisher() {
        // A fresh project, so finishing works from its default status.
        int project = project("lpd-finish");
        post(ADMIN, "/training/learn/saveFinishProject", Map.of("id", project));
        Map<String, Object> row = jdbc.queryForMap("select status, finisher from is_training_learn_project where id = ?", project);
        // Finishing sets status 2 and records the calling user as finisher.
        assertThat(row.get("status")).isEqualTo(2);
        assertThat(row.get("finisher")).isEqualTo(ADMIN);
    }

    @Test
    void detailOfANewProject() {
        int project = project("lpd-detail");
        // data is an array; its first element is the project.
        JSONObject detail = post(ADMIN, "/training/learn/selectLearnProject", Map.of("id", project)).getJSONArray("data").getJSONObject(0);
        assertThat(detail.getString("projectName")).isEqualTo("lpd-detail");
    }

    @Test
    void tasksOfAShiftOfANewProject() {
        int project = project("lpd-tasks");
        task(project, Map.of("taskActName", "lpd-offline"));
        int shift = shift(project, "lpd-tasks");
        // The offline task added before the shift existed must still appear among the shift's
        // tasks.
        JSONObject tasks = post(ADMIN, "/training/learn/selectShiftTask", Map.of("projectId", project,
                "scheduleList", List.of(Map.of("shiftId", shift)))).getJSONObject("data");
        assertThat(tasks.getJSONArray("taskList")).hasSize(1);
    }

    @Test
    void learnersJoinAShiftNotYetReleased() {
        int shift = shift(project("lpd-join"), "lpd-join");
        learners(shift, "5,6");
        // Ordered by user_id so the two rows compare in order, without any release.
        assertThat(jdbc.queryForList("select user_id from is_training_learn_user where shift_id = ? order by user_id", Integer.class, shift))
                .containsExactly(5, 6);
    }

    @Test
    void releasingAShiftStartsItsLearners() {
        int project = project("lpd-release");
        task(project, Map.of("taskActName", "lpd-offline"));
        int shift = shift(project, "lpd-release");
        learners(shift, "5");
        assertThat(release(project, shift)).isEqualTo("ok");
        // learn_status moves from its default 0 to 1 once the shift is released.
        assertThat(jdbc.queryForObject("select learn_status from is_training_learn_user where shift_id = ?", Integer.class, shift)).isEqualTo(1);
    }

    @Test
    void reportFindsLearnersByShiftAndGroupName() {
        // nanoTime keeps the shift name unique so the report returns only this learner.
        String name = "lpdrep" + System.nanoTime();
        learners(shift(project("lpd-report"), name), "5");
        // shiftName is searched as shift name plus group, name-g, within a created-time window
        // wide enough for any run.
        List<Integer> users = post(ADMIN, "/training/learn/studentReport", Map.of("shiftName", name + "-g", "pageNumber", 1, "pageSize", 10,
                "shiftStartCreateTime", "2020-01-01 00:00:00", "shiftEndCreateTime", "2099-01-01 00:00:00")).getJSONObject("data")
                .getJSONArray("content").stream().map(r -> ((JSONObject) r).getInteger("userId")).toList();
        assertThat(users).containsExactly(5);
    }

    @Test
    void droppingTheEndReviewClosesTheShiftsWaitingForIt() {
        // A project with an end review set; finishing the shift leaves it waiting for that review.
        int project = project("lpd-end", "isSetEnd", 1, "reviewType", 1);
        int shift = shift(project, "lpd-end");
        post(ADMIN, "/training/learn/saveFinishShift", Map.of("id", shift));
        // Saving again with the id and isSetEnd 0 drops the review; the shift's latest record
        // (is_last 1) must then hold status 3.
        project("lpd-end", "id", project, "isSetEnd", 0);
        assertThat(jdbc.queryForList("select status from is_training_learn_shift_record where shift_id = ? and is_last = 1", Integer.class,
                shift)).containsExactly(3);
    }

    @Test
    void reviewingAProjectWorkMarksTheLearnersTask() {
        int project = project("lpd-work");
        // A work marked out of 100 with a pass score of 60 that goes to a reviewer.
        int work = post(ADMIN, "/training/work/insertWork", Map.of("workName", "lpd-work", "passType", 2, "fullScore", 100,
                "passScore", 60, "reviewType", 1)).getIntValue("data");
        task(project, Map.of("taskActName", "lpd-work", "workId", work));
        int shift = shift(project, "lpd-work");
        learners(shift, "5");
        release(project, shift);
        // Release wrote one schedule row for the shift; its id and work id tie the answer to the
        // project task.
        Map<String, Object> schedule = jdbc.queryForMap("select id, work_id from is_training_task_schedule where shift_id = ?", shift);
        // sourceType 3 with the shift and task ids binds the handed-in answer to this project
        // task.
        post(CLERK, "/training/work/saveUserAnswer", Map.of("workId", schedule.get("work_id"), "status", 1, "answer", "lpd",
                "sourceType", 3, "sourceProjectId", project, "sourceShiftId", shift, "sourceTaskId", schedule.get("id")));
        int answer = jdbc.queryForObject("select id from is_training_work_user_answer where source_shift_id = ?", Integer.class, shift);
        // User 2, the shiftManager given to the shift, reviews with 80, above the pass score of
        // 60.
        assertThat(post(2, "/training/workReviewer/workReview?score=80&comment=ok&userAnswerId=" + answer, null).getString("result"))
                .isEqualTo("ok");
        // task_status 4 is expected once the passing review lands on the learner's task.
        assertThat(jdbc.queryForObject("select task_status from is_training_learn_task_user where shift_id = ?", Integer.class, shift))
                .isEqualTo(4);
    }
}
