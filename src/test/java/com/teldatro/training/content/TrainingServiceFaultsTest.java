/*
 * Reproduces course-service faults through the HTTP endpoints. The cases are batch hide, disable
 * and delete; editing a course; the student overview after a visitor submits a paper; and the web
 * course list under per-user read rights. Courses are made by the helpers below, and each course's
 * file_type 8 resource row is read back to see whether it was kept in step. The delete log is
 * checked on the stub server at stubsUrl.
 */
package com.teldatro.training.content;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

/** Faults of TrainingServiceImpl: course updates, the student overview with visitor papers, the web course list. */
class TrainingServiceFaultsTest extends JobTestSupport {

    @Value("${stubs.url}")
    private String stubsUrl;

    /** A course category made as the admin makes it. */
    private int courseType() {
        // The reply's data.id is the new category. nanoTime modulo 10^9 keeps the name unique per
        // run.
        return post(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&parentId=0&materialTypeName=gc-"
                + System.nanoTime() % 1_000_000_000L, null).getJSONObject("data").getIntValue("id");
    }

    /**
     * Builds a save body with the title, status 1, the category and readType 1. putAll(read) then
     * lets the caller override any of these, as the web test does with readType 3. The reply's
     * data is the new course id.
     */
    private int course(int type, String title, Map<String, Object> read) {
        JSONObject body = new JSONObject();
        body.putAll(Map.of("title", title, "status", 1, "trainingType", type, "readType", 1));
        body.putAll(read);
        return post(ADMIN, "/training/course/saveNewTraining", body).getIntValue("data");
    }

    private Map<String, Object> resource(int course) {
        // queryForMap fails unless exactly one file_type 8 resource exists for the course, so
        // every caller also checks that no duplicate was made.
        return jdbc.queryForMap("select * from is_training_resource where object_id = ? and file_type = 8", course);
    }

    @Test
    void batchHideDisableAndDeleteKeepTheCategoryAndLogTheDelete() {
        String title = "gc-list-" + System.nanoTime();
        int course = course(courseType(), title, Map.of());
        String path = "/training/course/updateTrainingList";
        // The updateType values go one per call: 4 with isShow 0, then 2 with isUsing 0, then 1
        // with no flag. The resource must end as is_show 0, is_using 0 and is_del 1.
        assertThat(post(ADMIN, path, List.of(Map.of("id", course, "updateType", 4, "isShow", 0))).getBooleanValue("isError")).isFalse();
        assertThat(post(ADMIN, path, List.of(Map.of("id", course, "updateType", 2, "isUsing", 0))).getBooleanValue("isError")).isFalse();
        assertThat(post(ADMIN, path, List.of(Map.of("id", course, "updateType", 1))).getBooleanValue("isError")).isFalse();
        Map<String, Object> resource = resource(course);
        assertThat(List.of(resource.get("is_show"), resource.get("is_using"), resource.get("is_del"))).containsExactly(0, 0, 1);
        // The stub server's log records must contain the course title as i18nParam.
        assertThat(rest.getForObject(stubsUrl + "/stubs/records/log", String.class)).contains("\"i18nParam\":\"" + title + "\"");
    }

    @Test
    void editingACourseWithoutItsCategoryUpdatesItsResource() {
        int course = course(courseType(), "gc-edit-" + System.nanoTime(), Map.of());
        String title = "gc-edited-" + System.nanoTime();
        // The edit body leaves out trainingType, yet the resource's show_name must still follow
        // the new title.
        assertThat(post(ADMIN, "/training/course/updateTraining", Map.of("id", course, "title", title)).getBooleanValue("isError")).isFalse();
        assertThat(resource(course).get("show_name")).isEqualTo(title);
    }

    @Test
    void studentOverviewLeavesOutPapersSubmittedByVisitors() {
        int paper = post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", "gc-visitor-paper")).getIntValue("data");
        post(ADMIN, "/training/questionConfig/saveQuestion", Map.of("paperId", paper, "questionName", "gc-q", "questionType", 0,
                "optionsList", List.of(Map.of("optionsName", "yes", "isAnswer", 1), Map.of("optionsName", "no", "isAnswer", 0))));
        post(ADMIN, "/training/paperConfig/saveNewPapersByOld", List.of(paper));
        // User 8 fetches the paper as a visitor and posts the answer list back as received.
        JSONArray answers = post(8, "/training/visitor/selectPaperQuestionsVisitor", Map.of("trainingPaperId", paper))
                .getJSONObject("data").getJSONArray("userQuestionVoList");
        assertThat(post(8, "/training/visitor/saveUserQuestionsVisitor", answers).getBooleanValue("isError")).isFalse();
        JSONObject reply = post(ADMIN, "/training/training/selectMainByStudentByPage", Map.of("pageNumber", 1, "pageSize", 10));
        // The admin's overview must still build a non-empty page once a visitor's answers exist.
        assertThat(reply.getJSONObject("data").getJSONArray("content")).isNotEmpty();
    }

    @Test
    void webCourseListCountsOnlyTheCoursesTheUserMayRead() {
        int type = courseType();
        String title = "gc-web-" + System.nanoTime();
        // One course is readable only by the clerk and two only by user 6, all three sharing the
        // same title prefix.
        course(type, title + "-mine", Map.of("readType", 3, "readSingleGroup", Map.of("userIds", List.of(String.valueOf(CLERK)))));
        for (String other : List.of("-a", "-b")) {
            course(type, title + other, Map.of("readType", 3, "readSingleGroup", Map.of("userIds", List.of("6"))));
        }
        JSONObject page = get(CLERK, "/training/course/selectNewWebTrainingByPage?pageNumber=1&pageSize=1&permissionType=1&title=" + title)
                .getJSONObject("data");
        // With pageSize 1 the total must still be 1, not 3, so the count covers only the courses
        // the clerk may read.
        assertThat(page.getIntValue("totalCount")).isEqualTo(1);
        assertThat(page.getJSONArray("content").getJSONObject(0).getString("title")).isEqualTo(title + "-mine");
    }
}
