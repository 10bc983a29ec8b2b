/*
 * Checks through the HTTP API that learners of a deleted shift drop out of the student report. The
 * test creates a project, a shift under it and two learners (users 3 and 4), then deletes the
 * shift. It then reads the report twice, once paged and once through the export endpoint.
 */
package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** The student report lists the learners of shifts that still exist (a deleted shift keeps its learners' rows). */
class StudentReportSqlTest extends JobTestSupport {

    @Test
    void learnersOfADeletedShiftLeaveTheReport() {
        // The nanoTime suffix gives each run its own project name.
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", "srs-" + System.nanoTime(), "projectType", 1))
                .getIntValue("data");
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", "srs-shift", "groupName", "g", "status", 2)).getIntValue("data");
        // Learners 3 and 4 are enrolled in one call as a comma-separated userId list, with every
        // parameter in the query string and no body.
        call(ADMIN, HttpMethod.POST, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&operate=1"
                + "&executorId=" + ADMIN + "&shiftId=" + shift + "&userId=3,4", null);
        get(ADMIN, "/training/trainingLearnShift/deleteTrainingLearnShift?trainingLearnShiftId=" + shift);

        HttpHeaders admin = new HttpHeaders();
        admin.set("Ovo-Authorization", String.valueOf(ADMIN));
        // The paged report is only checked to reply with a JSON body that opens with a data key,
        // so its query must run without failing.
        assertThat(rest.exchange("/training/shiftExecl/selectStudentReportByPage", HttpMethod.POST,
                new HttpEntity<>(Map.of("pageNumber", 1, "pageSize", 10), admin), String.class).getBody()).startsWith("{\"data\"");
        // The export endpoint replies with a bare JSON array of rows, and the caller is named in
        // the body as a user id and group rather than in a header.
        String all = rest.postForObject("/training/export/feign/selectStudentReport", Map.of("user", Map.of("id", ADMIN, "groupId", 1)),
                String.class);
        // None of the exported rows may carry the deleted shift's id.
        assertThat(JSON.parseArray(all, JSONObject.class)).extracting(row -> row.getInteger("shiftId")).doesNotContain(shift);
    }
}
