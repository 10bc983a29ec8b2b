/*
 * Checks material category behaviour in three ways. It covers counts kept on category rows as
 * materials are added and moved, pushing a new material to users granted a category permission,
 * and importing a three-level category tree from a spreadsheet. Results are read through SQL, the
 * message-hub ledger or the category tree endpoint.
 */
package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

import com.teldatro.training.content.AreaSupport;

class MaterialTypeSlipsTest extends AreaSupport {

    @Value("${stubs.url}")
    private String stubsUrl;

    /**
     * Suffixes the prefix with nanoTime modulo 10^8 so that each call makes a fresh level-1
     * category name.
     */
    private int category(String prefix) {
        String name = prefix + (System.nanoTime() % 100000000);
        return get(ADMIN, "/training/material/insertMaterialType?moduleType=1&materialTypeLevel=1&materialTypeName=" + name).getJSONObject("data").getIntValue("id");
    }

    /**
     * The column name is concatenated straight into the SQL, so callers must pass a real column of
     * the category table.
     */
    private int column(String column, int type) {
        return jdbc.queryForObject("select " + column + " from is_training_material_type where id = ?", Integer.class, type);
    }

    @Test
    void categoryCountsFollowAddedAndMovedMaterials() {
        int parent = category("cp");
        int child = category("cc");
        post(ADMIN, "/training/materialNew/insertMaterial", List.of(Map.of("materialName", "counted", "materialTypeId", child, "fileType", 1, "materialPath", "/counted.png")));
        assertEquals(1, column("material_count", child));
        get(ADMIN, "/training/material/moveMaterialType?currentId=" + child + "&targetId=" + parent + "&isFirst=0");
        assertEquals(1, column("material_count_cover_child", parent));
    }

    @Test
    void newMaterialIsPushedToTheCategoryOwners() throws InterruptedException {
        int type = category("push");
        post(ADMIN, "/training/material/type/permission/batch-create", Map.of("materialTypeId", type,
                "itemList", List.of(Map.of("bizId", "5", "bizType", 1, "checkedPermissionTypes", List.of(1)))));
        String name = "pushed-" + System.nanoTime();
        post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type, "fileType", 1, "materialPath", "/p.png", "isPush", 1)));
        String url = stubsUrl + "/stubs/records/messagehub";
        // Polls the ledger up to 150 times, 200 ms apart (about 30 seconds), for the pushed
        // material's name.
        for (int i = 0; i < 150 && !rest.getForObject(url, String.class).contains(name); i++) {
            Thread.sleep(200);
        }
        assertTrue(rest.getForObject(url, String.class).contains(name));
    }

    @Test
    void importedCategoriesGetTheirIdPathAndShowInTheTree() throws Exception {
        String top = "it" + (System.nanoTime() % 100000000);
        // The workbook has one sheet with a four-column header and a single data row that fills
        // the first three levels.
        byte[] file = xlsx(new String[] {"素材分类导入"}, new String[] {"一级分类", "二级分类", "三级分类", "四级分类"}, new String[] {top, top + "-s", top + "-l"});
        upload(ADMIN, "/training/materialProduct/importMaterialType", "types.xlsx", file);
        String id = "select id from is_training_material_type where material_type_name = ?";
        // The third level's id_path is expected to be the ids of its first- and second-level
        // ancestors joined by a comma.
        String path = jdbc.queryForObject(id, String.class, top) + "," + jdbc.queryForObject(id, String.class, top + "-s");
        assertEquals(path, jdbc.queryForObject("select id_path from is_training_material_type where material_type_name = ?", String.class, top + "-l"));
        String tree = post(ADMIN, "/training/material/selectAllLevelMaterialTypeByManage", Map.of("moduleType", 1, "materialTypeName", top + "-l")).toJSONString();
        assertTrue(tree.contains(top + "-l"), tree);
    }
}
