/*
 * Checks three training analysis endpoints against one fixture built by examinedTraining. That
 * fixture is a training whose only chapter attachment is a paper with one passing and one failing
 * record. The learner page, the material summary and the department page are each read for that
 * training.
 */
package com.teldatro.training.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class TrainingAnalysisJobsTest extends LegacySupport {

    /** A training whose one attachment is a paper that user 5 passed with 80 and user 6 failed with 40. */
    private int examinedTraining() {
        int training = insert("insert into is_training (title, enterprise_id, is_del) values (?, 1, 0)", unique("analysed"));
        int paper = insert("insert into is_training_paper (title, enterprise_id, is_del) values (?, 1, 0)", unique("analysed exam"));
        insert("insert into is_training_chapter_attach (training_id, paper_id, is_del) values (?, ?, 0)", training, paper);
        // source_type 1 and source_project_id link each record to the training being analysed.
        String record = "insert into is_training_user_paper (training_paper_id, enterprise_id, user_id, score, pass_state, source_type, source_project_id, create_time, submit_time)"
                + " values (?, 1, ?, ?, ?, 1, ?, now(), now())";
        insert(record, paper, 5, 80, 1, training);
        insert(record, paper, 6, 40, 0, training);
        return training;
    }

    @Test
    void getLearnerPageShowsFinishedLearners() {
        int training = examinedTraining();
        JSONArray rows = get(ADMIN, "/training/analysis/getLearnerPage?pageNumber=1&pageSize=50&status=2&trainingId=" + training)
                .getJSONObject("data").getJSONArray("content");
        // Both users sat the paper, so status 2 lists two rows. The first shows finishNum 1 for
        // the single attachment.
        assertEquals(2, rows.size());
        JSONObject first = rows.getJSONObject(0);
        assertEquals(2, first.getIntValue("studyStatus"));
        assertEquals(1, first.getIntValue("finishNum"));
    }

    @Test
    void getMaterialAnalysisSummarisesThePaper() {
        int training = examinedTraining();
        JSONObject row = get(ADMIN, "/training/analysis/getMaterialAnalysis?trainingId=" + training).getJSONArray("data").getJSONObject(0);
        // The paper attachment reports attachType 2. studyNum counts both users and passNum only
        // user 5.
        assertEquals(2, row.getIntValue("attachType"));
        assertEquals(2, row.getIntValue("studyNum"));
        assertEquals(1, row.getIntValue("passNum"));
        // The score is the mean of 80 and 40: (80+40)/2 = 60.0.
        assertEquals(60.0, row.getDoubleValue("score"));
    }

    @Test
    void getDeptAnalysisPageCountsLearnersOfTheShop() {
        int training = examinedTraining();
        // organizeIds=4 filters to one organisation. Only one of the two users is counted there,
        // so studyNum and paperNum are each 1.
        JSONObject shop = get(ADMIN, "/training/analysis/getDeptAnalysisPage?pageNumber=1&pageSize=10&organizeIds=4&trainingId=" + training)
                .getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertEquals(4, shop.getIntValue("organizeId"));
        assertEquals(1, shop.getIntValue("studyNum"));
        assertEquals(1, shop.getIntValue("paperNum"));
    }
}
