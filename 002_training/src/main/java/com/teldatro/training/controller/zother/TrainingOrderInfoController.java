/*
 * Serves a paged list of training order records under /training/order. The bound page and filter
 * object are passed with the current user to TrainingOrderInfoService, and the result is wrapped
 * with JsonResult.success. When there is no current user, or the user has no id, the handler
 * returns "INVALID_TOKEN" instead.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingOrderInfoService;
import com.teldatro.training.vo.TrainingOrderInfoVo;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Slf4j
@Controller
@RequestMapping("/training/order")
public class TrainingOrderInfoController {

    @Autowired
    private TrainingOrderInfoService trainingOrderInfoService;

    /**
     * @Description:销售管理列表
     * @param: [page, vo]
     * @return: java.lang.String
     */
    @RequestMapping("/selectTrainingOrderInfoByPage")
    @ResponseBody
    public String selectTrainingOrderInfoByPage(Page<TrainingOrderInfoVo> page, TrainingOrderInfoVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Both the user and its id must be present; otherwise the service is never called.
        if (Objects.nonNull(user) && Objects.nonNull(user.getId())) {
            return JsonResult.success(trainingOrderInfoService.selectTrainingOrderInfoByPage(page, vo, user));
        }
        return "INVALID_TOKEN";
    }

}
