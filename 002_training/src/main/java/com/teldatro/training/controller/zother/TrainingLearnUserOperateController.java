/*
 * Handles operate records for training learning users: creating one stamped with the current user
 * as executor, deleting by id, and editing. Each endpoint first checks for a logged-in user with
 * an id and answers INVALID_TOKEN otherwise. The work is delegated to
 * TrainingLearnTaskUserOperateService.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLearnTaskUserOperateService;
import com.teldatro.training.vo.TrainingLearnUserOperateVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/trainingLearnUserOperate")
public class TrainingLearnUserOperateController {

    @Autowired
    private TrainingLearnTaskUserOperateService trainingLearnTaskUserOperateService;

    /**
     * 创建操作记录
     */
    @RequestMapping(value = "/addTrainingLearnUserOperate",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String addTrainingTaskUserOperate(@RequestBody TrainingLearnUserOperateVo trainingLearnUserOperateVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // Only a body without an id is saved, after its executor is set to the current user; a
        // body with an id gets 0 back and nothing is stored.
        Integer learnUserId = 0;
        if(trainingLearnUserOperateVo.getId() == null){
            trainingLearnUserOperateVo.setExecutorId(user.getId());
            learnUserId= trainingLearnTaskUserOperateService.saveTrainingLearnTaskUserOperate(trainingLearnUserOperateVo);
        }
        return JsonResult.success(learnUserId);
    }

    /**
     * 删除操作记录
     */
    @RequestMapping(value = "/deleteTrainingLearnUserOperate",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingUserOperate(Integer trainingLearnUserId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // The trainingLearnUserId parameter is the value handed to the delete call, and the reply
        // carries no data.
        trainingLearnTaskUserOperateService.deleteLearnTaskUserOperate(trainingLearnUserId);
        return JsonResult.success();
    }

    /**
     * 编辑操作记录
     */
    @RequestMapping(value = "/modifyTrainingLearnUserOperate",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String modifyTrainingLearnUserOperate(@RequestBody TrainingLearnUserOperateVo trainingLearnUserOperateVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // The body goes to the update as sent, so its executor is not reset to the current user as
        // it is on creation.
        trainingLearnTaskUserOperateService.updateLearnTaskUserOperate(trainingLearnUserOperateVo);
        return JsonResult.success();
    }
}
