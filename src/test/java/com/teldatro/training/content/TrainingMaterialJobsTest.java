/*
 * Exercises the material-library endpoints. The tests create a material, list the trainings that
 * use one, make a category and read a category's access rights; they also send a large video to
 * compression and move old question types into a new category. Fixtures are seeded with insert,
 * whose returned int serves as the new row's id, and results are checked in the tables or the
 * reply. stubsUrl points at a stub server whose recorded outbound calls are fetched through rest.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class TrainingMaterialJobsTest extends AreaSupport {

    @Value("${stubs.url}")
    private String stubsUrl;

    @Test
    void createMaterialWithItsResource() {
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'tm type', 1, 1, 1, '')");
        String name = "tm-" + System.nanoTime();
        // The endpoint takes a list and replies with the saved materials, the first entry carrying
        // the new id. The body sends no enterprise or creator, so the enterprise_id 1, creater 1
        // and material_status 1 checked below are set by the service.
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
        // This link row alone ties the training to the material. selectUsingMaterial must then
        // report the training's title as taskName.
        insert("insert into is_training_and_material (training_id, material_id) values (?, ?)", training, material);
        JSONArray using = get(ADMIN, "/training/material/selectUsingMaterial?materialId=" + material).getJSONArray("data");
        assertEquals(1, using.size());
        assertEquals(title, using.getJSONObject(0).getString("taskName"));
    }

    @Test
    void createCategoryFromMainTree() {
        String name = "tmt" + (System.nanoTime() % 100000000);
        get(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&materialTypeName=" + name);
        // A level-1 category made from the main tree is stored for enterprise 1 with an empty
        // id_path.
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_material_type where material_type_name = ? and enterprise_id = 1 and id_path = ''", Integer.class, name));
    }

    @Test
    void powerOfCategoryNamesItsUsers() {
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'power type', 1, 1, 1, '')");
        int power = insert("insert into is_training_material_power (material_type_id, is_all, power_type, enterprise_id) values (?, 0, 1, 1)", type);
        // One named user for the category's power row. user_id is stored as text, and the reply
        // must resolve it to that user's display name.
        insert("insert into is_training_material_power_user (power_id, user_id, type, enterprise_id) values (?, '5', 1, 1)", power);
        JSONArray powers = post(ADMIN, "/training/material/selectMaterialPower", Map.of("materialTypeId", type)).getJSONArray("data");
        assertEquals(1, powers.size());
        assertEquals("Ella Clerk", powers.getJSONObject(0).getJSONArray("userLists").getJSONObject(0).getString("userName"));
    }

    @Test
    void bigVideoIsSentForCompression() {
        String path = "/video/" + System.nanoTime() + ".mp4";
        // A video row of 30000000 bytes with a unique path, so that its compression job can be
        // told apart from others the stub server has recorded.
        int material = insert("insert into is_training_material (material_name, file_type, is_video, size, material_path, enterprise_id, is_del) values ('big', 2, 1, 30000000, ?, 1, 0)", path);
        post(ADMIN, "/training/material/saveMaterialCompression", Map.of("id", material));
        JSONArray jobs = JSON.parseArray(rest.getForObject(stubsUrl + "/stubs/records/video", String.class));
        // anyMatch is used rather than a count, since records from other tests may be present. The
        // job must point at this path and carry a uuid that starts with the material id and an
        // underscore. The full record list serves as the failure message.
        assertTrue(jobs.stream().map(e -> ((JSONObject) e).getJSONObject("payload").getJSONObject("job"))
                .anyMatch(job -> path.equals(job.getString("input")) && job.getString("uuid").startsWith(material + "_")), jobs.toJSONString());
    }

    @Test
    void oldQuestionTypesMoveToNewDefaultCategory() {
        // The enterprise id is offset from 900000 by nanoTime modulo 90000, so repeated runs
        // seldom share one.
        int enterprise = 900000 + (int) (System.nanoTime() % 90000);
        int questionType = insert("insert into is_training_question_type (title, enterpeise_id) values ('old', ?)", enterprise);
        get(ADMIN, "/training/material/handleOldQuestion?enterpriseIds=" + enterprise);
        // queryForObject fails unless exactly one module_type 7 category with this fixed name
        // exists for the enterprise. The old question type's material_id must then point at it.
        int category = jdbc.queryForObject("select id from is_training_material_type where enterprise_id = ? and module_type = 7 and material_type_name = '默认分类'", Integer.class, enterprise);
        assertEquals(category, jdbc.queryForObject("select material_id from is_training_question_type where id = ?", Integer.class, questionType));
    }
}
