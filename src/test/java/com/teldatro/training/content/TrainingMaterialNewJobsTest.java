/*
 * Tests the newer material editor. Saving a material also creates its resource row, and the study
 * summary counts a material's learners from their view-time rows.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

class TrainingMaterialNewJobsTest extends AreaSupport {

    @Test
    void createMaterialInNewEditor() {
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'new type', 1, 1, 1, '')");
        String name = "new-" + System.nanoTime();
        JSONObject created = post(ADMIN, "/training/materialNew/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type, "fileType", 1, "materialPath", "/n.png")))
                .getJSONArray("data").getJSONObject(0);
        assertEquals(name, created.getString("showName"));
        // The resource row is tied to the material by object_id and carries the same show_name.
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_resource where object_id = ? and show_name = ?", Integer.class, created.getIntValue("id"), name));
    }

    @Test
    void studyInfoCountsLearnersOfMaterial() {
        int material = insert("insert into is_training_material (material_name, file_type, enterprise_id, is_del) values ('studied', 1, 1, 0)");
        // update_time is set that many hours back. The rows are user 5 at 24 h (finished), user 5
        // at 2 h, user 6 at 480 h (20 days) and user 7 at 2 h.
        String row = "insert into is_training_user_view_time_material (material_id, enterprise_id, user_id, view_time, update_time, finish_time) values (?, 1, ?, 10, date_sub(now(), interval ? hour), ?)";
        jdbc.update(row, material, 5, 24, new java.util.Date());
        jdbc.update(row, material, 5, 2, null);
        jdbc.update(row, material, 6, 480, null);
        jdbc.update(row, material, 7, 2, null);
        JSONObject info = get(ADMIN, "/training/materialNew/getStudyInfo?materialId=" + material).getJSONObject("data");
        // There are three distinct users in total. Only users 5 and 7 have rows inside the last
        // week, and only user 5 has a finish_time.
        assertEquals(3, info.getIntValue("totalStudyNum"));
        assertEquals(2, info.getIntValue("weekStudyNum"));
        assertEquals(1, info.getIntValue("finishStudyNum"));
    }
}
