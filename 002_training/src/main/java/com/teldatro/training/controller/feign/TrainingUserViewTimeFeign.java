/*
 * Reports whether a user has finished viewing the given trainings or materials. It unpacks the
 * JSON body into the five arguments of TrainingService.selectIsFinishView and always wraps the
 * integer answer in a BaseResult success.
 */
package com.teldatro.training.controller.feign;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 学习浏览时长
 */
@Controller
@RequestMapping("/training/viewTime")
public class TrainingUserViewTimeFeign {

    private static final Logger log = LoggerFactory.getLogger(TrainingUserViewTimeFeign.class);

    @Autowired
    private TrainingService trainingService;

    @RequestMapping(value = "/selectIsFinishView", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResult<Integer> selectIsFinishView(@RequestBody TrainingUserViewTimeVo viewTimeVo) {
        // Starting at 0 means a failed service call still returns a success result, carrying 0.
        Integer back = 0;
        try {
            // The training id list, material id list, user id, task id and learn type from the
            // body are passed through unchanged.
            back = trainingService.selectIsFinishView(viewTimeVo.getTrainingIdList(), viewTimeVo.getMaterialIdList(),
                    viewTimeVo.getUserId(), viewTimeVo.getTaskId(), viewTimeVo.getLearnType());
        } catch (Exception e) {
            // The exception is printed and logged at info level, then swallowed. The caller
            // receives the same success-with-0 response as a genuine 0 answer.
            e.printStackTrace();
            log.info("selectIsFinishView: "+ e);
        }
        return BaseResult.success(back);
    }

}
