/*
 * Writes study time rows straight into the tables and checks two app home figures. One is the
 * share of users who studied yesterday; the other is the number of learners per training in the
 * ranking.
 */
package com.teldatro.training.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

class AppHomeJobsTest extends JobTestSupport {

    @Test
    void getStudyInfoCountsYesterdaysLearners() {
        // Users 1 to 8 each get 60 at noon of the day before the database's current date, so each
        // counts as yesterday's learner and the rate shown is 100%.
        for (int user = 1; user <= 8; user++) {
            jdbc.update("insert into is_training_user_view_time (user_id, enterprise_id, view_time, create_time) "
                    + "values (?, 1, 60, date_sub(curdate(), interval 1 day) + interval 12 hour)", user);
        }
        JSONObject info = get(ADMIN, "/training/app/home/getStudyInfo?type=0").getJSONObject("data");
        assertEquals("100%", info.getString("studyRate"), info.toJSONString());
    }

    @Test
    void getTrainingRankingCountsLearnersPerTraining() {
        String title = "ranked-" + System.nanoTime();
        // A new training with a unique title; its id is read back by that title.
        jdbc.update("insert into is_training (title, enterprise_id, is_del) values (?, 1, 0)", title);
        Integer training = jdbc.queryForObject("select id from is_training where title = ?", Integer.class, title);
        for (int user : new int[] {2, 3, 4, 6, 7, 8}) {
            jdbc.update("insert into is_training_user_view_time_training (training_id, user_id, enterprise_id, view_time, update_time) "
                    + "values (?, ?, 1, 30, now())", training, user);
        }
        JSONArray ranking = get(ADMIN, "/training/app/home/getTrainingRanking").getJSONArray("data");
        // Other trainings may be ranked too, so the row is found by trainingId; the whole ranking
        // is the failure message if the row is absent.
        JSONObject row = ranking.stream().map(JSONObject.class::cast).filter(r -> training.equals(r.getInteger("trainingId")))
                .findFirst().orElseThrow(() -> new AssertionError(ranking.toJSONString()));
        // Six distinct users were inserted, so studyNum is 6.
        assertEquals(6, row.getIntValue("studyNum"));
        assertEquals(title, row.getString("trainingName"));
    }
}
