/*
 * Saves messages on a material and on a training, then reads each kind back by object id. The
 * checks show the two kinds are kept apart and that the newest message is returned.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

class TrainingMessageJobsTest extends AreaSupport {

    @Test
    void postAndReadMessagesOfMaterialAndTrain() {
        int material = insert("insert into is_training_material (material_name, file_type, enterprise_id, is_del) values ('board', 1, 1, 0)");
        insert("insert into is_training_resource (object_id, file_type, show_name, enterprise_id, is_del) values (?, 1, 'board', 1, 0)", material);
        assertEquals("ok", post(ADMIN, "/training/message/saveTrainingMaterialMessage", Map.of("objectId", material, "title", "first", "content", "c1", "appointType", 1)).getString("result"));
        post(ADMIN, "/training/message/saveTrainingMaterialMessage", Map.of("objectId", material, "title", "second", "content", "c2", "appointType", 1));
        post(ADMIN, "/training/message/saveTrainingTrainMessage", Map.of("objectId", material, "title", "train", "content", "t", "appointType", 1));
        // Two material messages exist, and the read returns the later one. It is typed
        // TYPE_MATERIAL_SYSTEM and stamped with enterprise 1, though the body never sends an
        // enterprise.
        JSONObject message = post(ADMIN, "/training/message/getTrainingMessageByMaterial", Map.of("objectId", material)).getJSONObject("data");
        assertEquals("second", message.getString("title"));
        assertEquals("TYPE_MATERIAL_SYSTEM", message.getString("objectType"));
        assertEquals(1, message.getIntValue("enterpriseId"));
        // The train message shares the object id but is read through its own endpoint.
        assertEquals("train", post(ADMIN, "/training/message/getTrainingMessageByTrain", Map.of("objectId", material)).getJSONObject("data").getString("title"));
    }
}
