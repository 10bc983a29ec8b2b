/*
 * Drives the user-role change listener end to end. A running course is assigned to a fresh role,
 * and an event adding user 5 to that role is published to the embedded Kafka broker. The test then
 * waits until an app-show row appears for that user and course.
 */
package com.teldatro.training.service2service;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

class KafkaUserListenerJobsTest extends S2sSupport {

    @Autowired
    private EmbeddedKafkaBroker broker;

    @Test
    void roleAddedShowsRunningCoursesOfTheRole() throws Exception {
        // The role id is offset from 70000 by nanoTime modulo 10000, so repeated runs pick
        // different roles.
        int role = 70000 + (int) (System.nanoTime() % 10000);
        int course = insert("insert into is_training_course (course_name, enterprise_id, status, appoint_type) values ('role course', 1, 3, 1)");
        insert("insert into is_training_course_user (course_id, course_type, role_id, enterprise_id) values (?, 1, ?, 1)", course, role);
        Map<String, Object> props = KafkaTestUtils.producerProps(broker);
        KafkaTemplate<String, String> template = new KafkaTemplate<>(new DefaultKafkaProducerFactory<>(props, new StringSerializer(), new StringSerializer()));
        // get() blocks until the broker acknowledges the send, so the wait below starts only after
        // the event is stored.
        template.send("user-role-change-event", "{\"userIds\":[5],\"roleIds\":[" + role + "],\"state\":1}").get();
        assertTrue(await(() -> jdbc.queryForObject("select count(*) from is_training_app_show where user_id = 5 and project_id = ? "
                + "and task_type = 4 and enterprise_id = 1", Integer.class, course) == 1));
    }
}
