/*
 * Provides create, delete and edit endpoints for training task users, each checking that a
 * logged-in user with an id exists before calling TrainingLearnTaskUserService. Requests without
 * such a user get the plain string INVALID_TOKEN; all other replies are JsonResult success
 * strings.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLearnTaskUserService;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/trainingLearnTaskUser")
public class TrainingLearnTaskUserController {

    @Autowired
    private TrainingLearnTaskUserService trainingLearnTaskUserService;

    /**
     * 创建培训人员
     */
    @RequestMapping(value = "/addTrainingLearnTaskUser",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String addTrainingLearnTaskUser(@RequestBody TrainingLearnTaskUserVo trainingLearnUserVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // Returns 0 when the body already has an id, because saving only happens for bodies
        // without one; unlike the examine and operate controllers, no executor is set from the
        // current user here.
        Integer taskUserId = 0;
        if(trainingLearnUserVo.getId() == null){
            taskUserId= trainingLearnTaskUserService.saveTrainingLearnTaskUser(trainingLearnUserVo);
        }
        return JsonResult.success(taskUserId);
    }
    /**
     * 删除培训人员
     */
    @RequestMapping(value = "/deleteTrainingLearnTaskUser",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingTaskUser(Integer trainingLearnTaskUserId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // The id is passed through as given, and success is reported without data once the service
        // call returns.
        trainingLearnTaskUserService.deleteLearnTaskUser(trainingLearnTaskUserId);
        return JsonResult.success();
    }

    /**
     * 编辑学习人员
     */
    @RequestMapping(value = "/modifyTrainingLearnTaskUser",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String modifyTrainingLearnTaskUser(@RequestBody TrainingLearnTaskUserVo trainingLearnTaskUserVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // The whole body is handed to the service for the update; the current user is only used
        // for the token check.
        trainingLearnTaskUserService.updateLearnTaskUser(trainingLearnTaskUserVo);
        return JsonResult.success();
    }
}
