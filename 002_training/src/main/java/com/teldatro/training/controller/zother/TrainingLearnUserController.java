/*
 * Manages the people assigned to a training shift: adding them, deleting one or many, editing, and
 * a paged listing filtered by learning status, shift, enterprises and name. Every handler first
 * requires a logged-in user with an id and otherwise answers INVALID_TOKEN. Comma-separated id
 * strings are turned into integer lists here, while TrainingLearnUserService does the storage
 * work. Batch deletion also receives an operate record describing the executor, shift, enterprise
 * and time.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLearnUserService;
import com.teldatro.training.vo.TrainingLearnUserOperateVo;
import com.teldatro.training.vo.TrainingLearnUserVo;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 培训学习执行人
 */
@Controller
@RequestMapping("/training/trainingLearnUser")
public class TrainingLearnUserController {

    @Autowired
    private TrainingLearnUserService trainingLearnUserService;

    /**
     * 创建培训人员
     */
    @RequestMapping(value = "/addTrainingLearnUser",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String addTrainingLearnUser(Integer learnStatus,Integer passStatus, String userId,Integer shiftId,Integer enterpriseId,Integer executorId,Integer operate) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        Integer learnUserId = 0;
        // userId stays a string and is passed to the service as received, along with the operate
        // code and executor. The service's returned id is the response data, so the initial 0 is
        // always replaced.
        learnUserId = trainingLearnUserService.saveTrainingLearnUser(learnStatus, passStatus, userId, shiftId, enterpriseId, executorId, operate);
        return JsonResult.success(learnUserId);
    }
    /**
     * 删除培训人员
     */
    @RequestMapping(value = "/deleteTrainingLearnUser",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingUser(Integer trainingLearnUserId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // Deletes a single learning user by id, without the operate record that batch deletion
        // sends.
        trainingLearnUserService.deleteLearnUser(trainingLearnUserId);
        return JsonResult.success();
    }

    /**
     * 批量删除学习人员
     */
    @RequestMapping(value = "/deleteTrainingLearnUsers",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingUsers(String trainingLearnUserIds, Integer shiftId, Integer enterpriseId, Integer executorId,Integer operate) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // Null or empty trainingLearnUserIds leaves the list null; otherwise "12,15" becomes [12,
        // 15], and a non-numeric entry throws NumberFormatException.
        List<Integer> trainingLearnUserId = null;
        if (!StringUtils.isEmpty(trainingLearnUserIds)) {
            String [] learnUserStr = trainingLearnUserIds.split(",");
            List<String> learnUserS = Arrays.asList(learnUserStr);
            trainingLearnUserId = learnUserS.stream().map(Integer::parseInt).collect(Collectors.toList());
        }
        // The operate record takes the executor, shift, enterprise and operate code from the
        // request parameters, not from the logged-in user, and is stamped with the current time.
        Date now = new Date();
        TrainingLearnUserOperateVo trainingLearnUserOperateVo = new TrainingLearnUserOperateVo();
        trainingLearnUserOperateVo.setExecutorId(executorId);
        trainingLearnUserOperateVo.setCreateTime(now);
        trainingLearnUserOperateVo.setShiftId(shiftId);
        trainingLearnUserOperateVo.setEnterpriseId(enterpriseId);
        trainingLearnUserOperateVo.setOperate(operate);
        // The parsed id list, possibly null, and the operate record go to the service together.
        trainingLearnUserService.deleteLearnUsers(trainingLearnUserId, trainingLearnUserOperateVo);
        return JsonResult.success();
    }

    /**
     * 编辑学习人员
     */
    @RequestMapping(value = "/modifyTrainingLearnUser",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String modifyTrainingLearnUser(@RequestBody TrainingLearnUserVo trainingLearnUserVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // The body is passed unchanged to the service; the current user is used only for the token
        // check.
        trainingLearnUserService.updateLearnUser(trainingLearnUserVo);
        return JsonResult.success();
    }

    //查询学习执行人列表
    @RequestMapping(value = "/selectTrainingLearnUserByPage",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectTrainingLearnUserByPage(Page<TrainingLearnUserVo> page , Integer learnStatus, Integer shiftId,
                                                String enterpriseIds,String userName) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // enterpriseIds uses the same comma-separated format, so "1,2" becomes [1, 2]; null or
        // empty means no list is passed.
        List<Integer>  enterpriseId = null;
        if (!StringUtils.isEmpty(enterpriseIds)) {
            String [] enterpriseIdStr = enterpriseIds.split(",");
            List<String> enterpriseIdS = Arrays.asList(enterpriseIdStr);
            enterpriseId = enterpriseIdS.stream().map(Integer::parseInt).collect(Collectors.toList());
        }
        // The page is replaced by the one the service returns; the service also receives the
        // current user.
        page = trainingLearnUserService.selectTrainingLearnUserByPage(page, learnStatus, shiftId, enterpriseId,userName,user);

        return JsonResult.success(page);
    }
}
