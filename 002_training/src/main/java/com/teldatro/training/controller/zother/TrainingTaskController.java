/*
 * Thin HTTP layer over TrainingRemoteService for adding, deleting and listing training tasks. Add
 * and list attach the current user's id or group id, while delete passes only the task id. None of
 * the handlers catches exceptions, so service failures reach Spring's error handling.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingTask;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingRemoteService;
import com.teldatro.training.vo.TrainingTaskVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/trainingTask")
public class TrainingTaskController {

    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private TrainingRemoteService trainingRemoteService;


    /**
     * Creates a task from the JSON body and passes the current user's id to the service alongside
     * it.
     */
    @RequestMapping(value = "/addTrainingTask", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String addTrainingTask(@RequestBody TrainingTask trainingTask) {
        Users user = Authenticator.getInstance().getCurrentUser();
        trainingRemoteService.addTrainingTask(trainingTask,user.getId());
        return JsonResult.success();
    }

    @RequestMapping(value = "/deleteTrainingTask", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingTask(Integer trainingTaskId) {
        trainingRemoteService.deleteTrainingTask(trainingTaskId);
        return JsonResult.success();
    }

    @RequestMapping(value = "/getTrainingTask", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingTask(Page<TrainingTaskVo> page, String name) {
        // Lists tasks for the user's group, filtered by name, using the page bound from request
        // parameters.
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(trainingRemoteService.getTrainingTask(page ,user.getGroupId(), name,user));
    }
}
