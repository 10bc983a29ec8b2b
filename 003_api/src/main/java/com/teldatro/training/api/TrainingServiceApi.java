package com.teldatro.training.api;

import com.teldatro.training.bo.BaseResult;
import com.teldatro.training.vo.TrainingAddVo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The id and content go as request parameters. This program holds no handler of these paths: the
 * service that serves /training/service/feign/* is another one.
 */
@FeignClient(value = "teldatro-training", contextId = "TrainingServiceApi")
public interface TrainingServiceApi {

    /**
     * @description : 新增编辑课程表
     * @param trainingId:
     * @param content:
     **/
    @PostMapping(value = "/training/service/feign/saveTraining")
    BaseResult<String> saveTraining (@RequestParam("trainingId") Integer trainingId, @RequestParam("content") String content);

    /**
     * @description : 获取课程培训
     * @param trainingId
     **/
    @PostMapping(value = "/training/service/feign/getTraining")
    BaseResult<TrainingAddVo> getTraining (@RequestParam("trainingId") Integer trainingId);

    /**
     * @description : 删除课程
     **/
    @PostMapping(value = "/training/service/feign/deleteTraining")
    BaseResult<String> deleteTraining ();

    /**
     * Takes no arguments, so any enterprise selection must come from the request context rather
     * than the call.
     */
    @PostMapping(value = "/training/service/feign/getTrainingLabelByEnp")
    BaseResult<String> getTrainingLabelByEnp();

}
