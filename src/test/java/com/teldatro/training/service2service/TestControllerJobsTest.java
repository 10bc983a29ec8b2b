/*
 * Calls two maintenance endpoints of the test controller as the admin user and checks their side
 * effects. One rebuilds a user's study-time ranking in Redis from view-time rows. The other forces
 * the exam task of a shift learner from a submitted user paper. Both calls send the admin id in
 * the Ovo-Authorization header through exchange.
 */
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
        // An enterprise id offset from 9300 by nanoTime modulo 600 keeps other tests' view-time
        // rows out of this sync.
        int enterprise = 9300 + (int) (System.nanoTime() % 600);
        insert("insert into is_training_user_view_time (user_id, enterprise_id, view_time, create_time) values (7, ?, 5400, now())", enterprise);
        insert("insert into is_training_user_view_time (user_id, enterprise_id, view_time, create_time) values (7, ?, 1800, now())", enterprise);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        rest.exchange("/training/test/sync?enterpriseId=" + enterprise, HttpMethod.GET, new HttpEntity<>(headers), String.class);
        // The two rows sum to 7200 seconds, or two hours, which matches the 2.00 in the expected
        // ranking value for user 7.
        assertEquals("1-2.00", redisBaseApi.get("trainingRanking-7").getData());
    }

    @Test
    void testForcesTheExamTaskStatusOfAUserPaper() {
        int paper = insert("insert into is_training_paper (title, enterprise_id, paper_state, pass_line) values ('tc-exam-task', 1, 2, 60)");
        int shift = insert("insert into is_training_learn_shift (shift_name, enterprise_id, status) values ('tc-shift', 1, 2)");
        int schedule = insert("insert into is_training_task_schedule (shift_id, paper_id, task_type) values (?, ?, 2)", shift, paper);
        int taskUser = insert("insert into is_training_learn_task_user (project_task_schedule_id, user_id, shift_id, task_status) values (?, 5, ?, 1)",
                schedule, shift);
        // The submitted paper scores 80 against the paper's pass line of 60. It is tied to the
        // shift through source_shift_id, with source_type 3.
        int userPaper = insert("insert into is_training_user_paper (training_paper_id, user_id, source_type, source_shift_id, paper_status, score, "
                + "submit_time, create_time) values (?, 5, 3, ?, 2, 80, now(), now())", paper, shift);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        rest.exchange("/training/test/test?userPaperId=" + userPaper, HttpMethod.GET, new HttpEntity<>(headers), String.class);
        java.util.Map<String, Object> row = jdbc.queryForMap("select * from is_training_learn_task_user where id = ?", taskUser);
        // After the call the task row is expected to hold status 4, rate 100 and the paper's score
        // of 80. The score is compared as a BigDecimal so that a scaled value such as 80.00 still
        // matches.
        assertEquals(4, row.get("task_status"));
        assertEquals(100, row.get("rate"));
        assertEquals(0, new java.math.BigDecimal("80").compareTo(new java.math.BigDecimal(row.get("score").toString())));
    }
}
