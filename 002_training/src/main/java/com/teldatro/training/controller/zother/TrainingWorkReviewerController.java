/*
 * Spring MVC endpoints under /training/workReviewer that list pending and reviewed assignment
 * answers, fetch a single answer, record a review and count reviews for the current reviewer. The
 * paged handlers and the review handler convert optional yyyy-MM-dd start and end strings into day
 * bounds. They stamp the reviewer's id onto the request object and pass it with the user to
 * TrainingWorkReviewerService. The service's string result is returned directly. Answer lookups
 * reject a null answer id with JsonResult.paramError() before reading the user.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingWorkReviewerService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.ReviewByPageReq;
import com.teldatro.training.vo.UnReviewListVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/workReviewer")
public class TrainingWorkReviewerController {

    @Autowired
    private TrainingWorkReviewerService trainingWorkReviewerService;

    /**
     * 获取待审核列表
     */
    @RequestMapping("/getUnReviewByPage")
    @ResponseBody
    public String getUnReviewByPage(Page<UnReviewListVo> page, ReviewByPageReq req) {
        Users user = Authenticator.getInstance().getCurrentUser();

        // Only the start string decides whether conversion runs, and the end string is parsed in
        // the same branch. The converted bounds go into the myStartTime and myEndTime fields,
        // while the raw strings stay on req.
        if (!StringUtils.isEmpty(req.getStartTime())) {
            req.setMyStartTime(DateUtils.getStartTimeOfDay(DateUtils.parse(req.getStartTime(), "yyyy-MM-dd")));
            req.setMyEndTime(DateUtils.getEndTimeOfDay(DateUtils.parse(req.getEndTime(), "yyyy-MM-dd")));
        }
        // The reviewer id always comes from the session, replacing any userId bound from request
        // parameters.
        req.setUserId(user.getId());
        return trainingWorkReviewerService.getUnReviewByPage(page, req, user);
    }

    /**
     * 获取考卷内容
     */
    @RequestMapping("/getUserAnswer")
    @ResponseBody
    public String getUserAnswer(Integer userAnswerId) {
        if (userAnswerId == null) {
            return JsonResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingWorkReviewerService.getUserAnswer(user.getId(), userAnswerId);
    }

    /**
     * 获取考卷内容
     */
    @RequestMapping("/getUserAnswerNew")
    @ResponseBody
    public String getUserAnswerNew(Integer userAnswerId, Integer turns) {
        // The turns value is optional and reaches the service as null when absent.
        if (userAnswerId == null) {
            return JsonResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingWorkReviewerService.getUserAnswerNew(user.getId(), userAnswerId, turns);
    }

    /**
     * 考卷批阅
     */
    @RequestMapping("/workReview")
    @ResponseBody
    public String workReview(ReviewByPageReq req, Integer userAnswerId, Float score, String comment, Integer isPass) {
        Users user = Authenticator.getInstance().getCurrentUser();

        // The review request carries the same list filters as the paged endpoints and gets the
        // same date conversion before the service call.
        if (!StringUtils.isEmpty(req.getStartTime())) {
            req.setMyStartTime(DateUtils.getStartTimeOfDay(DateUtils.parse(req.getStartTime(), "yyyy-MM-dd")));
            req.setMyEndTime(DateUtils.getEndTimeOfDay(DateUtils.parse(req.getEndTime(), "yyyy-MM-dd")));
        }
        req.setUserId(user.getId());
        return trainingWorkReviewerService.workReview(req, user, userAnswerId, score, comment, isPass);
    }

    /**
     * 获取已审核列表
     */
    @RequestMapping("/getReviewByPage")
    @ResponseBody
    public String getReviewByPage(Page<UnReviewListVo> page, ReviewByPageReq req) {
        Users user = Authenticator.getInstance().getCurrentUser();

        if (!StringUtils.isEmpty(req.getStartTime())) {
            req.setMyStartTime(DateUtils.getStartTimeOfDay(DateUtils.parse(req.getStartTime(), "yyyy-MM-dd")));
            req.setMyEndTime(DateUtils.getEndTimeOfDay(DateUtils.parse(req.getEndTime(), "yyyy-MM-dd")));
        }
        req.setUserId(user.getId());
        return trainingWorkReviewerService.getReviewByPage(page, req, user);
    }

    /**
     * 获取审核数量
     */
    @RequestMapping("/getReviewNum")
    @ResponseBody
    public String getReviewNum() {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The count is scoped by both the reviewer's group id and user id.
        return trainingWorkReviewerService.getReviewNum(user.getGroupId(), user.getId());
    }

}
