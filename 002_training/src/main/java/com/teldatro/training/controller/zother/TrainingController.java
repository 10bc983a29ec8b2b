/*
 * Exposes the training module's HTTP endpoints under /training/training: saving and searching
 * courses, paged user, department, role, training and student reports with spreadsheet exports,
 * exam paper status, comments, scores, projects, certificates and dynamic scheduled tasks. Nearly
 * every handler first reads the logged-in user from the Authenticator singleton and answers
 * JsonResult.error() when that user or its group id is null. Otherwise it hands the bound request
 * object, usually with that user, to TrainingService, TrainingPaperRemoteService or
 * DynamicTaskService. Query results are wrapped in JsonResult.success, while most export handlers
 * pass the HttpServletResponse to the service and then return a bare success. Some handlers bind a
 * JSON body through @RequestBody and others bind query or form parameters, so each endpoint needs
 * its matching request format.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.DynamicTask;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.DynamicTaskService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingExeclVo;
import com.teldatro.training.vo.TrainingsVo;
import com.teldatro.training.vo.UserCommentVo;

import java.util.Date;
import java.util.Objects;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/training")
public class TrainingController {

    private static final Logger log = LoggerFactory.getLogger(TrainingController.class);

    /**
     * Handles the course, report, export and project calls; most of its calls also receive the
     * current user.
     */
    @Autowired
    private TrainingService trainingService;
    /**
     * Used only by updateUserView, to refresh exam-user data for a date window.
     */
    @Autowired
    private TrainingPaperRemoteService trainingPaperRemoteService;
    /**
     * Backs the addTask, stopTask, selectTask and selectTask2 endpoints.
     */
    @Autowired
    private DynamicTaskService taskService;

    /**
     * 更新考试对应用户信息
     *
     * @param startDate 开始日期 yyyy-MM-dd
     * @param endDate   结束日期 yyyy-MM-dd
     * @return
     */
    @RequestMapping("/updateUserView")
    @ResponseBody
    public String updateUserView(String startDate, String endDate) {
        // Both dates are parsed with the fixed yyyy-MM-dd pattern, and the start is moved to the
        // beginning of its day so records from that whole first day fall inside the window.
        Date targetTime = DateUtils.getStartTimeOfDay(DateUtils.parse(startDate, "yyyy-MM-dd"));
        // Despite its name, this holds the end of the endDate day, not the current time; sending
        // the same date for both parameters therefore covers exactly that one day from start to
        // end.
        Date now = DateUtils.getEndTimeOfDay(DateUtils.parse(endDate, "yyyy-MM-dd"));
        // Unlike most handlers here, no current-user check runs before this remote update.
        trainingPaperRemoteService.updateUserView(targetTime, now);
        return JsonResult.success();
    }


    /**
     * 保存课程
     *
     * @param training 课程
     * @return 是否成功
     */
    @RequestMapping("/saveTraining")
    @ResponseBody
    public String saveTraining(Training training) {
        Users users = Authenticator.getInstance().getCurrentUser();
        // Reads as "no user or no group"; the || short-circuits, so getGroupId is never called on
        // a null user.
        if (!Objects.nonNull(users) || !Objects.nonNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // The training is bound from request or form parameters rather than a JSON body, and is
        // saved together with the acting user.
        trainingService.saveTraining(training, users);
        return JsonResult.success();
    }

    /**
     * 查询课程
     *
     * @param trainingsVo 课程查询vo
     * @return Object
     */
    @RequestMapping("/selectTrainingsByParams")
    @ResponseBody
    public String selectTrainingsByParams(@RequestBody TrainingsVo trainingsVo) {

        // The filter arrives as a JSON body; the service result is serialized inside the success
        // envelope.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return JsonResult.success(trainingService.selectTrainingsByParams(trainingsVo, users));
        }
        return JsonResult.error();

    }


    /**
     * 修改历史班级与考试数据
     *
     * @return 是否修改成功
     */
    @RequestMapping("/updateTrainingByOld")
    @ResponseBody
    public String updateTrainingByOld() {

        // The request carries no parameters; the service works only from the current user.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            trainingService.updateTrainingByOld(users);
        }
        // Success is returned even when the user check fails and the service is skipped, so the
        // response alone does not show whether any data changed.
        return JsonResult.success();

    }

    /**
     * 检查历史考试遗漏的班级
     *
     * @return Object
     */
    @RequestMapping("/selectOldTrainingRemove")
    @ResponseBody
    public String selectOldTrainingRemove() {

        // Returns the service's findings for the current user; a missing user or group yields an
        // error instead.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return JsonResult.success(trainingService.selectOldTrainingRemove(users));
        }
        return JsonResult.error();

    }

    /**
     * 查询用户总数
     *
     * @param trainingExeclVo 用户explsvo
     * @return int
     */
    @RequestMapping("/selectTrainingExeclVoCount")
    @ResponseBody
    public String selectTrainingExeclVoCount(@RequestBody TrainingExeclVo trainingExeclVo) {

        // Returns only the count the service computes for the filter; the same TrainingExeclVo
        // type also drives the paged and export endpoints below.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return JsonResult.success(trainingService.selectTrainingExeclVoCount(trainingExeclVo, users));
        }
        return JsonResult.error();

    }

    /**
     * 分页查询用户
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectExeclVoByUserByPage")
    @ResponseBody
    public String selectExeclVoByUserByPage(@RequestBody TrainingExeclVo trainingExeclVo) {

        // No separate Page argument is bound, so any paging fields have to travel inside
        // TrainingExeclVo.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return JsonResult.success(trainingService.selectExeclVoByUserByPage(trainingExeclVo, users));
        }
        return JsonResult.error();

    }


    /**
     * 分页查询用户
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectTrainingByUserByPage")
    @ResponseBody
    public String selectTrainingByUserByPage(@RequestBody TrainingExeclVo trainingExeclVo) {

        // Same filter and guard as selectExeclVoByUserByPage, but a different service query.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return JsonResult.success(trainingService.selectTrainingByUserByPage(trainingExeclVo, users));
        }
        return JsonResult.error();

    }

    /**
     * 总数出execl
     *
     * @param trainingExeclVo 用户explsvo
     * @return stirng
     */
    @RequestMapping("/selectExeclVoByUserByExecl")
    @ResponseBody
    public String selectExeclVoByUserByExecl(HttpServletResponse response, @RequestBody TrainingExeclVo trainingExeclVo) {

        // The only export that returns the service's String directly as the body, so its response
        // format is decided by the service rather than wrapped here.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return trainingService.selectExeclVoByUserByExecl(response, trainingExeclVo, users);
        }
        return JsonResult.error();

    }

    /**
     * 总数出execl
     *
     * @param trainingExeclVo 用户explsvo
     * @return stirng
     */
    @RequestMapping("/selectUserTrainingByExecl")
    @ResponseBody
    public String selectUserTrainingByExecl(HttpServletResponse response, @RequestBody TrainingExeclVo trainingExeclVo) {

        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            // The service receives the raw servlet response; its return value, if any, is ignored
            // and a plain success envelope is sent back.
            trainingService.selectUserTrainingByExecl(response, trainingExeclVo, users);
            return JsonResult.success();
        }
        return JsonResult.error();

    }

    /**
     * 总数出execl
     *
     * @param trainingExeclVo 用户explsvo
     * @return stirng
     */
    @RequestMapping("/selectTrainingByUserByExecl")
    @ResponseBody
    public String selectTrainingByUserByExecl(HttpServletResponse response, @RequestBody TrainingExeclVo trainingExeclVo) {

        // Same flow as selectUserTrainingByExecl, but it runs the by-user training export.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            trainingService.selectTrainingByUserByExecl(response, trainingExeclVo, users);
            return JsonResult.success();
        }
        return JsonResult.error();

    }

    /**
     * 分页查询
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectExeclVoByDepByPage")
    @ResponseBody
    public String selectExeclVoByDepByPage(@RequestBody TrainingExeclVo trainingExeclVo) {

        // Department-level paged report; the guard and JSON filter match the per-user variants.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return JsonResult.success(trainingService.selectExeclVoByDepByPage(trainingExeclVo, users));
        }
        return JsonResult.error();

    }

    /**
     * 分页查询
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectTrainingByDepByPage")
    @ResponseBody
    public String selectTrainingByDepByPage(@RequestBody TrainingExeclVo trainingExeclVo) {

        // Second department paged query, differing from the one above only in the service method
        // called.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return JsonResult.success(trainingService.selectTrainingByDepByPage(trainingExeclVo, users));
        }
        return JsonResult.error();

    }


    /**
     * 导出execl
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectExeclVoByDepByExecl")
    @ResponseBody
    public String selectExeclVoByDepByExecl(HttpServletResponse response, @RequestBody TrainingExeclVo trainingExeclVo) {

        // Department export: the service gets the response, then a bare success is returned.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            trainingService.selectExeclVoByDepByExecl(response, trainingExeclVo, users);
            return JsonResult.success();
        }
        return JsonResult.error();

    }

    /**
     * 导出execl
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectTrainingByDepByExecl")
    @ResponseBody
    public String selectTrainingByDepByExecl(HttpServletResponse response, @RequestBody TrainingExeclVo trainingExeclVo) {

        // Department training export with the same flow as the export above.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            trainingService.selectTrainingByDepByExecl(response, trainingExeclVo, users);
            return JsonResult.success();
        }
        return JsonResult.error();

    }

    /**
     * 分页查询
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectExeclVoByRoleByPage")
    @ResponseBody
    public String selectExeclVoByRoleByPage(@RequestBody TrainingExeclVo trainingExeclVo) {

        // Role-level paged report built from the same JSON filter.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return JsonResult.success(trainingService.selectExeclVoByRoleByPage(trainingExeclVo, users));
        }
        return JsonResult.error();

    }


    /**
     * 导出execl
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectExeclVoByRoleByExecl")
    @ResponseBody
    public String selectExeclVoByRoleByExecl(HttpServletResponse response, @RequestBody TrainingExeclVo trainingExeclVo) {

        // Role export; the response object goes to the service, and this handler only returns a
        // plain success.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            trainingService.selectExeclVoByRoleByExecl(response, trainingExeclVo, users);
            return JsonResult.success();
        }
        return JsonResult.error();


    }

    /**
     * 分页查询
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectExeclVoByTrainByPage")
    @ResponseBody
    public String selectExeclVoByTrainByPage(@RequestBody TrainingExeclVo trainingExeclVo) {

        // Paged report grouped per training, driven by the JSON filter.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return JsonResult.success(trainingService.selectExeclVoByTrainByPage(trainingExeclVo, users));
        }
        return JsonResult.error();

    }


    /**
     * 导出execl
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectExeclVoByTrainByExecl")
    @ResponseBody
    public String selectExeclVoByTrainByExecl(HttpServletResponse response, @RequestBody TrainingExeclVo trainingExeclVo) {

        // Per-training export following the same flow as the other exports.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            trainingService.selectExeclVoByTrainByExecl(response, trainingExeclVo, users);
            return JsonResult.success();
        }
        return JsonResult.error();

    }


    /**
     * 分页查询
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectMainByStudentByPage")
    @ResponseBody
    public String selectMainByStudentByPage(@RequestBody TrainingExeclVo trainingExeclVo) {

        // Student summary page query from the JSON filter.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            return JsonResult.success(trainingService.selectMainByStudentByPage(trainingExeclVo, users));
        }
        return JsonResult.error();

    }


    /**
     * 导出execl
     *
     * @param trainingExeclVo 用户explsvo
     * @return Object
     */
    @RequestMapping("/selectMainByStudentByExecl")
    @ResponseBody
    public String selectMainByStudentByExecl(HttpServletResponse response, @RequestBody TrainingExeclVo trainingExeclVo) {

        // Student summary export; a missing user or group stops it before the service sees the
        // response.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            trainingService.selectMainByStudentByExecl(response, trainingExeclVo, users);
            return JsonResult.success();
        }
        return JsonResult.error();

    }

    /**
     * 分页根据userId查询考试
     *
     * @param trainingExeclVo 额外实体
     * @return object
     */
    @RequestMapping("/selectUserTrainingsByPage")
    @ResponseBody
    public String selectUserTrainingsByPage(@RequestBody TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();

        // Objects.isNull form of the guard used elsewhere; the behaviour is identical.
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // Both the JSON filter and the current user go to the service; this handler reads no id
        // itself.
        return JsonResult.success(trainingService.selectUserTrainingsByPage(trainingExeclVo, users));
    }

    /**
     * 根据userid 计算用户所有考试记录
     *
     * @param trainingExeclVo 参数
     * @return 总数
     */
    @RequestMapping("/selectUserTrainingsTotal")
    @ResponseBody
    public String selectUserTrainingsTotal(@RequestBody TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // Total count for the same filter shape that selectUserTrainingsByPage pages through.
        return JsonResult.success(trainingService.selectUserTrainingsTotal(trainingExeclVo, users));
    }


    /**
     * 查询考试对应用户分数等信息
     *
     * @param trainingExeclVo 用户explsvo
     * @return stirng
     */
    @RequestMapping("/selectStudentPaperStatus")
    @ResponseBody
    public String selectStudentPaperStatus(@RequestBody TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();

        if (users != null && users.getGroupId() != null) {
            // Returns the service's score and status data for the filter, scoped with the current
            // user.
            return JsonResult.success(trainingService.selectStudentPaperStatus(trainingExeclVo, users));
        }
        return JsonResult.error();

    }

    /**
     * 查询考试对应用户考试分页查询
     *
     * @param trainingExeclVo 用户explsvo
     * @return stirng
     */
    @RequestMapping("/selectStudentPaperByPage")
    @ResponseBody
    public String selectStudentPaperByPage(@RequestBody TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();

        if (users != null && users.getGroupId() != null) {
            // Paged variant of the student paper query; paging values come from the JSON filter.
            return JsonResult.success(trainingService.selectStudentPaperByPage(trainingExeclVo, users));
        }
        return JsonResult.error();

    }

    /**
     * 查询考试对应用户考试分页查询(包含未考试的)
     *
     * @param trainingExeclVo 用户explsvo
     * @return stirng
     */
    @RequestMapping("/getStudentPaperList")
    @ResponseBody
    public String getStudentPaperList(@RequestBody TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();

        if (users != null && users.getGroupId() != null) {
            // Calls getStudentPaperList instead of the paged query, with the same filter and
            // guard.
            return JsonResult.success(trainingService.getStudentPaperList(trainingExeclVo, users));
        }
        return JsonResult.error();

    }

    /**
     * 查询考试对应用户考试execl
     *
     * @param trainingExeclVo 用户explsvo
     * @return stirng
     */
    @RequestMapping("/selectStudentPaperByExecl")
    @ResponseBody
    public String selectStudentPaperByExecl(HttpServletResponse response, @RequestBody TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();

        if (users != null && users.getGroupId() != null) {
            // Student paper export; the service writes through the response it is given, and the
            // handler returns a bare success.
            trainingService.selectStudentPaperByExecl(response, trainingExeclVo, users);
            return JsonResult.success();
        }
        return JsonResult.error();

    }

    /**
     * 分页查询课程
     *
     * @param trainingExeclVo 参数
     * @return Object
     */
    @RequestMapping("/selectTrainingByPage")
    @ResponseBody
    public String selectTrainingByPage(TrainingExeclVo trainingExeclVo) {
        // No @RequestBody here: the filter is bound from query or form parameters, while
        // selectTrainingStatus below expects JSON.
        Users users = Authenticator.getInstance().getCurrentUser();

        if (Objects.nonNull(users) && Objects.nonNull(users.getGroupId())) {
            return JsonResult.success(trainingService.selectTrainingByPage(trainingExeclVo, users));
        }
        return JsonResult.error();
    }

    /**
     * 查询课程状态
     *
     * @param trainingExeclVo 参数实体
     * @return Object
     */
    @RequestMapping("/selectTrainingStatus")
    @ResponseBody
    public String selectTrainingStatus(@RequestBody TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();

        if (Objects.nonNull(users) && Objects.nonNull(users.getGroupId())) {
            // Course status lookup for the JSON filter and current user.
            return JsonResult.success(trainingService.selectTrainingStatus(trainingExeclVo, users));
        }
        return JsonResult.error();
    }

    /**
     * 课程导出execl
     *
     * @param trainingExeclVo 参数
     * @return Object
     */
    @RequestMapping("/selectTrainingByExecl")
    @ResponseBody
    public String selectTrainingByExecl(HttpServletResponse response, TrainingExeclVo trainingExeclVo) {
        // Course export whose filter comes from request parameters, not a JSON body.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (users != null && users.getGroupId() != null) {
            trainingService.selectTrainingByExecl(response, trainingExeclVo, users);
            return JsonResult.success();
        }
        return JsonResult.error();
    }

    /**
     * 查询用户分数
     *
     * @param trainingId 参数
     * @return Object
     */
    @RequestMapping("/selectUserScore")
    @ResponseBody
    public String selectUserScoreVo(int trainingId) {
        // trainingId is a primitive int, so a missing parameter cannot bind to null and Spring
        // fails the request instead of using 0. The user is checked but not forwarded; the service
        // gets only the id.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        return JsonResult.success(trainingService.selectUserScoreVo(trainingId));
    }


    /**
     * 根据课程id考试评论
     *
     * @param page       分页参数
     * @param trainingId 参数
     * @return Object
     */
    @RequestMapping("/selectUserComment")
    @ResponseBody
    public String selectUserCommentVo(Page<UserCommentVo> page, int trainingId) {
        // The Page is bound from request parameters alongside trainingId; as with scores, the
        // current user gates access but is not sent to the service.
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        return JsonResult.success(trainingService.selectUserCommentVo(page, trainingId));
    }

    /**
     * 根据uerId 查询考试记录
     *
     * @param trainingExeclVo 参数
     * @return Object
     */
    @RequestMapping("/selectUserArchives")
    @ResponseBody
    public String selectUserArchives(TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // Only the filter reaches the service; the current user is checked but not forwarded.
        return JsonResult.success(trainingService.selectUserArchives(trainingExeclVo));
    }

    /**
     * 查询课程
     *
     * @param trainingExeclVo 参数
     * @return Object
     */
    @RequestMapping(value = "/selectProjectByPage")
    @ResponseBody
    public String selectProjectByPage(TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // Rewrites status 2 to 4 in place before querying: a request with status=2 reaches the
        // service as 4, while 1 or 3 pass through unchanged.
        extractTrainingProjectStatus(trainingExeclVo);
        return JsonResult.success(trainingService.selectProjectByPage(trainingExeclVo, users));
    }

    /**
     * 查询课程
     *
     * @param trainingExeclVo 参数
     * @return Object
     */
    @RequestMapping(value = "/getProjectList")
    @ResponseBody
    public String getProjectList(TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // Same status rewrite as selectProjectByPage, so both endpoints treat an incoming 2 alike.
        extractTrainingProjectStatus(trainingExeclVo);
        return JsonResult.success(trainingService.getProjectList(trainingExeclVo, users));
    }

    /**
     * 状态为2时改为4
     *
     * @param trainingExeclVo 参数
     */
    private static void extractTrainingProjectStatus(TrainingExeclVo trainingExeclVo) {
        // Changes the caller's object in place, so the later service call sees the rewritten
        // status; a null filter or a null status leaves everything unchanged.
        if (Objects.nonNull(trainingExeclVo)) {
            if (Objects.nonNull(trainingExeclVo.getStatus())) {
                if (Objects.equals(trainingExeclVo.getStatus(), 2)) {
                    trainingExeclVo.setStatus(4);
                }
            }
        }
    }

    /**
     * 根据项目status查询项目总数
     *
     * @param trainingExeclVo 参数
     * @return Object
     */
    @RequestMapping("/selectProjectByStatus")
    @ResponseBody
    public String selectProjectByStatus(@RequestBody TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }

        // No 2-to-4 rewrite is applied here, so status values reach the service exactly as sent in
        // the JSON body.
        return JsonResult.success(trainingService.selectProjectByStatus(trainingExeclVo, users));
    }

    /**
     * 项目导出execl
     *
     * @param trainingExeclVo 参数实体
     * @return Object
     */
    @RequestMapping("/selectProjectByExecl")
    @ResponseBody
    public String selectProjectByExecl(HttpServletResponse response, TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // Project export bound from request parameters; its status is not rewritten before the
        // export runs.
        trainingService.selectProjectByExecl(response, trainingExeclVo, users);
        return JsonResult.success();
    }

    /**
     * 添加
     *
     * @param task 添加任务
     * @return boolean
     */
    @RequestMapping("/addTask")
    @ResponseBody
    public String addTask(DynamicTask task) {

        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // DynamicTask is bound from request parameters, and whatever add returns is wrapped in the
        // success envelope.
        return JsonResult.success(taskService.add(task));
    }

    /**
     * 停止定时器
     *
     * @param name 定时器名称
     * @return boolean
     */
    @RequestMapping("/stopTask")
    @ResponseBody
    public String stopTask(String name) {
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // Stops the task identified by its name; the result of stop is returned inside the success
        // envelope.
        return JsonResult.success(taskService.stop(name));
    }

    /**
     * 定时器查询
     *
     * @return Object
     */
    @RequestMapping("/selectTask")
    @ResponseBody
    public String selectTask() {
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // Lists tasks through selectDynamicTask; selectTask2 below uses a different service method
        // behind the same guard.
        return JsonResult.success(taskService.selectDynamicTask());
    }

    /**
     * 定时器查询
     *
     * @return Object
     */
    @RequestMapping("/selectTask2")
    @ResponseBody
    public String selectTask2() {
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // Second task listing, backed by selectDynamicTask2.
        return JsonResult.success(taskService.selectDynamicTask2());
    }


    /**
     * 查询当前用户是否有课程权限
     *
     * @param trainingId 参数
     * @return Object
     */
    @RequestMapping("/selectIsTrainingPower")
    @ResponseBody
    public String selectIsTrainingPower(Integer trainingId) {
        Users users = Authenticator.getInstance().getCurrentUser();
        // No login guard here: the current user, possibly null, goes straight to the service
        // together with a nullable trainingId, and the returned value is wrapped as success.
        return JsonResult.success(trainingService.selectIsTrainingPower(trainingId, users));
    }

    /**
     * 获取用户证书
     *
     * @param trainingExeclVo trainingExeclVo参数
     * @return Object
     */
    @RequestMapping("/getUserCertification")
    @ResponseBody
    public String getUserCertification(@RequestBody TrainingExeclVo trainingExeclVo) {
        Users users = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(users) || Objects.isNull(users.getGroupId())) {
            return JsonResult.error();
        }
        // Certificate lookup using the JSON filter and the current user.
        return JsonResult.success(trainingService.getUserCertification(trainingExeclVo, users));
    }

}
