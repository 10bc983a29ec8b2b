/*
 * Tests the job map endpoints: saving a map with its certifications and refusing a repeated name,
 * a learner's own maps, whether a learner has done a map's paper, pushing a certification result
 * out, and a learner's task list of one type. The push test reads back what the
 * StubServerApplication server recorded, at the URL that JobTestSupport registered as stubs.url.
 */
package com.teldatro.training.job;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class TrainingJobMapJobsTest extends JobTestSupport {

    /**
     * The base URL the program is given, so the test can fetch the server's records directly.
     */
    @Value("${stubs.url}")
    private String stubsUrl;

    @Test
    void jobMapSaveLinksCertificationsAndRefusesATakenName() {
        // Two certifications of enterprise 1 inserted directly; the map refers to both by id.
        int first = Rows.insert(jdbc, "is_training_job_certification", "certification_name", "jm-c1", "enterprise_id", 1);
        int second = Rows.insert(jdbc, "is_training_job_certification", "certification_name", "jm-c2", "enterprise_id", 1);
        String name = "jm-" + System.nanoTime();
        Map<String, Object> map = Map.of("mapName", name, "state", 1,
                "trainingJobCertifications", List.of(Map.of("id", first), Map.of("id", second)));
        assertThat(post(ADMIN, "/training/jobMap/saveTrainingMap", map).getString("result")).isEqualTo("ok");
        int id = jdbc.queryForObject("select id from is_training_job_map where map_name=? and enterprise_id=1", Integer.class, name);
        // One link row per certification, read in id order.
        assertThat(jdbc.queryForList("select certification_id from is_training_job_map_and_certification where map_id=? order by certification_id",
                Integer.class, id)).containsExactly(first, second);
        // Saving the same body again is refused because the name is taken.
        assertThat(post(ADMIN, "/training/jobMap/saveTrainingMap", map).getString("result")).isEqualTo("NAME_EXISTING");
    }

    /** A learner's own maps (those holding a certification of the learner's post) count their certifications. */
    @Test
    void learnersMapCountsItsCertifications() {
        String name = "jm-own-" + System.nanoTime();
        // The certification id comes back in data and becomes the map's single certification, so
        // jobNumber must be 1.
        int job = post(ADMIN, "/training/jobCertification/insertJobCertification", Map.of("certificationName", name, "postId", 3, "status", 1,
                "isGet", 0, "examineType", 1)).getIntValue("data");
        post(ADMIN, "/training/jobMap/saveTrainingMap", Map.of("mapName", name, "state", 1, "trainingJobCertifications", List.of(Map.of("id", job))));
        assertThat(post(CLERK, "/training/jobMap/getMapsByUser", null).getJSONArray("data").stream().map(m -> (JSONObject) m)
                .filter(m -> name.equals(m.getString("mapName"))).findFirst().get().getIntValue("jobNumber")).isEqualTo(1);
    }

    @Test
    void learnerSeesWhetherAPaperOfTheMapIsDone() {
        // exam_id is a fixed value that the endpoint must echo as examId.
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "jm-paper", "enterprise_id", 1, "exam_id", 880902);
        String path = "/training/jobMap/selectPaperCountById?id=" + paper;
        // User 6 has no attempt yet, so paperCount is 0; the row with a submit_time inserted next
        // raises it to 1.
        assertThat(post(6, path, null).getJSONObject("data").getIntValue("paperCount")).isZero();
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", 6, "submit_time", new java.util.Date());
        assertThat(post(6, path, null).getJSONObject("data").getIntValue("paperCount")).isEqualTo(1);
        assertThat(post(6, path, null).getJSONObject("data").getIntValue("examId")).isEqualTo(880902);
    }

    @Test
    void certificationResultIsPushedToThe85System() {
        // The call names user 5 and the map jm-85-map. The records must then contain U85-0005 and
        // JM-85-MAP, which is mapName upper-cased.
        post(ADMIN, "/training/jobMap/push85Certification?userId=5&postName=clerk&mapName=jm-85-map&isPass=1&passTime=2024-05-01", null);
        String records = rest.getForObject(stubsUrl + "/stubs/records/85", String.class);
        assertThat(records).contains("U85-0005").contains("JM-85-MAP");
    }

    /** A list of one task type counts that type only; haveTask still tells whether the learner has any task. */
    @Test
    void taskListOfOneTypeCountsOnlyThatType() {
        String name = "jm-tasks-" + System.nanoTime();
        // User 4 gets a training through a direct is_training_user row, and below a started shift
        // of a project, so it has tasks of more than one type.
        post(ADMIN, "/training/training/saveTraining?title=" + name, null);
        insert("insert into is_training_user (training_id, user_id) values (?, 4)",
                jdbc.queryForObject("select id from is_training where title = ?", Integer.class, name));
        int project = post(ADMIN, "/training/learn/saveLearnProject", Map.of("projectName", name, "projectType", 1)).getIntValue("data");
        int shift = post(ADMIN, "/training/trainingLearnShift/addTrainingLearnShift", Map.of("projectId", project, "enterpriseId", 1,
                "shiftName", name, "groupName", "g", "status", 2, "startTime", System.currentTimeMillis())).getIntValue("data");
        post(ADMIN, "/training/trainingLearnUser/addTrainingLearnUser?learnStatus=0&passStatus=0&enterpriseId=1&operate=1&executorId=1"
                + "&shiftId=" + shift + "&userId=4", null);
        // Type 3 in one page of 100: totalCount must match the rows listed, so the count covers
        // only that type.
        JSONObject data = post(4, "/training/jobMap/getUserAllTaskByPage?moduleType=2&taskType=3&pageNumber=1&pageSize=100", null)
                .getJSONObject("data");
        JSONObject shifts = data.getJSONObject("trainingJobStageTaskVos");
        assertThat(shifts.getIntValue("totalCount")).isEqualTo(shifts.getJSONArray("content").size());
        // Asked for type 2 with no paging, haveTask is still true.
        assertThat(post(4, "/training/jobMap/getUserAllTaskByPage?moduleType=2&taskType=2", null).getJSONObject("data")
                .getBooleanValue("haveTask")).isTrue();
    }
}
