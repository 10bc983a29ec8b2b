/*
 * Drives the paid-training admin endpoints over HTTP as the admin and checks both the JSON replies
 * and the rows left in the is_training_fee tables. Each test builds its title from
 * System.nanoTime(), so a lookup by title finds only that run's row. Fixtures go in through insert
 * and jdbc, and results are read from the reply's data node or straight from the database.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class TrainingFeeJobsTest extends AreaSupport {

    @Test
    void createPaidTrainingAndReadDetail() {
        String title = "fee-" + System.nanoTime();
        // Chapters and attachments are given out of sort order (chapter 2 before 1, attach 2
        // before 1). The detail read below shows they come back ordered by chapterSort and
        // attachSort, not by input order.
        Map<String, Object> fee = Map.of("title", title, "status", 1, "isDelete", 0, "trainingFeeChapterVoList", List.of(
                Map.of("name", "second", "chapterSort", 2, "trainingFeeChapterAttachVoList", List.of(Map.of("fileName", "b", "attachSort", 1))),
                Map.of("name", "first", "chapterSort", 1, "trainingFeeChapterAttachVoList",
                        List.of(Map.of("fileName", "a2", "attachSort", 2), Map.of("fileName", "a1", "attachSort", 1)))));
        post(ADMIN, "/training/fee/saveTrainingFee", fee);
        // The save reply is not read; the new id is found by the unique title instead.
        int id = jdbc.queryForObject("select id from is_training_fee where title = ?", Integer.class, title);
        JSONObject detail = post(ADMIN, "/training/fee/selectTrainingFeeDetail", Map.of("id", id)).getJSONObject("data");
        assertEquals(title, detail.getString("title"));
        JSONArray chapters = detail.getJSONArray("trainingFeeChapterVoList");
        assertEquals("first", chapters.getJSONObject(0).getString("name"));
        JSONArray attaches = chapters.getJSONObject(0).getJSONArray("trainingFeeChapterAttachVoList");
        assertEquals("a1", attaches.getJSONObject(0).getString("fileName"));
        assertEquals("a2", attaches.getJSONObject(1).getString("fileName"));
        assertEquals(1, chapters.getJSONObject(1).getJSONArray("trainingFeeChapterAttachVoList").size());

        // Deletion takes a list of id maps and keeps the row, only flagging it, so is_delete is
        // read back as 1.
        post(ADMIN, "/training/fee/deleteTrainingFee", List.of(Map.of("id", id)));
        assertEquals(1, jdbc.queryForObject("select is_delete from is_training_fee where id = ?", Integer.class, id));
    }

    @Test
    void duplicateTitleIsRefused() {
        String title = "dup-" + System.nanoTime();
        post(ADMIN, "/training/fee/saveTrainingFee", Map.of("title", title));
        // The same title padded with spaces must still count as taken. The like count of 1 shows
        // that no second row was stored.
        JSONObject second = post(ADMIN, "/training/fee/saveTrainingFee", Map.of("title", " " + title + " "));
        assertEquals("TRAINING_NAME_EXISTING", second.getString("data"));
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_fee where title like ?", Integer.class, "%" + title + "%"));
    }

    @Test
    void listPaidTrainingsWithBuyersViewersAttachments() {
        String title = "list-" + System.nanoTime();
        int fee = insert("insert into is_training_fee (title, status, is_delete, updater) values (?, 2, 0, 1)", title);
        // A soft-deleted row whose title starts with the same text. A list size of 1 below shows
        // that rows with is_delete = 1 are left out of the search.
        insert("insert into is_training_fee (title, status, is_delete) values (?, 2, 1)", title + "-deleted");
        // Three orders with buy types 1, 1 and 2 line up with enterpriseNum 2 and buyerNum 1
        // below.
        for (int buyType : new int[] {1, 1, 2}) {
            insert("insert into is_training_order_record (training_fee_id, buy_type, group_id) values (?, ?, 1)", fee, buyType);
        }
        // Users 5, 5 and 7 give three history rows but only two distinct viewers, hence viewerNum
        // 2.
        for (int user : new int[] {5, 5, 7}) {
            insert("insert into is_training_history (training_fee_id, user_id) values (?, ?)", fee, user);
        }
        insert("insert into is_training_fee_chapter_attach (training_id, chapter_id) values (?, 1)", fee);
        JSONArray list = post(ADMIN, "/training/fee/selectTrainingFeeByPage", Map.of("pageNumber", 1, "pageSize", 10, "title", title))
                .getJSONObject("data").getJSONArray("content");
        assertEquals(1, list.size());
        JSONObject row = list.getJSONObject(0);
        assertEquals(2, row.getIntValue("enterpriseNum"));
        assertEquals(1, row.getIntValue("buyerNum"));
        assertEquals(2, row.getIntValue("viewerNum"));
        assertEquals(1, row.getIntValue("attachNum"));
        assertEquals(1, row.getIntValue("isBuy"));
    }
}
