package com.teldatro.training.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TrainingConfigOpenJobsTest extends LegacySupport {

    @Test
    void getTrainingByIdOpenAnswersWithoutLogin() {
        String title = unique("public");
        int paper = insert("insert into is_training_paper (title, enterprise_id, is_del) values (?, 1, 0)", unique("public exam"));
        int training = insert("insert into is_training (title, enterprise_id, is_del, paper_id) values (?, 1, 0, ?)", title, paper);
        assertEquals(title, get(null, "/training/open/getTrainingByIdOpen?id=" + training).getJSONObject("data").getString("title"));
    }
}
