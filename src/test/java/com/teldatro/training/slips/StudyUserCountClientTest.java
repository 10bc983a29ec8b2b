package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

import com.teldatro.training.JobTestSupport;
import com.teldatro.training.api.FeignDataApi;

import feign.RequestInterceptor;

/** 003_api's FeignDataApi, created by Feign in a caller's own context, reads the learner count the program answers. */
class StudyUserCountClientTest extends JobTestSupport {

    /**
     * A fixed past day. The inserted row is the only learner counted on it.
     */
    private static final String DAY = "2019-08-20";

    @LocalServerPort
    int port;

    @Test
    void countWithNoLearnersTheDayBeforeReadsItsGrowth() {
        // no endpoint records a learner on a past day: a day of its own keeps the day before empty
        insert("insert into is_training_user_view_time_material (user_id, enterprise_id, view_time, update_time) values (2, 1, 10, ?)", DAY + " 00:00:01");
        // A second context without web server, database, Kafka or MyBatis-Plus. Simple discovery
        // points teldatro-training at this test's own port.
        try (ConfigurableApplicationContext caller = new SpringApplicationBuilder(Caller.class).web(WebApplicationType.NONE).run(
                "--spring.config.name=study-user-count-client-test", "--spring.application.name=caller",
                "--spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration,"
                        + "org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration,"
                        + "com.baomidou.mybatisplus.autoconfigure.MybatisPlusAutoConfiguration,"
                        + "com.github.yulichang.autoconfigure.MybatisPlusJoinAutoConfiguration",
                "--spring.cloud.discovery.client.simple.instances.teldatro-training[0].uri=http://127.0.0.1:" + port)) {
            Map<String, ?> data = caller.getBean(FeignDataApi.class).studyUserCount().getData();
            // One learner on the day gives todayUser 1 and rate 1. With nobody the day before,
            // growth reads "--".
            assertEquals(Map.of("growth", "--", "todayUser", 1, "rate", 1), data);
        }
    }

    /**
     * A minimal application holding only the Feign client and the interceptor.
     */
    @EnableAutoConfiguration
    @EnableFeignClients(clients = FeignDataApi.class)
    static class Caller {

        /** The client sends no dates (the program then counts today): the caller's requests name the day. */
        @Bean
        RequestInterceptor day() {
            // Start and end are the same day, so only DAY is counted.
            return template -> template.query("startDateStr", DAY).query("endDateStr", DAY);
        }
    }
}
