/*
 * Declares a Spring Cloud OpenFeign client that posts a batch of product target records to a
 * remote acquisition service and returns its reply as a JSONObject.
 */
package com.teldatro.training.api;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.model.UploadProductTargetModel;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The base URL comes from the feign.client.buriedpoints.url property, falling back to the literal
 * after the colon when the property is unset.
 */
@FeignClient(
        name = "buriedpoints",
        url = "${feign.client.buriedpoints.url:https://track.example/buriedPoints/acquisition}"
)
public interface BuriedPointsApi {

    /**
     * The path is appended to that base URL, and the whole list is sent as one request body.
     */
    @PostMapping("/v1/upload/uploadProductTarget")
    JSONObject uploadProductTarget(@RequestBody List<UploadProductTargetModel> list);
}
