package com.teldatro.training;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;

/** The program's own context starts against MariaDB (training_test) and answers /training/ok. */
class TeldatroTrainingServerApplicationTest extends JobTestSupport {

    @Test
    void startsAndAnswersOk() {
        ResponseEntity<String> ok = rest.getForEntity("/training/ok", String.class);
        assertThat(ok.getStatusCodeValue()).isEqualTo(200);
        // Exact text match, so any added field or whitespace in the reply fails this test.
        assertThat(ok.getBody()).isEqualTo("{}");
    }
}
