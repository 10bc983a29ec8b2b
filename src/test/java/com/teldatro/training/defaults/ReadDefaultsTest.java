/*
 * Saves rows through the endpoints so that the columns under test are left to the database, then
 * reads them back through endpoints that unbox or filter by those columns. The paper helper chains
 * three saves: a question-bank question, an exam holding it, and a paper over that exam. It
 * returns the paper id. The raw helper adds client text after the admin id in the auth header and
 * returns the unparsed reply. Names carry System.nanoTime(), so lookups by name find this run's
 * rows; post, get, jdbc, rest, type and training come from DefaultsSupport.
 */
package com.teldatro.training.defaults;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import com.alibaba.fastjson.JSONObject;

/**
 * Columns that the endpoints leave to the database and that their readers unbox or filter by: a paper's pass line, a training's chapter flag, a material's in-use and shown flags, the start time
 * (update_time) of an answer sheet; the stage flag of a job certification, and the shown flag of a material uploaded by
 * /training/material/insertMaterial (written by its batch insert).
 */
class ReadDefaultsTest extends DefaultsSupport {

    /** A first-editor paper over a 20-point exam of one single-choice question; passLine null: saved without one. */
    private int paper(String name, Integer passLine) {
        post(ADMIN, "/training/webTrainingQuestionBank/saveQuestionBank", Map.of("questionName", name, "questionType", 1,
                "optionsList", List.of(Map.of("optionsName", "A", "isAnswer", 1), Map.of("optionsName", "B", "isAnswer", 0))));
        // The bank save's reply is not used; the question's id is read back by its unique name,
        // and queryForObject fails unless exactly one row matches.
        int question = jdbc.queryForObject("select id from is_training_question where name = ?", Integer.class, name);
        // The exam's total of 20 equals the one question's 20 points; the reply's data is the new
        // exam id.
        int exam = post(ADMIN, "/training/exam/insertExam", Map.of("name", name, "examClass", 1, "status", 1, "score", 20,
                "questionList", List.of(Map.of("id", question, "score", 20)))).getIntValue("data");
        // The body is copied into a HashMap because Map.of is immutable and rejects null values,
        // so passLine can only be added when given.
        Map<String, Object> body = new HashMap<>(Map.of("paperName", name, "examId", exam, "paperState", 1, "isTraining", 0, "paperType", 1));
        if (passLine != null) {
            body.put("passLine", passLine);
        }
        // The reply's data of the paper save is the new paper id.
        return post(ADMIN, "/training/paperConfig/saveTrainingPaper", body).getIntValue("data");
    }

    /** Calls as the admin with the given header value after the user id (client, version) and answers the raw body. */
    private String raw(HttpMethod method, String client, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        // The header value is the admin id followed by the client text; with "" it is just the
        // admin id.
        headers.set("Ovo-Authorization", ADMIN + client);
        headers.set("Content-Type", "application/json");
        // A null body sends no JSON text at all; getBody returns the reply as a plain string, so a
        // caller can check text that post's parsing would not handle.
        return rest.exchange(path, method, new HttpEntity<>(body == null ? null : JSONObject.toJSONString(body), headers), String.class).getBody();
    }

    @Test
    void appHomePaperPanelWithAPaperSavedWithoutPassLine() {
        int paper = paper("rd-pass-" + System.nanoTime(), null);
        // With sourceType 2 and the paper id as project id, the clerk's request makes an attempt
        // on a paper whose pass line was never set.
        post(CLERK, "/training/paperConfig/selectPaperQuestions", Map.of("trainingPaperId", paper, "sourceType", 2, "sourceProjectId", paper));
        // The home panel must still answer ok while it reads that missing pass line.
        assertEquals("ok", get(ADMIN, "/training/app/home/getPaperDataInfo?type=1").getString("result"));
    }

