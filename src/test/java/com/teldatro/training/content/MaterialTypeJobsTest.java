package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

class MaterialTypeJobsTest extends AreaSupport {

    @Test
    void createCategoryRefuseDuplicateAndReadTree() {
        String name = "mt" + (System.nanoTime() % 100000000);
        String path = "/training/material/insertMaterialType?moduleType=1&materialTypeLevel=1&materialTypeName=" + name;
        int id = get(ADMIN, path).getJSONObject("data").getIntValue("id");
        assertTrue(get(ADMIN, path).getBooleanValue("isError"));
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_material_type where material_type_name = ? and enterprise_id = 1", Integer.class, name));
        String tree = post(ADMIN, "/training/material/selectAllLevelMaterialTypeByManage", Map.of("moduleType", 1, "materialTypeName", name)).toJSONString();
        assertTrue(tree.contains("\"id\":" + id), tree);
    }
}
