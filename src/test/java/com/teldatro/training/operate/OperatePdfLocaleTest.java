/*
 * Checks that the operate-check report export yields a PDF when the token carries only a user id
 * and no language. The test saves a template with one empty category and makes a one-attempt check
 * with ADMIN as examiner. It adds user 6, starts and hands in that user's attempt, then downloads
 * the report as raw bytes.
 */
package com.teldatro.training.operate;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** A caller who names no language gets the operate check report in the default one. */
class OperatePdfLocaleTest extends JobTestSupport {

    @Test
    void operateReportIsAPdfWithoutALanguageInTheToken() {
        String name = "gp-" + System.nanoTime();
        // The category has no detail list, so the report has no items to score.
        post(ADMIN, "/training/template/saveOperateTemplate", Map.of("templateName", name, "isEnable", 1,
                "categoryList", List.of(Map.of("categoryName", "gp-cat"))));
        int template = jdbc.queryForObject("select id from is_training_operate_template where template_name = ?", Integer.class, name);
        int check = post(ADMIN, "/training/operate/saveOperateCheck", Map.of("checkName", name, "operateTemplateId", template, "passLine", 60,
                "status", 2, "checkType", 1, "checkNumber", 1, "checkScoreChoice", "0", "checkDuration", 30,
                "checkExaminerList", List.of(Map.of("id", ADMIN)))).getJSONObject("data").getIntValue("id");
        // User 6 is added to the check first and then started by ADMIN, and the id under data is
        // the attempt exported below.
        post(ADMIN, "/training/app/operate/addCheckUser?userIds=6&operateCheckId=" + check, null);
        int operate = post(ADMIN, "/training/app/operate/examinerStartOperate?userId=6&operateCheckId=" + check, null)
                .getJSONObject("data").getIntValue("id");
        post(ADMIN, "/training/app/operate/examinerHandPapers?remainingTime=1000&userOperateId=" + operate, null);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        // exchange lets the authorization header go with a GET and brings the body back as byte[].
        byte[] pdf = rest.exchange("/training/operate/exportOperatePdf?userOperateId=" + operate, HttpMethod.GET, new HttpEntity<>(headers),
                byte[].class).getBody();
        assertThat(pdf).isNotNull();
        // Every PDF opens with %PDF-, and ISO-8859-1 maps each byte to one char, so the five-byte
        // slice decodes exactly.
        assertThat(new String(pdf, 0, 5, StandardCharsets.ISO_8859_1)).isEqualTo("%PDF-");
    }
}
