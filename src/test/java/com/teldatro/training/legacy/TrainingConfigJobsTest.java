/*
 * Exercises the training configuration endpoints end to end against a seeded database. Each test
 * writes its own rows with insert, drives the HTTP endpoints as the ADMIN or CLERK caller through
 * get and post, and checks either the JSON reply or the tables read back with jdbc. Titles come
 * from unique, so rows made by different tests do not collide. The first test changes a shared
 * enterprise setting and writes the original value back at its end, so later tests see the seeded
 * setting.
 */
package com.teldatro.training.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

class TrainingConfigJobsTest extends LegacySupport {

    @Test
    void updatedTrainingConfigIsReadBack() {
        // The seeded enterprise 1 must already hold a configuration row. The current isScreen
        // value is sent back unchanged on each update, so only openUnlearnData moves.
        JSONObject config = get(ADMIN, "/training/config/getTrainingConfig").getJSONObject("data");
        assertEquals(1, config.getIntValue("enterpriseId"));
        // Sending 1 - open flips the flag between 0 and 1: a stored 0 becomes 1 and a stored 1
        // becomes 0.
        int open = config.getIntValue("openUnlearnData");
        post(ADMIN, "/training/config/updateTrainingConfig", Map.of("openUnlearnData", 1 - open, "isScreen", config.getIntValue("isScreen")));
        assertEquals(1 - open, get(ADMIN, "/training/config/getTrainingConfig").getJSONObject("data").getIntValue("openUnlearnData"));
        // Restores the original value. If the assertion above fails, this line is skipped and the
        // flipped flag stays in the database.
        post(ADMIN, "/training/config/updateTrainingConfig", Map.of("openUnlearnData", open, "isScreen", config.getIntValue("isScreen")));
    }

    @Test
    void getTrainingByIdCarriesLabelsAndPaper() {
        String exam = unique("linked exam");
        // The paper is created first because the training row carries its id in paper_id. The
        // reply must resolve that id to the paper title.
        int paper = insert("insert into is_training_paper (title, enterprise_id, is_del) values (?, 1, 0)", exam);
        int training = insert("insert into is_training (title, enterprise_id, is_del, paper_id) values (?, 1, 0, ?)", unique("by id"), paper);
        // Two label links are inserted, 11 then 12, and the reply is expected to join them as the
        // comma string 11,12.
        insert("insert into is_training_label_training (label_id, training_id) values (11, ?)", training);
        insert("insert into is_training_label_training (label_id, training_id) values (12, ?)", training);
        JSONObject vo = get(ADMIN, "/training/config/getTrainingById?id=" + training).getJSONObject("data");
        assertEquals("11,12", vo.getString("labelIds"));
        assertEquals(exam, vo.getString("paperName"));
    }

    @Test
    void updateCollectTogglesTheFavourite() {
        // The training starts uncollected, so the first updateCollect call sets the favourite and
        // the second one clears it.
        int training = insert("insert into is_training (title, enterprise_id, is_del) values (?, 1, 0)", unique("favourite"));
        get(CLERK, "/training/config/updateCollect?trainingId=" + training);
        assertTrue(get(CLERK, "/training/config/getTrainingCollectState?trainingId=" + training).getBooleanValue("data"));
        // A page size of 100 and the check on the first entry expect the freshly collected
        // training to head the CLERK's favourites list.
        JSONArray collected = get(CLERK, "/training/config/getCollect?pageSize=100").getJSONObject("data").getJSONArray("content");
        assertEquals(training, collected.getJSONObject(0).getIntValue("id"));
        get(CLERK, "/training/config/updateCollect?trainingId=" + training);
        assertFalse(get(CLERK, "/training/config/getTrainingCollectState?trainingId=" + training).getBooleanValue("data"));
    }

