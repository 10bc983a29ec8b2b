/*
 * Serves department statistics at POST /training/dept/getDeptStatistics. The JSON body binds to
 * DeptSummarizeQueryRequest, the logged-in user must have a group id, and IDeptStatisticService
 * builds the result that JsonResult wraps.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.DeptSummarizeQueryRequest;
import com.teldatro.training.service.IDeptStatisticService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/training/dept")
public class TrainingDeptSummarizeController {
    private static final Logger log = LoggerFactory.getLogger(TrainingDeptSummarizeController.class);

    @Resource
    private IDeptStatisticService deptStatisticService;

    /**
     * 部门统计
     */
    @PostMapping(value = "/getDeptStatistics")
    @ResponseBody
    public String getDeptStatistics(@RequestBody DeptSummarizeQueryRequest queryRequest) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Short-circuit guard: getGroupId is never called on a null user, and either gap returns
        // an error envelope.
        if (user == null || user.getGroupId() == null) {
            return JsonResult.error();
        }
        return JsonResult.success(deptStatisticService.queryDeptStatistics(queryRequest, user));
    }
}
