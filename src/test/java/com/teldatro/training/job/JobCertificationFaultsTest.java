/*
 * Drives a job certification through its HTTP endpoints. paperJob builds a question, an exam, a
 * paper, a job and a paper stage task, and take has a user start that paper and submit one answer.
 * waitFor polls the database because the rows that follow a submission appear in the background.
 * Tests call paperJob before take and check those later rows only through waitFor.
 */
package com.teldatro.training.job;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** A job certification of the clerks' post (3: users 5 and 6) whose one task is a paper of one single-choice question. */
class JobCertificationFaultsTest extends JobTestSupport {

    /** The job and its paper task: {job, stage task, the task's copy of the paper}. */
    private int[] paperJob(String name) {
        post(ADMIN, "/training/webTrainingQuestionBank/saveQuestionBank", Map.of("questionName", name, "questionType", 0,
                "optionsList", List.of(Map.of("optionsName", "yes", "isAnswer", 1), Map.of("optionsName", "no", "isAnswer", 0))));
        // max(id) picks the question just saved because the save's reply is not read, and the
        // nanoTime suffix on the name keeps other runs' questions out.
        int question = jdbc.queryForObject("select max(id) from is_training_question where name=?", Integer.class, name);
        int exam = post(ADMIN, "/training/exam/insertExam", Map.of("name", name, "examClass", 1, "status", 1, "score", 10,
                "questionList", List.of(Map.of("id", question, "score", 10)))).getIntValue("data");
        int paper = post(ADMIN, "/training/v2/paperConfig/saveTrainingPaper", Map.of("paperName", name, "examId", exam, "passLineType", 0,
                "passLine", 60, "examRangeType", "0", "paperState", 1, "paperType", 1, "isTraining", 0, "projectShow", 0)).getIntValue("data");
        int job = post(ADMIN, "/training/jobCertification/insertJobCertification", Map.of("certificationName", name, "postId", 3,
                "status", 1, "isGet", 0, "examineType", 1)).getIntValue("data");
        // The stage is created by insertJobCertification itself, and queryForObject expects
        // exactly one, failing if there are none or several.
        int stage = jdbc.queryForObject("select id from is_training_job_stage where job_id=?", Integer.class, job);
        post(ADMIN, "/training/jobCertification/insertJobStageTask", List.of(Map.of("jobId", job, "stageId", stage, "taskType", 2, "paperId", paper)));
        // Later steps use the task row's paper_id rather than the paper id returned above, since
        // take looks up user papers by it.
        Map<String, Object> task = jdbc.queryForMap("select id, paper_id from is_training_job_stage_task where job_id=?", job);
        return new int[] {job, (Integer) task.get("id"), (Integer) task.get("paper_id")};
    }

    /** The user starts the job's paper and hands it in answered right or wrong. */
    private void take(int user, int[] job, boolean right) {
        // On a retake the user has several user papers for this paper, so the query below takes
        // max(id) to read the newest attempt's question.
        post(user, "/training/paperConfig/selectPaperQuestions", Map.of("trainingPaperId", job[2], "sourceType", 4, "sourceProjectId", job[0],
                "sourceTaskId", job[1]));
        // json_extract takes the ids of the first and second entries of options_data, which are
        // used as the yes and no options below.
        Map<String, Object> q = jdbc.queryForMap("select q.id, q.user_paper_id, q.question_id, json_extract(q.options_data, '$[0].id') yes,"
                + " json_extract(q.options_data, '$[1].id') no from is_training_user_question q where q.user_paper_id ="
                + " (select max(id) from is_training_user_paper where user_id=? and training_paper_id=?)", user, job[2]);
        // A right answer selects only the first option and a wrong one only the second.
        // questionType 0 and originScore 10 match the question and the exam score set in paperJob.
        post(user, "/training/paperConfig/saveUserQuestions", List.of(Map.of("id", q.get("id"), "userPaperId", q.get("user_paper_id"),
                "questionId", q.get("question_id"), "questionType", 0, "originScore", 10, "optionsVoList",
                List.of(Map.of("id", q.get("yes"), "isSelect", right ? 1 : 0), Map.of("id", q.get("no"), "isSelect", right ? 0 : 1)))));
    }

