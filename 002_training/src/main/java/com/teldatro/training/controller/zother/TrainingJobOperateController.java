/*
 * Exposes one paged query, under /training/jobOperate, for operate checks of a job and stage,
 * optionally filtered by check name. The current user's group id limits the query, and the
 * service's response string is returned as is, without JsonResult wrapping.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobOperateService;
import com.teldatro.training.vo.JobOperateVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/jobOperate")
public class TrainingJobOperateController {

    private static final Logger log = LoggerFactory.getLogger(TrainingJobOperateController.class);

    @Autowired
    private TrainingJobOperateService trainingJobOperateService;

    @RequestMapping("/getOperateCheckByPage")
    @ResponseBody
    public String getOperateCheckByPage(Page<JobOperateVo> page, Integer jobId, Integer stageId, String checkName){
        Users user = Authenticator.getInstance().getCurrentUser();
        // The group id comes from the logged-in user rather than from the request, so callers
        // cannot choose another group.
        return trainingJobOperateService.getOperateCheckByPage(page, user.getGroupId(), jobId, stageId, checkName);
    }
}
