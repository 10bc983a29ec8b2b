/*
 * Declares a Feign client that posts an ExportParam as the JSON request body to the upload path of
 * the teldatro-training-export service and returns a Result with no data.
 */
package com.teldatro.training.feign;

import com.teldatro.training.enhancer.subject.resp.Result;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * @Description: 导出
 **/

@FeignClient(value = "teldatro-training-export",contextId = "TrainingExportApi")
public interface TrainingExportApi {

    @PostMapping("/teldatro-training-export/training/export/upload")
    Result<Void> export(@RequestBody ExportParam param);
}
