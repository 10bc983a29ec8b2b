/*
 * Serves training home-page report data under /training/homePage. Each of the four handlers takes
 * the same TrainingHomePageVo filter from the JSON body and resolves the current user through the
 * Authenticator singleton. It hands both to one TrainingHomePageService query: totals, papers,
 * courses or job posts. Each result is returned as the payload of JsonResult.success. The
 * controller adds no checks and keeps no state besides the injected service.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingHomePageService;
import com.teldatro.training.vo.TrainingHomePageVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @ClassName TrainingHomePageController
 * @Description 培训首页报表api接口
 */
@Controller
@RequestMapping(value = "/training/homePage")
public class TrainingHomePageController {
    private static final Logger log = LoggerFactory.getLogger(TrainingHomePageController.class);


    @Autowired
    private TrainingHomePageService trainingHomePageService;

    /**
     * 培训汇总数据
     * @param trainingHomePageVo 入参
     * @return 返回值
     */
    @RequestMapping(value = "/selectTrainingHomeTotalData")
    @ResponseBody
    public String selectTrainingHomeTotalData(@RequestBody TrainingHomePageVo trainingHomePageVo){
        // The user is taken from the server-side Authenticator rather than from the body, so the
        // service gets both the client's filters and an identity the client does not supply.
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(trainingHomePageService.selectTrainingHomeTotalData(trainingHomePageVo,user));
    }

    /**
     * 培训中心平均分与排名前三
     * @param trainingHomePageVo 入参
     * @return 返回值
     */
    @RequestMapping(value = "/selectTrainingHomePaper")
    @ResponseBody
    public String selectTrainingHomePaper(@RequestBody TrainingHomePageVo trainingHomePageVo){
        Users user = Authenticator.getInstance().getCurrentUser();
        // This handler shares the request shape of the totals query; only the service method
        // called differs.
        return JsonResult.success(trainingHomePageService.selectTrainingHomePaper(trainingHomePageVo,user));
    }

    /**
     * 培训中心课程与排名前三
     * @param trainingHomePageVo 入参
     * @return 返回值
     */
    @RequestMapping(value = "/selectTrainingHomeCourse")
    @ResponseBody
    public String selectTrainingHomeCourse(@RequestBody TrainingHomePageVo trainingHomePageVo){
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(trainingHomePageService.selectTrainingHomeCourse(trainingHomePageVo,user));
    }

    /**
     * 培训中心岗位与排名前三
     * @param trainingHomePageVo 入参
     * @return 返回值
     */
    @RequestMapping(value = "/selectTrainingHomeJob")
    @ResponseBody
    public String selectTrainingHomeJob(@RequestBody TrainingHomePageVo trainingHomePageVo){
        Users user = Authenticator.getInstance().getCurrentUser();
        // As with the other handlers here, no exception is caught, so a service failure reaches
        // Spring's exception handling instead of a JsonResult.
        return JsonResult.success(trainingHomePageService.selectTrainingHomeJob(trainingHomePageVo,user));
    }

}
