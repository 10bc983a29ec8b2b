/*
 * Calls two open endpoints with no user. One reads a training's title by id, and the other reads a
 * paper's rules.
 */
package com.teldatro.training.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

class TrainingConfigOpenJobsTest extends LegacySupport {

    @Test
    void getTrainingByIdOpenAnswersWithoutLogin() {
        String title = unique("public");
        int paper = insert("insert into is_training_paper (title, enterprise_id, is_del) values (?, 1, 0)", unique("public exam"));
        int training = insert("insert into is_training (title, enterprise_id, is_del, paper_id) values (?, 1, 0, ?)", title, paper);
        assertEquals(title, get(null, "/training/open/getTrainingByIdOpen?id=" + training).getJSONObject("data").getString("title"));
    }

    @Test
    void getUserPaperIsLevelOpenReadsThePaperRules() {
        // look_level 1, repetition_num 3 and an end_time already past are set so that isLevel,
        // repetitionNum and isOverdue each come back as a known value.
        int paper = insert("insert into is_training_paper (title, enterprise_id, is_del, look_level, repetition_num, start_time, end_time) values (?, 1, 0, 1, 3, '2020-01-01', '2020-02-01')",
                unique("closed exam"));
        JSONObject rules = get(null, "/training/open/getUserPaperIsLevelOpen?paperId=" + paper).getJSONObject("data");
        assertEquals(1, rules.getIntValue("isLevel"));
        // An end_time in the past is what gives isOverdue 1.
        assertEquals(1, rules.getIntValue("isOverdue"));
        assertEquals(3, rules.getIntValue("repetitionNum"));
        // isDel 0 reflects the paper's is_del.
        assertEquals(0, rules.getIntValue("isDel"));
    }
}
