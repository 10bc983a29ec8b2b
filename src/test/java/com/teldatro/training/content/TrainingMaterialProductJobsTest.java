/*
 * Checks product materials. Saving one with a product code already taken is refused, and
 * categories imported from a spreadsheet are linked each to the level above.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingMaterialProductJobsTest extends AreaSupport {

    @Test
    void createProductAndRefuseDuplicateCode() {
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'product type', 1, 1, 1, '')");
        String name = "prod-" + System.nanoTime();
        Map<String, Object> product = Map.of("materialName", name, "materialTypeId", type, "productCode", name);
        post(ADMIN, "/training/materialProduct/insertMaterialProduct", product);
        // Sending the same body again reuses the product code, so the reply is flagged isError.
        // queryForObject below would fail on two rows, so it also shows only one row was stored,
        // with file_type 7 and is_commodity 1.
        assertTrue(post(ADMIN, "/training/materialProduct/insertMaterialProduct", product).getBooleanValue("isError"));
        assertEquals(7, jdbc.queryForObject("select file_type from is_training_material where material_name = ? and is_commodity = 1 and enterprise_id = 1", Integer.class, name));
    }

    @Test
    void importProductCategoriesFromExcel() throws Exception {
        String top = "pt" + System.nanoTime();
        byte[] file = xlsx(new String[] {"素材分类导入"}, new String[] {"一级分类", "二级分类", "三级分类", "四级分类"}, new String[] {top, top + "-sub"});
        upload(ADMIN, "/training/materialProduct/importMaterialType", "types.xlsx", file);
        int parent = jdbc.queryForObject("select id from is_training_material_type where material_type_name = ? and material_type_level = 1 and enterprise_id = 1 and module_type = 1", Integer.class, top);
        // The second-level category's source_id must equal the id of the top-level category named
        // in the same spreadsheet row.
        assertEquals(parent, jdbc.queryForObject("select source_id from is_training_material_type where material_type_name = ? and material_type_level = 2 and enterprise_id = 1", Integer.class, top + "-sub"));
    }
}
