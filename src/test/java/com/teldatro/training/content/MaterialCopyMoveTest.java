/*
 * The helpers create a level-1 material category, add a readable and downloadable material to it,
 * and read a category's material_count. Each test builds two fresh categories, a and b. It checks
 * who can read a copied material in b and how the counts change when an edit moves a material.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teldatro.training.JobTestSupport;

/** Copying or moving a material gives it the target category's readers and updates both categories' counts. */
class MaterialCopyMoveTest extends JobTestSupport {

    private int type(String name) {
        return get(ADMIN, "/training/material/insertMaterialType?moduleType=1&materialTypeLevel=1&materialTypeName=" + name)
                .getJSONObject("data").getIntValue("id");
    }

    private int material(String name, int type) {
        return post(ADMIN, "/training/materialNew/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type, "fileType", 1,
                "materialPath", "/r.png", "readType", 1, "downloadType", 1))).getJSONArray("data").getJSONObject(0).getIntValue("id");
    }

    private int count(int type) {
        return jdbc.queryForObject("select material_count from is_training_material_type where id = ?", Integer.class, type);
    }

    @Test
    void copyTakesTheTargetsReadersAndCount() {
        // The modulo keeps the suffix to at most 8 digits; for example 123456789012345 gives
        // 89012345.
        String name = "RA" + System.nanoTime() % 100000000;
        int a = type(name);
        int b = type("RB" + name);
        // Only category a grants read permission (type 1) to bizId 5; b grants none.
        post(ADMIN, "/training/material/type/permission/update-all", Map.of("materialTypeId", a, "optionCover", 0, "optionExtend", 0,
                "itemList", List.of(Map.of("bizId", "5", "bizType", 1, "checkedPermissionTypes", List.of(1)))));
        int m = material(name, a);
        post(ADMIN, "/training/material/copyMaterial", Map.of("materialId", m, "typeIdList", List.of(b)));
        // The copy takes b's readers, so the clerk finds nothing in b, while b's count still rises
        // to 1.
        assertEquals(0, post(CLERK, "/training/resource/getResourceByPage", Map.of("pageNumber", 1, "pageSize", 10, "materialTypeId", b,
                "permissionType", 1)).getJSONObject("data").getJSONArray("content").size());
        assertEquals(1, count(b));
    }

    @Test
    void moveByEditUpdatesBothCounts() {
        String name = "MA" + System.nanoTime() % 100000000;
        int a = type(name);
        int b = type("MB" + name);
        int m = material(name, a);
        post(ADMIN, "/training/materialNew/updateMaterial", List.of(Map.of("id", m, "materialName", name, "materialTypeId", b, "fileType", 1,
                "materialPath", "/r.png", "isShow", 1, "readType", 1, "downloadType", 1)));
        // Changing materialTypeId in an edit moves the material, so a drops to 0 and b rises to 1.
        assertEquals(List.of(0, 1), List.of(count(a), count(b)));
    }
}
