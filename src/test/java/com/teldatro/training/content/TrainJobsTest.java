/*
 * Tests trainings: creation with chapters and attachments, the study overview counts, and the
 * batch read-permission update. The train helper inserts a material and a category, posts a
 * training built from them, and finds the new id by its unique title. Other tests use that id to
 * reach the resource row with file type 8 that creation is expected to add.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class TrainJobsTest extends AreaSupport {

    /**
     * The title must be unique, because the final query expects exactly one is_training row with
     * it.
     */
    private int train(String title) {
        int material = insert("insert into is_training_material (material_name, material_path, file_type, is_video, duration, enterprise_id, is_del) values ('train material', '/t.mp4', 1, 0, 0, 1, 0)");
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'train type', 1, 1, 1, '')");
        // Builds one chapter holding one attachment, the material inserted above. The detail test
        // reads both back.
        post(ADMIN, "/training/train/addTrainingTrain", Map.of("title", title, "trainingType", type, "status", 1, "isUsing", 1, "isShow", 1,
                "chapterVos", List.of(Map.of("name", "chapter one", "chapterSort", 1,
                        "attachVoList", List.of(Map.of("materialId", material, "attachSort", 1))))));
        return jdbc.queryForObject("select id from is_training where title = ?", Integer.class, title);
    }

    @Test
    void createTrainAndReadDetail() {
        String title = "train-" + System.nanoTime();
        int id = train(title);
        // Creation is expected to add exactly one resource row with object_id set to the training
        // id, file_type 8 and show_name equal to the title.
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_resource where object_id = ? and file_type = 8 and show_name = ?", Integer.class, id, title));
        JSONObject detail = post(ADMIN, "/training/train/getTrainingTrainDetail", Map.of("id", id)).getJSONObject("data");
        assertEquals(title, detail.getString("title"));
        JSONArray chapters = detail.getJSONArray("chapterVos");
        assertEquals("chapter one", chapters.getJSONObject(0).getString("name"));
        assertEquals("train material", chapters.getJSONObject(0).getJSONArray("chapterAttachs").getJSONObject(0).getString("fileName"));
    }

    @Test
    void studyOverviewCountsLearnersOfTrain() {
        int train = insert("insert into is_training (title, enterprise_id, is_del) values ('overview', 1, 0)");
        // The parameters are the training id, the user id, and two hour offsets, which set both
        // create_time and update_time.
        String view = "insert into is_training_user_view_time_training (training_id, enterprise_id, learn_type, user_id, view_time, create_time, update_time)"
                + " values (?, 1, 1, ?, 10, date_sub(now(), interval ? hour), date_sub(now(), interval ? hour))";
        // User 5 viewed 1 and 3 hours ago and user 6 viewed 480 hours (20 days) ago. User 7 has
        // only a paper, from 2 hours ago. totalStudyNum 3 counts users 5, 6 and 7 once each.
        // weekStudyNum 2 leaves out user 6, whose only view is more than a week old.
        jdbc.update(view, train, 5, 1, 1);
        jdbc.update(view, train, 5, 3, 3);
        jdbc.update(view, train, 6, 480, 480);
        jdbc.update("insert into is_training_user_paper (enterprise_id, source_type, source_project_id, user_id, create_time) values (1, 1, ?, 7, date_sub(now(), interval 2 hour))", train);
        JSONObject overview = post(ADMIN, "/training/train/getStudyCourseOverview", Map.of("trainId", train)).getJSONObject("data");
        assertEquals(3, overview.getIntValue("totalStudyNum"));
        assertEquals(2, overview.getIntValue("weekStudyNum"));
    }

    @Test
    void batchUpdateReadPermission() {
        int id = train("perm-" + System.nanoTime());
        // singleType 2 for permission type 1 is expected to be stored as read_type 2 on the
        // training's resource row.
        post(ADMIN, "/training/train/batch-update-permission", Map.of("trainIdList", List.of(id), "permissionType", 1, "singleType", 2));
        assertEquals(2, jdbc.queryForObject("select read_type from is_training_resource where object_id = ? and file_type = 8", Integer.class, id));
    }
}
