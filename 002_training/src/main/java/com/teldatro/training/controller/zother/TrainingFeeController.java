/*
 * Exposes training-fee operations over HTTP under /training/fee: saving a fee entry, reading its
 * detail, paging through entries, and batch updating status or type or deleting entries. Every
 * handler gets the current user from the Authenticator singleton and passes it, with the
 * deserialized JSON body, to TrainingFeeService. It then wraps the service result, or nothing, in
 * JsonResult.success. The controller keeps no state of its own beyond the injected service, so any
 * checking and persistence happen in that service.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingFeeService;
import com.teldatro.training.vo.TrainingFeeVo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @ClassName TrainingFeeController
 * @Description 培训费用api接口
 */
@Controller
@RequestMapping(value = "/training/fee")
public class TrainingFeeController {
    private static final Logger log = LoggerFactory.getLogger(TrainingFeeController.class);

    @Autowired
    private TrainingFeeService trainingFeeService;

    /**
     * 保存培训录入
     * 
     * @param trainingFeeVo
     *            请求参数
     * @return 返回信息
     */
    @RequestMapping(value = "/saveTrainingFee")
    @ResponseBody
    public String saveTraining(@RequestBody TrainingFeeVo trainingFeeVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The save runs only when cheackSameTrainingName returns true. A false result skips saving
        // entirely and falls through to the reply below.
        if (trainingFeeService.cheackSameTrainingName(trainingFeeVo, user)) {
            trainingFeeService.saveTrainingFee(trainingFeeVo, user);
            return JsonResult.success();
        }
        // The existing-name case is still sent through JsonResult.success, with the string
        // TRAINING_NAME_EXISTING as its payload, so a client has to inspect the payload to tell it
        // apart from a successful save.
        return JsonResult.success("TRAINING_NAME_EXISTING");
    }

    /**
     * 查看培训费用明细
     * 
     * @param trainingFeeVo
     *            请求参数
     * @return 返回信息
     */
    @RequestMapping(value = "/selectTrainingFeeDetail")
    @ResponseBody
    public String selectTrainingFeeDetail(@RequestBody TrainingFeeVo trainingFeeVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The service gets both the client's filter object and the server-side user, and its
        // detail result becomes the payload.
        return JsonResult.success(trainingFeeService.selectTrainingFeeDetail(trainingFeeVo, user));
    }

    /**
     * 培训费用分页
     * 
     * @param trainingFeeVo
     *            请求参数
     * @return 返回信息
     */
    @RequestMapping(value = "/selectTrainingFeeByPage")
    @ResponseBody
    public String selectTrainingFeeByPage(@RequestBody TrainingFeeVo trainingFeeVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(trainingFeeService.selectTrainingFeeByPage(trainingFeeVo, user));
    }

    /**
     * 修改培训费用审核状态
     * 
     * @param trainingFeeList
     *            请求参数
     * @return 返回信息
     */
    @RequestMapping(value = "/updateTrainingFeeStatus")
    @ResponseBody
    public String updateTrainingFeeStatus(@RequestBody List<TrainingFee> trainingFeeList) {
        // The body is a JSON array bound to a list of TrainingFee, so one call can change the
        // status of several fees. An empty array reaches the service as an empty list.
        Users user = Authenticator.getInstance().getCurrentUser();
        trainingFeeService.updateTrainingFeeStatus(trainingFeeList, user);
        return JsonResult.success();
    }

    /**
     * 修改培训费用类型
     * 
     * @param trainingFeeList
     *            请求参数
     * @return 返回信息
     */
    @RequestMapping(value = "/updateTrainingFeeType")
    @ResponseBody
    public String updateTrainingFeeType(@RequestBody List<TrainingFee> trainingFeeList) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // This handler takes the same batch shape as the status update. The reply carries no data,
        // only the success wrapper.
        trainingFeeService.updateTrainingFeeType(trainingFeeList, user);
        return JsonResult.success();
    }

    /**
     * 删除培训费用
     * 
     * @param trainingFeeList
     *            请求参数
     * @return 返回信息
     */
    @RequestMapping(value = "/deleteTrainingFee")
    @ResponseBody
    public String deleteTrainingFee(@RequestBody List<TrainingFee> trainingFeeList) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The reply does not depend on the service's outcome. Only an exception thrown from the
        // service keeps this success reply from being sent.
        trainingFeeService.deleteTrainingFee(trainingFeeList, user);
        return JsonResult.success();
    }
}
