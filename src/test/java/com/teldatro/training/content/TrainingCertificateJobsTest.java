/*
 * Covers certificate templates and the certificates issued from them. The certificate helper
 * inserts a template with prefix FX, four random digits, zero counters and a validity of 12. The
 * tests rely on these values for the number pattern and the end date, and check issued rows for
 * once-per-user issuing, revocation and the learner's own list.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

class TrainingCertificateJobsTest extends AreaSupport {

    /**
     * is_always 0 with validity 12 gives issued certificates a limited life. The issue test
     * expects end times more than 11 months ahead, which fits a 12-month validity.
     */
    private int certificate(String name) {
        return insert("insert into is_training_certificate (certificate_name, fixed_id, random_num, last_num, effect_num, is_always, validity, enterprise_id)"
                + " values (?, 'FX', 4, 0, 0, 0, 12, 1)", name);
    }

    @Test
    void certificateTemplatesCreateDelete() {
        String name = "cert-" + System.nanoTime();
        post(ADMIN, "/training/certificate/insertCertificate", Map.of("certificateName", name, "fixedId", "AB", "randomNum", 3));
        // The delete below needs the id, which is found by name, enterprise 1 and creater 1.
        int id = jdbc.queryForObject("select id from is_training_certificate where certificate_name = ? and enterprise_id = 1 and creater = 1", Integer.class, name);
        get(ADMIN, "/training/certificate/deleteCertificate?id=" + id);
        assertEquals(0, jdbc.queryForObject("select count(*) from is_training_certificate where id = ?", Integer.class, id));
    }

    @Test
    void issueCertificatesOncePerUserAndRevoke() {
        int id = certificate("issue-" + System.nanoTime());
        List<Map<String, Object>> issue = List.of(Map.of("certificateId", id, "userId", 5), Map.of("certificateId", id, "userId", 6));
        post(ADMIN, "/training/certificate/insertCertificateDetail", issue);
        // Issues to the same two users again. The count of 2 afterwards shows that a user who
        // already holds this certificate is not given a second one.
        post(ADMIN, "/training/certificate/insertCertificateDetail", issue);
        List<String> numbers = jdbc.queryForList("select certificate_number from is_training_certificate_detail where certificate_id = ? order by user_id", String.class, id);
        assertEquals(2, numbers.size());
        // A number is the fixed prefix followed by exactly randomNum digits, here FX plus 4
        // digits.
        assertTrue(numbers.get(0).matches("FX\\d{4}"), numbers.get(0));
        assertEquals(2, jdbc.queryForObject("select count(*) from is_training_certificate_detail where certificate_id = ? and end_time > date_add(now(), interval 11 month)", Integer.class, id));

        int detail = jdbc.queryForObject("select id from is_training_certificate_detail where certificate_id = ? and user_id = 5", Integer.class, id);
        int effective = jdbc.queryForObject("select effect_num from is_training_certificate where id = ?", Integer.class, id);
        // Revoking user 5's certificate is expected to set its status to 3 and lower the
        // template's effect_num by one from the value read just before.
        post(ADMIN, "/training/certificate/updateDetailBack", Map.of("id", detail, "certificateId", id));
        assertEquals(3, jdbc.queryForObject("select status from is_training_certificate_detail where id = ?", Integer.class, detail));
        assertEquals(effective - 1, jdbc.queryForObject("select effect_num from is_training_certificate where id = ?", Integer.class, id));
    }

    @Test
    void listAndHideMyCertificatesInApp() {
        int id = certificate("mine-" + System.nanoTime());
        // Inserts two certificates, for users 5 and 6. The list read as CLERK must hold only
        // CLERK's rows and must include FX0001, so CLERK is expected to be the user-5 holder.
        int detail = insert("insert into is_training_certificate_detail (user_id, certificate_id, certificate_number, status, is_show) values (5, ?, 'FX0001', 1, 1)", id);
        insert("insert into is_training_certificate_detail (user_id, certificate_id, certificate_number, status, is_show) values (6, ?, 'FX0002', 1, 1)", id);
        JSONArray mine = get(CLERK, "/training/certificate/selectMyAppCertificateByPage?pageNumber=1&pageSize=50").getJSONObject("data").getJSONArray("content");
        assertTrue(mine.stream().allMatch(d -> Integer.valueOf(CLERK).equals(((Map<?, ?>) d).get("userId"))));
        assertTrue(mine.stream().anyMatch(d -> "FX0001".equals(((Map<?, ?>) d).get("certificateNumber"))));
        // CLERK hides their own certificate, which is expected to be stored as is_show 0.
        post(CLERK, "/training/certificate/updateAppDetailShow", Map.of("id", detail));
        assertEquals(0, jdbc.queryForObject("select is_show from is_training_certificate_detail where id = ?", Integer.class, detail));
    }
}
