/*
 * Sends view-time messages to a delayed queue service as a JSON POST tagged with this business
 * name and the viewTime routing key. Spring calls the setter to copy the configured URL into a
 * static field, which the static send method reads.
 */
package com.teldatro.training.delegate.delayQueue;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONArray;
import com.teldatro.training.model.bo.DelayQueueBo;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Posts view-time messages to the delayed queue service.
 */
@Slf4j
@Component
public class ViewTimeQueue {

    private static String delayedQueueUrl;

    @Value("${training.delayed.queue.url}")
    private void setDelayedQueueUrl(String url) {
        delayedQueueUrl = url;
    }

    public static void viewTimeDelayedQueue(Long expiration, String msg) {

        try {
            log.info("viewTimeDelayedQueue:{},{}", expiration, msg);
            DelayQueueBo delayQueueBo = new DelayQueueBo();
            delayQueueBo.setBusinessName("teldatro-training");
            delayQueueBo.setRoutingKey("viewTime");
            delayQueueBo.setExpiration(expiration);
            delayQueueBo.setMsg(msg);
            HttpRequest.post(delayedQueueUrl).header("Content-type", "application/json").body(JSONArray.toJSONString(delayQueueBo)).execute().body();
        } catch (Exception e) {
            log.error("viewTimeDelayedQueue", e);
        }
    }
}
