/*
 * Creates a job with postId 3 and adds one taskType 5 task to its first stage. It then searches
 * that task's learners with userName E006, expecting exactly user 6.
 */
package com.teldatro.training.standins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.teldatro.training.JobTestSupport;

/** Searches that the program hands to the organize service's users. */
class OrganizeSearchJobsTest extends JobTestSupport {

    /** The job's first stage, with its tasks. */
    private JSONObject stages(int job) {
        // Each call re-reads the job, so it sees tasks inserted since the last call.
        return post(ADMIN, "/training/jobCertification/selectJobStages", Map.of("id", job)).getJSONObject("data")
                .getJSONArray("jobStageList").getJSONObject(0);
    }

    @Test
    void jobLearnersFoundByEmployeeNumber() {
        int job = post(ADMIN, "/training/jobCertification/insertJobCertification",
                Map.of("certificationName", "search " + System.nanoTime(), "postId", 3)).getIntValue("data");
        int stage = stages(job).getIntValue("id");
        post(ADMIN, "/training/jobCertification/insertJobStageTask", List.of(Map.of("jobId", job, "stageId", stage, "taskType", 5, "taskName", "sign")));
        // The insert's answer is not read; the task id comes from a second read of the stage.
        int stageTask = stages(job).getJSONArray("jobStageTaskList").getJSONObject(0).getIntValue("id");
        JSONArray rows = post(ADMIN, "/training/jobCertification/selectJobUserTaskByPage?pageNumber=1&pageSize=10&userName=E006&stageTaskId="
                + stageTask, null).getJSONObject("data").getJSONArray("content");
        // A missing content array becomes an empty list, so the assertion reports the mismatch
        // instead of failing on null.
        assertEquals(List.of(6), rows == null ? List.of() : rows.stream().map(r -> ((JSONObject) r).getInteger("userId")).toList());
    }
}
