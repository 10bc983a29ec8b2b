/*
 * Tests the v2 paper configuration endpoints against rows that Rows.insert writes straight into
 * the tables. It covers publishing, the records of one examinee, item analysis and saving without
 * a state. It also covers processPaperHistory, which binds papers to the learning project, course
 * or job that uses them. The migration tests use an enterprise id of 100000 plus the last digits
 * of nanoTime, so that rows left in other enterprises by earlier runs take no part.
 */
package com.teldatro.training.exam;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;
import com.teldatro.training.learn.Rows;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TrainingPaperJobsTest extends JobTestSupport {

    @Test
    void publishingAPaperWithoutStartTimeOpensIt() {
        // A draft paper (paper_state 0) with no start time.
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "v2-publish", "enterprise_id", 1, "paper_state", 0, "paper_type", 2,
                "is_training", 0);
        // Publishing with paperState=1 stores state 2, as the next lines check, and records ADMIN
        // as updater.
        assertThat(post(ADMIN, "/training/v2/paperConfig/updatePaperState?paperState=1&paperId=" + paper, null).getString("result"))
                .isEqualTo("ok");
        Map<String, Object> row = jdbc.queryForMap("select * from is_training_paper where id=?", paper);
        assertThat(row.get("paper_state")).isEqualTo(2);
        assertThat(row.get("updater")).isEqualTo(ADMIN);
    }

    @Test
    void recordsOfAnExamineeTellPassedAttempts() {
        // Two finished attempts of user 6: a passed one created a minute earlier, then a failed
        // one.
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "v2-records", "enterprise_id", 1, "paper_state", 2, "project_show", 0);
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", 6, "source_type", 2, "paper_status", 2,
                "pass_state", 1, "score", 88, "submit_time", new Date(), "create_time", new Date(System.currentTimeMillis() - 60_000));
        Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", 6, "source_type", 2, "paper_status", 2,
                "pass_state", 0, "score", 30, "submit_time", new Date(), "create_time", new Date());
        JSONArray records = post(ADMIN, "/training/v2/paperConfig/getUserPaperRecordList", Map.of("paperId", paper, "userId", 6))
                .getJSONArray("data");
        // containsExactly checks order too: the attempt with the earlier create_time comes first,
        // giving 1 then 0.
        assertThat(records.stream().map(r -> ((JSONObject) r).getInteger("userPassState")).toList()).containsExactly(1, 0);
    }

    @Test
    void itemAnalysisCountsAnswersAndRightAnswersPerQuestion() {
        int exam = Rows.insert(jdbc, "is_training_exam", "name", "v2-items", "exam_class", 1, "enterprise_id", 1, "score", 10);
        int question = Rows.insert(jdbc, "is_training_question", "name", "v2-item-q", "question_type", 0, "enterprise_id", 1);
        // The user answers below refer to this exam_question id, not to the question id.
        int examQuestion = Rows.insert(jdbc, "is_training_exam_question", "exam_id", exam, "question_id", question, "question_type", 1);
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "v2-items", "enterprise_id", 1, "paper_state", 2, "project_show", 0,
                "exam_id", exam);
        // CLERK answers right and user 6 wrong, so the analysis gives answerUser 2 and
        // answerRightUser 1.
        for (int user : new int[] {CLERK, 6}) {
            int userPaper = Rows.insert(jdbc, "is_training_user_paper", "training_paper_id", paper, "user_id", user, "source_type", 2,
                    "paper_status", 2);
            Rows.insert(jdbc, "is_training_user_question", "user_paper_id", userPaper, "question_id", examQuestion, "question_type", 1,
                    "is_empty", 0, "is_correct", user == CLERK ? 1 : 0, "name", "v2-item-q");
        }
        JSONObject row = post(ADMIN, "/training/v2/paperConfig/getPaperManagementItemAnalysis",
                Map.of("paperId", paper, "pageNumber", 1, "pageSize", 10)).getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertThat(row.getString("questionName")).isEqualTo("v2-item-q");
        assertThat(row.getIntValue("answerUser")).isEqualTo(2);
        assertThat(row.getIntValue("answerRightUser")).isEqualTo(1);
    }

    @Test
    void aPaperSavedWithoutAStateIsStoredPublished() {
        String title = "v2-no-state-" + System.nanoTime();
        // The body carries no paper state at all.
        JSONObject reply = post(ADMIN, "/training/v2/paperConfig/saveTrainingPaper", Map.of("paperName", title, "passLineType", 0,
                "passLine", 60, "examRangeType", "0", "paperType", 1, "isTraining", 0));
        // The stored state must be 1; as() prints the reply if it is not.
        assertThat(jdbc.queryForList("select paper_state from is_training_paper where title=?", Integer.class, title))
                .as(reply.toJSONString()).containsExactly(1);
    }

    @Test
    void theHistoryMigrationKeepsTheCopyOfALearningProjectExamLive() {
        int enterprise = 100_000 + (int) (System.nanoTime() % 100_000);
        // A published paper used by a schedule of a learning project task with task_type 2.
        int paper = Rows.insert(jdbc, "is_training_paper", "title", "v2-history", "enterprise_id", enterprise, "paper_state", 2,
                "reviewer_type", 1);
        int project = Rows.insert(jdbc, "is_training_learn_project", "project_name", "v2-history", "enterprise_id", enterprise);
        int task = Rows.insert(jdbc, "is_training_project_task", "project_id", project, "task_type", 2);
        Rows.insert(jdbc, "is_training_task_schedule", "project_id", project, "task_id", task, "paper_id", paper, "task_type", 2);
        get(ADMIN, "/training/v2/paperConfig/processPaperHistory?enterpriseId=" + enterprise);
        // The migration leaves a paper bound to the project with project_show 1, and that copy
        // must not be deleted.
        assertThat(jdbc.queryForList("select is_del from is_training_paper where project_id=? and project_show=1", Integer.class, project))
                .containsExactly(0);
    }

    @Test
    void theHistoryMigrationBindsAPaperThatTwoTasksShareToTheFirst() {
        // Four papers with the same title, one per owner kind: planPaper for course stage tasks,
        // jobPaper for job stage tasks, projectPaper for project schedules, turnsPaper for paper
        // turns.
        int enterprise = 100_000 + (int) (System.nanoTime() % 100_000);
        int planPaper = Rows.insert(jdbc, "is_training_paper", "title", "v2-shared", "enterprise_id", enterprise, "project_show", 4);
        int course = Rows.insert(jdbc, "is_training_course", "enterprise_id", enterprise);
        int stage = Rows.insert(jdbc, "is_training_course_stage", "enterprise_id", enterprise, "course_id", course);
        int jobPaper = Rows.insert(jdbc, "is_training_paper", "title", "v2-shared", "enterprise_id", enterprise, "project_show", 3);
        int job = Rows.insert(jdbc, "is_training_job_certification", "enterprise_id", enterprise);
        int jobStage = Rows.insert(jdbc, "is_training_job_stage", "enterprise_id", enterprise, "job_id", job);
        int projectPaper = Rows.insert(jdbc, "is_training_paper", "title", "v2-shared", "enterprise_id", enterprise, "project_show", 1);
        int project = Rows.insert(jdbc, "is_training_learn_project", "project_name", "v2-shared", "enterprise_id", enterprise);
        int task = Rows.insert(jdbc, "is_training_project_task", "project_id", project, "task_type", 2);
        int turnsPaper = Rows.insert(jdbc, "is_training_paper", "title", "v2-shared", "enterprise_id", enterprise, "project_show", 4);
        // Each pass adds a second user of every paper: two stage tasks of planPaper, two turns of
        // turnsPaper (their project_id is the course), two job stage tasks of jobPaper and two
        // schedules of projectPaper.
        for (int i = 0; i < 2; i++) {
            int stageTask = Rows.insert(jdbc, "is_training_course_stage_task", "enterprise_id", enterprise, "course_id", course, "stage_id", stage, "paper_id", planPaper);
            Rows.insert(jdbc, "is_training_paper_turns", "enterprise_id", enterprise, "turn_type", 4, "paper_id", turnsPaper, "project_id", course, "task_id", stageTask);
            Rows.insert(jdbc, "is_training_job_stage_task", "enterprise_id", enterprise, "job_id", job, "stage_id", jobStage, "paper_id", jobPaper);
            Rows.insert(jdbc, "is_training_task_schedule", "project_id", project, "task_id", task, "paper_id", projectPaper);
        }
        get(ADMIN, "/training/v2/paperConfig/processPaperHistory?enterpriseId=" + enterprise);
        // Ids grow in insert order, so ordering by id gives planPaper, jobPaper, projectPaper,
        // turnsPaper. Each must be bound to its single owner (course, job, project, course) and
        // none deleted.
        assertThat(jdbc.queryForList("select concat(project_id, '/', is_del) from is_training_paper where id in (?, ?, ?, ?) order by id",
                String.class, planPaper, jobPaper, projectPaper, turnsPaper)).containsExactly(course + "/0", job + "/0", project + "/0", course + "/0");
    }
}
