/*
 * Serves the HTTP endpoints under /training/paperConfig for exam papers: configuring, generating,
 * changing the state of and deleting papers, the candidate flow (listing exams, fetching
 * questions, saving partial and final answers, viewing results), and analysis views and exports.
 * Most handlers read the current user from Authenticator, often replace the enterprise id with the
 * user's group id, delegate to TrainingPaperRemoteService or TrainingPaperService, and return a
 * JSON string built by JsonResult. Submitting final answers hands a follow-up task to
 * CommonUtil.handleTask. That task updates the source module by source type, links reviewers,
 * clears push messages, awards gold and publishes a study event to Kafka. The only state is the
 * injected beans and two configured strings.
 */
package com.teldatro.training.controller.zother;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.teldatro.api.GoldApi;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.UserDepPrivilegeApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.StudyEvent;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.AppTrainingLearnProjectService;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.util.AliyunPropUtil;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.OssHelper;
import com.teldatro.training.util.StorageModule;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.PaperAnalyseSearchVo;
import com.teldatro.training.vo.PaperUserDetailSearchVo;
import com.teldatro.training.vo.TagVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;
import com.teldatro.training.vo.TrainingsVo;
import com.teldatro.training.vo.UserExamSearchVo;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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

/**
 * Every handler returns a String body, either from JsonResult or a literal. The produces attribute
 * sets its content type: text/html for many older endpoints, application/json for the candidate
 * exam flow, and none on some.
 */
@Controller
@RequestMapping("/training/paperConfig")
public class TrainingPaperConfigController {

    private final static Logger log = LoggerFactory.getLogger(TrainingPaperConfigController.class);

    /**
     * The configuration handlers use this field, while the post-submission task calls
     * paperRemoteService, which has the same declared type.
     */
    @Autowired
    private TrainingPaperRemoteService paperService;

    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private TrainingPaperService trainingPaperService;

    @Autowired
    private TrainingCourseService trainingCourseService;

    @Autowired
    private TrainingService trainingService;

    @Autowired
    private TrainingJobCertificationService jobCertificationService;

    @Resource
    private AppTrainingLearnProjectService appTrainingLearnProjectService;

    @Autowired
    private JPushService jPushService;

    @Autowired
    private GoldApi goldApi;

    @Autowired
    private TrainingPaperRemoteService paperRemoteService;

    /**
     * Base of the content encoded in QR codes; getQrCode appends the enterpriseId and paperId
     * query parameters to it.
     */
    @Value("${training.webview.url}")
    private String trainingPaperUrl;

    /**
     * Topic that sendStudyEvent publishes the JSON study event to.
     */
    @Value("${kafkaTrainingTopic}")
    private String kafkaTrainingTopic;

    @Autowired
    private KafkaTemplate<String, String> kafkaTemplate;

    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;


    @Autowired
    private UserOrganizeApi userOrganizeApi;


    /**
     * Resolves the localized event text in sendStudyEvent, using the locale captured when answers
     * were submitted.
     */
    @Autowired
    private MessageSource messageSource;

    @Autowired
    private UserDepPrivilegeApi userDepPrivilegeApi;

