/*
 * Exercises two data-feign endpoints. The first is a study-user count that compares one day with
 * the day before, built from material view-time rows. The second is a manual data maker whose
 * study events are read back from the embedded broker by a consumer used only for this test.
 */
package com.teldatro.training.service2service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

import com.alibaba.fastjson.JSONObject;

class TrainingDataFeignJobsTest extends S2sSupport {

    @Autowired
    private EmbeddedKafkaBroker broker;

    @Test
    void studyUserCountComparesWithTheDayBefore() {
        // Users 2 and 3 study on the queried day, user 3 twice, while only user 2 studies on the
        // day before.
        insert("insert into is_training_user_view_time_material (user_id, enterprise_id, view_time, update_time) values (2, 1, 10, '2019-07-16 00:00:01')");
        insert("insert into is_training_user_view_time_material (user_id, enterprise_id, view_time, update_time) values (3, 1, 10, '2019-07-16 00:00:02')");
        insert("insert into is_training_user_view_time_material (user_id, enterprise_id, view_time, update_time) values (3, 1, 10, '2019-07-16 00:00:03')");
        insert("insert into is_training_user_view_time_material (user_id, enterprise_id, view_time, update_time) values (2, 1, 10, '2019-07-15 00:00:01')");
        JSONObject data = get(null, "/training/data/feign/studyUserCount?startDateStr=2019-07-16&endDateStr=2019-07-16").getJSONObject("data");
        // Distinct users count once, so todayUser is 2 and not 3. Against one user the day before,
        // growth is (2 - 1) / 1 = 100 percent.
        assertEquals(2, data.getIntValue("todayUser"));
        assertEquals(1, data.getIntValue("rate"));
        assertEquals(0, data.getBigDecimal("growth").compareTo(new java.math.BigDecimal(100)));
    }

    @Test
    void makeDataWithManUalSendsTenStudyEvents() {
        // A group id unique to the run, together with the earliest offset reset, makes the new
        // consumer read the topic from its start. This way events written before its partitions
        // are assigned are not missed.
        Map<String, Object> props = KafkaTestUtils.consumerProps("data-feign-" + System.nanoTime(), "false", broker);
        props.put("auto.offset.reset", "earliest");
        try (Consumer<String, String> consumer = new DefaultKafkaConsumerFactory<>(props, new StringDeserializer(), new StringDeserializer()).createConsumer()) {
            consumer.subscribe(Collections.singletonList("training-study-event"));
            get(ADMIN, "/training/data/feign/makeDataWithManUal");
            int events = 0;
            long until = System.currentTimeMillis() + 20000;
            // Polls in 500 ms slices until ten matching events arrive or 20 seconds pass. Events
            // carrying another shop value are skipped.
            while (events < 10 && System.currentTimeMillis() < until) {
                ConsumerRecords<String, String> records = consumer.poll(Duration.ofMillis(500));
                for (ConsumerRecord<String, String> record : records) {
                    if ("测试门店勿动".equals(JSONObject.parseObject(record.value()).getString("shop"))) {
                        events++;
                    }
                }
            }
            // The count must be exactly ten. A poll batch that holds more matching events can push
            // it past ten, since the loop checks only between batches.
            assertEquals(10, events);
        }
    }
}
