/*
 * Handles admin calls for training activities under /training/activity. It saves, recommends,
 * deletes and reads activities; lists, exports, adds and removes activity users; sends tasks
 * manually; reads rewards; and triggers three status transitions. Six handlers read the current
 * user from Authenticator and pass its id, group id or whole object to TrainingActivityService,
 * which does the work and builds the response string. Checks here only test for null or empty
 * values and answer with the bare string INVALID_PARAMETER rather than JSON. The create path fills
 * in creation data and the enterprise before saving, and the delete path builds an operation log
 * record for the service.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingActivityService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.TrainingActivityUserVo;
import com.teldatro.training.vo.TrainingActivityVo;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/training/activity")
public class TrainingActivityController {
    private static final Logger log = LoggerFactory.getLogger(TrainingActivityController.class);

    @Autowired
    private TrainingActivityService trainingActivityService;

    /**
     * 创建或修改活动
     */
    @RequestMapping(value = "/addOrUpdateActivity")
    @ResponseBody
    public String addOrUpdateActivity(@RequestBody TrainingActivityVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // A null id marks a new activity, so creation time and creator are filled in only then; on
        // an update both stay as the client sent them.
        if (vo.getId() == null) {
            vo.setCreateTime(new Date());
            vo.setCreator(user.getId());
        }
        // Status defaults to 2 when the client sends none.
        if (vo.getActivityStatus() == null) {
            vo.setActivityStatus(2);
        }
        // Enterprise is always overwritten with the user's group id, so any value the client sends
        // has no effect.
        vo.setEnterpriseId(user.getGroupId());
        return trainingActivityService.addOrUpdateActivity(vo);
    }

    /**
     * 推荐活动
     */
    @RequestMapping(value = "/recommendActivityById")
    @ResponseBody
    public String recommendActivityById(Integer activityId) {
        if (activityId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingActivityService.recommendActivityById(activityId);
    }

    @RequestMapping(value = "/deleteActivityById")
    @ResponseBody
    public String deleteActivityById(HttpServletRequest req, String activityIds) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (StringUtils.isEmpty(activityIds)) {
            return "INVALID_PARAMETER";
        }

        // Builds the operation log record for the delete from the current user and this request's
        // remote address and terminal, and hands it to the service with the raw id string.
        LogPojo pojo = new LogPojo();
        pojo.setUserId(user.getId());
        pojo.setOperation("activity_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        pojo.setI18nKey("operation.activity_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));

        return trainingActivityService.deleteActivityById(activityIds, pojo);
    }

    @RequestMapping(value = "/getActivityById")
    @ResponseBody
    public String getActivityById(Integer activityId) {
        if (activityId == null) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // Passes the user's id and group id along with the activity id.
        return trainingActivityService.getActivityById(activityId, user.getId(), user.getGroupId());
    }

    @RequestMapping(value = "/getActivityByPage")
    @ResponseBody
    public String getActivityByPage(Page<TrainingActivityVo> page, String activityName, Integer activityStatus
            , String activityStartTime, String activityEndTime) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Paging is limited to the user's group; the two time filters go to the service as raw
        // strings without any parsing here.
        return trainingActivityService.getActivityByPage(user.getGroupId(), page, activityName, activityStatus, activityStartTime, activityEndTime);
    }

    /**
     * 查询活动用户列表
     */
    @RequestMapping(value = "/getUserListByPage")
    @ResponseBody
    public String getUserListByPage(Page<TrainingActivityUserVo> page, String userName, Integer activityId
            , Integer applyMode) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Passes the whole user object rather than only its ids.
        return trainingActivityService.getUserListByPage(user, page, userName, activityId, applyMode);
    }

    /**
     * 下载活动用户报表
     */
    @RequestMapping(value = "/downUserAnalysis")
    @ResponseBody
    public String downUserAnalysis(String userName, Integer activityId, Integer applyMode, HttpServletResponse resp) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The service writes the report into resp; the success JSON is returned only after that
        // call completes.
        trainingActivityService.downUserAnalysis(resp, user, userName, activityId, applyMode);
        return JsonResult.success();
    }

    /**
     * 移除活动用户
     */
    @RequestMapping(value = "/deleteActivityUserById")
    @ResponseBody
    public String deleteActivityUserById(Integer activityUserId) {
        if (activityUserId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingActivityService.deleteActivityUserById(activityUserId);
    }

    /**
     * 外部选择人加入到活动
     */
    @RequestMapping(value = "/addActivityUser")
    @ResponseBody
    public String addActivityUser(Integer activityId, String userIds) {
        // Both a non-null activity id and a non-empty userIds string are required.
        if (activityId == null || StringUtils.isEmpty(userIds)) {
            return "INVALID_PARAMETER";
        }
        return trainingActivityService.addActivityUser(activityId, userIds);
    }

    /**
     * 手动发送任务
     */
    @RequestMapping(value = "/manualSend")
    @ResponseBody
    public String manualSend(Integer activityId, String trainingIds) {
        if (activityId == null || StringUtils.isEmpty(trainingIds)) {
            return "INVALID_PARAMETER";
        }
        return trainingActivityService.manualSend(activityId, trainingIds);
    }

    /**
     * 查询活动奖励
     */
    @RequestMapping(value = "/getActivityRewards")
    @ResponseBody
    public String getActivityRewards(Integer activityId) {
        if (activityId == null) {
            return "INVALID_PARAMETER";
        }
        // The second service argument is always null from this endpoint.
        return trainingActivityService.getActivityRewards(activityId, null);
    }

    /**
     * 活动结束
     */
    @RequestMapping(value = "/activityFinish")
    @ResponseBody
    public String activityFinish() {
        // Takes no parameters and reads no user; which activities it affects is left entirely to
        // the service.
        return trainingActivityService.activityFinish();
    }

    /**
     * 活动开始报名
     */
    @RequestMapping(value = "/activityApply")
    @ResponseBody
    public String activityApply() {
        // Like activityFinish, runs with no parameters or user.
        return trainingActivityService.activityApply();
    }

    /**
     * 活动报名结束
     */
    @RequestMapping(value = "/activityApplyFinish")
    @ResponseBody
    public String activityApplyFinish() {
        // Also parameterless; the service picks the activities whose signup ends.
        return trainingActivityService.activityApplyFinish();
    }
}
