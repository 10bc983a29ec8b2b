/*
 * Exercises the training navigation endpoints end to end. Each case seeds rows through the shared
 * insert helper or the API, calls an endpoint as ADMIN, CLERK or a numbered user, and checks the
 * JSON body or the tables behind it. The gold-grant case also reads the calls the stub server
 * recorded, so it depends on the stubs.url property.
 */
package com.teldatro.training.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class TrainingNavigationJobsTest extends LegacySupport {

    /**
     * Base URL of the stub server; readGrants appends the gold record path to it.
     */
    @Value("${stubs.url}")
    private String stubsUrl;

    @Test
    void getTrainingNavFiltersPublicUnlessAll() {
        String name = unique("private nav");
        // is_public 0 marks the nav private: isAll=1 must still list it, while isPublic=1 must
        // leave it out.
        insert("insert into is_training_nav (name, enterprise_id, is_public, sort) values (?, 1, 0, 1)", name);
        assertTrue(get(ADMIN, "/training/navigation/getTrainingNav?isAll=1").getJSONArray("data").toString().contains(name));
        assertFalse(get(ADMIN, "/training/navigation/getTrainingNav?isPublic=1").getJSONArray("data").toString().contains(name));
    }

    @Test
    void getTrainingDetailByPageShowsOnlyVisibleTrainings() {
        String word = unique("browse");
        insert("insert into is_training (title, enterprise_id, is_del, is_private) values (?, 1, 0, 0)", word + " open");
        insert("insert into is_training (title, enterprise_id, is_del, is_private) values (?, 1, 0, 1)", word + " private");
        // Both rows share the keyword and differ only in is_private, so the clerk's page of new
        // trainings must hold exactly the one with is_private 0.
        JSONArray list = get(CLERK, "/training/navigation/getTrainingDetailByPage?type=new&keyWord=" + word)
                .getJSONObject("data").getJSONArray("content");
        assertEquals(1, list.size());
        assertEquals(word + " open", list.getJSONObject(0).getString("title"));
    }

    @Test
    void replyJoinsTheThreadOfTheComment() {
        int training = insert("insert into is_training (title, enterprise_id, is_del) values (?, 1, 0)", unique("commented"));
        int first = post(CLERK, "/training/navigation/addComment", Map.of("trainingId", training, "content", "question"))
                .getJSONObject("data").getIntValue("id");
        // replyId points at the clerk's comment, so the admin's answer nests under it instead of
        // starting a second thread. The list keeps one top-level entry, and replyUserId names the
        // clerk, who wrote the comment replied to.
        post(ADMIN, "/training/navigation/addComment", Map.of("trainingId", training, "replyId", first, "content", "answer"));
        JSONArray comments = get(ADMIN, "/training/navigation/getTrainingComment?trainingId=" + training)
                .getJSONObject("data").getJSONArray("content");
        assertEquals(1, comments.size());
        JSONObject reply = comments.getJSONObject(0).getJSONArray("commentList").getJSONObject(0);
        assertEquals("answer", reply.getString("content"));
        assertEquals(CLERK, reply.getIntValue("replyUserId"));
    }

    @Test
    void halfAnHourOfViewTimeEarnsOneGoldGrant() {
        int user = 6;
        // The grant count is read before and after the save, so gold records left by earlier runs
        // do not affect the check.
        int before = readGrants(user);
        post(user, "/training/navigation/saveTrainingViewTime", Map.of("viewTime", 1800, "trainingId", 1));
        // The newest row by id is the one the save just wrote; it must hold the full 1800 sent.
        assertEquals(1800, jdbc.queryForObject("select view_time from is_training_user_view_time where user_id = ? order by id desc limit 1",
                Integer.class, user));
        // A view time of 1800, the half hour of the method name, must add exactly one grant.
        assertEquals(before + 1, readGrants(user));
    }

    private int readGrants(int user) {
        // Counts the gold calls the stub recorded whose payload has this userId and type 28;
        // records for other users or types are ignored.
        JSONArray gold = JSON.parseArray(rest.getForObject(stubsUrl + "/stubs/records/gold", String.class));
        return (int) gold.stream().map(e -> ((JSONObject) e).getJSONObject("payload"))
                .filter(p -> p.getIntValue("userId") == user && p.getIntValue("type") == 28).count();
    }
}
