/*
 * Sets up exams and papers through admin endpoints, then drives the learner's side and checks what
 * the management, list, schedule, record, screen, to-do and analysis endpoints report. exam saves
 * questions and a 20-point exam; v2Paper and firstEditorPaper save a paper through the two
 * paper-config paths; openInApp and handIn create and submit an answer sheet. The to-do test reads
 * messages recorded by the stub service and polls, because they arrive after the reply.
 */
package com.teldatro.training.defaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;

/**
 * Papers and answer sheets made through the endpoints rely on schema.sql's defaults: is_must_link, is_remind_examing,
 * is_screen, pass_line_type, reviewer_type 0 on papers, pass_state and screen_num 0 on answer sheets, is_empty 1 on
 * answers; a paper saved without a source (project_show null) is arranged on its own.
 */
class PaperDefaultsTest extends JobTestSupport {

    /**
     * Base URL of the stub service whose recorded messages waitForTodo reads.
     */
    @Value("${stubs.url}")
    private String stubsUrl;

    /** An exam of 20 points: a single-choice question, and an essay question unless choiceOnly. */
    private int exam(String name, boolean choiceOnly) {
        // Both questions are saved every time and choiceOnly only picks which go into the exam;
        // option A is the right answer.
        post(ADMIN, "/training/webTrainingQuestionBank/saveQuestionBank", Map.of("questionName", name + "-choice", "questionType", 1,
                "optionsList", List.of(Map.of("optionsName", "A", "isAnswer", 1), Map.of("optionsName", "B", "isAnswer", 0))));
        post(ADMIN, "/training/webTrainingQuestionBank/saveQuestionBank", Map.of("questionName", name + "-essay", "questionType", 6));
        List<Map<String, Object>> questions = new ArrayList<>();
        // Scores are 20 for the single choice alone, or 10 and 10 for two questions, so the exam
        // totals 20 either way.
        for (String q : choiceOnly ? List.of("-choice") : List.of("-choice", "-essay")) {
            // Each question is found by name because the save replies are not read.
            int id = jdbc.queryForObject("select id from is_training_question where name = ?", Integer.class, name + q);
            questions.add(Map.of("id", id, "score", choiceOnly ? 20 : 10));
        }
        return post(ADMIN, "/training/exam/insertExam", Map.of("name", name, "examClass", 1, "status", 1, "score", 20,
                "questionList", questions)).getIntValue("data");
    }

    private int v2Paper(String name, int exam, Map<String, Object> fields) {
        // Base values for every v2 save; fields override them, for example paperState 0 for a
        // draft or id for an update.
        Map<String, Object> body = new HashMap<>(Map.of("paperName", name, "examId", exam, "passLineType", 0, "passLine", 60,
                "examRangeType", "0", "paperState", 1, "isTraining", 0, "paperType", 1));
        body.putAll(fields);
        return post(ADMIN, "/training/v2/paperConfig/saveTrainingPaper", body).getIntValue("data");
    }

