package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The where-used list of a material, newest use first. */
class MaterialUsingSqlTest extends JobTestSupport {

    @Test
    void materialUsedByATrainingAndACourseListsBoth() {
        String name = "mus-" + System.nanoTime();
        get(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&materialTypeName=" + name);
        int type = jdbc.queryForObject("select id from is_training_material_type where material_type_name = ?", Integer.class, name);
        int material = post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type,
                "fileType", 1, "materialPath", "/" + name + ".png"))).getJSONArray("data").getJSONObject(0).getIntValue("id");
        post(ADMIN, "/training/course/saveNewTraining", Map.of("title", name, "status", 1, "trainingType", type, "chapterVos",
                List.of(Map.of("name", "c", "chapterSort", 1, "attachVoList", List.of(Map.of("materialId", material, "attachSort", 1))))));
        int course = post(ADMIN, "/training/course/saveTrainingCourse", Map.of("courseName", name, "status", 0, "appointType", 1,
                "appointList", List.of(Map.of("id", CLERK)))).getIntValue("data");
        int stage = post(ADMIN, "/training/course/saveTrainingCourseStage", Map.of("courseId", course, "stageName", "s", "stageSort", 1))
                .getIntValue("data");
        post(ADMIN, "/training/course/saveTrainingCourseStageTask", Map.of("courseId", course, "stageId", stage, "isProgress", 1,
                "taskSort", 1, "taskType", 5, "materialId", material));
        JSONArray uses = post(ADMIN, "/training/material/getUsingMaterialList", Map.of("id", material)).getJSONArray("data");
        assertThat(uses).extracting(use -> ((JSONObject) use).getString("taskName")).containsExactlyInAnyOrder(name, name);
    }
}
