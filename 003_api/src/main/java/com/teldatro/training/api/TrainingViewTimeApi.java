/*
 * Declares a Feign client with one call, which posts a TrainingUserViewTimeVo and gets an Integer
 * back inside BaseResult.
 */
package com.teldatro.training.api;

import com.teldatro.training.bo.BaseResult;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(value = "teldatro-training", contextId = "TrainingViewTimeApi")
public interface TrainingViewTimeApi {

    /**
     * The vo is serialized as the JSON request body, not as request parameters.
     */
    @PostMapping(value = "/training/viewTime/selectIsFinishView")
    BaseResult<Integer> selectIsFinishView(@RequestBody TrainingUserViewTimeVo userViewTimeVo);

}
