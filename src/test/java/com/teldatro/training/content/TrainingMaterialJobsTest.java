package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class TrainingMaterialJobsTest extends AreaSupport {

    @Test
    void createMaterialWithItsResource() {
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'tm type', 1, 1, 1, '')");
        String name = "tm-" + System.nanoTime();
        int id = post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type, "fileType", 1, "materialPath", "/tm.png")))
                .getJSONArray("data").getJSONObject(0).getIntValue("id");
        assertEquals(name, jdbc.queryForObject("select material_name from is_training_material where id = ? and enterprise_id = 1 and creater = 1", String.class, id));
        assertEquals(type, jdbc.queryForObject("select material_type_id from is_training_material where id = ? and material_status = 1", Integer.class, id));
    }

    @Test
    void whereUsedListsTrainsHoldingMaterial() {
        int material = insert("insert into is_training_material (material_name, file_type, enterprise_id, is_del) values ('used', 1, 1, 0)");
        String title = "user-of-" + material;
        int training = insert("insert into is_training (title, enterprise_id, is_del, creator) values (?, 1, 0, 1)", title);
        insert("insert into is_training_and_material (training_id, material_id) values (?, ?)", training, material);
        JSONArray using = get(ADMIN, "/training/material/selectUsingMaterial?materialId=" + material).getJSONArray("data");
        assertEquals(1, using.size());
        assertEquals(title, using.getJSONObject(0).getString("taskName"));
    }

    @Test
    void createCategoryFromMainTree() {
        String name = "tmt" + (System.nanoTime() % 100000000);
        get(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&materialTypeName=" + name);
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_material_type where material_type_name = ? and enterprise_id = 1 and id_path = ''", Integer.class, name));
    }
}
