package com.teldatro.training.paperfaults;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;

/** Papers made as their users make them: a bank question, an exam of it worth 10, a v2 paper of the exam. */
abstract class PaperFaultsSupport extends JobTestSupport {

    /** An exam of one bank question worth 10: single choice ("yes" is right) for type 0, an essay for type 1. */
    protected int exam(String name, int questionType) {
        // An essay gets no options.
        post(ADMIN, "/training/webTrainingQuestionBank/saveQuestionBank", Map.of("questionName", name, "questionType", questionType,
                "optionsList", questionType == 0 ? List.of(Map.of("optionsName", "yes", "isAnswer", 1), Map.of("optionsName", "no", "isAnswer", 0))
                        : List.of()));
        // saveQuestionBank returns no id, so the newest question of that name is taken.
        int question = jdbc.queryForObject("select max(id) from is_training_question where name=?", Integer.class, name);
        return post(ADMIN, "/training/exam/insertExam", Map.of("name", name, "examClass", 1, "status", 1, "score", 10,
                "questionList", List.of(Map.of("id", question, "score", 10)))).getIntValue("data");
    }

    /** A v2 paper of the exam open to everyone, pass line 60%; paperState 1 publishes it, 0 keeps a draft. */
    protected int paper(String title, int exam, int paperState) {
        // passLineType 0 reads passLine as a percent; examRangeType "0" opens the paper to
        // everyone.
        return post(ADMIN, "/training/v2/paperConfig/saveTrainingPaper", Map.of("paperName", title, "examId", exam, "passLineType", 0,
                "passLine", 60, "examRangeType", "0", "paperState", paperState, "paperType", 1, "isTraining", 0, "projectShow", 0))
                .getIntValue("data");
    }

    /** A published paper, started. */
    protected int openPaper(String title, int questionType) {
        int paper = paper(title, exam(title, questionType), 1);
        // Saving with paperState 1 alone does not start the paper; this state change does, and the
        // takers depend on it.
        post(ADMIN, "/training/v2/paperConfig/updatePaperState?paperState=1&paperId=" + paper, null);
        return paper;
    }

    /** A new bank question named {@code name} of the type with the options; answers its id. */
    @SafeVarargs
    protected final int bankQuestion(String name, int questionType, Map<String, Object>... options) {
        post(ADMIN, "/training/webTrainingQuestionBank/saveQuestionBank", Map.of("questionName", name, "questionType", questionType,
                "optionsList", List.of(options)));
        // The save answers no id; max(id) picks the question just made even when an older one
        // shares the name.
        return jdbc.queryForObject("select max(id) from is_training_question where name = ?", Integer.class, name);
    }

    /** A web paper (v1, no exam) built from the bank of the one question, pass line 40. */
    protected int bankPaper(String name, int question) {
        int paper = post(ADMIN, "/training/paperConfig/saveTrainingPaper", Map.of("paperName", name, "isTraining", 0, "isMustLink", 1,
                "passLine", 40)).getIntValue("data");
        // This step puts the question into the paper; without it the paper has no questions.
        post(ADMIN, "/training/webTrainingQuestionBank/saveBankingQuestion?ids=" + question + "&paperId=" + paper, null);
        return paper;
    }

    /** The user starts the paper in the app: its data (userPaperId, examId, questionList). */
    protected JSONObject start(int user, int paper) {
        // Fetching the question list is what starts the attempt and creates the user paper.
        return post(user, "/training/mobileTrainingPaper/getMobileQuestionListByPaperId?paperId=" + paper, null).getJSONObject("data");
    }

    /** The option of the started paper's one question that is right or wrong. */
    protected int option(JSONObject started, boolean right) {
        // get() throws if no option has the asked isAnswer, for example on an essay with no wrong
        // option.
        return started.getJSONArray("questionList").getJSONObject(0).getJSONArray("optionsList").stream().map(o -> (JSONObject) o)
                .filter(o -> o.getIntValue("isAnswer") == (right ? 1 : 0)).findFirst().get().getIntValue("id");
    }

    /** The user takes the paper in the app and answers right or wrong; answers the user paper id. */
    protected int takeInApp(int user, int paper, boolean right) {
        JSONObject started = start(user, paper);
        int userPaper = started.getIntValue("userPaperId");
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // theirAllQuestions expects a list of papers in the form field jsonStr, even for a single
        // paper.
        form.add("jsonStr", JSON.toJSONString(List.of(Map.of("id", paper, "userPaperId", userPaper, "examId", started.getIntValue("examId"),
                "questionList", List.of(Map.of("id", started.getJSONArray("questionList").getJSONObject(0).getIntValue("id"),
                        "answerId", option(started, right), "isEmpty", 0))))));
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(user));
        // The reply is not checked here; callers check the outcome through the lists or the
        // database.
        rest.postForObject("/training/mobileTrainingPaper/theirAllQuestions", new HttpEntity<>(form, headers), String.class);
        return userPaper;
    }

    /** The v2 paper list's row of the one paper whose title holds {@code title}. */
    protected JSONObject listed(String title) {
        // The first row is taken, so the titles given must be unique, as the nanoTime names make
        // them.
        return post(ADMIN, "/training/v2/paperConfig/getPaperList", Map.of("search", title, "pageNumber", 1, "pageSize", 10))
                .getJSONObject("data").getJSONArray("content").getJSONObject(0);
    }

    /** The v2 examinee list of the paper: user id to its row. */
    protected Map<Integer, JSONObject> examinees(int paper) {
        return post(ADMIN, "/training/v2/paperConfig/getPaperManagementExamineeDetails", Map.of("paperId", paper, "pageNumber", 1,
                "pageSize", 50)).getJSONObject("data").getJSONArray("content").stream().map(r -> (JSONObject) r)
                .collect(java.util.stream.Collectors.toMap(r -> r.getInteger("userId"), r -> r));
    }
}
