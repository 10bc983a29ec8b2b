/*
 * Spring MVC endpoints under /training/work for creating and updating assignments, and for
 * employees to view, save, submit and check their assignment answers. Most handlers fetch the
 * current user and return early if it or a needed field is missing. Otherwise they call
 * TrainingWorkService with the request body and the user, and wrap the result in
 * JsonResult.success. Create and update check the user id and reply with the literal
 * INVALID_TOKEN. The query and answer handlers check the group id instead and reply with
 * JsonResult.error().
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingWorkService;
import com.teldatro.training.vo.TrainingWorkUserAnswerVo;
import com.teldatro.training.vo.TrainingWorkVo;
import com.teldatro.training.vo.WorkStatusVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/work")
public class TrainingWorkController {

    private static final Logger log = LoggerFactory.getLogger(TrainingWorkController.class);

    @Autowired
    private TrainingWorkService trainingWorkService;

    /**
     * 查询作业列表
     */
    @RequestMapping("/selectTrainingWorkVo")
    @ResponseBody
    public String selectTrainingWorkVo(@RequestBody TrainingWorkVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The service scopes the query by the user, so a missing user or group id stops here with
        // a JSON error instead of a query.
        if (user==null||user.getGroupId()==null){
            return JsonResult.error();
        }
        return JsonResult.success(trainingWorkService.selectTrainingWorkVo(vo,user));
    }

    /**
     * 新建作业
     */
    @RequestMapping("/insertWork")
    @ResponseBody
    public String insertWork(@RequestBody TrainingWorkVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Only the user id is checked here, not the group id, and a failure returns a bare string
        // rather than a JSON error.
        if (user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        // The Integer returned by the service is the only data sent back to the client.
        Integer workVo=trainingWorkService.insertWork(vo,user);

        return JsonResult.success(workVo);
    }
    /**
     * 更新作业
     */
    @RequestMapping("/updateWork")
    @ResponseBody
    public String updateWork(@RequestBody TrainingWorkVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user==null||user.getId()==null){
            return "INVALID_TOKEN";
        }
        // The service's outcome is not inspected; success is returned whenever no exception is
        // thrown.
        trainingWorkService.updateWork(vo,user);

        return JsonResult.success();
    }
    /**
     * 查询员工作业
     */
    @RequestMapping("/selectTrainingWorkUserAnswerVo")
    @ResponseBody
    public String selectTrainingWorkUserAnswerVo(@RequestBody TrainingWorkVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user==null||user.getGroupId()==null){
            return JsonResult.error();
        }
        return JsonResult.success(trainingWorkService.selectTrainingWorkUserAnswerVo(vo,user))  ;
    }
    /**
     * 根据UserAnswerId查询员工作业
     */
    @RequestMapping("/selectUserWorkAnswerVo")
    @ResponseBody
    public String selectUserWorkAnswerVo(@RequestBody TrainingWorkUserAnswerVo vo) {
        // No user lookup is done here; the request body alone identifies the answer to load.
        return JsonResult.success(trainingWorkService.selectUserWorkAnswerVo(vo))  ;
    }

    /**
     * 保存做作业内容
     */
    @RequestMapping("/saveUserAnswer")
    @ResponseBody
    public String saveUserAnswer(@RequestBody TrainingWorkUserAnswerVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user==null||user.getGroupId()==null){
            return JsonResult.error();
        }
        // Saving does not change status; submission is a separate call to
        // updateTrainingWorkUserAnswerStatus.
        trainingWorkService.saveUserAnswer(vo,user)  ;
        return JsonResult.success();
    }

    /**
     * 交作业
     */
    @RequestMapping("/updateTrainingWorkUserAnswerStatus")
    @ResponseBody
    public String updateTrainingWorkUserAnswerStatus(@RequestBody TrainingWorkUserAnswerVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user==null||user.getGroupId()==null){
            return JsonResult.error();
        }
        trainingWorkService.updateTrainingWorkUserAnswerStatus(vo,user);
        return JsonResult.success();
    }

    /**
     * 查询作业是否逾期
     */
    @RequestMapping("/selectWorkIsOverTime")
    @ResponseBody
    public String selectWorkIsOverTime(@RequestBody TrainingWorkUserAnswerVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The user is passed without a null check. Both the data and the status from WorkStatusVo
        // are forwarded, the status as the second argument to JsonResult.success.
        WorkStatusVo workStatus=trainingWorkService.selectWorkStatus(vo,user);
        return JsonResult.success(workStatus.getData(), workStatus.getStatus());
    }

}
