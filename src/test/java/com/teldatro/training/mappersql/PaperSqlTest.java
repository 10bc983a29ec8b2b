/*
 * Sets up papers from fixed exams or from bank questions, has users take them in the app, and
 * checks three things: the web paper list counts, the per-question detail, and the app's passed
 * and not-passed lists. bankQuestion and exam build the content, and bankPaper builds a
 * two-question bank paper. start opens a sitting whose userPaperId, examId and question ids the
 * answer helper copies into each submission, so start must run before any answer. Answers go
 * through submit, either all at once or one question at a time followed by theirPapers.
 */
package com.teldatro.training.mappersql;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Papers, their questions and the app's pass lists as the paper, question and user paper mappers read them. */
class PaperSqlTest extends JobTestSupport {

    /** The nav the web paper editor gives a paper saved without one (TrainingPaperRemoteServiceImpl). */
    private static final int DEFAULT_NAV = 1000000257;

    /** A bank question: single choice with the options right and wrong, or true/false (type 4) whose answer is true. */
    private int bankQuestion(String name, int type) {
        // Type 4 stores its answer as isCorrect 1; every other type gets two options, of which
        // only "right" has isAnswer 1.
        post(ADMIN, "/training/webTrainingQuestionBank/saveQuestionBank", type == 4 ? Map.of("questionName", name, "questionType", 4, "isCorrect", 1)
                : Map.of("questionName", name, "questionType", type, "optionsList", List.of(Map.of("optionsName", "right", "isAnswer", 1),
                        Map.of("optionsName", "wrong", "isAnswer", 0))));
        // max(id) takes the newest question with that name.
        return jdbc.queryForObject("select max(id) from is_training_question where name = ?", Integer.class, name);
    }

    private int exam(String name, int type) {
        // A one-question fixed exam in which the question and the exam both score 10.
        return post(ADMIN, "/training/exam/insertExam", Map.of("name", name, "examClass", 1, "status", 1, "score", 10,
                "questionList", List.of(Map.of("id", bankQuestion(name, type), "score", 10)))).getIntValue("data");
    }

