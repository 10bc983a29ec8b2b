/*
 * Builds a one-question exam and a v2 paper on it through the admin endpoints, then checks three
 * readings of that paper: the time a job stage task shows the learner, the question bank named in
 * item analysis, and the app home count of learners who took papers. exam creates the bank, the
 * question and the exam, and answers the exam id. paper wraps that exam in a published paper.
 * takeInApp has the clerk start the paper and submit the right option, so tests call these helpers
 * in that order. Names carry System.nanoTime() so each run's rows are told apart from earlier
 * ones.
 */
package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.teldatro.training.JobTestSupport;

/** Papers of one single-choice question ("yes" is right) kept in a question bank named as the paper; v2 papers with a pass line. */
class PaperSlipsTest extends JobTestSupport {

    /** An exam worth 10 of a new bank's one question: fixed (examClass 1) or drawn from the bank (2). */
    private int exam(String name, int examClass) {
        get(ADMIN, "/training/webTrainingQuestionBank/addQuestionType?title=" + name);
        // The add call's answer is not read. The bank's id is taken back as the highest id with
        // this title, which is this run's bank because the title is unique.
        int bank = jdbc.queryForObject("select max(id) from is_training_question_type where title = ?", Integer.class, name);
        // questionType 0 with exactly one option marked isAnswer 1, so takeInApp can find a single
        // right option.
        post(ADMIN, "/training/webTrainingQuestionBank/saveQuestionBank", Map.of("questionName", name, "questionType", 0, "typeId", bank,
                "optionsList", List.of(Map.of("optionsName", "yes", "isAnswer", 1), Map.of("optionsName", "no", "isAnswer", 0))));
        // Same highest-id lookup for the question, this time by its name.
        int question = jdbc.queryForObject("select max(id) from is_training_question where name = ?", Integer.class, name);
        // The exam's data field is its id. A fixed exam names the question with its 10 points. A
        // drawn exam asks for 1 question of type 0 worth 10, which can only be this one since the
        // bank holds one.
        return post(ADMIN, "/training/exam/insertExam", Map.of("name", name, "examClass", examClass, "status", 1, "score", 10, "typeIds", List.of(bank),
                "questionList", List.of(examClass == 1 ? Map.of("id", question, "score", 10) : Map.of("questionType", 0, "questionSize", 1, "score", 10))))
                .getIntValue("data");
    }

    /** A published v2 paper of a new exam, pass line 60%, no time limit. */
    private int paper(String name, int examClass) {
        // The paper id comes back in data and is what the tests pass on.
        int paper = post(ADMIN, "/training/v2/paperConfig/saveTrainingPaper", Map.of("paperName", name, "examId", exam(name, examClass),
                "passLineType", 0, "passLine", 60, "examRangeType", "0", "paperState", 1, "paperType", 1, "isTraining", 0)).getIntValue("data");
        post(ADMIN, "/training/v2/paperConfig/updatePaperState?paperState=1&paperId=" + paper, null);
        return paper;
    }

    /** The clerk takes the paper in the app and answers right. */
    private void takeInApp(int paper) {
        // Opening the paper as the clerk answers the question list together with the userPaperId
        // and examId that the submission echoes back.
        JSONObject started = post(CLERK, "/training/mobileTrainingPaper/getMobileQuestionListByPaperId?paperId=" + paper, null).getJSONObject("data");
        JSONObject question = started.getJSONArray("questionList").getJSONObject(0);
        // The id of the option marked isAnswer 1; get() throws if the question came back without
        // one.
        int right = question.getJSONArray("optionsList").stream().map(o -> (JSONObject) o).filter(o -> o.getIntValue("isAnswer") == 1)
                .findFirst().get().getIntValue("id");
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // The answer sheet is a JSON list holding one paper, serialized into the single form field
        // jsonStr, with isEmpty 0 beside the chosen answerId.
        form.add("jsonStr", JSON.toJSONString(List.of(Map.of("id", paper, "userPaperId", started.getIntValue("userPaperId"), "examId",
                started.getIntValue("examId"), "questionList", List.of(Map.of("id", question.getIntValue("id"), "answerId", right, "isEmpty", 0))))));
        HttpHeaders headers = new HttpHeaders();
        // The form goes through rest directly, so the clerk's authorization header is set here by
        // hand from CLERK's value; the response is not checked.
        headers.set("Ovo-Authorization", String.valueOf(CLERK));
        rest.postForObject("/training/mobileTrainingPaper/theirAllQuestions", new HttpEntity<>(form, headers), String.class);
    }

    @Test
    void jobStagesShowAPaperWithoutTimeLimitToTheLearner() {
        String name = "ps-job" + System.nanoTime();
        int paper = paper(name, 1);
        // isStage 0 still leaves one stage row for the job, read below; queryForObject throws
        // unless exactly one row matches.
        int job = post(ADMIN, "/training/jobCertification/insertJobCertification", Map.of("certificationName", name, "isStage", 0)).getIntValue("data");
        int stage = jdbc.queryForObject("select id from is_training_job_stage where job_id = ?", Integer.class, job);
        // taskType 2 ties the stage task to the paper.
        post(ADMIN, "/training/jobCertification/insertJobStageTask", List.of(Map.of("jobId", job, "stageId", stage, "taskType", 2, "paperId", paper)));
        // Read as the clerk: the first stage's first task is the one just added.
        JSONObject task = get(CLERK, "/training/jobMap/selectJobStagesById?id=" + job).getJSONObject("data").getJSONArray("jobStageList")
                .getJSONObject(0).getJSONArray("jobStageTaskList").getJSONObject(0);
        // The paper was saved without a time limit, so the learner's view must show 0.
        assertEquals(0, task.getIntValue("paperTime"));
    }

    @Test
    void itemAnalysisNamesTheQuestionsBankForFixedAndDrawnExams() {
        // Both exam classes run the same steps, each with its own bank, exam and paper.
        for (int examClass : new int[] {1, 2}) {
            String name = "ps-bank" + examClass + "-" + System.nanoTime();
            int paper = paper(name, examClass);
            takeInApp(paper);
            // The analysis is read after the clerk's submitted attempt; its first row is the
            // paper's only question.
            JSONObject row = post(ADMIN, "/training/v2/paperConfig/getPaperManagementItemAnalysis", Map.of("paperId", paper))
                    .getJSONObject("data").getJSONArray("content").getJSONObject(0);
            // The bank was titled with name, so the row must carry that title for fixed and drawn
            // questions alike.
            assertEquals(name, row.getString("questionBank"));
        }
    }

    @Test
    void appHomePaperPanelCountsPapersTakenInTheApp() {
        int paper = paper("ps-home" + System.nanoTime(), 1);
        String panel = "/training/app/home/getPaperDataInfo?type=1";
        // The count is read before and after, since earlier runs' papers are already in it; the
        // difference must be exactly 1.
        int before = get(ADMIN, panel).getJSONObject("data").getIntValue("paperUserNum");
        takeInApp(paper);
        assertEquals(before + 1, get(ADMIN, panel).getJSONObject("data").getIntValue("paperUserNum"));
    }
}