    @Test
    void updateTrainingStatusByIdEndsOnlyTheCallersOwnTraining() {
        String own = unique("own end"), foreign = unique("foreign end");
        // The foreign caller is a user of group 2, so the training it saves lands in enterprise 2
        // while ADMIN's lands in enterprise 1. The two id lookups below rely on that split.
        int other = insert("insert into is_training_users (group_id, user_name, show_name, is_del, is_frozen) values (2, ?, ?, 0, 0)", foreign, foreign);
        post(ADMIN, "/training/training/saveTraining?title=" + own, null);
        post(other, "/training/training/saveTraining?title=" + foreign, null);
        int ownId = jdbc.queryForObject("select id from is_training where title = ? and enterprise_id = 1", Integer.class, own);
        int foreignId = jdbc.queryForObject("select id from is_training where title = ? and enterprise_id = 2", Integer.class, foreign);
        Integer before = jdbc.queryForObject("select status from is_training where id = ?", Integer.class, foreignId);
        // Ending another enterprise's training must be refused with INVALID_PARAMETER and must
        // leave its status exactly as it was.
        assertEquals("INVALID_PARAMETER", get(ADMIN, "/training/config/updateTrainingStatusById?id=" + foreignId).getString("result"));
        assertEquals(before, jdbc.queryForObject("select status from is_training where id = ?", Integer.class, foreignId));
        get(ADMIN, "/training/config/updateTrainingStatusById?id=" + ownId);
        // Ending the caller's own training stores status 2.
        assertEquals(2, jdbc.queryForObject("select status from is_training where id = ?", Integer.class, ownId));
    }

    @Test
    void updateTrainingProgressCountsFinishedFiles() {
        int training = insert("insert into is_training (title, enterprise_id, is_del) values (?, 1, 0)", unique("progress"));
        // With two attachments, finishing one of them is 1 of 2. That is stored as 50 in the
        // progress row of user 5, the CLERK caller.
        int attach = insert("insert into is_training_attach (training_id, name) values (?, 'a')", training);
        insert("insert into is_training_attach (training_id, name) values (?, 'b')", training);
        get(CLERK, "/training/config/updateTrainingProgress?trainingId=" + training + "&attachId=" + attach + "&isVideo=0");
        assertEquals(50, jdbc.queryForObject("select training_progress from is_training_user_progress where training_id = ? and user_id = 5",
                Integer.class, training));
    }

    @Test
    void getTrainingProgressByTreeListsAssignedLearners() {
        // The training is private, so its learners are the two users linked in is_training_user.
        // Only user 5 has a progress row, at 100.
        int training = insert("insert into is_training (title, enterprise_id, is_del, is_private) values (?, 1, 0, 1)", unique("tree"));
        insert("insert into is_training_user (training_id, user_id) values (?, 5)", training);
        insert("insert into is_training_user (training_id, user_id) values (?, 6)", training);
        insert("insert into is_training_user_progress (training_id, user_id, enterprise_id, training_progress) values (?, 5, 1, 100)", training);
        // totalCount counts both assigned learners, including user 6, who has no progress row at
        // all.
        JSONObject page = get(ADMIN, "/training/config/getTrainingProgressByTree?trainingId=" + training).getJSONObject("data");
        assertEquals(2, page.getIntValue("totalCount"));
        JSONObject first = page.getJSONArray("content").getJSONObject(0);
        assertEquals(5, first.getIntValue("userId"));
        assertEquals(1, first.getIntValue("status"));
        assertEquals("50%", first.getString("finishPercentage"));
    }

    @Test
    void attachProgressExportOfATrainingWithoutLearnersWritesTheWorkbook() {
        String title = unique("no learners");
        // The training is saved as private with no learners linked, so the export runs over an
        // empty learner list.
        post(ADMIN, "/training/training/saveTraining?title=" + title + "&isPrivate=1", null);
        int training = jdbc.queryForObject("select id from is_training where title = ?", Integer.class, title);
        // The request is built by hand because the reply is a binary file, not the JSON that get
        // parses. The caller id goes in the Ovo-Authorization header.
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        byte[] xls = rest.exchange("/training/config/getAttachProgressByTreeExcel?trainingId=" + training + "&isVideo=0&trainingName=t&organizeName=o",
                HttpMethod.GET, new HttpEntity<>(headers), byte[].class).getBody();
        // The first two bytes are compared with a fixed file header, so an empty body or a JSON
        // error reply fails the check.
        assertTrue(xls != null && xls.length > 4 && (xls[0] & 0xff) == 0xd0 && (xls[1] & 0xff) == 0xcf, "no workbook written");
    }
}
