/*
 * Drives the certificate endpoints as admin and clerk, then checks stored rows and later reads.
 * Each test first calls issued, which creates a certificate under a nanoTime-suffixed name, finds
 * its id by that name and issues it to CLERK. The tests then read the result four ways: effect_num
 * and detail rows directly, the admin's paged detail endpoint, the learner's own totals, and the
 * Excel export. Unique names keep the tests apart from each other and from earlier runs on the
 * same database.
 */
package com.teldatro.training.defaults;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * Certificates made and issued through the endpoints rely on schema.sql's defaults: is_always 1, last_num and effect_num 0
 * on the certificate; status 1, is_show 1, origin 2 on what is issued.
 */
class CertificateDefaultsTest extends JobTestSupport {

    /** Creates a certificate and issues it to the clerk; answers the certificate's id. */
    private int issued(String name) {
        post(ADMIN, "/training/certificate/insertCertificate", Map.of("certificateName", name, "fixedId", "CD", "randomNum", 4));
        // The id comes from a lookup by name rather than from the insert reply, so the name must
        // be unique; a repeat would give queryForObject several rows and make it throw.
        int certificate = jdbc.queryForObject("select id from is_training_certificate where certificate_name = ?", Integer.class, name);
        // The issue endpoint takes a list of holder entries, here one for CLERK, so each
        // certificate gets exactly one detail row.
        post(ADMIN, "/training/certificate/insertCertificateDetail", List.of(Map.of("certificateId", certificate, "userId", CLERK)));
        return certificate;
    }

    @Test
    void issuingANewCertificateCountsIt() {
        int certificate = issued("cd-issue" + System.nanoTime());
        // effect_num starts at its default 0, so 1 shows the single issue counted once.
        assertThat(jdbc.queryForObject("select effect_num from is_training_certificate where id = ?", Integer.class, certificate)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select count(*) from is_training_certificate_detail where certificate_id = ?", Integer.class,
                certificate)).isEqualTo(1);
    }

    @Test
    void anIssuedCertificateIsInForce() {
        int certificate = issued("cd-force" + System.nanoTime());
        // The same count seen through the admin's paged detail endpoint, filtered to this
        // certificate.
        assertThat(get(ADMIN, "/training/certificate/getCertificateDetailByPage?pageNumber=1&pageSize=10&certificateId=" + certificate)
                .getJSONObject("data").getIntValue("effectNum")).isEqualTo(1);
    }

    @Test
    void anIssuedCertificateCountsAmongTheLearnersOwn() {
        // Read before issuing so that certificates CLERK already holds from other tests do not
        // matter; only the rise of one is checked.
        int before = get(CLERK, "/training/config/getVideoTotalTime").getJSONObject("data").getIntValue("certificateCount");
        issued("cd-shown" + System.nanoTime());
        assertThat(get(CLERK, "/training/config/getVideoTotalTime").getJSONObject("data").getIntValue("certificateCount"))
                .isEqualTo(before + 1);
    }

    @Test
    void holdersOfACertificateExportToExcel() {
        // The export returns a binary workbook, so the request is made by hand as byte[] and only
        // its status is checked.
        int certificate = issued("cd-excel" + System.nanoTime());
        HttpHeaders admin = new HttpHeaders();
        // The header carries ADMIN's id as text so the export runs as the admin.
        admin.set("Ovo-Authorization", String.valueOf(ADMIN));
        assertThat(rest.exchange("/training/certificate/getCertificateDetailByExecl?certificateId=" + certificate, HttpMethod.GET,
                new HttpEntity<>(admin), byte[].class).getStatusCode()).isEqualTo(HttpStatus.OK);
    }
}
