/*
 * Reads resources three ways: by id, by object id together with file type, and as a sorted page
 * for one category. Rows go straight into the resource table, so the tests depend only on the read
 * endpoints and the column values shown in the inserts.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class ResourceJobsTest extends AreaSupport {

    @Test
    void readResourceByIdAndByObject() {
        // A fresh object id between 700000 and 799999 lets both rows share it while staying apart
        // from other runs. The two rows differ only in file type, 8 and 1.
        int object = 700000 + (int) (System.nanoTime() % 100000);
        int id = insert("insert into is_training_resource (object_id, file_type, show_name, enterprise_id, is_del) values (?, 8, 'a course', 1, 0)", object);
        insert("insert into is_training_resource (object_id, file_type, show_name, enterprise_id, is_del) values (?, 1, 'a material', 1, 0)", object);
        assertEquals("a course", post(ADMIN, "/training/resource/getResourceById?resourceId=" + id, null).getJSONObject("data").getString("showName"));
        // Both rows share the object id, so fileType=1 is what selects the material row over the
        // course row.
        assertEquals("a material", post(ADMIN, "/training/resource/getResourceByObjectId?objectId=" + object + "&fileType=1", null)
                .getJSONObject("data").getString("showName"));
    }

    @Test
    void listResourcesOfCategoryByViews() {
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'res type', 1, 1, 1, '')");
        // Each row holds a name, a view count and a deleted flag. The deleted row's 5 views fall
        // between the other two, so it would show up in the middle if it were listed.
        for (Object[] row : new Object[][] {{"many views", 9, 0}, {"few views", 1, 0}, {"deleted", 5, 1}}) {
            insert("insert into is_training_resource (object_id, file_type, type_id, show_name, view_count, enterprise_id, is_del, create_time) values (1, 1, ?, ?, ?, 1, ?, now())",
                    type, row[0], row[1], row[2]);
        }
        JSONArray content = post(ADMIN, "/training/resource/getResourceByPage", Map.of("pageNumber", 1, "pageSize", 10, "materialTypeId", type,
                "orderByColumn", 0, "orderType", 1, "permissionType", 1)).getJSONObject("data").getJSONArray("content");
        // With orderByColumn 0 and orderType 1, the expected order is ascending views, 1 before 9,
        // and the deleted row is absent.
        assertEquals(List.of("few views", "many views"), content.stream().map(r -> ((Map<?, ?>) r).get("showName")).collect(Collectors.toList()));
    }
}
