/*
 * Lists purchase orders by training name and checks which orders and fields the page returns.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class TrainingOrderInfoJobsTest extends AreaSupport {

    @Test
    void listPurchaseOrders() {
        String title = "order-" + System.nanoTime();
        // A live fee row (status 2, not deleted) whose unique title serves as the search term.
        int fee = insert("insert into is_training_fee (title, status, is_delete) values (?, 2, 0)", title);
        insert("insert into is_training_order_record (order_no, training_fee_id, group_id, user_id, ageing, buy_time, due_time, buy_type) values ('o1', ?, 1, 1, 1, now(), now(), 1)", fee);
        // This order has the same training and user but belongs to group 2, and the page returns
        // only the group 1 order o1.
        insert("insert into is_training_order_record (order_no, training_fee_id, group_id, user_id, ageing, buy_time, due_time, buy_type) values ('o2', ?, 2, 1, 1, now(), now(), 1)", fee);
        JSONArray orders = get(ADMIN, "/training/order/selectTrainingOrderInfoByPage?pageNumber=1&pageSize=10&trainingName=" + title)
                .getJSONObject("data").getJSONArray("content");
        assertEquals(1, orders.size());
        assertEquals(title, orders.getJSONObject(0).getString("trainingName"));
        assertEquals("o1", orders.getJSONObject(0).getString("orderNo"));
        // due_time is set in the row, yet the reply carries no dueTime value.
        assertNull(orders.getJSONObject(0).get("dueTime"));
    }
}
