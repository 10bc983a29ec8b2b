/*
 * Declares two sndMesForTemplate overloads: one takes a topic, enterprise, user and type, and the
 * other takes only the message.
 */
package com.teldatro.training.service;

import java.util.Map;

public interface KafkaProducerService {

    Map<String, Object> sndMesForTemplate(String topic, Object message, Integer enterpriseId, Integer userId, String type);

    Map<String, Object> sndMesForTemplate(Object message);

}
