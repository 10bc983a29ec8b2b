/*
 * Tests the comment endpoints on a material row inserted straight into enterprise 1. They cover
 * star ratings and the material's averaged score, who may delete a comment, the paged list with
 * replies and author names, and a first rating of zero stars. Each test inserts its own material,
 * so queries by training_id see only that test's comments.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CommentJobsTest extends AreaSupport {

    private int material() {
        // score is left unset, so the material starts with no rating.
        return insert("insert into is_training_material (material_name, enterprise_id, file_type, like_count, is_del) values ('cm', 1, 1, 0, 0)");
    }

    @Test
    void postCommentsAndStarRatings() {
        int id = material();
        post(ADMIN, "/training/comment/saveComment", Map.of("id", id, "commentType", 4, "stars", 5, "content", "good"));
        post(CLERK, "/training/comment/saveComment", Map.of("id", id, "commentType", 4, "stars", 2));
        // The rating without content adds no comment row, yet both ratings enter the score: (5 +
        // 2) / 2 = 3.5.
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_comment where training_id = ? and comment_type = 4", Integer.class, id));
        assertEquals(3.5, jdbc.queryForObject("select score from is_training_material where id = ?", Double.class, id));
        // Answers the stars the calling user, CLERK, gave this material: 2.
        JSONObject stars = get(CLERK, "/training/comment/getUserCommentStars?id=" + id + "&type=1");
        assertEquals(2, stars.getIntValue("data"));
    }

    @Test
    void onlyOwnerOrSuperDeletesComment() {
        int id = material();
        post(ADMIN, "/training/comment/saveComment", Map.of("id", id, "commentType", 2, "content", "x"));
        // CLERK did not write this comment, so the delete call that follows must leave it in
        // place.
        int commentId = jdbc.queryForObject("select id from is_training_comment where training_id = ? and comment_type = 2", Integer.class, id);
        get(CLERK, "/training/comment/deleteComment?id=" + commentId);
        // ifnull covers a row whose is_del was never set; CLERK's call leaves it at 0.
        assertEquals(0, jdbc.queryForObject("select ifnull(is_del, 0) from is_training_comment where id = ?", Integer.class, commentId));
        get(ADMIN, "/training/comment/deleteComment?id=" + commentId);
        // ADMIN, the author, deletes by setting is_del to 1; the row itself stays.
        assertEquals(1, jdbc.queryForObject("select is_del from is_training_comment where id = ?", Integer.class, commentId));
    }

    @Test
    void listCommentsWithRepliesAuthorsAndStars() {
        int id = material();
        post(ADMIN, "/training/comment/saveComment", Map.of("id", id, "commentType", 4, "stars", 4, "content", "top"));
        int top = jdbc.queryForObject("select id from is_training_comment where training_id = ? and comment_type = 4", Integer.class, id);
        // The reply names the top comment in both commentId and replyId. It is listed under that
        // comment, not as a second top-level entry, so content has size 1.
        post(CLERK, "/training/comment/saveComment", Map.of("id", id, "commentType", 4, "content", "reply", "commentId", top, "replyId", top));
        JSONObject page = get(CLERK, "/training/comment/getCommentByPage?id=" + id + "&commentType=4").getJSONObject("data");
        JSONArray content = page.getJSONArray("content");
        assertEquals(1, content.size());
        JSONObject comment = content.getJSONObject(0);
        assertEquals("top", comment.getString("content"));
        assertEquals(4, comment.getIntValue("stars"));
        // Author names come from show_name in is_training_users, read here rather than written
        // into the test.
        assertEquals(jdbc.queryForObject("select show_name from is_training_users where id = 1", String.class), comment.getString("userName"));
        JSONObject reply = comment.getJSONArray("commentList").getJSONObject(0);
        assertEquals("reply", reply.getString("content"));
        assertEquals(jdbc.queryForObject("select show_name from is_training_users where id = 5", String.class), reply.getString("userName"));
    }

    @Test
    void aFirstRatingOfZeroStarsLeavesTheScoreUnrated() {
        int id = material();
        // A first rating of zero stars is accepted without error, and score stays null rather than
        // becoming 0.
        assertEquals(Boolean.FALSE, post(ADMIN, "/training/comment/saveComment", Map.of("id", id, "commentType", 4, "stars", 0)).getBoolean("isError"));
        assertNull(jdbc.queryForObject("select score from is_training_material where id = ?", Double.class, id));
    }
}
