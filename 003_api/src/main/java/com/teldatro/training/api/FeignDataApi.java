/*
 * Declares a Feign client that calls the teldatro-training service with HTTP POST, once for a
 * study user count map and once for a list of StudyEvent, each reply wrapped in BaseResult.
 */
package com.teldatro.training.api;

import com.teldatro.training.bo.BaseResult;
import com.teldatro.training.model.StudyEvent;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * contextId keeps this client's bean apart from the other clients that share the teldatro-training
 * service name.
 */
@FeignClient(value = "teldatro-training", contextId = "FeignDataApi")
public interface FeignDataApi {

    /**
     * @description : 获取学习人数统计
     *
     **/
    @PostMapping(value = "/training/data/feign/studyUserCount")
    BaseResult<Map<String, Object>> studyUserCount();

    /***
    *@description 接入手动数据
    *
    */
    @PostMapping(value = "/training/data/feign/makeDataWithManUal")
    BaseResult<List<StudyEvent>> makeDataWithManUal();
}
