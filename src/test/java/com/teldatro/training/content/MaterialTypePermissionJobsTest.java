/*
 * Verifies that batch creation of category permissions is refused for CLERK and accepted for
 * ADMIN, and that the list endpoint returns what was granted. The refusal is checked through the
 * error flag and also through an empty permission table, so a call that reported an error but
 * still wrote rows would fail.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MaterialTypePermissionJobsTest extends AreaSupport {

    @Test
    void grantAndListCategoryPermissions() {
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, id_path) values (0, 'perm type', 1, 1, '')");
        // One item grants unit "6" (bizType 1) permission types 1 and 2. The list assertions
        // expect exactly this back, with the unit id returned as the string "6".
        Map<String, Object> param = Map.of("materialTypeId", type,
                "itemList", List.of(Map.of("bizId", "6", "bizType", 1, "checkedPermissionTypes", List.of(1, 2))));
        assertTrue(post(CLERK, "/training/material/type/permission/batch-create", param).getBooleanValue("error"));
        assertEquals(0, jdbc.queryForObject("select count(*) from is_training_material_type_permission where material_type_id = ?", Integer.class, type));
        post(ADMIN, "/training/material/type/permission/batch-create", param);
        JSONArray list = post(ADMIN, "/training/material/type/permission/get-permission-list?materialTypeId=" + type, null).getJSONArray("data");
        // One item in gives one entry out, so both checked types come grouped on a single entry
        // rather than one entry per type.
        assertEquals(1, list.size());
        JSONObject item = list.getJSONObject(0);
        assertEquals(List.of(1, 2), item.getJSONArray("checkedPermissionTypeList").toJavaList(Integer.class));
        assertEquals("6", item.getJSONObject("unit").getString("id"));
    }
}
