/*
 * Serves the academy home page's statistics through seven endpoints under
 * /training/learningOverview: a data summary, study and exam trends, training and exam info, and
 * training and study rankings. Each handler reads the same LearningOverviewReq from the JSON body
 * and looks up the logged-in user. It then hands both to the matching LearningOverviewService
 * method and wraps the result as a JSON string. The handlers share no state beyond the injected
 * service, so they can be called in any order.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.LearningOverviewReq;
import com.teldatro.training.service.LearningOverviewService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description 学院首页
 */
@Controller
@RequestMapping("/training/learningOverview")
public class TrainingLearningOverviewController {

    private static final Logger log = LoggerFactory.getLogger(TrainingLearningOverviewController.class);

    /**
     * Spring fills this field by injection, and every handler delegates its query to this one
     * service instance.
     */
    @Autowired
    private LearningOverviewService learningOverviewService;

    /**
     * 数据汇总
     */
    @RequestMapping(value = "/getDataScreening", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getDataScreening(@RequestBody LearningOverviewReq learningOverviewReq){
        // The user comes from the Authenticator singleton, not from the request body.
        Users user = Authenticator.getInstance().getCurrentUser();

        // This guard is the same in every handler here. With no logged-in user, or a user without
        // a group id, it returns JsonResult.error() and the service is never called, so the
        // service only ever receives a user whose getGroupId() is non-null.
        if(user == null || user.getGroupId() == null){
            return JsonResult.error();
        }

        // JsonResult.success turns the service result into a String, and because produces is
        // text/html;charset=UTF-8 that JSON text goes out under an HTML content type.
        return JsonResult.success(learningOverviewService.getDataScreening(learningOverviewReq, user));
    }

    /**
     * 学习趋势
     */
    @RequestMapping(value = "/getStudyTrend", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getStudyTrend(@RequestBody LearningOverviewReq learningOverviewReq){
        Users user = Authenticator.getInstance().getCurrentUser();

        if(user == null || user.getGroupId() == null){
            return JsonResult.error();
        }

        // Same guard and wrapping as getDataScreening; only the service method differs.
        return JsonResult.success(learningOverviewService.getStudyTrend(learningOverviewReq, user));
    }

    /**
     * 考试趋势
     */
    @RequestMapping(value = "/getPaperTrend", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getPaperTrend(@RequestBody LearningOverviewReq learningOverviewReq){
        Users user = Authenticator.getInstance().getCurrentUser();

        if(user == null || user.getGroupId() == null){
            return JsonResult.error();
        }

        // Exam trend data, with the same guard and wrapping as the other handlers.
        return JsonResult.success(learningOverviewService.getPaperTrend(learningOverviewReq, user));
    }

    /**
     * 培训信息
     */
    @RequestMapping(value = "/getTrainingInfo", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingInfo(@RequestBody LearningOverviewReq learningOverviewReq){
        Users user = Authenticator.getInstance().getCurrentUser();

        if(user == null || user.getGroupId() == null){
            return JsonResult.error();
        }

        // Training info, with the same guard and wrapping as the other handlers.
        return JsonResult.success(learningOverviewService.getTrainingInfo(learningOverviewReq, user));
    }

    /**
     * 考试信息
     */
    @RequestMapping(value = "/getPaperInfo", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getPaperInfo(@RequestBody LearningOverviewReq learningOverviewReq){
        Users user = Authenticator.getInstance().getCurrentUser();

        if(user == null || user.getGroupId() == null){
            return JsonResult.error();
        }

        // Exam info, with the same guard and wrapping as the other handlers.
        return JsonResult.success(learningOverviewService.getPaperInfo(learningOverviewReq, user));
    }

    /**
     * 培训排行
     */
    @RequestMapping(value = "/getTrainingRanking", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getTrainingRanking(@RequestBody LearningOverviewReq learningOverviewReq){
        Users user = Authenticator.getInstance().getCurrentUser();

        if(user == null || user.getGroupId() == null){
            return JsonResult.error();
        }

        // Training ranking, with the same guard and wrapping as the other handlers.
        return JsonResult.success(learningOverviewService.getTrainingRanking(learningOverviewReq, user));
    }

    /**
     * 学习排行
     */
    @RequestMapping(value = "/getStudyRanking", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getStudyRanking(@RequestBody LearningOverviewReq learningOverviewReq){
        Users user = Authenticator.getInstance().getCurrentUser();

        if(user == null || user.getGroupId() == null){
            return JsonResult.error();
        }

        // Study ranking, with the same guard and wrapping as the other handlers.
        return JsonResult.success(learningOverviewService.getStudyRanking(learningOverviewReq, user));
    }

}
