/*
 * Provides the HTTP endpoints under training/v2/paperConfig for saving, showing, listing, deleting
 * and changing the state of training papers, and for the paper management views of examinees,
 * records, answers and items. Most handlers get the current user from Authenticator or
 * ContextUtil, write it or its group id onto the request, and hand the work to
 * ITrainingPaperRefactorService. Saving a paper also calls TrainingPaperRemoteService afterwards
 * to store the examiners and the exam-user list. saveTrainingPaper returns a Result object, and
 * the other handlers return a JSON string built by JsonResult or by the service.
 */
package com.teldatro.training.controller.paper;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.request.ItemAnalysisRequest;
import com.teldatro.training.request.PaperManagementRequest;
import com.teldatro.training.request.TrainingPapersListRequest;
import com.teldatro.training.request.TrainingPapersModifyRequest;
import com.teldatro.training.response.TrainingPaperDetailResponse;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.exam.ITrainingPaperRefactorService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ContextUtil;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 试卷
 *
 */
@Controller
@RequestMapping("training/v2/paperConfig")
public class TrainingPaperController {

    private static final Logger log = LoggerFactory.getLogger(TrainingPaperController.class);

    /**
     * Used only by saveTrainingPaper, after the paper has been stored, to write the examiner list
     * and the exam-user list.
     */
    @Resource
    private TrainingPaperRemoteService paperService;

    /**
     * Every endpoint in this controller delegates to this service.
     */
    @Resource
    private ITrainingPaperRefactorService trainingPaperRefactorService;


    /**
     * 新增/编辑 试卷
     */
    @RequestMapping("/saveTrainingPaper")
    @ResponseBody
    public Result<Integer> saveTrainingPaper(@RequestBody TrainingPapersModifyRequest paper){
        // This user supplies the fallback enterprise id, is passed to the save as the acting user,
        // and provides the user id recorded with the exam-user list.
        Users user = Authenticator.getInstance().getCurrentUser();
        //未指定企业时使用当前用户所在企业
        if (Objects.isNull(paper.getEnterpriseId()) && Objects.nonNull(user.getGroupId())) {
            paper.setEnterpriseId(user.getGroupId());
        }
        //根据可见范围设置 LookLevel
        if (StringUtils.isEmpty(paper.getWhoCanSeeIds()) && StringUtils.isEmpty(paper.getRoles())
                && StringUtils.isEmpty(paper.getOrganizes()) && StringUtils.isEmpty(paper.getTags())) {
            paper.setLookLevel(null);
        } else {
            paper.setLookLevel(1);
        }
        // The save has to run first because both follow-up calls need the paper id it returns.
        Integer paperId = trainingPaperRefactorService.saveOrEditTrainingPaperInfo(paper, user);

        //变更考试人员
        paperService.saveTrainingExaminer(paperId, paper.getEnterpriseId(), paper.getUserIds());

        //判断可考范围类型是否包含 0
        List<Integer> examRangeType = paper.getExamUserRangeTypes();
        // examUserRangeTypes must not be null, because contains is called on it directly; only
        // when it holds 0 is the exam-user list rebuilt, from the same four visibility fields that
        // set LookLevel.
        if (examRangeType.contains(0)){
            //更新实际可考用户列表
            paperService.saveTrainingPaperUser(paper.getEnterpriseId(), paperId, paper.getWhoCanSeeIds(), user.getId(), paper.getRoles(), paper.getTags(), paper.getOrganizes());
        }

        return ResultUtils.success(paperId);
    }


    /**
     * 展示试卷详情（用于编辑时）
     */
    @RequestMapping("/showPaperDetail")
    @ResponseBody
    public String showPaperDetail(Integer paperId){
        // The detail comes back as a JSON string from JsonResult rather than as a Result object.
        TrainingPaperDetailResponse response = trainingPaperRefactorService.showPaperDetail(paperId);
        return JsonResult.success(response);
    }

    @RequestMapping("/getPaperList")
    @ResponseBody
    public String getPaperList(@RequestBody TrainingPapersListRequest request){
        Users user = ContextUtil.getUser();
        // Any groupId sent in the body is overwritten with the caller's group, so the list is
        // always requested for the caller's enterprise.
        request.setGroupId(user.getGroupId());
        return JsonResult.success(trainingPaperRefactorService.getPaperList(request,user));
    }

