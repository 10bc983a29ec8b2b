/*
 * Exposes two report endpoints under /training/report that pass paged report queries to
 * ReportService. The training-plan report hands the request body and the ContextUtil user straight
 * to the service and wraps the returned page in a success Result. The employee-detail report first
 * turns optional yyyy-MM-dd day strings into a full-day time range, defaulting to today. It then
 * passes that range and the body's paging and filter fields to the service, whose Result it
 * returns unchanged.
 */
package com.teldatro.training.controller.report;

import com.teldatro.training.bo.Page;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.param.TrainingReportParam;
import com.teldatro.training.model.param.UserReportParam;
import com.teldatro.training.model.view.DepartmentTrainingReportVo;
import com.teldatro.training.service.report.ReportService;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.UserReportVo;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training/report")
public class ReportController {


    private static final Logger log = LoggerFactory.getLogger(ReportController.class);


    @Autowired
    private ReportService reportService;


    /**
     * 练习计划报表，分页查询
     * **/
    @PostMapping(value = "/getDepartmentTrainingReportByPage")
    public Result<Page<DepartmentTrainingReportVo>> valid(@RequestBody TrainingReportParam trainingReportParam) {
        // The user here comes from ContextUtil, while the other endpoint in this controller takes
        // it from Authenticator.
        Page<DepartmentTrainingReportVo> page = reportService.getDepartmentTrainingReportByPage(trainingReportParam, ContextUtil.getUser());
        return ResultUtils.success(page);
    }


    /**
     * 学习统计报表：员工学习明细
     * **/
    @RequestMapping(value = "/getUserReportByPage")
    @ResponseBody
    public Result<Page<UserReportVo>> getUserReportByPage(@RequestBody UserReportParam param) {
        // With no dates supplied, the range is today, from the start of the current day to the end
        // computed by DateUtils.getEndTimeOfDay, both written as yyyy-MM-dd HH:mm:ss strings.
        String sDate = DateUtils.format(DateUtils.getStartTimeOfDay(new Date()), "yyyy-MM-dd HH:mm:ss");
        String eDate = DateUtils.format(DateUtils.getEndTimeOfDay(new Date()), "yyyy-MM-dd HH:mm:ss");
        // Each bound is overridden on its own and only when its string is non-empty, so null and
        // "" both mean today. A supplied date must parse as yyyy-MM-dd and is widened to the start
        // or end of that day. For example, a start date with no end date covers that day through
        // the end of today.
        if (!StringUtils.isEmpty(param.getStartDate()))
            sDate = DateUtils.format(DateUtils.getStartTimeOfDay(DateUtils.parse(param.getStartDate(), "yyyy-MM-dd")), "yyyy-MM-dd HH:mm:ss");
        if (!StringUtils.isEmpty(param.getEndDate()))
            eDate = DateUtils.format(DateUtils.getEndTimeOfDay(DateUtils.parse(param.getEndDate(), "yyyy-MM-dd")), "yyyy-MM-dd HH:mm:ss");

        // Paging, status and the three ID lists pass through unchanged, and the service builds the
        // Result itself.
        Users user = Authenticator.getInstance().getCurrentUser();
        return reportService.getUserReportByPage(user, param.getPageNumber(),
                param.getPageSize(), sDate,
                eDate, param.getUserStatus(), param.getOrganizeIds(),
                param.getDepIds(), param.getUserList());

    }


}
