/*
 * Reproduces view-time sync faults: courses assigned through a role, and study statuses on a
 * training that several learners finished at different times. The material helper makes a category
 * and a material through the admin endpoints. Each test then seeds view-time rows straight into
 * the table before calling a viewTime endpoint.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teldatro.training.JobTestSupport;

class ViewTimeFaultsTest extends JobTestSupport {

    /** A material of a new type (the type's id is returned in [1]). */
    private int[] material(String name) {
        get(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&materialTypeName=" + name);
        // The category is found by its unique name; queryForObject fails if more than one row
        // matches.
        int type = jdbc.queryForObject("select id from is_training_material_type where material_type_name = ?", Integer.class, name);
        return new int[] {post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type,
                "fileType", 1, "materialPath", "/" + name + ".png"))).getJSONArray("data").getJSONObject(0).getIntValue("id"), type};
    }

    /** Role 3 holds users 5..8 of group 1; the clerk's id (5) is not the group id. */
    @Test
    void courseSyncByClerkFindsRoleLearners() {
        int material = material("vtf-role" + System.nanoTime())[0];
        // A course assigned to role 3, with one stage holding a single type 5 task on the material
        // and with binding and progress on.
        int course = post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", "vtf-role", "status", 1, "appointType", 1,
                "appointRoleList", List.of(Map.of("id", 3)), "endTime", 4070908800000L, "stageList", List.of(Map.of("stageSort", 1,
                        "taskList", List.of(Map.of("taskType", 5, "materialId", material, "isBinding", 1, "isProgress", 1, "taskSort", 1))))))
                .getIntValue("data");
        // Of the role's users, only user 6 has a view row, with view_time 150.
        insert("insert into is_training_user_view_time_material (material_id, enterprise_id, user_id, view_time) values (?, 1, 6, 150)", material);
        get(CLERK, "/training/viewTime/syncCourseViewTime?projectId=" + course);
        // The sync, run as the clerk, must give a task row to user 6 alone.
        assertEquals(List.of(6), jdbc.queryForList("select user_id from is_training_course_user_task where course_id = ?", Integer.class, course));
    }

    @Test
    void studyStatusTakesEachLearnersOwnFinishTime() {
        String title = "vtf-train" + System.nanoTime();
        int[] material = material(title);
        // A training whose one chapter attaches the material, so that view rows on the material
        // count toward the training.
        post(ADMIN, "/training/train/addTrainingTrain", Map.of("title", title, "trainingType", material[1], "status", 1, "isUsing", 1, "isShow", 1,
                "chapterVos", List.of(Map.of("name", "c1", "chapterSort", 1, "attachVoList", List.of(Map.of("materialId", material[0], "attachSort", 1))))));
        int training = jdbc.queryForObject("select id from is_training where title = ?", Integer.class, title);
        // Users 5 and 6 finished the same material at different times.
        jdbc.update("insert into is_training_user_view_time_material (user_id, material_id, finish_time, view_time, turns) values"
                + " (5, ?, '2024-01-02 10:00:00', 100, 1), (6, ?, '2024-03-05 09:00:00', 100, 1)", material[0], material[0]);
        int first = insert("insert into is_training_study_status (status, training_id, user_id) values (2, ?, 5)", training);
        int second = insert("insert into is_training_study_status (status, training_id, user_id) values (2, ?, 6)", training);
        get(ADMIN, "/training/viewTime/saveStudyStatus?startId=" + first + "&endId=" + second);
        // saveStudyStatus covers the ids from startId to endId. The second status belongs to user
        // 6, so it must take user 6's finish time, not user 5's.
        assertEquals("2024-03-05 09:00", jdbc.queryForObject("select date_format(finish_time, '%Y-%m-%d %H:%i') from is_training_study_status where id = ?",
                String.class, second));
    }
}
