/*
 * Serves the mobile quiz flow: listing papers, loading their questions, submitting answers, the
 * wrong-question book, the daily challenge and the enterprise score ranking. Most handlers read
 * the session user from the Authenticator singleton, pass its ids to TrainingPaperRemoteService,
 * and wrap the result through JsonResult into a JSON string sent as text/html UTF-8. Submission in
 * theirAllQuestions checks the posted array and its user-paper record, grades it, sends a Kafka
 * study event, and builds the score view. It then hands source-specific status callbacks to
 * CommonUtil.handleTask. Several handlers take type == 1 to stop using the logged-in user's
 * identity.
 */
package com.teldatro.training.controller.zother;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.model.GoldModuleEnterpriseDetail;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserDepPrivilegeApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.StudyEvent;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.AppTrainingLearnProjectService;
import com.teldatro.training.service.GoldService;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ImageUtil;
import com.teldatro.training.vo.TheirPapersVo;
import com.teldatro.training.vo.TrainingPaperRankingUserVo;
import com.teldatro.training.vo.TrainingPaperRankingVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 手机端==答题操作和历史卷
 */
@Controller
@RequestMapping("/training/mobileTrainingPaper")
public class MobileTrainingPaperController {

    private static final Logger log = LoggerFactory.getLogger(MobileTrainingPaperController.class);
    @Autowired
    private TrainingPaperRemoteService paperService;
    @Autowired
    private GoldService goldService;
    @Autowired
    private TrainingJobCertificationService jobCertificationService;

    @Resource
    private AppTrainingLearnProjectService appTrainingLearnProjectService;

    @Autowired
    private UserApi userApi;
    @Autowired
    private JPushService jPushService;
    @Autowired
    private TrainingCourseService trainingCourseService;

    @Autowired
    private KafkaTemplate<String, String> kafkaTemplate;

    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    /**
     * Topic name resolved from the kafkaTrainingTopic property; sendStudyEvent publishes to it.
     */
    @Value("${kafkaTrainingTopic}")
    private String kafkaTrainingTopic;

    /**
     * Resolves the localized event label that sendStudyEvent writes into the study event.
     */
    @Autowired
    private MessageSource messageSource;


    @Autowired
    private DepartmentApi departmentApi;

    @Autowired
    private UserDepPrivilegeApi userDepPrivilegeApi;

    @Autowired
    private TrainingPaperService trainingPaperService;

