/*
 * Seeds material types, fees, chapter attachments and purchases with SQL, then calls the app fee
 * endpoints as the clerk. Listing by type shows only fees with status 2. A chapter attachment
 * whose is_view is 0 is refused until a purchase row exists for group 1. Paging by a type also
 * returns fees of its child types and leaves out deleted ones.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AppTrainingFeeJobsTest extends AreaSupport {

    @Test
    void listPaidContentByType() {
        String name = "feeType-" + System.nanoTime();
        int type = insert("insert into is_training_material_type (material_type_name, module_type, material_type_level, sort, id_path) values (?, 6, 1, 0, '')", name);
        insert("insert into is_training_fee (title, training_type, status, is_delete, start_time) values ('on sale', ?, 2, 0, now())", type);
        // Only the status 2 fee, not this status 1 draft, is expected in the type's feeList.
        insert("insert into is_training_fee (title, training_type, status, is_delete, start_time) values ('draft', ?, 1, 0, now())", type);
        JSONArray types = get(CLERK, "/training/app/fee/getTypeFreeList").getJSONArray("data");
        JSONObject mine = null;
        for (int i = 0; i < types.size(); i++) {
            if (name.equals(types.getJSONObject(i).getString("materialTypeName"))) {
                mine = types.getJSONObject(i);
            }
        }
        // mine stays null when the type is missing from the reply, which fails the test here.
        JSONArray fees = mine.getJSONArray("feeList");
        assertEquals(1, fees.size());
        assertEquals("on sale", fees.getJSONObject(0).getString("title"));
    }

    @Test
    void chapterAttachmentNeedsPurchaseUnlessFreeView() {
        int material = insert("insert into is_training_material (material_name, material_path, enterprise_id) values ('paid', '/p.mp4', 1)");
        int fee = insert("insert into is_training_fee (title, status, is_delete) values ('paid fee', 2, 0)");
        // is_view 0 means the attachment is not free to view.
        int attach = insert("insert into is_training_fee_chapter_attach (training_id, chapter_id, material_id, is_view) values (?, 1, ?, 0)", fee, material);
        String path = "/training/app/fee/getFeeChapterAttachUrl?feeId=" + fee + "&feeChapterAttachId=" + attach;
        assertTrue(get(CLERK, path).getBooleanValue("isError"));
        // After a procure row for group 1 is added, the same call returns the material path, and
        // the fee detail reports isJoin as 1.
        insert("insert into is_training_procure_course (training_fee_id, group_id, is_storage) values (?, 1, 0)", fee);
        assertEquals("/p.mp4", get(CLERK, path).getJSONObject("data").getString("materialPath"));
        assertEquals(1, get(CLERK, "/training/app/fee/getFeeDetailById?feeId=" + fee).getJSONObject("data").getIntValue("isJoin"));
    }

    @Test
    void pageFeesOfTypeAndItsChildren() {
        int type = insert("insert into is_training_material_type (sort, material_type_name, module_type, material_type_level, id_path) values (0, 'paid root', 6, 1, '')");
        // The child type points at the root through origin_id, source_id and id_path.
        int child = insert("insert into is_training_material_type (sort, material_type_name, module_type, material_type_level, origin_id, source_id, id_path) values (0, 'paid child', 6, 2, ?, ?, ?)",
                type, type, String.valueOf(type));
        insert("insert into is_training_fee (title, training_type, status, is_delete, start_time) values ('root fee', ?, 2, 0, now())", type);
        insert("insert into is_training_fee (title, training_type, status, is_delete, start_time) values ('child fee', ?, 2, 0, now())", child);
        insert("insert into is_training_fee (title, training_type, status, is_delete, start_time) values ('gone', ?, 2, 1, now())", child);
        JSONArray content = get(CLERK, "/training/app/fee/getFreeByPage?pageNumber=1&pageSize=10&materialTypeId=" + type).getJSONObject("data").getJSONArray("content");
        // Two results: the root fee and the child fee; the fee with is_delete 1 is left out.
        assertEquals(2, content.size());
    }
}
