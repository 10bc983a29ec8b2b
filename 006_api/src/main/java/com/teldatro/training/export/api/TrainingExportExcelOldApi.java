/*
 * Declares a Spring Cloud OpenFeign client that calls the teldatro-training-export service under
 * /training/exportExcelOld, with each method sending one HTTP POST and returning a BaseResult.
 */
package com.teldatro.training.export.api;

import com.teldatro.training.export.bo.BaseResult;
import com.teldatro.training.model.ClientInfo;
import com.teldatro.training.vo.StudentReportRequestVo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The contextId gives this client its own bean name, separate from other clients of the same
 * service.
 */
@FeignClient(value = "teldatro-training-export",contextId = "TrainingExportExcelOldApi",path = "/training/exportExcelOld")
public interface TrainingExportExcelOldApi {

    /**
     * The four filters go as query parameters and clientInfo goes as the JSON body.
     */
    @PostMapping("/selectOpenShiftByExcel")
    public BaseResult selectLearnByExcel(@RequestParam String startDate, @RequestParam String endDate,
                                         @RequestParam String keyword,@RequestParam Integer status,
                                         @RequestBody ClientInfo clientInfo);

    /**
     * The whole request object is sent as the JSON body.
     */
    @PostMapping("/selectStudentReportByExcel")
    public BaseResult selectStudentReportByExcel(@RequestBody StudentReportRequestVo studentReportRequestVo);

}
