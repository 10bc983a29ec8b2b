/*
 * Sets up a material and a course that share the same id, then copies the material to another
 * category. It checks that the copy got the material's own resource, file type 1, and not the
 * course's. Both tables' auto-increment counters are set to one common next id so that the two
 * inserts are sure to collide.
 */
package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teldatro.training.JobTestSupport;

/** copyMaterial copies the material's own resource, also when a course (file type 8) has the material's id. */
class MaterialCopyTest extends JobTestSupport {

    /**
     * Creates a top-level category and reads its id back by name, so each name must be unique
     * within a run.
     */
    private int type(String name) {
        get(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&materialTypeName=" + name);
        return jdbc.queryForObject("select id from is_training_material_type where material_type_name = ?", Integer.class, name);
    }

    @Test
    void materialWithTheIdOfACourseIsCopiedWithItsResource() {
        String name = "mcp-" + System.nanoTime();
        int type = type(name);
        int target = type(name + "-to");
        // The next id is one past the larger of the two table maxima. For example, maxima of 40
        // and 55 give 56 for both tables.
        long next = jdbc.queryForObject("select greatest((select ifnull(max(id), 0) from is_training_material), (select ifnull(max(id), 0) from is_training)) + 1", Long.class);
        jdbc.execute("alter table is_training_material auto_increment = " + next);
        jdbc.execute("alter table is_training auto_increment = " + next);
        int material = post(ADMIN, "/training/materialNew/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type,
                "fileType", 1, "materialPath", "/" + name + ".png"))).getJSONArray("data").getJSONObject(0).getIntValue("id");
        int course = post(ADMIN, "/training/course/saveNewTraining", Map.of("title", name, "status", 1, "trainingType", type)).getIntValue("data");
        // Guards the setup: if another insert took an id in between, the two ids would differ and
        // the copy check would prove nothing.
        assertEquals(material, course);
        assertTrue(post(ADMIN, "/training/material/copyMaterial", Map.of("materialId", material, "typeIdList", List.of(target))).getBooleanValue("success"));
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_material m join is_training_resource r on r.object_id = m.id"
                + " and r.file_type = 1 where m.material_name = ? and m.material_type_id = ?", Integer.class, name, target));
    }
}