    //添加试卷查看次数
    @RequestMapping(value = "/addPaperScreenNum",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String addPaperScreenNum(Integer userPaperId){
        // A null id is rejected before the service is called; otherwise the service's response
        // string is returned unchanged.
        if(userPaperId==null){
            return JsonResult.paramError();
        }
        return paperService.addPaperScreenNum(userPaperId);
    }

    @RequestMapping(value = "/getPaperDetailByPage",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getPaperDetailByPage(Page<TrainingPaperVo> page,String paperName,Integer navId, Integer enterpriseId, Integer isTraining, Integer isExam){
        Users user = Authenticator.getInstance().getCurrentUser();
        // Non-root users are forced to their own group, so the enterpriseId parameter only takes
        // effect for root users. For example, a non-root user of group 7 who asks for
        // enterpriseId=9 still gets group 7.
        if(!commonRemoteService.isRoot(user.getId())){
            enterpriseId = user.getGroupId();
        }
        return JsonResult.success(paperService.getPaperDetailByPage(page,user.getId(),enterpriseId,paperName,navId, isTraining, isExam));
    }

    @RequestMapping(value = "/deleteTrainingPaperByPaperId",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteTrainingPaperByPaperId(Integer paperId){
        if (paperId==null){
            return JsonResult.paramError();
        }
        if (paperId!=null){
            // Success is returned without inspecting any result of the delete; only an exception
            // from the service changes the outcome.
            paperService.deleteTrainingPaper(paperId);
        }
        return JsonResult.success();
    }

    @RequestMapping("/saveTrainingPaper")
    @ResponseBody
    public String saveTrainingPaper(@RequestBody TrainingPapersVo paper){
        Users user = Authenticator.getInstance().getCurrentUser();
        // The user's group fills the enterprise only when the body has none; a body-supplied
        // enterprise id is kept whatever the user's role.
        if(paper.getEnterpriseId() == null && user.getGroupId()!=null){
            paper.setEnterpriseId(user.getGroupId());
        }
        // The title always mirrors paperName. trainingNavId is overwritten only when navId is
        // present, so an existing value survives an absent navId.
        paper.setTitle(paper.getPaperName());
        if(paper.getNavId()!=null){
            paper.setTrainingNavId(paper.getNavId());
        }
        // A missing showOptions defaults to 1.
        if(paper.getShowOptions()==null){
            paper.setShowOptions(1);
        }
        //前端固定随机业务 值
        if(Objects.nonNull(paper.getPaperType()) && paper.getPaperType()==2){
            paper.setPaperRandoms(JSONArray.parseArray(paper.getTrainingPaperRandoms(),TrainingPaperRandom.class));
        }
        // lookLevel becomes 1 when any visibility criterion (who-can-see ids, roles, organizes,
        // tags) is non-empty, and is cleared to null only when all four are empty.
        if(StringUtils.isEmpty(paper.getWhoCanSeeIds()) && StringUtils.isEmpty(paper.getRoles()) && StringUtils.isEmpty(paper.getOrganizes()) && StringUtils.isEmpty(paper.getTags())){
            paper.setLookLevel(null);
        }else {
            paper.setLookLevel(1);
        }
        // Role ids arrive comma-separated; "3,5" becomes two Role objects with ids 3 and 5. Any
        // non-numeric or empty segment, as in "3,a" or "3,,5", makes Integer.parseInt throw
        // NumberFormatException.
        if(!StringUtils.isEmpty(paper.getRoles())){
            List<Role> roleList = new ArrayList<>();
            String[] roleStrs = paper.getRoles().split(",");
            for(int i=0;i<roleStrs.length;i++){
                Role role = new Role();
                role.setId(Integer.parseInt(roleStrs[i]));
                roleList.add(role);
            }
            paper.setRoleList(roleList);
        }

        // Tags follow the same comma-separated integer parsing as roles, with the same
        // NumberFormatException on a bad segment.
        if(!StringUtils.isEmpty(paper.getTags())){
            List<TagVo> tagList = new ArrayList<>();
            String[] tagStrs = paper.getTags().split(",");
            for(int i=0;i<tagStrs.length;i++){
                TagVo tag = new TagVo();
                tag.setId(Integer.parseInt(tagStrs[i]));
                tagList.add(tag);
            }
            paper.setTagList(tagList);
        }
        // Organize ids are kept as strings without parsing, so no numeric check applies here.
        if(!StringUtils.isEmpty(paper.getOrganizes())){
            List<OrgVo> organizeList = new ArrayList<>();
            String[] organizeStrs = paper.getOrganizes().split(",");
            for(int i=0;i<organizeStrs.length;i++){
                OrgVo org = new OrgVo();
                org.setId(organizeStrs[i]);
                organizeList.add(org);
            }
            paper.setOrganizeList(organizeList);
        }
        // The paper is saved first because the examiner and paper-user saves both need the id it
        // returns. The raw comma-separated strings are passed alongside the lists parsed above.
        Integer paperId = paperService.saveTrainingPaper(paper.getEnterpriseId(),paper,paper.getWhoCanSeeIds(),user.getId(),paper.getRoles(),paper.getTags(),paper.getOrganizes(),paper.getQuestionClasses(),paper.getIsAllAnswer(),paper.getIsAutoRead(),paper.getIsGapAutoRead());
        paperService.saveTrainingExaminer(paperId,paper.getEnterpriseId(),paper.getUserIds());
        paperService.saveTrainingPaperUser(paper.getEnterpriseId(),paperId,paper.getWhoCanSeeIds(),user.getId(),paper.getRoles(),paper.getTags(),paper.getOrganizes());
        return JsonResult.success(paperId);
    }

    //随机生成试卷
    @RequestMapping(value = "/randomPaper",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String randomPaper(@RequestBody TrainingPaperVo paper){
        // paperId is required. The enterprise falls back to the user's group only when the body
        // lacks one, and the service's response string is returned directly.
        if(paper.getPaperId()==null){
            return JsonResult.paramError();
        }
        if(paper.getEnterpriseId()==null){
            Users user = Authenticator.getInstance().getCurrentUser();
            paper.setEnterpriseId(user.getGroupId());
        }
        return paperService.randomPaper(paper,paper.getQuestionClass());
    }

    @RequestMapping(value = "/getUserPaperById",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getUserPaperById(Integer paperId){
        Users user = Authenticator.getInstance().getCurrentUser();
        // Only a flag reaches the client: status 0 when the service finds a record for this paper
        // and user, 1 when it returns null.
        TrainingPaperVo trainingPaperVo = paperService.getUserPaperById(paperId,user.getId());
        Integer status =0;
        if(trainingPaperVo == null){
            status = 1;
        }
        return JsonResult.success(status);
    }


    @RequestMapping(value = "/getQrCode",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getQrCode(String url,Integer enterpriseId,Integer paperId){
        Users user = Authenticator.getInstance().getCurrentUser();
        // Whenever the user has a group it overrides the requested enterpriseId; the request value
        // is used only for users without a group.
        if (user.getGroupId()!=null){
            enterpriseId=user.getGroupId();
        }
        // ossUrl stays empty when paperId is null or any step below throws. The response is still
        // a success, holding the fixed prefix alone.
        String ossUrl = "";
        if (paperId!=null){
            try {
                // For example, with enterpriseId 7 and paperId 12, the encoded text is
                // trainingPaperUrl followed by "?enterpriseId=7&paperId=12".
                String content = trainingPaperUrl + "?enterpriseId="+enterpriseId+"&paperId="+paperId;
                File tempFile = null;
                //生成临时二维码
                tempFile = File.createTempFile("tempFile",".png");
                int width = 300;
                int height = 300;
                //二维码的图片格式
                String format = "png";
                Map<EncodeHintType,Object> hints = new HashMap<EncodeHintType, Object>();
                //内容所使用字符集编码
                hints.put(EncodeHintType.CHARACTER_SET,"UTF-8");
                //设置纠错级别
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                //设置二维码边界空白大小
                hints.put(EncodeHintType.MARGIN, 1);
                // ZXing encodes a 300x300 QR code, using UTF-8 for the content, error-correction
                // level M and a one-module quiet zone from the hints above.
                BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height,hints);
                Path path = FileSystems.getDefault().getPath(tempFile.getAbsolutePath());
                MatrixToImageWriter.writeToPath(bitMatrix,format,path);
                //上传阿里OOS
                AliyunPropUtil.readStringValue("oss.accessUrl");
                // The value returned by the upload is appended to the fixed prefix to form the URL
                // sent back.
                ossUrl = OssHelper.uploadFile(tempFile, StorageModule.TRAINING);
                tempFile.delete();
            }catch (Exception e){
                log.error("",e);
                e.printStackTrace();
            }
        }
        return JsonResult.success("http://training-bucket.oss.example/"+ossUrl);
    }

    @RequestMapping(value = "/getUserPaperIsLevel",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getUserPaperIsLevel(Integer paperId){
        Users user = Authenticator.getInstance().getCurrentUser();
        // isLevel is passed through from the service without interpretation.
        Integer isLevel=paperService.getUserPaperByIsLevel(paperId,user.getId(),user.getGroupId());
        TrainingPaper trainingPaper=paperService.getTrainingPaper(paperId);
        Map<String,Object> map=new HashMap<>();
        // isDel is 1 when getTrainingPaper finds nothing for the id, 0 otherwise.
        if (trainingPaper!=null){
            map.put("isDel",0);
        }else {
            map.put("isDel",1);
        }
        //是否过期
        if (trainingPaper!=null){
            if (trainingPaper.getStartTime()!=null&&trainingPaper.getEndTime()!=null){
                //当前时间
                if (new Date().getTime()<trainingPaper.getStartTime().getTime()||new Date().getTime()>trainingPaper.getEndTime().getTime()){
                    map.put("isOverdue",1);
                }else {
                    map.put("isOverdue",0);
                }
            }else {
                map.put("isOverdue",0);
            }
        }else {
            map.put("isOverdue",0);
        }
        map.put("isLevel",isLevel);
        // repetitionNum defaults to 1 when the paper is missing or has no value.
        if (trainingPaper!=null&&trainingPaper.getRepetitionNum()!=null){
            map.put("repetitionNum",trainingPaper.getRepetitionNum());
        }else {
            map.put("repetitionNum",1);
        }
        return JsonResult.success(map);
    }



    /**
     *接口名：【培训考试-试卷管理】 获取试卷列表
     *接口地址：  /training/paperConfig/selectPapers
     *@param  page 分页信息
     *@param name 试卷名称过滤
     *@param paperState 试卷状态
     *@param  projectShow 试卷
     *@param  isTraining 是否是培训
     *@param  isPaperState 是否判断paperState
     */
    @RequestMapping(value = "/selectPapers", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectPapers(Page<TrainingPapersVo> page, String name, String paperState, Integer typeId, Integer projectShow, Integer isTraining, Integer isPaperState,Integer enterpriseId){
        Users user = Authenticator.getInstance().getCurrentUser();
        // Returns the bare text INVALID_TOKEN rather than a JsonResult envelope when no user or
        // user id is present.
        if(null == user || null == user.getId()){
            return "INVALID_TOKEN";
        }
        //传入企业id时按该企业查询
        if(enterpriseId!=null && commonRemoteService.isRoot(user.getId())){
            user.setGroupId(enterpriseId);
        }
        return JsonResult.success(trainingPaperService.getPapers(page, name, paperState,user, typeId, projectShow, isTraining, isPaperState));
    }

    /**
     * 接口名：根据试卷获取项目  /training/paperConfig/selectProjectByPaper
     * @param paperId 试卷ID
     */
    @RequestMapping(value = "/selectProjectByPaper", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectProjectByPaper(Integer paperId){
        // Service exceptions become JsonResult.error. Only the exception's string form is logged,
        // without a stack trace.
        try {
            List<TrainingsVo> list = trainingPaperService.selectProjectByPaper(paperId);
            return JsonResult.success(list);
        }catch (Exception e){
            log.error("selectProjectByPaper: " + e);
            return JsonResult.error();
        }
    }


    /**
     * 功能描述 验证有无权限删除试卷
     * reqUrl : /training/paperConfig/validDeletePaper
     * @param paperId
     */
    @RequestMapping(value = "/validDeletePaper", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String validDeletePaper(Integer paperId){
        if (null == paperId){
            return JsonResult.paramError();
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        // The permission check is scoped to the user's group, and the service builds the whole
        // response string.
        return trainingPaperService.validDeletePaper(user.getGroupId(),paperId);
    }

    /**
     * 功能描述  删除试卷  /training/paperConfig/deletePaper
     * @param paperId
     */
    @RequestMapping(value = "/deletePaper", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deletePaper(HttpServletRequest req,Integer paperId){
        Users user = Authenticator.getInstance().getCurrentUser();
        // An audit record is assembled from the user, request IP and token-derived platform. The
        // service receives it together with the id, so deletion and logging are handled in one
        // call.
        LogPojo pojo =new LogPojo();
        pojo.setUserId(user.getId());
        pojo.setOperation("exam_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        pojo.setI18nKey("operation.exam_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));
        return trainingPaperService.deletePaper(paperId,pojo);
    }

    /**
     * 功能描述 更新试卷状态
     * /training/paperConfig/updatePaperState
     * @param paperId
     */
    @RequestMapping(value = "/updatePaperState",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String updatePaperState(Integer paperId,Integer paperState){
        Users user = Authenticator.getInstance().getCurrentUser();
        // The service's outcome is not inspected; success is returned unless it throws.
        trainingPaperService.updatePaperState(paperId,paperState,user);
        return JsonResult.success();
    }

    /**
     * 功能描述 查看试卷内容
     * 接口： 【培训考试-试卷管理->列表页】 查看试卷内容
     * /training/paperConfig/showPaperDetail
     * @param paperId
     */
    @RequestMapping(value = "/showPaperDetail",produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String showPaperDetail(Integer paperId){
        return JsonResult.success(trainingPaperService.showPaperDetail(paperId));
    }

    /**
     * 功能描述 获取考试列表
     * 接口： /training/paperConfig/selectPapersVoList
     */
    @RequestMapping(value = "/selectPapersVoList", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectPapersVoList(@RequestBody TrainingPapersVo papersVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // As in selectPapers, a missing user gets the literal INVALID_TOKEN. A user without a
        // group gets an empty list instead of an error.
        if(null == user || null == user.getId()){
            return "INVALID_TOKEN";
        }
        if (Objects.isNull(user.getGroupId())){
            return JsonResult.success(Lists.newArrayList());
        }
        List<TrainingPapersVo> list = trainingPaperService.selectPapersVoList(papersVo,user);
        return JsonResult.success(list);
    }

    /**
     * 功能描述 根据试卷id获取考试内容
     * 接口： /training/paperConfig/selectPapersVo
     */
    @RequestMapping(value = "/selectPapersVo", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectPapersVo(@RequestBody TrainingPapersVo papersVo) {
        // The request body is passed through unchanged, with no user check.
        TrainingPapersVo vo = trainingPaperService.selectPapersVo(papersVo);
        return JsonResult.success(vo);
    }

    /**
     * 功能描述 开始考试 获取试题信息
     * 接口： /training/paperConfig/selectPaperQuestions
     */
    @RequestMapping(value = "/selectPaperQuestions", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectPaperQuestions(@RequestBody TrainingUserPaperVo userPaperVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Spring's StringUtils.isEmpty on an Integer is true only for null. So the body,
        // sourceType and sourceProjectId must be present, and a sourceProjectId of 0 is also
        // rejected.
        if(ObjectUtils.isEmpty(userPaperVo) || StringUtils.isEmpty(userPaperVo.getSourceType()) || StringUtils.isEmpty(userPaperVo.getSourceProjectId())
            || userPaperVo.getSourceProjectId() == 0){
            return JsonResult.paramError();
        }
        // 页面不传用户id，取当前用户
        if(!ObjectUtils.isEmpty(userPaperVo) && userPaperVo.getUserId() == null){
            // The current user is substituted only when the body carries no userId; a supplied
            // userId is kept.
            userPaperVo.setUserId(user.getId());
        }
        TrainingPapersVo vo = trainingPaperService.selectPaperQuestions(userPaperVo);
        return JsonResult.success(vo);
    }

    /**
     * 功能描述 考试中离开考试页面提示功能 答案保存
     */
    @RequestMapping(value = "/saveHalfQuestions", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveHalfQuestions(@RequestBody List<TrainingUserQuestionVo> userQuestionVoList) {
        // Partial answers are passed on without validation; any exception is logged and reported
        // as a generic error.
        try{
            trainingPaperService.saveHalfQuestions(userQuestionVoList);
            return JsonResult.success();
        }catch (Exception e){
            log.error("saveHalfQuestions: " + e);
            return JsonResult.error();
        }
    }

    /**
     * 功能描述 考试结束 保存答案
     */
    @RequestMapping(value = "/saveUserQuestions", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String saveUserQuestions(@RequestBody List<TrainingUserQuestionVo> userQuestionVoList) {

        // An empty list or a null first element is rejected before anything is saved.
        if(CollectionUtils.isEmpty(userQuestionVoList)){
            log.error("提交 记录为空 ", "userQuestionVoList = " + userQuestionVoList);
            return JsonResult.error("提交 记录为空","userQuestionVoList is null");
        }
        if(ObjectUtils.isEmpty(userQuestionVoList.get(0))){
            log.error("提交 记录为空 ", "userQuestionVoList = " + userQuestionVoList);
            return JsonResult.error("提交 记录为空","userQuestionVoList is null");
        }

        // The service saves the final answers and returns the user-paper record. An empty result
        // is reported as an error and no follow-up task is scheduled.
        TrainingUserPaper userPaper = trainingPaperService.saveUserQuestions(userQuestionVoList);

        if(ObjectUtils.isEmpty(userPaper)){
            log.error("考试记录为空 ", "userQuestionVoList = " + userQuestionVoList);
            return JsonResult.error("考试记录为空","userPaper is null");
        }

        TrainingUserPaper finalUserPaper = userPaper;
        // The locale is read while this request is being handled and is passed into the task for
        // sendStudyEvent.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // The source-type update, push deletion, gold award and study event each have their own
        // try/catch, so a failure in one is logged and the later steps still run.
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {

                //按来源类型处理后续逻辑
                if(!StringUtils.isEmpty(finalUserPaper.getSourceType())){
                    // Exactly one follow-up runs per source type: 3 updates the project exam task,
                    // 4 the job certification paper status, 5 ends the course task with status 2,
                    // and 1 updates study status. Any other type skips this step.
                    if(finalUserPaper.getSourceType().intValue() == 3){//项目学习考试任务
                        try {
                            appTrainingLearnProjectService.updateExamTaskStatus(finalUserPaper.getId());
                        } catch (Exception e) {
                            log.error("提交试卷项目学习新加逻辑",e);
                        }
                    }else if (finalUserPaper.getSourceType().intValue() == 4){ //岗位学习考试结束
                        try{
                            jobCertificationService.updatePaperStatus(finalUserPaper.getId());
                        }catch (Exception e) {
                            log.error("岗位学习新加逻辑",e);
                        }
                    }else if (finalUserPaper.getSourceType().intValue() == 5){
                        //培训计划考试结束
                        try{
                            trainingCourseService.saveCourseTaskEnd(finalUserPaper.getId(),2, null, null, null);
                        } catch (Exception e){
                            log.error("培训计划考试结束", e);
                        }
                    }else if (finalUserPaper.getSourceType().intValue() == 1){//课程考试src逻辑
                        try{
                            paperRemoteService.updateStudyStatus(finalUserPaper.getId());
                        } catch (Exception e) {
                            log.error("课程考试src逻辑", e);
                        }
                    }
                }

                // Reviewer links are created only when isReview is 1.
                if(!StringUtils.isEmpty(finalUserPaper.getIsReview()) && finalUserPaper.getIsReview().intValue()==1){
                    //建立试卷阅卷人 和 试卷记录关系
                    trainingPaperService.savePaperReviewer(finalUserPaper);
                }
                // Push deletion and the gold award both need a userId on the record.
                if(!StringUtils.isEmpty(finalUserPaper.getUserId())){
                    //删除推送信息
                    try{
                        jPushService.deleteMessages(finalUserPaper.getTrainingPaperId(), "TYPE_PAPER_SYSTEM", finalUserPaper.getUserId(), null, 1);
                    } catch (Exception e){
                        log.error("删除推送信息", e);
                    }
                    //是否可以加金币
                    try {
                        // Gold is awarded only when paperStatus is 2 and the paper id is present.
                        // The score is sent as a string, so a null score throws here and ends up
                        // in the catch below.
                        if (!Objects.isNull(finalUserPaper.getPaperStatus()) && !Objects.isNull(finalUserPaper.getTrainingPaperId()) &&  finalUserPaper.getPaperStatus().intValue() == 2) {
                            goldApi.updateGold(finalUserPaper.getId(), 1, finalUserPaper.getUserId(), finalUserPaper.getTrainingPaperId().toString(),finalUserPaper.getScore().toString());
                        }
                    } catch (Exception e) {
                        log.error("考试加金币规则" + " --" + finalUserPaper.getId() + " --" + finalUserPaper.getUserId() + " --"+ finalUserPaper.getTrainingPaperId() + " --" + finalUserPaper.getScore(), e);
                    }


                }
                //学习事件埋点
                try{
                     // userPaper and finalUserPaper refer to the same record.
                     sendStudyEvent(userPaper,locale );
                } catch (Exception e){
                    log.error("学习事件播报", e);
                }
            }
        });
        // The response carries only the id of the saved user-paper record.
        return JsonResult.success(userPaper.getId());
    }

    /**
     * Builds a StudyEvent from the submitted record (time now, shop, localized event text, company
     * name, first department's coordinates and address). It publishes the event as JSON only when
     * a shop name was found.
     */
    public void sendStudyEvent(TrainingUserPaper userPaper,Locale locale) {
        StudyEvent event = new StudyEvent();
        event.setDate(new Date());
        Integer userId = userPaper.getUserId();
        Integer groupId = userPaper.getEnterpriseId();
        event.setShop(findShopNameByUserId(userId,groupId));
        // The event text comes from the training.job.course.task.study message key in the captured
        // locale.
        String taskStudy = messageSource.getMessage("training.job.course.task.study", null, locale);
        event.setEvent(taskStudy);
        //查询企业名称
        BaseResult<EnterpriseGroupMo> baseResult = enterpriseGroupsApi.getEnterpriseByGroupIdApi(groupId);
        // The company name falls back to an empty string when the lookup reports an error or
        // returns no data.
        if (!baseResult.getIsError() && Objects.nonNull(baseResult.getData())){
            event.setCompanyName(baseResult.getData().getName());
        }else {
            event.setCompanyName("");
        }
        //查询用户所属部门经纬度及地址
        BaseResult<List<DepartmentPojo>> baseResult2 = userDepPrivilegeApi.getPrivilegeDepBeanByUserIdAndGroupId(userId,groupId,true);
        // Coordinates and address come from the first department returned; with none, they stay
        // unset.
        if(!baseResult2.getIsError() && !CollectionUtils.isEmpty(baseResult2.getData())){
            event.setLatitude(baseResult2.getData().get(0).getLatitude());
            event.setLongitude(baseResult2.getData().get(0).getLongitude());
            event.setAddress(baseResult2.getData().get(0).getAddress());
        }
        // A user with no resolvable shop produces no Kafka message, even though the lookups above
        // have already run.
        if (!StringUtils.isEmpty(event.getShop())){
            kafkaTemplate.send(kafkaTrainingTopic, JSON.toJSONString(event));
        }

    }

    /**
     * Asks the organize API for the department names of one user, with showDepartment set, and
     * returns the first one. The result is empty when the response or its data is null, the user
     * is absent from the map, or the list is empty. For example, {42: ["East", "East", "North"]}
     * for user 42 gives "East".
     */
    private String findShopNameByUserId(Integer userId,Integer groupId) {
        Map<Integer,List<String>> shopMap=new HashMap<>();
        //员工对应所有顶级部门
        UsersAndOrgsMo mo =new UsersAndOrgsMo();
        mo.setGroupId(groupId);
        mo.setUserIdList(Collections.singletonList(userId));
        mo.setShowDepartment(true);
        BaseResult<Map<Integer,List<String>>> base=userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
        if (base!=null&&Objects.nonNull(base.getData())){
            shopMap=base.getData();
        }
        List<String> pojoList = shopMap.get(userId);
        String shopName="";
        if (!CollectionUtils.isEmpty(pojoList)){
            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
            shopName=pojoList.get(0);
        }
        return shopName;
    }

    /**
     * 功能描述 查询我的考试结果
     */
    @RequestMapping(value = "/selectUserPaperResult", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUserPaperResult(@RequestBody TrainingUserPaper userPaper) {
        // The body is passed to the service unchanged, with no user check.
        TrainingUserPaperVo vo = trainingPaperService.selectUserPaperResult(userPaper);
        return JsonResult.success(vo);
    }

    /**
     * 功能描述 考试结束返回我的考试列表 (休息页面)
     */
    @RequestMapping(value = "/selectUserPaperList", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUserPaperList(@RequestBody TrainingPapersVo papersVo) {
        TrainingPapersVo vo = trainingPaperService.selectUserPaperList(papersVo);
        return JsonResult.success(vo);
    }

    /**
     * 功能描述 考试结束,查看试题
     */
    @RequestMapping(value = "/selectFinishPaperQuestions", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectFinishPaperQuestions(@RequestBody TrainingUserPaperVo userPaperVo) {
        TrainingPapersVo vo = trainingPaperService.selectFinishPaperQuestions(userPaperVo);
        return JsonResult.success(vo);
    }

    /**
     * 功能描述 向中间接口传数据
     */
    @RequestMapping("/updatePaperProject")
    @ResponseBody
    public String updatePaperProject(String list,String sql) {
        // There are two modes. A comma-separated list such as "101,102" becomes two records with
        // those ids, and a non-numeric entry throws NumberFormatException. An empty list requires
        // a root user and loads the records through the service from the sql text.
        List<TrainingUserPaperVo> userPaperVoList = new ArrayList<>();
        if (StringUtils.isEmpty(list)){
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || !commonRemoteService.isRoot(user.getId())){
                return JsonResult.error();
            }
            userPaperVoList = trainingService.selectDataBySql(sql);
        }else{
            List<String> strs = Arrays.asList(list.split(","));
            for (String str:strs){
                TrainingUserPaperVo vo = new TrainingUserPaperVo();
                vo.setId(Integer.valueOf(str));
                userPaperVoList.add(vo);
            }
        }
        List<TrainingUserPaperVo> finalUserPaperVoList = userPaperVoList;
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                // Unlike saveUserQuestions, which picks one follow-up by source type, every listed
                // id goes through all three follow-ups, each in its own try/catch.
                for(TrainingUserPaperVo userPaper:finalUserPaperVoList){
                    try {
                        appTrainingLearnProjectService.updateExamTaskStatus(userPaper.getId());
                    } catch (Exception e) {
                        log.error("提交试卷项目学习新加逻辑",e);
                    }
                    try{
                        jobCertificationService.updatePaperStatus(userPaper.getId());
                    }catch (Exception e) {
                        log.error("岗位学习新加逻辑",e);
                    }
                    //培训计划考试结束
                    try{
                        trainingCourseService.saveCourseTaskEnd(userPaper.getId(),2, null, null, null);
                    } catch (Exception e){
                        log.error("培训计划考试结束", e);
                    }
                }
            }
        });
        return JsonResult.success();
    }

    /**
     * 功能描述 试卷 发布/未发布/禁用/状态 记录
     * 接口地址：/training/paperConfig/selectPaperStatusCount
     */
    @RequestMapping("/selectPaperStatusCount")
    @ResponseBody
    public String selectPaperStatusCount(){
        Users user = Authenticator.getInstance().getCurrentUser();
        // Status counts are computed by the service from the current user.
        TrainingPapersVo vo = trainingPaperService.selectPaperStatusCount(user);
        return JsonResult.success(vo);
    }

    /**
     * 功能描述 试卷分析完成人数和平均成绩
     */
    @RequestMapping("/selectPaperAnalyse")
    @ResponseBody
    public String selectPaperAnalyse(@RequestBody PaperAnalyseSearchVo paperVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // A user and group must exist; the search object is passed on as received.
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            return JsonResult.error();
        }
        return JsonResult.success(trainingPaperService.selectPaperAnalyse(paperVo));
    }

    /**
     * 功能描述 试卷分析完成人数和平均成绩Excel
     */
    @RequestMapping("/selectPaperAnalyseByExcel")
    @ResponseBody
    public String selectPaperAnalyseByExcel(HttpServletResponse response,PaperAnalyseSearchVo paperVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            return JsonResult.error();
        }
        // The service receives the raw servlet response to write the export into.
        trainingPaperService.selectPaperAnalyseByExcel(response,paperVo);
        return JsonResult.success();
    }

    /**
     * 功能描述 查看分析考试人员详情  已完成
     */
    @RequestMapping("/selectPaperUserDetailByPage")
    @ResponseBody
    public String selectPaperUserDetail(PaperUserDetailSearchVo searchVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            // These two detail endpoints answer a missing user or group with
            // JsonResult.invalidToken, while the neighbouring analysis endpoints use
            // JsonResult.error.
            return JsonResult.invalidToken();
        }
        return JsonResult.success(trainingPaperService.selectPaperUserDetailByPage(searchVo,user));
    }

    /**
     * 功能描述 查看分析考试人员详情  待考试
     */
    @RequestMapping("/selectPaperUserDetailByStatus")
    @ResponseBody
    public String selectPaperUserDetailByStatus(PaperUserDetailSearchVo searchVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            return JsonResult.invalidToken();
        }
        return JsonResult.success(trainingPaperService.selectPaperUserDetailByStatus(searchVo,user));
    }

    /**
     * 功能描述 用户考试结果
     */
    @RequestMapping("/selectUserExam")
    @ResponseBody
    public String selectUserExam(UserExamSearchVo examSearchVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            return JsonResult.error();
        }
        // The search object is passed to the service without the user.
        return JsonResult.success(trainingPaperService.selectUserExamDetail(examSearchVo));
    }

    /**
     * 功能描述 用户考试结果导出Excel
     */
    @RequestMapping("/selectUserExamByExecl")
    @ResponseBody
    public String selectUserExamByExecl(HttpServletResponse response,PaperUserDetailSearchVo searchVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            return JsonResult.error();
        }
        trainingPaperService.selectUserExamByExecl(response,searchVo,user);
        return JsonResult.success();
    }

    /**
     * 功能描述 判断是否当前试卷是否有权限
     */
    @RequestMapping("/selectIsPaperPower")
    @ResponseBody
    public String selectIsPaperPower(TrainingPapersVo papersVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (Objects.isNull(user) || Objects.isNull(user.getGroupId())) {
            return JsonResult.error();
        }
        return JsonResult.success(trainingPaperService.selectIsPaperPower(papersVo, user));
    }

    /**
     * 功能描述 建立八五新品考试阅卷
     */
    @RequestMapping("/save85PaperReviewers")
    @ResponseBody
    public String save85PaperReviewers(Integer enterpriseId) {
        // The enterprise id is passed as received, with no user check.
        trainingPaperService.save85PaperReviewers(enterpriseId);
        return JsonResult.success();
    }

    @RequestMapping("/selectPaperIsUserPower")
    @ResponseBody
    public String selectPaperIsUserPower(@RequestBody TrainingPapersVo papersVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (ObjectUtils.isEmpty(user) || ObjectUtils.isEmpty(user.getGroupId())) {
            // A missing user or group is answered as a success carrying 3, not as an error; other
            // values come from the service.
            return  JsonResult.success(Integer.valueOf(3));
        }
        return JsonResult.success(trainingPaperService.selectPaperIsUserPower(papersVo,user));
    }

    @RequestMapping("/saveNewPapersByOld")
    @ResponseBody
    public String saveNewPapersByOld(@RequestBody List<Integer> paperIdList) {
        // The id list is passed to the service unchanged.
        trainingPaperService.saveNewPapersByOld(paperIdList);
        return JsonResult.success();
    }

    /**
     * 功能描述 判断用户试卷考试状态
     */
    @RequestMapping("/getUserPaperStatus")
    @ResponseBody
    public String getUserPaperStatus(@RequestBody TrainingPapersVo papersVo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The service builds the whole response string from the body and the current user.
        return trainingPaperService.getUserPaperStatus(papersVo,user);
    }

}
