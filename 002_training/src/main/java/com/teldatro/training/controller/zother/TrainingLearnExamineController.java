/*
 * Exposes two JSON endpoints for examination records: one creates a record tied to the logged-in
 * user, and the other lists records for a given learning user. Both first get the current user
 * from the Authenticator singleton. If no user or user id is found, they reply with the plain
 * string INVALID_TOKEN instead of JSON.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLearnExamineService;
import com.teldatro.training.vo.TrainingLearnExamineVo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/trainingLearnExamine")
public class TrainingLearnExamineController {

    private static final Logger log = LoggerFactory.getLogger(TrainingLearnExamineController.class);

    @Autowired
    private TrainingLearnExamineService trainingLearnExamineService;

    /**
     * 创建考试记录
     */
    @RequestMapping(value = "/addTrainingLearnExamine",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String addTrainingLearnExamine(@RequestBody TrainingLearnExamineVo trainingLearnExamineVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // Stays 0 when the request already carries an id, so a body with an id is not saved and
        // the response carries 0 rather than an existing record id.
        Integer examineId = 0;
        if(trainingLearnExamineVo.getId() == null){
            // The executor is always overwritten with the logged-in user's id, whatever the body
            // sent.
            trainingLearnExamineVo.setExecutorId(user.getId());
            examineId= trainingLearnExamineService.saveTrainingLearnExamine(trainingLearnExamineVo);
        }
        return JsonResult.success(examineId);
    }

    //查询考试记录
    @RequestMapping(value = "/selectTrainingLearnExamine",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectTrainingLearnExamine(Integer userId,Integer shiftId,Integer learnUserId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // Records are looked up by learnUserId, and the returned list goes into the success
        // payload as it is.
        List<TrainingLearnExamineVo> trainingLearnExamineVos = trainingLearnExamineService.selectTrainingLearnExamine(learnUserId);
        return JsonResult.success(trainingLearnExamineVos);
    }

}
