package com.teldatro.training;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.context.ActiveProfiles;

/** The program's own context starts against MariaDB (training_test) and answers /training/ok. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@EmbeddedKafka(partitions = 1)
@ActiveProfiles("test")
class TeldatroTrainingServerApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void startsAndAnswersOk() {
        ResponseEntity<String> ok = rest.getForEntity("/training/ok", String.class);
        assertThat(ok.getStatusCodeValue()).isEqualTo(200);
        assertThat(ok.getBody()).isEqualTo("{}");
    }
}
