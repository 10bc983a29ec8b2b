/*
 * Serves HTTP endpoints under /training/open that return course details, exam questions, paper
 * status flags and wrong-answer lists as JSON text, and that grade submitted answers. Most
 * endpoints check one parameter, call a remote service, and wrap the result with JsonResult.
 * Grading in theirAllQuestionsOpen picks one of two grading calls, asks whether ungraded questions
 * remain, then calls sendStudyEvent. sendStudyEvent builds a StudyEvent from organization,
 * enterprise and department lookups and publishes it as JSON to a Kafka topic. The course
 * endpoints consult Authenticator's current user only when a course's isShare equals share_2.
 */
package com.teldatro.training.controller.zother;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.UserDepPrivilegeApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.StudyEvent;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingRemoteService;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.service.UserRemoteService;
import com.teldatro.training.util.ImageUtil;
import com.teldatro.training.vo.TheirPapersVo;
import com.teldatro.training.vo.TrainingAddVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingsVo;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

@Controller
@RequestMapping(value = "/training/open")
public class TrainingConfigOpenController {

    private final static Logger log = LoggerFactory.getLogger(TrainingConfigOpenController.class);

    @Autowired
    private TrainingRemoteService trainingRemoteService;

    @Autowired
    private TrainingPaperRemoteService trainingPaperRemoteService;

    @Autowired
    private UserRemoteService userRemoteService;

    @Autowired
    private TrainingService trainingService;

    @Autowired
    private KafkaTemplate<String, String> kafkaTemplate;
    
    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;
    
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    
    @Autowired
    private MessageSource messageSource;
    
    @Value("${teldatro.sso.server.url}")
    private String ssoServerUrl;

    /**
     * Topic name read from configuration; sendStudyEvent publishes every event that has a
     * non-empty shop name to this topic.
     */
    @Value("${kafkaTrainingTopic}")
    private String kafkaTrainingTopic;

    /**
     * isShare value that requires a logged-in user: both course endpoints answer INVALID_TOKEN
     * when a course has this value and Authenticator reports no current user.
     */
    private static final int share_2 = 2;
    
    @Autowired
    private UserDepPrivilegeApi userDepPrivilegeApi;

