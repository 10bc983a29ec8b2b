/*
 * Covers the material library through the admin API: paging by category, batch editing read
 * permission, study statistics, a text summary and the app list. The type helper inserts a new
 * category on each call, so tests share no category. The material helper creates one image
 * material and returns its id, or -1 when the id is not an Integer.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

import com.alibaba.fastjson.JSONArray;

class MaterialJobsTest extends AreaSupport {

    @Value("${stubs.url}")
    private String stubsUrl;

    private int type() {
        return insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'material type', 1, 1, 1, '')");
    }

    private int material(int type, String name) {
        List<?> created = post(ADMIN, "/training/materialNew/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type, "fileType", 1, "materialPath", "/" + name + ".png")))
                .getJSONArray("data");
        return ((Map<?, ?>) created.get(0)).get("id") instanceof Integer i ? i : -1;
    }

    @Test
    void queryMaterialLibraryByCategory() {
        int type = type();
        material(type, "lib-a");
        material(type, "lib-b");
        JSONArray content = post(ADMIN, "/training/material/get-material-by-page-v2", Map.of("pageNumber", 1, "pageSize", 10, "materialTypeId", type))
                .getJSONObject("data").getJSONArray("content");
        // Both materials added to the fresh category, and no others, are returned.
        assertEquals(2, content.size());
    }

    @Test
    void batchEditReadPermission() {
        int id = material(type(), "perm-m");
        // singleType 2 sets read_type to 2 on the material and on its resource row with file_type
        // 1.
        assertEquals(false, post(ADMIN, "/training/material/batch-update-permission", Map.of("materialIdList", List.of(id), "permissionType", 1, "singleType", 2)).getBooleanValue("error"));
        assertEquals(2, jdbc.queryForObject("select read_type from is_training_material where id = ?", Integer.class, id));
        assertEquals(2, jdbc.queryForObject("select read_type from is_training_resource where object_id = ? and file_type = 1", Integer.class, id));
    }

    @Test
    void studyStatisticsSplitFinishedFromStudying() {
        // finish_time is 100, so user 5, with 150, counts as finished, and user 6, with 50, counts
        // as studying.
        int material = insert("insert into is_training_material (material_name, file_type, is_video, finish_time, enterprise_id, is_del) values ('stats', 1, 0, 100, 1, 0)");
        String row = "insert into is_training_user_view_time_material (material_id, enterprise_id, user_id, view_time, create_time, update_time) values (?, 1, ?, ?, now(), now())";
        jdbc.update(row, material, 5, 150);
        jdbc.update(row, material, 6, 50);
        // Each pair is a status and the only user expected for it: status 2 gives user 5 and
        // status 1 gives user 6.
        for (int[] expected : new int[][] {{2, 5}, {1, 6}}) {
            JSONArray content = post(ADMIN, "/training/material/getMaterialStudyByPage?materialId=" + material + "&status=" + expected[0], null)
                    .getJSONObject("data").getJSONArray("content");
            assertEquals(1, content.size());
            assertEquals(expected[1], content.getJSONObject(0).getIntValue("userId"));
        }
    }

    @Test
    void aiSummaryTakesTextOfTheDocument() {
        // The document is uploaded to the stubs file service, and its URL becomes the material
        // path.
        String url = upload(null, stubsUrl + "/file/upload", "doc.txt", "Doc first. Doc second. Doc third.".getBytes(StandardCharsets.UTF_8)).getString("url");
        int material = insert("insert into is_training_material (material_name, file_type, material_path, enterprise_id, is_del) values ('doc', 1, ?, 1, 0)", url);
        JSONArray summary = post(ADMIN, "/training/material/getStringByMaterialId?materialId=" + material + "&text=Intro!", null).getJSONArray("data");
        // The summary is the text parameter, then the document's first two sentences, each without
        // trailing punctuation; "Intro!" becomes "Intro", and "Doc third" is not included.
        assertEquals(List.of("Intro", "Doc first", "Doc second"), summary.toJavaList(String.class));
    }

    @Test
    void appListShowsAVideoThatHasNoFinishRate() {
        String name = "app-video-" + System.nanoTime();
        // The video has a duration but no viewers.
        post(ADMIN, "/training/materialNew/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type(), "fileType", 3,
                "isVideo", 1, "duration", 120, "materialPath", "/" + name + ".mp4")));
        JSONArray content = get(ADMIN, "/training/material/getAppTrainingMaterialByPage?pageNumber=1&pageSize=10&title=" + name)
                .getJSONObject("data").getJSONArray("content");
        assertEquals(1, content.size());
        // signum checks for zero regardless of the BigDecimal's scale, so 0 and 0.00 both pass.
        assertEquals(0, content.getJSONObject(0).getBigDecimal("readRate").signum());
    }
}
