/*
 * Checks legacy training endpoints for saving, migration, ranking, counting, scheduling and
 * per-user statistics. Each test inserts its own rows through the shared insert helper, using
 * unique names. Results are read back over HTTP or through jdbc.
 */
package com.teldatro.training.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class TrainingJobsTest extends LegacySupport {

    @Test
    void saveTrainingStoresItInTheUsersEnterprise() {
        String title = unique("saved");
        // Only the title is sent, so enterprise_id and creator are expected to be filled in on the
        // server as 1, with is_del as 0.
        post(ADMIN, "/training/training/saveTraining?title=" + title, null);
        Map<String, Object> row = jdbc.queryForMap("select enterprise_id, creator, is_del from is_training where title = ?", title);
        // Columns are read as Number because the driver may return different integer types.
        assertEquals(1, ((Number) row.get("enterprise_id")).intValue());
        assertEquals(1, ((Number) row.get("creator")).intValue());
        assertEquals(0, ((Number) row.get("is_del")).intValue());
    }

    @Test
    void updateTrainingByOldMovesOldPaperIntoAChapter() {
        int paper = insert("insert into is_training_paper (title, enterprise_id, is_del) values (?, 1, 0)", unique("old exam"));
        int training = insert("insert into is_training (title, enterprise_id, is_del, paper_id) values (?, 1, 0, ?)", unique("old"), paper);
        // The migration takes no parameters and runs over stored trainings. This training's
        // paper_id must become a chapter attachment, and the training must be flagged with
        // is_chapter 1.
        post(ADMIN, "/training/training/updateTrainingByOld", null);
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_chapter_attach where training_id = ? and paper_id = ?",
                Integer.class, training, paper));
        assertEquals(1, jdbc.queryForObject("select is_chapter from is_training where id = ?", Integer.class, training));
    }

    @Test
    void selectStudentPaperByPageRanksBestScores() {
        int paper = insert("insert into is_training_paper (title, enterprise_id, is_del) values (?, 1, 0)", unique("student exam"));
        String record = "insert into is_training_user_paper (training_paper_id, enterprise_id, user_id, score, pass_state, submit_time) values (?, 1, ?, ?, ?, now())";
        // User 5 sits twice, failing with 60 and passing with 90. User 6 fails once with 40.
        insert(record, paper, 5, 60, 0);
        insert(record, paper, 5, 90, 1);
        insert(record, paper, 6, 40, 0);
        JSONArray rows = post(ADMIN, "/training/training/selectStudentPaperByPage", Map.of("paperId", paper))
                .getJSONObject("data").getJSONArray("content");
        // There is one row per user, so two rows. User 5 ranks first with paperNum 2 and a best
        // score of 90.
        assertEquals(2, rows.size());
        JSONObject best = rows.getJSONObject(0);
        assertEquals(5, best.getIntValue("userId"));
        assertEquals(2, best.getIntValue("paperNum"));
        assertEquals(90, best.getIntValue("score"));
        // User 5, who has a pass_state 1 record, gets status 2, and user 6, whose only record has
        // pass_state 0, gets status 1.
        assertEquals(2, best.getIntValue("status"));
        assertEquals(1, rows.getJSONObject(1).getIntValue("status"));
    }

    @Test
    void selectProjectByPageCountsLearners() {
        String name = unique("project");
        int project = insert("insert into is_training_learn_project (project_name, enterprise_id, creater, status, create_time) values (?, 1, 1, 1, now())", name);
        int shift = insert("insert into is_training_learn_shift (project_id, enterprise_id, shift_name) values (?, 1, 's')", project);
        // Of three learner rows, user 7's row with is_delete 1 is not shown, which gives showNum
        // 2. The two remaining, at learn_status 3 and 1, account for studyNum 1 and finishNum 1.
        insert("insert into is_training_learn_user (shift_id, user_id, learn_status, is_delete) values (?, 5, 3, 0)", shift);
        insert("insert into is_training_learn_user (shift_id, user_id, learn_status, is_delete) values (?, 6, 1, 0)", shift);
        insert("insert into is_training_learn_user (shift_id, user_id, learn_status, is_delete) values (?, 7, 3, 1)", shift);
        JSONObject row = get(ADMIN, "/training/training/selectProjectByPage?projectName=" + name)
                .getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertEquals(project, row.getIntValue("projectId"));
        assertEquals(2, row.getIntValue("showNum"));
        assertEquals(1, row.getIntValue("studyNum"));
        assertEquals(1, row.getIntValue("finishNum"));
    }

    @Test
    void addTaskSchedulesAndListsIt() {
        // Id 987001 and a start time far in the future keep the task pending, so selectTask still
        // lists it.
        post(ADMIN, "/training/training/addTask?id=987001&name=legacy&startTime=2099-01-01 00:00:00", null);
        assertTrue(get(ADMIN, "/training/training/selectTask").getJSONArray("data").contains(987001));
    }

    @Test
    void selectExeclVoByUserByPageSumsTheUsersTrainings() {
        int training = insert("insert into is_training (title, enterprise_id, is_del) values (?, 1, 0)", unique("stats"));
        int paper = insert("insert into is_training_paper (title, enterprise_id, is_del) values (?, 1, 0)", unique("stats exam"));
        insert("insert into is_training_chapter_attach (training_id, paper_id, is_del) values (?, ?, 0)", training, paper);
        // One passing record of user 5, linked to the training by source_type 1 and
        // source_project_id, makes trainNum, trainFinishNum and paperFinishNum each 1.
        insert("insert into is_training_user_paper (training_paper_id, enterprise_id, user_id, score, pass_state, source_type, source_project_id, create_time, submit_time)"
                + " values (?, 1, 5, 80, 1, 1, ?, now(), now())", paper, training);
        JSONObject row = post(ADMIN, "/training/training/selectExeclVoByUserByPage", Map.of("trainingId", training, "userId", 5))
                .getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertEquals(5, row.getIntValue("userId"));
        assertEquals(1, row.getIntValue("trainNum"));
        assertEquals(1, row.getIntValue("trainFinishNum"));
        assertEquals(1, row.getIntValue("paperFinishNum"));
    }
}
