/*
 * Checks that when a learner relearns the only course he has finished, his finished-course history
 * becomes empty. The course is built through the admin API with one stage and one progress task
 * over a new material. The learner's view time is inserted and synced to finish the course, and
 * then the relearn call is made as the learner.
 */
package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teldatro.training.JobTestSupport;

class CourseHistoryRelearnTest extends JobTestSupport {

    /**
     * Reads totalCount from the first page of the learner's app course history, filtered by
     * taskStatus 3, which this test treats as finished.
     */
    private int finished(int learner) {
        return get(learner, "/training/course/selectAppTrainingHistory?pageNumber=1&pageSize=10&taskStatus=3").getJSONObject("data").getIntValue("totalCount");
    }

    @Test
    void finishedCoursesOfALearnerWhoRelearnsHisOnlyCourseAreAnEmptyPage() {
        String name = "chr" + System.nanoTime();
        int learner = insert("insert into is_training_users (group_id, user_name, show_name, is_del, is_frozen) values (1, ?, ?, 0, 0)", name, name);
        int type = get(ADMIN, "/training/material/insertMaterialType?moduleType=1&materialTypeLevel=1&materialTypeName=" + name).getJSONObject("data").getIntValue("id");
        int material = post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type, "fileType", 1,
                "materialPath", "/" + name + ".png"))).getJSONArray("data").getJSONObject(0).getIntValue("id");
        // isRelearn 1 allows relearning, and the far-off end time keeps the course open while the
        // test runs.
        int course = post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", name, "status", 1, "appointType", 1, "isRelearn", 1,
                "appointList", List.of(Map.of("id", learner)), "endTime", 4070908800000L)).getIntValue("data");
        int stage = post(ADMIN, "/training/course/saveTrainingCourseStage", Map.of("courseId", course, "stageName", "s", "stageSort", 1)).getIntValue("data");
        post(ADMIN, "/training/course/saveTrainingCourseStageTask", Map.of("courseId", course, "stageId", stage, "isProgress", 1, "taskSort", 1,
                "taskType", 5, "materialId", material));
        // the view time comes from the study-time service
        insert("insert into is_training_user_view_time_material (material_id, enterprise_id, user_id, view_time) values (?, 1, ?, 150)", material, learner);
        get(ADMIN, "/training/viewTime/syncCourseViewTime?projectId=" + course);
        assertEquals(1, finished(learner));
        post(learner, "/training/course/updateAppCourseRelearn", Map.of("courseId", course, "id", stage));
        assertEquals(0, finished(learner));
    }
}