    @RequestMapping(value = "/deletePaper", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deletePaper(HttpServletRequest req,Integer paperId){
        Users user = Authenticator.getInstance().getCurrentUser();
        // Builds an audit record of who deleted the paper, when, from which remote address and
        // from which terminal; the service gets it with the paper id, and the string the service
        // returns is sent back unchanged.
        LogPojo pojo = new LogPojo();
        pojo.setUserId(user.getId());
        pojo.setOperation("exam_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        // The i18n key follows the pattern operation.<operation>.description for the operation set
        // above.
        pojo.setI18nKey("operation.exam_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));
        return trainingPaperRefactorService.deletePaper(paperId,pojo);
    }

    @RequestMapping(value = "/updatePaperState", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updatePaperState(Integer paperId,Integer paperState){
        Users user = Authenticator.getInstance().getCurrentUser();
        // paperState is passed on without any check here, together with the acting user.
        trainingPaperRefactorService.updatePaperState(paperId,paperState,user);
        return JsonResult.success();
    }

    /**
     * 处理考试记录
     *
     * @param enterpriseId 企业id
     * @return json
     */
    @RequestMapping("processPaperHistory")
    @ResponseBody
    public String processPaperHistory(@RequestParam Integer enterpriseId) {
        // enterpriseId is a required parameter, so Spring rejects a request without it before this
        // runs.
        trainingPaperRefactorService.processPaperHistory(enterpriseId);
        return JsonResult.success();

    }

    @RequestMapping("/initializationPassState")
    @ResponseBody
    public String initializationPassState() {
        // Takes no input, and no user is passed to the service.
        trainingPaperRefactorService.initializationPassState();
        return JsonResult.success();
    }

    /**
     * 试卷管理 页面基本信息部分
     *
     * @param request 请求类
     * @return 返回数据
     */
    @RequestMapping("/getPaperManagementBaseInfo")
    @ResponseBody
    public String getPaperManagementBaseInfo(@RequestBody PaperManagementRequest request) {
        // Unlike the other management endpoints, this one passes the request on without setting
        // the current user on it.
        return JsonResult.success( trainingPaperRefactorService.getPaperManagementBaseInfo(request));
    }

    /**
     * 试卷管理 页面 考生维度详情
     *
     * @param request 请求类
     * @return ExamineeDetailResponse
     */
    @RequestMapping("/getPaperManagementExamineeDetails")
    @ResponseBody
    public String getPaperManagementExamineeDetails(@RequestBody ExamineeDetailRequest request) {
        Users user = ContextUtil.getUser();
        // The caller is set on the request so the service receives it together with the filters.
        request.setUser(user);
        return JsonResult.success( trainingPaperRefactorService.getPaperManagementExamineeDetails(request));
    }

    @RequestMapping("/removeUserPaperRecord")
    @ResponseBody
    public String removeUserPaperRecord(HttpServletRequest req, Integer paperId, Integer userId, Integer userType, Integer shiftId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // This audit record has the same shape as the one in deletePaper, but uses the
        // user_paper_delete operation; the target user id, user type and shift id go to the
        // service alongside it.
        LogPojo pojo = new LogPojo();
        pojo.setUserId(user.getId());
        pojo.setOperation("user_paper_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        pojo.setI18nKey("operation.user_paper_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));

        trainingPaperRefactorService.removeUserPaperRecord(paperId, userId, userType, shiftId, pojo);
        // Success is returned once the service call finishes, because nothing from the service is
        // checked here.
        return JsonResult.success();
    }

    @RequestMapping("/getUserPaperRecordList")
    @ResponseBody
    public String getUserPaperRecordList(@RequestBody PaperManagementRequest request) {
        Users user = ContextUtil.getUser();
        request.setUser(user);
        return JsonResult.success(trainingPaperRefactorService.getUserPaperRecordList(request));
    }

    @RequestMapping("/getUserPaperAnswerDetail")
    @ResponseBody
    public String getUserPaperAnswerDetail(@RequestBody PaperManagementRequest request) {
        // The request is passed on without the current user, unlike getUserPaperRecordList.
        return JsonResult.success(trainingPaperRefactorService.getUserPaperAnswerDetail(request));
    }

    /**
     * 试卷管理 页面 试题维度详情
     *
     * @param request 请求类
     */
    @RequestMapping("/getPaperManagementItemAnalysis")
    @ResponseBody
    public String getPaperManagementItemAnalysis(@RequestBody ItemAnalysisRequest request) {
        Users user = ContextUtil.getUser();
        request.setUser(user);
        return JsonResult.success( trainingPaperRefactorService.getPaperManagementItemAnalysis(request));
    }

    /**
     * 试卷管理 页面 试题详情
     *
     * @param request 请求类
     */
    @RequestMapping("/getPaperManagementItemDetail")
    @ResponseBody
    public String getPaperManagementItemDetail(@RequestBody PaperManagementRequest request) {
        Users user = ContextUtil.getUser();
        request.setUser(user);
        return JsonResult.success( trainingPaperRefactorService.getPaperManagementItemDetail(request));
    }

}