    /** A web paper of two bank questions worth 50 each, pass line 40%. */
    private int bankPaper(String name) {
        // Saved without an examId; the next call binds the bank questions to it.
        int paper = post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", name, "isTraining", 0, "isMustLink", 1,
                "passLine", 40)).getIntValue("data");
        // ids is the comma-separated pair of the -a and -b questions.
        post(ADMIN, "/training/webTrainingQuestionBank/saveBankingQuestion?ids=" + bankQuestion(name + "-a", 0) + ","
                + bankQuestion(name + "-b", 0) + "&paperId=" + paper, null);
        return paper;
    }

    /** The user starts the paper in the app: its data (userPaperId, examId, questionList). */
    private JSONObject start(int user, int paper) {
        return post(user, "/training/mobileTrainingPaper/getMobileQuestionListByPaperId?paperId=" + paper, null).getJSONObject("data");
    }

    /** One answer of the started paper: question i answered right or wrong (true/false questions answer "true"). */
    private Map<String, Object> answer(int paper, JSONObject started, int i, boolean right) {
        JSONObject question = started.getJSONArray("questionList").getJSONObject(i);
        // A true/false question always answers isCorrect 1, whatever right says. Otherwise the
        // first option whose isAnswer matches right is chosen, so right=false picks "wrong".
        Map<String, Object> answered = question.getIntValue("questionType") == 4 ? Map.of("id", question.getIntValue("id"), "isCorrect", 1, "isEmpty", 0)
                : Map.of("id", question.getIntValue("id"), "isEmpty", 0, "answerId", question.getJSONArray("optionsList").stream()
                        .map(o -> (JSONObject) o).filter(o -> o.getIntValue("isAnswer") == (right ? 1 : 0)).findFirst().get().getIntValue("id"));
        // Each answer carries the paper id and the sitting's ids, plus a list holding one
        // question.
        return Map.of("id", paper, "userPaperId", started.getIntValue("userPaperId"), "examId", started.getIntValue("examId"),
                "questionList", List.of(answered));
    }

    /** The user answers the started paper's questions at once, right or wrong in order. */
    private void takeAtOnce(int user, int paper, boolean... right) {
        JSONObject started = start(user, paper);
        List<Object> answers = new ArrayList<>();
        for (int i = 0; i < right.length; i++) {
            // right[i] applies to questionList[i], in the order start returned the questions.
            answers.add(answer(paper, started, i, right[i]));
        }
        submit(user, "theirAllQuestions", answers);
    }

    /** Ids of the papers in the user's app paper list: status 1 not passed, 2 passed. */
    private List<Integer> appList(int user, int status) {
        // Reads a single page of up to 100 papers under DEFAULT_NAV and keeps each paperId.
        List<Integer> ids = new ArrayList<>();
        get(user, "/training/mobileTrainingPaper/getPaperByPage?pageNumber=1&pageSize=100&navId=" + DEFAULT_NAV + "&status=" + status)
                .getJSONObject("data").getJSONArray("content").forEach(p -> ids.add(((JSONObject) p).getInteger("paperId")));
        return ids;
    }

    @Test
    void paperArrangedOnItsOwnIsListedWithItsSituation() {
        String title = "own-" + System.nanoTime();
        // Saved through the v2 editor with a pass line of 60 over the one-question exam;
        // updatePaperState then publishes it.
        int paper = post(ADMIN, "/training/v2/paperConfig/saveTrainingPaper", Map.of("paperName", title, "examId", exam(title, 0),
                "passLineType", 0, "passLine", 60, "examRangeType", "0", "paperState", 1, "paperType", 1, "isTraining", 0)).getIntValue("data");
        post(ADMIN, "/training/v2/paperConfig/updatePaperState?paperState=1&paperId=" + paper, null);
        // The clerk answers the only question right, so submitted and passed must both read 1.
        takeAtOnce(CLERK, paper, true);
        JSONObject row = post(ADMIN, "/training/v2/paperConfig/getPaperList", Map.of("search", title, "pageNumber", 1, "pageSize", 10))
                .getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertThat(row.getIntValue("registeredParticipants")).isPositive();
        assertThat(row.getIntValue("submittedParticipants")).isEqualTo(1);
        assertThat(row.getIntValue("passedParticipants")).isEqualTo(1);
    }

    @Test
    void questionDetailOfAnExamPaperCountsTrueFalseAnswers() {
        String name = "tf-" + System.nanoTime();
        int paper = post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", name, "examId", exam(name, 4), "paperState", 1,
                "paperType", 1, "isTraining", 0, "isMustLink", 1)).getIntValue("data");
        // A single true/false answer of true.
        takeAtOnce(CLERK, paper, true);
        JSONObject question = get(ADMIN, "/training/webTrainingPaper/getQuestionDetail?paperId=" + paper).getJSONObject("data")
                .getJSONArray("questionVos").getJSONObject(0);
        // That answer is right, so rightNum is 1 and the first optionNum entry must start with
        // 100.0%.
        assertThat(question.getIntValue("rightNum")).isEqualTo(1);
        assertThat(question.getJSONArray("optionNum").getString(0)).startsWith("100.0%");
    }

    @Test
    void appListsAttemptByItsPassLine() {
        int paper = bankPaper("line-" + System.nanoTime());
        // One of two 50-point questions right gives 50 of 100, above the 40% line. The paper must
        // therefore appear under status 2 and not under status 1.
        takeAtOnce(CLERK, paper, true, false);
        assertThat(appList(CLERK, 2)).contains(paper);
        assertThat(appList(CLERK, 1)).doesNotContain(paper);
    }

    @Test
    void paperAnsweredQuestionByQuestionPassesAtItsLine() {
        int paper = bankPaper("one-by-one-" + System.nanoTime());
        // User 6 answers each question in its own request, then theirPapers closes the sitting;
        // the same 50 of 100 must pass.
        JSONObject started = start(6, paper);
        submit(6, "theirQuestion", answer(paper, started, 0, true));
        submit(6, "theirQuestion", answer(paper, started, 1, false));
        submit(6, "theirPapers", Map.of("id", paper, "userPaperId", started.getIntValue("userPaperId")));
        assertThat(appList(6, 2)).contains(paper);
        assertThat(appList(6, 1)).doesNotContain(paper);
    }
}
