package com.teldatro.training.service2service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import com.teldatro.api.RedisBaseApi;

class TestControllerJobsTest extends S2sSupport {

    @Autowired
    private RedisBaseApi redisBaseApi;

    @Test
    void syncRebuildsStudyTimeRanking() {
        int enterprise = 9300 + (int) (System.nanoTime() % 600);
        insert("insert into is_training_user_view_time (user_id, enterprise_id, view_time, create_time) values (7, ?, 5400, now())", enterprise);
        insert("insert into is_training_user_view_time (user_id, enterprise_id, view_time, create_time) values (7, ?, 1800, now())", enterprise);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        rest.exchange("/training/test/sync?enterpriseId=" + enterprise, HttpMethod.GET, new HttpEntity<>(headers), String.class);
        assertEquals("1-2.00", redisBaseApi.get("trainingRanking-7").getData());
    }
}
