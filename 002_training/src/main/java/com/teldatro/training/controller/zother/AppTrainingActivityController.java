/*
 * Serves app training-activity endpoints under /training/app/activity. Each one delegates to
 * TrainingActivityService and returns its string as the response body. Endpoints that take an id
 * return the literal INVALID_PARAMETER for a null id before any user lookup or service call.
 * Endpoints that need identity read the current user's group id or user id from Authenticator.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingActivityService;
import com.teldatro.training.vo.TrainingActivityUserVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * app 培训活动
 * </p>
 */
@Controller
@RequestMapping("/training/app/activity")
public class AppTrainingActivityController {

    private static final Logger log = LoggerFactory.getLogger(AppTrainingActivityController.class);


    @Autowired
    private TrainingActivityService trainingActivityService;


    /**
     * 根据附件id查询附件
     *
     * @return
     */
    @RequestMapping("/getAttachById")
    @ResponseBody
    public String getAttachById(Integer attachId) {
        // A missing attachId ends the request with the bare INVALID_PARAMETER string instead of
        // anything the service would return, so clients must handle both response forms.
        if (attachId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingActivityService.getAttachById(attachId);
    }

    /**
     * 首页活动的banner
     *
     * @return
     */
    @RequestMapping("/getActivityBanner")
    @ResponseBody
    public String getActivityBanner() {
        // Banner content is scoped only by the current user's group id, with no request
        // parameters.
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingActivityService.getActivityBanner(user.getGroupId());
    }


    /**
     * 根据活动id查询活动
     *
     * @return
     */
    @RequestMapping("/getActivityById")
    @ResponseBody
    public String getActivityById(Integer activityId) {
        if (activityId == null) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // Arguments go in the order activity id, user id, group id. That order must match the
        // service signature when editing.
        return trainingActivityService.getActivityById(activityId, user.getId(),user.getGroupId());
    }

    /**
     * 活动列表
     *
     * @return
     */
    @RequestMapping("/getActivityList")
    @ResponseBody
    public String getActivityList() {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The activity list is scoped by group id alone, so the same list is requested for every
        // user in a group.
        return trainingActivityService.getActivityList(user.getGroupId());
    }

    /**
     * 用户参与活动情况
     *
     * @param isSend
     * @return
     */
    @RequestMapping("/getMyActivityList")
    @ResponseBody
    public String getMyActivityList(Integer isSend) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // isSend is forwarded without a null check, so a request that omits it passes null to the
        // service.
        return trainingActivityService.getMyActivityList(user.getGroupId(), user.getId(), isSend);
    }

    /**
     * 活动奖励信息
     *
     * @param activityId
     * @return
     */
    @RequestMapping("/getActivityRewards")
    @ResponseBody
    public String getActivityRewards(Integer activityId) {
        if (activityId == null) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // Rewards are looked up by activity id and the current user id; the group id is not
        // passed.
        return trainingActivityService.getActivityRewards(activityId, user.getId());
    }


    /**
     * 申请活动
     *
     * @param activityId
     * @return
     */
    @RequestMapping("/applyActivity")
    @ResponseBody
    public String applyActivity(Integer activityId) {
        if (activityId == null) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // The application is made under the current user id. The activity id is checked here only
        // for null, not for existence.
        return trainingActivityService.applyActivity(activityId, user.getId());
    }


    /**
     * 查询活动的参与者
     *
     * @param page
     * @param activityId
     * @return
     */
    @RequestMapping("/getActivityUserListByPage")
    @ResponseBody
    public String getActivityUserListByPage(Page<TrainingActivityUserVo> page, Integer activityId) {
        if (activityId == null) {
            return "INVALID_PARAMETER";
        }
        // Spring binds Page's fields from request parameters because it is an unannotated
        // non-simple type. Only activityId is checked, and no user is resolved, so the caller's
        // identity plays no part in this listing.
        return trainingActivityService.getActivityUserListByPage(page, activityId);
    }

}
