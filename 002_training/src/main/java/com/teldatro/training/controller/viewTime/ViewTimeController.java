/*
 * Exposes HTTP endpoints under /training/viewTime that pass view-time and study-status updates to
 * ViewTimeService and answer with an empty success Result. The three sync endpoints read the
 * current user from ContextUtil and pass it along with the project id. The two save endpoints
 * forward only the ids and type they receive. None of them inspects a service outcome, so success
 * is returned whenever the service call completes without throwing.
 */
package com.teldatro.training.controller.viewTime;

import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.viewTime.ViewTimeService;
import com.teldatro.training.util.ContextUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training/viewTime")
public class ViewTimeController {

    private static final Logger log = LoggerFactory.getLogger(ViewTimeController.class);

    @Autowired
    private ViewTimeService viewTimeService;


    /**
     * 同步计划查看时间
     * @param projectId
     * @return
     */
    @RequestMapping("/syncLearnViewTime")
    @ResponseBody
    public Result<Void> syncLearnViewTime(@RequestParam Integer projectId) {
        // The user is taken from the request context rather than a parameter, so the service
        // always receives whichever user ContextUtil yields for this call.
        Users user = ContextUtil.getUser();
        // Because @RequestMapping names no HTTP method, this and the other endpoints here accept
        // any method, and projectId must be present for Spring to invoke them.
        viewTimeService.syncLearnViewTime(projectId, user);
        return ResultUtils.success();
    }

    /**
     * 同步课程查看时间
     * @param projectId
     * @return
     */
    @RequestMapping("/syncCourseViewTime")
    @ResponseBody
    public Result<Void> syncCourseViewTime(@RequestParam Integer projectId) {
        Users user = ContextUtil.getUser();
        viewTimeService.syncCourseViewTime(projectId, user);
        return ResultUtils.success();
    }

    /**
     * 同步岗位查看时间
     * @param projectId
     * @return
     */
    @RequestMapping("/syncJobViewTime")
    @ResponseBody
    public Result<Void> syncJobViewTime(@RequestParam Integer projectId) {
        Users user = ContextUtil.getUser();
        viewTimeService.syncJobViewTime(projectId, user);
        return ResultUtils.success();
    }

    /**
     * 保存查看结束时间
     * @param startId
     * @param endId
     * @param type
     * @return
     */
    @RequestMapping("/saveViewTimeFinishTime")
    @ResponseBody
    public Result<Void> saveViewTimeFinishTime(@RequestParam Integer startId, @RequestParam Integer endId,
                                               @RequestParam Integer type) {
        // No user is resolved here. The write depends only on startId, endId and type, and
        // @RequestParam requires each of them in the request.
        viewTimeService.saveViewTimeFinishTime(startId, endId, type);
        return ResultUtils.success();
    }

    /**
     * 保存学习状态
     * @param startId
     * @param endId
     * @return
     */
    @RequestMapping("/saveStudyStatus")
    @ResponseBody
    public Result<Void> saveStudyStatus(@RequestParam Integer startId, @RequestParam Integer endId) {
        viewTimeService.saveStudyStatus(startId, endId);
        return ResultUtils.success();
    }
}
