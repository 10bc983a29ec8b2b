/*
 * Serves the operational-assessment endpoints used by examiners and examinees: listing checks,
 * managing examinees, starting, answering, grading, handing in, ranking and deleting records. Each
 * handler first checks its required parameters and returns the bare string INVALID_PARAMETER when
 * one is missing. Otherwise it forwards them, and where needed the current user's group id, id or
 * display name, to TrainingOperateService. Except for getOperateRanking, which wraps an object
 * with JsonResult.success, the String the service returns is sent unchanged as the response body.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.vo.OperateRankingVo;
import com.teldatro.training.vo.VerifyQuestionsReq;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/app/operate")
public class AppTrainingOperateController {

    private static final Logger log = LoggerFactory.getLogger(AppTrainingOperateController.class);

    /**
     * The service is injected by Spring and produces the response strings for almost every
     * handler.
     */
    @Autowired
    private TrainingOperateService trainingOperateService;


    /**
     * 获取我的考核权限员工
     */
    @RequestMapping("/getMyPrivilegeUser")
    @ResponseBody
    public String getMyPrivilegeUser() {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Both group id and user id are sent, so the eligible employees are scoped to the caller's
        // group.
        return trainingOperateService.getMyPrivilegeUser(user.getGroupId(), user.getId());
    }

    /**
     * 我发起的考核
     */
    @RequestMapping("/getMyCheck")
    @ResponseBody
    public String getMyCheck(Integer status) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // status has no @RequestParam, so Spring leaves it null when absent and the service
        // receives null as the filter.
        return trainingOperateService.getMyCheck(user.getGroupId(), user.getId(), status);
    }

    /**
     * 我发起的考核详情
     */
    @RequestMapping("/getMyCheckDetail")
    @ResponseBody
    public String getMyCheckDetail(Integer operateCheckId) {
        // The parameter check comes before the user lookup, so a missing id is rejected without
        // touching the current user.
        if (operateCheckId == null) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingOperateService.getMyCheckDetail(operateCheckId, user.getId());
    }

    /**
     * 发给我的考核
     */
    @RequestMapping("/getCheckMe")
    @ResponseBody
    public String getCheckMe(Integer status) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Mirrors getMyCheck from the examinee side, with the same optional status filter.
        return trainingOperateService.getCheckMe(user.getGroupId(), user.getId(), status);
    }

    /**
     * 发给我的考核详情
     */
    @RequestMapping("/getCheckMeDetail")
    @ResponseBody
    public String getCheckMeDetail(Integer operateCheckId) {
        if (operateCheckId == null) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingOperateService.getCheckMeDetail(operateCheckId, user.getId());
    }

    /**
     * 跳过考核角色，添加跳过考核说明
     */
    @RequestMapping("/addUncheckDescribe")
    @ResponseBody
    public String addUncheckDescribe(Integer operateCheckId, String uncheckDescribe) {
        // StringUtils.isEmpty is true only for null or "", so a description of a single space
        // passes this check.
        if (operateCheckId == null || StringUtils.isEmpty(uncheckDescribe)) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingOperateService.addUncheckDescribe(user.getId(), operateCheckId, uncheckDescribe);
    }


    /**
     *    添加考核人员
     */
    @RequestMapping("/addCheckUser")
    @ResponseBody
    public String addCheckUser(Integer operateCheckId,String userIds){
        // userIds arrives as one string; splitting it into ids is left to the service.
        if (operateCheckId == null || StringUtils.isEmpty(userIds)) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingOperateService.addCheckUser(operateCheckId,user.getId(),userIds);
    }

    /**
     *    删除考核人员
     */
    @RequestMapping("/deleteCheckUser")
    @ResponseBody
    public String deleteCheckUser(Integer operateCheckId,String userIds){
        if (operateCheckId == null || StringUtils.isEmpty(userIds)) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // Deletion passes the caller's display name rather than the user id that addCheckUser
        // passes.
        return trainingOperateService.deleteCheckUser(operateCheckId,user.getShowName(),userIds);
    }

    /**
     *    添加考核总评
     **/
    @RequestMapping("/addExaminerRemark")
    @ResponseBody
    public String addExaminerRemark(Integer userOperateId,String examinerRemark){
        // Only userOperateId is required; examinerRemark may be null or empty and is forwarded as
        // it is.
        if (userOperateId == null ) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.addExaminerRemark(userOperateId,examinerRemark);
    }

    /**
     *    查询当前考核信息
     * */
    @RequestMapping("/examinerJoinCheck")
    @ResponseBody
    public String examinerJoinCheck(Integer operateCheckId,Integer userId){
        // Both ids come from the request; the current user is not consulted, so any userId may be
        // queried.
        if (operateCheckId == null ||userId==null){
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.examinerJoinCheck(operateCheckId,userId);

    }
    /**
     *    根据考核id获得全部人员信息
     * */
    @RequestMapping("/getOperateDetailById")
    @ResponseBody
    public String getOperateDetailById(Integer userOperateId){
        // The id is forwarded with no user context.
        if (userOperateId == null ){
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.getOperateDetailById(userOperateId);

    }

    /**
     *    参加考核
     * */
    @RequestMapping("/joinCheck")
    @ResponseBody
    public String joinCheck(Integer operateCheckId){
        if (operateCheckId==null){
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // Joining needs group id, user id and the check id, so the service can match the caller
        // against the check's group.
        return trainingOperateService.joinCheck(user.getGroupId(),user.getId(),operateCheckId);
    }

    /**
     *    是否有考核的权限
     **/
    @RequestMapping("/hasOperate")
    @ResponseBody
    public String hasOperate(Integer operateCheckId){
        if (operateCheckId==null){
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // Uses the same three values as joinCheck to report whether the caller may take part.
        return trainingOperateService.hasOperate(user.getGroupId(),user.getId(),operateCheckId);
    }

    /**
     *    考生答题
     * */
    @RequestMapping("/answerQuestions")
    @ResponseBody
    public String answerQuestions(Integer userOperateDetailDataId,String answer,String remainingTime,Integer isRight){
        // answer and isRight may be missing and are forwarded as null; remainingTime must be a
        // non-empty string.
        if (userOperateDetailDataId==null||StringUtils.isEmpty(remainingTime)){
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.answerQuestions(userOperateDetailDataId, answer, remainingTime,isRight);
    }

    /**
     *    考生核对答案
     * */
    @RequestMapping("/verifyQuestions")
    @ResponseBody
    public String verifyQuestions(@RequestBody VerifyQuestionsReq req){
        // Only score and isRight are required here; any other fields of req go to the service
        // unchecked.
        if (req.getScore()==null||req.getIsRight()==null){
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.verifyQuestions(req);
    }

    /**
     *    查看考生
     * */
    @RequestMapping("/viewExaminee")
    @ResponseBody
    public String viewExaminee(Integer operateCheckId,Integer userId){
        if (operateCheckId==null||userId==null){
            return "INVALID_PARAMETER";
        }
        // As in examinerJoinCheck, userId names the examinee and comes from the request.
        return trainingOperateService.viewExaminee(operateCheckId, userId);
    }

    /**
     *    开始考核
     * */
    @RequestMapping("/examinerStartOperate")
    @ResponseBody
    public String examinerStartOperate(Integer operateCheckId,Integer userId){
        if (operateCheckId==null||userId==null){
            return "INVALID_PARAMETER";
        }
        // Starting is keyed by check and examinee only, with no reference to the current examiner.
        return trainingOperateService.examinerStartOperate(operateCheckId,userId);
    }

    /**
     *    考核收卷
     * */
    @RequestMapping("/examinerHandPapers")
    @ResponseBody
    public String examinerHandPapers(Integer userOperateId,String examinerRemark,String remainingTime){
        // The examiner version of hand-in: remainingTime is required, while examinerRemark is
        // optional.
        if (userOperateId==null||StringUtils.isEmpty(remainingTime)){
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.examinerHandPapers(userOperateId,examinerRemark,remainingTime);
    }

    /**
     *    收卷(交卷)
     * */
    @RequestMapping("/handPapers")
    @ResponseBody
    public String handPapers(Integer userOperateId,String remainingTime){
        if (userOperateId==null||StringUtils.isEmpty(remainingTime)){
            return "INVALID_PARAMETER";
        }
        // The examinee version takes only the record id and remaining time.
        return trainingOperateService.handPapers(userOperateId,remainingTime);
    }

    /**
     *    收卷(交卷)后获得答卷详情
     * */
    @RequestMapping("/handPapersDetail")
    @ResponseBody
    public String handPapersDetail(Integer userOperateId){
        if (userOperateId==null){
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // The caller's id goes with the record id, so the service can relate the detail to the
        // requester.
        return trainingOperateService.handPapersDetail(user.getId(),userOperateId);
    }

    /**
     *    获得大题中的附件(图片或视频)
     * */
    @RequestMapping("/getScanList")
    @ResponseBody
    public String getScanList(Integer userOperateDetailDataId){
        if (userOperateDetailDataId==null){
            return "INVALID_PARAMETER";
        }
        // Returns the attachments of one major question, looked up by its data id alone.
        return trainingOperateService.getScanList(userOperateDetailDataId);
    }

    /**
     *    获得单个小题信息
     * */
    @RequestMapping("/getUserOperateDetailById")
    @ResponseBody
    public String getUserOperateDetailById(Integer userOperateDetailId){
        if (userOperateDetailId==null){
            return "INVALID_PARAMETER";
        }
        // Looks up one minor question by its own id, with no user context.
        return trainingOperateService.getUserOperateDetailById(userOperateDetailId);
    }

    /**
     *    获得大题的详情
     * */
    @RequestMapping("/getUserOperateDetailDataById")
    @ResponseBody
    public String getUserOperateDetailDataById(Integer userOperateDetailDataId){
        if (userOperateDetailDataId==null){
            return "INVALID_PARAMETER";
        }
        // Looks up one major question by its data id, with no user context.
        return trainingOperateService.getUserOperateDetailDataById(userOperateDetailDataId);
    }

    /**
     *    获得考核排名
     * */
    @RequestMapping("/getOperateRanking")
    @ResponseBody
    public String getOperateRanking(Integer operateCheckId){
        if (operateCheckId==null){
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // Here the service returns an object rather than a String, so this is the only handler
        // that wraps its result with JsonResult.success.
        OperateRankingVo vo = trainingOperateService.getOperateRanking(user.getId(), operateCheckId);
        return JsonResult.success(vo);
    }

    /**
     *    examiner界面 获得正在进行的考核信息
     * */
    @RequestMapping("/checkIngExaminer")
    @ResponseBody
    public String checkIngExaminer(Integer userOperateId){
        if (userOperateId==null){
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // The examiner view passes the caller's id with the record id.
        return trainingOperateService.checkIngExaminer(user.getId(),userOperateId);
    }

    /**
     *    userOperate界面 获得正在进行的考核信息
     * */
    @RequestMapping("/checkIngUser")
    @ResponseBody
    public String checkIngUser(Integer userOperateId){
        if (userOperateId==null){
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // The same lookup as checkIngExaminer, from the examinee screen.
        return trainingOperateService.checkIngUser(user.getId(),userOperateId);
    }

    /**
     * 单个删除考核记录
     */
    @RequestMapping("/deleteUserOperateById")
    @ResponseBody
    public String deleteUserOperateById(Integer userOperateId){
        if (userOperateId==null){
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // Deletion passes the caller's group id, not the user id, together with the record id.
        return trainingOperateService.deleteUserOperateById(user.getGroupId(),userOperateId);
    }
}
