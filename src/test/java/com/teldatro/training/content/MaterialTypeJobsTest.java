/*
 * Exercises material category creation and spreadsheet import. The first test creates a category,
 * expects an identical second request to be refused, and then finds the new id in the management
 * tree. The second test builds an xlsx in memory, uploads it, and checks both the task counters
 * and the permission rows that were written.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

class MaterialTypeJobsTest extends AreaSupport {

    @Test
    void createCategoryRefuseDuplicateAndReadTree() {
        // The nanoTime suffix, cut to at most eight digits, keeps the name unique across runs.
        // Without it, rows left from earlier runs would break the duplicate check and the count of
        // 1.
        String name = "mt" + (System.nanoTime() % 100000000);
        String path = "/training/material/insertMaterialType?moduleType=1&materialTypeLevel=1&materialTypeName=" + name;
        int id = get(ADMIN, path).getJSONObject("data").getIntValue("id");
        // The same path is sent a second time and must come back with isError set. The count below
        // confirms that no second row was stored.
        assertTrue(get(ADMIN, path).getBooleanValue("isError"));
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_material_type where material_type_name = ? and enterprise_id = 1", Integer.class, name));
        String tree = post(ADMIN, "/training/material/selectAllLevelMaterialTypeByManage", Map.of("moduleType", 1, "materialTypeName", name)).toJSONString();
        assertTrue(tree.contains("\"id\":" + id), tree);
    }

    @Test
    void importCategoryPermissionsFromExcel() throws Exception {
        String name = "imp" + (System.nanoTime() % 100000000);
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path, extend, extend_pass) values (0, ?, 1, 1, 1, '', 0, 0)", name);
        // Builds one sheet with a header row, an example row and two data rows. The first data row
        // names the seeded category and the second names one that does not exist, which gives the
        // one success and one error asserted below.
        byte[] file = xlsx(new String[] {"分类权限导入"}, new String[] {"分类名称", "类型", "名称", "权限"}, new String[] {"例"},
                new String[] {name, "全部人员", "全部人员", "查看、下载"}, new String[] {name + "-missing", "全部人员", "全部人员", "查看"});
        JSONObject task = upload(ADMIN, "/training/material/importBatchMaterialType?taskId=1", "types.xlsx", file).getJSONObject("data");
        assertEquals(1, task.getIntValue("successCount"));
        assertEquals(1, task.getIntValue("errorCount"));
        // The permission cell of the matching row is expected to become two permission types,
        // stored as 1 and 4 once sorted.
        assertEquals(List.of(1, 4), jdbc.queryForList("select permission_type from is_training_material_type_permission where material_type_id = ? and deleted = 0 order by permission_type", Integer.class, type));
    }
}