    /** Waits up to 5 s for the count query to find a row (the job's follow-up runs in the background). */
    private boolean waitFor(String countSql, Object... args) throws InterruptedException {
        // 50 rounds of 100 ms give the limit, and returning false lets the assertion fail instead
        // of the test hanging.
        for (int i = 0; i < 50; i++) {
            if (jdbc.queryForObject(countSql, Integer.class, args) > 0) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    void aLearnerWhoPassesAtTheSecondGoIsCertified() throws InterruptedException {
        int[] job = paperJob("jcf-retake" + System.nanoTime());
        // Waiting for the first analyse row makes sure the background handling of the failed
        // attempt is done before the retake is submitted.
        take(CLERK, job, false);
        assertThat(waitFor("select count(*) from is_training_job_student_analyse where job_id=? and user_id=?", job[0], CLERK)).isTrue();
        take(CLERK, job, true);
        // pass_status 3 is the value the test expects once the second, correct attempt has been
        // processed.
        assertThat(waitFor("select count(*) from is_training_job_student_analyse where job_id=? and user_id=? and pass_status=3",
                job[0], CLERK)).isTrue();
        assertThat(get(ADMIN, "/training/jobStudent/studenTanalyse?groupId=1&jobId=" + job[0]).getString("result")).isEqualTo("ok");
    }

    @Test
    void issuingACertificateToTwoUsersCountsBoth() {
        String name = "jcf-cert" + System.nanoTime();
        post(ADMIN, "/training/certificate/insertCertificate", Map.of("certificateName", name, "fixedId", "CL", "randomNum", 4, "isAlways", 0,
                "validity", 12));
        int cert = jdbc.queryForObject("select id from is_training_certificate where certificate_name=?", Integer.class, name);
        // One request with detail rows for users 5 and 2 must raise both effect_num and last_num
        // to 2.
        post(ADMIN, "/training/certificate/insertCertificateDetail", List.of(Map.of("certificateId", cert, "userId", 5),
                Map.of("certificateId", cert, "userId", 2)));
        assertThat(jdbc.queryForMap("select effect_num, last_num from is_training_certificate where id=?", cert))
                .containsEntry("effect_num", 2).containsEntry("last_num", 2);
    }

    @Test
    void progressListsShowPostRoleAndSuperiorOfEveryLearner() throws InterruptedException {
        int[] job = paperJob("jcf-lists" + System.nanoTime());
        take(CLERK, job, true);
        // Waiting for the clerk's user task row makes sure the background step has run before the
        // two lists are read.
        assertThat(waitFor("select count(*) from is_training_job_user_task where stage_task_id=? and user_id=?", job[1], CLERK)).isTrue();
        for (String list : List.of("selectJobUserTaskByPage", "selectJobUserPaperByPage")) {
            List<Object> rows = post(ADMIN, "/training/jobCertification/" + list + "?pageNumber=1&pageSize=10&stageTaskId=" + job[1], null)
                    .getJSONObject("data").getJSONArray("content");
            // Only users 5 and 6 are checked, since other rows may be listed. Each of them must
            // show post, role and superior, and the superior expected depends on which of the two
            // users it is.
            assertThat(rows).map(r -> (JSONObject) r).filteredOn(r -> List.of(5, 6).contains(r.getInteger("userId"))).hasSize(2)
                    .allSatisfy(r -> assertThat(Arrays.asList(r.getString("post"), r.getString("role"), r.getString("parentName")))
                            .as(list + " " + r).containsExactly("Clerk", "Employee", r.getInteger("userId") == 5 ? "Eric Shop" : "Walter West"));
        }
    }
}