    private int firstEditorPaper(String name, int exam) {
        // No passLineType is sent here, so the column default applies.
        return post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", name, "examId", exam, "passLine", 60,
                "paperState", 1, "isTraining", 0, "paperType", 1)).getIntValue("data");
    }

    /** The learner opens the paper in the app; answers the id of the answer sheet. */
    private int openInApp(int paper) {
        get(CLERK, "/training/mobileTrainingPaper/getMobileQuestionListByPaperId?paperId=" + paper);
        // max(id) picks the latest sheet if CLERK has more than one for this paper.
        return jdbc.queryForObject("select max(id) from is_training_user_paper where training_paper_id = ? and user_id = ?", Integer.class,
                paper, CLERK);
    }

    /** Hands in every question of the sheet, choosing A where there is a choice. */
    private void handIn(int userPaper) {
        List<Map<String, Object>> answers = new ArrayList<>();
        // Each question on the sheet is read with its options stored as a JSON string.
        for (Map<String, Object> q : jdbc.queryForList("select id, question_id, question_type, options_data from is_training_user_question"
                + " where user_paper_id = ?", userPaper)) {
            Map<String, Object> answer = new HashMap<>(Map.of("id", q.get("id"), "userPaperId", userPaper, "questionId", q.get("question_id"),
                    "questionType", q.get("question_type"), "remark", "answer"));
            JSONArray options = JSON.parseArray((String) q.get("options_data"));
            // Only options named A are kept, so the single-choice question is answered with its
            // correct option.
            answer.put("optionsVoList", options.stream().filter(o -> "A".equals(((JSONObject) o).getString("optionsName"))).toList());
            answers.add(answer);
        }
        // All answers are handed in in one call.
        post(CLERK, "/training/paperConfig/saveUserQuestions", answers);
    }

    @Test
    void managementShowsAPaperArrangedOnItsOwn() {
        int paper = v2Paper("pd-source", exam("pd-source", true), Map.of());
        JSONObject info = post(ADMIN, "/training/v2/paperConfig/getPaperManagementBaseInfo", Map.of("paperId", paper)).getJSONObject("data");
        // A paper saved with no source reports paperSource 1.
        assertThat(info.getIntValue("paperSource")).isEqualTo(1);
    }

    @Test
    void passScoreOfAPaperOfTheFirstEditor() {
        int paper = firstEditorPaper("pd-pass", exam("pd-pass", true));
        JSONObject info = post(ADMIN, "/training/v2/paperConfig/getPaperManagementBaseInfo", Map.of("paperId", paper)).getJSONObject("data");
        // passLine 60 under the default pass-line type is read as 60% of the 20-point total: 20 ×
        // 60 / 100 = 12.
        assertThat(info.getBigDecimal("paperPassScore")).isEqualByComparingTo("12");
    }

    @Test
    void learnerListsAPaperOpenToAll() {
        int paper = firstEditorPaper("pd-list", exam("pd-list", true));
        // Listed with an empty filter; the new paper must be among whatever else is open.
        List<Integer> papers = post(CLERK, "/training/paperConfig/selectPapersVoList", Map.of()).getJSONArray("data").stream()
                .map(p -> ((JSONObject) p).getInteger("id")).toList();
        assertThat(papers).contains(paper);
    }

    @Test
    void reminderScheduleGoesOverPapersJustStarted() {
        firstEditorPaper("pd-remind", exam("pd-remind", true));
        // Only the status is checked: the reminder job must run over the new paper's unset fields
        // without failing.
        assertThat(rest.getForEntity("/training/schedule/feign/sendTrainingNotify", String.class).getStatusCode()).isEqualTo(HttpStatus.OK);
    }

    @Test
    void recordsOfAnExamineeListTheAttempt() {
        int paper = v2Paper("pd-records", exam("pd-records", true), Map.of());
        // Starting the paper with sourceType 2 and the paper as its own project makes one attempt.
        post(CLERK, "/training/paperConfig/selectPaperQuestions", Map.of("trainingPaperId", paper, "sourceType", 2, "sourceProjectId", paper));
        JSONArray records = post(ADMIN, "/training/v2/paperConfig/getUserPaperRecordList", Map.of("paperId", paper, "userId", CLERK))
                .getJSONArray("data");
        assertThat(records).hasSize(1);
    }

    @Test
    void leavingThePaperIsCounted() {
        int userPaper = openInApp(firstEditorPaper("pd-screen", exam("pd-screen", true)));
        JSONObject screen = get(CLERK, "/training/paperConfig/addPaperScreenNum?userPaperId=" + userPaper).getJSONObject("data");
        // One leave raises screen_num from its default 0 to 1, while isScreen keeps the paper's
        // default 0.
        assertThat(screen.getIntValue("myScreenNum")).isEqualTo(1);
        assertThat(screen.getIntValue("isScreen")).isZero();
    }

    @Test
    void handingInAPaperToReviewClearsTheLearnersTodo() throws InterruptedException {
        // The exam includes the essay question, so the handed-in sheet goes to review.
        int exam = exam("pd-todo", false);
        // Visible only to CLERK with isMustLink 0; the draft and the publish both use these.
        Map<String, Object> toClerk = Map.of("isMustLink", 0, "whoCanSeeIds", String.valueOf(CLERK));
        Map<String, Object> draft = new HashMap<>(toClerk);
        draft.put("paperState", 0);
        // Saved first as a draft, then updated by id to publish it, which sends the learner the
        // to-do.
        int paper = v2Paper("pd-todo", exam, draft);
        Map<String, Object> publish = new HashMap<>(toClerk);
        publish.put("id", paper);
        v2Paper("pd-todo", exam, publish);
        assertThat(waitForTodo(paper, true)).isTrue();
        post(CLERK, "/training/paperConfig/selectPaperQuestions", Map.of("trainingPaperId", paper, "sourceType", 2, "sourceProjectId", paper));
        // Only one sheet exists for this paper, made by the call above.
        handIn(jdbc.queryForObject("select id from is_training_user_paper where training_paper_id = ?", Integer.class, paper));
        // Handing in for review must remove the to-do message.
        assertThat(waitForTodo(paper, false)).isTrue();
    }

    /** Waits up to 10 s until the learner's to-do message of the paper is there (or gone); answers whether it came to that. */
    private boolean waitForTodo(int paper, boolean there) throws InterruptedException {
        // 50 tries 200 ms apart, about 10 s in all.
        for (int i = 0; i < 50; i++) {
            // All recorded messages are fetched on each try; a match needs the paper type, this
            // paper and CLERK as the target.
            boolean found = JSON.parseArray(rest.getForObject(stubsUrl + "/stubs/records/message", String.class)).stream()
                    .map(m -> ((JSONObject) m).getJSONObject("payload"))
                    .anyMatch(p -> "TYPE_PAPER_SYSTEM".equals(p.getString("objectType")) && p.getIntValue("objectId") == paper
                            && p.getIntValue("targetUserId") == CLERK);
            // Returns as soon as presence equals what is wanted, so waiting for absence succeeds
            // at once if the message is already gone.
            if (found == there) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }

    @Test
    void analysisOfAPaperHandedInFromTheApp() {
        int paper = firstEditorPaper("pd-analyse", exam("pd-analyse", true));
        handIn(openInApp(paper));
        JSONObject analysis = post(ADMIN, "/training/paperConfig/selectPaperAnalyse", Map.of("paperId", paper)).getJSONObject("data");
        // One handed-in sheet gives one analysis entry.
        assertThat(analysis.getJSONArray("paperAnalyseList")).hasSize(1);
    }
}
