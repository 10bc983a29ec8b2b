/*
 * Checks that assessment and task recounting do not hand a certificate to a learner who has not
 * passed, and that the student count search finds a shift whose name contains a hyphen. The
 * helpers build fixtures through the API in order. project creates a certificate and a
 * certificate-granting project. shift opens a shift in that project and enrols the given users.
 * learner reads the enrolment row back, so tests can assert on pass_status and certificate_id.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProjectAssessFaultsTest extends JobTestSupport {

    /**
     * Inserts a certificate named after the project, looks up its id by name, and saves a project
     * with isGet 1 pointing at it. The name must be unique because queryForObject fails unless
     * exactly one row matches. fields are extra key/value pairs that override the defaults; an odd
     * count throws on the missing value.
     */
    private int project(String name, Object... fields) {
        post(ADMIN, "/training/certificate/insertCertificate", Map.of("certificateName", name, "fixedId", "PA", "randomNum", 4, "isAlways", 1));
        int cert = jdbc.queryForObject("select id from is_training_certificate where certificate_name=?", Integer.class, name);
        Map<String, Object> body = new HashMap<>(Map.of("projectName", name, "projectType", 1, "isGet", 1,
                "certificateId", cert, "certificateName", name));
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        return post(ADMIN, "/training/learn/saveLearnProject", body).getIntValue("data");
    }

    /**
     * Creates a status 2 shift starting now, enrols the comma-separated users and returns the new
     * shift id.
     */
    private int shift(int project, String name, String users) {
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", name, "groupName", "g", "status", 2, "startTime", System.currentTimeMillis())).getIntValue("data");
        post(ADMIN, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&operate=1&executorId=1"
                + "&shiftId=" + shift + "&userId=" + users, null);
        return shift;
    }

    /**
     * Reads the enrolment row of one user in one shift. queryForMap requires exactly one matching
     * row.
     */
    private Map<String, Object> learner(int shift, int user) {
        return jdbc.queryForMap("select id, pass_status, certificate_id from is_training_learn_user where shift_id=? and user_id=?",
                shift, user);
    }

    @Test
    void failedManualAssessmentIssuesNoCertificate() {
        int project = project("paf" + System.nanoTime());
        int shift = shift(project, "paf", "3,4");
        // User 4 is assessed with passStatus 0, so the learner must stay without a certificate
        // even though the project grants one.
        post(ADMIN, "/training/trainingLearnExamine/addTrainingLearnExamine", Map.of("learnUserId", learner(shift, 4).get("id"),
                "userId", 4, "shiftId", shift, "projectId", project, "enterpriseId", 1, "passStatus", 0, "remark", "failed"));
        assertThat(learner(shift, 4).get("certificate_id")).isNull();
    }

    @Test
    void recountAfterDeletingATaskIssuesNoCertificateToAFailedLearner() {
        // studyType 2 and passRate 60 travel through the helper's override pairs into the saved
        // project.
        int project = project("paf" + System.nanoTime(), "studyType", 2, "passRate", 60);
        long now = System.currentTimeMillis();
        // Three scored tasks are saved before the shift exists, with rates 30, 70 and 0. The
        // shift's schedules are then read ordered by task_rate descending, so index 0 is the 70
        // task, 1 the 30 task and 2 the 0 task.
        for (int rate : new int[] {30, 70, 0}) {
            post(ADMIN, "/training/learn/saveProjectTask", Map.of("projectId", project, "taskType", 3, "scheduleList", List.of(Map.of(
                    "taskActName", "c" + rate, "fullScore", 100, "qualifiedScore", 60, "isScore", 1, "taskRate", rate,
                    "startTime", now, "endTime", now + 3600000, "signStart", now, "signStarts", now))));
        }
        int shift = shift(project, "paf", "5");
        List<Map<String, Object>> schedules = jdbc.queryForList(
                "select id, task_id from is_training_task_schedule where shift_id=? order by task_rate desc", shift);
        // User 5 scores 20 on the 30-rate task and 30 on the 70-rate task. Both are below
        // qualifiedScore 60, and any weighting of them stays at or under 30, below passRate 60.
        post(ADMIN, "/training/app/learn/saveAudit", Map.of("scheduleId", schedules.get(1).get("id"), "userId", 5, "score", 20));
        post(ADMIN, "/training/app/learn/saveAudit", Map.of("scheduleId", schedules.get(0).get("id"), "userId", 5, "score", 30));
        // Deleting the 0-rate task by its task_id is the step that triggers the recount under
        // test.
        post(ADMIN, "/training/learn/deleteProjectTask", Map.of("id", schedules.get(2).get("task_id"), "projectId", project));
        Map<String, Object> learner = learner(shift, 5);
        // certificate_id is passed through String.valueOf because List.of rejects null elements,
        // so a null column compares as the text null.
        assertThat(List.of(learner.get("pass_status"), String.valueOf(learner.get("certificate_id")))).containsExactly(0, "null");
    }

    @Test
    void studentCountFindsAShiftByAHyphenatedName() {
        // The hyphen in the name is the case under test for the count search.
        String name = "paf-" + System.nanoTime();
        shift(project(name), name, "6");
        // A total of 1 means the single learner, user 6, of the shift found by its hyphenated name
        // was counted.
        assertThat(post(ADMIN, "/training/learn/count", Map.of("shiftName", name, "shiftStartCreateTime", "2000-01-01 00:00:00",
                "shiftEndCreateTime", "2100-01-01 00:00:00")).getJSONObject("data").getIntValue("total")).isEqualTo(1);
    }
}
