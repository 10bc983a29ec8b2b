/*
 * Drives the feign variants of the training configuration endpoints as the CLERK caller. The tests
 * toggle a favourite, list the paper linked to a training, and check that ending a training of
 * another enterprise is refused. Each test inserts rows with System.nanoTime in their titles so
 * they stay distinct, then checks the JSON reply or the stored status.
 */
package com.teldatro.training.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

class TrainingConfigFeignJobsTest extends JobTestSupport {

    @Test
    void updateCollectTogglesTheFavourite() {
        int training = insert("insert into is_training (title, enterprise_id, is_del) values (?, 1, 0)", "fav-" + System.nanoTime());
        String path = "/training/config/feign/";
        // This is called twice on the same training. The first call marks it collected and the
        // second clears it again, so the test leaves no favourite behind.
        post(CLERK, path + "updateCollect?trainingId=" + training, null);
        JSONObject state = get(CLERK, path + "getTrainingCollectState?trainingId=" + training);
        assertTrue(state.getBooleanValue("data"), state.toJSONString());
        post(CLERK, path + "updateCollect?trainingId=" + training, null);
        assertFalse(get(CLERK, path + "getTrainingCollectState?trainingId=" + training).getBooleanValue("data"));
    }

    @Test
    void getPaperByTrainingIdByPageOffersTheTrainingsPaper() {
        String title = "chapter-paper-" + System.nanoTime();
        // The paper is stored with state 1 and not deleted. The training points at it through
        // paper_id and is neither chaptered nor locked.
        int paper = insert("insert into is_training_paper (title, enterprise_id, paper_state, look_level, is_del, create_time) "
                + "values (?, 1, 1, 0, 0, now())", title);
        int training = insert("insert into is_training (title, enterprise_id, is_del, is_chapter, is_lock, paper_id) values (?, 1, 0, 0, 0, ?)",
                "with-paper-" + System.nanoTime(), paper);
        JSONObject reply = get(CLERK, "/training/config/feign/getPaperByTrainingIdByPage?pageNumber=1&pageSize=10&trainingId=" + training);
        // Only the first row of page 1 is read, so the linked paper must come first in the
        // listing.
        JSONObject row = reply.getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertEquals(title, row.getString("paperName"), reply.toJSONString());
        assertEquals(paper, row.getIntValue("paperId"));
    }

    @Test
    void updateTrainingStatusByIdLeavesATrainingOfAnotherEnterprise() {
        String title = "foreign-end-" + System.nanoTime();
        // A group 2 user saves the training, which places it outside the CLERK's enterprise.
        int other = insert("insert into is_training_users (group_id, user_name, show_name, is_del, is_frozen) values (2, ?, ?, 0, 0)", title, title);
        post(other, "/training/training/saveTraining?title=" + title, null);
        int training = jdbc.queryForObject("select id from is_training where title = ?", Integer.class, title);
        Integer before = jdbc.queryForObject("select status from is_training where id = ?", Integer.class, training);
        // The refusal shows as isError in the reply, and the status read beforehand must still be
        // the one stored.
        assertTrue(post(CLERK, "/training/config/feign/updateTrainingStatusById?id=" + training, null).getBooleanValue("isError"));
        assertEquals(before, jdbc.queryForObject("select status from is_training where id = ?", Integer.class, training));
    }
}
