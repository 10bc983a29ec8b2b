/*
 * Tests the learner app's project endpoints on rows seeded with Rows.insert. It covers listing
 * shifts and tasks, signing in by a scan code, starting a task by a click, reading one's
 * attendance record and counting audits. Requests go through post as CLERK or ADMIN, except the
 * scan, which calls the server directly to set the learner's header by hand.
 */
package com.teldatro.training.learn;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

class AppTrainingLearnProjectJobsTest extends JobTestSupport {

    @Test
    void aLearnerListsTheShiftOpensItsTasksAndSignsInByTheCode() {
        // The schedule and its sign window both run from one hour before now to one hour after
        // (±3,600,000 ms), so the sign-in falls inside both.
        Date now = new Date();
        int project = Rows.insert(jdbc, "is_training_learn_project", "project_name", "app-sign", "enterprise_id", 1, "is_through", 0);
        int shift = Rows.insert(jdbc, "is_training_learn_shift", "project_id", project, "enterprise_id", 1, "status", 2,
                "shift_name", "sign-shift", "start_time", now);
        int task = Rows.insert(jdbc, "is_training_project_task", "project_id", project, "task_type", 3);
        int schedule = Rows.insert(jdbc, "is_training_task_schedule", "project_id", project, "shift_id", shift, "task_id", task, "task_type", 3,
                "start_time", new Date(now.getTime() - 3600_000), "end_time", new Date(now.getTime() + 3600_000),
                "sign_start", new Date(now.getTime() - 3600_000), "sign_starts", new Date(now.getTime() + 3600_000));
        Rows.insert(jdbc, "is_training_learn_user", "shift_id", shift, "user_id", CLERK, "is_delete", 0, "learn_status", 1);
        int taskUser = Rows.insert(jdbc, "is_training_learn_task_user", "project_task_schedule_id", schedule, "user_id", CLERK,
                "shift_id", shift, "task_status", 0);

        // Both checks search the raw JSON text for the id, so they hold wherever in the reply the
        // shift or the schedule appears.
        String shifts = post(CLERK, "/training/app/learn/selectMyProject?status=2&pageNumber=1&pageSize=50", null).toJSONString();
        assertThat(shifts).contains("\"shiftId\":" + shift);
        String tasks = post(CLERK, "/training/app/learn/selectTaskByShiftId?shiftId=" + shift + "&versions=1&pageNumber=1", null).toJSONString();
        assertThat(tasks).contains("\"scheduleId\":" + schedule);

        // The code is issued by ADMIN acting as manager and then scanned by the learner.
        String code = post(ADMIN, "/training/app/learn/getManagerScanCode?scheduleId=" + schedule, null).getJSONObject("data").getString("codeStr");
        HttpHeaders learner = new HttpHeaders();
        // The header carries the clerk's id, and the code goes in as a URI template variable so
        // that RestTemplate encodes it in the query string.
        learner.set("Ovo-Authorization", String.valueOf(CLERK));
        rest.exchange("/training/app/learn/scanCode?codeStr={code}", HttpMethod.POST, new HttpEntity<>(learner), String.class, code);
        // A start_time on the learner's task row is the sign-in that the scan must record.
        assertThat(jdbc.queryForObject("select start_time from is_training_learn_task_user where id=?", Date.class, taskUser)).isNotNull();
    }

    @Test
    void clickingATaskStartsItAndTheLearner() {
        int project = Rows.insert(jdbc, "is_training_learn_project", "project_name", "app-click", "enterprise_id", 1, "is_through", 0);
        int shift = Rows.insert(jdbc, "is_training_learn_shift", "project_id", project, "enterprise_id", 1, "status", 2);
        int task = Rows.insert(jdbc, "is_training_project_task", "project_id", project, "task_type", 1);
        int schedule = Rows.insert(jdbc, "is_training_task_schedule", "shift_id", shift, "task_id", task, "task_type", 1);
        int learner = Rows.insert(jdbc, "is_training_learn_user", "shift_id", shift, "user_id", CLERK, "is_delete", 0, "learn_status", 1);
        int taskUser = Rows.insert(jdbc, "is_training_learn_task_user", "project_task_schedule_id", schedule, "user_id", CLERK,
                "shift_id", shift, "task_status", 0);
        // The reply's data is the schedule linking the shift and the task. The click must move the
        // task row to status 1 with a start time and the learner from learn_status 1 to 2.
        JSONObject reply = post(CLERK, "/training/app/learn/clickTask?shiftId=" + shift + "&taskId=" + task, null);
        assertThat(reply.getIntValue("data")).isEqualTo(schedule);
        Map<String, Object> row = jdbc.queryForMap("select * from is_training_learn_task_user where id=?", taskUser);
        assertThat(row.get("task_status")).isEqualTo(1);
        assertThat(row.get("start_time")).isNotNull();
        assertThat(jdbc.queryForObject("select learn_status from is_training_learn_user where id=?", Integer.class, learner)).isEqualTo(2);
    }

    @Test
    void myAttendanceRecordTellsALateSignIn() {
        // The task row is marked late with if_late 1 and late_time 5, and the test expects
        // signStartStatus 1 back along with a non-empty code.
        int schedule = Rows.insert(jdbc, "is_training_task_schedule", "task_type", 3, "sign_start", new Date(), "sign_starts", new Date());
        Rows.insert(jdbc, "is_training_learn_task_user", "project_task_schedule_id", schedule, "user_id", CLERK, "start_time", new Date(),
                "if_late", 1, "late_time", 5);
        JSONObject data = post(CLERK, "/training/app/learn/getMyAttendRecord?scheduleId=" + schedule, null).getJSONObject("data");
        assertThat(data.getIntValue("scheduleId")).isEqualTo(schedule);
        assertThat(data.getIntValue("signStartStatus")).isEqualTo(1);
        assertThat(data.getString("codeStr")).isNotEmpty();
    }

    @Test
    void auditCountsOnlySignedInAttendees() {
        // Of the three attendees, user 3 signed in and was audited, user 4 signed in only, and
        // user 6 never signed in. The expected counts are therefore 1 audited and 1 not audited,
        // with user 6 counted in neither.
        int schedule = Rows.insert(jdbc, "is_training_task_schedule", "task_type", 3);
        Rows.insert(jdbc, "is_training_learn_task_user", "project_task_schedule_id", schedule, "user_id", 3, "start_time", new Date(),
                "audit_id", 1, "audit_time", new Date());
        Rows.insert(jdbc, "is_training_learn_task_user", "project_task_schedule_id", schedule, "user_id", 4, "start_time", new Date());
        Rows.insert(jdbc, "is_training_learn_task_user", "project_task_schedule_id", schedule, "user_id", 6);
        JSONObject data = post(ADMIN, "/training/app/learn/getAuditNum?scheduleId=" + schedule, null).getJSONObject("data");
        assertThat(data.getIntValue("auditNum")).isEqualTo(1);
        assertThat(data.getIntValue("notAuditNum")).isEqualTo(1);
    }
}
