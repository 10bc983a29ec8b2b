/*
 * Checks trainings created through admin endpoints that leave source, recommend flag and like
 * count unset. It covers three cases: copying the bound training when a course task is unbound,
 * listing under the not-recommended filter, and counting a like on a training built from chapters.
 * The inherited training and type helpers create the training and its first-level type. Each title
 * carries nanoTime, so lookups by title or filter find only this test's rows.
 */
package com.teldatro.training.defaults;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Trainings made by the admin's endpoints, which leave their source, recommend flag and like count to the database. */
class ContentDefaultsTest extends DefaultsSupport {

    @Test
    void unbindingCourseTaskCopiesNewTraining() {
        int training = training("bound-" + System.nanoTime());
        // The course holds one stage with one task of type 1 bound to the training (isBinding 1);
        // the reply's data is the course id.
        int course = post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", "bind-" + System.nanoTime(), "status", 0, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK)), "stageList", List.of(Map.of("stageName", "s",
                        "taskList", List.of(Map.of("taskType", 1, "trainingId", training, "isBinding", 1)))))).getIntValue("data");
        // The save reply gives only the course id, so the task is found by course; one task means
        // one row.
        int task = jdbc.queryForObject("select id from is_training_course_stage_task where course_id = ?", Integer.class, course);
        // Unbinding answers the id of the copied training.
        int copy = post(ADMIN, "/training/course/updateIsBindingTraining", Map.of("id", task)).getIntValue("data");
        // The copy is inserted after the original, so with increasing ids it is larger; an equal
        // id would mean no copy was made.
        assertTrue(copy > training);
        // The union all is expected to yield the task's current training_id first and its
        // training_id_old second: the task now points at the copy and keeps the original.
        assertEquals(List.of(copy, training), jdbc.queryForList("select training_id from is_training_course_stage_task where id = ?"
                + " union all select training_id_old from is_training_course_stage_task where id = ?", Integer.class, task, task));
    }

    @Test
    void notRecommendedFilterListsNewTraining() {
        String title = "unrecommended-" + System.nanoTime();
        training(title);
        // isRecommend=0 matches only if the unset flag comes out as 0; the unique title narrows
        // the page to this training.
        var content = get(ADMIN, "/training/course/selectNewTrainingByPage?isRecommend=0&pageNumber=1&pageSize=10&title=" + title)
                .getJSONObject("data").getJSONArray("content");
        assertEquals(1, content.size());
        assertEquals(title, content.getJSONObject(0).getString("title"));
    }

    @Test
    void likeCountsOnTrainingBuiltFromChapters() {
        String title = "liked-" + System.nanoTime();
        // Built through the train endpoint with a single chapter and a new first-level type.
        post(ADMIN, "/training/train/addTrainingTrain", Map.of("title", title, "status", 1, "trainingType", type("t" + System.nanoTime(), null),
                "chapterVos", List.of(Map.of("chapterName", "c"))));
        int training = jdbc.queryForObject("select id from is_training where title = ?", Integer.class, title);
        // type 2 is used here with a training id, while the material tests use type 1 with a
        // material id.
        post(CLERK, "/training/comment/saveMaterialComment", Map.of("id", training, "type", 2, "isLike", 1));
        // like_count starts at its default 0, so one like gives 1 on the training and on its
        // resource row with file_type 8.
        assertEquals(1, jdbc.queryForObject("select like_count from is_training where id = ?", Integer.class, training));
        assertEquals(1, jdbc.queryForObject("select like_count from is_training_resource where object_id = ? and file_type = 8", Integer.class, training));
    }
}
