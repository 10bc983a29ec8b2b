/*
 * Seeds search history for user 6, lists it, clears it, and checks that only type 1 entries are
 * listed and cleared.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class HistoryJobsTest extends AreaSupport {

    @Test
    void listAndClearMyBrowsingHistory() {
        int user = 6;
        // Two rows have type 1 and one has type 2; only the type 1 rows should be listed.
        jdbc.update("insert into is_training_search_history (user_id, enterprise_id, type, content, create_time) values (?, 1, 1, 'old', now()), (?, 1, 1, 'new', now()), (?, 1, 2, 'other', now())", user, user, user);
        JSONArray list = get(user, "/training/history/getHistoryList").getJSONArray("data");
        assertEquals(2, list.size());
        assertEquals("new", list.getJSONObject(0).getString("content"));
        get(user, "/training/history/clearUserHistoryList");
        assertEquals(0, get(user, "/training/history/getHistoryList").getJSONArray("data").size());
        // Clearing leaves the type 2 row in place.
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_search_history where user_id = ? and type = 2", Integer.class, user));
    }
}
