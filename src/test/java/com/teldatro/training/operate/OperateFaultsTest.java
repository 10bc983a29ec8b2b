/*
 * Builds operate templates whose items point at a material, then starts checks of them and
 * inspects the attempts. Each test instance uses one nanoTime-based name for its material type,
 * material, template and check. It creates the material lazily on the first item call and caches
 * the id in material. template saves a body and finds the template by that name, while start makes
 * a one-attempt check with ADMIN as examiner, adds CLERK and starts CLERK's attempt.
 */
package com.teldatro.training.operate;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Operate templates with material items, and the checks made from them. */
class OperateFaultsTest extends JobTestSupport {

    /**
     * The same name serves as lookup key for the material type and the template, so it must be
     * unique per run.
     */
    private final String name = "of-" + System.nanoTime();
    private int material;

    /** A material item (the material's file is a video) with one data row of 5 points. */
    private Map<String, Object> item(int redline) {
        // Zero means no material yet in this instance, and the type is then found by its name
        // because the create call's reply is not read.
        if (material == 0) {
            get(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&materialTypeName=" + name);
            int type = jdbc.queryForObject("select id from is_training_material_type where material_type_name = ?", Integer.class, name);
            // insertMaterial takes a list and replies with an array, and the first entry's id is
            // kept.
            material = post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type,
                    "fileType", 1, "materialPath", "/" + name + ".mp4"))).getJSONArray("data").getJSONObject(0).getIntValue("id");
        }
        // detailType 2 with businessId set to the material makes a material item, and the redline
        // flag goes on its single data row, not on the item.
        return Map.of("detailType", 2, "businessId", material, "isRedline", 0,
                "dataList", List.of(Map.of("dataName", "d1", "score", 5, "isRedline", redline)));
    }

    private int template(Map<String, Object> body) {
        post(ADMIN, "/training/template/saveOperateTemplate", body);
        // The template id is read back by name rather than taken from the save reply.
        return jdbc.queryForObject("select id from is_training_operate_template where template_name = ?", Integer.class, name);
    }

    /** The clerk's attempt at a new check of the template, started by the examiner (ADMIN). */
    private JSONObject start(int template) {
        int check = post(ADMIN, "/training/operate/saveOperateCheck", Map.of("checkName", name, "operateTemplateId", template, "passLine", 60,
                "status", 2, "checkType", 1, "checkNumber", 1, "checkScoreChoice", "1", "checkDuration", 30,
                "checkExaminerList", List.of(Map.of("id", ADMIN)))).getJSONObject("data").getIntValue("id");
        post(ADMIN, "/training/app/operate/addCheckUser?userIds=" + CLERK + "&operateCheckId=" + check, null);
        // The whole examinerStartOperate reply is returned, so callers can check result or read
        // the attempt id under data.
        return post(ADMIN, "/training/app/operate/examinerStartOperate?userId=" + CLERK + "&operateCheckId=" + check, null);
    }

    @Test
    void attemptOfAMaterialTemplateOpens() {
        JSONObject started = start(template(Map.of("templateName", name, "isEnable", 1,
                "categoryList", List.of(Map.of("categoryName", "c", "detailList", List.of(item(0)))))));
        assertThat(started.getString("result")).isEqualTo("ok");
    }

    @Test
    void redlineItemRemarkedRightPassesTheAttempt() {
        int operate = start(template(Map.of("templateName", name, "isEnable", 1,
                "categoryList", List.of(Map.of("categoryName", "c", "detailList", List.of(item(1)))))))
                .getJSONObject("data").getIntValue("id");
        get(ADMIN, "/training/app/operate/handPapers?remainingTime=600000&userOperateId=" + operate);
        int data = jdbc.queryForObject("select id from is_training_user_operate_detail_data where user_operate_id = ?", Integer.class, operate);
        // The item is first marked wrong with 0 points and then re-marked right with 5, and the
        // later mark is expected to stand.
        post(ADMIN, "/training/app/operate/verifyQuestions", Map.of("userOperateDetailDataId", data, "score", 0, "isRight", 0));
        post(ADMIN, "/training/app/operate/verifyQuestions", Map.of("userOperateDetailDataId", data, "score", 5, "isRight", 1));
        post(ADMIN, "/training/app/operate/examinerHandPapers?remainingTime=600000&userOperateId=" + operate, null);
        // With the only 5-point redline item right, the attempt must score 5 and pass.
        assertThat(jdbc.queryForMap("select score, is_pass from is_training_user_operate where id = ?", operate))
                .containsEntry("score", 5f).containsEntry("is_pass", 1);
    }

    @Test
    void editedTemplateKeepsTheCategoryOrder() {
        // Category A holds two items and B one, and the HashMap copy lets id be added later.
        Map<String, Object> body = new HashMap<>(Map.of("templateName", name, "isEnable", 1, "categoryList", List.of(
                Map.of("categoryName", "A-first", "detailList", List.of(item(0), item(0))),
                Map.of("categoryName", "B-second", "detailList", List.of(item(0))))));
        // The first save creates the template, and putting its id in the body makes the second
        // save an edit of it.
        body.put("id", template(body));
        JSONObject started = start(template(body)).getJSONObject("data");
        // The attempt reply spells the keys catagoryList and catagoryName, and the categories must
        // come back in saved order.
        assertThat(started.getJSONArray("catagoryList")).extracting(c -> ((JSONObject) c).getString("catagoryName"))
                .containsExactly("A-first", "B-second");
    }
}
