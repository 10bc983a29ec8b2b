/*
 * Exposes /training/message endpoints for saving and reading messages attached either to a
 * training material or to a training, each pairing the request body with the current user from the
 * Authenticator singleton. Save endpoints ignore any service result and answer
 * JsonResult.success(), while read endpoints wrap the service's result in JsonResult.success. No
 * endpoint here catches exceptions or checks the user, so both are left to the service and the
 * framework.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMessageService;
import com.teldatro.training.vo.TrainingMessageVo;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/message")
public class TrainingMessageController {
    private static final Logger log = LoggerFactory.getLogger(TrainingMessageController.class);

    @Resource
    private TrainingMessageService trainingMessageService;

    @RequestMapping("/saveTrainingMaterialMessage")
    @ResponseBody
    public String saveTrainingMaterialMessage(@RequestBody TrainingMessageVo trainingMessageVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Success is reported as soon as the save returns without throwing.
        trainingMessageService.saveTrainingMaterialMessage(trainingMessageVo, user);
        return JsonResult.success();
    }

    @RequestMapping("/getTrainingMessageByMaterial")
    @ResponseBody
    public String getTrainingMessageByMaterial(@RequestBody TrainingMessageVo trainingMessageVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Material and training messages share one request type, so which of its fields matter is
        // decided by the service method chosen.
        return JsonResult.success(trainingMessageService.getTrainingMessageByMaterial(trainingMessageVo, user));
    }

    @RequestMapping("/saveTrainingTrainMessage")
    @ResponseBody
    public String saveTrainingTrainMessage(@RequestBody TrainingMessageVo trainingMessageVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        trainingMessageService.saveTrainingTrainMessage(trainingMessageVo, user);
        return JsonResult.success();
    }

    @RequestMapping("/getTrainingMessageByTrain")
    @ResponseBody
    public String getTrainingMessageByTrain(@RequestBody TrainingMessageVo trainingMessageVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(trainingMessageService.getTrainingMessageByTrain(trainingMessageVo, user));
    }






}
