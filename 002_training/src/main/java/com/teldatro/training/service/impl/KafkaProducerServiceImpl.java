/*
 * Serializes values to JSON and sends them to Kafka through Spring's KafkaTemplate, then blocks on
 * the send future. The caller gets back a one-entry map whose "message" states the outcome. When
 * partitioning is requested, the target partition is derived from the record key's hash.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.training.service.KafkaProducerService;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;
import org.springframework.stereotype.Service;
import org.springframework.util.concurrent.ListenableFuture;

@Service
public class KafkaProducerServiceImpl implements KafkaProducerService {

    private static final Logger log = LoggerFactory.getLogger(KafkaProducerServiceImpl.class);

    /**
     * Key and value are both strings; values are serialized to JSON before they reach the
     * template.
     */
    @Autowired
    private KafkaTemplate<String,String> kafkaTemplate;


    /**
     * These texts are the only values ever placed under the "message" key by checkProRecord.
     */
    public static final String KAFKA_SEND_SUCCESS_MES = "发送成功";
    public static final String KAFKA_SEND_ERROR_MES = "发送消息超时";
    public static final String KAFKA_NO_RESULT_MES = "未查询到返回结果";
    public static final String KAFKA_NO_OFFSET_MES = "未查到返回数据的offset";

    /**
     * The key is role + "-" + value.hashCode(): role "admin" with hashCode 42 gives "admin-42", so
     * equal values share a key. isPartition 1 picks the partition here; any other value leaves the
     * choice to Kafka's partitioner. Either way the call blocks until the broker answers.
     */
    @Override
    public Map<String, Object> sndMesForTemplate(String topic, Object value, Integer isPartition, Integer partitionNum, String role) {
        ListenableFuture<SendResult<String, String>> result = null;
        Map<String, Object> res = null;
        String key = role + "-" + value.hashCode();
        String valueString = JSON.toJSONString(value); // 转成成json字符串
        if (isPartition == 1) {
            int partitionIndex = this.getPartitionIndex(key, partitionNum);
            result = this.kafkaTemplate.send(topic, partitionIndex, key, valueString);
            res = checkProRecord(result);
            return res;
        }
        result = this.kafkaTemplate.send(topic, key, valueString);
        res = checkProRecord(result);
        return res;
    }

    /**
     * Only logs the JSON form of the value; it sends nothing and returns null.
     */
    @Override
    public Map<String, Object> sndMesForTemplate(Object value) {

        log.info("sndMesForTemplate=====start");

        String valueString = JSON.toJSONString(value); // 转成成json字符串


        log.info("sndMesForTemplate=====valueString:" + valueString);

        return null;
    }

    /**
     * The key from sndMesForTemplate is never null, so the hash path is taken there: hash -7 with
     * 3 partitions gives 7 % 3 = 1. partitionNum must be positive.
     */
    private int getPartitionIndex(String key , int partitionNum) {
        if (key == null) {
            Random random = new Random();
            return random.nextInt(partitionNum);
        }
        return Math.abs(key.hashCode()) % partitionNum;
    }


    /**
     * Blocks on get(). A non-negative offset counts as success. An interrupted wait and a failed
     * send both map to the timeout text, and a null future maps to the no-result text.
     */
    public Map<String, Object> checkProRecord(ListenableFuture<SendResult<String, String>> res) {
        Map<String, Object> m = new HashMap<String, Object>();
        if (res != null) {
            try {
                SendResult r = res.get();
                Long offsetIndex = r.getRecordMetadata().offset();
                // 通过判断offset判断发送是否成功
                if (offsetIndex != null && offsetIndex >= 0) {
                    m.put("message",KAFKA_SEND_SUCCESS_MES);
                    return m;
                } else {
                    m.put("message", KAFKA_NO_OFFSET_MES);
                    return m;
                }
            } catch (InterruptedException e) {
                log.error("",e);
                m.put("message",KAFKA_SEND_ERROR_MES);
                return m;
            } catch (ExecutionException e) {
                log.error("",e);
                m.put("message",KAFKA_SEND_ERROR_MES);
                return m;
            }
        } else {
            m.put("message", KAFKA_NO_RESULT_MES);
            return m;
        }
    }



}
