/*
 * Procures a paid course for group 1, then lists and removes it. The test checks the order,
 * procured-course and training rows that the endpoints write.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class TrainingProcureCourseJobsTest extends AreaSupport {

    @Test
    void procurePaidCourseListAndRemove() {
        String title = "procure-" + System.nanoTime();
        int fee = insert("insert into is_training_fee (title, status, is_delete) values (?, 2, 0)", title);
        String save = "/training/procure/saveTrainingProcureCourse?ageing=1&trainingFeeId=" + fee;
        get(ADMIN, save);
        get(ADMIN, save);
        // Saving twice leaves a single buy_type 1 order for group 1, so a repeated procurement
        // adds no second order.
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_order_record where training_fee_id = ? and group_id = 1 and buy_type = 1", Integer.class, fee));
        // The procured-course row links to a newly made training, which must exist.
        int training = jdbc.queryForObject("select training_id from is_training_procure_course where training_fee_id = ? and group_id = 1", Integer.class, fee);
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training where id = ?", Integer.class, training));

        JSONArray list = get(ADMIN, "/training/procure/selectTrainingProcureCourseByPage?trainingName=" + title).getJSONObject("data").getJSONArray("content");
        assertEquals(1, list.size());
        assertEquals(title, list.getJSONObject(0).getString("trainingName"));

        post(ADMIN, "/training/procure/removeTrainingProcureCourse", Map.of("trainingFeeIdList", List.of(fee)));
        // Removal takes a list of fee ids and keeps the row, setting is_storage to 1.
        assertEquals(1, jdbc.queryForObject("select is_storage from is_training_procure_course where training_fee_id = ?", Integer.class, fee));
    }
}