    /* ******************************************* 纠错本接口 ******************************************/
    @RequestMapping(value = "/getErrorPaperByPage", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getErrorPaperByPage(Page<TrainingPaperVo> page) {
        // Only the session user's id scopes the wrong-answer papers; Spring binds the page's
        // paging fields from request parameters.
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(paperService.getErrorPaperByPage(page, user.getId()));
    }

    /* ******************************************* 列表接口 ******************************************/
    @RequestMapping(value = "/getPaperByPage", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getPaperByPage(Page<TrainingPaperVo> page, Integer navId, Integer enterpriseId, Integer status, Integer showOptions) {
        Users user = Authenticator.getInstance().getCurrentUser();

        // The session user's group id fills both group-related arguments; navId, status and
        // showOptions are forwarded unchanged.
        return JsonResult.success(paperService.getPaperByPage(page, user.getId(), user.getGroupId(), user.getGroupId(), navId, status, showOptions));
    }

    /* ******************************************* 推荐列表接口 ******************************************/
    @RequestMapping(value = "/getRecommendPaperByPage", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getRecommendPaperByPage() {
        Users user = Authenticator.getInstance().getCurrentUser();
        return JsonResult.success(paperService.getRecommendPaperByPage(user.getId(), user.getGroupId()));
    }

    /* ******************************************* 根据试卷获取试题接口 ******************************************/
    @RequestMapping(value = "/getQuestionListByPaperId", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getQuestionListByPaperId(Integer paperId) {
        // A missing paperId returns JsonResult.paramError without calling the service; the same
        // guard appears in the other id-based lookups below.
        if (paperId == null) {
            return JsonResult.paramError();
        } else {
            return JsonResult.success(paperService.getQuestionListByPaperId(paperId));
        }
    }

    /* ******************************************* 根据试卷获取试题接口(按题目type分组) ******************************************/
    @RequestMapping(value = "/getQuestionListByPaperIdByType", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getQuestionListByPaperIdByType(Integer paperId) {
        if (paperId == null) {
            return JsonResult.paramError();
        } else {
            return JsonResult.success(paperService.getQuestionListByPaperIdByType(paperId));
        }
    }

    /* ******************************************* 根据试卷获取试题接口(添加选择题选项顺序) ******************************************/
    @RequestMapping(value = "/getMobileQuestionListByPaperId", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getMobileQuestionListByPaperId(Integer paperId, Integer type, String loginShowName, String loginDepName, String loginEmployeeNumber) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // With type 1 the service receives the ids of a fresh Users object instead of the session
        // user's; the login name, department and employee number strings are forwarded exactly as
        // the request sent them.
        if(type != null && type == 1) {
            user = new Users();//type为1时不关联当前登录用户
        }
        return JsonResult.success(paperService.getMobileQuestionListByPaperId(paperId, user.getGroupId(), user.getId(),loginShowName,loginDepName,loginEmployeeNumber));
    }

    @RequestMapping(value = "/getMobileQuestionListIsPass", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getMobileQuestionListIsPass(Integer paperId, Integer type) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Same type 1 switch as getMobileQuestionListByPaperId, so the pass check is not tied to
        // the session user's ids.
        if(type != null && type == 1) {
            user = new Users();//type为1时不关联当前登录用户
        }
        return JsonResult.success(paperService.getMobileQuestionListIsPass(paperId, user.getGroupId(), user.getId()));
    }
    
    /* ******************************************* 根据企业id获取每日一题 ******************************************/
    @RequestMapping(value = "/getDailyChallenge", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getDailyChallenge() {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Only the enterprise (group) id is passed, so every user of the same group gets the same
        // daily question.
        return JsonResult.success(paperService.getDailyChallenge(user.getGroupId()));
    }

    /* ******************************************* 查看错题接口 ******************************************/
    @RequestMapping(value = "/getErrorQuestionListById", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getErrorQuestionListById(Integer userPaperId, Integer status) {
        if (userPaperId == null) {
            return JsonResult.paramError();
        } else {
            // Both this endpoint and getAllErrorQuestionListsById call the same service method
            // with the same arguments, so only the status value decides which questions come back.
            return JsonResult.success(paperService.getErrorQuestionListById(userPaperId, status));
        }
    }

    /* ******************************************* 查看所有题接口 ******************************************/
    @RequestMapping(value = "/getAllErrorQuestionListsById", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getAllErrorQuestionListsById(Integer userPaperId, Integer status) {
        if (userPaperId == null) {
            return JsonResult.paramError();
        } else {
            return JsonResult.success(paperService.getErrorQuestionListById(userPaperId, status));
        }
    }

    /* ******************************************* 查看错题接口 ******************************************/
    @RequestMapping(value = "/getErrorQuestionByPage", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getErrorQuestionByPage(Page<TrainingQuestionVo> page) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Pages wrong questions across all of the session user's papers, not one user paper.
        return JsonResult.success(paperService.getErrorQuestionByPage(page, user.getId()));
    }

    @RequestMapping(value = "/theirPapers", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String theirPapers(String jsonStr, Integer type) {
        // fastjson maps the request's JSON text onto TrainingPaperVo; the id used for scoring is
        // taken separately from the session or from the type switch below.
        TrainingPaperVo paper = JSONObject.parseObject(jsonStr, TrainingPaperVo.class);
        Users users = Authenticator.getInstance().getCurrentUser();
        // With type 1 the blank Users object supplies the id for scoring and the name and picture
        // shown, so the result is not attributed to the logged-in account.
        if (type != null && type == 1) {
            users = new Users();

        }
        TheirPapersVo result = paperService.theirPapers(paper, users.getId());
        //设置自己的头像以及用户名
        result.setUserName(users.getShowName());

        // The avatar is looked up through ImageUtil by user id rather than taken from the service
        // result.
        result.setMyImageUrl(ImageUtil.getUserPicByUserId(users.getId()));
        return JsonResult.success(result);

    }

    @RequestMapping(value = "/getUserPaperDetail", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getUserPaperDetail(Integer paperId) {
        Users users = Authenticator.getInstance().getCurrentUser();

        // Detail is scoped to the session user's id for the given paper.
        TheirPapersVo result = paperService.getUserPaperDetail(paperId, users.getId());
        //设置自己的头像以及用户名
        result.setUserName(users.getShowName());

        result.setMyImageUrl(ImageUtil.getUserPicByUserId(users.getId()));
        return JsonResult.success(result);

    }

    @RequestMapping(value = "/theirDailyChallenge", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String theirDailyChallenge(String jsonStr) {
        TrainingPaperVo paper = JSONObject.parseObject(jsonStr, TrainingPaperVo.class);
        // No user id is involved; the parsed paper is passed to the service unchanged.
        return JsonResult.success(paperService.theirDailyChallenge(paper));
    }

    @RequestMapping(value = "/theirQuestion", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String theirQuestion(String jsonStr, Integer type) {
        TrainingPaperVo paper = JSONObject.parseObject(jsonStr, TrainingPaperVo.class);
        // Spring's StringUtils.isEmpty(Object) is true for null or an empty string, so a paper
        // without an id or question list is rejected before the service is called.
        if (paper.getId() == null || StringUtils.isEmpty(paper.getQuestionList())) {
            return JsonResult.paramError();
        }
        Integer userId = Authenticator.getInstance().getCurrentUser().getId();
        if(type != null && type == 1) {
            userId = null;//type为1时不关联当前登录用户
        }
        // Whatever the service produces is not returned; the client only receives a plain success.
        paperService.theirQuestion(paper,userId);
        return JsonResult.success();
    }

    /* ******************************************* 答题操作接口 ******************************************/
    @RequestMapping(value = "/theirAllQuestions", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String theirAllQuestions(String jsonStr) {

        // An empty body is rejected before parsing; the error carries the same text as both
        // message and detail.
        if (StringUtils.isEmpty(jsonStr)) {
            log.error("提交 ：json is null-", "json = " + jsonStr);
            return JsonResult.error("json is null", "json is null");
        }
        // The body is a JSON array; the first element supplies userPaperId, examId and the event
        // data, while the whole list goes to grading.
        List<TrainingPaperVo> paper = JSONObject.parseArray(jsonStr, TrainingPaperVo.class);
        if (CollectionUtils.isEmpty(paper)) {
            log.error("提交 ：paper is null-", "json = " + jsonStr);
            return JsonResult.error("查无考试", "paper is null");
        }
        TheirPapersVo result = new TheirPapersVo();
        TrainingPaperVo trainingPaperVo = paper.get(0);
        Integer userPaperId = trainingPaperVo.getUserPaperId();
        // On an Integer, StringUtils.isEmpty only catches null, so any non-null id, including 0,
        // continues.
        if (StringUtils.isEmpty(userPaperId)) {
            log.error("提交 ：userPaperId is null-" + trainingPaperVo.getId(), "json = " + jsonStr);
            return JsonResult.error("考试被修改", "userPaperId is null");
        }
        // The stored record, not the session, decides whose answers these are from here on.
        TrainingUserPaper userPaper = paperService.getUserPaper(userPaperId);
        if (ObjectUtils.isEmpty(userPaper)) {
            log.error("提交 记录为空 ：userPaper is null-" + userPaperId, "json = " + jsonStr);
            return JsonResult.error("考试被修改，退出重考", "userPaper is null");
        }
        // When the record has no user id, the user lookup, gold rules, push cleanup and
        // training-plan callback are skipped, and the name comes from the record's loginShowName.
        Integer userId = userPaper.getUserId();
        try {
            UsersPojo usersPojo = new UsersPojo();
            if (!StringUtils.isEmpty(userId)) {
                // The user service's data replaces the empty default only for a known user; it
                // supplies the name, group and thumbnail used below.
                usersPojo = userApi.getUserById(userId).getData();
            }
            // A non-zero examId selects theirAllQuestionNew, while a null or 0 examId uses
            // theirAllQuestion; either return value replaces userPaper, which the follow-up task
            // reads.
            if (trainingPaperVo != null && trainingPaperVo.getExamId() != null && trainingPaperVo.getExamId() != 0) {
                userPaper = paperService.theirAllQuestionNew(paper, userId);
            } else {
                userPaper = paperService.theirAllQuestion(paper, userId);
            }

            //kafka impl
            try {
                // Event failures are logged and swallowed so a graded submission still returns its
                // result.
                sendStudyEvent(paper.get(0));
            } catch (Exception e) {
                log.error("theirAllQuestions sendStudyEvent： userPaperId=" + userPaperId, e);
            }

            // The score view is rebuilt from the first paper and the record's user id, replacing
            // the empty result created above.
            result = paperService.theirPapers(paper.get(0), userId);
            if (!StringUtils.isEmpty(userId)) {
                result.setUserName(usersPojo.getShowName());
                // Any gold rule configured for the user's group under this module key sets
                // ruleScore to -1 in the response.
                List<GoldModuleEnterpriseDetail> goldModuleEnterpriseDetail = goldService.getGoldModuleEnterpriseDetailByEnterpriseId(usersPojo.getGroupId(), "TRSINING_PAPER");
                if (!CollectionUtils.isEmpty(goldModuleEnterpriseDetail)) {
                    result.setRuleScore(-1);
                }
                // Here the avatar is the user service's thumbnail URL, unlike theirPapers, which
                // uses ImageUtil.
                result.setMyImageUrl(usersPojo.getThumbUrl());
            }else {
                result.setUserName(userPaper.getLoginShowName());
            }
        } catch (Exception e) {
            // Any exception during lookup, grading or result building returns an error with the
            // exception message, and the follow-up task is not scheduled.
            log.error("theirAllQuestions提交： userPaperId=" + userPaperId, e);
            return JsonResult.error("参数不全",e.getMessage());
        }

        // userPaper is reassigned above, so this effectively final copy is what the anonymous
        // Runnable may capture.
        TrainingUserPaper finalUserPaper = userPaper;
        // The Runnable handed to CommonUtil.handleTask applies follow-up updates chosen by the
        // record's sourceType: 1 marks study status, 3 updates a project exam task, 4 updates job
        // certification, 5 ends a training-plan task (only with a user id); other values run no
        // callback.
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                // userPaperId was already checked for null before this point, so this test always
                // passes here.
                if (Objects.nonNull(userPaperId)) {
                    // A null sourceType skips all source callbacks, but push cleanup and reviewer
                    // saving below still run.
                    if (!StringUtils.isEmpty(finalUserPaper.getSourceType())) {
                        if (finalUserPaper.getSourceType() == 1) {//需要更新状态为已学习
                            paperService.updateStudyStatus(userPaperId);
                        } else if (finalUserPaper.getSourceType() == 3) {//项目学习状态回调
                            // Callbacks for types 3, 4 and 5 are each wrapped so their failure is
                            // only logged and does not stop push cleanup or reviewer saving.
                            try {
                                appTrainingLearnProjectService.updateExamTaskStatus(finalUserPaper.getId());
                            }catch (Exception e){
                                log.error("提交试卷项目学习src逻辑", e);
                            }
                        } else if(finalUserPaper.getSourceType() == 4){
                            try{
                                jobCertificationService.updatePaperStatus(finalUserPaper.getId());//岗位学习考试逻辑
                            }catch (Exception e){
                                log.error("岗位学习新加逻辑", e);
                            }
                        }else if(finalUserPaper.getSourceType() == 5){//培训计划
                            if(!StringUtils.isEmpty(userId)) {
                                try {
                                    trainingCourseService.saveCourseTaskEnd(userPaperId, 2, userId,null,null);//培训计划考试结束
                                }catch (Exception e){
                                    log.error("培训计划考试结束", e);
                                }
                            }
                        }
                    }
                    // Pending paper push messages are removed only for a known user id.
                    if (!StringUtils.isEmpty(userId)) {
                        try {
                            jPushService.deleteMessages(finalUserPaper.getTrainingPaperId(), "TYPE_PAPER_SYSTEM", userId, null, 1);//删除推送信息
                        }catch (Exception e){
                            log.error("删除推送信息", e);
                        }
                    }
                    // Only isReview equal to 1 saves the reviewer; this call is outside any try
                    // block, unlike the callbacks above.
                    if (!StringUtils.isEmpty(finalUserPaper.getIsReview()) && finalUserPaper.getIsReview() == 1){
                        //修改评卷人
                        trainingPaperService.savePaperReviewer(finalUserPaper);
                    }
                }
            }

        });
        // Returns the result built before the follow-up task; none of the task's updates are
        // reflected in it.
        return JsonResult.success(result);
    }

    /* ******************************************* 完成学习向kafka服务发送数据 ******************************************/
    public void sendStudyEvent(TrainingPaperVo paper){
        //以下为kafka操作
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        StudyEvent event = new StudyEvent();
        event.setDate(new Date());
        // User and enterprise ids come from the submitted paper object, not from the stored
        // user-paper record.
        Integer userId =paper.getUserId();
        Integer groupId = paper.getEnterpriseId();
        //查询登录人所属门店名
        String shopName = findShopNameByUserId(userId, groupId);

        event.setShop(shopName);
        // Localized text for the message key becomes the event name.
        String taskStudy =messageSource.getMessage("training.job.course.task.study",null,locale);
        event.setEvent(taskStudy);
        //查询完训企业名
        BaseResult<EnterpriseGroupMo> baseResult1 = enterpriseGroupsApi.getEnterpriseByGroupIdApi(groupId);
        // An API error or missing data leaves the company name as an empty string rather than
        // null.
        if (!baseResult1.getIsError() && Objects.nonNull(baseResult1.getData())) {
            event.setCompanyName(baseResult1.getData().getName());
        } else {
            event.setCompanyName("");
        }

        //查询经纬度、地址
        BaseResult<List<DepartmentPojo>> baseResult2= userDepPrivilegeApi.getPrivilegeDepBeanByUserIdAndGroupId(userId,groupId,true);
        if (!baseResult2.getIsError() && !CollectionUtils.isEmpty(baseResult2.getData())) {
           event.setLatitude(baseResult2.getData().get(0).getLatitude());
           event.setLongitude(baseResult2.getData().get(0).getLongitude());
           event.setAddress(baseResult2.getData().get(0).getAddress());

        }
        // A user with no resolved shop name produces no Kafka message at all; otherwise the event
        // is serialized with fastjson.
        if(!StringUtils.isEmpty(event.getShop())) {
            //仅门店名非空时上传kafka数据
            kafkaTemplate.send(kafkaTrainingTopic, JSON.toJSONString(event));
        }
    }

    /**
     * Asks the organization service for the user's organization levels within the group and
     * returns the first name listed for that user, or an empty string when none is found.
     */
    private String findShopNameByUserId(Integer userId, Integer groupId) {
        // 查询登录人所在门店
        Map<Integer, List<String>> shopMap = new HashMap<>();
        UsersAndOrgsMo mo = new UsersAndOrgsMo();
        mo.setGroupId(groupId);
        mo.setUserIdList(Collections.singletonList(userId));
        mo.setShowDepartment(true);
        BaseResult<Map<Integer, List<String>>> base =
                userOrganizeApi.getUserOrganizeLevelByUserIds(mo);

        // A null response or empty data keeps the empty map, so the method returns "".
        if (base != null && !ObjectUtils.isEmpty(base.getData())) {
            shopMap = base.getData();
        }
        List<String> pojoList = shopMap.get(userId);
        String shopName = "";
        if (!CollectionUtils.isEmpty(pojoList)) {
            // distinct keeps first-occurrence order, so deduplication never changes which name is
            // first; ["A","B","A"] becomes ["A","B"] and "A" is returned.
            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
            shopName = pojoList.get(0);
        }
        return shopName;
    }

    /* ******************************************* 获取当前企业积分排行榜和自己当前排名 ******************************************/
    @RequestMapping(value = "/getRankingList", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getRankingList() {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Ranking is computed for the session user's group, with the user id used to place the
        // caller's own rank.
        TrainingPaperRankingVo vo = paperService.getRankingList(user.getGroupId(), user.getId());
        vo.setUserName(user.getShowName());

        if (!CollectionUtils.isEmpty(vo.getUserList())) {
            for (TrainingPaperRankingUserVo userVo : vo.getUserList()) {
                // Each listed user's picture is replaced only when ImageUtil returns a non-empty
                // URL; otherwise the value from the service is kept.
                String imageUrl = ImageUtil.getUserPicByUserId(userVo.getUserId());
                if (!StringUtils.isEmpty(imageUrl)) {
                    userVo.setImageUrl(imageUrl);
                }
            }
        }

        ImageUtil.getUserPicByUserId(user.getId());
        // The caller's own avatar is resolved separately from the listed users.
        vo.setMyImageUrl(ImageUtil.getUserPicByUserId(user.getId()));
        return JsonResult.success(vo);
    }

    /* ******************************************* 培训任务应试卷走 ******************************************/
    /**
     * 根据培训任务id获取关联的试卷
     */
    @RequestMapping(value = "/getPaperByTrainingIdByPage", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getPaperByTrainingIdByPage(Page<TrainingPaperVo> page, Integer trainingId, Integer enterpriseId, Integer showOptions) {
        // A missing training task id returns paramError before the session user is read.
        if (trainingId == null) {
            return JsonResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();

        // Unlike getPaperByPage, the enterpriseId request parameter is forwarded here alongside
        // the user's group id.
        return JsonResult.success(paperService.getPaperByTrainingIdByPage(page, user.getId(), trainingId, user.getGroupId(), enterpriseId, showOptions));
    }
}