    /**
     * 根据课程ID获取课程信息
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/getTrainingByIdOpen", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getTrainingByIdOpen(Integer id) {
        // A missing id returns the parameter-error JSON before any lookup is made.
        if (null == id) {
            return JsonResult.paramError();
        }
        // 读取当前登录用户
        Users user = Authenticator.getInstance().getCurrentUser();

        TrainingAddVo trainingVo = this.trainingRemoteService.getTraining(id);
        // Login is demanded only for courses whose isShare equals share_2; with a null or any
        // other isShare, anonymous callers get the course. The rejection is the bare string
        // INVALID_TOKEN, not a JsonResult.
        if (trainingVo != null && trainingVo.getIsShare() != null
                && trainingVo.getIsShare() == share_2
                && user == null) {
            return "INVALID_TOKEN";
        }
        // The stored path is rewritten through ImageUtil.makePicUrl before serialization; a null
        // course skips this and is passed to JsonResult.success as is.
        if (trainingVo != null && !StringUtils.isEmpty(trainingVo.getPath())){
            String path = trainingVo.getPath();
            trainingVo.setPath(ImageUtil.makePicUrl(path));
        }
        return JsonResult.success(trainingVo);
    }

    /**
     * 根据课程ID获取课程信息
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/getTrainingById", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getTrainingById(Integer id) {
        if (null == id) {
            return JsonResult.paramError();
        }
        // 读取当前登录用户
        Users user = Authenticator.getInstance().getCurrentUser();
        // 判断是否登录，true 已登录 false 未登陆
        boolean hasLogin = (user != null);
        TrainingAddVo trainingVo = this.trainingRemoteService.getTraining(id);
        // Unlike getTrainingByIdOpen, a course that is not found yields the parameter-error JSON
        // instead of a success wrapper around null.
        if (trainingVo == null) {
            return JsonResult.paramError();
        }
        if (trainingVo != null && trainingVo.getIsShare() != null
                && trainingVo.getIsShare() == share_2 && hasLogin == false) {
            return "INVALID_TOKEN";
        }
        if (!StringUtils.isEmpty(trainingVo.getPath())){
            String path = trainingVo.getPath();
            trainingVo.setPath(ImageUtil.makePicUrl(path));
        }
        return JsonResult.success(trainingVo);
    }

    /**
     * (移动)根据试卷id获取所有试题信息
     *
     * @param paperId
     * @param type
     * @return
     */
    @RequestMapping(value = "/getMobileQuestionListByPaperIdOpen", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getMobileQuestionListByPaperIdOpen(Integer paperId, Integer type,String loginShowName, String loginDepName, String loginEmployeeNumber) {
        // The type argument is ignored and null is passed for the second and third service
        // arguments; paperId is forwarded without a null check.
        return JsonResult.success(this.trainingPaperRemoteService.getMobileQuestionListByPaperId(paperId, null, null, loginShowName, loginDepName, loginEmployeeNumber));
    }

    /**
     * 记录考试开始时间
     * userPaperId 考试ID
     *
     * @return
     */
    @RequestMapping(value = "/saveStartTimeByPaperId", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String saveStartTimeByPaperId(Integer userPaperId) {
        if (null == userPaperId) {
            return JsonResult.paramError();
        }
        // Records the start time for this user paper; the response carries no data.
        this.trainingPaperRemoteService.saveStartTimeByPaperId(userPaperId);
        return JsonResult.success();
    }

    /**
     * 移动端判卷接口
     *
     * @param jsonStr 试卷信息json
     *
     * @return
     */
    @RequestMapping(value = "/theirAllQuestionsOpen", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String theirAllQuestionsOpen(String jsonStr, Integer type) {
        try {
            //1.解析json
            List<TrainingPaperVo> paper = JSONObject.parseArray(jsonStr, TrainingPaperVo.class);
            //2.校验试卷
            if (CollectionUtils.isEmpty(paper)) {
                return JsonResult.error("json is invalid", "paper is null");
            }
            //3.判卷
            TrainingPaperVo trainingPaperVo = paper.get(0);
            // A non-null, non-zero examId selects theirAllQuestionNew; e.g. examId 0 or null falls
            // back to theirAllQuestion.
            if (trainingPaperVo != null && trainingPaperVo.getExamId() != null && trainingPaperVo.getExamId() != 0) {
                this.trainingPaperRemoteService.theirAllQuestionNew(paper, null);
            }else {
                this.trainingPaperRemoteService.theirAllQuestion(paper, null);
            }
            //4.查询是否还有未判断的题
            TheirPapersVo result = this.trainingPaperRemoteService.theirPapers(paper.get(0), null);
            //5.kafka中发送消息
            try {
                sendStudyEvent(paper.get(0));
            } catch (Exception e) {
                log.error("theirAllQuestionsOpen sendStudyEvent", e);
            }
            //6.返回正常数据
            return JsonResult.success(result);
        } catch (Exception e) {
            log.error("theirAllQuestions", e.getMessage());
            // The message is HTML-escaped because the response is declared as text/html.
            return JsonResult.error("json is invalid", e.getMessage() == null ? null : HtmlUtils.htmlEscape(e.getMessage()));
        }
    }

    /**
     * Fills a StudyEvent for the paper's userId and enterpriseId in this order: current time, shop
     * name, localized event text, company name, then location from the first department; the event
     * is sent only when the shop name is non-empty.
     */
    public void sendStudyEvent(TrainingPaperVo paper) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        StudyEvent studyEvent = new StudyEvent();
        studyEvent.setDate(new Date());
        //查询门店
        Integer userId = paper.getUserId();
        Integer groupId = paper.getEnterpriseId();
        studyEvent.setShop(this.findShopNameByUserId(userId, groupId));
        // The event text comes from the message bundle in the current client's locale.
        String taskStudy = messageSource.getMessage("training.job.course.task.study", null, locale);
        studyEvent.setEvent(taskStudy);
        //查询企业名称
        BaseResult<EnterpriseGroupMo> baseResult = this.enterpriseGroupsApi.getEnterpriseByGroupIdApi(groupId);
        // An error flag or missing data leaves the company name as an empty string rather than
        // null.
        if (baseResult.getIsError() || Objects.isNull(baseResult.getData())) {
            studyEvent.setCompanyName("");
        } else {
            studyEvent.setCompanyName(baseResult.getData().getName());
        }
        //获取用户部门详情信息
        BaseResult<List<DepartmentPojo>> baseResult2 =  userDepPrivilegeApi.getPrivilegeDepBeanByUserIdAndGroupId(userId,groupId,true);
        // Latitude, longitude and address come from the first department returned; they stay unset
        // when the call reports an error or returns no departments.
        if (!baseResult2.getIsError() && !CollectionUtils.isEmpty(baseResult2.getData())) {
            studyEvent.setLatitude(baseResult2.getData().get(0).getLatitude());
            studyEvent.setLongitude(baseResult2.getData().get(0).getLongitude());
            studyEvent.setAddress(baseResult2.getData().get(0).getAddress());
        }
        //门店为空的数据不发送
        if (!StringUtils.isEmpty(studyEvent.getShop())) {
            this.kafkaTemplate.send(this.kafkaTrainingTopic, JSON.toJSONString(studyEvent));
        }
    }
    /**
     * 查询用户组织结构
     *
     * @param userId
     * @param groupId
     * @return
     */
    private String findShopNameByUserId(Integer userId, Integer groupId) {
        // Starts as an empty map so the lookup below yields null instead of failing when the
        // remote result is null or has no data.
        Map<Integer, List<String>> shopMap = new HashMap<Integer, List<String>>();
        //从用户域获取用户组织结构
        UsersAndOrgsMo mo = new UsersAndOrgsMo();
        mo.setGroupId(groupId);
        mo.setUserIdList(Collections.singletonList(userId));
        mo.setShowDepartment(Boolean.TRUE);
        BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
        if (base != null && !ObjectUtils.isEmpty(base.getData())) {
            shopMap = base.getData();
        }
        List<String> pojoList = shopMap.get(userId);
        String shopName = "";
        if (!CollectionUtils.isEmpty(pojoList)) {
            // distinct keeps first-occurrence order, so the chosen name is always the list's first
            // entry; e.g. [A, A, B] gives A.
            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
            shopName = pojoList.get(0);
        }
        return  shopName;
    }

    /**
     * 获取试卷的删除、过期、等级及重复次数信息
     *
     * @param paperId
     * @return
     */
    @RequestMapping(value = "/getUserPaperIsLevelOpen", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getUserPaperIsLevelOpen(Integer paperId) {
        // Stays 0 unless the paper exists and its lookLevel equals 1.
        Integer isLevel = 0;

        TrainingPaper trainingPaper = this.trainingPaperRemoteService.getTrainingPaper(paperId);
        Map<String, Object> map = new HashMap<>();
        // A paper that is not found is reported with isDel 1; the other flags then take their
        // defaults.
        if (!ObjectUtils.isEmpty(trainingPaper)) {
            map.put("isDel", 0);
        } else {
            map.put("isDel", 1);
        }
        if (!ObjectUtils.isEmpty(trainingPaper) && trainingPaper.getLookLevel() != null) {
            if (trainingPaper.getLookLevel().equals(1)) {
                isLevel = 1;
            }
        }
        if (!ObjectUtils.isEmpty(trainingPaper) && trainingPaper.getStartTime() != null && trainingPaper.getEndTime() != null) {
            // Overdue when the current time is before the start or after the end; the boundaries
            // count as in range. E.g. start 10:00, end 12:00, now 12:30 gives 1.
            if (new Date().getTime() < trainingPaper.getStartTime().getTime() || new Date().getTime() > trainingPaper.getEndTime().getTime()) {
                map.put("isOverdue", 1);
            } else {
                map.put("isOverdue", 0);
            }
        } else {
            // A paper that is not found, or one missing either time, is never reported as overdue.
            map.put("isOverdue", 0);
        }
        map.put("isLevel", isLevel);
        if (!ObjectUtils.isEmpty(trainingPaper) && trainingPaper.getRepetitionNum() != null) {
            map.put("repetitionNum", trainingPaper.getRepetitionNum());
        } else {
            // repetitionNum defaults to 1 when the paper is not found or the field is null.
            map.put("repetitionNum", 1);
        }
        return JsonResult.success(map);
    }

    /**
     * 查询错题
     * 移动端使用
     * 查询所有错题
     *
     * @return
     */
    @RequestMapping(value = "/getAllErrorQuestionListsByIdOpen", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getAllErrorQuestionListsByIdOpen(Integer userPaperId, Integer status) {
        if (null == userPaperId) {
            return JsonResult.paramError();
        }
        // status is forwarded unchanged to the service, which decides how it filters the wrong
        // answers.
        return JsonResult.success(this.trainingPaperRemoteService.getErrorQuestionListById(userPaperId, status));
    }

    /**
     * 移动端使用
     * 根据试卷id获取错题
     *
     * @param paperId
     * @param status
     * @param userPaperId
     * @param type
     * @return
     */
    @RequestMapping(value = "/getAllErrorQuestionListByPaperIdOpen", produces = {"text/html;charset=UTF-8"})
    @ResponseBody
    public String getAllErrorQuestionListByPaperIdOpen(Integer paperId, Integer status, Integer userPaperId, Integer type) {
        Integer userId = null;
        // type 1 keeps userPaperId; any other type, including null, clears it so the lookup uses
        // paperId and status alone. userId is passed as null in both cases.
        if (type != null && type == 1){
            userId = null;
        } else {
            userPaperId = null;
        }
        return JsonResult.success(this.trainingPaperRemoteService.getAllErrorQuestionListsById(userId, paperId, status,userPaperId));
    }

    //公开课程
    @RequestMapping("/selectTrainingContentOpen")
    @ResponseBody
    public String selectTrainingContentOpen(@RequestBody TrainingsVo trainingVo) {
        // The request body is bound from JSON into TrainingsVo; no login check is made before the
        // service call.
        TrainingsVo trainings = this.trainingService.selectTrainingContentOpen(trainingVo);
        return JsonResult.success(trainings);
    }

}