    @Test
    void trainingSavedByFormGoesIntoAJobStage() {
        String title = "rd-chapter-" + System.nanoTime();
        // This save sends its fields as query parameters with no body, so the training's chapter
        // flag is left to the database.
        post(ADMIN, "/training/training/saveTraining?status=1&title=" + title, null);
        int training = jdbc.queryForObject("select id from is_training where title = ?", Integer.class, title);
        int job = post(ADMIN, "/training/jobCertification/insertJobCertification", Map.of("certificationName", title, "postId", 3)).getIntValue("data");
        // The new certification's first stage is taken from selectJobStages, so
        // insertJobCertification must have made at least one stage.
        int stage = post(ADMIN, "/training/jobCertification/selectJobStages", Map.of("id", job)).getJSONObject("data")
                .getJSONArray("jobStageList").getJSONObject(0).getIntValue("id");
        // raw is used so the reply's text can be checked as it is; the assertion's message shows
        // the whole reply when it fails.
        String reply = raw(HttpMethod.POST, "", "/training/jobCertification/insertJobStageTask",
                List.of(Map.of("jobId", job, "stageId", stage, "taskType", 1, "trainingId", training, "taskName", title)));
        assertTrue(reply.contains("\"result\":\"ok\""), reply);
    }

    @Test
    void productMadeByTheFormIsFound() {
        String name = "rd-product-" + System.nanoTime();
        post(ADMIN, "/training/materialProduct/insertMaterialProduct", Map.of("materialName", name, "productCode", name,
                "materialTypeId", type("p" + System.nanoTime(), null)));
        // The search goes out with client text after the admin id, and the new product must be the
        // only material listed under its unique name.
        JSONObject found = JSONObject.parseObject(raw(HttpMethod.GET, " h5 4.50.00", "/training/material/selectAllSearch?enterpriseId=1&title=" + name, null));
        assertEquals(List.of(name), found.getJSONObject("data").getJSONArray("materialList").stream()
                .map(m -> ((JSONObject) m).getString("materialName")).toList());
    }

    @Test
    void paperUserDetailGivesTheTimeOfAnAppAttempt() {
        int paper = paper("rd-time-" + System.nanoTime(), 60);
        get(CLERK, "/training/mobileTrainingPaper/getMobileQuestionListByPaperId?paperId=" + paper);
        // The columns are aliased to the camel-case keys that saveUserQuestions reads; queryForMap
        // fails unless the paper's one question yields exactly one row.
        Map<String, Object> answer = jdbc.queryForMap("select q.id, q.user_paper_id as userPaperId, q.question_id as questionId, q.question_type as questionType"
                + " from is_training_user_question q join is_training_user_paper up on up.id = q.user_paper_id where up.training_paper_id = ?", paper);
        post(CLERK, "/training/paperConfig/saveUserQuestions", List.of(answer));
        // The clerk's row is picked from the first 50 rows, matched on userId.
        JSONObject clerk = get(ADMIN, "/training/paperConfig/selectPaperUserDetailByPage?pageNumber=1&pageSize=50&paperId=" + paper).getJSONObject("data")
                .getJSONArray("content").stream().map(JSONObject.class::cast).filter(r -> r.getIntValue("userId") == CLERK).findFirst().orElseThrow();
        // The clerk's single attempt must be counted, which needs the start time read from
        // update_time.
        assertEquals(1, clerk.getIntValue("paperCount"));
    }

    @Test
    void jobSavedWithoutStageFlagShowsItsStages() {
        String title = "rd-jobstage-" + System.nanoTime();
        int job = post(ADMIN, "/training/jobCertification/insertJobCertification", Map.of("certificationName", title, "postId", 3)).getIntValue("data");
        // queryForObject requires the new certification to own exactly one stage.
        int stage = jdbc.queryForObject("select id from is_training_job_stage where job_id = ?", Integer.class, job);
        post(ADMIN, "/training/jobCertification/insertJobStageTask",
                List.of(Map.of("jobId", job, "stageId", stage, "taskType", 1, "trainingId", training(title), "taskName", title)));
        // The clerk must be able to read the stages of a job saved without its stage flag.
        assertEquals("ok", get(CLERK, "/training/jobMap/selectJobStagesById?id=" + job).getString("result"));
    }

    @Test
    void materialUploadedWithoutShownFlagIsFound() {
        String name = "rd-shown-" + System.nanoTime();
        // insertMaterial takes a list and writes it with one batch insert; the shown flag is not
        // sent.
        post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type("m" + System.nanoTime(), null),
                "fileType", 1, "materialPath", "/" + name + ".png")));
        // The uploaded material must be the only one found under its unique name.
        assertEquals(List.of(name), get(ADMIN, "/training/material/selectAllSearch?enterpriseId=1&title=" + name).getJSONObject("data")
                .getJSONArray("materialList").stream().map(m -> ((JSONObject) m).getString("materialName")).toList());
    }
}
