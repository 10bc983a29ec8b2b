/*
 * Links one material to trainings and course tasks, then checks the material's where-used list.
 * material and stage build the fixtures and leave the new category and course ids in the type and
 * course fields. A case must therefore call material before reading type, and stage before reading
 * course. The second case copies a bound training repeatedly, counting the trainings as it goes.
 */
package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/** The where-used list of a material, newest use first. */
class MaterialUsingSqlTest extends JobTestSupport {

    /**
     * Set by material; used as the trainingType of trainings saved afterward.
     */
    private int type;
    /**
     * Set by stage; the course that the stage and its tasks belong to.
     */
    private int course;

    /** A material in a new category (kept in {@code type}). */
    private int material(String name) {
        get(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&materialTypeName=" + name);
        // The category id is read back by its nanoTime-based name.
        type = jdbc.queryForObject("select id from is_training_material_type where material_type_name = ?", Integer.class, name);
        // insertMaterial takes a list and answers with the saved materials; the one sent is the
        // first element.
        return post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type,
                "fileType", 1, "materialPath", "/" + name + ".png"))).getJSONArray("data").getJSONObject(0).getIntValue("id");
    }

    /** A stage of a new course (kept in {@code course}) given to the clerk. */
    private int stage(String name) {
        // The course is saved with status 0 and appointed to the clerk.
        course = post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", name, "status", 0, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK)))).getIntValue("data");
        return post(ADMIN, "/training/course/saveTrainingCourseStage", Map.of("courseId", course, "stageName", "s", "stageSort", 1))
                .getIntValue("data");
    }

    @Test
    void materialUsedByATrainingAndACourseListsBoth() {
        String name = "mus-" + System.nanoTime();
        int material = material(name);
        // A single chapter attaching the material once makes the training one use.
        post(ADMIN, "/training/course/saveNewTraining", Map.of("title", name, "status", 1, "trainingType", type, "chapterVos",
                List.of(Map.of("name", "c", "chapterSort", 1, "attachVoList", List.of(Map.of("materialId", material, "attachSort", 1))))));
        int stage = stage(name);
        // taskType 5 puts the material straight into the stage. The course also carries the name,
        // so both uses report taskName as name.
        post(ADMIN, "/training/course/saveTrainingCourseStageTask", Map.of("courseId", course, "stageId", stage, "isProgress", 1,
                "taskSort", 1, "taskType", 5, "materialId", material));
        JSONArray uses = post(ADMIN, "/training/material/getUsingMaterialList", Map.of("id", material)).getJSONArray("data");
        assertThat(uses).extracting(use -> ((JSONObject) use).getString("taskName")).containsExactlyInAnyOrder(name, name);
    }

    /**
     * saveNewTrainingByOld (through updateIsBindingTraining) stamps each copied link row on its own; the training is copied
     * until one copy's 30 links of the material span two seconds, and the where-used list still shows each training once.
     */
    @Test
    void trainingWhoseLinksSpanTwoSecondsIsListedOnce() {
        String name = "mus2-" + System.nanoTime();
        int material = material(name);
        // Thirty attachments of the same material give each copy enough link rows for them to
        // spread over two create_time seconds.
        int training = post(ADMIN, "/training/course/saveNewTraining", Map.of("title", name, "status", 1, "trainingType", type, "chapterVos",
                List.of(Map.of("name", "c", "chapterSort", 1, "attachVoList", IntStream.rangeClosed(1, 30)
                        .mapToObj(i -> Map.of("materialId", material, "attachSort", i)).toList())))).getIntValue("data");
        int stage = stage(name);
        // taskType 1 ties the task to the training.
        int task = post(ADMIN, "/training/course/saveTrainingCourseStageTask", Map.of("courseId", course, "stageId", stage, "isProgress", 1,
                "taskSort", 1, "taskType", 1, "trainingId", training)).getIntValue("data");
        // Counts the original training plus each copy made below.
        int trainings = 1;
        int copy;
        // Each pass marks the task bound again, and updateIsBindingTraining returns the id of a
        // new copied training. The loop stops once a copy's links carry two distinct create_time
        // values, or once trainings reaches 300, so it cannot run without end.
        do {
            post(ADMIN, "/training/course/saveTrainingCourseStageTask", Map.of("id", task, "isBinding", 1));
            copy = post(ADMIN, "/training/course/updateIsBindingTraining", Map.of("id", task)).getIntValue("data");
            trainings++;
        } while (trainings < 300 && jdbc.queryForObject("select count(distinct create_time) from is_training_and_material where training_id = ?",
                Integer.class, copy) < 2);
        // moduleType 1 asks for training uses. One row per training is expected, however many
        // seconds its links were stamped across.
        JSONArray uses = post(ADMIN, "/training/material/getUsingMaterialList", Map.of("id", material, "moduleType", 1)).getJSONArray("data");
        assertThat(uses).hasSize(trainings);
    }
}
