package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingAttachUserMapper;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingCertificateMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingChapterUnlockMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingOperateAttachMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperRandomMapper;
import com.teldatro.training.mapper.TrainingPaperRandomTypeMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingStudyStatusMapper;
import com.teldatro.training.mapper.TrainingTaskUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserProgressMapper;
import com.teldatro.training.mapper.TrainingUserQuestionAttaMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserQuestionPictureMapper;
import com.teldatro.training.mapper.TrainingUserViewMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.mapper.TrainingVideoSizeMapper;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.DepartmentServiceNew;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.KafkaProducerService;
import com.teldatro.training.service.OrganizeService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingExamService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.train.TrainService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.example.TrainingPaperQuestionExample;
import com.teldatro.training.example.TrainingUserPaperExample;
import com.teldatro.training.mo.KaFKaWorkCircleArticleAddMo;
import com.teldatro.training.mo.KaFKaWorkCircleArticleDelMo;
import com.teldatro.training.mo.KaFKaWorkCircleArticleMo;
import com.teldatro.training.mo.KaFKaWorkCircleArticleUpdSeeUsersMo;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.DepartmentNew;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.Organize;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingAttachUser;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingChapterUnlock;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingNav;
import com.teldatro.training.model.TrainingOperateAttach;
import com.teldatro.training.model.TrainingOptions;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperQuestion;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingPaperRandomType;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.TrainingStudyStatus;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserProgress;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import com.teldatro.training.model.TrainingUserView;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.model.TrainingVideoSize;
import com.teldatro.training.model.Users;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.OrganizeVo;
import com.teldatro.training.vo.PaperScreenNumVo;
import com.teldatro.training.vo.TheirPapersVo;
import com.teldatro.training.vo.TrainingExamQuestionVo;
import com.teldatro.training.vo.TrainingExamVo;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperCompletionRateVo;
import com.teldatro.training.vo.TrainingPaperRankingUserVo;
import com.teldatro.training.vo.TrainingPaperRankingVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingQuestionTypeVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.UserOrganizeVo;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * This is a Spring-managed service whose collaborators are all field-injected. The one piece of
 * logic shown is the startup parse of the configured enterprise ids.
 */
@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService{
	
	private static final Logger log = LoggerFactory.getLogger(TrainingPaperRemoteServiceImpl.class);
		
	@Autowired
	private TrainingPaperMapper paperMapper;
	
	@Autowired
	private TrainingQuestionMapper questionMapper;
	
	@Autowired
	private TrainingOptionsMapper optionsMapper;
	
	@Autowired
	private TrainingRemoteService trainingService;
	
	@Autowired
	private TrainingPaperQuestionMapper paperQuestionMapper;
	
	@Autowired
	private TrainingUserPaperMapper userPaperMapper;

	@Autowired
	private TrainingUserQuestionMapper userQuestionMapper;

	@Autowired
	private CommonRemoteService commonRemoteService;

	@Autowired
	private TrainingExaminerMapper trainingExaminerMapper;

	@Autowired
	private TrainingPaperUserMapper trainingPaperUserMapper;

	@Autowired
	private TrainingUserProgressMapper trainingUserProgressMapper;

	@Autowired
	private TrainingAttachMapper trainingAttachMapper;

	@Autowired
	private TrainingAttachUserMapper trainingAttachUserMapper;

	@Autowired
	private TrainingVideoMapper trainingVideoMapper;

	@Autowired
	private TrainingVideoSizeMapper trainingVideoSizeMapper;

	@Autowired
	private TrainingQuestionTypeMapper trainingQuestionTypeMapper;

	@Autowired
	private TrainingPaperRandomMapper trainingPaperRandomMapper;

	@Autowired
	private MessageSource messageSource;

	@Autowired
	private TrainingCertificateMapper trainingCertificateMapper;
	@Autowired
	private KafkaProducerService kafkaProducerService;

	@Autowired
	private OrganizeService organizeService;

	@Autowired
	private DepartmentServiceNew departmentService;

	@Autowired
	private TrainingChapterAttachMapper chapterAttachMapper;

	@Autowired
	private TrainingExamService examService;

	@Autowired
	private TrainingMapper trainingMapper;
	
	@Autowired
	private TrainingChapterMapper trainingChapterMapper;
	
	@Autowired
	private TrainingChapterUnlockMapper trainingChapterUnlockMapper;
	
	@Autowired
	private TrainingPaperRandomTypeMapper trainingPaperRandomTypeMapper;
	
	@Autowired
	private TrainingTaskUserMapper trainingTaskUserMapper;
	
	@Autowired
	private JPushService jPushService;
	
	@Autowired
	private TrainingUserViewTimeMapper viewTimeMapper;
	
	@Autowired
	private TrainingExamQuestionMapper examQuestionMapper;
	
	@Autowired
	private TrainingExamOptionsMapper examOptionsMapper;
	
	@Autowired
	private TrainingExamMapper examMapper;
	
	@Autowired
	private UserApi userApi;
	
	@Autowired
	private TrainingCourseService trainingCourseService;
	
	@Autowired
	private TrainingCertificateDetailMapper certificateDetailMapper;
	
	@Autowired
	private UserOrganizeApi userOrganizeApi;
	
	@Autowired
	private TrainingUserQuestionPictureMapper userQuestionPictureMapper;
	
	@Autowired
	private TrainingOperateAttachMapper trainingOperateAttachMapper;
	
	@Autowired
	private TrainingUserQuestionAttaMapper trainingUserQuestionAttaMapper;
	
	@Autowired
	private DepartmentApi departmentApi;
	
	@Autowired
	private UserUtilService userUtilService;
	
	/**
	 * This holds the raw comma-separated id string that init turns into ENTERPRISE_IDS. Its format
	 * has to match the parsing rules in init.
	 */
	@Value("${training.enterpriseId}")
	private String trainingEnterpriseId;

	@Autowired
	private TrainingUserViewMapper trainingUserViewMapper;
	
	@Autowired
	private LogApi logApi;
	
	@Autowired
	private TagApi tagApi;
	
	@Autowired
	private com.teldatro.privilege.api.UserApi priUserApi;

	@Autowired
	private OrganizeApi organizeApi;
	
	@Autowired
	private EnterpriseGroupsApi enterpriseGroupsApi;
	
	@Autowired
	private TrainingStudyStatusMapper trainingStudyStatusMapper;
	
	@Autowired
	private TrainingMaterialMapper materialMapper;

	@Autowired
	private TrainingChapterAttachMapper trainingChapterAttachMapper;
	
	@Autowired
	private TrainingCommonService commonService;
	
	@Autowired
	private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;
	
	@Autowired
	private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;
	
	@Autowired
	private TrainingQuestionMapper trainingQuestionMapper;
	
	@Autowired
	private TrainService trainService;
	
	/**
	 * This list is static, so every instance of this class shares it. It is filled only by init
	 * and is not synchronized, so it is meant to be read only after startup.
	 */
	private static final List<Integer> ENTERPRISE_IDS = new ArrayList<>();
	
	/**
	 * This is injected by bean name rather than by type, so the executor used is the bean
	 * registered as "oldCommon".
	 */
	@Resource(name="oldCommon")
	private Executor cachedThreadPool;
	
	// Reads the comma-separated enterprise id list from configuration at startup
	@PostConstruct
	public void init() {
		// Each comma-separated piece goes through Integer.valueOf unchanged, so the value must be
		// plain decimal ids with no spaces. For example "12,345" gives [12, 345], but "12, 345"
		// throws NumberFormatException on " 345". An empty property or a leading or doubled comma
		// yields an empty piece, which also throws. Because this runs in a @PostConstruct method,
		// that exception fails creation of this bean. Trailing commas are harmless, since
		// String.split drops trailing empty strings.
		List<Integer> ids = Arrays.stream(trainingEnterpriseId.split(",")).map(Integer::valueOf).collect(Collectors.toList());
		// The ids are appended, never replaced. If init runs more than once, for example because a
		// second instance is created, the ids are added again. Duplicates in the property are kept
		// as they are.
		ENTERPRISE_IDS.addAll(ids);	
		// This logs the parsed ids as a JSON array, for example [12,345], so the values read at
		// startup can be checked.
		log.info("group {}",JSON.toJSONString(ENTERPRISE_IDS));
	}


    /**
     * 新增或修改培训试卷
     */
    @Override
    public Integer saveTrainingPaper(Integer enterpriseId, TrainingPapersVo paper, String companys, Integer userId,
                                     String subscribeUser, String tagIds, String companyIds, String strings, Integer isAllAnswer,Integer isAutoRead,Integer isGapAutoRead) {
        Date date = new Date();
        if (paper.getId() == null) {
            // id为空,新建试卷
            TrainingPaper myPaper = new TrainingPaper();
            BeanUtils.copyProperties(paper, myPaper);
            myPaper.setCreater(userId);
            myPaper.setCreateTime(date);
            myPaper.setUpdater(userId);
            myPaper.setUpdateTime(date);
            myPaper.setIsAllAnswer(isAllAnswer);
            myPaper.setIsAutoRead(isAutoRead);
            myPaper.setIsGapAutoRead(isGapAutoRead);
            if (myPaper.getExamId() == null && myPaper.getPaperState() == null) {
                myPaper.setPaperState(1);
            }
            if (myPaper.getPaperState() != null && myPaper.getPaperState() > 0) {
                if (paper.getStartTime() == null) {
                    // 没有开始时间,状态为进行中
                    myPaper.setPaperState(2);
                } else if (paper.getStartTime() != null && paper.getStartTime().after(date)) {
                    // 开始时间在当前时间之后,状态为未开始
                    myPaper.setPaperState(1);
                } else if (paper.getEndTime() != null && paper.getEndTime().before(date)) {
                    //结束时间不为null,并且结束时间在当前时间之前,状态为已结束
                    myPaper.setPaperState(3);
                } else {
                    //否则就是进行中
                    myPaper.setPaperState(2);
                }
            }

            if (paper.getTrainingNavId() == null) {
                //未指定导航时使用默认导航
                myPaper.setTrainingNavId(1000000257);
            }

            if (myPaper.getPaperState() != null && myPaper.getPaperState() > 0) {
                if (myPaper.getExamId() != null && (StringUtils.isEmpty(myPaper.getPaperType()) || myPaper.getPaperType() == 1)) {
                    //复制一条新的考试
                    Integer examId = examService.updateCopyExam(myPaper.getExamId(), userId);
                    myPaper.setExamId(examId);
                }
            }
            if (ObjectUtils.isEmpty(paper.getStartTime()) && myPaper.getPaperState() != null && myPaper.getPaperState() > 0 && myPaper.getIsTraining() != null && myPaper.getIsTraining() != 1 && myPaper.getExamId() != null) {
                //没有设置开始时间时,以当前时间作为开始时间
                myPaper.setStartTime(date);
            }

            paperMapper.insert(myPaper);
            if (!CollectionUtils.isEmpty(paper.getPaperRandoms())) {
                for (TrainingPaperRandom trainingPaperRandom : paper.getPaperRandoms()) {
                    trainingPaperRandom.setPaperId(myPaper.getId());
                    trainingPaperRandomMapper.insert(trainingPaperRandom);
                }
                if (!StringUtils.isEmpty(strings)) {
                    //保存试卷与题目分类的关系
                    saveQuestionClass(myPaper.getId(), strings);
                }
            }


            if (myPaper.getIsMustLink() != null && myPaper.getIsMustLink() == 0 && (myPaper.getIsVisitorShare() == null || myPaper.getIsVisitorShare() == 0) && myPaper.getIsTraining() != null && myPaper.getIsTraining() == 0 && myPaper.getPaperState() != null && (myPaper.getPaperState() == 1 || myPaper.getPaperState() == 2)) {

                List<Integer> allUsers = null;
                if (StringUtils.isEmpty(companys) && StringUtils.isEmpty(subscribeUser) && StringUtils.isEmpty(tagIds) && StringUtils.isEmpty(companyIds)) {
                    //全部员工
                    BaseResult<List<UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, myPaper.getEnterpriseId(), null, null,null, 0);
                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<UsersPojo> usersPojoList = baseResult.getData();
                        allUsers = usersPojoList.stream().map(UsersPojo::getId).collect(Collectors.toList());
                    }
                } else {
                    allUsers = StringsUtils.StringToList(companys, ",");
                }

                if (!StringUtils.isEmpty(subscribeUser)) {
                    com.teldatro.privilege.response.BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> baseResult = priUserApi.getUserByRoleIds(subscribeUser, enterpriseId);
                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<com.teldatro.privilege.pojo.UsersPojo> usersAndParentNameMos = baseResult.getData();
                        List<Integer> pojo = usersAndParentNameMos.stream().map(com.teldatro.privilege.pojo.UsersPojo::getId).distinct().collect(Collectors.toList());
                        allUsers.addAll(pojo);
                    }
                }

                if (!StringUtils.isEmpty(tagIds)) {
                    List<Integer> tags = new ArrayList<>();
                    String[] tagIdss = tagIds.split(",");
                    for (int i = 0; i < tagIdss.length; i++) {
                        tags.add(Integer.parseInt(tagIdss[i]));
                    }
                    DepAndTagsPojo pojo = new DepAndTagsPojo();

                    pojo.setGroupId(enterpriseId);
                    pojo.setTagIds(tags);
                    pojo.setUserId(userId);

                    BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                        List<Map<String, Object>> data = tagResult.getData();
                        for (Map<String, Object> map : data) {
                            Integer id = (Integer) map.get("id");
                            allUsers.add(id);
                        }
                    }
                }
                if (!StringUtils.isEmpty(companyIds)) {
                    List<String> compams = new ArrayList<>();
                    String[] companysss = companyIds.split(",");
                    for (int i = 0; i < companysss.length; i++) {
                        compams.add(companysss[i]);
                    }
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(enterpriseId);
                    mo.setOrganizeIds(compams);
                    BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        List<UserAndParentNameMo> data = userResult.getData();
                        List<Integer> users = data.stream().map(e -> e.getUserId()).distinct().collect(Collectors.toList());
                        allUsers.addAll(users);
                    }
                }
                if (!CollectionUtils.isEmpty(allUsers)) {
                    sendPaperMessage(allUsers, myPaper);
                }
            }
            try {
                if (myPaper != null)
                    sendAddKaFKaWorkCircleArticleAddMo(myPaper.getTitle(), "TEXT_PAPER", KaFKaWorkCircleArticleAddMo.circle_training, userId, myPaper.getEnterpriseId(), "1".equals((myPaper.getLookLevel() == null ? "0" : myPaper.getLookLevel().toString())) ? 0 : 1, myPaper.getId(), StringsUtils.StringToList(companys, ","));
            } catch (Exception e) {
                log.info("saveTrainingPaper================sendAddKaFKaWorkCircleArticleAddMo", e);
            }

            return myPaper.getId();
        }

        // id 不为空，更新试卷
        //获取原试卷
        TrainingPaper oldPaper = paperMapper.selectById(paper.getId());

        //判断考次是否修改
        int isChange = 0;
        if (StringUtils.isEmpty(paper.getRepetitionNum()) && !StringUtils.isEmpty(oldPaper.getRepetitionNum())) {
            isChange = 1;
        } else if (StringUtils.isEmpty(oldPaper.getRepetitionNum()) && !StringUtils.isEmpty(paper.getRepetitionNum())) {
            isChange = 1;
        } else if (!StringUtils.isEmpty(oldPaper.getRepetitionNum()) && !StringUtils.isEmpty(paper.getRepetitionNum()) && oldPaper.getRepetitionNum().intValue() != paper.getRepetitionNum().intValue()) {
            isChange = 1;
        }
        oldPaper.setUpdateTime(date);
        oldPaper.setUpdater(userId);
        oldPaper.setScoreSelect(paper.getScoreSelect());
        oldPaper.setTitle(paper.getTitle());
        oldPaper.setRepetitionNum(paper.getRepetitionNum());
        oldPaper.setExamId(paper.getExamId());
        oldPaper.setIsAllAnswer(isAllAnswer);
        oldPaper.setIsAutoRead(isAutoRead);
        oldPaper.setIsGapAutoRead(isGapAutoRead);

        //考试提醒设置
        oldPaper.setIsRemindExaming(paper.getIsRemindExaming());  //是否开启考试中的提醒

        oldPaper.setIsRemindExampre(paper.getIsRemindExampre()); //是否开启即将考试

        oldPaper.setRemindExampreHour(paper.getRemindExampreHour());

        oldPaper.setIsRemindUnexamDays(paper.getIsRemindUnexamDays());

        oldPaper.setIsRemindUnexam(paper.getIsRemindUnexam()); //是否开启未考试

        oldPaper.setRemindUnexamHour(paper.getRemindUnexamHour());

        if (!StringUtils.isEmpty(oldPaper.getPaperState()) && !StringUtils.isEmpty(paper.getPaperState())) {
            if (oldPaper.getPaperState() == 0 && (paper.getPaperState() == 1 || paper.getPaperState() == 2)) {
                // 发送通知
                if (!StringUtils.isEmpty(paper.getExamId()) && (StringUtils.isEmpty(oldPaper.getPaperType()) || oldPaper.getPaperType() == 1)) {
                    //复制一条新的考试
                    Integer examId = examService.updateCopyExam(paper.getExamId(), userId);
                    oldPaper.setExamId(examId);
                }
                if (oldPaper.getIsMustLink() != 1 && paper.getIsTraining() == 0) {
                    List<Integer> allUsers = null;
                    if (StringUtils.isEmpty(companys) && StringUtils.isEmpty(subscribeUser) && StringUtils.isEmpty(tagIds) && StringUtils.isEmpty(companyIds)) {
                        //全部员工
                        BaseResult<List<UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, oldPaper.getEnterpriseId(), null, null,null, 0);
                        if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                            List<UsersPojo> usersPojoList = baseResult.getData();
                            allUsers = usersPojoList.stream().map(UsersPojo::getId).collect(Collectors.toList());
                        }
                    } else {
                        allUsers = StringsUtils.StringToList(companys, ",");
                    }

                    if (!StringUtils.isEmpty(subscribeUser)) {
                        com.teldatro.privilege.response.BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> baseResult = priUserApi.getUserByRoleIds(subscribeUser, enterpriseId);

                        if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                            List<com.teldatro.privilege.pojo.UsersPojo> usersAndParentNameMos = baseResult.getData();
                            List<Integer> pojo = usersAndParentNameMos.stream().map(com.teldatro.privilege.pojo.UsersPojo::getId).distinct().collect(Collectors.toList());
                            allUsers.addAll(pojo);
                        }
                    }

                    if (!StringUtils.isEmpty(tagIds)) {
                        List<Integer> tags = new ArrayList<>();
                        String[] tagIdss = tagIds.split(",");
                        for (int i = 0; i < tagIdss.length; i++) {
                            tags.add(Integer.parseInt(tagIdss[i]));
                        }
                        DepAndTagsPojo pojo = new DepAndTagsPojo();

                        pojo.setGroupId(enterpriseId);
                        pojo.setTagIds(tags);
                        pojo.setUserId(userId);

                        BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                        if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                            List<Map<String, Object>> data = tagResult.getData();
                            for (Map<String, Object> map : data) {
                                Integer id = (Integer) map.get("id");
                                allUsers.add(id);
                            }
                        }
                    }
                    if (!StringUtils.isEmpty(companyIds)) {
                        List<String> compams = new ArrayList<>();
                        String[] companysss = companyIds.split(",");
                        for (int i = 0; i < companysss.length; i++) {
                            compams.add(companysss[i]);
                        }
                        UsersAndOrgsMo mo = new UsersAndOrgsMo();
                        mo.setGroupId(enterpriseId);
                        mo.setOrganizeIds(compams);
                        BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                        if (!userResult.getIsError() && !org.springframework.util.CollectionUtils.isEmpty(userResult.getData())) {
                            List<UserAndParentNameMo> data = userResult.getData();
                            List<Integer> users = data.stream().map(e -> e.getUserId()).distinct().collect(Collectors.toList());
                            allUsers.addAll(users);
                        }
                    }
                    if (!CollectionUtils.isEmpty(allUsers)) {
                        sendPaperMessage(allUsers, oldPaper);
                    }

                }
            }
        }
        oldPaper.setPassLine(paper.getPassLine());

        oldPaper.setPaperState(paper.getPaperState());
        oldPaper.setTypeId(paper.getTypeId());

        if (!StringUtils.isEmpty(paper.getIsTraining())) {
            oldPaper.setIsTraining(paper.getIsTraining());
        }
        oldPaper.setDescription(paper.getDescription());
        if (paper.getPaperState() == null && paper.getStartTime() != null && paper.getStartTime().after(date)) {
            oldPaper.setPaperState(1);
        } else if (paper.getPaperState() == null) {
            oldPaper.setPaperState(2);
        }

        if (ObjectUtils.isEmpty(paper.getStartTime()) && oldPaper.getPaperState() != null && oldPaper.getPaperState() > 0 && oldPaper.getIsTraining() != null && oldPaper.getIsTraining() != 1 && paper.getExamId() != null) {
            //没有设置开始时间时,以当前时间作为开始时间
            oldPaper.setStartTime(date);
        }
        if (!ObjectUtils.isEmpty(paper.getStartTime())) {
            oldPaper.setStartTime(paper.getStartTime());
        }

        if (paper.getEndTime() != null) {
            oldPaper.setEndTime(paper.getEndTime());
        } else {
            oldPaper.setEndTime(null);
        }

        if (!StringUtils.isEmpty(paper.getPicUrl())) {
            oldPaper.setPicUrl(paper.getPicUrl());
        }
        if (paper.getTrainingNavId() != null) {
            oldPaper.setTrainingNavId(paper.getTrainingNavId());
        }

        if (paper.getEnterpriseId() != null) {
            oldPaper.setEnterpriseId(paper.getEnterpriseId());
        }

        if (paper.getPaperTime() != null) {
            oldPaper.setPaperTime(paper.getPaperTime());
        }
        if (paper.getShowOptions() != null) {
            oldPaper.setShowOptions(paper.getShowOptions());
        }

        oldPaper.setIsScreen(paper.getIsScreen());
        oldPaper.setScreenNum(paper.getScreenNum());
        oldPaper.setPaperType(paper.getPaperType());
        //设置试卷分类
        oldPaper.setQuestionClass(paper.getQuestionClass());

        oldPaper.setLookLevel(paper.getLookLevel());

        oldPaper.setIsCommitShow(paper.getIsCommitShow());

        oldPaper.setIsEndShow(paper.getIsEndShow());
        oldPaper.setIsRankShow(paper.getIsRankShow());


        oldPaper.setIsQuestion(paper.getIsQuestion());
        oldPaper.setIsOption(paper.getIsOption());
        oldPaper.setReviewerType(paper.getReviewerType());

        oldPaper.setIsMustLink(paper.getIsMustLink());
        oldPaper.setIsVisitorShare(paper.getIsVisitorShare());
        paperMapper.updateById(oldPaper);

        trainingPaperRandomMapper.deleteByPaperId(oldPaper.getId());
        if (!CollectionUtils.isEmpty(paper.getPaperRandoms())) {
            for (TrainingPaperRandom trainingPaperRandom : paper.getPaperRandoms()) {
                trainingPaperRandom.setPaperId(oldPaper.getId());
                trainingPaperRandomMapper.insert(trainingPaperRandom);
            }
            if (!StringUtils.isEmpty(strings)) {
                //保存试卷与题目分类的关系
                saveQuestionClass(oldPaper.getId(), strings);
            }
        }

        if (isChange == 1) {

            CommonUtil.handleTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        //考次修改后同步修改用户考试记录里的剩余次数
                        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1
                                .eq(TrainingUserPaper::getTrainingPaperId, oldPaper.getId())
                                .eq(TrainingUserPaper::getEnterpriseId, oldPaper.getEnterpriseId())
                                .isNotNull(TrainingUserPaper::getUserId)
                                //按id升序,已提交的记录依次递减剩余次数
                                .orderByAsc(TrainingUserPaper::getId);
                        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper1);
                        if (!CollectionUtils.isEmpty(userPaperList)) {
                            Map<Integer, List<TrainingUserPaper>> userPaperListMap = userPaperList
                                    .stream()
                                    .collect(
                                            Collectors.toMap(TrainingUserPaper::getUserId, e -> new ArrayList<>(Arrays.asList(e)),
                                                    (oldList, newList) -> {
                                                        oldList.addAll(newList);
                                                        return oldList;
                                                    }));
                            List<Integer> userList = userPaperList.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
                            int repetitionNum = StringUtils.isEmpty(paper.getRepetitionNum()) ? 999 : paper.getRepetitionNum();
                            for (Integer usersId : userList) {
                                List<TrainingUserPaper> userPaperIdList = userPaperListMap.get(usersId);
                                for (int i = 0; i < userPaperIdList.size(); i++) {
                                    TrainingUserPaper userPaper = userPaperIdList.get(i);
                                    if (StringUtils.isEmpty(userPaper.getSubmitTime())) {
                                        userPaper.setPaperCount(repetitionNum);
                                    } else {
                                        int counts = repetitionNum - 1 - i;
                                        userPaper.setPaperCount(Math.max(counts, 0));
                                    }
                                    userPaperMapper.updateByPrimaryKeySelective(userPaper);
                                }
                            }
                            //没有用户的记录,剩余次数设为考次减1
                            TrainingUserPaper userPaperWrapper = new TrainingUserPaper();
                            userPaperWrapper.setPaperCount(repetitionNum - 1);
                            LambdaUpdateWrapper<TrainingUserPaper> wrapper2 = new LambdaUpdateWrapper<>();
                            wrapper2
                                    .eq(TrainingUserPaper::getTrainingPaperId, oldPaper.getId())
                                    .eq(TrainingUserPaper::getEnterpriseId, oldPaper.getEnterpriseId())
                                    .isNull(TrainingUserPaper::getUserId);
                            userPaperMapper.update(userPaperWrapper, wrapper2);
                        }
                    } catch (Exception e) {
                        log.error("新增逻辑，修改考次需要同步修改用户考试记录里的考次", e);
                    }
                }
            });
        }
        try {
            if (oldPaper != null)
                updateKaFKaWorkCircleArticleMo("TEXT_PAPER", KaFKaWorkCircleArticleAddMo.circle_training, oldPaper.getEnterpriseId(), oldPaper.getId(), "1".equals((oldPaper.getLookLevel() == null ? "0" : oldPaper.getLookLevel().toString())) ? 0 : 1, StringsUtils.StringToList(companys, ","));
        } catch (Exception e) {
            log.error("saveTrainingPaper================updateAddKaFKaWorkCircleArticleAddMo", e);
        }
        return oldPaper.getId();
    }


    /**
     * Runs on a separate task via CommonUtil.handleTask, so the caller returns before any push is
     * sent. Send failures are never seen by the caller.
     */
    public void sendPaperMessage(List<Integer> allUsers, TrainingPaper paper) {
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                StringBuffer s = new StringBuffer();
                s.append("考试时间：");
                // A new SimpleDateFormat is built on each run because that class is not
                // thread-safe and this code runs off the caller's thread.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                // The exam-time text has four cases. With both times it reads as "start至end", for
                // example "2024-01-01 09:00至2024-01-01 10:00". With only a start it is "start开考",
                // with only an end "end截止", and with neither it is "不限".
                if(Objects.nonNull(paper.getStartTime()) && Objects.nonNull(paper.getEndTime())) {
                    s.append(df.format(paper.getStartTime()));
                    s.append("至");
                    s.append(df.format(paper.getEndTime()));
                } else if(Objects.nonNull(paper.getStartTime()) && Objects.isNull(paper.getEndTime())){
                    s.append(df.format(paper.getStartTime()));
                    s.append("开考");
                }else if(Objects.isNull(paper.getStartTime()) && Objects.nonNull(paper.getEndTime())){
                    s.append(df.format(paper.getEndTime()));
                    s.append("截止");
                }else{
                    s.append("不限");
                }
                // Type 64 tags this message body as a paper notice. The full paper is serialized
                // into taskJson so the receiver can show it without another lookup.
                TaskMessageBody body = new TaskMessageBody();
                body.setType(64);
                body.setTaskJson(JSONObject.toJSONString(paper));

                // Each user is tried on their own. An exception for one id is logged and the loop
                // goes on, so one bad recipient does not stop the rest.
                for(Integer id : allUsers) {
                    try {
                        jPushService.sendWebSocket(paper.getTitle(), "您有一个新考试【"+paper.getTitle()+"】，点击查看~", id
                                , paper.getEnterpriseId(), paper.getId(), "TYPE_PAPER_SYSTEM",
                                JSONObject.toJSONString(paper),paper.getEndTime(), 1, 1, "training.paper.new.push",paper.getTitle());
                        // The WebSocket message always goes out. The mobile notification is sent
                        // only when isSendMessage is exactly 1, and a null flag counts as off.
                        if(Objects.nonNull(paper.getIsSendMessage()) && paper.getIsSendMessage() == 1) {
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM", id, paper.getTitle(), "您有一个新考试，点击查看~\n" + s, body);
                        }
                    } catch (Exception e) {
                        log.error("",e);
                    }
                }
            }
        });
    }

    /**
     * Expects a comma-separated list of class ids and inserts one random-type row per id under the
     * given paper. The same entity instance is refilled and inserted on each pass.
     */
    private void saveQuestionClass(Integer paperId, String questionClass) {
        List<Integer> classIds = StringsUtils.StringToList(questionClass, ",");
        TrainingPaperRandomType trainingPaperRandomType = new TrainingPaperRandomType();
        for (Integer id : classIds) {
            trainingPaperRandomType.setPaperId(paperId);
            trainingPaperRandomType.setTypeId(id);
            trainingPaperRandomTypeMapper.insert(trainingPaperRandomType);
        }
    }

    /**
     * Builds an "ADD" work-circle article event and publishes it on the oldCommon executor. The
     * caller never waits for the send, and Kafka send errors are only logged.
     */
    private void sendAddKaFKaWorkCircleArticleAddMo(String title, String childModuleName, Integer circleId, Integer createBy, Integer groupId, Integer publicFlag, Integer sourceId, List<Integer> canSeeUserList){
        KaFKaWorkCircleArticleMo kaFKaWorkCircleArticleMo = new KaFKaWorkCircleArticleMo();
        KaFKaWorkCircleArticleAddMo addMo = new KaFKaWorkCircleArticleAddMo();
        addMo.setTitle(title);
        addMo.setChildModuleName(childModuleName);
        addMo.setCircleId(circleId);
        // The creation time is stamped when the event is built, not when it is sent.
        addMo.setCreateAt(DateUtils.format(new Date(),DateUtils.FORMAT_LONG));
        addMo.setCreateBy(createBy);
        addMo.setGroupId(groupId);
        addMo.setPublicFlag(publicFlag);
        addMo.setSourceId(sourceId);
        addMo.setCanSeeUserList(canSeeUserList);
        kaFKaWorkCircleArticleMo.setAddMo(addMo);
        kaFKaWorkCircleArticleMo.setType("ADD");
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    kafkaProducerService.sndMesForTemplate(kaFKaWorkCircleArticleMo);
                }catch (Exception e){
                    log.error("",e);
                }
            }
        });
    }
    /**
     * Publishes a "DEL" event for the article keyed by module, circle, group and source id. Like
     * the add event, it is sent asynchronously and send errors are only logged.
     */
    private void delKaFKaWorkCircleArticleMo(String childModuleName, Integer circleId, Integer groupId, Integer sourceId){
        KaFKaWorkCircleArticleMo kaFKaWorkCircleArticleMo = new KaFKaWorkCircleArticleMo();
        KaFKaWorkCircleArticleDelMo delMo = new KaFKaWorkCircleArticleDelMo();
        delMo.setChildModuleName(childModuleName);
        delMo.setCircleId(circleId);
        delMo.setGroupId(groupId);
        delMo.setSourceId(sourceId);
        kaFKaWorkCircleArticleMo.setDelMo(delMo);
        kaFKaWorkCircleArticleMo.setType("DEL");
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    kafkaProducerService.sndMesForTemplate(kaFKaWorkCircleArticleMo);
                }catch (Exception e){
                    log.error("",e);
                }
            }
        });
    }
    /**
     * Publishes an "UPD_SEE_USERS" event that replaces the public flag and visible-user list of an
     * existing article. It is sent asynchronously the same way.
     */
    private void updateKaFKaWorkCircleArticleMo(String childModuleName, Integer circleId, Integer groupId, Integer sourceId, Integer publicFlag, List<Integer> canSeeUserList){
        KaFKaWorkCircleArticleMo kaFKaWorkCircleArticleMo = new KaFKaWorkCircleArticleMo();
        KaFKaWorkCircleArticleUpdSeeUsersMo updMo = new KaFKaWorkCircleArticleUpdSeeUsersMo();
        updMo.setChildModuleName(childModuleName);
        updMo.setCircleId(circleId);
        updMo.setGroupId(groupId);
        updMo.setSourceId(sourceId);
        updMo.setPublicFlag(publicFlag);
        updMo.setCanSeeUserList(canSeeUserList);
        kaFKaWorkCircleArticleMo.setUpdSeeUsersMo(updMo);
        kaFKaWorkCircleArticleMo.setType("UPD_SEE_USERS");
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    kafkaProducerService.sndMesForTemplate(kaFKaWorkCircleArticleMo);
                }catch (Exception e){
                    log.error("",e);
                }
            }
        });
    }

    /**
     * Builds one page of paper views and enriches them in bulk. Related rows are loaded once for
     * all paper ids on the page and grouped by paper id, instead of being queried per paper.
     */
    @Override
    public Page<TrainingPaperVo> getPaperDetailByPage(Page<TrainingPaperVo> page, Integer userId, Integer enterpriseId, String paperName, Integer navId,Integer isTraining,Integer isExam) {
        List<TrainingNav> navList=new ArrayList<>();
        // With no navId, the papers come from every nav the user can reach in the enterprise.
        // Otherwise a stub nav carrying only the id limits the query to that nav.
        if (navId == null){
            navList = trainingService.getTrainingNavByGroupId(userId, enterpriseId);
        }else {
            TrainingNav nav = new TrainingNav();
            nav.setId(navId);
            navList.add(nav);
        }
        List<TrainingPaperVo> paperVoList = paperMapper.selectVoByNavIdsByPage(page, navList, paperName, userId, enterpriseId,null,1, isTraining, isExam);
        // An empty page skips all lookups, which also keeps IN clauses from being built with an
        // empty id list.
        if (!CollectionUtils.isEmpty(paperVoList)) {
            List<Integer> paperIdList = paperVoList.stream().map(TrainingPaperVo::getId).distinct().collect(Collectors.toList());
            //查询出培训id
            LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();
            // Only attachments that are linked to a chapter and not deleted count. A paper with at
            // least one such attachment is marked as belonging to a training.
            wrapper1.in(TrainingChapterAttach::getPaperId, paperIdList).isNotNull(TrainingChapterAttach::getChapterId).eq(TrainingChapterAttach::getIsDel, 0);
            List<TrainingChapterAttach> attachList = chapterAttachMapper.selectList(wrapper1);
            Map<Integer, List<TrainingChapterAttach>> attachMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(attachList)) {
                attachMap = attachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getPaperId));
            }
            //考试可见人
            LambdaQueryWrapper<TrainingPaperUser> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.in(TrainingPaperUser::getPaperId, paperIdList);
            List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(wrapper2);
            Map<Integer, List<TrainingPaperUser>> paperUserMap = new HashMap<>();
            Map<Integer, UsersPojo> userMap = new HashMap<>();
            Map<Integer, List<String>> userOrganizeMap=new HashMap<>();
            if (!CollectionUtils.isEmpty(paperUserList)) {
                paperUserMap = paperUserList.stream().collect(Collectors.groupingBy(TrainingPaperUser::getPaperId));
                // User names and organizations are fetched once for the distinct set of visible
                // users across the whole page.
                List<Integer> userIdList = paperUserList.stream().map(TrainingPaperUser::getUserId).distinct().collect(Collectors.toList());
                userMap = userUtilService.selectUserMap(userIdList);
                userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, enterpriseId);
            }

            // The enterprise name is looked up once and copied onto every paper, since all papers
            // on the page share the enterprise.
            String enterpriseName = ((EnterpriseGroupMo) enterpriseGroupsApi.getEnterpriseByGroupIdApi(enterpriseId).getData()).getName();
            //审核人
            LambdaQueryWrapper<TrainingExaminer> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.in(TrainingExaminer::getTrainingPaperId, paperIdList);
            List<TrainingExaminer> trainingExaminerList = trainingExaminerMapper.selectList(queryWrapper);
            Map<Integer, List<TrainingExaminer>> trainingExaminerMap = new HashMap<>();
            Map<Integer, UsersPojo> userMap1 = new HashMap<>();
            Map<Integer, List<String>> userOrganizeMap1=new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingExaminerList)) {
                trainingExaminerMap = trainingExaminerList.stream().collect(Collectors.groupingBy(TrainingExaminer::getTrainingPaperId));
                // Examiner users get their own maps, separate from the visible-user maps, even
                // when the same user appears in both roles.
                List<Integer> userIdList = trainingExaminerList.stream().map(TrainingExaminer::getUserId).distinct().collect(Collectors.toList());
                userMap1 = userUtilService.selectUserMap(userIdList);
                userOrganizeMap1 = userUtilService.selectOrganizeMap(userIdList,enterpriseId);

            }

            //随机抽题范围
            LambdaQueryWrapper<TrainingPaperRandom> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingPaperRandom::getPaperId, paperIdList);
            List<TrainingPaperRandom> trainingPaperRandomList = trainingPaperRandomMapper.selectList(wrapper3);
            Map<Integer, List<TrainingPaperRandom>> trainingPaperRandomMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingPaperRandomList)) {
                trainingPaperRandomMap = trainingPaperRandomList.stream().collect(Collectors.groupingBy(TrainingPaperRandom::getPaperId));
            }

            for(TrainingPaperVo paperVo : paperVoList) {
                List<TrainingPaperUser> whoCanSeeList = paperUserMap.get(paperVo.getId());
                if(!CollectionUtils.isEmpty(whoCanSeeList)) {
                    // Null user ids are dropped before building the visible-user list.
                    List<Integer> userIdList = whoCanSeeList.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).collect(Collectors.toList());
                    List<UserBo> list = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        for (Integer id : userIdList) {
                            UserBo userBo = new UserBo();
                            UsersPojo usersPojo = userMap.get(id);
                            userBo.setId(id);
                            // A user missing from the user map still appears, but with only the id
                            // set. The name fields stay unset.
                            if (!ObjectUtils.isEmpty(usersPojo)) {
                                userBo.setUserName(usersPojo.getUserName());
                                userBo.setShowName(usersPojo.getShowName());
                            }
                            List<String> organizeStr = userOrganizeMap.get(id);
                            // Only the first organization is shown, and a user with no
                            // organization gets "".
                            userBo.setOrganizes(CollectionUtils.isEmpty(organizeStr) ? "" : organizeStr.get(0));
                            list.add(userBo);
                        }
                    }
                    // whoCanSeeList is set only when the paper has visible-user rows. Otherwise
                    // the field keeps whatever the query left.
                    paperVo.setWhoCanSeeList(list);
                }
                paperVo.setEnterpriseName(enterpriseName);

                List<UserBo> userList = new ArrayList<>();
                List<TrainingExaminer> examinerList = trainingExaminerMap.get(paperVo.getId());
                if (!CollectionUtils.isEmpty(examinerList)) {
                    List<Integer> userIdList = examinerList.stream().map(TrainingExaminer::getUserId).collect(Collectors.toList());
                    for (int id : userIdList) {
                        UserBo userBo = new UserBo();
                        UsersPojo usersPojo = userMap1.get(id);
                        userBo.setId(id);
                        if (!ObjectUtils.isEmpty(usersPojo)) {
                            userBo.setShowName(usersPojo.getShowName());
                            userBo.setUserName(usersPojo.getUserName());
                        }
                        List<String> organizeStr = userOrganizeMap1.get(id);
                        userBo.setOrganizes(CollectionUtils.isEmpty(organizeStr)?"":organizeStr.get(0));
                        userList.add(userBo);
                    }
                    // userList is likewise set only when the paper has examiners.
                    paperVo.setUserList(userList);
                }
                if (!CollectionUtils.isEmpty(attachMap.get(paperVo.getId()))) {
                    paperVo.setIsTrainId("1");
                }
                List<TrainingPaperRandom> trainingPaperRandoms = trainingPaperRandomMap.get(paperVo.getId());
                // Papers with no random-range rows get a null paperRandoms.
                paperVo.setPaperRandoms(trainingPaperRandoms);
            }
        }

        page.setContent(paperVoList);
        return page;
    }

    @Override
    public void deleteTrainingPaper(Integer paperId) {
        // The paper is read before its rows are deleted so that its enterprise id is still
        // available for the work-circle delete event below.
        TrainingPaper trainingPaper = paperMapper.selectById(paperId);
        TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
        TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
        criteria.andPaperIdEqualTo(paperId);
        // Question links are removed first, then the paper, then the users' paper records.
        paperQuestionMapper.deleteByExample(example);
        paperMapper.deleteById(paperId);
        TrainingUserPaperExample trainingUserPaperExample = new TrainingUserPaperExample();
        TrainingUserPaperExample.Criteria createCriteria = trainingUserPaperExample.createCriteria();
        createCriteria.andTrainingPaperIdEqualTo(paperId);
        userPaperMapper.deleteByExample(trainingUserPaperExample);
        // If no paper with this id existed, the enterprise lookup throws inside this try. That is
        // only logged at info level, and the push cleanup below still runs.
        try {
            delKaFKaWorkCircleArticleMo("TEXT_PAPER", KaFKaWorkCircleArticleAddMo.circle_training, trainingPaper.getEnterpriseId(), paperId);
        }catch (Exception e){
            log.info("deleteTrainingPaper",e);
        }

        // For an Integer, this check is false only when paperId is null.
        if(!StringUtils.isEmpty(paperId)) {
            try {
                jPushService.deleteMessages(paperId, "TYPE_PAPER_SYSTEM", null, null, 1);
            } catch (Exception e) {
                log.error("删除推送信息", e);
            }
        }

    }

    @Override
    public void deleteTrainingQuestion(String questionIds, Integer paperId) {
        // Each id in the comma-separated list removes that question from this paper only. A
        // non-numeric entry throws NumberFormatException partway through, after the earlier
        // deletions have run.
        for (String questionId : questionIds.split(",")) {
            TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
            TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
            criteria.andQuestionIdEqualTo(Integer.parseInt(questionId));
            criteria.andPaperIdEqualTo(paperId);
            paperQuestionMapper.deleteByExample(example);
        }
        // The paper score is recalculated once, after all listed questions are removed.
        updatePaperScore(paperId);
    }


    @Override
    public Page<TrainingPaperVo> getPaperByPage(Page<TrainingPaperVo> page, Integer userId, Integer userEnterpriseId, Integer enterpriseId, Integer navId, Integer status, Integer showOptions) {
        LambdaQueryWrapper<TrainingPaperUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingPaperUser::getUserId, userId);
        List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(wrapper1);
        Page<TrainingPaperVo> newPage = new Page<>();
        newPage.setPageNumber(1);
        newPage.setPageSize(1000);
        List<TrainingNav> navList = new ArrayList<>();
        if (navId == null) {
	        navList = trainingService.getTrainingNavByGroupId(userId, enterpriseId);
        } else {
            TrainingNav nav = new TrainingNav();
            nav.setId(navId);
            navList.add(nav);
        }
        if (CollectionUtils.isEmpty(navList)) {
            enterpriseId = null;
            userEnterpriseId = null;
        }
        if (showOptions == null) {
            showOptions = 1;
        }
        List<TrainingPaperVo> paperVoList = new ArrayList<>();
        if (commonRemoteService.isRoot(userId)) {
            if (status == null) {
                paperVoList = paperMapper.selectAllByPage(newPage, navList, userId, enterpriseId, new Date(), showOptions);
            } else {
                if (status == 1) {
                    paperVoList = userPaperMapper.selectUnPassByPage(newPage, navList, null, userId, enterpriseId, null, showOptions);
                } else if (status == 2) {
                    paperVoList = userPaperMapper.selectPassByPage(newPage, navList, null, userId, enterpriseId, null, showOptions);
                } else if (status == 3) {
                    paperVoList = userPaperMapper.selectUnTakeTestByPage(newPage, navList, null, userId, enterpriseId, null, new Date(), showOptions);
                } else if (status == 4) {
                    paperVoList = userPaperMapper.selectByStatusByPage(newPage, navList, userId, enterpriseId, 2, showOptions);
                } else if (status == 5) {
                    paperVoList = userPaperMapper.selectByStatusByPage(newPage, navList, userId, enterpriseId, 1, showOptions);
                } else if (status == 7) {
                    paperVoList = userPaperMapper.selectByPaperOverDueByPage(newPage, null, enterpriseId, new Date(), userId);
                }
            }
        } else {
            if (status == null) {
                paperVoList = paperMapper.selectAllByPage(newPage, navList, userId, userEnterpriseId, new Date(), showOptions);
            } else {
                if (status == 1) {
                    paperVoList = userPaperMapper.selectUnPassByPage(newPage, navList, null, userId, userEnterpriseId, paperUserList, showOptions);
                } else if (status == 2) {
                    paperVoList = userPaperMapper.selectPassByPage(newPage, navList, null, userId, userEnterpriseId, paperUserList, showOptions);
                } else if (status == 3) {
                    paperVoList = userPaperMapper.selectUnTakeTestByPage(newPage, navList, null, userId, userEnterpriseId, null, new Date(), showOptions);
                } else if (status == 4) {
                    paperVoList = userPaperMapper.selectByEndStatusByPage(newPage, navList, userId, userEnterpriseId, 2, showOptions);
                } else if (status == 5) {
                    paperVoList = userPaperMapper.selectByStatusByPage(newPage, navList, userId, userEnterpriseId, 1, showOptions);
                } else if (status == 7) {
                    paperVoList = userPaperMapper.selectByPaperOverDueByPage(newPage, null, enterpriseId, new Date(), userId);
                }
            }
        }
        //通过试卷id查询试题信息
        if (!CollectionUtils.isEmpty(paperVoList)) {
            //试卷用户记录
            List<Integer> userPaperIds = paperVoList.stream().map(TrainingPaperVo::getUserPaperId).collect(Collectors.toList());
            //试卷
            List<Integer> paperIds = paperVoList.stream().map(TrainingPaperVo::getId).collect(Collectors.toList());
            //用户考试分割集合
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userPaperIds)) {
                List<TrainingUserPaper> userPaperList = userPaperMapper.selectByUserPaperIds(userPaperIds);
                userPaperMap = userPaperList.stream().collect(Collectors.toMap(TrainingUserPaper::getId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
            //试卷是否关联试题
            Map<Integer, List<TrainingPaperQuestion>> paperMap = new HashMap<>();
            Map<Integer, List<TrainingPaper>> paperListMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(paperIds)) {
                List<TrainingPaperQuestion> userPaperList = paperQuestionMapper.selectByPaperIds(paperIds);
                paperMap = userPaperList.stream().collect(Collectors.toMap(TrainingPaperQuestion::getPaperId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
				LambdaQueryWrapper<TrainingPaper> wrapper = new LambdaQueryWrapper<>();
                wrapper.in(TrainingPaper::getId, paperIds);
                List<TrainingPaper> trainingPaperList = paperMapper.selectList(wrapper);
                paperListMap = trainingPaperList.stream().collect(Collectors.toMap(TrainingPaper::getId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
            for (TrainingPaperVo paperVo : paperVoList) {
                paperVo.setEnterpriseName(((EnterpriseGroupMo) enterpriseGroupsApi.getEnterpriseByGroupIdApi(paperVo.getEnterpriseId()).getData()).getName());
                if (paperVo.getUserPaperId() != null) {
                	TrainingUserPaper userPaper = null;
	                List<TrainingUserPaper> userPaperList = userPaperMap.get(paperVo.getUserPaperId());
	                if (userPaperList != null && userPaperList.size() > 0) {
		                userPaper = userPaperList.get(0);
	                }
                    if (userPaper != null) {
                        paperVo.setScore(userPaper.getScore().doubleValue());
                        //未答题
                        if (0 == userPaper.getPaperStatus().intValue()) {
                            if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime()) {
                                paperVo.setUserStatus(7);
                            } else {
                                //试卷考试运行过程中
                                paperVo.setUserStatus(3);
                            }
                            //提交试卷状态
                        } else {
                            //合格
                            if (userPaper.getScore() != null && userPaper.getScore().intValue() >= 60 && userPaper.getScore().intValue() != 100 && 1 != userPaper.getPaperStatus().intValue()) {
                                paperVo.setUserStatus(2);
                            } else if (userPaper.getScore() != null && userPaper.getScore().intValue() == 100 && 1 != userPaper.getPaperStatus().intValue()) {
                                //优秀
                                paperVo.setUserStatus(6);
                            } else if (userPaper.getScore() != null && userPaper.getScore().intValue() < 60 && 1 != userPaper.getPaperStatus().intValue()) {
                                //不合格
                                paperVo.setUserStatus(1);
                            } else if (1 == userPaper.getPaperStatus().intValue()) {
                                //待评判
                                paperVo.setUserStatus(5);
                            }
                        }
                    }
                } else {
                    if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime()) {
                        paperVo.setUserStatus(7);
                    } else {
                        paperVo.setUserStatus(3);
                    }
                    //空试卷
                    List<TrainingPaperQuestion> list = paperMap.get(paperVo.getId());
                    List<TrainingPaper> lists = paperListMap.get(paperVo.getId());
                    if (CollectionUtils.isEmpty(lists) && CollectionUtils.isEmpty(list)) {
                        paperVo.setHasQuestion(0);
                    }
                }
            }
        }
        List<TrainingPaperVo> newPaperVoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(paperVoList)) {
            for (TrainingPaperVo trainingPaperVo : paperVoList) {
                if (trainingPaperVo.getEndTime() != null && trainingPaperVo.getUserStatus() == 3) {
                    newPaperVoList.add(trainingPaperVo);
                }
                if (trainingPaperVo.getEndTime() == null && trainingPaperVo.getUserStatus() == 3) {
                    newPaperVoList.add(trainingPaperVo);
                }
                if (trainingPaperVo.getUserStatus() == 2 || trainingPaperVo.getUserStatus() == 6 || trainingPaperVo.getUserStatus() == 1 || trainingPaperVo.getUserStatus() == 5) {
                    newPaperVoList.add(trainingPaperVo);
                }
                if (trainingPaperVo.getUserStatus() == 7) {
                    newPaperVoList.add(trainingPaperVo);
                }
                if (trainingPaperVo.getUserStatus() == null) {
                    newPaperVoList.add(trainingPaperVo);
                }
            }
        }
        List<TrainingPaperVo> newPaperVos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(newPaperVoList)) {
            if (newPaperVoList.size() >= page.getPageNumber() * page.getPageSize()) {
                newPaperVos = newPaperVoList.subList((page.getPageNumber() - 1) * page.getPageSize(), page.getPageNumber() * page.getPageSize());
            } else {
                if ((page.getPageNumber() - 1) * page.getPageSize() < newPaperVoList.size()) {
                    newPaperVos = newPaperVoList.subList((page.getPageNumber() - 1) * page.getPageSize(), newPaperVoList.size());
                }
            }
        }
        page.setContent(newPaperVos);
        page.setTotalCount(newPage.getTotalCount());
        return page;
    }

    @Override
    public TrainingPaperVo getQuestionListByPaperId(Integer paperId) {
        TrainingPaperVo result = new TrainingPaperVo();
        TrainingPaper paper = paperMapper.selectById(paperId);
        result.setPaperName(paper.getTitle());
        if (!StringUtils.isEmpty(paper.getPicUrl())) {
            result.setPicUrl(paper.getPicUrl());
        }
        List<TrainingQuestionVo> questionVoList = questionMapper.selectVoByPaperId(paperId, 1);
        if (!CollectionUtils.isEmpty(questionVoList)) {
            for (TrainingQuestionVo questionVo : questionVoList) {
                List<TrainingOptionsVo> optionsVoList = optionsMapper.selectVoByQuestionId(questionVo.getId());
                if (!CollectionUtils.isEmpty(optionsVoList)) {
                    questionVo.setOptionsList(optionsVoList);
                }
            }
        }
        result.setQuestionList(questionVoList);
        return result;
    }

    @Override
    public List<TrainingPaperVo> getQuestionListByPaperIdByType(Integer paperId) {
        TrainingPaperVo result = new TrainingPaperVo();
        TrainingPaper paper = paperMapper.selectById(paperId);
        result.setPaperName(paper.getTitle());
        if (!StringUtils.isEmpty(paper.getPicUrl())) {
            result.setPicUrl(paper.getPicUrl());
        }
        List<TrainingQuestionVo> questionVoList = questionMapper.selectVoByPaperId(paperId, 1);
        if (!CollectionUtils.isEmpty(questionVoList)) {
            for (TrainingQuestionVo questionVo : questionVoList) {
                List<TrainingOptionsVo> optionsVoList = optionsMapper.selectVoByQuestionId(questionVo.getId());
                if (!CollectionUtils.isEmpty(optionsVoList)) {
                    questionVo.setOptionsList(optionsVoList);
                }
            }
        }
        return getTrainingPaperVoListByType(questionVoList);
    }

    private List<TrainingPaperVo> getTrainingPaperVoListByType(List<TrainingQuestionVo> questionVoList) {
        List<TrainingPaperVo> resultList = new ArrayList<>();
        //选择题
        List<TrainingQuestionVo> SINGLE_CHOICE = new ArrayList<>();
        for (TrainingQuestionVo trainingQuestionVo : questionVoList) {
            if (0 == trainingQuestionVo.getQuestionType()) {
                SINGLE_CHOICE.add(trainingQuestionVo);
            }
        }
        if (SINGLE_CHOICE.size() > 0) {
            TrainingPaperVo paperVo = new TrainingPaperVo();
            paperVo.setQuestionList(SINGLE_CHOICE);
            paperVo.setQuestionType(0);
            resultList.add(paperVo);
        }

        //简答题等主观题
        List<TrainingQuestionVo> ESSAY_QUESTION = new ArrayList<>();
        for (TrainingQuestionVo trainingQuestionVo : questionVoList) {
            if (1 == trainingQuestionVo.getQuestionType()) {
                ESSAY_QUESTION.add(trainingQuestionVo);
            }
        }
        if (ESSAY_QUESTION.size() > 0) {
            TrainingPaperVo paperVo = new TrainingPaperVo();
            paperVo.setQuestionList(ESSAY_QUESTION);
            paperVo.setQuestionType(1);
            resultList.add(paperVo);
        }

        //填空
        List<TrainingQuestionVo> GAP_FILLING = new ArrayList<>();
        for (TrainingQuestionVo trainingQuestionVo : questionVoList) {
            if (2 == trainingQuestionVo.getQuestionType()) {
                GAP_FILLING.add(trainingQuestionVo);
            }
        }
        if (GAP_FILLING.size() > 0) {
            TrainingPaperVo paperVo = new TrainingPaperVo();
            paperVo.setQuestionList(GAP_FILLING);
            paperVo.setQuestionType(2);
            resultList.add(paperVo);
        }

        //多选题
        List<TrainingQuestionVo> MULTIPLE_CHOICE = new ArrayList<>();
        for (TrainingQuestionVo trainingQuestionVo : questionVoList) {
            if (3 == trainingQuestionVo.getQuestionType()) {
                MULTIPLE_CHOICE.add(trainingQuestionVo);
            }
        }
        if (MULTIPLE_CHOICE.size() > 0) {
            TrainingPaperVo paperVo = new TrainingPaperVo();
            paperVo.setQuestionList(MULTIPLE_CHOICE);
            paperVo.setQuestionType(3);
            resultList.add(paperVo);
        }

        //判断题
        List<TrainingQuestionVo> TRUE_OR_FALSE = new ArrayList<>();
        for (TrainingQuestionVo trainingQuestionVo : questionVoList) {
            if (4 == trainingQuestionVo.getQuestionType()) {
                TRUE_OR_FALSE.add(trainingQuestionVo);
            }
        }
        if (TRUE_OR_FALSE.size() > 0) {
            TrainingPaperVo paperVo = new TrainingPaperVo();
            paperVo.setQuestionList(TRUE_OR_FALSE);
            paperVo.setQuestionType(4);
            resultList.add(paperVo);
        }
        return resultList;
    }

    @Override
    public TheirPapersVo theirEssayQuestion(TrainingPaperVo paper, Integer userId) {
        TheirPapersVo result = new TheirPapersVo();
        List<TrainingQuestionVo> questionList = paper.getQuestionList();
        double essayQuestionScore = 0;
        if (!CollectionUtils.isEmpty(questionList)) {
            for (TrainingQuestionVo questionVo : questionList) {
                TrainingUserQuestion userQuestion = userQuestionMapper.selectById(questionVo.getId());
                if (userQuestion.getOriginScore().doubleValue() == questionVo.getScore().doubleValue()) {
                    userQuestion.setIsCorrect(1);
                }
                if (!StringUtils.isEmpty(questionVo.getComment())) {
                    userQuestion.setComment(questionVo.getComment());
                }
                userQuestion.setScore(new BigDecimal(questionVo.getScore()));
	            userQuestionMapper.updateById(userQuestion);
	            if (!CollectionUtils.isEmpty(questionVo.getAttaList())) {
		            for (TrainingUserQuestionAtta attaVo : questionVo.getAttaList()) {
			            attaVo.setCreateTime(new Date());
			            attaVo.setUserQuestionId(userQuestion.getId());
			            trainingUserQuestionAttaMapper.insert(attaVo);
		            }
	            }
                essayQuestionScore += questionVo.getScore();
            }
        }
        TrainingUserPaper userPaper = userPaperMapper.selectById(paper.getId());
        userPaper.setMarkingUserId(userId);
        userPaper.setScore(userPaper.getScore().add(new BigDecimal(essayQuestionScore)));
        userPaper.setPaperStatus(2);
        userPaper.setIsReview(1);
        userPaperMapper.updateById(userPaper);
        userPaperMapper.updatePassState(userPaper.getId());
        result.setSourceType(userPaper.getSourceType());
        try {
        	// 更新关联章节的试卷成绩
	        List<TrainingChapterUnlock> trainingChapterUnlocks = trainingChapterUnlockMapper.selectByPaperIdUnlock(userPaper.getTrainingPaperId(), userPaper.getUserId());
	        if (!CollectionUtils.isEmpty(trainingChapterUnlocks)) {
		        for (TrainingChapterUnlock trainingChapterUnlock : trainingChapterUnlocks) {
			        updateUserChapterPaper(userPaper.getUserId(), trainingChapterUnlock.getTrainingId(), userPaper.getTrainingPaperId(), userPaper.getScore());
		        }
	        }
        } catch (Exception e) {
        	log.info("updateUserChapterPaper", e);
        }
        result.setScore(userPaper.getScore().doubleValue());
        if (userPaper.getUserId() != null) {
            UsersPojo usersPojo = userUtilService.selectUser(userPaper.getUserId());
            result.setUserName(Objects.nonNull(usersPojo) ? usersPojo.getShowName() : "");
        } else {
            result.setUserName(userPaper.getLoginShowName());
        }
        TrainingUserPaper nextUserPaper = userPaperMapper.selectNextUserPaper(userPaper.getTrainingPaperId());
        if (nextUserPaper != null) {
            result.setUserPapgerId(nextUserPaper.getId());
            result.setNextUserId(nextUserPaper.getUserId());
        }
        result.setPaperId(userPaper.getTrainingPaperId());
        return result;
    }

    private void updateUserChapterPaper(Integer userId, Integer trainingId, Integer paperId, BigDecimal bigDecimal) {
        //更新工作后续的解锁课程
        List<TrainingChapter> trainingChapters = trainingChapterMapper.selectByTrainingId(trainingId);
        if (!CollectionUtils.isEmpty(trainingChapters)) {
            for (int i = 0; i < trainingChapters.size(); i ++) {
                if (trainingChapters.get(i).getPaperId() != null && paperId.intValue() == trainingChapters.get(i).getPaperId().intValue() && trainingChapters.get(i).getScore().compareTo(bigDecimal) <= 0) {
                    if (i != trainingChapters.size() - 1) {
                        for (int j = i + 1; j < trainingChapters.size(); j ++) {
                            TrainingChapterUnlock trainingChapterUnlock = trainingChapterUnlockMapper.selectByUserIdChapterId(userId, trainingChapters.get(j).getId());
                            if (trainingChapterUnlock == null) {
                                trainingChapterUnlock = new TrainingChapterUnlock();
                                trainingChapterUnlock.setUserId(userId);
                                trainingChapterUnlock.setChapterId(trainingChapters.get(j).getId());
                                trainingChapterUnlock.setCreateTime(new Date());
                                if (trainingChapters.get(j).getIsLock() != null && trainingChapters.get(j).getIsLock() == 0) {
                                    trainingChapterUnlock.setIsUnlock(0);
                                } else {
                                    trainingChapterUnlock.setIsUnlock(1);
                                }
                                trainingChapterUnlock.setTrainingId(trainingId);
                                trainingChapterUnlockMapper.insert(trainingChapterUnlock);
                                if (trainingChapterUnlock.getIsUnlock() == 1) {
                                    break;
                                }
                            } else if (!Objects.equals(trainingChapters.get(j).getIsLock(), 0)) {
                                break;
                            }
                        }
                    } else {
                        //判断本章节有没有解锁数据，有的话不插入
                        TrainingChapterUnlock trainingChapterUnlock = trainingChapterUnlockMapper.selectByUserIdChapterId(userId, trainingChapters.get(i).getId());
                        if (trainingChapterUnlock == null) {
                            trainingChapterUnlock = new TrainingChapterUnlock();
                            trainingChapterUnlock.setUserId(userId);
                            trainingChapterUnlock.setChapterId(trainingChapters.get(i).getId());
                            trainingChapterUnlock.setCreateTime(new Date());
                            if (trainingChapters.get(i).getIsLock() != null && trainingChapters.get(i).getIsLock() == 0) {
                                trainingChapterUnlock.setIsUnlock(0);
                            } else {
                                trainingChapterUnlock.setIsUnlock(1);
                            }
                            trainingChapterUnlock.setTrainingId(trainingId);
                            trainingChapterUnlockMapper.insert(trainingChapterUnlock);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void theirQuestion(TrainingPaperVo paper, Integer userId) {
        TrainingQuestionVo questionVo = paper.getQuestionList().get(0);
        List<TrainingUserQuestion> userQuestions = null;
        if (userId != null) {
            userQuestions = userQuestionMapper.selectByPaperIdAndQuestionId(userId, paper.getId(), questionVo.getId());
        }else{
            userQuestions = userQuestionMapper.selectByUserPaperIdAndQuestionId(paper.getUserPaperId(), questionVo.getId());
        }
        TrainingUserQuestion userQuestion = new TrainingUserQuestion();
        if (!CollectionUtils.isEmpty(userQuestions)) {
            userQuestion = userQuestions.get(0);
        }
        TrainingUserPaper userPaper = userPaperMapper.selectByPrimaryKey(userQuestion.getUserPaperId());
        List<TrainingOptionsVo> optionsList = optionsMapper.selectVoByQuestionId(questionVo.getId());
        if (userQuestion.getQuestionType() == 0) {
            //单选题
            List<TrainingOptions> trueOption = optionsMapper.selectByQuestionId(questionVo.getId(), 1);
            if (questionVo.getAnswerId() != null && questionVo.getAnswerId().intValue() == trueOption.get(0).getId().intValue()) {
                userQuestion.setIsCorrect(1);
                if (userQuestion.getOriginScore() != null) {
                    userQuestion.setScore(userQuestion.getOriginScore());
                }
            } else {
                userQuestion.setIsCorrect(0);
            }
            for (TrainingOptionsVo optionVo : optionsList) {
                if (questionVo.getAnswerId() != null && questionVo.getAnswerId().intValue() == optionVo.getId().intValue()) {
                    optionVo.setIsSelect(1);
                } else {
                    optionVo.setIsSelect(0);
                }
            }
        } else if (userQuestion.getQuestionType() == 1) {
            //问答题
            for (TrainingOptionsVo optionVo: optionsList) {
                if (!CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                    optionVo.setAnswer(questionVo.getAnswerList().get(0).trim());
                    userPaper.setPaperStatus(1);
                    userPaper.setIsReview(1);
                    optionVo.setAnswer(questionVo.getAnswerList().get(0));
                }

            }
        }else if (userQuestion.getQuestionType() == 2) {
            if (CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                userQuestion.setIsCorrect(0);
            } else {
                //填空题
                int isTrue = 1;
                for (int i = 0; i < optionsList.size(); i++) {
                    if (!questionVo.getAnswerList().contains(optionsList.get(i).getOptionsName())) {
                        isTrue = 0;
                    }
                    if (questionVo.getAnswerList().size() > i) {
                        optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                    }
                }
                userQuestion.setIsCorrect(isTrue);
                if (isTrue == 1 && userQuestion.getOriginScore() != null) {
                    userQuestion.setScore(userQuestion.getOriginScore());
                }
            }
        } else if (userQuestion.getQuestionType() == 3) {
            //多选题
            List<TrainingOptions> trueOption = optionsMapper.selectByQuestionId(questionVo.getId(), 1);
            boolean MULTIPLE_CHOICE = true;
            if (!CollectionUtils.isEmpty(questionVo.getAnswerIds())
                    && trueOption.size() == questionVo.getAnswerIds().size()) {
                for (TrainingOptions trainingOptions : trueOption) {
                    if (trainingOptions.getIsAnswer() == 1 && !questionVo.getAnswerIds().contains(trainingOptions.getId())) {
                        MULTIPLE_CHOICE = false;
                        break;
                    }
                }
            } else {
                MULTIPLE_CHOICE = false;
            }
            if (MULTIPLE_CHOICE) {
                userQuestion.setIsCorrect(1);
                if(userQuestion.getOriginScore() != null){
                    userQuestion.setScore(userQuestion.getOriginScore());
                }
            } else {
                userQuestion.setIsCorrect(0);
            }
            for (TrainingOptionsVo optionVo : optionsList) {
                if (!CollectionUtils.isEmpty(questionVo.getAnswerIds())) {
                    if (questionVo.getAnswerIds().contains(optionVo.getId())) {
                        optionVo.setIsSelect(1);
                    } else {
                        optionVo.setIsSelect(0);
                    }
                }
            }
        } else if (userQuestion.getQuestionType() == 4) {
            //是非题
            TrainingOptionsVo trainingOptionsVo = new TrainingOptionsVo();
            TrainingQuestion trainingQuestion = questionMapper.selectById(questionVo.getId());
            if (questionVo.getIsCorrect() == null || trainingQuestion == null || trainingQuestion.getIsCorrect() == null || questionVo.getIsCorrect() != 0 && questionVo.getIsCorrect() != 1 || questionVo.getIsCorrect().intValue() != trainingQuestion.getIsCorrect().intValue()) {
                userQuestion.setIsCorrect(0);
            } else {
                userQuestion.setIsCorrect(1);
                if (userQuestion.getOriginScore() != null) {
                    userQuestion.setScore(userQuestion.getOriginScore());
                }
            }
            optionsList = new ArrayList<>();
            trainingOptionsVo.setIsSelect(1);
            optionsList.add(trainingOptionsVo);
        }
        if (!CollectionUtils.isEmpty(optionsList)) {
            userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
        }
        userQuestion.setIsEmpty(questionVo.getIsEmpty());
        userQuestionMapper.updateById(userQuestion);
        Double score = userQuestionMapper.selectScoreByUserPaperId(userQuestion.getUserPaperId(), 1);
        userPaper.setScore(new BigDecimal(score));
        userPaperMapper.updateById(userPaper);
    }

    @Override
    public TrainingUserPaper theirAllQuestion(List<TrainingPaperVo> papers, Integer userId) {
        List<TrainingUserQuestion> userQuestions = null;
        List<TrainingOptionsVo> trainingOptionsVos = null;
        if (userId != null) {
            userQuestions = userQuestionMapper.selectQuestionsByPaperId(userId, papers.get(0).getId());
            trainingOptionsVos = optionsMapper.selectVoByPaperId(userId, papers.get(0).getId());
        }else{
            userQuestions = userQuestionMapper.selectQuestionsByUserPaperId(papers.get(0).getUserPaperId());
            trainingOptionsVos = optionsMapper.selectVoByUserPaperId(papers.get(0).getUserPaperId());
        }
        Map<Integer, List<TrainingUserQuestion>> trainingUserQuestionMap =
                userQuestions.stream().collect(Collectors.toMap(TrainingUserQuestion::getQuestionId,
                        e -> new ArrayList<>(Arrays.asList((e))), (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));

        Map<Integer, List<TrainingOptionsVo>> trainingOptionsVoMap =
                trainingOptionsVos.stream().collect(Collectors.toMap(TrainingOptionsVo::getQuestionId,
                        e -> new ArrayList<>(Arrays.asList((e))), (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));

        TrainingUserPaper userPaper = userPaperMapper.selectById(papers.get(0).getUserPaperId());
        for (TrainingPaperVo paper : papers) {
            if (paper.getId() != null && !CollectionUtils.isEmpty(paper.getQuestionList())) {
                TrainingQuestionVo questionVo = paper.getQuestionList().get(0);
                TrainingUserQuestion userQuestion = new TrainingUserQuestion();
                userQuestion = trainingUserQuestionMap.get(questionVo.getId()).get(trainingUserQuestionMap.get(questionVo.getId()).size() - 1);
                List<TrainingOptionsVo> optionsList = trainingOptionsVoMap.get(questionVo.getId());
                if (userQuestion.getQuestionType() == 0) {
                    //单选题
                    int answerId = -1;
                    for (TrainingOptionsVo optionVo : optionsList) {
                        if (questionVo.getAnswerId() != null && questionVo.getAnswerId().intValue() == optionVo.getId().intValue()) {
                            optionVo.setIsSelect(1);

                        } else {
                            optionVo.setIsSelect(0);
                        }
                        if (1 == optionVo.getIsAnswer().intValue()) {
                            answerId = optionVo.getId();
                        }
                    }
                    if (questionVo.getAnswerId() != null && questionVo.getAnswerId() == answerId) {
                        userQuestion.setIsCorrect(1);
                        if (userQuestion.getOriginScore() != null) {
                            userQuestion.setScore(userQuestion.getOriginScore());
                        }
                    } else {
                        userQuestion.setIsCorrect(0);
                    }
                } else if (userQuestion.getQuestionType() == 1) {
                    //问答题
                    if (!CollectionUtils.isEmpty(optionsList)) {
                        for (TrainingOptionsVo optionVo : optionsList) {
                            if (!CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                                optionVo.setAnswer(questionVo.getAnswerList().get(0).trim());
                                userPaper.setPaperStatus(1);
                                userPaper.setIsReview(1);
                                optionVo.setAnswer(questionVo.getAnswerList().get(0));
                            }
                        }
                    }
                } else if (userQuestion.getQuestionType() == 2) {
                    //填空题
                    if (!CollectionUtils.isEmpty(optionsList)) {
                        if (CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                            userQuestion.setIsCorrect(0);
                        } else {
                            if (questionVo.getAnswerList().size() == optionsList.size()) {
                                int isTrue = 1;
                                String optionsName;
                                for (int i = 0; i < optionsList.size(); i++) {
                                    optionsName = optionsList.get(i).getOptionsName();
                                    List<String> optionsLists = StringsUtils.String2List(optionsName, "&");
                                    if (StringUtils.isEmpty(questionVo.getAnswerList().get(i)) || !optionsLists.contains(questionVo.getAnswerList().get(i).trim())) {
                                        isTrue = 0;
                                        break;
                                    }
                                    if (questionVo.getAnswerList().size() >= i) {
                                        optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                                    }
                                }
                                userQuestion.setIsCorrect(isTrue);
                                if (isTrue == 1 && userQuestion.getOriginScore() != null) {
                                    userQuestion.setScore(userQuestion.getOriginScore());
                                }
                                for (int i = 0; i < optionsList.size(); i++) {
                                    optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                                }
                            } else {
                                userQuestion.setIsCorrect(0);
                                for (int i = 0; i < Math.min(optionsList.size(), questionVo.getAnswerList().size()); i++) {
                                    optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                                }
                            }
                        }
                    }
                } else if (userQuestion.getQuestionType() == 3) {
                    //多选题
                    List<TrainingOptions> trueOption = optionsMapper.selectByQuestionId(questionVo.getId(), 1);
                    boolean MULTIPLE_CHOICE = true;
                    if (!CollectionUtils.isEmpty(questionVo.getAnswerIds())
                            && trueOption.size() == questionVo.getAnswerIds().size()) {
                        for (TrainingOptions trainingOptions : trueOption) {
                            if (trainingOptions.getIsAnswer() == 1 && !questionVo.getAnswerIds().contains(trainingOptions.getId())) {
                                MULTIPLE_CHOICE = false;
                                break;
                            }
                        }
                    } else {
                        MULTIPLE_CHOICE = false;
                    }
                    if (MULTIPLE_CHOICE) {
                        userQuestion.setIsCorrect(1);
                        if (userQuestion.getOriginScore() != null) {
                            userQuestion.setScore(userQuestion.getOriginScore());
                        }
                    } else {
                        userQuestion.setIsCorrect(0);
                    }
                    for (TrainingOptionsVo optionVo : optionsList) {
                        if (!CollectionUtils.isEmpty(questionVo.getAnswerIds())) {
                            if (questionVo.getAnswerIds().contains(optionVo.getId())) {
                                optionVo.setIsSelect(1);
                            } else {
                                optionVo.setIsSelect(0);
                            }
                        }
                    }
                } else if (userQuestion.getQuestionType() == 4) {
                    //是非题
                    TrainingQuestion trainingQuestion = questionMapper.selectById(questionVo.getId());
                    if (questionVo.getIsCorrect() == null || trainingQuestion.getIsCorrect() == null || questionVo.getIsCorrect() != 0 && questionVo.getIsCorrect() != 1 || questionVo.getIsCorrect().intValue() != trainingQuestion.getIsCorrect().intValue()) {
                        userQuestion.setIsCorrect(0);
                    } else {
                        userQuestion.setIsCorrect(1);
                        if (userQuestion.getOriginScore() != null) {
                            userQuestion.setScore(userQuestion.getOriginScore());
                        }
                    }
                    optionsList = new ArrayList<>();
                    TrainingOptionsVo trainingOptionsVo = new TrainingOptionsVo();
                    trainingOptionsVo.setIsSelect(1);
                    optionsList.add(trainingOptionsVo);
                }
                if (!CollectionUtils.isEmpty(optionsList)) {
                    userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
                }
                userQuestion.setIsEmpty(questionVo.getIsEmpty());
                userQuestionMapper.updateById(userQuestion);
            }
        }
        Double score = userQuestionMapper.selectScoreByUserPaperId(userPaper.getId(), 1);
        userPaper.setScore(new BigDecimal(score));
        userPaper.setSubmitTime(new Date());
        TrainingPaper trainingPaper = paperMapper.selectById(papers.get(0).getId());
        Integer repetitionNum = 999;
        if (StringUtils.isEmpty(trainingPaper)) {
            repetitionNum = 0;
        } else {
            if (!StringUtils.isEmpty(trainingPaper.getRepetitionNum())) {
                repetitionNum = trainingPaper.getRepetitionNum();
            }
        }
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserPaper::getUserId, userId)
                .eq(TrainingUserPaper::getTrainingPaperId, papers.get(0).getId())
                .gt(TrainingUserPaper::getPaperStatus, 0);
        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(userPaperList)) {
            repetitionNum = repetitionNum > userPaperList.size() ? (repetitionNum - userPaperList.size() - 1) : 0;
        } else {
            repetitionNum = repetitionNum > 0 ? repetitionNum - 1 : 0;
        }
        userPaper.setPaperCount(repetitionNum);
        userPaperMapper.updateById(userPaper);
        return userPaper;
    }


    @Override
    public TrainingUserPaper theirAllQuestionNew(List<TrainingPaperVo> papers, Integer userId) {

        List<TrainingUserQuestion> userQuestions=null;
        if(userId!=null){
            userQuestions=userQuestionMapper.selectQuestionsByPaperId(userId,papers.get(0).getId());
        }else {
            userQuestions=userQuestionMapper.selectQuestionsByUserPaperId(papers.get(0).getUserPaperId());
        }

        Map<Integer, List<TrainingUserQuestion>> trainingUserQuestionMap = userQuestions
                .stream()
                .collect(Collectors.toMap(TrainingUserQuestion::getQuestionId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));


        Integer examId=papers.get(0).getExamId();

        TrainingExam trainExam = examMapper.selectById(examId);

        Map<Integer, List<TrainingExamOptions>> examOptionsVoMap=new HashMap<>();
        Map<Integer, List<TrainingOptionsVo>> trainingOptionsVoMap=new HashMap<>();
        if(trainExam.getExamClass()==1){
            LambdaQueryWrapper<TrainingExamQuestion> wrapper1=new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingExamQuestion::getExamId,examId);
            List<TrainingExamQuestion> examQuestions=examQuestionMapper.selectList(wrapper1);
            List<Integer> examQuestionIds = examQuestions.stream().map(TrainingExamQuestion::getId).collect(Collectors.toList());


            LambdaQueryWrapper<TrainingExamOptions> wrapper2=new LambdaQueryWrapper<>();
            wrapper2.in(TrainingExamOptions::getExamQuestionId,examQuestionIds);
            List<TrainingExamOptions> examOptionsVos = examOptionsMapper.selectList(wrapper2);

            examOptionsVoMap = examOptionsVos
                    .stream()
                    .collect(Collectors.toMap(TrainingExamOptions::getExamQuestionId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
        }else{
            List<TrainingOptionsVo> trainingOptionsVos=null;
            if(userId!=null){
                trainingOptionsVos = optionsMapper.selectVoByPaperId(userId,papers.get(0).getId());
            }else{
                trainingOptionsVos = optionsMapper.selectVoByUserPaperId(papers.get(0).getUserPaperId());
            }
            trainingOptionsVoMap = trainingOptionsVos
                    .stream()
                    .collect(Collectors.toMap(TrainingOptionsVo::getQuestionId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));
        }

        TrainingUserPaper userPaper = userPaperMapper.selectById(papers.get(0).getUserPaperId());
        for(TrainingPaperVo paper :papers){
            if(paper.getId()!=null && !CollectionUtils.isEmpty(paper.getQuestionList())) {
                TrainingQuestionVo questionVo = paper.getQuestionList().get(0);

                TrainingUserQuestion userQuestion = new TrainingUserQuestion();
                userQuestion = trainingUserQuestionMap.get(questionVo.getId()).get(trainingUserQuestionMap.get(questionVo.getId()).size() - 1);

                List<TrainingOptionsVo> optionsList = new ArrayList<>();
                if(trainExam.getExamClass()==1){
                    List<TrainingExamOptions> examOptionsListVo = examOptionsVoMap.get(questionVo.getId());
                    if (!CollectionUtils.isEmpty(examOptionsListVo)) {
                        for (TrainingExamOptions optionVo : examOptionsListVo) {
                            TrainingOptionsVo optionsVo = new TrainingOptionsVo();
                            optionsVo.setId(optionVo.getId());
                            optionsVo.setQuestionId(optionVo.getExamQuestionId());
                            optionsVo.setOptionsName(optionVo.getContent());
                            optionsVo.setIsAnswer(optionVo.getIsAnswer());
                            optionsVo.setPicturePath(optionVo.getPicturePath());
                            optionsList.add(optionsVo);
                        }
                    }
                }else{
                    optionsList=trainingOptionsVoMap.get(questionVo.getId());
                }
                if (userQuestion.getQuestionType() == 0) {//单选

                    int answerId = -1;
                    for (TrainingOptionsVo optionVo : optionsList) {
                        if (questionVo.getAnswerId() != null && questionVo.getAnswerId().intValue() == optionVo.getId().intValue()) {
                            optionVo.setIsSelect(1);
                        } else {
                            optionVo.setIsSelect(0);
                        }
                        if (1 == optionVo.getIsAnswer()) {
                            answerId = optionVo.getId();
                        }

                    }
                    if (questionVo.getAnswerId() != null && questionVo.getAnswerId() == answerId) {
                        userQuestion.setIsCorrect(1);
                        if (userQuestion.getOriginScore() != null) {
                            userQuestion.setScore(userQuestion.getOriginScore());
                        }
                    } else {
                        userQuestion.setIsCorrect(0);
                    }


                } else if (userQuestion.getQuestionType() == 1) {//问答
                    if (!CollectionUtils.isEmpty(optionsList)) {
                        for (TrainingOptionsVo optionVo : optionsList) {
                            if (!CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                                optionVo.setAnswer(questionVo.getAnswerList().get(0).trim());
                            }
                        }
                    }
                    userPaper.setPaperStatus(1);
                    userPaper.setIsReview(1);
                } else if (userQuestion.getQuestionType() == 2) {//多空
                    if (!CollectionUtils.isEmpty(optionsList)) {
                        if (CollectionUtils.isEmpty(questionVo.getAnswerList())) {
                            userQuestion.setIsCorrect(0);
                        } else if (questionVo.getAnswerList().size() == optionsList.size()) {
                            int isTrue = 1;
                            for (int i = 0; i < optionsList.size(); i++) {
                                String optionsName = optionsList.get(i).getOptionsName();
                                List<String> optionsLists = StringsUtils.String2List(optionsName, "&");
                                if (!StringUtils.isEmpty(questionVo.getAnswerList().get(i)) && optionsLists.contains(questionVo.getAnswerList().get(i).trim())) {
                                } else {
                                    isTrue = 0;
                                    break;
                                }
                                if (questionVo.getAnswerList().size() >= i) {
                                    optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                                }
                            }
                            userQuestion.setIsCorrect(isTrue);
                            if (isTrue == 1 && userQuestion.getOriginScore() != null) {
                                userQuestion.setScore(userQuestion.getOriginScore());
                            }
                            for (int i = 0; i < optionsList.size(); i++) {
                                optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                            }
                        } else {
                            userQuestion.setIsCorrect(0);
                            for (int i = 0; i < Math.min(optionsList.size(), questionVo.getAnswerList().size()); i++) {
                                optionsList.get(i).setAnswer(questionVo.getAnswerList().get(i));
                            }
                        }
                    }

                } else if (userQuestion.getQuestionType() == 3) {//多选
                    List<TrainingOptionsVo> trueOption = new ArrayList<>();
                    for (TrainingOptionsVo optionVo : optionsList) {
                        if (!CollectionUtils.isEmpty(questionVo.getAnswerIds())) {
                            if (questionVo.getAnswerIds().contains(optionVo.getId())) {
                                optionVo.setIsSelect(1);
                            } else {
                                optionVo.setIsSelect(0);
                            }
                        }
                        if (optionVo.getIsAnswer() == 1) {
                            trueOption.add(optionVo);
                        }
                    }

                    Boolean MULTIPLE_CHOICE = true;
                    if (!CollectionUtils.isEmpty(questionVo.getAnswerIds()) && trueOption.size()==questionVo.getAnswerIds().size()) {
                        for (TrainingOptionsVo trainingOptions : trueOption) {
                            if (questionVo.getAnswerIds().contains(trainingOptions.getId())) {

                            } else {
                                MULTIPLE_CHOICE = false;
                                break;
                            }
                        }

                    } else {
                        MULTIPLE_CHOICE = false;
                    }
                    if (MULTIPLE_CHOICE) {
                        userQuestion.setIsCorrect(1);
                        if (userQuestion.getOriginScore() != null) {
                            userQuestion.setScore(userQuestion.getOriginScore());
                        }
                    } else {
                        userQuestion.setIsCorrect(0);
                    }


                } else if (userQuestion.getQuestionType() == 4) {//判断
                    if(trainExam.getExamClass()==1){
                         if (!CollectionUtils.isEmpty(optionsList)) {
                             TrainingOptionsVo trainingQuestion = optionsList.get(0);
                             if (questionVo.getIsCorrect() != null && trainingQuestion.getOptionsName()!=null && (questionVo.getIsCorrect() == 0 || questionVo.getIsCorrect() ==1) && questionVo.getIsCorrect() == Integer.parseInt(trainingQuestion.getOptionsName())) {
                                 userQuestion.setIsCorrect(1);
                                 if (userQuestion.getOriginScore() != null) {
                                     userQuestion.setScore(userQuestion.getOriginScore());
                                 }
                             } else {
                                 userQuestion.setIsCorrect(0);
                             }
                         }else{
                             userQuestion.setIsCorrect(0);
                         }
                    }else{
                        TrainingQuestion trainingQuestion = questionMapper.selectById(questionVo.getId());
                        if (questionVo.getIsCorrect() != null && trainingQuestion.getIsCorrect()!=null && (questionVo.getIsCorrect() == 0 || questionVo.getIsCorrect() ==1) && questionVo.getIsCorrect() == trainingQuestion.getIsCorrect()) {
                            userQuestion.setIsCorrect(1);
                            if (userQuestion.getOriginScore() != null) {
                                userQuestion.setScore(userQuestion.getOriginScore());
                            }
                        } else {
                            userQuestion.setIsCorrect(0);
                        }
                    }
                    optionsList = new ArrayList<>();
                    TrainingOptionsVo trainingOptionsVo = new TrainingOptionsVo();
                    trainingOptionsVo.setIsSelect(1);
                    optionsList.add(trainingOptionsVo);
                }
                if (!CollectionUtils.isEmpty(optionsList)) {
                    userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
                }
                userQuestion.setIsEmpty(questionVo.getIsEmpty());
                userQuestionMapper.updateById(userQuestion);

            }
        }
        Double score = userQuestionMapper.selectScoreByUserPaperId(userPaper.getId(), 1);
        userPaper.setScore(new BigDecimal(score));
        userPaper.setSubmitTime(new Date());
        TrainingPaper trainingPaper = paperMapper.selectById(papers.get(0).getId());
        Integer repetitionNum=999;
        if(!StringUtils.isEmpty(trainingPaper)){
            if(!StringUtils.isEmpty(trainingPaper.getRepetitionNum())){
                repetitionNum=trainingPaper.getRepetitionNum();
            }
        }else {
            repetitionNum=0;
        }
        LambdaQueryWrapper<TrainingUserPaper> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(TrainingUserPaper::getUserId,userId).eq(TrainingUserPaper::getTrainingPaperId,papers.get(0).getId()).gt(TrainingUserPaper::getPaperStatus,0);
        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper);

        // remaining attempts after this submission
        if(!CollectionUtils.isEmpty(userPaperList)){
            repetitionNum=repetitionNum>userPaperList.size()?repetitionNum-userPaperList.size()-1:0;
        }else {
            repetitionNum=repetitionNum>0?repetitionNum-1:0;
        }
        userPaper.setPaperCount(repetitionNum);
        userPaperMapper.updateById(userPaper);
        return userPaper;
    }

    @Override
    public TheirPapersVo theirPapers(TrainingPaperVo paperVo, Integer userId){
        log.info("theirPapers+++++++++++++++++++++userId"+userId);
        if (userId != null) {
            List<TrainingUserPaper> list = userPaperMapper.selectByUserIdAndPaperIdById(userId,paperVo.getId());
            TrainingUserPaper userPaper = list.get(0);
            if(list.size()>1){
                if(list.get(list.size()-1).getId()>list.get(0).getId()){
                    userPaper=list.get(list.size()-1);
                }
            }
            log.info("theirPapers+++++++++++++++++++++"+JSON.toJSON(list));
            userPaper.setPaperCount(paperVo.getPaperCount());
            // handed in now, finished or waiting for review
            userPaper.setSubmitTime(new Date());
            if (1 != userPaper.getPaperStatus()) {
                userPaper.setPaperStatus(2);
                userPaperMapper.updateById(userPaper);
                userPaperMapper.updatePassState(userPaper.getId());
            } else {
                userPaperMapper.updateById(userPaper);
            }
            TheirPapersVo result = new TheirPapersVo();
            result.setUserPapgerId(userPaper.getId());
            result.setScore(userPaper.getScore().doubleValue());
            result.setStatus(userPaper.getPaperStatus());
            List<TrainingUserQuestion> questionList = userQuestionMapper.selectByUserPaperId(userPaper.getId(), null);
            result.setQuestionList(questionList);
            return result;
        }else{
            TrainingUserPaper userPaper = userPaperMapper.selectById(paperVo.getUserPaperId());
            // handed in now, finished or waiting for review
            userPaper.setSubmitTime(new Date());
            if (1 != userPaper.getPaperStatus()) {
                userPaper.setPaperStatus(2);
                userPaperMapper.updateById(userPaper);
                userPaperMapper.updatePassState(userPaper.getId());
            } else {
                userPaperMapper.updateById(userPaper);
            }
            TheirPapersVo result = new TheirPapersVo();
            result.setUserPapgerId(userPaper.getId());
            result.setScore(userPaper.getScore().doubleValue());
            result.setStatus(userPaper.getPaperStatus());
            List<TrainingUserQuestion> questionList = userQuestionMapper.selectByUserPaperId(paperVo.getUserPaperId(), null);
            result.setQuestionList(questionList);
            return result;
        }

    }

    @Override
    public TheirPapersVo getUserPaperDetail(Integer paperId, Integer userId) {
        List<TrainingUserPaper> userPapers = userPaperMapper.selectByUserIdAndPaperIdById(userId,paperId);
        TrainingPaper trainingPaper = paperMapper.selectById(paperId);
        TheirPapersVo result = new TheirPapersVo();
        if (trainingPaper != null) {
            result.setEndTime(trainingPaper.getEndTime());
            result.setStartTime(trainingPaper.getStartTime());
        }

        if (!CollectionUtils.isEmpty(userPapers)) {
            TrainingUserPaper userPaper = userPapers.get(userPapers.size() - 1);
            result.setUserPapgerId(userPaper.getId());
            result.setScore(userPaper.getScore().doubleValue());
            result.setStatus(userPaper.getPaperStatus());
            List<TrainingUserQuestion> questionList = userQuestionMapper.selectByUserPaperId(userPaper.getId(), null);
            result.setQuestionList(questionList);
            result.setPaperCount(userPaper.getPaperCount());
        }
        return result;
    }

    @Override
    public TheirPapersVo theirDailyChallenge(TrainingPaperVo paperVo) {
        TheirPapersVo result = new TheirPapersVo();
        result.setScore(0.0);
        List<TrainingQuestionVo> questionVoList = paperVo.getQuestionList();

        List<TrainingUserQuestion> userQuestionList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionVoList)) {
            for (TrainingQuestionVo questionVo : questionVoList) {
                TrainingQuestion question = questionMapper.selectById(questionVo.getId());
                TrainingUserQuestion userQuestion = new TrainingUserQuestion();
                userQuestion.setName(question.getName());
                if (!StringUtils.isEmpty(question.getRemark())) {
                    userQuestion.setRemark(question.getRemark());
                }
                List<TrainingOptions> list = optionsMapper.selectByQuestionId(question.getId(), 1);
                if (questionVo.getAnswerId() != null && (questionVo.getAnswerId().intValue() == list.get(0).getId().intValue())) {
                    userQuestion.setIsCorrect(1);
                    result.setScore(result.getScore() + 20);
                } else {
                    userQuestion.setIsCorrect(0);
                }
                List<TrainingOptionsVo> optionsList = optionsMapper.selectVoByQuestionId(questionVo.getId());
                for (TrainingOptionsVo optionVo : optionsList) {
                    if (questionVo.getAnswerId() != null && questionVo.getAnswerId().intValue() == optionVo.getId().intValue()) {
                        optionVo.setIsSelect(1);
                    } else {
                        optionVo.setIsSelect(0);
                    }
                }
                userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
                userQuestionList.add(userQuestion);
            }
        }
        result.setQuestionList(userQuestionList);

        return result;
    }

    @Override
    public void saveQuestionBankDetail(List<TrainingQuestionVo> questionVoList) {
        if (!CollectionUtils.isEmpty(questionVoList)) {
            List<TrainingOptions> list = new ArrayList<>();
            for (TrainingQuestionVo questionVo : questionVoList) {
                TrainingQuestion question = new TrainingQuestion();
                question.setCreateTime(new Date());
                question.setCreater(questionVo.getCreater());
                question.setUpdateTime(new Date());
                question.setUpdater(questionVo.getUpdater());
                question.setTypeId(questionVo.getQuestionClass());
                question.setName(questionVo.getQuestionName());
                question.setQuestionType(questionVo.getQuestionType());
                question.setEnterpriseId(questionVo.getEnterpriseId());
                if(!StringUtils.isEmpty(questionVo.getRemark())){
                    question.setRemark(questionVo.getRemark());
                }
                if (questionVo.getIsCorrect() != null) {
                    question.setIsCorrect(questionVo.getIsCorrect());
                }
                if(!StringUtils.isEmpty(questionVo.getPicturePath())){
                    question.setPicturePath(questionVo.getPicturePath());
                }
                questionMapper.insert(question);
                if(!CollectionUtils.isEmpty(questionVo.getOptionsList())){
                    List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
                    for (TrainingOptionsVo optionsVo : optionsList) {
                        TrainingOptions options = new TrainingOptions();
                        options.setCreateTime(new Date());
                        options.setUpdateTime(new Date());
                        options.setIsAnswer(optionsVo.getIsAnswer());
                        options.setName(optionsVo.getOptionsName());
                        options.setTrainingQuestionId(question.getId());
                        options.setPicturePath(optionsVo.getPicturePath());
                        list.add(options);
                    }
                }

            }
            if (!CollectionUtils.isEmpty(list)) {
                optionsMapper.insertList(list);
            }
        }
    }


	@Override
	public void saveQuestionDetail(List<TrainingQuestionVo> questionVoList) {
		if(CollectionUtils.isEmpty(questionVoList)){
			return;
		}
		for (TrainingQuestionVo questionVo : questionVoList) {
			TrainingQuestion question = new TrainingQuestion();
			question.setCreateTime(new Date());
			question.setUpdateTime(new Date());
			question.setTypeId(questionVo.getQuestionClass());
			question.setName(questionVo.getQuestionName());
			question.setQuestionType(questionVo.getQuestionType());
			question.setEnterpriseId(questionVo.getEnterpriseId());
			if(!StringUtils.isEmpty(questionVo.getRemark())) {
				question.setRemark(questionVo.getRemark());
			}
			if (questionVo.getIsCorrect() != null) {
				question.setIsCorrect(questionVo.getIsCorrect());
			}
			//为每个题目赋分值
			questionMapper.insert(question);
			TrainingPaperQuestion pq = new TrainingPaperQuestion();
			pq.setPaperId(questionVo.getPaperId());
			pq.setQuestionId(question.getId());
			pq.setScore(BigDecimal.valueOf(100.00 / questionVoList.size()).setScale(2, BigDecimal.ROUND_HALF_UP));
			paperQuestionMapper.insertSelective(pq);
			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (TrainingOptionsVo optionsVo : optionsList) {
					TrainingOptions options = new TrainingOptions();
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setIsAnswer(optionsVo.getIsAnswer());
					options.setName(optionsVo.getOptionsName());
					options.setTrainingQuestionId(question.getId());
					optionsMapper.insertSelective(options);
				}
			}
		}
		//更新试卷分数
		updatePaperScore(questionVoList.get(0).getPaperId());
	}

	@Override
	public void saveOptions(TrainingOptionsVo optionsVo) {
		TrainingOptions options = new TrainingOptions();
		options.setCreateTime(new Date());
		options.setUpdateTime(new Date());
		options.setIsAnswer(optionsVo.getIsAnswer());
		options.setName(optionsVo.getOptionsName());
		options.setTrainingQuestionId(optionsVo.getQuestionId());
		optionsMapper.insertSelective(options);
	}

	@Override
	public void deleteOptions(Integer optionsId) {
		optionsMapper.deleteById(optionsId);
	}
	
	@Override
	public List<TrainingPaperVo> getRecommendPaperByPage(Integer userId, Integer enterpriseId) {
		List<TrainingNav> navList = trainingService.getTrainingNavByGroupId(userId, enterpriseId);
		List<TrainingPaperVo> paperVoList = paperMapper.selectTopVoByNavIds(navList, enterpriseId, 4);
		if (!CollectionUtils.isEmpty(paperVoList)) {
			for (TrainingPaperVo paper : paperVoList) {
				List<TrainingUserPaper> paperList = userPaperMapper.selectByUserIdAndPaperId(userId, paper.getId());
				if (!CollectionUtils.isEmpty(paperList)) {
					//已经考过
					paper.setStatus(2);
				} else {
					paper.setStatus(0);
					List<TrainingPaperQuestion> list = paperQuestionMapper.selectByPaperId(paper.getId());
					if (CollectionUtils.isEmpty(list)) {
						paper.setHasQuestion(0);
					}
				}

				EnterpriseGroupMo data = enterpriseGroupsApi.getEnterpriseByGroupIdApi(enterpriseId).getData();
				paper.setEnterpriseName(data.getName());
			}
		}
		return paperVoList;
	}



	@Override
	public void saveQuestionBank(TrainingQuestionVo questionVo,Users user) {
		if (questionVo.getId() != null) {
			TrainingQuestion question = questionMapper.selectById(questionVo.getId());
			//修改题库题目时分类也要跟着修改
			question.setName(questionVo.getQuestionName());
			question.setTypeId(questionVo.getTypeId());
			question.setIsCorrect(questionVo.getIsCorrect());
			question.setUpdateTime(new Date());

			question.setQuestionType(questionVo.getQuestionType());
			question.setRemark(questionVo.getRemark());
			question.setUpdater(questionVo.getUpdater());
			question.setPicturePath(questionVo.getPicturePath());
			question.setIsUpload(questionVo.getIsUpload());
			questionMapper.updateById(question);
			if(questionVo.getQuestionType().equals(5)){
				Map<String, Object> columnMap = new HashMap<>();
				columnMap.put("training_question_id",questionVo.getId());
				trainingOperateAttachMapper.deleteByMap(columnMap);
				List<TrainingOperateAttach> attachList = questionVo.getOperateAttachList();
				if(!CollectionUtils.isEmpty(attachList)){
					for(TrainingOperateAttach attach:attachList){
						attach.setCreateTime(new Date());
						attach.setEnterpriseId(questionVo.getEnterpriseId());
						attach.setTrainingQuestionId(question.getId());
						trainingOperateAttachMapper.insert(attach);
					}
				}
			}


			optionsMapper.deleteByQuestionId(questionVo.getId());
			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (int j = 0; j < optionsList.size(); j++) {
					TrainingOptionsVo optionsVo = optionsList.get(j);
					TrainingOptions options = new TrainingOptions();
					BeanUtils.copyProperties(optionsVo, options);
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setName(optionsVo.getOptionsName());
					options.setTrainingQuestionId(questionVo.getId());
					optionsMapper.insert(options);
				}
				
			}
			//题库修改后，已发布的考试中同样需要修改
			List<Integer> examIds = examQuestionMapper.selectExamByQuestion(Arrays.asList(questionVo.getId()));
			if(!CollectionUtils.isEmpty(examIds)){
				List<TrainingExamQuestionVo> examQuestionVoList = new ArrayList<>();
				for(Integer examId:examIds){
					TrainingExamQuestionVo vo = new TrainingExamQuestionVo();
					vo.setExamId(examId);
					vo.setQuestionId(questionVo.getId());
					vo.setIsPush(0);
					examQuestionVoList.add(vo);
				}
				examService.updateExamQuestion(examQuestionVoList, user);
			}
			
		} else {
			TrainingQuestion question = new TrainingQuestion();
			BeanUtils.copyProperties(questionVo, question);
			question.setCreateTime(new Date());
			question.setUpdateTime(new Date());
            question.setName(questionVo.getQuestionName().trim());
            question.setCreater(questionVo.getUpdater());
			questionMapper.insert(question);

			if(questionVo.getQuestionType().equals(5)){
				List<TrainingOperateAttach> attachList = questionVo.getOperateAttachList();
				if(!CollectionUtils.isEmpty(attachList)){
					for(TrainingOperateAttach attach:attachList){
						attach.setCreateTime(new Date());
						attach.setEnterpriseId(questionVo.getEnterpriseId());
						attach.setTrainingQuestionId(question.getId());
						trainingOperateAttachMapper.insert(attach);
					}
				}
			}

			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (int j = 0; j < optionsList.size(); j++) {
					TrainingOptionsVo optionsVo = optionsList.get(j);
					TrainingOptions options = new TrainingOptions();
					BeanUtils.copyProperties(optionsVo, options);
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setName(optionsVo.getOptionsName());
					options.setTrainingQuestionId(question.getId());
					optionsMapper.insert(options);
				}
				
			}

		}
	}

	@Override
	public void saveQuestionBankScore(List<TrainingQuestionVo> questionVos, Integer enterpriseId, Integer paperId) {
		TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
		TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
		criteria.andPaperIdEqualTo(paperId);
		paperQuestionMapper.deleteByExample(example);
		for (TrainingQuestionVo questionVo : questionVos) {
			if (questionVo.getId() != null) {
				TrainingPaperQuestion pq = new TrainingPaperQuestion();
				pq.setPaperId(paperId);
				pq.setQuestionId(questionVo.getId());
				pq.setScore(BigDecimal.valueOf(questionVo.getScore().doubleValue()));
				paperQuestionMapper.insertSelective(pq);
			}
		}
		
	}

	@Override
	public void saveQuestionType(String questionIds, Integer typeId, Integer isAll, Integer typeIdOld, Integer isNotType, Integer enterpriseId) {
		TrainingQuestion question = null;
		LambdaUpdateWrapper<TrainingQuestion> wrapper = null;
		if (typeId != null) {
			question = new TrainingQuestion();
			question.setTypeId(typeId);
			if (isAll != null && isAll != 0) {
				if (isNotType != null) {
					wrapper = new LambdaUpdateWrapper<TrainingQuestion>();
					if (enterpriseId == null) {
						wrapper.isNull(TrainingQuestion::getEnterpriseId);
					} else {
						wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
					}
					wrapper.isNull(TrainingQuestion::getTypeId);
					questionMapper.update(question, wrapper);
				} else if (typeIdOld != null) {
					wrapper = new LambdaUpdateWrapper<TrainingQuestion>();
					wrapper.eq(TrainingQuestion::getTypeId, typeIdOld);
					questionMapper.update(question, wrapper);
				} else {
					wrapper = new LambdaUpdateWrapper<TrainingQuestion>();
					if (enterpriseId == null) {
						wrapper.isNull(TrainingQuestion::getEnterpriseId);
					} else {
						wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
					}
					questionMapper.update(question, wrapper);
				}
			} else {
				if (!StringUtils.isEmpty(questionIds)) {
					List<Integer> questionList = new ArrayList<Integer>();
					String[] split = questionIds.split(",");
					for (String str : split) {
						if(StringUtils.isEmpty(str.trim())) {
							continue;
						}
						questionList.add(Integer.parseInt(str.trim()));
					}
					if (!CollectionUtils.isEmpty(questionList)) {
						wrapper = new LambdaUpdateWrapper<TrainingQuestion>();
						wrapper.in(TrainingQuestion::getId, questionList);
						questionMapper.update(question, wrapper);
					} 
				}
			}
		}
		
		
	}

	@Override
	public void saveQuestion(TrainingQuestionVo questionVo) {
		if (questionVo.getId() != null) {
			TrainingQuestion question = questionMapper.selectById(questionVo.getId());
			if (!StringUtils.isEmpty(questionVo.getQuestionName())) {
				question.setName(questionVo.getQuestionName());
			}
			question.setUpdateTime(new Date());

			question.setQuestionType(questionVo.getQuestionType());
			question.setRemark(questionVo.getRemark());
			if (questionVo.getIsCorrect() != null) {
				question.setIsCorrect(questionVo.getIsCorrect());
			}
			questionMapper.updateById(question);
			optionsMapper.deleteByQuestionId(questionVo.getId());
			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (int j = 0; j < optionsList.size(); j++) {
					TrainingOptionsVo optionsVo = optionsList.get(j);
					TrainingOptions options = new TrainingOptions();
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setIsAnswer(optionsVo.getIsAnswer());
					options.setName(optionsVo.getOptionsName().trim());
					options.setTrainingQuestionId(questionVo.getId());
					optionsMapper.insertSelective(options);
				}
				
			}
			//更新试卷分数
			updatePaperScore(questionVo.getPaperId());
		} else {
			TrainingQuestion question = new TrainingQuestion();
			question.setCreateTime(new Date());
			question.setUpdateTime(new Date());
			question.setName(questionVo.getQuestionName().trim());

			question.setQuestionType(questionVo.getQuestionType());
			question.setEnterpriseId(questionVo.getEnterpriseId());
			if(!StringUtils.isEmpty(questionVo.getRemark())) {
				question.setRemark(questionVo.getRemark());
			}
			if (questionVo.getIsCorrect() != null) {
				question.setIsCorrect(questionVo.getIsCorrect());
			}
			questionMapper.insert(question);
			TrainingPaperQuestion pq = new TrainingPaperQuestion();
			pq.setPaperId(questionVo.getPaperId());
			pq.setQuestionId(question.getId());
			paperQuestionMapper.insertSelective(pq);
			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (int j = 0; j < optionsList.size(); j++) {
					TrainingOptionsVo optionsVo = optionsList.get(j);
					TrainingOptions options = new TrainingOptions();
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setIsAnswer(optionsVo.getIsAnswer());
					options.setName(optionsVo.getOptionsName());
					options.setTrainingQuestionId(question.getId());
					optionsMapper.insertSelective(options);
				}
				
			}
			//更新试卷分数
			updatePaperScore(questionVo.getPaperId());
		}
	}

	@Override
	public void saveQuestions(List<TrainingQuestionVo> questionVos, Integer enterpriseId, Integer paperId) {
		//删除原有的题目
		questionMapper.deleteByPaperId(paperId);
		paperQuestionMapper.deleteByPaperId(paperId);
		for (TrainingQuestionVo questionVo : questionVos) {
			TrainingQuestion question = new TrainingQuestion();
			question.setCreateTime(new Date());
			question.setUpdateTime(new Date());
			question.setName(questionVo.getQuestionName().trim());
			question.setQuestionType(questionVo.getQuestionType());
			question.setEnterpriseId(enterpriseId);
			question.setPaperId(paperId);
			if(!StringUtils.isEmpty(questionVo.getRemark())) {
				question.setRemark(questionVo.getRemark());
			}
			if (questionVo.getIsCorrect() != null) {
				question.setIsCorrect(questionVo.getIsCorrect());
			}
			questionMapper.insert(question);
			TrainingPaperQuestion pq = new TrainingPaperQuestion();
			pq.setPaperId(paperId);
			pq.setQuestionId(question.getId());
			paperQuestionMapper.insertSelective(pq);
			if (!CollectionUtils.isEmpty(questionVo.getOptionsList())) {
				List<TrainingOptionsVo> optionsList = questionVo.getOptionsList();
				for (int j = 0; j < optionsList.size(); j++) {
					TrainingOptionsVo optionsVo = optionsList.get(j);
					TrainingOptions options = new TrainingOptions();
					options.setCreateTime(new Date());
					options.setUpdateTime(new Date());
					options.setIsAnswer(optionsVo.getIsAnswer());
					options.setName(optionsVo.getOptionsName());
					options.setTrainingQuestionId(question.getId());
					optionsMapper.insertSelective(options);
				}
				
			}
			//更新试卷分数
			updatePaperScore(paperId);
		}
	}

	@Override
	public int selectByPaperIdQuestionId(Integer paperId, Integer questionId) {
		int i = 0;
		List<TrainingPaperQuestion> trainingPaperQuestions = paperQuestionMapper.selectByPaperIdQuestionId(paperId, questionId);
		if (!CollectionUtils.isEmpty(trainingPaperQuestions)) {
			return 1;
		}
		return i;
	}

	@Override
	public void deleteQuestion(Integer paperId, Integer questionId) {
		TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
		TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
		if (paperId != null) {
			criteria.andPaperIdEqualTo(paperId);
		}
		if (questionId != null) {
			criteria.andQuestionIdEqualTo(questionId);
		}
		paperQuestionMapper.deleteByExample(example);
		TrainingQuestion question = questionMapper.selectById(questionId);
		question.setIsDelete(1);
		questionMapper.updateById(question);
		//更新试卷分数
		updatePaperScore(paperId);
	}


	@Override
	public String deleteQuestionBank(List<Integer> questionList,Integer isAll,Integer typeId,Integer isNotType,Integer enterpriseId,Users user,LogPojo pojo) {
		TrainingQuestion question=new TrainingQuestion();
		question.setIsDelete(1);
		question.setUpdateTime(new Date());
		question.setUpdater(user.getId());
		List<TrainingQuestion> list=new ArrayList<>();
		if(isAll!=null && isAll==1){
			if (isNotType!= null) {
				LambdaUpdateWrapper<TrainingQuestion> wrapper1=new LambdaUpdateWrapper();
				LambdaQueryWrapper<TrainingQuestion> wrapper2=new LambdaQueryWrapper();
				if(enterpriseId==null){
					wrapper1.isNull(TrainingQuestion::getEnterpriseId);
					wrapper2.isNull(TrainingQuestion::getEnterpriseId);
				}else{
					wrapper1.eq(TrainingQuestion::getEnterpriseId,enterpriseId);
					wrapper2.eq(TrainingQuestion::getEnterpriseId,enterpriseId);
 				}
				wrapper1.isNull(TrainingQuestion::getTypeId);
				wrapper1.isNull(TrainingQuestion::getIsDelete);
				wrapper2.isNull(TrainingQuestion::getTypeId);
				wrapper2.isNull(TrainingQuestion::getIsDelete);
				list=trainingQuestionMapper.selectList(wrapper2);
				questionMapper.update(question,wrapper1);
			} else{
				if(typeId!=null){
					LambdaUpdateWrapper<TrainingQuestion> wrapper1=new LambdaUpdateWrapper();
					wrapper1.eq(TrainingQuestion::getTypeId,typeId);
					wrapper1.isNull(TrainingQuestion::getIsDelete);
					LambdaQueryWrapper<TrainingQuestion> wrapper2=new LambdaQueryWrapper();
					wrapper2.eq(TrainingQuestion::getTypeId,typeId);
					wrapper2.isNull(TrainingQuestion::getIsDelete);
					list=trainingQuestionMapper.selectList(wrapper2);
					for(TrainingQuestion tq : list){
						if(!pojo.getEnterpriseId().equals(tq.getEnterpriseId())){
							return JsonResult.error("NO_PERMISSION","无权限删除");
						}
					}
					questionMapper.update(question,wrapper1);
				}else{
					LambdaUpdateWrapper<TrainingQuestion> wrapper1=new LambdaUpdateWrapper();
					LambdaQueryWrapper<TrainingQuestion> wrapper2=new LambdaQueryWrapper();
					if(enterpriseId==null){
						wrapper1.isNull(TrainingQuestion::getEnterpriseId);
						wrapper2.isNull(TrainingQuestion::getEnterpriseId);
					}else{
						wrapper1.eq(TrainingQuestion::getEnterpriseId,enterpriseId);
						wrapper2.eq(TrainingQuestion::getEnterpriseId,enterpriseId);
					}
					wrapper1.isNull(TrainingQuestion::getIsDelete);
					wrapper2.isNull(TrainingQuestion::getIsDelete);
					list=trainingQuestionMapper.selectList(wrapper2);
					questionMapper.update(question,wrapper1);
				}
			}
		} else if(!CollectionUtils.isEmpty(questionList)){
			LambdaUpdateWrapper<TrainingQuestion> wrapper1=new LambdaUpdateWrapper();
			wrapper1.in(TrainingQuestion::getId,questionList);
			wrapper1.isNull(TrainingQuestion::getIsDelete);
			questionMapper.update(question,wrapper1);
			LambdaQueryWrapper<TrainingQuestion> wrapper2=new LambdaQueryWrapper();
			wrapper2.in(TrainingQuestion::getId,questionList);
			list=trainingQuestionMapper.selectList(wrapper2);
		}
		if(!CollectionUtils.isEmpty(list)){
			List<String> nameList=list.stream().map(TrainingQuestion::getName).collect(Collectors.toList());
			String name=String.join(";", nameList);
			pojo.setI18nParam(name);
			logApi.save(pojo);
		}

		return JsonResult.success();
	}

	/**
	 * 错题列表
	 * @param page
	 * @return
	 */
	@Override
	public Page<TrainingPaperVo> getErrorPaperByPage(Page<TrainingPaperVo> page, Integer userId) {
		List<TrainingPaperVo> paperList = userPaperMapper.selectByUserIdByPage(page, userId);
		if(!CollectionUtils.isEmpty(paperList)) {
			for (TrainingPaperVo paperVo : paperList) {
				List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(paperVo.getId(), 0);
				paperVo.setErrorNum(userQuestionList.size());
			}
		}
		page.setContent(paperList);
		return page;
	}

	@Override
	public List<TrainingQuestionVo> getErrorQuestionListById(Integer userPaperId, Integer status) {
		List<TrainingQuestionVo> result = new ArrayList<>();
		List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(userPaperId, status);
		if(!CollectionUtils.isEmpty(userQuestionList)){
			Map<Integer, List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
			//判题图片列表
			List<Integer> userQuestionIdList = new ArrayList<>();
			for (TrainingUserQuestion userQuestion : userQuestionList) {
				if(userQuestion.getQuestionType() == 1) {
					userQuestionIdList.add(userQuestion.getId());
				}
			}

			if(!CollectionUtils.isEmpty(userQuestionIdList)) {
				LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
				wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionIdList)
						.eq(TrainingUserQuestionPicture::getPictureType, 1)
						.eq(TrainingUserQuestionPicture::getIsDelete, 0);
				List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(wrapper3);
				if (!CollectionUtils.isEmpty(userQuestionPictures)) {
					picMap = userQuestionPictures.stream().collect(Collectors.toMap(TrainingUserQuestionPicture::getUserQuestionId,
							e -> new ArrayList<TrainingUserQuestionPicture>(Arrays.asList(e)),
							(oldList, newList) -> {
								oldList.addAll(newList);
								return oldList;
							}));
				}
			}

			for (TrainingUserQuestion userQuestion : userQuestionList) {
				TrainingQuestionVo questionVo = new TrainingQuestionVo();
				questionVo.setId(userQuestion.getId());
				questionVo.setQuestionName(userQuestion.getName());
				questionVo.setQuestionType(userQuestion.getQuestionType());
				//判断是否作答, 用于判断已答错未答
				if (userQuestion.getIsEmpty()!=null&&(userQuestion.getIsEmpty()==1)) {
					questionVo.setIsCorrect(2);
				}else {
					questionVo.setIsCorrect(userQuestion.getIsCorrect());
				}

				questionVo.setScore(userQuestion.getScore().doubleValue());
				questionVo.setOriginScore(userQuestion.getOriginScore().doubleValue());

				if (userQuestion.getQuestionType() == 4) {
					TrainingPaper trainingPaper = paperMapper.selectById(userQuestion.getPaperId());
					if(trainingPaper!=null) {
						//考试正确答案
						if (StringUtils.isEmpty(trainingPaper.getExamId())) {
							TrainingQuestion trainingQuestion = questionMapper.selectById(userQuestion.getQuestionId());
							if(trainingQuestion!=null) {
								questionVo.setAnswer(trainingQuestion.getIsCorrect());
							}
						} else {
							TrainingExam trainingExam = examMapper.selectById(trainingPaper.getExamId());
							if (trainingExam.getExamClass()==2) {
								TrainingQuestion trainingQuestion = questionMapper.selectById(userQuestion.getQuestionId());
								if(trainingQuestion!=null) {
									questionVo.setAnswer(trainingQuestion.getIsCorrect());
								}
							} else {
								LambdaQueryWrapper<TrainingExamOptions> wrapper1 = new LambdaQueryWrapper<>();
								wrapper1.eq(TrainingExamOptions::getExamQuestionId, userQuestion.getQuestionId())
										.eq(TrainingExamOptions::getIsAnswer, 1)
										.last(" limit 1");
								TrainingExamOptions examOptions = examOptionsMapper.selectOne(wrapper1);
								if(!StringUtils.isEmpty(examOptions)&&!StringUtils.isEmpty(examOptions.getContent())) {
									questionVo.setAnswer(Integer.valueOf(examOptions.getContent()));
								}
							}
						}
					}
				} else if (userQuestion.getQuestionType()==1) {
					List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
					questionVo.setUserQuestionPictureList(questionPictureList);
					if (!StringUtils.isEmpty(userQuestion.getComment())) {
						questionVo.setComment(userQuestion.getComment());
					}
					//问答题附件
					LambdaQueryWrapper<TrainingUserQuestionAtta> wrapper=new LambdaQueryWrapper<>();
					wrapper.eq(TrainingUserQuestionAtta::getUserQuestionId,userQuestion.getId());
					List<TrainingUserQuestionAtta> list=trainingUserQuestionAttaMapper.selectList(wrapper);
					if(!CollectionUtils.isEmpty(list)){
						questionVo.setAttaList(list);
					}
				}
				if (!StringUtils.isEmpty(userQuestion.getRemark())) {
					questionVo.setRemark(userQuestion.getRemark());
				}
				List<TrainingOptionsVo> optionsList = JSONObject.parseArray(userQuestion.getOptionsData(), TrainingOptionsVo.class);
				this.setRightAnswer(questionVo);
				questionVo.setOptionsList(optionsList);
				result.add(questionVo);
			}
		}
		return result;
	}
	/**
	 * 返回用户考试成绩
	 * @param userId
	 * @param paperId
	 * @return
	 */
	@Override
	public List<TrainingPaperVo> getAllErrorQuestionListsById(Integer userId, Integer paperId, Integer status, Integer userPaperId) {
		List<TrainingPaperVo> trainingPaperVos = userPaperMapper.selectAllByPaperIdAndUserId(userId,paperId,userPaperId);
		TrainingPaper paper = paperMapper.selectById(paperId);
		if(!CollectionUtils.isEmpty(trainingPaperVos)){
			//对试卷问题进行分析
			for (TrainingPaperVo trainingPaperVo : trainingPaperVos) {
				trainingPaperVo.setEnterpriseName(enterpriseGroupsApi.getEnterpriseByGroupIdApi(trainingPaperVo.getEnterpriseId()).getData().getName());
				Integer errorCount=0;
				Integer rightCount=0;
				Integer enptyCount=0;
				List<TrainingQuestionVo> result = new ArrayList<>();
				List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(trainingPaperVo.getId(), status);
				if(!CollectionUtils.isEmpty(userQuestionList)){
					for (TrainingUserQuestion userQuestion : userQuestionList) {
						TrainingQuestionVo questionVo = new TrainingQuestionVo();
						questionVo.setId(userQuestion.getId());
						questionVo.setQuestionName(userQuestion.getName());
						questionVo.setQuestionType(userQuestion.getQuestionType());
						questionVo.setPicturePath(userQuestion.getPicturePath());
						//判断是否作答, 用于判断已答错未答
						if (userQuestion.getIsEmpty()!=null&&(userQuestion.getIsCorrect()==0)&&(userQuestion.getIsEmpty()==1)) {
							questionVo.setIsCorrect(2);
						}else {
							questionVo.setIsCorrect(userQuestion.getIsCorrect());
						}

						questionVo.setScore(userQuestion.getScore().doubleValue());
						questionVo.setOriginScore(userQuestion.getOriginScore().doubleValue());

						if (userQuestion.getQuestionType()==4) {
							TrainingPaper trainingPaper = paperMapper.selectById(userQuestion.getPaperId());
							if(trainingPaper!=null) {
								//考试正确答案
								if (StringUtils.isEmpty(trainingPaper.getExamId())) {
									TrainingQuestion trainingQuestion = questionMapper.selectById(userQuestion.getQuestionId());
									if(trainingQuestion!=null) {
										questionVo.setAnswer(trainingQuestion.getIsCorrect());
									}
								} else {
									TrainingExam trainingExam = examMapper.selectById(trainingPaper.getExamId());
									if (trainingExam.getExamClass()==2) {
										TrainingQuestion trainingQuestion = questionMapper.selectById(userQuestion.getQuestionId());
										if(trainingQuestion!=null) {
											questionVo.setAnswer(trainingQuestion.getIsCorrect());
										}
									} else {
										LambdaQueryWrapper<TrainingExamOptions> wrapper1 = new LambdaQueryWrapper<>();
										wrapper1.eq(TrainingExamOptions::getExamQuestionId, userQuestion.getQuestionId()).eq(TrainingExamOptions::getIsAnswer, 1)
												.last(" limit 1");
										TrainingExamOptions examOptions = examOptionsMapper.selectOne(wrapper1);
										if(!StringUtils.isEmpty(examOptions)&&!StringUtils.isEmpty(examOptions.getContent())) {
											questionVo.setAnswer(Integer.valueOf(examOptions.getContent()));
										}
									}
								}
							}
						}
						if (!StringUtils.isEmpty(userQuestion.getRemark())) {
							questionVo.setRemark(userQuestion.getRemark());
						}
						List<TrainingOptionsVo> optionsList = JSONObject.parseArray(userQuestion.getOptionsData(), TrainingOptionsVo.class);
						this.setRightAnswer(questionVo);
						if(userQuestion.getIsCorrect()!=null&&userQuestion.getIsCorrect()==1){
							rightCount++;
						}else if(userQuestion.getIsEmpty()!=null && userQuestion.getIsEmpty()==1){
							enptyCount++;
						}else{
							errorCount++;
						}
						questionVo.setOptionsList(optionsList);
						result.add(questionVo);
					}

				}
				trainingPaperVo.setErrorCount(errorCount);
				trainingPaperVo.setRightCount(rightCount);
				trainingPaperVo.setEnptyCount(enptyCount);
				trainingPaperVo.setQuestionVos(result);
			}
		}

		if (!CollectionUtils.isEmpty(trainingPaperVos)) {
			for (TrainingPaperVo paperVo : trainingPaperVos) {
				// 再获取当前试卷 && 用户 对应的分数、状态
				TrainingUserPaper userPaperList = userPaperMapper.selectByPrimaryKey(paperVo.getId());
				// 如果已经参与该试卷, 获取试卷状态
				if (userPaperList != null) {
					Double rate = paper.getPassLine()==null ? 0.6 : paper.getPassLine() * 0.01;
					Double score = userQuestionMapper.selectOriginScoreByUserPaperId(userPaperList.getId());
					paperVo.setScore(userPaperList.getScore().doubleValue());

					if (0 == userPaperList.getPaperStatus()) {
						if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime()) {
							//再答题, 且试卷已过期
							paperVo.setUserStatus(7);
						} else {
							//待答题
							paperVo.setUserStatus(3);
						}

					// 已及格
					} else if (userPaperList.getScore() != null && userPaperList.getScore().intValue() >= score * rate && userPaperList.getScore().intValue() != score.doubleValue() && 1 != userPaperList.getPaperStatus()) {
						paperVo.setUserStatus(2);
					} else if (userPaperList.getScore() != null && userPaperList.getScore().intValue() == score.doubleValue() && 1 != userPaperList.getPaperStatus()) {
						//满分
						paperVo.setUserStatus(6);
					// 未及格
					} else if (userPaperList.getScore() != null && userPaperList.getScore().intValue() < score * rate && 1 != userPaperList.getPaperStatus()) {
						paperVo.setUserStatus(1);
					} else if (1 == userPaperList.getPaperStatus()) {
						paperVo.setUserStatus(5);
					}
					paperVo.setPassScore(score*rate);
				} else {
					//如果试卷已经作废, 则不可再进入答题, 返回给前端是否可以答题标志位
					if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime()) {
						//再答题, 且试卷已过期
						paperVo.setUserStatus(7);
					} else {
						//待答题
						paperVo.setUserStatus(3);
					}

					//判断该试卷是否被删除, 如果被删除, 不允许用户继续作答
					List<TrainingPaperQuestion> list = paperQuestionMapper.selectByPaperId(paperVo.getId());
					if (CollectionUtils.isEmpty(list)) {
						paperVo.setHasQuestion(0);
					}
				}
			}
		}

		return trainingPaperVos;
	}



    @Override
    public TrainingPaperRankingVo getRankingList(Integer groupId, Integer userId) {
        TrainingPaperRankingVo vo = new TrainingPaperRankingVo();
        Page<TrainingPaperRankingUserVo> page = new Page<>();
        page.setPageSize(10);
        // Only the first 10 rows of the group ranking are fetched, with no user filter.
        List<TrainingPaperRankingUserVo> userList = userPaperMapper.selectRankingUserVoByGroupIdByPage(page, groupId, null);
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userList.stream().map(TrainingPaperRankingUserVo::getUserId).collect(Collectors.toList()));
        for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : userList) {
            UsersPojo usersPojo = userMap.get(trainingPaperRankingUserVo.getUserId());
            // Rows whose user is no longer found keep their name and employee number unset.
            if (!ObjectUtils.isEmpty(usersPojo)) {
                trainingPaperRankingUserVo.setUserName(usersPojo.getShowName());
                trainingPaperRankingUserVo.setEmployeeNumber(usersPojo.getEmployeeNumber());
            }
        }

        // The caller's own rank comes from a separate query, so it is reported even when the
        // caller is outside the top 10.
        TrainingPaperRankingUserVo myRanking = userPaperMapper.selectRankingByUserId(userId, groupId);
        if (myRanking != null) {
            myRanking.setUserName(userUtilService.selectUser(userId).getShowName());
            vo.setMyRanking(myRanking.getRanking());
            vo.setMyScore(myRanking.getScore());
        } else {
            vo.setMyRanking(0);
            vo.setMyScore(0.0);
        }
        vo.setUserList(userList);
        return vo;
    }

    @Override
    public Page<TrainingPaperRankingUserVo> getWebRankingList(Page<TrainingPaperRankingUserVo> page, Integer enterpriseId, String userName, String organizeIds, Users user) {
        // Only users visible to the caller under the given organization and name filters are
        // ranked. An empty result leaves the page without content.
        List<Integer> userList = organizeService.getUserListNew(user, organizeIds, null, userName, enterpriseId);
        if (!CollectionUtils.isEmpty(userList)) {
            List<TrainingPaperRankingUserVo> list = userPaperMapper.selectRankingUserVoByGroupIdByPage(page, enterpriseId, userList);

            List<UserOrganizeVo> userOrganizeVos = new ArrayList<>();
            // Builds user organization view objects for the listed users. The name falls back to
            // an empty string when the user details are missing.
            List<UserAndParentNameMo> userAndParentNameMos = userOrganizeApi.getUserOrganizeByUserIds(user.getGroupId(), userList).getData();
            if (!CollectionUtils.isEmpty(userAndParentNameMos)) {
                List<Integer> userIds = userAndParentNameMos.stream().map(UserAndParentNameMo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
                for (UserAndParentNameMo mo : userAndParentNameMos) {
                    UserOrganizeVo vo = new UserOrganizeVo();
                    vo.setOrganizeId(mo.getOrganizeId());
                    vo.setOtype(mo.getOtype());
                    vo.setOrganizeName(mo.getOrganizeName());
                    vo.setGroupId(user.getGroupId());
                    UsersPojo usersPojo = usersPojoMap.get(mo.getUserId());
                    vo.setUserName(ObjectUtils.isEmpty(usersPojo) ? "" : usersPojo.getShowName());
                    vo.setUserId(mo.getUserId());
                    userOrganizeVos.add(vo);
                }
            }

            if (!CollectionUtils.isEmpty(list)) {
                // Ids are de-duplicated and nulls removed before the batch user lookup.
                List<Integer> userIds = list.stream().map(TrainingPaperRankingUserVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
                for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : list) {
                    UsersPojo usersPojo = usersPojoMap.get(trainingPaperRankingUserVo.getUserId());
                    trainingPaperRankingUserVo.setUserName(usersPojo.getShowName());
                    trainingPaperRankingUserVo.setEmployeeNumber(usersPojo.getEmployeeNumber());

                    if (trainingPaperRankingUserVo.getScore() != null) {
                        // Rounds the score to one decimal place. For example, 87.46 * 10 = 874.6,
                        // which rounds to 875, and 875 / 10.0 gives 87.5.
                        trainingPaperRankingUserVo.setScore(Math.round(trainingPaperRankingUserVo.getScore() * 10.0) / 10.0);
                    }

                    Page<TrainingPaperVo> newPage = new Page<>();
                    // A page size of 9999 with page 1 fetches what is in effect every paper the
                    // user needs, so the list size can be used as the total count.
                    newPage.setPageSize(9999);
                    newPage.setPageNumber(1);
                    List<TrainingPaperVo> userNeedPapers = userPaperMapper.selectPapersByuserIdByPage(newPage, trainingPaperRankingUserVo.getUserId(), null, null, enterpriseId);
                    // The finished count comes from a separate query over all of the user's
                    // papers, independent of the list of papers the user needs.
                    Integer userPapers = userPaperMapper.selectUserAllPaperCount(trainingPaperRankingUserVo.getUserId());
                    trainingPaperRankingUserVo.setAllPaperNum(CollectionUtils.isEmpty(userNeedPapers) ? 0 : userNeedPapers.size());
                    trainingPaperRankingUserVo.setFinishPaperNum(userPapers);
                    trainingPaperRankingUserVo.setDepName(userUtilService.selectUserOrganizeName(enterpriseId, Collections.singletonList(trainingPaperRankingUserVo.getUserId())).get(trainingPaperRankingUserVo.getUserId()));

                    //标准的门店分组
                    List<Organize> shops = new ArrayList<>();
                    List<Integer> organizeIdList = userOrganizeApi.getOrganizeIdByUserIdAndGroupId(enterpriseId, trainingPaperRankingUserVo.getUserId()).getData();
                    for (Integer organizeId : organizeIdList) {
                        Organize organize = new Organize();
                        OrganizePojo organizePojo = organizeApi.getOrganizeById(organizeId).getData();
                        BeanUtils.copyProperties(organizePojo, organize);
                        shops.add(organize);
                    }
                    if (!CollectionUtils.isEmpty(shops)) {
                        for (int i = 0; i < shops.size(); i++) {
                            // Shops whose otype is 0 are removed so that shops.get(0) below names
                            // an organization of another type. The i-- keeps the loop from
                            // skipping the element that shifts into slot i after a remove.
                            if (!ObjectUtils.isEmpty(shops.get(i)) && (shops.get(i).getOtype() != null && shops.get(i).getOtype() == 0)) {
                                shops.remove(i);
                                i--;
                            }
                        }
                    }
                    // If no shop is left after filtering, the shop name is an empty string instead
                    // of null.
                    trainingPaperRankingUserVo.setShopName(CollectionUtils.isEmpty(shops) ? "" : shops.get(0).getName());
                    // The rank is the mapper's result plus one, so a user whose score the mapper
                    // query returns 0 for is ranked 1. Users with equal scores get the same rank.
                    trainingPaperRankingUserVo.setRanking(userPaperMapper.selectRankingUserVoByGroupIdRankingNum(enterpriseId, trainingPaperRankingUserVo.getScore()) + 1);
                }
            }

            page.setContent(list);
        }
        return page;
    }

    @Override
    public Page<TrainingPaperRankingUserVo> getUserWebRankingList(Page<TrainingPaperRankingUserVo> page, Integer userId, String startDate, String endDate) {
        // Both dates go through DateUtils.parse before the query narrows the user's records to
        // that range.
        List<TrainingPaperRankingUserVo> list = userPaperMapper.selectRankingUserVoByUserIdByPage(page, userId, DateUtils.parse(startDate), DateUtils.parse(endDate));
        if (!CollectionUtils.isEmpty(list)) {
            for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : list) {
                if (trainingPaperRankingUserVo.getScore() != null) {
                    trainingPaperRankingUserVo.setScore(Math.round(trainingPaperRankingUserVo.getScore() * 10.0) / 10.0);
                }
            }
        }

        page.setContent(list);
        return page;
    }

    @Override
    public Page<TrainingQuestionVo> getErrorQuestionByPage(Page<TrainingQuestionVo> page, Integer userId) {
        // The 0 flag selects the user's question records that this method lists as error
        // questions.
        List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserIdByPage(page, userId, 0);
        List<TrainingQuestionVo> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userQuestionList)) {
            for (TrainingUserQuestion userQuestion : userQuestionList) {
                TrainingQuestionVo questionVo = new TrainingQuestionVo();
                questionVo.setId(userQuestion.getId());
                questionVo.setQuestionName(userQuestion.getName());
                questionVo.setQuestionType(userQuestion.getQuestionType());
                if (!StringUtils.isEmpty(userQuestion.getRemark())) {
                    questionVo.setRemark(userQuestion.getRemark());
                }
                // The options are stored as a JSON array string and parsed into option objects.
                List<TrainingOptionsVo> optionsList = JSONObject.parseArray(userQuestion.getOptionsData(), TrainingOptionsVo.class);
                questionVo.setOptionsList(optionsList);
                result.add(questionVo);
            }
        }
        page.setContent(result);
        return page;
    }

    @Override
    public Page<TrainingPaperVo> getUserPaperByUserIdByPage(Page<TrainingPaperVo> page, Integer userId) {
        page.setContent(paperMapper.selectPaperIdByUserIdByPage(page, userId));
        return page;
    }


    @Override
    public TrainingPaperRankingVo getPaperRankingList(Integer groupId, Integer userId, Integer paperId) {
        TrainingPaperRankingVo vo = new TrainingPaperRankingVo();
        Page<TrainingPaperRankingUserVo> page = new Page<>();
        page.setPageSize(10);
        // Only the first 10 rows of this paper's ranking are fetched.
        List<TrainingPaperRankingUserVo> userList = userPaperMapper.selectPaperRankingUserVoByGroupIdByPage(page, groupId, paperId, null, null, null);
        Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userList.stream().map(TrainingPaperRankingUserVo::getUserId).collect(Collectors.toList()));
        for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : userList) {
            UsersPojo usersPojo = userMap.get(trainingPaperRankingUserVo.getUserId());
            trainingPaperRankingUserVo.setUserName(usersPojo.getShowName());
            trainingPaperRankingUserVo.setEmployeeNumber(usersPojo.getEmployeeNumber());
        }

        // Returns rank 0 and score 0.0 when the caller has no record for this paper.
        TrainingPaperRankingUserVo myRanking = userPaperMapper.selectPaperRankingByUserId(userId, groupId, paperId);
        if (myRanking != null) {
            myRanking.setUserName(userUtilService.selectUser(userId).getShowName());
            vo.setMyRanking(myRanking.getRanking());
            vo.setMyScore(myRanking.getScore());
        } else {
            vo.setMyRanking(0);
            vo.setMyScore(0.0);
        }

        vo.setUserList(userList);
        return vo;
    }

    @Override
    public Page<TrainingPaperRankingUserVo> getWebPaperRankingList(Page<TrainingPaperRankingUserVo> page, Integer groupId, Integer paperId, Date startTime, Date endTime, String userName, String organizeIds, Users user, Integer isFinish, Integer downloadType, Integer taskId) {
        List<Integer> taskUserIds = null;
        List<Integer> userIds = new ArrayList<>();
        if (taskId != null) {
            // The task's user ids are loaded only when a task id is given, and they later restrict
            // every list built here.
            taskUserIds = trainingTaskUserMapper.selectUserIdByByTaskId(taskId);
        }
        UsersAndOrgsMo mo = new UsersAndOrgsMo();

        mo.setGroupId(user.getGroupId());
        // An empty or null organizeIds string leaves organization ids unset on the request.
        if (organizeIds != null && !"".equals(organizeIds)) {
            List<String> organizeIdList = Arrays.asList(organizeIds.split(","));
            mo.setOrganizeIds(organizeIdList);
        }
        BaseResult<List<UserAndParentNameMo>> bases = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
        if (bases != null && !CollectionUtils.isEmpty(bases.getData())) {
            userIds = bases.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
        }
        if (!StringUtils.isEmpty(userName)) {
            BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null);
            if (base != null) {
                List<Integer> userIdList = base.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
                // userIds is narrowed to the users that match the keyword. This only happens when
                // the name lookup returned a result.
                userIds.retainAll(userIdList);
            }
        }

        // The task filter is applied only when both lists are non-empty. An empty task user list
        // therefore leaves userIds unfiltered instead of emptying it.
        if (!CollectionUtils.isEmpty(taskUserIds) && !CollectionUtils.isEmpty(userIds)) {
            userIds.retainAll(taskUserIds);
        }
        // The method returns the page unchanged only when an organization or name filter was given
        // and matched nobody. With no filters, an empty userIds still goes on to the queries.
        if (CollectionUtils.isEmpty(userIds) && (!StringUtils.isEmpty(organizeIds) || !StringUtils.isEmpty(userName))) {
            return page;
        }
        // This page is used only to pull up to 9999 rows. The caller's page is applied later in
        // memory by ListUtil.myPage.
        Page<TrainingPaperRankingUserVo> allRowsPage = new Page<>();
        allRowsPage.setPageSize(9999);
        List<TrainingPaperRankingUserVo> userList;
        if (downloadType != null && downloadType == 1) {
            userList = userPaperMapper.selectByPaperIdScoreByPage(allRowsPage, groupId, paperId, startTime, endTime, userIds);
        } else {
            userList = userPaperMapper.selectByPaperIdRankingByPage(allRowsPage, groupId, paperId, startTime, endTime, userIds);
        }
        // The page number is set only after the first query, so the user id query always reads
        // page 1.
        allRowsPage.setPageNumber(1);
        List<Integer> userIdList = userPaperMapper.selectUserIdsByPaperIdRankingByPage(allRowsPage, groupId, paperId, null, null, userIds);

        TrainingPaper trainingPaper = paperMapper.selectById(paperId);

        // If the paper is not found, the page is returned without content.
        if (!ObjectUtils.isEmpty(trainingPaper)) {
            List<Integer> levelUserIds = new ArrayList<>();
            // When lookLevel is 1, only users assigned to the paper and inside userIds are
            // candidates. Otherwise every user in userIds is a candidate. In both cases, users who
            // already have a ranking row are removed, which leaves only the users without a
            // result.
            if (trainingPaper != null && (trainingPaper.getLookLevel() != null && trainingPaper.getLookLevel() == 1)) {
                levelUserIds = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
                if (!CollectionUtils.isEmpty(levelUserIds)) {
                    levelUserIds.retainAll(userIds);
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        levelUserIds.removeAll(userIdList);
                    }
                }
            } else {
                levelUserIds.addAll(userIds);
                if (!CollectionUtils.isEmpty(userIdList)) {
                    levelUserIds.removeAll(userIdList);
                }
            }

            // When isFinish is 1, only finished rows are kept, because the extra users are
            // dropped. Any other non-null value clears the finished rows, so only the users
            // without a result remain. When isFinish is null, both kinds are listed.
            if (isFinish != null) {
                if (isFinish == 1) {
                    levelUserIds = null;
                } else {
                    //0未完成和空（全部）
                    userList = new ArrayList<>();
                }
            }

            // Users without a result are appended only when no start time is given, and only those
            // who are also task users when a task is set. Those users get no score, so they never
            // receive a rank below.
            if (!CollectionUtils.isEmpty(levelUserIds) && startTime == null) {
                if (!CollectionUtils.isEmpty(taskUserIds)) {
                    levelUserIds.retainAll(taskUserIds);
                }
                if (!CollectionUtils.isEmpty(levelUserIds)) {
                    Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(levelUserIds);
                    // A user whose details lookup returns nothing is left out of the list.
                    for (Integer userId : levelUserIds) {
                        UsersPojo usersPojo = userMap.get(userId);
                        if (Objects.nonNull(usersPojo)) {
                            TrainingPaperRankingUserVo tVo = new TrainingPaperRankingUserVo();
                            tVo.setUserName(usersPojo.getShowName());
                            tVo.setUserId(usersPojo.getId());
                            userList.add(tVo);
                        }
                    }
                }
            }

            List<Integer> userIdsList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(userList)) {
                userIdsList = userList.stream().map(TrainingPaperRankingUserVo::getUserId).distinct().collect(Collectors.toList());
            }

            // Paging is done in memory over the combined list. Rows without a result come after
            // the ranked rows.
            page = ListUtil.myPage(userList, page.getPageNumber(), page.getPageSize());
            List<TrainingPaperRankingUserVo> newPage = page.getContent();
            if (!CollectionUtils.isEmpty(newPage)) {

                // The first row's rank is computed from the database, not assumed to be 1. This
                // lets ranks carry on correctly on later pages.
                Double score = newPage.get(0).getScore();
                int ranking = 1;
                if (newPage.get(0).getScore() != null) {
                    ranking = userPaperMapper.selectByPaperIdRankingDetail(paperId, newPage.get(0).getScore(), userIdsList) + 1;
                }

                // User details, organization names and paper counts are looked up only for the
                // rows on the current page.
                List<Integer> userIdLists = newPage.stream().map(TrainingPaperRankingUserVo::getUserId).distinct().collect(Collectors.toList());
                Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdLists);
                Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(user.getGroupId(), userIdLists);
                Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIdLists)) {
                    LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
                    // Only user paper rows whose sourceType is null or 2 are counted as this
                    // user's attempts at the paper.
                    wrapper.eq(TrainingUserPaper::getTrainingPaperId, paperId).in(TrainingUserPaper::getUserId, userIdLists)
                            .and(wq -> wq.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType, 2));
                    List<TrainingUserPaper> userPapers = userPaperMapper.selectList(wrapper);
                    if (!CollectionUtils.isEmpty(userPapers)) {
                        userPaperMap = userPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
                    }
                }

                for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : newPage) {
                    if (trainingPaperRankingUserVo.getUserId() != null) {
                        trainingPaperRankingUserVo.setDepName(userOrganizeMap.get(trainingPaperRankingUserVo.getUserId()));
                        trainingPaperRankingUserVo.setShopName(findShopNameByUserId2(trainingPaperRankingUserVo.getUserId(), trainingPaper.getEnterpriseId()));
                        UsersPojo pojo = userMap.get(trainingPaperRankingUserVo.getUserId());
                        trainingPaperRankingUserVo.setUserName(pojo.getShowName());
                        trainingPaperRankingUserVo.setEmployeeNumber(pojo.getEmployeeNumber());
                    }
                    //app内的数据
                    if (!StringUtils.isEmpty(trainingPaperRankingUserVo.getLoginShowName())) {
                        trainingPaperRankingUserVo.setUserName(trainingPaperRankingUserVo.getLoginShowName());
                    }
                    if (!StringUtils.isEmpty(trainingPaperRankingUserVo.getLoginDepName())) {
                        trainingPaperRankingUserVo.setDepName(trainingPaperRankingUserVo.getLoginDepName());
                    }
                    if (!StringUtils.isEmpty(trainingPaperRankingUserVo.getLoginEmployeeNumber())) {
                        trainingPaperRankingUserVo.setEmployeeNumber(trainingPaperRankingUserVo.getLoginEmployeeNumber());
                    }

                    // The rank is queried again only when the score differs from the previous
                    // row's score. Consecutive equal scores therefore share one rank. Rows without
                    // a score get no rank.
                    if (trainingPaperRankingUserVo.getScore() != null && score != null) {
                        if (!trainingPaperRankingUserVo.getScore().equals(score)) {
                            ranking = userPaperMapper.selectByPaperIdRankingDetail(paperId, trainingPaperRankingUserVo.getScore(), userIdsList) + 1;
                            score = trainingPaperRankingUserVo.getScore();
                        }
                        trainingPaperRankingUserVo.setRanking(ranking);
                    }
                    // A user with no matching paper rows gets a count of 0 instead of null.
                    List<TrainingUserPaper> userPaperList = userPaperMap.get(trainingPaperRankingUserVo.getUserId());
                    int num = 0;
                    if (!CollectionUtils.isEmpty(userPaperList)) {
                        num = userPaperList.size();
                    }
                    trainingPaperRankingUserVo.setPaperCount(num);
                }
            }
            page.setContent(newPage);
        }

        return page;
    }


	@Override
	public List<TrainingPaperRankingUserVo> getWebPaperRankingListByUserId(Integer userId, Integer paperId) {
		List<TrainingPaperRankingUserVo> selectByPaperIdAndUserId = userPaperMapper.selectByPaperIdAndUserId(userId, paperId);
		for (TrainingPaperRankingUserVo vo:selectByPaperIdAndUserId) {
			UsersPojo usersPojo = userUtilService.selectUser(vo.getUserId());
			vo.setUserName(usersPojo.getShowName());
			vo.setEmployeeNumber(usersPojo.getEmployeeNumber());
		}

		// The caller's group id scopes the department lookup below.
		UsersPojo user = userApi.getUserById(userId).getData();
			if(!CollectionUtils.isEmpty(selectByPaperIdAndUserId)) {
				// The first row of the ranking is dropped before departments and counts are filled
				// in.
				selectByPaperIdAndUserId.remove(0);
				List<Integer> userIdList = selectByPaperIdAndUserId.stream().map(TrainingPaperRankingUserVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
				Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
				Integer num=0;
				// paperCount counts down from the number of remaining rows, so with 3 rows the
				// values are 3, 2 and 1 in list order.
				Integer nums = selectByPaperIdAndUserId.size();
				for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : selectByPaperIdAndUserId){
					List<String> userStr = userOrganizeMap.get(userId);
					trainingPaperRankingUserVo.setDepName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
					trainingPaperRankingUserVo.setPaperCount(nums-num);
					num++;
			}
		}
		return selectByPaperIdAndUserId;
	}
	
	
	@Override
	public Map<Integer,List<TrainingPaperRankingUserVo> >getAllWebPaperRankingList(Integer paperId) {
		List<TrainingPaperRankingUserVo>   selectByPaperIdAndUserId =userPaperMapper.selectByPaperIdAndUserId(null, paperId);
		Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(selectByPaperIdAndUserId.stream().map(TrainingPaperRankingUserVo::getUserId).collect(Collectors.toList()));
		for (TrainingPaperRankingUserVo trainingPaperRankingUserVo:selectByPaperIdAndUserId) {
			UsersPojo usersPojo = userMap.get(trainingPaperRankingUserVo.getUserId());
			if (!ObjectUtils.isEmpty(usersPojo)){
				trainingPaperRankingUserVo.setUserName(usersPojo.getShowName());
				trainingPaperRankingUserVo.setEmployeeNumber(usersPojo.getEmployeeNumber());
			}
		}
		// Rows are grouped by user id. An empty query result gives an empty map.
		Map<Integer,List<TrainingPaperRankingUserVo> > taskCommentMap =new HashMap<>();
		if(!CollectionUtils.isEmpty(selectByPaperIdAndUserId)) {
			 taskCommentMap =selectByPaperIdAndUserId.stream().collect(Collectors.groupingBy(TrainingPaperRankingUserVo::getUserId));
		}
		return taskCommentMap;
	}




	

	@Override
	public Page<TrainingPaperRankingUserVo> getUserPaperByScore(Page<TrainingPaperRankingUserVo> page, Integer paperId, double min, double max,Date startTime,Date endTime, 
			String organizeIds, String userName,Users user) {
		
			List<Integer>  userIds =organizeService.getUserListNew(user,organizeIds, null, userName, user.getGroupId());
			// An organize or name filter that matches no users returns the page unchanged rather
			// than querying without a user restriction.
			if(CollectionUtils.isEmpty(userIds) && (!StringUtils.isEmpty(organizeIds) ||  !StringUtils.isEmpty(userName))) {
				return page;
			}
			
			// Scored rows are loaded in one page of up to 9999, so paging happens in memory after
			// rows for users without a record are appended.
			Page<TrainingPaperRankingUserVo> allRowsPage =new Page<>();
			allRowsPage.setPageSize(9999);
			allRowsPage.setPageNumber(1);
			List<TrainingPaperRankingUserVo>   userList=userPaperMapper.selectPaperByUserScoreByPage(allRowsPage, paperId, min, max, startTime, endTime,userIds);
			for (TrainingPaperRankingUserVo vo:userList) {
				UsersPojo usersPojo = userUtilService.selectUser(vo.getUserId());
				vo.setUserName(usersPojo.getShowName());
				vo.setEmployeeNumber(usersPojo.getEmployeeNumber());
			}
			
			int allSize =CollectionUtils.isEmpty(userList) ? 0 :userList.size(); 
			
			// Users with any recorded score from 0 to 100, with no time limit, are the ones
			// excluded from the list of users without a record.
			List<Integer>   userIdList=userPaperMapper.selectUserIdsByUserScoreByPage(allRowsPage, paperId, 0.0, 100.0, null, null,userIds);
			TrainingPaper  trainingPaper=paperMapper.selectById(paperId);
			List<Integer> levelUserIds	= new ArrayList<>();
			
			// When lookLevel is 1, only users assigned to the paper count, narrowed to the
			// filtered users. Otherwise every filtered user counts. Either way, users who already
			// have a score are removed.
			if(!StringUtils.isEmpty(trainingPaper) && !StringUtils.isEmpty(trainingPaper.getLookLevel()) &&  trainingPaper.getLookLevel() == 1) {
				levelUserIds=trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
				if(!CollectionUtils.isEmpty(levelUserIds) && !CollectionUtils.isEmpty(userIdList)) {
					levelUserIds.retainAll(userIds);
					levelUserIds.removeAll(userIdList);
				}
				
			} else {
				levelUserIds.addAll(userIds);
				if(!CollectionUtils.isEmpty(userIdList)) {
					levelUserIds.removeAll(userIdList);
				}
			}
			
			// Placeholder rows for users without a record are added only when no start time filter
			// is given. They carry a name and id but no score.
			if(!CollectionUtils.isEmpty(levelUserIds) && startTime ==null ) {
				for(Integer  userId:levelUserIds ) {
					UsersPojo usersPojo = userUtilService.selectUser(userId);
					if (Objects.nonNull(usersPojo)){
						TrainingPaperRankingUserVo  tVo =new TrainingPaperRankingUserVo();
						tVo.setUserName(usersPojo.getShowName());
						tVo.setUserId(usersPojo.getId());
						userList.add(tVo);
					}
				}
			}
			
			List<TrainingPaperRankingUserVo>  newPage= ListUtil.page(userList, page.getPageNumber(), page.getPageSize());
			
			if(!CollectionUtils.isEmpty(newPage)) {
				List<UserOrganizeVo>  userOrganizeVos =new ArrayList<>();
				List<UserAndParentNameMo>  userAndParentNameMos  = (List<UserAndParentNameMo> ) userOrganizeApi.getUserOrganizeByUserIds(user.getGroupId(),userIds).getData();
				Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIds);
				for (UserAndParentNameMo mo:userAndParentNameMos) {
					UserOrganizeVo																				 vo =new UserOrganizeVo();
					
					vo.setOrganizeId(mo.getOrganizeId());
					vo.setOtype(mo.getOtype());
					vo.setOrganizeName(mo.getOrganizeName());
					vo.setGroupId(user.getGroupId());
					UsersPojo usersPojo = userMap.get(mo.getUserId());
					vo.setUserName(ObjectUtils.isEmpty(usersPojo) ? "" : usersPojo.getShowName());
					vo.setUserId(mo.getUserId());
					userOrganizeVos.add(vo);
				}
				
					
				for(TrainingPaperRankingUserVo  trainingPaperRankingUserVo :  newPage) {
					if(trainingPaperRankingUserVo.getUserId() != null) {
						// 所属部门名称
						Map<Integer, String> organizeNameMap = userUtilService.selectUserOrganizeName(user.getGroupId(), Collections.singletonList(trainingPaperRankingUserVo.getUserId()));
						String organizeName = organizeNameMap.get(trainingPaperRankingUserVo.getUserId());
						trainingPaperRankingUserVo.setDepName(StringUtils.isEmpty(organizeName) ? "" : organizeName);
					}
					if(trainingPaperRankingUserVo.getUserId() != null) {
						List<Organize>shops = new ArrayList<>();
						List<Integer> organizeIdList = userOrganizeApi.getOrganizeIdByUserIdAndGroupId(user.getGroupId(),trainingPaperRankingUserVo.getUserId()).getData();
						for(Integer organizeId: organizeIdList){
							Organize organize = new Organize();
							OrganizePojo organizePojo = organizeApi.getOrganizeById(organizeId).getData();
							BeanUtils.copyProperties(organizePojo,organize);
							shops.add(organize);
						}

						// Organizes with otype 0 are dropped, and the first remaining one gives
						// the shop name. The index steps back after each removal so the next
						// element is not skipped.
						if(!CollectionUtils.isEmpty(shops)) {
							for(int i=0;i<shops.size();i++) {
								if(!ObjectUtils.isEmpty(shops.get(i)) && shops.get(i).getOtype() != null && shops.get(i).getOtype() == 0) {
									shops.remove(i);
									i--;
								}
							}
						}
						
						trainingPaperRankingUserVo.setShopName(CollectionUtils.isEmpty(shops)?(""):shops.get(0).getName());
					}
				}
			}
			
			// The id field carries how many of the filtered users have any record for the paper.
			// totalCount includes the placeholder rows, while pageCount holds only the scored rows
			// within the score and time range.
			List<Integer>  userAllList =userPaperMapper.selectUserIdsByPaperId(paperId);
			userAllList.retainAll(userIds);
			page.setContent(newPage);
			page.setId(userAllList.size());
			page.setTotalCount(Long.valueOf(userList.size()));
			page.setPageCount(Long.valueOf(allSize));
			return page;
	}

	@Override
	public Page<TrainingPaperVo> getPaperByTrainingIdByPage(Page<TrainingPaperVo>  page, Integer userId, Integer trainingId,
			Integer userEnterpriseId,Integer enterpriseId,Integer showOptions) {
		Training training =trainingMapper.selectById(trainingId);
			List<Integer>  paperIds =new ArrayList<>();
			// Without chapters, the training's single paper is offered directly, unless the
			// training is locked. In that case it is offered only once this user has finished all
			// attachments counted by getTrainingOldAttachSize.
			if((training.getIsChapter() !=null && training.getIsChapter() != 1) &&  training.getPaperId() !=null) {
				if (training.getIsLock() != null && training.getIsLock() == 1 ){
					int attachSize = getTrainingOldAttachSize(trainingId);
					List<Integer> finishUser = trainingAttachUserMapper.selectUserIdsFinish(trainingId, attachSize, StringsUtils.StringToList(userId+"",","));
					if (!CollectionUtils.isEmpty(finishUser)){
						paperIds.add(training.getPaperId());
					}
				}else
					paperIds.add(training.getPaperId());
			}else if(training.getIsChapter() !=null && training.getIsChapter() == 1) {
				List<TrainingChapter>  trainingChapters =getChapterIsUnlock(trainingId, userId);
				if(!CollectionUtils.isEmpty(trainingChapters)) {
					for(TrainingChapter   trainingChapter   :   trainingChapters) {
						if(trainingChapter.getPaperId() !=null)
							paperIds.add(trainingChapter.getPaperId());
					}
				}
			}
			if(!CollectionUtils.isEmpty(paperIds)) {
				
				// All matching papers are loaded in one page of up to 1000 so they can be
				// reordered by status before paging in memory. The total count still comes from
				// this query.
				Page<TrainingPaperVo>  newPage =new Page<>();
				newPage.setPageNumber(1);
				newPage.setPageSize(1000);
				
				List<TrainingPaperVo>  paperVoList =new ArrayList<>();
				// A root user is queried with the requested enterpriseId; other users are limited
				// to their own enterprise.
				if(commonRemoteService.isRoot(userId)) {
					paperVoList = paperMapper.selectAllByPaperIdsByPage(newPage,userId, enterpriseId,new Date(),showOptions,paperIds);
				}else {
					paperVoList = paperMapper.selectAllByPaperIdsByPage(newPage, userId, userEnterpriseId, new Date(),showOptions,paperIds);
				}
				if(!CollectionUtils.isEmpty(paperVoList)) {
					for(TrainingPaperVo paperVo : paperVoList) {
						TrainingUserPaper userPaper = userPaperMapper.selectByPrimaryKey(paperVo.getUserPaperId());
						// A paper counts as unsubmitted when it has no user-paper id or no row is
						// found for it. It gets status 7 once its end time has passed, otherwise
						// 3.
						if (userPaper == null || paperVo.getUserPaperId() == null ) {
							//未交卷
							if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime()) {
								paperVo.setUserStatus(7);
							} else {
								paperVo.setUserStatus(3);
							}
							List<TrainingPaperQuestion> list = paperQuestionMapper.selectByPaperId(paperVo.getId());
							if (CollectionUtils.isEmpty(list)) {
								paperVo.setHasQuestion(0);
							}
						} else {
							//已交卷
							paperVo.setScore(userPaper.getScore().doubleValue());
							// For a submitted paper, paper status 0 is treated like an unsubmitted
							// paper. Status 1 maps to 5, and any other status with a score maps to
							// 4, whatever the score band.
							if (0 ==userPaper.getPaperStatus()){
								if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime() ){
									paperVo.setUserStatus(7);
								}else {
									paperVo.setUserStatus(3);
								}
							} else if (userPaper.getScore() !=null && userPaper.getScore().intValue() >= 60 && userPaper.getScore().intValue() != 100 && 1 != userPaper.getPaperStatus()){
								paperVo.setUserStatus(4);
							}else if (userPaper.getScore() !=null && userPaper.getScore().intValue() == 100 && 1 != userPaper.getPaperStatus()){
								paperVo.setUserStatus(4);
							}else if (userPaper.getScore() !=null && userPaper.getScore().intValue() < 60 && 1 != userPaper.getPaperStatus()){
								paperVo.setUserStatus(4);
							}else if (1 == userPaper.getPaperStatus()){
								paperVo.setUserStatus(5);
							}
						}
					}
				}
				
				// Papers are regrouped in a fixed display order. Unsubmitted papers with a
				// deadline come first, then unsubmitted ones without a deadline, then statuses 2,
				// 6, 4 and 5, then expired ones (7), and papers with no status come last. Within
				// each group the query order is kept.
				List<TrainingPaperVo>  newPaperVoList =new ArrayList<>();
				if(!CollectionUtils.isEmpty(paperVoList)) {
					for(TrainingPaperVo trainingPaperVo:paperVoList) {
						if(trainingPaperVo.getEndTime() !=null && trainingPaperVo.getUserStatus()==3) {
							newPaperVoList.add(trainingPaperVo);
						}
					}
					for(TrainingPaperVo trainingPaperVo:paperVoList) {
						if(trainingPaperVo.getEndTime() ==null && trainingPaperVo.getUserStatus()==3) {
							newPaperVoList.add(trainingPaperVo);
						}
					}
					for(TrainingPaperVo trainingPaperVo:paperVoList) {
						if(trainingPaperVo.getUserStatus()==2 ||trainingPaperVo.getUserStatus()==6 || trainingPaperVo.getUserStatus()==4  || trainingPaperVo.getUserStatus()==5) {
							newPaperVoList.add(trainingPaperVo);
						}
					}
					for(TrainingPaperVo trainingPaperVo:paperVoList) {
						if(trainingPaperVo.getUserStatus()==7) {
							newPaperVoList.add(trainingPaperVo);
						}
					}
					
					for(TrainingPaperVo trainingPaperVo:paperVoList) {
						if(trainingPaperVo.getUserStatus()==null) {
							newPaperVoList.add(trainingPaperVo);
						}
					}
				}
				
				
				List<TrainingPaperVo> newPaperVos= new ArrayList<>();
				if(!CollectionUtils.isEmpty(newPaperVoList)) {
					
					// A page that fits entirely inside the list is cut with pageNumber*pageSize as
					// the end; for example, page 2 of size 10 over 25 papers takes indexes 10 to
					// 20.
					if(newPaperVoList.size() >= page.getPageNumber() * page.getPageSize()) {
						newPaperVos =newPaperVoList.subList((page.getPageNumber() - 1) * page.getPageSize(),page.getPageNumber() * page.getPageSize());
					}else if(((page.getPageNumber()-1)*page.getPageSize()) <newPaperVoList.size()) {
						newPaperVos =newPaperVoList.subList((page.getPageNumber()-1)*page.getPageSize(),newPaperVoList.size());
					}
					
				}
				
				page.setContent(newPaperVos);
				page.setTotalCount(newPage.getTotalCount());
			}
			return page;
	}

	/**
	 * Walks the chapters in the mapper's order and returns those before the first locked chapter
	 * that has no unlock row for the user. All earlier chapters
	 * are returned, and on an empty chapter list the result is empty.
	 */
	private List<TrainingChapter> getChapterIsUnlock(Integer trainingId, Integer userId) {
		
		List<TrainingChapter> newChapter =new ArrayList<>();
		List<TrainingChapter> trainingChapters=trainingChapterMapper.selectByTrainingId(trainingId);
		for(int i = 0;i < trainingChapters.size();i++) {
			if(trainingChapters.get(i).getIsLock() == 1) {
				TrainingChapterUnlock trainingChapterUnlock=	trainingChapterUnlockMapper.selectByUserIdChapterId(userId, trainingChapters.get(i).getId());
				if(trainingChapterUnlock == null) {
					return newChapter;
				}
			}
			newChapter.add(trainingChapters.get(i));
		}
		return newChapter;
	}

	@Override
	public TrainingPaperVo getUserPaperById(Integer paperId, Integer userId) {
		// Only the first user-paper row is used. The result carries status 2 and the question list
		// from getErrorQuestionListById, and null is returned when the user has no row.
		List<TrainingUserPaper> paperList = userPaperMapper.selectByUserIdAndPaperId(userId, paperId);
		if(!CollectionUtils.isEmpty(paperList)) {
			TrainingPaperVo result = new TrainingPaperVo();
			result.setStatus(2);
			TrainingUserPaper userPaper = paperList.get(0);
			result.setPaperName(userPaper.getTitle());
			List<TrainingQuestionVo> questionList = getErrorQuestionListById(userPaper.getId(), null);
			result.setQuestionList(questionList);
			return result;
		}
		return null;
	}

	@Override
	public Integer getUserPaperByIsLevel(Integer paperId,Integer userId,Integer enterpriseId) {
		
		TrainingPaper paper = paperMapper.selectById(paperId);
		// A missing paper, or a paper from another enterprise, returns 1, the same value used for
		// a user who is not assigned to the paper.
		if(paper == null || paper.getEnterpriseId() == null || !paper.getEnterpriseId().equals(enterpriseId)) {
			return 1;
		}
		Integer isLevel =0;
		
		// Only papers with lookLevel 1 restrict access. For them, 1 means the user has no
		// TrainingPaperUser row for this paper, and 0 means the user has a row or the paper is
		// unrestricted.
		if(paper!=null && paper.getLookLevel() !=null && paper.getLookLevel().equals(1)) {
			
			LambdaQueryWrapper<TrainingPaperUser>  wrapper1 =new LambdaQueryWrapper<>();
			wrapper1.eq(TrainingPaperUser::getUserId, userId).eq(TrainingPaperUser::getPaperId, paperId);
			List<TrainingPaperUser> paperUserList =trainingPaperUserMapper.selectList(wrapper1);
			if(CollectionUtils.isEmpty(paperUserList)) {
				isLevel = 1;
			}
		}
		return isLevel;
	}


	@Override
	public TrainingPaperVo getMobileQuestionListByPaperId(Integer paperId, Integer enterpriseId, Integer userId, String loginShowName, String loginDepName, String loginEmployeeNumber) {
		TrainingPaperVo result = new TrainingPaperVo();

		TrainingPaper paper = paperMapper.selectById(paperId);

		// 删除该用户在此试卷下未完成的答卷
		if (userId != null){
			LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
			wrapper1.eq(TrainingUserPaper::getUserId, userId)
					.eq(TrainingUserPaper::getTrainingPaperId, paperId)
					.eq(TrainingUserPaper::getPaperStatus, 0);
			List<TrainingUserPaper> list = userPaperMapper.selectList(wrapper1);
			if (!CollectionUtils.isEmpty(list)) {
				List<Integer> userPaperIds = list.stream().map(TrainingUserPaper::getId).distinct().collect(Collectors.toList());
				LambdaUpdateWrapper<TrainingUserPaper> wrapper2 = new LambdaUpdateWrapper<>();
				wrapper2.in(TrainingUserPaper::getId, userPaperIds);
				userPaperMapper.delete(wrapper2);
				LambdaUpdateWrapper<TrainingUserQuestion> wrapper3 = new LambdaUpdateWrapper<>();
				wrapper3.in(TrainingUserQuestion::getUserPaperId, userPaperIds);
				userQuestionMapper.delete(wrapper3);
			}
		}

		Integer userPaperId = null;

		Map<Integer, TrainingQuestion> questionMap = new HashMap<>();

		Map<Integer, List<TrainingOptionsVo>> optionMap = new HashMap<>();

		if (StringUtils.isEmpty(paper)) {
			result.setIsDel(1);
		} else {
			if (StringUtils.isEmpty(enterpriseId)) {
				enterpriseId = paper.getEnterpriseId();
			}

			// 生成Userpaper
			TrainingUserPaper userPaper = new TrainingUserPaper();
			userPaper.setCreateTime(new Date());
			userPaper.setTitle(paper.getTitle());
			userPaper.setPaperCreateTime(paper.getCreateTime());
			userPaper.setTrainingPaperId(paper.getId());
			userPaper.setPaperStatus(0);
			userPaper.setScore(BigDecimal.ZERO);

			if (userId == null) {
				userPaper.setUserPaperType(1);
			} else {
				userPaper.setUserId(userId);
			}

			if (!StringUtils.isEmpty(paper.getPicUrl())) {
				userPaper.setPicUrl(paper.getPicUrl());
			}

			if (enterpriseId != null) {
				userPaper.setEnterpriseId(enterpriseId);
			} else {
				userPaper.setEnterpriseId(paper.getEnterpriseId());
			}

			if (loginShowName != null) {
				userPaper.setLoginShowName(loginShowName);
			}
			if (loginDepName != null) {
				userPaper.setLoginDepName(loginDepName);
			}
			if (loginEmployeeNumber != null) {
				userPaper.setLoginEmployeeNumber(loginEmployeeNumber);
			}

			if (paper.getTrainingNavId() != null) {
				userPaper.setTrainingNavId(paper.getTrainingNavId());
			}

			if (paper.getLookLevel() != null) {
				userPaper.setLookLevel(paper.getLookLevel());
			}

			if (paper.getRepetitionNum() != null) {
				userPaper.setPaperCount(paper.getRepetitionNum());
			} else {
				userPaper.setPaperCount(999);
			}

			userPaperMapper.insert(userPaper);

			result.setUserPaperId(userPaper.getId());

			List<TrainingUserQuestion> trainingUserQuestions = new ArrayList<>();
			if(paper.getExamId()!=null){
				result.setExamId(paper.getExamId());
				TrainingExam trainExam = examMapper.selectById(paper.getExamId());
				if(trainExam.getExamClass()==1){
					LambdaQueryWrapper<TrainingExamQuestion> wrapper = new LambdaQueryWrapper<>();
					wrapper.eq(TrainingExamQuestion::getExamId,paper.getExamId());
					List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper);
					List<Integer> questionIds = examQuestions.stream().map(TrainingExamQuestion :: getId).collect(Collectors.toList());
					if(questionIds!=null && questionIds.size()>0){
						LambdaQueryWrapper<TrainingExamOptions> wrapper1 = new LambdaQueryWrapper<>();
						wrapper1.in(TrainingExamOptions::getExamQuestionId,questionIds);
						List<TrainingExamOptions> examOptionsList = examOptionsMapper.selectList(wrapper1);
						List<TrainingOptionsVo> optionList = new ArrayList<>();
						for(TrainingExamOptions examOptions : examOptionsList){
							TrainingOptionsVo optionsVo = new TrainingOptionsVo();
							optionsVo.setId(examOptions.getId());
							optionsVo.setOptionsName(examOptions.getContent());
							optionsVo.setIsAnswer(examOptions.getIsAnswer());
							optionsVo.setQuestionId(examOptions.getExamQuestionId());
							optionsVo.setPicturePath(examOptions.getPicturePath());
							optionList.add(optionsVo);
						}
						optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
					}

					for(TrainingExamQuestion examQuestion : examQuestions){
						TrainingUserQuestion userQuestion = new TrainingUserQuestion();

						userQuestion.setCreateTime(new Date());
						userQuestion.setUpdateTime(new Date());
						userQuestion.setName(examQuestion.getContent());
						userQuestion.setUserId(userId);
						userQuestion.setQuestionId(examQuestion.getId());
						userQuestion.setPaperId(paperId);
						userQuestion.setUserPaperId(userPaper.getId());
						userQuestion.setIsCorrect(0);

						userQuestion.setEnterpriseId(enterpriseId);
						userQuestion.setQuestionType(examQuestion.getQuestionType());
						userQuestion.setPicturePath(examQuestion.getPicturePath());
						if (!StringUtils.isEmpty(examQuestion.getRemark())) {
							userQuestion.setRemark(examQuestion.getRemark());
						}

						if (examQuestion.getScore() != null) {
							userQuestion.setOriginScore(examQuestion.getScore());
						}
						userQuestion.setScore(BigDecimal.ZERO);

						List<TrainingOptionsVo> optionsList = optionMap.get(examQuestion.getId());

						if (!CollectionUtils.isEmpty(optionsList)) {
							userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
						} else {
							List<TrainingOptionsVo> options = new ArrayList<>();
							TrainingOptionsVo optionsVo = new TrainingOptionsVo();
							options.add(optionsVo);
							userQuestion.setOptionsData(JSONArray.toJSONString(options));
						}
						trainingUserQuestions.add(userQuestion);
					}
				}else{
					List<Integer> trainingQuestionType = new ArrayList<>();
					if(trainExam.getTrainingQuestion()!=null){
						String[] quess=trainExam.getTrainingQuestion().split(",");
						trainingQuestionType = Arrays.asList(quess).stream().map(Integer::parseInt).collect(Collectors.toList());
					}
					LambdaQueryWrapper<TrainingPaperRandom> wrapper1 = new LambdaQueryWrapper<>();
					wrapper1.eq(TrainingPaperRandom::getExamId,trainExam.getId());
					List<TrainingPaperRandom> trainingPaperRandoms = trainingPaperRandomMapper.selectList(wrapper1);
					List<TrainingQuestionVo> questionVoList = new ArrayList<TrainingQuestionVo>();
					//判断随机生成题型是否存在该试卷
					if(trainingPaperRandoms!=null && trainingPaperRandoms.size()>0){
						// 生成该试卷下指定数量的题型
						for (TrainingPaperRandom trainingPaperRandom : trainingPaperRandoms) {
							List<TrainingQuestion> qList = questionMapper.selectRandByQuestionTypes(trainingPaperRandom.getQuestionType(), trainExam.getEnterpriseId(), trainingPaperRandom.getQuestionTypeNum(),trainingQuestionType);
							for (TrainingQuestion trainingQuestion : qList) {
								TrainingQuestionVo trainingQuestionVo = new TrainingQuestionVo();
								trainingQuestionVo.setId(trainingQuestion.getId());
								trainingQuestionVo.setQuestionName(trainingQuestion.getName());
								trainingQuestionVo.setRemark(trainingQuestion.getRemark());
								trainingQuestionVo.setQuestionType(trainingQuestion.getQuestionType());
								trainingQuestionVo.setScore(Double.parseDouble(trainingPaperRandom.getQuestionScore()+""));
								trainingQuestionVo.setPicturePath(trainingQuestion.getPicturePath());
								questionVoList.add(trainingQuestionVo);
							}
						}
					}
					List<Integer> questionIds = questionVoList.stream().map(TrainingQuestionVo :: getId).collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(questionIds)) {
						List<TrainingQuestion> questionList = questionMapper.selectByQuestionId(questionIds);
						questionMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion :: getId, Function.identity()));
						List<TrainingOptionsVo> optionList = optionsMapper.selectOptionsByQuestionId(questionIds);
						optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo :: getQuestionId));
					}
					for(TrainingQuestionVo questionVo : questionVoList){
						TrainingQuestion question = questionMap.get(questionVo.getId());
						TrainingUserQuestion userQuestion = new TrainingUserQuestion();
						userQuestion.setCreateTime(new Date());
						userQuestion.setUpdateTime(new Date());
						userQuestion.setName(question.getName());
						userQuestion.setUserId(userId);
						userQuestion.setQuestionId(question.getId());
						userQuestion.setPaperId(paperId);
						userQuestion.setUserPaperId(userPaper.getId());
						userQuestion.setIsCorrect(0);
						userQuestion.setPicturePath(questionVo.getPicturePath());
						if (!StringUtils.isEmpty(question.getRemark())) {
							userQuestion.setRemark(question.getRemark());
						}
						userQuestion.setEnterpriseId(enterpriseId);
						userQuestion.setQuestionType(question.getQuestionType());
						if (questionVo.getScore() != null) {
							userQuestion.setOriginScore(new BigDecimal(questionVo.getScore()));
						}
						userQuestion.setScore(new BigDecimal(0));
						List<TrainingOptionsVo> optionsList = optionMap.get(questionVo.getId());
						if (!CollectionUtils.isEmpty(optionsList)) {
							userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
						} else {
							List<TrainingOptionsVo> options = new ArrayList<>();
							TrainingOptionsVo optionsVo = new TrainingOptionsVo();
							options.add(optionsVo);
							userQuestion.setOptionsData(JSONArray.toJSONString(options));
						}
						trainingUserQuestions.add(userQuestion);
					}
				}
			}else{
				List<TrainingQuestionVo> questionVoList = new ArrayList<TrainingQuestionVo>();
				if (paper.getPaperType() != null && paper.getPaperType().equals(2)) {
					List<TrainingPaperRandom> trainingPaperRandoms = trainingPaperRandomMapper.selectByPaperId(paperId);
					List<Integer> trainingPaperRandomTypes = trainingPaperRandomTypeMapper.selectByPaperId(paperId);
					//判断随机生成题型是否存在该试卷
					for (TrainingPaperRandom trainingPaperRandom : trainingPaperRandoms) {
						if ((trainingPaperRandom.getQuestionTypeNum() == null || trainingPaperRandom.getQuestionScore() == null) || (trainingPaperRandom.getQuestionTypeNum().intValue() == 0 || trainingPaperRandom.getQuestionScore().intValue() == 0)) {
							continue;
						} else {
							List<TrainingQuestion> qList = new ArrayList<>();
							if (StringUtils.isEmpty(paper.getQuestionClass())) {
								qList = questionMapper.selectByQuestionTypeSizes(trainingPaperRandom.getQuestionType(), enterpriseId, trainingPaperRandomTypes);
							} else {
								qList = questionMapper.selectByQuestionTypeSize(trainingPaperRandom.getQuestionType(), enterpriseId, paper.getQuestionClass());
							}
							if (!CollectionUtils.isEmpty(qList) && qList.size() >= trainingPaperRandom.getQuestionTypeNum()) {
								continue;
							} else {
								return null;
							}
						}
					}
					// 生成该试卷下指定数量的题型
					for (TrainingPaperRandom trainingPaperRandom : trainingPaperRandoms) {
						if(trainingPaperRandom.getQuestionTypeNum()==null){
							trainingPaperRandom.setQuestionTypeNum(0);
						}
						List<TrainingQuestion> qList = null;
						if(StringUtils.isEmpty(paper.getQuestionClass())){
							qList = questionMapper.selectRandByQuestionTypes(trainingPaperRandom.getQuestionType(), enterpriseId, trainingPaperRandom.getQuestionTypeNum(),trainingPaperRandomTypes);
						}else{
							qList = questionMapper.selectRandByQuestionType(trainingPaperRandom.getQuestionType(), enterpriseId, trainingPaperRandom.getQuestionTypeNum(),paper.getQuestionClass());
						}
						for (TrainingQuestion trainingQuestion : qList) {
							TrainingQuestionVo trainingQuestionVo = new TrainingQuestionVo();
							trainingQuestionVo.setId(trainingQuestion.getId());
							trainingQuestionVo.setQuestionName(trainingQuestion.getName());
							trainingQuestionVo.setRemark(trainingQuestion.getRemark());
							trainingQuestionVo.setQuestionType(trainingQuestion.getQuestionType());
							trainingQuestionVo.setScore(Double.parseDouble(trainingPaperRandom.getQuestionScore()+""));
							trainingQuestionVo.setPicturePath(trainingQuestion.getPicturePath());
							questionVoList.add(trainingQuestionVo);
						}
					}
				} else {
					// 获取该试卷下的题型
					questionVoList = questionMapper.selectVoByPaperId(paperId, 1);
				}

				// 获取题
				List<Integer> questionIds = questionVoList.stream().map(TrainingQuestionVo :: getId).collect(Collectors.toList());
				if (!CollectionUtils.isEmpty(questionIds)) {
					List<TrainingQuestion> questionList = questionMapper.selectByQuestionId(questionIds);
					questionMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion :: getId, Function.identity()));
					List<TrainingOptionsVo> optionList = optionsMapper.selectOptionsByQuestionId(questionIds);
					optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo :: getQuestionId));
				}

				for(TrainingQuestionVo questionVo : questionVoList){
					TrainingQuestion question = questionMap.get(questionVo.getId());
					if (ObjectUtils.isEmpty(question)) {
						continue;
					}

					TrainingUserQuestion userQuestion = new TrainingUserQuestion();
					userQuestion.setCreateTime(new Date());
					userQuestion.setUpdateTime(new Date());
					userQuestion.setName(question.getName());
					userQuestion.setUserId(userId);
					userQuestion.setQuestionId(question.getId());
					userQuestion.setPaperId(paperId);
					userQuestion.setUserPaperId(userPaper.getId());
					userQuestion.setIsCorrect(0);

					userQuestion.setPicturePath(question.getPicturePath());

					if (!StringUtils.isEmpty(question.getRemark())) {
						userQuestion.setRemark(question.getRemark());
					}

					userQuestion.setEnterpriseId(enterpriseId);
					userQuestion.setQuestionType(question.getQuestionType());
					if (questionVo.getScore() != null) {
						userQuestion.setOriginScore(new BigDecimal(questionVo.getScore()));
					}

					userQuestion.setScore(BigDecimal.ZERO);

					List<TrainingOptionsVo> optionsList = optionMap.get(questionVo.getId());
					if (!CollectionUtils.isEmpty(optionsList)) {
						userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
					} else {
						List<TrainingOptionsVo> options = new ArrayList<>();
						TrainingOptionsVo optionsVo = new TrainingOptionsVo();
						options.add(optionsVo);
						userQuestion.setOptionsData(JSONArray.toJSONString(options));
					}

					trainingUserQuestions.add(userQuestion);
				}
			}
			if(trainingUserQuestions.size()>0){
				userQuestionMapper.insertBatch(trainingUserQuestions);
			}

			userPaperId = userPaper.getId();
			result.setPaperName(userPaper.getTitle());
			if (!StringUtils.isEmpty(userPaper.getPicUrl())) {
				result.setPicUrl(userPaper.getPicUrl());
			}
		}

		//查询该userPaper下的userQuestion
		List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(userPaperId, null);

		List<TrainingQuestionVo> questionList = new ArrayList<>();

		if (!CollectionUtils.isEmpty(userQuestionList)) {
			for (TrainingUserQuestion questionVo : userQuestionList) {

				TrainingQuestionVo question = new TrainingQuestionVo();
				question.setId(questionVo.getQuestionId());
				question.setQuestionName(questionVo.getName());
				question.setQuestionType(questionVo.getQuestionType());
				question.setRemark(questionVo.getRemark());
				question.setPicturePath(questionVo.getPicturePath());
				// 判断题
				if (questionVo.getQuestionType() == 4) {
					if(paper.getExamId()!=null){
						List<TrainingOptionsVo> optionsList = optionMap.get(questionVo.getQuestionId());
						if (optionsList!=null && optionsList.size()>0&& optionsList.get(0).getOptionsName()!=null) {
							question.setIsCorrect(Integer.parseInt(optionsList.get(0).getOptionsName()));
						}
					}else{
						TrainingQuestion trainingQuestion = questionMap.get(questionVo.getQuestionId());
						if (!StringUtils.isEmpty(trainingQuestion) && trainingQuestion.getIsCorrect() != null) {
							question.setIsCorrect(trainingQuestion.getIsCorrect());
						}
					}
				} else {
					question.setIsCorrect(questionVo.getIsCorrect());
				}

				List<TrainingOptionsVo> trainingOptionsVo = JSONArray.parseArray(questionVo.getOptionsData(), TrainingOptionsVo.class);
				if (trainingOptionsVo == null) {
					trainingOptionsVo = new ArrayList<>();
					TrainingOptionsVo optionsVo = new TrainingOptionsVo();
					trainingOptionsVo.add(optionsVo);
				}
				question.setOptionsList(trainingOptionsVo);

				questionList.add(question);
			}
		}

		result.setQuestionList(questionList);

		result.setPaperTime(StringUtils.isEmpty(paper) ? null : paper.getPaperTime());
		result.setShowOptions(StringUtils.isEmpty(paper) ? null : paper.getShowOptions());
		result.setEndTime(StringUtils.isEmpty(paper) ? null : paper.getEndTime());
		result.setRepetitionNum(StringUtils.isEmpty(paper) ? null : paper.getRepetitionNum() == null ? 999 : paper.getRepetitionNum());

		return result;
	}


    /**
     * Starts one attempt at a paper. It creates a user-paper record plus one user-question row per
     * paper question, then returns the questions from that snapshot. A null paper creates nothing
     * and marks the result as deleted (isDel = 1). Score and status start at 0.
     */
    private TrainingPaperVo random(TrainingPaper paper, Integer paperId, Integer enterpriseId, Integer userId, String loginShowName,
                                   String loginDepName, String loginEmployeeNumber) {
        TrainingPaperVo result = new TrainingPaperVo();
        Integer userPaperId = null;
        if (paper != null) {
            TrainingUserPaper userPaper = new TrainingUserPaper();
            userPaper.setCreateTime(new Date());
            userPaper.setUpdateTime(new Date());
            userPaper.setTitle(paper.getTitle());
            userPaper.setPaperCreateTime(paper.getCreateTime());
            userPaper.setTrainingPaperId(paper.getId());
            userPaper.setUserId(userId);
            userPaper.setPaperStatus(0);
            userPaper.setScore(new BigDecimal(0));
            // A null userId means the attempt is taken without logging in, so the record is marked
            // as user-paper type 1. Otherwise the type is left unset.
            if(userId == null){
                //用户-试卷类型(0：用户-系统试卷,1:不登录系统试卷)
                userPaper.setUserPaperType(1);
            }
            if (!StringUtils.isEmpty(paper.getPicUrl())) {
                userPaper.setPicUrl(paper.getPicUrl());
            }
            // The caller's enterpriseId wins. The paper's own enterprise is used only when the
            // caller passes none.
            if (enterpriseId != null) {
                userPaper.setEnterpriseId(enterpriseId);
            } else {
                userPaper.setEnterpriseId(paper.getEnterpriseId());
            }
            if(loginShowName!=null){
                userPaper.setLoginShowName(loginShowName);
            }
            if(loginDepName!=null){
                userPaper.setLoginDepName(loginDepName);
            }
            if(loginEmployeeNumber!=null){
                userPaper.setLoginEmployeeNumber(loginEmployeeNumber);
            }
            if (paper.getTrainingNavId() != null) {
                userPaper.setTrainingNavId(paper.getTrainingNavId());
            }
            if(paper.getLookLevel() != null){
                userPaper.setLookLevel(paper.getLookLevel());
            }
            // The user paper is inserted before any question rows. The insert fills in its
            // generated id, which every user-question row below stores as userPaperId.
            userPaperMapper.insert(userPaper);
            result.setUserPaperId(userPaper.getId());
            // Questions are loaded with the flag value 1, and each one is copied into its own
            // user-question row tied to the new user paper.
            List<TrainingQuestionVo> questionVoList = questionMapper.selectVoByPaperId(paperId, 1);
            for (TrainingQuestionVo questionVo : questionVoList) {
                TrainingQuestion question = questionMapper.selectById(questionVo.getId());
                TrainingUserQuestion userQuestion = new TrainingUserQuestion();
                userQuestion.setCreateTime(new Date());
                userQuestion.setUpdateTime(new Date());
                userQuestion.setName(question.getName());
                userQuestion.setUserId(userId);
                userQuestion.setQuestionId(question.getId());
                userQuestion.setPaperId(paperId);
                userQuestion.setUserPaperId(userPaper.getId());
                userQuestion.setIsCorrect(0);
                if (!StringUtils.isEmpty(question.getRemark())) {
                    userQuestion.setRemark(question.getRemark());
                }
                // This is the caller's enterpriseId as given, without the paper's fallback used
                // for the user paper, so it may be null here.
                userQuestion.setEnterpriseId(enterpriseId);
                userQuestion.setQuestionType(question.getQuestionType());
                if (questionVo.getScore() != null) {
                    // The origin score keeps the question's full mark. The earned score starts at
                    // 0 until the answer is checked or marked.
                    userQuestion.setOriginScore(new BigDecimal(questionVo.getScore().doubleValue()));
                }
                userQuestion.setScore(new BigDecimal(0));
                List<TrainingOptionsVo> optionsList = optionsMapper.selectVoByQuestionId(questionVo.getId());
                // The options are stored as a JSON snapshot on the user question. The answer sheet
                // keeps the options as they were at this moment, even if the paper's options are
                // edited later.
                userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
                userQuestionMapper.insert(userQuestion);
            }
            userPaperId = userPaper.getId();
            result.setPaperName(userPaper.getTitle());
            if (!StringUtils.isEmpty(userPaper.getPicUrl())) {
                result.setPicUrl(userPaper.getPicUrl());
            }
        } else {
            result.setIsDel(1);
        }
        // The question list is rebuilt from the stored user-question rows, not from the paper. The
        // caller gets the same snapshot that will be marked. When the paper is null, userPaperId
        // is still null here.
        List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(userPaperId, null);
        List<TrainingQuestionVo> questionList = new ArrayList<>();
        for (TrainingUserQuestion questionVo : userQuestionList) {
            TrainingQuestionVo question = new TrainingQuestionVo();
            question.setId(questionVo.getQuestionId());
            question.setQuestionName(questionVo.getName());
            question.setQuestionType(questionVo.getQuestionType());
            question.setRemark(questionVo.getRemark());
            question.setIsCorrect(questionVo.getIsCorrect());
            question.setOptionsList(JSONArray.parseArray(questionVo.getOptionsData(), TrainingOptionsVo.class));
            questionList.add(question);
        }
        result.setQuestionList(questionList);
        // Time limit, option display and end time come from the paper only when it exists. A
        // deleted paper returns none of them.
        if(paper!=null){
            result.setPaperTime(paper.getPaperTime());
            result.setShowOptions(paper.getShowOptions());//是否显示选项
            result.setEndTime(paper.getEndTime());
        }

        return result;
    }


    /**
     * Returns the questions picked by the mapper for the enterprise, each with its option list
     * attached. The list itself is returned as the mapper gave it.
     */
    @Override
    public TrainingPaperVo getDailyChallenge(Integer groupId) {
        TrainingPaperVo paperVo = new TrainingPaperVo();
        List<TrainingQuestionVo> questionList = questionMapper.selectRandByEnterpriseId(groupId);
        if (!CollectionUtils.isEmpty(questionList)) {
            for (TrainingQuestionVo questionVo : questionList) {
                questionVo.setOptionsList(optionsMapper.selectVoByQuestionId(questionVo.getId()));
            }
        }
        paperVo.setQuestionList(questionList);
        return paperVo;
    }


    /**
     * Replaces the examiner list of a paper: all old rows are deleted first, then one row per id
     * is added. An empty or null userIds leaves the paper with no examiners. Ids must be integers
     * separated by commas with no blanks, or parseInt throws partway through, after the delete has
     * run.
     */
    @Override
    public void saveTrainingExaminer(Integer paperId, Integer enterpriseId, String userIds) {
        LambdaUpdateWrapper<TrainingExaminer> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingExaminer::getTrainingPaperId, paperId);
        trainingExaminerMapper.delete(wrapper);
        if (!StringUtils.isEmpty(userIds)) {
            String[] userIdStrs = userIds.split(",");
            for (int i = 0; i < userIdStrs.length; i++) {
                TrainingExaminer trainingExaminer = new TrainingExaminer();
                trainingExaminer.setTrainingPaperId(paperId);
                trainingExaminer.setEnterpriseId(enterpriseId);
                trainingExaminer.setUserId(Integer.parseInt(userIdStrs[i]));
                trainingExaminerMapper.insert(trainingExaminer);
            }
        }
    }

    /**
     * Replaces the allowed takers of a paper. Each row carries exactly one of user, role, tag or
     * organize id. Every list follows the same comma-separated rule as the examiner ids, and a
     * null list adds nothing of its kind.
     */
    @Override
    public void saveTrainingPaperUser(Integer enterpriseId, Integer paperId, String userIds, Integer userId, String roles, String tags, String organizes) {
        // 删除原来的参考人员数据
        LambdaUpdateWrapper<TrainingPaperUser> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingPaperUser::getPaperId, paperId);
        trainingPaperUserMapper.delete(wrapper1);

        if (!StringUtils.isEmpty(userIds)) {
            // 保存参考人员数据
            String[] userIdStrs = userIds.split(",");
            for (int i = 0; i < userIdStrs.length; i++) {
                TrainingPaperUser trainingPaperUser = new TrainingPaperUser();
                trainingPaperUser.setPaperId(paperId);
                trainingPaperUser.setUserId(Integer.parseInt(userIdStrs[i]));
                trainingPaperUser.setEnterpriseId(enterpriseId);
                trainingPaperUserMapper.insert(trainingPaperUser);
            }
        }

        if (!StringUtils.isEmpty(roles)) {
            // 保存参考角色数据
            String[] roleStrs = roles.split(",");
            for (int i = 0; i < roleStrs.length; i++) {
                TrainingPaperUser trainingPaperUser = new TrainingPaperUser();
                trainingPaperUser.setPaperId(paperId);
                trainingPaperUser.setRoleId(Integer.parseInt(roleStrs[i]));
                trainingPaperUser.setEnterpriseId(enterpriseId);
                trainingPaperUserMapper.insert(trainingPaperUser);
            }
        }

        if (!StringUtils.isEmpty(tags)) {
            // 保存参考标签数据
            String[] tagStrs = tags.split(",");
            for (int i = 0; i < tagStrs.length; i++) {
                TrainingPaperUser trainingPaperUser = new TrainingPaperUser();
                trainingPaperUser.setPaperId(paperId);
                trainingPaperUser.setTagId(Integer.parseInt(tagStrs[i]));
                trainingPaperUser.setEnterpriseId(enterpriseId);
                trainingPaperUserMapper.insert(trainingPaperUser);
            }
        }

        if (!StringUtils.isEmpty(organizes)) {
            // 保存参考组织数据
            String[] organizeStrs = organizes.split(",");
            for (int i = 0; i < organizeStrs.length; i++) {
                TrainingPaperUser trainingPaperUser = new TrainingPaperUser();
                trainingPaperUser.setPaperId(paperId);
                // Organize ids are stored as text, unlike the user, role and tag ids, which are
                // parsed to integers.
                trainingPaperUser.setOrganizeId(organizeStrs[i]);
                trainingPaperUser.setEnterpriseId(enterpriseId);
                trainingPaperUserMapper.insert(trainingPaperUser);
            }
        }
    }

    /**
     * Lists the papers the given user is examiner of that still hold type-1 questions. With no
     * examiner papers, or no matching answers, the page content is an empty list.
     */
    @Override
    public Page<TrainingPaperVo> getMarkingPaperByPage(Page<TrainingPaperVo> page, String paperName, Integer enterpriseId, Integer userId, Integer status, String order) {
        List<Integer> paperIdList = trainingExaminerMapper.selectPapaerIdByUserId(userId);
        List<TrainingPaperVo> paperList = new ArrayList<>();

        if (!CollectionUtils.isEmpty(paperIdList)) {
            // Only user papers of the examiner's papers are considered, filtered by status when
            // one is given.
            List<Integer> userPaperIdList = userPaperMapper.selectIdGroupByPaperId(paperIdList, status);

            if (!CollectionUtils.isEmpty(userPaperIdList)) {
                LambdaQueryWrapper<TrainingUserQuestion> wrapper1 = new LambdaQueryWrapper<>();
                // Keeps only user papers that contain at least one type-1 question, the type that
                // is marked by an examiner. Papers with no such question never appear in the
                // marking list.
                wrapper1.eq(!StringUtils.isEmpty(enterpriseId), TrainingUserQuestion::getEnterpriseId, enterpriseId)
                        .eq(TrainingUserQuestion::getQuestionType, 1)
                        .in(TrainingUserQuestion::getUserPaperId, userPaperIdList);
                List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectList(wrapper1);

                if (!CollectionUtils.isEmpty(userQuestionList)) {
                    userPaperIdList = userQuestionList.stream()
                            .map(TrainingUserQuestion::getUserPaperId)
                            .filter(Objects::nonNull)
                            .distinct()
                            .collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userPaperIdList)) {
                        paperList = paperMapper.selectVoByStatusByPage(page, paperName, enterpriseId, userPaperIdList, order, null,null);

                        // The user status is worked out only when listing all or status 0. It is 1
                        // if any user paper of this paper has paper status 1, otherwise 2.
                        if ((status == null || status == 0) && !CollectionUtils.isEmpty(paperList)) {
                            for (TrainingPaperVo paperVo : paperList) {
                                List<TrainingUserPaper> userPaperList = userPaperMapper.selectByPaperStatus(paperVo.getPaperId(), 1);
                                if (!CollectionUtils.isEmpty(userPaperList)) {
                                    paperVo.setUserStatus(1);
                                } else {
                                    paperVo.setUserStatus(2);
                                }
                            }
                        }
                    }
                }
            }
        }

        page.setContent(paperList);
        return page;
    }

    @Override
    public Page<TrainingPaperVo> getUserMarkingPaperByPage(Page<TrainingPaperVo> page, Integer paperId, String userName, final Integer enterpriseId, Integer status, String order) {
        List<Integer> userIdList = new ArrayList<>();

        if (!StringUtils.isEmpty(userName)) {
            BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(enterpriseId, userName, null);
            if (base != null) {
                userIdList = base.getData().stream().map(SimplePojo::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            }
        }
        // When a name is given but matches no user, the query is skipped and the page content is
        // left as the caller passed it.
        if (StringUtils.isEmpty(userName) || !CollectionUtils.isEmpty(userIdList)) {
            List<TrainingPaperVo> paperList = paperMapper.selectVoByUserByPage(page, paperId, userIdList, enterpriseId, status, order);
            if (!CollectionUtils.isEmpty(paperList)) {

                List<Integer> userIds = paperList.stream().map(TrainingPaperVo::getUserId)
                        .filter(Objects::nonNull)
                        .distinct()
                        .collect(Collectors.toList());
                // User names are loaded in one call for all distinct user ids on the page. A paper
                // whose user is not found gets an empty name.
                Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
                for (TrainingPaperVo paperVo : paperList) {
                    // A user paper that already has a marking user counts as marked (2). Otherwise
                    // it is waiting (1).
                    if (paperVo.getMarkingUserId() != null) {
                        paperVo.setUserStatus(2);
                    } else {
                        paperVo.setUserStatus(1);
                    }
                    UsersPojo pojo = usersPojoMap.get(paperVo.getUserId());
                    paperVo.setUserName(ObjectUtils.isEmpty(pojo)? "": pojo.getShowName());
                }
            }
            page.setContent(paperList);
        }
        return page;
    }

    /**
     * Builds the marking view of one attempt. It holds the type-1 questions with their options and
     * answer pictures, the taker's name and the attempt's total score.
     */
    @Override
    public TrainingPapersVo getEssayQuestionByUserPaperId(Integer userPaperId) {
        TrainingPapersVo paperVo = new TrainingPapersVo();
        List<TrainingUserQuestion> questionList = userQuestionMapper.selectVoByUserPaperIdAndType(userPaperId, 1);
        if (!CollectionUtils.isEmpty(questionList)) {
            List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();
            Map<Integer, List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
            List<Integer> userQuestionIdList = questionList.stream().map(TrainingUserQuestion::getId).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userQuestionIdList)) {
                LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
                // Only pictures of picture type 1 that are not deleted are loaded, in one query
                // for all questions. They are then grouped by user question id.
                wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionIdList)
                        .eq(TrainingUserQuestionPicture::getPictureType, 1)
                        .eq(TrainingUserQuestionPicture::getIsDelete, 0);
                List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(wrapper3);
                if (!CollectionUtils.isEmpty(userQuestionPictures)) {
                    picMap = userQuestionPictures.stream()
                            .collect(Collectors.groupingBy(TrainingUserQuestionPicture::getUserQuestionId));
                }
            }

            for (TrainingUserQuestion userQuestion : questionList) {
                TrainingUserQuestionVo userQuestionVo = new TrainingUserQuestionVo();
                BeanUtils.copyProperties(userQuestion, userQuestionVo);

                List<TrainingOptionsVo> optionsList = new ArrayList<>();
                if (!StringUtils.isEmpty(userQuestionVo.getOptionsData())) {
                    optionsList = JSONObject.parseArray(userQuestionVo.getOptionsData(), TrainingOptionsVo.class);
                }
                userQuestionVo.setOptionsVoList(optionsList);
                // The raw JSON is cleared once it is parsed into the option list, so the options
                // are not sent twice.
                userQuestionVo.setOptionsData(null);
                if (userQuestion.getQuestionType() == 1) {
                    // A question with no pictures gets null here, not an empty list.
                    List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
                    userQuestionVo.setUserQuestionPictureList(questionPictureList);
                }
                userQuestionVoList.add(userQuestionVo);
            }
            paperVo.setUserQuestionVoList(userQuestionVoList);
        }
        TrainingPaperVo trainingPaperVo = paperMapper.selectVoByPrimaryKey(userPaperId);
        UsersPojo usersPojo = userUtilService.selectUser(trainingPaperVo.getUserId());
        paperVo.setUserName(Objects.isNull(usersPojo)? "": usersPojo.getShowName());
        paperVo.setLoginShowName(trainingPaperVo.getLoginShowName());
        Double score = userQuestionMapper.selectScoreByUserPaperId(userPaperId, null);
        // The score comes back as a double and is wrapped unscaled. For example, 7.5 becomes
        // exactly 7.5, but a sum such as 0.1 keeps the full binary expansion of that double.
        paperVo.setScore(new BigDecimal(score.doubleValue()));
        return paperVo;
    }



    /**
     * 远程调用-分页获取题库列表数据
     */
    @Override
    public Page<TrainingQuestionVo> getQuestionBankByPage(Page<TrainingQuestionVo> page, Integer enterpriseId,
            String questionName, Integer questionType, Integer questionClass, Integer isNotType, Integer materialId) {

        // An empty name becomes null, which lets the mapper treat it as no name filter.
        if (StringUtils.isEmpty(questionName)) {
            questionName = null;
        }

        List<TrainingQuestionVo> questionList = questionMapper.selectVoByPage(page, enterpriseId, questionName,
                questionType, questionClass, isNotType, materialId);
        
        if(!CollectionUtils.isEmpty(questionList)) {
        	// 获取用户名称
        	List<Integer> userIdList = new ArrayList<>();
        	List<Integer> userIds = questionList.stream().map(TrainingQuestion::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        	List<Integer> userIdss = questionList.stream().map(TrainingQuestion::getUpdater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        	if (!CollectionUtils.isEmpty(userIds)) {
        		userIdList.addAll(userIds);
        	}
        	if (!CollectionUtils.isEmpty(userIdss)) {
        		userIdList.addAll(userIdss);
        	}
        	Map<Integer, SimplePojo> userMap = new HashMap<>();
        	if (!CollectionUtils.isEmpty(userIdList)) {
        		userIdList = userIdList.stream().distinct().collect(Collectors.toList());
        		// 根据ids获取用户
        		BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIdList);
				if (base != null && !CollectionUtils.isEmpty(base.getData())) {
					// toMap throws if the user service returns the same id twice.
					userMap = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
				}
			}
        	// 题库类型
        	List<Integer> typeIds = questionList.stream().map(TrainingQuestion::getTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        	Map<Integer, TrainingQuestionType> typeMap = new HashMap<>();
        	if (!CollectionUtils.isEmpty(typeIds)) {
        		List<TrainingQuestionType> typeList = trainingQuestionTypeMapper.selectBatchIds(typeIds);
        		// If the mapper returns the same type id twice, toMap throws.
        		typeMap = typeList.stream().collect(Collectors.toMap(TrainingQuestionType::getId, Function.identity()));
			}
        	// 题库选项
    		List<Integer> questionIds = questionList.stream().map(TrainingQuestion::getId).collect(Collectors.toList());
    		List<TrainingOptionsVo> optionsVos = optionsMapper.selectOptionsByQuestionId(questionIds);
    		Map<Integer, List<TrainingOptionsVo>> optionsMap = new HashMap<>();
    		if (!CollectionUtils.isEmpty(optionsVos)) {
    			// Options are grouped per question id. A question id absent from the result gets
    			// null from the map below.
    			optionsMap = optionsVos.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
    		}
        	for(TrainingQuestionVo questionVo:questionList) {
        		// 题库类型名称
        		if (questionVo.getTypeId() != null && !StringUtils.isEmpty(typeMap.get(questionVo.getTypeId()))) {
					questionVo.setTypeName(typeMap.get(questionVo.getTypeId()).getTitle());
				}
        		// 题型1的选项名称全为空时清空选项
        		List<TrainingOptionsVo> optionsVoList = optionsMap.get(questionVo.getId());
				// A type 1 question whose option names are all empty is given an empty option
				// list. A question with no options at all keeps null.
				if (!CollectionUtils.isEmpty(optionsVoList) && questionVo.getQuestionType() == 1) {
					Integer num = 0;
					for(TrainingOptionsVo vo:optionsVoList) {
						if(!StringUtils.isEmpty(vo.getOptionsName())) {
							num=1;
						}
					}
					if(num==0) {
						optionsVoList=new ArrayList<>();
					}
				}
				// 赋值选项
				questionVo.setOptionsList(optionsVoList);
				// 赋值用户信息
				// 创建人
				if(!StringUtils.isEmpty(questionVo.getCreater())) {
					// An id with no matching user yields an empty name rather than null.
					questionVo.setCreateName(StringUtils.isEmpty(userMap.get(questionVo.getCreater()))?"":userMap.get(questionVo.getCreater()).getName());
				}
				//更新人
				if(!StringUtils.isEmpty(questionVo.getUpdater())) {
					questionVo.setUpdateName(StringUtils.isEmpty(userMap.get(questionVo.getUpdater()))?"":userMap.get(questionVo.getUpdater()).getName());
				}
				//操作题添加附件
				if(questionVo.getQuestionType()==5){
					LambdaQueryWrapper<TrainingOperateAttach> attachWrapper = new LambdaQueryWrapper<>();
					attachWrapper.eq(TrainingOperateAttach::getTrainingQuestionId,questionVo.getId());
					List<TrainingOperateAttach>  list=trainingOperateAttachMapper.selectList(attachWrapper);
					questionVo.setOperateAttachList(list);
				}
        	}
        	// 赋值题库
        	page.setContent(questionList);
        }
     // 返回结果
     	return page;
    }

	/**
	 * 远程调用-分页获取题库列表数据
	 */
	@Override
	public Page<TrainingQuestionVo> getQuestionBankListByPage(Page<TrainingQuestionVo> page, Integer enterpriseId, String questionName, List<Integer> questionType, Integer questionClass, Integer isNotType) {
		if (StringUtils.isEmpty(questionName)) {
			questionName = null;
		}

		List<TrainingQuestionVo> questionList = questionMapper.selectQuestionVosByPage(page, enterpriseId, questionName,
				questionType, questionClass, isNotType);

		if(!CollectionUtils.isEmpty(questionList)) {
			// 获取用户名称
			List<Integer> userIdList = new ArrayList<>();
			List<Integer> userIds = questionList.stream().map(TrainingQuestion::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			List<Integer> userIdss = questionList.stream().map(TrainingQuestion::getUpdater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			if (!CollectionUtils.isEmpty(userIds)) {
				userIdList.addAll(userIds);
			}
			if (!CollectionUtils.isEmpty(userIdss)) {
				userIdList.addAll(userIdss);
			}
			Map<Integer, SimplePojo> userMap = new HashMap<>();
			if (!CollectionUtils.isEmpty(userIdList)) {
				userIdList = userIdList.stream().distinct().collect(Collectors.toList());
				// 根据ids获取用户
				BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIdList);
				if (base != null && !CollectionUtils.isEmpty(base.getData())) {
					userMap = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
				}
			}
			// 题库类型
			List<Integer> typeIds = questionList.stream().map(TrainingQuestion::getTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			Map<Integer, TrainingQuestionType> typeMap = new HashMap<>();
			if (!CollectionUtils.isEmpty(typeIds)) {
				List<TrainingQuestionType> typeList = trainingQuestionTypeMapper.selectBatchIds(typeIds);
				typeMap = typeList.stream().collect(Collectors.toMap(TrainingQuestionType::getId, Function.identity()));
			}
			// 题库选项
			List<Integer> questionIds = questionList.stream().map(TrainingQuestion::getId).collect(Collectors.toList());
			List<TrainingOptionsVo> optionsVos = optionsMapper.selectOptionsByQuestionId(questionIds);
			Map<Integer, List<TrainingOptionsVo>> optionsMap = new HashMap<>();
			if (!CollectionUtils.isEmpty(optionsVos)) {
				// This builds the same grouping as in the single-type method, using toMap with a
				// merging function.
				optionsMap = optionsVos.stream().collect(Collectors.toMap(TrainingOptionsVo::getQuestionId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
					oldList.addAll(newList);
					return oldList;
				}));
			}
			for(TrainingQuestionVo questionVo:questionList) {
				// 题库类型名称
				if (questionVo.getTypeId() != null && !StringUtils.isEmpty(typeMap.get(questionVo.getTypeId()))) {
					questionVo.setTypeName(typeMap.get(questionVo.getTypeId()).getTitle());
				}
				// 题型1的选项名称全为空时清空选项
				List<TrainingOptionsVo> optionsVoList = optionsMap.get(questionVo.getId());
				if (!CollectionUtils.isEmpty(optionsVoList) && questionVo.getQuestionType() == 1) {
					Integer num = 0;
					for(TrainingOptionsVo vo:optionsVoList) {
						if(!StringUtils.isEmpty(vo.getOptionsName())) {
							num=1;
						}
					}
					if(num==0) {
						optionsVoList=new ArrayList<>();
					}
				}
				// 赋值选项
				questionVo.setOptionsList(optionsVoList);
				// 赋值用户信息
				// 创建人
				if(!StringUtils.isEmpty(questionVo.getCreater())) {
					questionVo.setCreateName(StringUtils.isEmpty(userMap.get(questionVo.getCreater()))?"":userMap.get(questionVo.getCreater()).getName());
				}
				//更新人
				if(!StringUtils.isEmpty(questionVo.getUpdater())) {
					questionVo.setUpdateName(StringUtils.isEmpty(userMap.get(questionVo.getUpdater()))?"":userMap.get(questionVo.getUpdater()).getName());
				}
				//操作题添加附件
				if(questionVo.getQuestionType()==5){
					LambdaQueryWrapper<TrainingOperateAttach> attachWrapper = new LambdaQueryWrapper<>();
					attachWrapper.eq(TrainingOperateAttach::getTrainingQuestionId,questionVo.getId());
					List<TrainingOperateAttach>  list=trainingOperateAttachMapper.selectList(attachWrapper);
					questionVo.setOperateAttachList(list);
				}
			}
			// 赋值题库
			page.setContent(questionList);
		}
		// 返回结果
		return page;
	}

	/**
     * 远程调用-分页获取个人中心数据
     */
    @Override
    public Page<TrainingPaperVo> getWebUserCenterByPage(Page<TrainingPaperVo> page, String paperName, Integer enterpriseId, String order, Date startDate, Date endDate){

        List<TrainingPaperVo> paperList = userPaperMapper.selectUserCenterByPage(page, paperName, enterpriseId, order, startDate, endDate);
        page.setContent(paperList);
        return page;
    }

	/**
	 * 远程调用-分页获取个人操作试卷中心数据
	 */
	@Override
	public Page<TrainingPaperVo> getWebUserCenterByPaperIdByPage(Page<TrainingPaperVo> page, String userName, Integer paperId, Integer enterpriseId, Integer order, Date startTime, Date endTime, Users user,String organizeIds) {
		try {
			List<Integer> userIds = organizeService.getUserListNew(user, organizeIds, null, userName, enterpriseId);
			// An empty user list only ends the call early when an organization or name filter was
			// given. With no filter, the queries below run with an empty or null id list.
			if (CollectionUtils.isEmpty(userIds) && (!StringUtils.isEmpty(organizeIds) || !StringUtils.isEmpty(userName))) {
				return page;
			}
			// 查询答题列表分页
			Page<TrainingPaperVo> allRowsPage = new Page<>();
			allRowsPage.setPageSize(9999);
			allRowsPage.setPageNumber(1);
			List<TrainingPaperVo> paperList = paperMapper.selectUserCenterByPaperIdByPage(allRowsPage, paperId, userIds, enterpriseId, userName, order, startTime, endTime);
			// 查询列表全部
			List<TrainingPaperVo> paperListAll = paperMapper.selectUserCenterByPaperIdByPage(allRowsPage, paperId, userIds, enterpriseId, userName, order, null, null);
			List<Integer> userIdList = new ArrayList<>();
			if (!CollectionUtils.isEmpty(paperListAll)) {
				for (TrainingPaperVo paperVo : paperListAll) {
					userIdList.add(paperVo.getUserId());
				}
			}
			// 当前试卷
			TrainingPaper trainingPaper = paperMapper.selectById(paperId);
			// 可见级别 1-部分可见；额外加入所有的未答题数据
			List<Integer> levelUserIds = new ArrayList<>();
			// When the look level is 1, only users assigned to this paper can be padded in. They
			// are further narrowed to the organization and name filter, and then anyone who has
			// already answered is removed. Any other look level, or a missing paper, pads from the
			// whole filtered user set.
			if (!StringUtils.isEmpty(trainingPaper) && !StringUtils.isEmpty(trainingPaper.getLookLevel()) && trainingPaper.getLookLevel() == 1) {
				levelUserIds = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
				if (!CollectionUtils.isEmpty(levelUserIds)) {
					levelUserIds.retainAll(userIds);
					if (!CollectionUtils.isEmpty(userIdList)) {
						levelUserIds.removeAll(userIdList);
					}
				}
			} else {
				levelUserIds.addAll(userIds);
				if (!CollectionUtils.isEmpty(userIdList)) {
					levelUserIds.removeAll(userIdList);
				}
			}
			// 获取未答题人数
			if (!CollectionUtils.isEmpty(levelUserIds)) {
				// 为了补足数据筛选除存在的人数
				if (startTime == null) {
					// Each padded row carries just a user id and name. It is appended after the
					// answered rows, so it sorts after them whatever the requested order.
					List<UsersPojo> pojoList = userApi.getUserByIdList(levelUserIds).getData();
					for (UsersPojo usersPojo : pojoList) {
						TrainingPaperVo tVo = new TrainingPaperVo();
						tVo.setUserName(usersPojo.getShowName());
						tVo.setUserId(usersPojo.getId());
						paperList.add(tVo);
					}
				}
			}
			// 筛选数据
			List<TrainingPaperVo> newPage = ListUtil.page(paperList, page.getPageNumber(), page.getPageSize());
			// 数据构造
			List<UserOrganizeVo> userOrganizeVos = new ArrayList<>();
			// Organization rows are built for every filtered user, not just the current page. The
			// resulting list is not attached to the page.
			List<UserAndParentNameMo> userAndParentNameMos = userOrganizeApi.getUserOrganizeByUserIds(user.getGroupId(), userIds).getData();
			// 先调用用户中心
			Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIds);
			for (UserAndParentNameMo mo : userAndParentNameMos) {
				UserOrganizeVo vo = new UserOrganizeVo();
				vo.setOrganizeId(mo.getOrganizeId());
				vo.setOtype(mo.getOtype());
				vo.setOrganizeName(mo.getOrganizeName());
				vo.setGroupId(user.getGroupId());
				// This lookup assumes the user map holds every id the organization call returns. A
				// missing id throws, and the catch below then returns the page unfilled.
				UsersPojo usersPojo = userMap.get(mo.getUserId());
				vo.setUserName(usersPojo.getShowName());
				vo.setUserId(mo.getUserId());
				userOrganizeVos.add(vo);
			}
			List<Integer> userIdLists = newPage.stream().map(TrainingPaperVo::getUserId).distinct().collect(Collectors.toList());
			// 先调用用户中心
			Map<Integer, UsersPojo> trainingVoMap = userUtilService.selectUserMap(userIdLists);
			// 获取每人的答卷数量
			Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
			if (!CollectionUtils.isEmpty(userIdLists)) {
				LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
				wrapper.eq(TrainingUserPaper::getTrainingPaperId, paperId).in(TrainingUserPaper::getUserId, userIdLists).and(wq -> {
					// Only answer sheets whose source type is null or 2 are counted toward each
					// user's paper count.
					wq.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType, 2);
				});
				List<TrainingUserPaper> userPapers = userPaperMapper.selectList(wrapper);
				if (!CollectionUtils.isEmpty(userPapers)) {
					// Sheets are grouped by user id; on a duplicate key the merge function appends
					// to the existing list. Its size becomes the paper count, which is 0 when a
					// user has no sheet.
					userPaperMap = userPapers.stream().collect(Collectors.toMap(TrainingUserPaper::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
						oldList.addAll(newList);
						return oldList;
					}));
				}
			}
			// 进行组装
			for (TrainingPaperVo trainingPaperVo : newPage) {
				// 设置部门
				trainingPaperVo.setDepName(userUtilService.selectUserOrganizeName(trainingPaper.getEnterpriseId(), Collections.singletonList(trainingPaperVo.getUserId())).get(trainingPaperVo.getUserId()));
				// 设置人和工号
				if (!StringUtils.isEmpty(trainingPaperVo.getUserId())) {
					trainingPaperVo.setUserName(trainingVoMap.get(trainingPaperVo.getUserId()).getShowName());
					trainingPaperVo.setEmployeeNumber(trainingVoMap.get(trainingPaperVo.getUserId()).getEmployeeNumber());
				}
				// 查询试卷数量
				List<TrainingUserPaper> userPaperList = userPaperMap.get(trainingPaperVo.getUserId());
				int num = 0;
				if (!CollectionUtils.isEmpty(userPaperList)) {
					num = userPaperList.size();
				}
				trainingPaperVo.setPaperCount(num);
				// 重新设置下登录用户名称：showName和部门：depName和工号：employeeNumber
				if (!StringUtils.isEmpty(trainingPaperVo.getLoginShowName())) {
					trainingPaperVo.setUserName(trainingPaperVo.getLoginShowName());
				}
				if (!StringUtils.isEmpty(trainingPaperVo.getLoginDepName())) {
					trainingPaperVo.setDepName(trainingPaperVo.getLoginDepName());
				}
				if (!StringUtils.isEmpty(trainingPaperVo.getLoginEmployeeNumber())) {
					trainingPaperVo.setEmployeeNumber(trainingPaperVo.getLoginEmployeeNumber());
				}
			}
			// 进行分页
			page.setContent(newPage);
			// The total is the length of the full list, including the padded unanswered users, not
			// the length of the current slice. The caller's page size therefore only limits what
			// is shown.
			page.setTotalCount((long) paperList.size());
		} catch (Exception e) {
			log.error("", e);
		}
		// 返回结果
		return page;
	}

	/**
	 * 更新分数
	 */
	private void updatePaperScore(Integer paperId) {
		List<TrainingPaperQuestion> list = paperQuestionMapper.selectByPaperId(paperId);
		if (!CollectionUtils.isEmpty(list)) {
			for (TrainingPaperQuestion trainingPaperQuestion : list) {
				// Each question gets an equal share of 100 points, rounded half up to two
				// decimals. With 3 questions every score is 33.33, so the stored total is 99.99
				// rather than 100. The double quotient goes through the BigDecimal(double)
				// constructor before it is rounded.
				trainingPaperQuestion.setScore(new BigDecimal(100.0/list.size()).setScale(2, BigDecimal.ROUND_HALF_UP));
				paperQuestionMapper.updateByPrimaryKey(trainingPaperQuestion);
			}
		}
	}

    /**
     * 获取模糊查询企业下考试列表
     */
    @Override
    public Page<TrainingPaperVo> getWebPaperByNameByPage(Page<TrainingPaperVo> page, String paperName, Integer groupId){

        page.setContent(paperMapper.selectVoLikeNameByPage(page, paperName, groupId));
        return page;

    }

    @Override
    public void saveBankingQuestion(String ids, Integer paperId) {

        // The ids are comma separated. A blank or non-numeric item throws NumberFormatException
        // after earlier items have already been inserted, and duplicates are inserted twice.
        String[] questionIds = ids.split(",");

        for (int i = 0; i < questionIds.length; i++) {
            TrainingPaperQuestion tpq = new TrainingPaperQuestion();
            tpq.setPaperId(paperId);
            tpq.setQuestionId(Integer.parseInt(questionIds[i]));
            paperQuestionMapper.insertSelective(tpq);
        }
        // Every question on the paper is rescored after the insert, so scores stay an even split
        // of 100 whenever questions are added.
        updatePaperScore(paperId);
    }


    @Override
    public String randomPaper(TrainingPaperVo paperVo, Integer typeId) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        //校验
        List<TrainingQuestionVo> questionList = paperVo.getQuestionList();
        for (TrainingQuestionVo questionVo : questionList) {
            List<TrainingQuestion> qList = questionMapper.selectByQuestionTypeSize(questionVo.getQuestionType(), paperVo.getEnterpriseId(), typeId);
            // A type that asks for zero questions passes even when it has none. Any type passes
            // only if the bank holds at least as many questions as requested, so the random pick
            // below cannot come up short.
            if ((questionVo.getQuestionSize()>0 && CollectionUtils.isEmpty(qList)) || (qList.size() < questionVo.getQuestionSize())){
                return JsonResult.error("获取数据失败!", messageSource.getMessage("training.question.type.not.content", null, locale));
            }
        }

        //根据试卷id删除试卷问题表中数据
        TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
        TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
        criteria.andPaperIdEqualTo(paperVo.getPaperId());
        // Existing questions of the paper are deleted only after every type has passed the check,
        // so a failed check leaves the old paper intact.
        paperQuestionMapper.deleteByExample(example);

        for (TrainingQuestionVo questionVo : questionList) {
            // Every question drawn for a type gets that type's per-question score.
            List<TrainingQuestion> qList = questionMapper.selectRandByQuestionType(questionVo.getQuestionType(), paperVo.getEnterpriseId(), questionVo.getQuestionSize(), typeId);

            for (TrainingQuestion question : qList) {
                TrainingPaperQuestion pq = new TrainingPaperQuestion();
                pq.setPaperId(paperVo.getPaperId());
                pq.setQuestionId(question.getId());
                // The score goes through double, so the BigDecimal carries the binary value of the
                // double rather than its decimal text.
                pq.setScore(new BigDecimal(questionVo.getScore().doubleValue()));
                paperQuestionMapper.insertSelective(pq);
            }
        }
        return JsonResult.success();
    }

    public String randomPaperByUser(TrainingPaperVo paperVo, Integer typeId) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        //校验
        List<TrainingQuestionVo> questionList = paperVo.getQuestionList();
        for (TrainingQuestionVo questionVo : questionList) {
            List<TrainingQuestion> qList = questionMapper.selectByQuestionTypeSize(questionVo.getQuestionType(), paperVo.getEnterpriseId(), typeId);
            // Unlike randomPaper, this check also rejects a type with no questions even when zero
            // are requested.
            if (CollectionUtils.isEmpty(qList) || qList.size() < questionVo.getQuestionSize()) {
                return JsonResult.error("获取数据失败!", messageSource.getMessage("training.question.type.not.content", null, locale));
            }
        }

        //根据试卷id删除试卷问题表中数据
        TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
        TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
        criteria.andPaperIdEqualTo(paperVo.getPaperId());
        paperQuestionMapper.deleteByExample(example);

        for (TrainingQuestionVo questionVo : questionList) {
            List<TrainingQuestion> qList = questionMapper.selectRandByQuestionType(questionVo.getQuestionType(),
                    paperVo.getEnterpriseId(), questionVo.getQuestionSize(), typeId);

            for (TrainingQuestion question : qList) {
                TrainingPaperQuestion pq = new TrainingPaperQuestion();
                pq.setPaperId(paperVo.getPaperId());
                pq.setQuestionId(question.getId());
                pq.setScore(new BigDecimal(questionVo.getScore().doubleValue()));
                paperQuestionMapper.insertSelective(pq);
            }
        }
        return JsonResult.success();
    }

    @Override
    public List<TrainingQuestionVo> getQuestionCount(Integer enterpriseId, String typeIds) {
        List<TrainingQuestionVo> trainingQuestionVos = new ArrayList<>();
        TrainingQuestionVo trainingQuestionVo = new TrainingQuestionVo();
        trainingQuestionVo.setQuestionType(0);
        // Counts are returned for question types 0 to 4 in that fixed order, filtered by the
        // comma-separated typeIds.
        trainingQuestionVo.setQuestionSize(questionMapper.selectByQuestionTypeSizes(0, enterpriseId,StringsUtils.StringToList(typeIds,",")).size());
        TrainingQuestionVo trainingQuestionVo1 = new TrainingQuestionVo();
        trainingQuestionVo1.setQuestionType(1);
        trainingQuestionVo1.setQuestionSize(questionMapper.selectByQuestionTypeSizes(1, enterpriseId,StringsUtils.StringToList(typeIds,",")).size());
        TrainingQuestionVo trainingQuestionVo2 = new TrainingQuestionVo();
        trainingQuestionVo2.setQuestionType(2);
        trainingQuestionVo2.setQuestionSize(questionMapper.selectByQuestionTypeSizes(2, enterpriseId,StringsUtils.StringToList(typeIds,",")).size());
        TrainingQuestionVo trainingQuestionVo3 = new TrainingQuestionVo();
        trainingQuestionVo3.setQuestionType(3);
        trainingQuestionVo3.setQuestionSize(questionMapper.selectByQuestionTypeSizes(3, enterpriseId,StringsUtils.StringToList(typeIds,",")).size());
        TrainingQuestionVo trainingQuestionVo4 = new TrainingQuestionVo();
        trainingQuestionVo4.setQuestionType(4);
        trainingQuestionVo4.setQuestionSize(questionMapper.selectByQuestionTypeSizes(4, enterpriseId,StringsUtils.StringToList(typeIds,",")).size());
        trainingQuestionVos.add(trainingQuestionVo);
        trainingQuestionVos.add(trainingQuestionVo1);
        trainingQuestionVos.add(trainingQuestionVo2);
        trainingQuestionVos.add(trainingQuestionVo3);
        trainingQuestionVos.add(trainingQuestionVo4);
        return trainingQuestionVos;
    }

    @Override
    public void updateProgress(Integer videoSize, Integer id, Integer trainingId, Integer userId) {
        UsersPojo users = userUtilService.selectUser(userId);
        // A missing progress row means this is the user's first activity in the training, so the
        // totals are computed and a new row is inserted. Otherwise the stored totals are reused
        // and the row is updated.
        TrainingUserProgress trainingUserProgress = trainingUserProgressMapper.selectByUserIdTrainingId(trainingId, userId);
        // The per-user total watch time, kept across all trainings, is updated before the
        // per-training progress. When a row is missing, it is created with the first videoSize as
        // its total.
        TrainingVideoSize trainingVideoSizes = trainingVideoSizeMapper.selectByUserId(userId);
        if (videoSize != null) {
            if (trainingVideoSizes != null) {
                Integer videoSizes = 0;
                if (trainingVideoSizes.getVideoTime() != null) {
                    videoSizes = trainingVideoSizes.getVideoTime();
                }
                trainingVideoSizes.setVideoTime(videoSizes + videoSize);
                trainingVideoSizeMapper.updateByPrimaryKey(trainingVideoSizes);
            } else {
                trainingVideoSizes = new TrainingVideoSize();
                trainingVideoSizes.setEnterpriseId(users.getGroupId());
                trainingVideoSizes.setUserId(userId);
                trainingVideoSizes.setVideoTime(videoSize);
                trainingVideoSizeMapper.insert(trainingVideoSizes);
            }
        }
        if (trainingUserProgress == null) {
            Integer trainingAttachCount = 0;
            Integer trainingCount = 0;
            Integer trainingVideoSize = 0;
            List<TrainingAttach> trainingAttach = trainingAttachMapper.selectByTrainingId(trainingId);
            List<TrainingVideo> trainingVideo = trainingVideoMapper.selectByTrainingId(trainingId);
            // The id list built here starts as every attachment of the training. Ids are removed
            // as each attachment is opened, so the list always holds the ones not yet opened.
            StringBuffer sb = new StringBuffer();
            if (trainingAttach != null) {
                trainingAttachCount = trainingAttach.size();
                if (trainingAttach.size() > 0) {
                    for (TrainingAttach trainingVideo2 : trainingAttach) {
                        sb.append(trainingVideo2.getId()).append(",");
                    }
                    // Drops the trailing comma left by the loop above.
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
            if (trainingVideo != null) {
                trainingCount = trainingAttachCount + trainingVideo.size();
                if (trainingVideo.size() > 0) {
                    for (TrainingVideo trainingVideo2 : trainingVideo) {
                        if (trainingVideo2.getDuration() != null) {
                            trainingVideoSize = trainingVideoSize + trainingVideo2.getDuration();
                        }
                    }
                }
            }
            trainingUserProgress = new TrainingUserProgress();
            trainingUserProgress.setCreateTime(new Date());
            trainingUserProgress.setEnterpriseId(users.getGroupId());
            trainingUserProgress.setTrainingAttachCount(trainingAttachCount);
            trainingUserProgress.setTrainingCount(trainingCount);
            trainingUserProgress.setTrainingId(trainingId);
            if (videoSize == null) {
                trainingUserProgress.setTrainingUserVideoSize(0);
            } else {
                trainingUserProgress.setTrainingUserVideoSize(videoSize);
            }
            trainingUserProgress.setUserId(userId);
            trainingUserProgress.setTrainingVideoSize(trainingVideoSize);
            if (sb.length() > 0) {
                trainingUserProgress.setTrainingAttachIds(sb.toString());
            }
            Integer videoCount = trainingCount - trainingAttachCount;
            if (videoSize == null) {
                // A call without videoSize counts as opening one attachment, so a first-time
                // record starts at one item out of trainingCount. Example: 4 items gives (int)25.0
                // = 25.
                Integer progress = (int) ((1 / trainingCount.doubleValue()) * 100);
                trainingUserProgress.setTrainingProgress(progress);
                String ids = trainingUserProgress.getTrainingAttachIds();

                if (!StringUtils.isEmpty(ids)) {

                    // The id is removed from the comma list of unopened attachments. The first,
                    // last and middle positions each need their own pattern so that no leading,
                    // trailing or doubled comma is left, and so that, for example, id 1 does not
                    // match inside 11.
                    String[] idss = ids.split(",");
                    String idsss = "";
                    if (idss[0].equals(id.toString())) {
                        if (idss.length > 1) {
                            idsss = ids.replace(idss[0] + ",", "");
                        } else if (idss.length == 1) {
                            // When the only listed id is removed, the list becomes null rather
                            // than an empty string.
                            idsss = null;
                        }
                    } else if (idss[idss.length - 1].equals(id.toString())) {
                        idsss = ids.replace("," + idss[idss.length - 1], "");
                    } else {
                        idsss = ids.replace(("," + id + ","), ",");
                    }
                    trainingUserProgress.setTrainingAttachIds(idsss);
                }
            } else if (videoCount > 0 && trainingVideoSize > 0) {
                // The first recorded watch time is capped at the total duration before the ratio
                // is taken.
                if (videoSize > trainingVideoSize) {
                    videoSize = trainingVideoSize;
                }
                // The video share of the whole course is scaled by the watched fraction. Example:
                // 3 videos out of 4 items, 200 of 800 seconds watched: 3/4*200/800*100 = 18 after
                // truncation to int.
                Integer progress = (int) ((videoCount / trainingCount.doubleValue()) * (videoSize / trainingVideoSize.doubleValue()) * 100);
                trainingUserProgress.setTrainingProgress(progress);
            } else {
                trainingUserProgress.setTrainingProgress(0);
            }
            trainingUserProgress.setUpdateTime(new Date());
            trainingUserProgressMapper.insert(trainingUserProgress);
        } else {
            if (videoSize != null) {
                // The accumulated watch time is capped at the total video length, so the watched
                // fraction never exceeds 1.
                Integer size = trainingUserProgress.getTrainingUserVideoSize() + videoSize;
                if (trainingUserProgress.getTrainingUserVideoSize() + videoSize > trainingUserProgress.getTrainingVideoSize()) {
                    size = trainingUserProgress.getTrainingVideoSize();
                }
                trainingUserProgress.setTrainingUserVideoSize(size);
                trainingUserProgress.setUpdateTime(new Date());
                Integer videoCount = trainingUserProgress.getTrainingCount() - trainingUserProgress.getTrainingAttachCount();
                // With no videos, the stored progress is left as it was; only the watch time and
                // update time change.
                if (videoCount > 0) {
                    Integer progress = 0;
                    if (trainingUserProgress.getTrainingAttachCount() > 0) {
                        int trainingAttachIds = 0;
                        if (!StringUtils.isEmpty(trainingUserProgress.getTrainingAttachIds())) {
                            trainingAttachIds = trainingUserProgress.getTrainingAttachIds().split(",").length;
                        }
                        // Progress is the video share scaled by watched time plus the share of
                        // attachments already opened. Opened attachments are the attachment count
                        // minus the ids still listed. Example: 2 videos and 2 attachments (count
                        // 4), 300 of 600 seconds watched, 1 id left: (2/4*300/600 + (2-1)/4)*100 =
                        // 50.
                        progress = (int) ((((double) videoCount / (double) trainingUserProgress.getTrainingCount()) * ((double) trainingUserProgress.getTrainingUserVideoSize() / (double) trainingUserProgress.getTrainingVideoSize()) + (((double) (trainingUserProgress.getTrainingAttachCount() - trainingAttachIds) / (double) trainingUserProgress.getTrainingCount()))) * 100);
                    } else {
                        progress = (int) (((double) videoCount / (double) trainingUserProgress.getTrainingCount()) * ((double) trainingUserProgress.getTrainingUserVideoSize() / (double) trainingUserProgress.getTrainingVideoSize()) * 100);
                    }

                    trainingUserProgress.setTrainingProgress(progress);
                }
                trainingUserProgress.setUpdateTime(new Date());
                trainingUserProgressMapper.updateByPrimaryKey(trainingUserProgress);
            } else {
                trainingUserProgress.setUpdateTime(new Date());
                String ids = trainingUserProgress.getTrainingAttachIds();
                if (!StringUtils.isEmpty(trainingUserProgress.getTrainingAttachIds())) {
                    String[] idss = ids.split(",");
                    String idsss = "";
                    Integer idsLenth = 0;
                    // The list holds at least two ids here. After removal, the count of remaining
                    // ids feeds the attachment share below. If the id is not in the list, the
                    // middle-position replace leaves it unchanged.
                    if (ids.length() > 2 && idss.length > 1) {
                        if (idss[0].equals(id.toString())) {
                            idsss = ids.replace(idss[0] + ",", "");
                        } else if (idss[idss.length - 1].equals(id.toString())) {
                            idsss = ids.replace("," + idss[idss.length - 1], "");
                        } else {
                            idsss = ids.replace(("," + id + ","), ",");
                        }
                        idsLenth = idsss.split(",").length;
                    } else if (ids.length() > 0 && idss.length == 1) {
                        if (idss[0].equals(id.toString())) {
                            idsss = null;
                            idsLenth = 0;
                        } else {
                            idsss = ids;
                            idsLenth = idss.length;
                        }
                    }

                    trainingUserProgress.setTrainingAttachIds(idsss);
                    Integer videoCount = trainingUserProgress.getTrainingCount() - trainingUserProgress.getTrainingAttachCount();
                    Integer progress = 0;
                    if (trainingUserProgress.getTrainingUserVideoSize() != null && trainingUserProgress.getTrainingUserVideoSize() > 0) {
                        progress = (int) ((((double) videoCount / (double) trainingUserProgress.getTrainingCount()) *
                                ((double) trainingUserProgress.getTrainingUserVideoSize() / (double) trainingUserProgress.getTrainingVideoSize()) +
                                ((double) (trainingUserProgress.getTrainingAttachCount() - idsLenth) / (double) trainingUserProgress.getTrainingCount())) * 100);
                    } else {
                        // No video time has been recorded yet, so only opened attachments count.
                        // Example: 1 of 3 attachments opened out of 5 items gives (3-2)/5*100 =
                        // 20.
                        progress = (int) (((double) (trainingUserProgress.getTrainingAttachCount() - idsLenth) / (double) trainingUserProgress.getTrainingCount()) * 100);
                    }

                    trainingUserProgress.setTrainingProgress(progress);
                    trainingUserProgressMapper.updateByPrimaryKey(trainingUserProgress);
                }
            }
        }
    }

    @Override
    public TrainingUserProgress getUserProgressNew(Integer userId, Integer trainingId) {
        TrainingUserProgress trainingUserProgress = new TrainingUserProgress();

        Training training = trainingMapper.selectById(trainingId);

        // If the training is not found, an empty progress object is returned with no fields set.
        if (!StringUtils.isEmpty(training)) {

            //总 附件数量, 视频数量
            List<TrainingAttach> trainingChapterAttachs = trainingAttachMapper.selectByTrainingId(trainingId);
            List<TrainingVideo> trainingChapterVideos = trainingVideoMapper.selectByTrainingId(trainingId);
            int attachSize = CollectionUtils.isEmpty(trainingChapterAttachs) ? 0 : trainingChapterAttachs.size();
            int videoSize = CollectionUtils.isEmpty(trainingChapterVideos) ? 0 : trainingChapterVideos.size();
            int allSize = (attachSize + videoSize);

            int videoAllSize = 0;//视频时长
            if (videoSize > 0) {
                for (TrainingVideo trainingVideo : trainingChapterVideos) {
                    Integer duration = 0;
                    if (!(StringUtils.isEmpty(trainingVideo)) && !(StringUtils.isEmpty(trainingVideo.getDuration()))) {
                        duration = trainingVideo.getDuration();
                    }
                    videoAllSize += duration;
                }
            }

            trainingUserProgress.setIsPaper((training.getPaperId() == null) ? 0 : 1);
            trainingUserProgress.setTrainingProgress(0);//默认0

            //是否完课
            List<TrainingAttachUser> trainingAttachUsers = trainingAttachUserMapper.selectAttachIsFinish(null, userId, trainingId, null, null);
            // Returns early with progress 0 and isPaper already set, so the divisions by allSize
            // below never see zero.
            if (allSize == 0 || CollectionUtils.isEmpty(trainingAttachUsers)) {
                //总数为0或无完成记录则直接返回
                return trainingUserProgress;
            }

            //完成 附件数量, 视频数量
            int finishAttach = 0;
            int finishVideo = 0;//完成视频时长

            for (TrainingAttachUser trainingAttachUser : trainingAttachUsers) {

                // Video records add their played seconds; non-video records count as one finished
                // attachment each. A video record with a null playSize adds nothing.
                if (trainingAttachUser != null && trainingAttachUser.getIsVideo() == 1 && trainingAttachUser.getPlaySize() != null) {
                    finishVideo += trainingAttachUser.getPlaySize();
                } else if (trainingAttachUser != null && trainingAttachUser.getIsVideo() == 0) {
                    finishAttach++;
                }
            }

            //完成度信息
            int userProgress = 0;
            if (videoSize > 0) {
                // All integer arithmetic, truncating at each division. Once watch time reaches the
                // total duration, or no duration is known, the full video share is given. Example:
                // 2 videos of 600 seconds in total, 300 watched, 4 items: 2*300*100/600/4 = 25.
                int progre = (videoAllSize > 0 && finishVideo < videoAllSize) ? ((videoSize * finishVideo * 100) / videoAllSize / allSize) : (videoSize * 100 / allSize);
                // The attachment part truncates separately. Example: 1 of 4 items gives 25, so a
                // total of 50 with the video share above.
                userProgress = (finishAttach * 100 / allSize) + progre;
            } else {
                //只有附件
                userProgress = (finishAttach * 100) / allSize;
            }

            // Separate truncation of the two parts can leave a finished course at 99, so 99 is
            // reported as 100.
            int fin = userProgress == 99 ? 100 : userProgress;
            trainingUserProgress.setTrainingProgress(fin);//99的时候记为100
        }

        return trainingUserProgress;
    }

    @Override
    public TrainingUserViewTimeVo getVideoTotalTime(Integer userId, Integer enterpriseId) {
        TrainingUserViewTimeVo userViewTimeVo = new TrainingUserViewTimeVo();

        if (enterpriseId != null) {
            LambdaQueryWrapper<TrainingUserView> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingUserView::getEnterpriseId, enterpriseId);//按观看时长倒序排序
            wrapper.orderByDesc(TrainingUserView::getViewTimes);

            List<TrainingUserView> userViewList = trainingUserViewMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(userViewList)) {

                // The list is sorted by viewTimes descending, so position i+1 is the user's rank
                // within the enterprise. Equal view times are ranked by the order the query
                // returns them in.
                for (int i = 0; i < userViewList.size(); i++) {
                    //查询用户已看时长
                    if (userViewList.get(i).getUserId().equals(userId)) {
                        TrainingUserView userView = userViewList.get(i);
                        userViewTimeVo.setUserId(userId);
                        userViewTimeVo.setViewTimes(userView.getViewTimes());
                        userViewTimeVo.setRanking(i + 1);
                        break;
                    }
                }

            }

            // If the user has no view row, readHour, ranking and viewTimes stay unset.
            if (!(StringUtils.isEmpty(userViewTimeVo)) && !(StringUtils.isEmpty(userViewTimeVo.getViewTimes()))) {
                // viewTimes is in seconds; readHour is hours rounded half-up to 2 decimals.
                // Example: 5400 gives 1.50.
                userViewTimeVo.setReadHour(new BigDecimal(userViewTimeVo.getViewTimes()).divide(new BigDecimal("3600"), 2, BigDecimal.ROUND_HALF_UP));
            }
        }

        //证书数量
        LambdaQueryWrapper<TrainingCertificateDetail> wrapper1 = new LambdaQueryWrapper<>();
        // The certificate count covers only visible certificates, regardless of whether
        // enterpriseId was given.
        wrapper1.eq(TrainingCertificateDetail::getUserId, userId).eq(TrainingCertificateDetail::getIsShow, 1);//是否可见:1(显示),0(隐藏)

        List<TrainingCertificateDetail> list = certificateDetailMapper.selectList(wrapper1);

        if (!CollectionUtils.isEmpty(list)) {
            userViewTimeVo.setCertificateCount(list.size());
        } else {
            userViewTimeVo.setCertificateCount(0);//证书数量
        }
        return userViewTimeVo;
    }

	
	@Override
	public TrainingUserProgress getTotalVideoTime(Integer trainingId)
	{
		Integer trainingAttachCount = 0;
		Integer trainingCount = 0;
		Integer trainingVideoSize = 0;
		List<TrainingAttach> trainingAttach = trainingAttachMapper.selectByTrainingId(trainingId);
		List<TrainingVideo> trainingVideo = trainingVideoMapper.selectByTrainingId(trainingId);
		StringBuffer sb = new StringBuffer();
		if(trainingAttach != null)
		{
			trainingAttachCount = trainingAttach.size();
			if(trainingAttach.size() > 0)
			{
				for(TrainingAttach trainingVideo2 : trainingAttach)
				{
					sb.append(trainingVideo2.getId()).append(",");
				}
				// Drops the trailing comma, so three attachments with ids 5, 8 and 9 give "5,8,9".
				// It is only reached when at least one id was appended, so the buffer is never
				// empty here.
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		if(trainingVideo != null)
		{
			// The total count is attachments plus videos, but it is only assigned when the video
			// list is non-null. A null video list leaves it at 0 even when attachments exist.
			trainingCount = trainingAttachCount + trainingVideo.size();
			if(trainingVideo.size() > 0)
			{
				for(TrainingVideo trainingVideo2 : trainingVideo)
				{
					// Videos without a duration add nothing, so the total is the sum of the known
					// durations only.
					if(trainingVideo2.getDuration() != null)
					{
						trainingVideoSize = trainingVideoSize + trainingVideo2.getDuration();
					}
				}
			}
		}
		TrainingUserProgress trainingUserProgress = new TrainingUserProgress();
		trainingUserProgress.setCreateTime(new Date());
		trainingUserProgress.setTrainingAttachCount(trainingAttachCount);
		trainingUserProgress.setTrainingCount(trainingCount);
		trainingUserProgress.setTrainingId(trainingId);
		trainingUserProgress.setTrainingUserVideoSize(0);
		trainingUserProgress.setTrainingVideoSize(trainingVideoSize);
		trainingUserProgress.setTrainingProgress(0);
		// When there are no attachments the ids field is left unset rather than set to an empty
		// string.
		if(sb.length() > 0)
		{
			trainingUserProgress.setTrainingAttachIds(sb.toString());
		}
		
		return trainingUserProgress;
	}
	
	@Override
	public TrainingPaperVo getMobileQuestionListIsPass(Integer paperId, Integer groupId, Integer userId)
	{
		TrainingPaperVo result = new TrainingPaperVo();
		List<TrainingUserPaper> list = userPaperMapper.selectByUserIdAndPaperId(userId, paperId);
		// Only the first user paper returned for this user and paper is used. When there is none,
		// a null id is passed on to the question lookup.
		Integer userPaperId = null;
		if(!CollectionUtils.isEmpty(list))
		{
			userPaperId = list.get(0).getId();
		}
		List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(userPaperId, null);
		List<TrainingQuestionVo> questionList = new ArrayList<>();
		for(TrainingUserQuestion questionVo : userQuestionList)
		{
			TrainingQuestionVo question = new TrainingQuestionVo();
			question.setId(questionVo.getQuestionId());
			question.setQuestionName(questionVo.getName());
			question.setQuestionType(questionVo.getQuestionType());
			question.setRemark(questionVo.getRemark());
			// A question flagged as empty is reported with isCorrect 2, whatever correctness value
			// is stored for it.
			if(questionVo.getIsEmpty() != null && questionVo.getIsEmpty() == 1)
			{
				question.setIsCorrect(2);
			}else
			{
				question.setIsCorrect(questionVo.getIsCorrect());
			}
			question.setScore(questionVo.getScore().doubleValue());
			question.setOriginScore(questionVo.getOriginScore().doubleValue());
			// For type 4 the answer comes from the question definition's isCorrect, so
			// setRightAnswer can only fill rightAnswer for that type here.
			if(questionVo.getQuestionType() == 4)
			{
				TrainingQuestion trainingQuestion = questionMapper.selectById(questionVo.getQuestionId());
				if(trainingQuestion != null)
				{
					question.setAnswer(trainingQuestion.getIsCorrect());
				}
			}
			setRightAnswer(question);
			question.setOptionsList(JSONArray.parseArray(questionVo.getOptionsData(), TrainingOptionsVo.class));
			questionList.add(question);
		}
		result.setQuestionList(questionList);
		return result;
	}
	/**
	 * Derives rightAnswer from isCorrect and answer. isCorrect 1 with answer 0 gives 1, and
	 * isCorrect 1 with any other answer gives 0. Any other isCorrect inverts this: answer 0 gives
	 * 0, otherwise 1. If either input is null, rightAnswer is left untouched.
	 */
	private void setRightAnswer(TrainingQuestionVo question)
	{
		if(question.getIsCorrect() != null && question.getAnswer() != null)
		{
			if(question.getIsCorrect()==1)
			{
				if(question.getAnswer()==0)
				{
					question.setRightAnswer(1);
				}else
				{
					question.setRightAnswer(0);
				}
			}else
			{
				if(question.getAnswer()==0)
				{
					question.setRightAnswer(0);
				}else
				{
					question.setRightAnswer(1);
				}
			}
		}
	}
	
	@Override
	public TrainingPaper getTrainingPaper(Integer paperId)
	{
		return paperMapper.selectById(paperId);
	}

	@Override
	public TrainingQuestionType addQuestionType(TrainingQuestionType trainingQuestionType) 
	{
		// A present id means update. createTime is only stamped on insert; an update writes only
		// the columns sent, so the stored createTime stays.
		if(trainingQuestionType.getId() != null)
		{
			trainingQuestionTypeMapper.updateByPrimaryKey(trainingQuestionType);
		}else
		{
			trainingQuestionType.setCreateTime(new Date());
			trainingQuestionTypeMapper.insert(trainingQuestionType);
		}
		return trainingQuestionType;
	}

	@Override
	public List<TrainingQuestionTypeVo> getQuestionType(Integer enterpriseId, String typeName, Integer materialId) 
	{
		List<TrainingQuestionTypeVo> list = trainingQuestionTypeMapper.selectByEnterpriseId(enterpriseId, typeName, materialId);
        if(!CollectionUtils.isEmpty(list)){
            // Creator ids are made distinct before the lookup. Collectors.toMap below throws
            // IllegalStateException if the user service returns the same id twice.
            List<Integer> userIds = list.stream().map(TrainingQuestionType::getCreater).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(userIds)){
                BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                if(base!=null && !CollectionUtils.isEmpty(base.getData())){
                    Map<Integer, SimplePojo> map = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
                    for(TrainingQuestionTypeVo vo:list){
                        SimplePojo pojo = map.get(vo.getCreater());
                        // A creator not found in the user lookup gets an empty name instead of
                        // null.
                        vo.setCreateName(StringUtils.isEmpty(pojo)?"":pojo.getName());
                    }
                }
            }
        }
		return list;
	}

	@Override
	public String delQuestionType(Integer id, LogPojo pojo) {
		TrainingQuestionType questionType = trainingQuestionTypeMapper.selectById(id);
			// A type that does not exist, or that has no enterprise, is rejected before the
			// ownership check. This keeps the equals call below from comparing against a missing
			// enterprise.
			if(ObjectUtils.isEmpty(questionType)||questionType.getEnterpeiseId()==null){
                return JsonResult.error();
            }
            else if(!pojo.getEnterpriseId().equals(questionType.getEnterpeiseId())){
                return JsonResult.error("NO_PERMISSION","无权限删除");
            }
		trainingQuestionTypeMapper.deleteByPrimaryKey(id);
		// The log entry is saved only after a successful delete and carries the deleted type's
		// title.
		pojo.setI18nParam(questionType.getTitle());
        logApi.save(pojo);
		return JsonResult.success();
	}

	@Override
	public List<TrainingQuestion> getQuestionByType(Integer type, Integer enterpriseId) {
		return questionMapper.selectByQuestionType(type, enterpriseId);
		
	}

	@Override
	public List<TrainingQuestionType> getQuestionTypeByTitile(String title, Integer enterpriseId) 
	{
		return trainingQuestionTypeMapper.selectByTitle(title, enterpriseId);
	}

	@Override
	public Page<TrainingPaperVo> selectPapersByuserIdByPage(Page<TrainingPaperVo> page, Integer userId, Date startTime, Date endTime, Integer enterpriseId)
	{
		List<TrainingPaperVo> trainingPaperVo = userPaperMapper.selectPapersByuserIdByPage(page, userId, startTime, endTime, enterpriseId);
		// 根据试卷查询排名
		if(!CollectionUtils.isEmpty(trainingPaperVo))
		{
			for(TrainingPaperVo trainingPaperVo2 : trainingPaperVo)
			{
				if(trainingPaperVo2.getId() != null)
				{
					// Ranking is the number returned by the ranking query plus one, so a result of
					// 0 gives rank 1 and a result of 2 gives rank 3. Rows without an id keep no
					// ranking.
					trainingPaperVo2.setRanking(userPaperMapper.selectByPaperIdRankingDetail(trainingPaperVo2.getPaperId(), trainingPaperVo2.getScore(), null) + 1);
				}
			}
		}
		page.setContent(trainingPaperVo);
		return page;
	}

	@Override
	public Map<String, List<TrainingQuestionVo>> getErrorQuestionListByIdExcel(String userPaperIds,
			Integer status, Locale locale, Integer paperId, Users users, String organizeIds, Date startTime, Date endTime , String userName){
		Map<String,List<TrainingQuestionVo>> map = new LinkedHashMap<>();
		List<Integer> userPaperIdList = new ArrayList<>();
		// Explicit ids take precedence over paperId. The ids are comma-separated, and
		// Integer.parseInt throws NumberFormatException on a blank or non-numeric segment such as
		// "1,,2" or "1, 2".
		if (!StringUtils.isEmpty(userPaperIds)) {
			String[] split = userPaperIds.split(",");
			for (String userPaperId:split) {
				userPaperIdList.add(Integer.parseInt(userPaperId));
			}
		}else if(!StringUtils.isEmpty(paperId)){
			Page<TrainingPaperVo> page = new Page<>();
			// One page of up to 10000 rows stands in for the whole paper. Only papers that have a
			// score are exported.
			page.setPageSize(10000);
			page.setPageNumber(1);
			Page<TrainingPaperVo> paperPage = getWebUserCenterByPaperIdByPage(page, userName, paperId, null, null, startTime, endTime, users, organizeIds);
			if (!CollectionUtils.isEmpty(paperPage.getContent())) {
				for (TrainingPaperVo trainingUserPaper : paperPage.getContent()) {
					if(trainingUserPaper.getScore() != null) {
						userPaperIdList.add(trainingUserPaper.getId());
					}
				}
			}
		}
		List<TrainingUserPaper> trainingUserPaperList = new ArrayList<>();
		Map<Integer, UsersPojo> pojoMap = new HashMap<>();
		List<Integer> userIds = new ArrayList<>();
		// With no user papers, userIds stays empty and the export map comes back empty. The
		// organize lookup below still runs.
		if (!CollectionUtils.isEmpty(userPaperIdList)) {
			trainingUserPaperList = userPaperMapper.selectBatchIds(userPaperIdList);
			userIds = trainingUserPaperList.stream().map(TrainingUserPaper::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			pojoMap = userUtilService.selectUserMap(userIds);
		}
		List<UserOrganizeVo> userOrganizeVos = new ArrayList<>();
		List<UserAndParentNameMo> userAndParentNameMos = userOrganizeApi.getUserOrganizeByUserIds(users.getGroupId(), userIds).getData();
		Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIds);
		for (UserAndParentNameMo mo : userAndParentNameMos){
			UserOrganizeVo vo = new UserOrganizeVo();
			vo.setOrganizeId(mo.getOrganizeId());
			vo.setOtype(mo.getOtype());
			vo.setOrganizeName(mo.getOrganizeName());
			vo.setGroupId(users.getGroupId());
			UsersPojo usersPojo = userMap.get(mo.getUserId());
			vo.setUserName(usersPojo.getShowName());
			vo.setUserId(mo.getUserId());
			userOrganizeVos.add(vo);
		}
		// All user questions of the paper are loaded once and then split per user paper in the
		// loop. This avoids one query per paper.
		List<TrainingUserQuestion> trainingUserQuestions = userQuestionMapper.selectAllByPaperId(paperId);
		Map<Integer, List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
		List<Integer> userQuestionIdList = new ArrayList<>();
		if (!CollectionUtils.isEmpty(trainingUserQuestions)) {
			for (TrainingUserQuestion userQuestion : trainingUserQuestions) {
				// Only type 1 answers can carry pictures, so only their ids are used in the
				// picture query.
				if (userQuestion.getQuestionType()==1){ //只查询题型为1的作答图片
					userQuestionIdList.add(userQuestion.getId());
				}
			}
			if (!CollectionUtils.isEmpty(userQuestionIdList)) {
				LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
				// Pictures of type 1 that are not deleted.
				wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionIdList).eq(TrainingUserQuestionPicture::getPictureType, 1).eq(TrainingUserQuestionPicture::getIsDelete, 0);
				List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(wrapper3);
				if (!CollectionUtils.isEmpty(userQuestionPictures)) {
					// Groups the pictures by user question. The merge function appends to the
					// existing list, so a question with three pictures maps to a single list of
					// three.
					picMap = userQuestionPictures.stream()
							.collect(Collectors.toMap(
									TrainingUserQuestionPicture::getUserQuestionId,
									e -> new ArrayList<TrainingUserQuestionPicture>(Arrays.asList(e)), // 每个值初始化为包含当前元素的数组对象
									(oldList, newList) -> {
										oldList.addAll(newList);
										return oldList;
									}
							));
				}
			}
		}

		String scoreLocal = messageSource.getMessage("training.ranking.score",null, locale);
		String name = messageSource.getMessage("training.ranking.name",null, locale);
		String Department = messageSource.getMessage("Department",null, locale);
		String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber",null, locale);
		String paperTime = messageSource.getMessage("training.user.details.paperTime",null, locale);
		for(TrainingUserPaper trainingUserPaper:trainingUserPaperList){
			List<TrainingQuestionVo> result = new ArrayList<>();
			List<TrainingUserQuestion> userQuestionList = new ArrayList<>();
			for (TrainingUserQuestion TrainingUserQuestion1 : trainingUserQuestions) {
				if(TrainingUserQuestion1.getUserPaperId().intValue()==trainingUserPaper.getId().intValue()){
					// A null status exports every question. Otherwise only questions whose
					// isCorrect equals status are kept.
					if(status==null||TrainingUserQuestion1.getIsCorrect().intValue()==status.intValue()){
						userQuestionList.add(TrainingUserQuestion1);
					}
				}
			}
			// Placeholders used when the paper has no matching questions or no resolvable user.
			String userNameNew ="\t";
			String depName ="   ";
			String userEmployeeNumber = "   ";
			if(!CollectionUtils.isEmpty(userQuestionList)){
				for(TrainingUserQuestion userQuestion:userQuestionList){
					TrainingQuestionVo questionVo = new TrainingQuestionVo();
					questionVo.setId(userQuestion.getId());
					questionVo.setQuestionName(userQuestion.getName());
					questionVo.setQuestionType(userQuestion.getQuestionType());
					questionVo.setIsCorrect(userQuestion.getIsCorrect());
					questionVo.setScore(userQuestion.getScore().doubleValue());
					if(!StringUtils.isEmpty(userQuestion.getRemark())){
						questionVo.setRemark(userQuestion.getRemark());
					}
					List<TrainingOptionsVo> optionsList = JSONObject.parseArray(userQuestion.getOptionsData(),TrainingOptionsVo.class);
					questionVo.setOptionsList(optionsList);
					questionVo.setUserQuestionPictureList(picMap.get(userQuestion.getId()));
					result.add(questionVo);
				}

				// The name, department and employee number stored at login take precedence over
				// the current user record. A null department or employee number keeps its
				// placeholder.
				if(!StringUtils.isEmpty(trainingUserPaper) && !StringUtils.isEmpty(trainingUserPaper.getLoginShowName()))
				{
					userNameNew = trainingUserPaper.getLoginShowName();
					if(trainingUserPaper.getLoginDepName() != null) {
						depName = trainingUserPaper.getLoginDepName();
					}
					if(trainingUserPaper.getLoginEmployeeNumber() != null) {
						userEmployeeNumber = trainingUserPaper.getLoginEmployeeNumber();
					}
				}else if(!StringUtils.isEmpty(trainingUserPaper.getUserId())){
					UsersPojo pojo = pojoMap.get(trainingUserPaper.getUserId());
					if(!StringUtils.isEmpty(pojo)){
						userNameNew = pojo.getShowName();
						userEmployeeNumber = pojo.getEmployeeNumber();
						depName = userUtilService.selectUserOrganizeName(trainingUserPaper.getEnterpriseId(),Collections.singletonList(trainingUserPaper.getUserId())).get(trainingUserPaper.getUserId());
					}
				}
			}
			// The key is a localized header line: name, score, department, employee number and
			// submit time. LinkedHashMap keeps the papers in query order, and two papers producing
			// the same header would overwrite each other.
			map.put(name+"："+userNameNew+","+scoreLocal+"："+trainingUserPaper.getScore()+","+Department+": "+depName+","+employeeNumber+": "+userEmployeeNumber+","+paperTime+": "+ DateUtils.format(trainingUserPaper.getUpdateTime(), DateUtils.FORMAT_LONG), result);
		}
		return map;
	}


    /**
     * Returns finished count, total count and a truncated average score for the users under
     * treeId. The user set is optionally filtered by userName and intersected with the task's
     * users and the paper's visible users. If that intersection leaves nobody, every figure is
     * zero.
     */
    @Override
    public TrainingPaperCompletionRateVo getUserPaperNum(String treeId, Integer paperId, Users user, String userName, Date startTime, Date endTime, Integer taskId) {
        TrainingPaperCompletionRateVo paperCompletionRateVo = new TrainingPaperCompletionRateVo();
        String depName = "";
        List<Integer> userIds = organizeService.getUserListNew(user, treeId, null, userName, user.getGroupId());
        List<Integer> taskUserIds = null;
        if (taskId != null) {
            taskUserIds = trainingTaskUserMapper.selectUserIdByByTaskId(taskId);
        }
        // The intersection only applies when the task has users. A null taskId, or a task with no
        // user rows, leaves the tree's users as they are.
        if (!CollectionUtils.isEmpty(taskUserIds)) {
            // 获取共同用户的交集
            userIds.retainAll(taskUserIds);
        }


        int needPaper = 0;
        int isPaper = 0;
        double avgScore = 0;

        TrainingPaper paper = paperMapper.selectById(paperId);
        if (!ObjectUtils.isEmpty(paper)) {
            // 若可见类型为部分用户
            if (!StringUtils.isEmpty(paper.getLookLevel()) && paper.getLookLevel() == 1 && !CollectionUtils.isEmpty(userIds)) {
                // 只有可见类型为指定人员时, 查询可阅读人员列表
                List<Integer> whoCanSeeList = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
                // 及交集
                userIds.retainAll(whoCanSeeList);
            }
        }

        // If nothing is left after the filters, return early. This keeps needPaper at 0 and avoids
        // an IN clause with an empty list.
        if (CollectionUtils.isEmpty(userIds)) {
            paperCompletionRateVo.setAvgScore(0);
            paperCompletionRateVo.setDepName(depName);
            paperCompletionRateVo.setFinishNum(0);
            paperCompletionRateVo.setTotalNum(0);
            return paperCompletionRateVo;
        }
        needPaper = userIds.size();
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = new HashMap<>();

        if (!CollectionUtils.isEmpty(userIds)) {
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();
            // Only finished records count (paper status 2), with source type 2 or no source type.
            // A null paperId drops the paper filter, so records from every paper match.
            queryWrapper
                    .eq(paperId != null, TrainingUserPaper::getTrainingPaperId, paperId)
                    .in(TrainingUserPaper::getUserId, userIds)
                    .and(query -> query.isNull(TrainingUserPaper::getSourceType)
                            .or()
                            .eq(TrainingUserPaper::getSourceType, 2))
                    .eq(TrainingUserPaper::getPaperStatus, 2)
                    .orderByDesc(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> trainingUserPaperList = userPaperMapper.selectList(queryWrapper);
            // Grouping keeps the query order, so each user's list runs newest submission first.
            trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
        }


        // 2.查询试卷完成次数
        for (int userId : userIds) {
            List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMap.get(userId);
            if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                // isPaper counts users with at least one finished record, not attempts. Three
                // attempts by one user still add 1 to finishNum.
                isPaper++;
                //2.查询是否完成试卷
                TrainingUserPaper trainingUserPaper;
                // If scoreSelect is null or 0, the user's highest score is used; any other value
                // uses the latest update. Reversing a nullsFirst comparator puts null scores or
                // times last, so a non-null value is picked when one exists.
                if (!ObjectUtils.isEmpty(paper) && (ObjectUtils.isEmpty(paper.getScoreSelect())
                        || (!ObjectUtils.isEmpty(paper.getScoreSelect()) && paper.getScoreSelect().equals(0)))) {
                    trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore, Comparator.nullsFirst(BigDecimal::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                } else {
                    trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getUpdateTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                }
                avgScore = avgScore + trainingUserPaper.getScore().doubleValue();
            }
        }

        // The average is over finishers only and is cut down to an int, not rounded. For example,
        // 90 and 85 give 175 / 2 = 87.5, stored as 87.
        paperCompletionRateVo.setAvgScore(isPaper > 0 ? (int)(avgScore / isPaper) : 0);
        paperCompletionRateVo.setDepName(depName);
        paperCompletionRateVo.setFinishNum(isPaper);
        paperCompletionRateVo.setTotalNum(needPaper);
        return paperCompletionRateVo;
    }

    /**
     * Produces one ranking row per visible user under treeId, then pages the full list in memory.
     * Users without a finished record still get a row with no id or score.
     */
    @Override
    public Page<TrainingPaperRankingUserVo> getUserPaperByOrganizeDetail(Page<TrainingPaperRankingUserVo> page, String treeId, Integer paperId, Users user, Integer enterpriseId) {
        List<Integer> userIdsByTreeId = organizeService.getUserListNew(user, treeId, null, null, enterpriseId);
        TrainingPaper paper = paperMapper.selectById(paperId);
        // 发布范围为指定人员时
        if (paper != null && paper.getLookLevel() != null && paper.getLookLevel() == 1) {
            List<Integer> userIds = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
            userIdsByTreeId.retainAll(userIds);
        }

        List<TrainingPaperRankingUserVo> trainingPaperRankingUserVos = new ArrayList<>();

        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = new HashMap<>();

        if (!CollectionUtils.isEmpty(userIdsByTreeId)) {
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper
                    .eq(paperId != null, TrainingUserPaper::getTrainingPaperId, paperId)
                    .in(TrainingUserPaper::getUserId, userIdsByTreeId)
                    // 过滤任务
                    .and(query -> query.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType, 2))
                    .eq(TrainingUserPaper::getPaperStatus, 2)
                    .orderByDesc(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> trainingUserPaperList = userPaperMapper.selectList(queryWrapper);
            trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
            // 批量查询用户信息
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdsByTreeId);
            // 主要还是userId 与 trainingPapers 数据,有这两个就能查询次数平均分 完成次数
            for (int userId : userIdsByTreeId) {
                TrainingPaperRankingUserVo vo = new TrainingPaperRankingUserVo();
                List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMap.get(userId);
                if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                    TrainingUserPaper trainingUserPaper;
                    // The condition comes down to scoreSelect being non-null and not 0, which
                    // picks the latest update. A null or 0 scoreSelect picks the highest score,
                    // the same rule as in getUserPaperNum.
                    if (!Objects.isNull(paper.getScoreSelect()) && (!Objects.nonNull(paper.getScoreSelect()) || !paper.getScoreSelect().equals(0))) {
                        trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getUpdateTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                    } else {
                        trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore, Comparator.nullsFirst(BigDecimal::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                    }
                    vo.setId(trainingUserPaper.getId());
                    vo.setScore(trainingUserPaper.getScore().doubleValue());
                    vo.setPaperTime(trainingUserPaper.getUpdateTime());
                }

                // Users missing from the user service get empty strings instead of nulls, so the
                // row still renders.
                UsersPojo usersPojo = usersPojoMap.get(userId);
                if (Objects.nonNull(usersPojo)) {
                    vo.setUserName(usersPojo.getShowName());
                    vo.setEmployeeNumber(usersPojo.getEmployeeNumber());
                } else {
                    vo.setUserName("");
                    vo.setEmployeeNumber("");
                }
                trainingPaperRankingUserVos.add(vo);
            }
        }
        // Paging happens after every row is built. The cost grows with the whole user set, not
        // with the page size.
        page = ListUtil.myPage(trainingPaperRankingUserVos, page.getPageNumber(), page.getPageSize());
        return page;
    }

    @Override
    public Integer getQuestionDoCount(Integer questionId) {
        return userPaperMapper.getQuestionDoCount(questionId);
    }

    @Override
    public Integer getPaperDoCount(Integer paperId) {
        return userPaperMapper.getPaperDoCount(paperId);
    }

    @Override
    public Page<Map<String, Object>> getVisitorByPage(Page<Map<String, Object>> page, Integer enterpriseId, Integer paperId) {
        List<Map<String, Object>> userPapers = userPaperMapper.selectByVisitorNewByPage(page, enterpriseId, paperId);
        page.setContent(userPapers);
        return page;
    }

    @Override
    public List<Map<String, Object>> exportVisitorPaper(Integer enterpriseId, Integer paperId) {
        Page<Map<String, Object>> page = new Page<>();
        // A page of 9999 rows on page 1 lets the paged visitor query return one export batch. Rows
        // past 9999 are not returned.
        page.setPageSize(9999);
        page.setPageNumber(1);
        return userPaperMapper.selectByVisitorNewByPage(page, enterpriseId, paperId);
    }

    /**
     * Builds export rows for every visible user under treeId. Each row gets the paper's times and
     * title, a finish flag, role names, the organize path and a department name. An empty treeId
     * returns an empty list before any lookup.
     */
    @Override
    public List<TrainingPaperRankingUserVo> getUserPaperByOrganizeDetailExcel(String treeId, Integer paperId, Users user) {
        Authenticator.getInstance().getCurrentUser();
        List<TrainingPaperRankingUserVo> result = new ArrayList<>();
        if (StringUtils.isEmpty(treeId)) {
            return result;
        }
        List<Integer> userIdsByTreeId = organizeService.getUserListNew(user, treeId, null, null, user.getGroupId());

        TrainingPaper paper = paperMapper.selectById(paperId);
        // 发布范围为指定人员时
        if (paper != null && paper.getLookLevel() != null && paper.getLookLevel() == 1) {
            List<Integer> userIds = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
            userIdsByTreeId.retainAll(userIds);
        }

        List<TrainingPaperRankingUserVo> trainingPaperRankingUserVos = new ArrayList<>();


        if (!CollectionUtils.isEmpty(userIdsByTreeId)) {
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper
                    .eq(paperId != null, TrainingUserPaper::getTrainingPaperId, paperId)
                    .in(TrainingUserPaper::getUserId, userIdsByTreeId)
                    // 过滤任务
                    .and(query -> query.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType, 2))
                    .eq(TrainingUserPaper::getPaperStatus, 2)
                    .orderByDesc(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> trainingUserPaperList = userPaperMapper.selectList(queryWrapper);
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));

            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdsByTreeId);
            // 主要还是userId 与 trainingPapers 数据,有这两个就能查询次数平均分 完成次数
            for (int userId : userIdsByTreeId) {
                TrainingPaperRankingUserVo vo = new TrainingPaperRankingUserVo();
                List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMap.get(userId);
                if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                    TrainingUserPaper trainingUserPaper;
                    // 如果 ScoreSelect = 1，用该用户最后一次回答记录，如果 ScoreSelect = 0，用该用户最高分那一次， 去取分数显示
                    if (!Objects.isNull(paper.getScoreSelect()) && (!Objects.nonNull(paper.getScoreSelect()) || !paper.getScoreSelect().equals(0))) {
                        trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getUpdateTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                    } else {
                        trainingUserPaper = trainingUserPapers.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore, Comparator.nullsFirst(BigDecimal::compareTo)).reversed()).collect(Collectors.toList()).get(0);
                    }
                    vo.setId(trainingUserPaper.getId());
                    vo.setScore(trainingUserPaper.getScore().doubleValue());
                    vo.setPaperTime(trainingUserPaper.getUpdateTime());
                }
                UsersPojo usersPojo = usersPojoMap.get(userId);
                if (Objects.nonNull(usersPojo)) {
                    vo.setUserName(usersPojo.getShowName());
                    vo.setEmployeeNumber(usersPojo.getEmployeeNumber());
                } else {
                    vo.setUserName("");
                    vo.setEmployeeNumber("");
                }
                trainingPaperRankingUserVos.add(vo);
            }
        }

        // Departments are loaded for the paper's enterprise. They are grouped by organize id so
        // that duplicates on one organize are merged into a single list instead of throwing on a
        // key clash.
        BaseResult<List<DepartmentPojo>> departmentsResult = departmentApi.getDepListByEnterpriseId(paper.getEnterpriseId());
        List<DepartmentPojo> departmentsList = departmentsResult.getData();
        Map<Integer, List<DepartmentPojo>> departmentsMap = departmentsList.stream().collect(Collectors.toMap(DepartmentPojo::getOrganizeId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
            oldList.addAll(newList);
            return oldList;
        }));
        // Row enrichment runs only when there are users. With none, the result stays empty even
        // though the departments were loaded.
        if (!CollectionUtils.isEmpty(userIdsByTreeId)) {
            Map<Integer, List<RolePojo>> roleMap = userUtilService.selectRolesByUsers(userIdsByTreeId, paper.getEnterpriseId());
            Map<Integer, String> userOrganizeMap = userUtilService.selectUserOrganizeName(user.getGroupId(), userIdsByTreeId);
            List<OrganizeVo> organizeVoList = new ArrayList<>();
            List<UserAndParentNameMo> userAndParentNameMos = userOrganizeApi.getUserOrganizeByUserIds(paper.getEnterpriseId(), userIdsByTreeId).getData();
            Map<Integer, List<OrganizeVo>> organizeVoMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userAndParentNameMos)) {
                for (UserAndParentNameMo mo : userAndParentNameMos) {
                    OrganizeVo vo = new OrganizeVo();
                    vo.setId(mo.getOrganizeId());
                    vo.setOtype(mo.getOtype());
                    vo.setName(mo.getOrganizeName());
                    vo.setGroupId(paper.getEnterpriseId());
                    vo.setUserId(mo.getUserId());
                    organizeVoList.add(vo);
                }
                // A user can belong to several organizes, so entries are merged into one list per
                // user id rather than overwritten.
                organizeVoMap = organizeVoList.stream().collect(Collectors.toMap(OrganizeVo::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
                    oldList.addAll(newList);
                    return oldList;
                }));
            }
            for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : trainingPaperRankingUserVos) {
                if (paper != null) {
                    trainingPaperRankingUserVo.setPaperStartTime(paper.getStartTime());
                    trainingPaperRankingUserVo.setPaperEndTime(paper.getEndTime());
                    trainingPaperRankingUserVo.setPaperName(paper.getTitle());
                }
                // isFinish is set only for rows that found a finished record. Other rows leave it
                // unset.
                if (trainingPaperRankingUserVo.getId() != null) {
                    trainingPaperRankingUserVo.setIsFinish(1);
                }

                List<RolePojo> roles = roleMap.get(trainingPaperRankingUserVo.getUserId());
                StringBuilder userRoles = new StringBuilder();
                if (!CollectionUtils.isEmpty(roles)) {
                    for (RolePojo role : roles) {
                        userRoles.append(role.getRoleName()).append(",");
                    }
                    // This drops the trailing separator, so roles "A" and "B" become "A,B". Users
                    // with no roles get an empty string.
                    userRoles.deleteCharAt(userRoles.length() - 1);
                }
                trainingPaperRankingUserVo.setRoleName(userRoles.toString());
                if (trainingPaperRankingUserVo.getUserId() != null) {
                    trainingPaperRankingUserVo.setTreeStr(userOrganizeMap.get(trainingPaperRankingUserVo.getUserId()));
                    List<OrganizeVo> selectByUserId = organizeVoMap.get(trainingPaperRankingUserVo.getUserId());
                    if (!CollectionUtils.isEmpty(selectByUserId)) {
                        for (Organize organize : selectByUserId) {
                            // Only type 1 organizes supply a department name. If a user has
                            // several, the last one in the list wins, and an organize with no
                            // department sets the name to "".
                            if (organize.getOtype() != null && organize.getOtype() == 1) {
                                List<DepartmentPojo> departments = departmentsMap.get(organize.getId());
                                trainingPaperRankingUserVo.setDepName(CollectionUtils.isEmpty(departments) ? "" : departments.get(0).getName());
                            }
                        }
                    }
                }
                result.add(trainingPaperRankingUserVo);
            }
        }
        return result;
    }

    /**
     * Resolves a tree node id to user ids. "O_12" reads organize 12 directly. "D_5" looks up
     * department 5 and uses its organize. Any other form, or a department with no organize, gives
     * an empty list.
     */
    private List<Integer> getUserIdsByTreeId(String treeId) {
        List<Integer> userIds = new ArrayList<>();
        // The checks use contains, not startsWith. The number is always taken from the text after
        // the first underscore, and a non-numeric part there throws NumberFormatException.
        if (treeId.contains("O_")) {
            Integer orgId = Integer.valueOf(treeId.split("_")[1]);
            List<Integer> ids = new ArrayList<>();
            ids.add(orgId);
            userIds = organizeService.findUserIdsByOrganize(ids);
        } else if (treeId.contains("D_")) {
            DepartmentNew dep = departmentService.findById(Integer.valueOf(treeId.split("_")[1]));
            if (dep != null && dep.getOrganizeId() != null) {
                List<Integer> ids = new ArrayList<>();
                ids.add(dep.getOrganizeId());
                userIds = organizeService.findUserIdsByOrganize(ids);
            }
        }
        return userIds;
    }


    @Override
    public TrainingPapersVo getQuestionDetail(Integer paperId, String organizeIds, Users user, String userName) {
        List<Integer> organizeUserIds = organizeService.getUserListNew(user,organizeIds,null,userName,user.getGroupId());
        //试卷信息
        TrainingPaper trainingPaper = paperMapper.selectById(paperId);
        // A missing paper returns an empty value object instead of null.
        if (ObjectUtils.isEmpty(trainingPaper)) {
            return new TrainingPapersVo();
        }
        //本场考试用户回答情况
        List<TrainingUserQuestion> trainingUserQuestions = userQuestionMapper.selectAllUserQuestion(paperId,organizeUserIds);
        List<TrainingQuestionVo> trainingQuestionVos = new ArrayList<>();
        // A paper without an examId has its questions read by paperId. A paper with an examId has
        // its questions read from that exam.
        if(StringUtils.isEmpty(trainingPaper.getExamId())){
            //试卷题目信息以该试卷id
            trainingQuestionVos = questionMapper.selectVoByPaperId(paperId,1);
        }else{
            trainingQuestionVos = questionMapper.selectNewVoByPaperId(trainingPaper.getExamId());
        }
        int needPaper = 0;
        int isPaper = 0;

        if (!ObjectUtils.isEmpty(trainingPaper)) {
            // With lookLevel 1, only users assigned to the paper who are also in the selected
            // organizations count as needing the exam. With any other value, every selected
            // organization user counts.
            if(trainingPaper.getLookLevel() != null && trainingPaper.getLookLevel() == 1){
                List<Integer> userIds = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
                if(!CollectionUtils.isEmpty(userIds) && !CollectionUtils.isEmpty(organizeUserIds)){
                    // retainAll changes the list returned by the mapper in place, leaving only
                    // users present in both lists.
                    userIds.retainAll(organizeUserIds);
                    needPaper = userIds.size();
                }
            }else{
                //需考试
                if (!CollectionUtils.isEmpty(organizeUserIds)) {
                    needPaper = organizeUserIds.size();
                }
            }
        }
        TrainingPapersVo paperVo = new TrainingPapersVo();
        List<TrainingQuestionVo> questionVo = new ArrayList<>();
        // Statistics are only built when both questions and answers exist. Otherwise the returned
        // paper has an empty question list, and isPaper stays 0.
        if (!CollectionUtils.isEmpty(trainingQuestionVos) && !CollectionUtils.isEmpty(trainingUserQuestions)) {
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String person = messageSource.getMessage("training.paper.person", null, locale);
            //求出已考多少次
            isPaper = trainingUserQuestions.size() / trainingQuestionVos.size();
            for (TrainingQuestionVo trainingUserQuestion : trainingQuestionVos) {
                //本题正确次数
                int rightNum = 0;
                //本题错误次数
                int errNum = 0;
                //本题跳过次数
                int emptyNum = 0;
                double d = 0;
                List<Integer> optionNum = new ArrayList<>();
                List<TrainingOptionsVo> trainingOptionsVos = StringUtils.isEmpty(trainingPaper.getExamId()) ? optionsMapper.selectVoByQuestionId(trainingUserQuestion.getId())
                        : optionsMapper.selectVoByExamQuestionId(trainingUserQuestion.getId());
                //单选和多选情况下 根据选项以及是否选中进行标记
                if (trainingUserQuestion.getQuestionType() == 0 || trainingUserQuestion.getQuestionType() == 3) {
                    for (TrainingOptionsVo trainingOptionsVo : trainingOptionsVos) {
                        optionNum.add(0);
                    }
                    //判断
                } else if (trainingUserQuestion.getQuestionType() == 4) {
                    optionNum.add(0);
                    optionNum.add(0);
                }
                for (TrainingUserQuestion trainingQuestionVo : trainingUserQuestions) {
                    //找到这个用户这道题的答案
                    if (trainingQuestionVo.getQuestionId().equals(trainingUserQuestion.getId())) {
                        if (trainingQuestionVo.getIsCorrect() == 1) {
                            rightNum++;
                        } else if (trainingQuestionVo.getIsEmpty() == 1) {
                            //不正确分为答错和未答
                            emptyNum++;
                        } else {
                            errNum++;
                        }

                        d += trainingQuestionVo.getScore().doubleValue();
                        //统计各选项被选次数
                        if (trainingQuestionVo.getIsEmpty() == 0) {
                            getOptionNum(trainingUserQuestion, trainingQuestionVo, optionNum);
                        }
                    }
                }
                //单题下所有用户回答个数
                int allNum = 0;
                for (Integer integer : optionNum) {
                    allNum += integer;
                }
                List<String> tjNum = new ArrayList<>();
                for (Integer integer : optionNum) {
                    // Guards the division when this question has no answer rows.
                    if (rightNum + emptyNum + errNum == 0) {
                        tjNum.add("0.0%");
                    } else {
                        // Each option's share is its selection count over all answer rows for this
                        // question, skipped ones included. For example, 3 selections out of 8 rows
                        // gives "37.5%   (3" followed by the localized person label and ")".
                        tjNum.add("" + String.format("%.1f", (double) integer / (double) (rightNum + emptyNum + errNum) * 100) + "%" + "   " + "(" + integer + person + ")");
                    }
                }
                trainingUserQuestion.setRightNum(rightNum);
                trainingUserQuestion.setErrNum(errNum);
                trainingUserQuestion.setEmptyNum(emptyNum);
                if (rightNum + errNum + emptyNum > 0) {
                    //保留一位小数
                    trainingUserQuestion.setAvgScore((double) Math.round((d / (rightNum + errNum + emptyNum)) * 10) / 10);
                }
                // Options are read again here, not reused from the list used for counting. The
                // caller gets a fresh list.
                trainingUserQuestion.setOptionsList(StringUtils.isEmpty(trainingPaper.getExamId()) ? optionsMapper.selectVoByQuestionId(trainingUserQuestion.getId())
                        : optionsMapper.selectVoByExamQuestionId(trainingUserQuestion.getId()));
                trainingUserQuestion.setOptionNum(tjNum);
                trainingUserQuestion.setOriginScore(trainingUserQuestion.getScore());
                questionVo.add(trainingUserQuestion);
            }
        }
        paperVo.setQuestionVos(questionVo);
        paperVo.setNeedPaper(needPaper);
        paperVo.setIsPaper(isPaper);
        return paperVo;
    }

    /**
     * Adds one to the counter of each option the user selected, or, for type 4, to one of two
     * slots. For types 0 and 3, position i of the parsed optionsData is matched to counter i.
     * Parsed options must not outnumber the counters, otherwise set(i) throws.
     */
    private void getOptionNum(TrainingQuestionVo trainingUserQuestion, TrainingUserQuestion trainingQuestionVo, List<Integer> checkOption) {
        if (trainingQuestionVo.getQuestionType() == 0) {
            List<TrainingOptionsVo> trueOption = JSON.parseArray(trainingQuestionVo.getOptionsData(), TrainingOptionsVo.class);
            for (int i = 0; i < trueOption.size(); i++) {
                if (trueOption.get(i).getIsSelect() == 1) {
                    Integer num = checkOption.get(i);
                    checkOption.set(i, num + 1);
                }
            }
        } else if (trainingQuestionVo.getQuestionType() == 3) {
            List<TrainingOptionsVo> trueOption = JSON.parseArray(trainingQuestionVo.getOptionsData(), TrainingOptionsVo.class);
            for (int i = 0; i < trueOption.size(); i++) {
                if (trueOption.get(i).getIsSelect() == 1) {
                    Integer num = checkOption.get(i);
                    checkOption.set(i, num + 1);
                }
            }
        } else if (trainingQuestionVo.getQuestionType() == 4) {
            //用户答案是正确
            if(trainingQuestionVo.getIsCorrect() == 1){
                //是否正确
                if(trainingUserQuestion.getIsCorrect() == 1){
                    Integer num = checkOption.get(0);
                    checkOption.set(0, num + 1);
                }else{
                    Integer num = checkOption.get(1);
                    checkOption.set(1, num + 1);
                }
            }else{
                //是否正确
                if(trainingUserQuestion.getIsCorrect() == 1){
                    Integer num = checkOption.get(1);
                    checkOption.set(1, num + 1);
                }else{
                    Integer num = checkOption.get(0);
                    checkOption.set(0, num + 1);
                }
            }
        }
    }

    /**
     * Maps option index 0 to 5 to the letters A to F. Any other value gives an empty string, and a
     * null argument throws on unboxing.
     */
    private String userSelect(Integer s) {
        String select = "";
        switch (s) {
            case 0:
                select = "A";
                break;
            case 1:
                select = "B";
                break;
            case 2:
                select = "C";
                break;
            case 3:
                select = "D";
                break;
            case 4:
                select = "E";
                break;
            case 5:
                select = "F";
                break;
            default:
                break;
        }
        return select;
    }

    public String findDepNameByUserIdNew(Integer userId,List<UserOrganizeVo> userOrganizeVos) {
        StringBuilder organizeName = new StringBuilder();
        if (!CollectionUtils.isEmpty(userOrganizeVos)) {
            for (UserOrganizeVo userOrganizeVo : userOrganizeVos) {
                //判断userId是否为空
                if (userOrganizeVo.getUserId() != null && userOrganizeVo.getOtype() != null && userId.intValue() == userOrganizeVo.getUserId().intValue() && userOrganizeVo.getOtype() == 0) {
                    organizeName.append(userOrganizeVo.getOrganizeName()).append(" ");
                }

            }

        }
        return organizeName.toString();
    }

    public String findDepNameByUserIdNew2(Integer userId,List<UserOrganizeVo> userOrganizeVos) {
        StringBuilder organizeName = new StringBuilder();
        if (!CollectionUtils.isEmpty(userOrganizeVos)) {
            for (UserOrganizeVo userOrganizeVo : userOrganizeVos) {
                //判断userId是否为空
                if (userOrganizeVo.getUserId() != null && userOrganizeVo.getOtype() != null && userId.intValue() == userOrganizeVo.getUserId().intValue() && userOrganizeVo.getOtype() == 0) {
                    organizeName.append(userOrganizeVo.getOrganizeName()).append(" ");
                }
            }
        }
        return organizeName.toString();
    }




    public String findShopNameByUserId(Integer userId,List<UserOrganizeVo> userOrganizeVos) {
        List<UserOrganizeVo> shops = new ArrayList<>();
        if(!CollectionUtils.isEmpty(userOrganizeVos)){
            for (UserOrganizeVo userOrganizeVo : userOrganizeVos) {
                if (userId.equals(userOrganizeVo.getUserId())) {
                    shops.add(userOrganizeVo);
                }
            }
        }

        if (!CollectionUtils.isEmpty(shops)) {
            for (int i = 0; i < shops.size(); i++) {
                if (!ObjectUtils.isEmpty(shops.get(i)) && shops.get(i).getOtype() != null && shops.get(i).getOtype() == 0) {
                    // After removing an entry, i is stepped back, because the next element shifts
                    // into index i and would otherwise be skipped. What remains are this user's
                    // entries whose otype is not 0, and the first one's name is returned.
                    shops.remove(i);
                    i--;
                }
            }

        }
        return CollectionUtils.isEmpty(shops) ? "" : shops.get(0).getOrganizeName();
    }

    public String findShopNameByUserId2(Integer userId, Integer groupId) {
        Map<Integer, List<String>> shopMap = new HashMap<>();
        UsersAndOrgsMo mo=new UsersAndOrgsMo();
        mo.setGroupId(groupId);
        mo.setUserIdList(Collections.singletonList(userId));
        mo.setShowDepartment(true);
        // When the call returns null, shopMap stays empty and the result is "".
        BaseResult<Map<Integer,List<String>>> base=userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
        if (base!=null) {
            shopMap=base.getData();
        }
        List<String> pojoList = shopMap.get(userId);
        String shopName = "";
        if (!CollectionUtils.isEmpty(pojoList)) {
            // Duplicate names are dropped before joining with commas, and the first-seen order is
            // kept.
            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
            shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
        }
        return shopName;
    }

    @Override
    public void saveStartTimeByPaperId(Integer userPaperId) {
        TrainingUserPaper userPaper = new TrainingUserPaper();
        userPaper.setId(userPaperId);
        userPaper.setUpdateTime(new Date());
        // The selective update writes only updateTime for this row, because the other fields are
        // left null.
        userPaperMapper.updateByPrimaryKeySelective(userPaper);
        if (!StringUtils.isEmpty(userPaperId)) {
            // A failure while recording the course task start is logged and not rethrown. The
            // timestamp update above is not undone.
            try {
                trainingCourseService.saveCourseTaskStart(userPaperId, 2, null, null, null);
            } catch (Exception e) {
                log.error("培训计划考试开始", e);
            }
        }
    }

    /**
     * Returns the attachment count plus the video count for a training, with an empty result
     * counted as 0.
     */
    private int getTrainingOldAttachSize(Integer trainingId) {
        List<TrainingAttach> trainingChapterAttachs = trainingAttachMapper.selectByTrainingId(trainingId);
        List<TrainingVideo> trainingChapterVideos = trainingVideoMapper.selectByTrainingId(trainingId);
        int attachSize = CollectionUtils.isEmpty(trainingChapterAttachs) ? 0 : trainingChapterAttachs.size();
        int videoSize = CollectionUtils.isEmpty(trainingChapterVideos) ? 0 : trainingChapterVideos.size();
        return attachSize + videoSize;
    }

    /**
     * 按当前时间更新试卷状态
     */
    @Override
    public void updatePaperState() {
        // End-time states are updated before start-time states. Reordering these could change
        // which state a paper ends up in when both conditions apply.
        paperMapper.updateStateByNowEnd();
        paperMapper.updateStateByNowStart();
    }

    @Override
    public TrainingUserPaper getUserPaper(Integer userPaper) {
        return userPaperMapper.selectById(userPaper);
    }

    @Override
    public List<TrainingExamVo> selectUsingQuestion(List<TrainingQuestionVo> questionVos) {
        List<TrainingExamVo> examVos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionVos)) {
            // Question ids are deduplicated before the lookup, so repeated questions in the input
            // are queried once.
            List<Integer> questionIds = questionVos.stream().map(TrainingQuestion::getId).distinct().collect(Collectors.toList());
            List<TrainingQuestion> questionList = questionMapper.selectByQuestionId(questionIds);
            if (!CollectionUtils.isEmpty(questionList)) {
                List<Integer> queationTypeIds = questionList.stream().map(TrainingQuestion::getTypeId)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(queationTypeIds)) {
                    for (Integer typeId : queationTypeIds) {
                        List<TrainingExamVo> examList = examMapper.selectExamByType(typeId);
                        if (!CollectionUtils.isEmpty(examList)) {
                            // Exams found by question type and exams found through direct question
                            // links are both appended. The same exam can therefore appear more
                            // than once in the result.
                            examVos.addAll(examList);
                        }
                    }
                }
                LambdaQueryWrapper<TrainingExamQuestion> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.in(TrainingExamQuestion::getQuestionId, questionIds);
                List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(examQuestions)) {
                    List<Integer> examIdList = examQuestions.stream().map(TrainingExamQuestion::getExamId)
                            .distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(examIdList)) {
                        List<TrainingExamVo> examList = examMapper.selectExamByIds(examIdList);
                        if (!CollectionUtils.isEmpty(examList)) {
                            examVos.addAll(examList);
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(examVos)) {
                List<Integer> userIds = examVos.stream().map(TrainingExam::getCreater)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer,SimplePojo> map=new HashMap<>();
                if(!CollectionUtils.isEmpty(userIds)){
                    BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                    if(base!=null && !CollectionUtils.isEmpty(base.getData())){
                        // Collectors.toMap throws IllegalStateException if the returned users
                        // contain a duplicate id.
                        map = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
                    }
                }
                for (TrainingExamVo vo : examVos) {
                    if (!StringUtils.isEmpty(vo.getCreater())) {
                        // A creator missing from the lookup gets an empty name. A null creator
                        // leaves createName unset.
                        vo.setCreateName(StringUtils.isEmpty(map.get(vo.getCreater())) ? "" : map.get(vo.getCreater()).getName());
                    }
                }
            }
        }
        return examVos;
    }

    @Override
    public Page<TrainingQuestionVo> selectQuestionNewsByPage(Page<TrainingQuestionVo> page, Integer enterpriseId,
                                                             String questionName, Integer questionType, Integer typeId, Integer isNotType) {
        List<TrainingQuestionVo> questionVoList = questionMapper.selectVoByPage(page, enterpriseId,
                questionName, questionType, typeId, isNotType, null);
        if (!CollectionUtils.isEmpty(questionVoList)) {
            List<Integer> questionIds = questionVoList.stream().map(TrainingQuestion::getId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingExamQuestion> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingExamQuestion::getQuestionId, questionIds);
            List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper1);
            Map<Integer, List<TrainingExamQuestion>> map = new HashMap<>();
            if (!CollectionUtils.isEmpty(examQuestions)) {
                // Groups the link rows by question id. On a key collision, the merge function
                // appends the newer row to the existing list.
                map = examQuestions.stream().collect(Collectors.toMap(TrainingExamQuestion::getQuestionId,
                        e -> new ArrayList<>(Arrays.asList(e)),
                        (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));
            }
            for (TrainingQuestionVo questionVo : questionVoList) {
                List<TrainingExamQuestion> examQuestionList = map.get(questionVo.getId());
                List<Integer> questionIdList = new ArrayList<>();
                questionIdList.add(questionVo.getId());
                // When the question has no exam links, examIds stays null for the count query.
                List<Integer> examIds = null;
                if (!CollectionUtils.isEmpty(examQuestionList)) {
                    List<Integer> examQuestionIds = examQuestionList.stream().map(TrainingExamQuestion::getId).distinct().collect(Collectors.toList());
                    // The count query receives the question's own id together with the ids of its
                    // exam-question link rows.
                    questionIdList.addAll(examQuestionIds);
                    examIds = examQuestionList.stream().map(TrainingExamQuestion::getExamId).distinct().collect(Collectors.toList());
                }
                TrainingQuestionVo vo = userQuestionMapper.selectCountByQuestion(questionIdList, examIds);
                questionVo.setTotalNum(vo.getTotalNum());
                questionVo.setRightNum(vo.getRightNum());
                // The right rate is a percentage truncated to two decimals. For example, 7 right
                // out of 9 gives 700 / 9, shown as "77.77". A question with no answers shows "-".
                questionVo.setRightRate((vo.getTotalNum() == 0) ? "-" : new BigDecimal(vo.getRightNum() * 100)
                        .divide(new BigDecimal(vo.getTotalNum()), 2, BigDecimal.ROUND_DOWN).toString());
            }
        }
        page.setContent(questionVoList);
        return page;
    }



    /**
     * Returns the questions whose category is used by at least one exam, with creator names filled
     * in. When isAll is non-zero, questionIds is ignored and the candidates come from the query;
     * otherwise only the listed ids are checked.
     */
    @Override
    public List<TrainingQuestionVo> selectUsingQuestionType(Integer isAll, Integer isNotType, String questionIds, Integer enterpriseId, Integer typeId) {
        List<Integer> questionIdss = new ArrayList<>();
        if (isAll != null && isAll != 0) {
            // 1.查询所有问题
            List<TrainingQuestion> ques = new ArrayList<>();
            if (isNotType != null) {
                // 未分配分类
                LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                if (enterpriseId == null) {
                    // A null enterpriseId matches rows whose enterprise is null, not all rows.
                    wrapper.isNull(TrainingQuestion::getEnterpriseId);
                } else {
                    wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
                }
                wrapper.isNull(TrainingQuestion::getTypeId);
                ques = questionMapper.selectList(wrapper);
            } else {
                if (typeId != null) {
                    // 根据类别查询问题
                    LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                    // Filtering by category does not also filter by enterprise, unlike the other
                    // two branches.
                    wrapper.eq(TrainingQuestion::getTypeId, typeId);
                    ques = questionMapper.selectList(wrapper);
                } else {
                    // 查询所有问题
                    LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                    if (enterpriseId == null) {
                        wrapper.isNull(TrainingQuestion::getEnterpriseId);
                    } else {
                        wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
                    }
                    ques = questionMapper.selectList(wrapper);
                }
            }
            if (!CollectionUtils.isEmpty(ques)) {
                questionIdss = ques.stream().map(TrainingQuestion::getId).distinct().collect(Collectors.toList());
            }
        } else {
            // An empty or null id string yields no candidates, so the method returns an empty
            // list.
            if (!StringUtils.isEmpty(questionIds)) {
                for (String id : questionIds.split(",")) {
                    if (!StringUtils.isEmpty(id.trim())) {
                        // Blank entries are skipped, so "1, ,3" gives [1, 3]; a non-numeric entry
                        // throws NumberFormatException.
                        questionIdss.add(Integer.parseInt(id.trim()));
                    }
                }
            }
        }
        List<TrainingQuestionVo> questionVoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionIdss)) {
            // 查询所有问题对象
            List<TrainingQuestion> questionList = questionMapper.selectByQuestionId(questionIdss);
            if (!CollectionUtils.isEmpty(questionList)) {
                // 查询被使用的问题类别
                List<Integer> queationTypeIds = questionList.stream().map(TrainingQuestion::getTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(queationTypeIds)) {
                    // Groups the questions by category id, merging into one list when several
                    // questions share a category, so each question sits under exactly one key.
                    Map<Integer, List<TrainingQuestion>> typeMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion::getTypeId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));

                    // 分类绑定了考试对应的问题
                    for (Integer typesId : queationTypeIds) {
                        // 类别被哪些考试使用了
                        List<TrainingExamVo> examList = examMapper.selectExamByType(typesId);
                        if (!CollectionUtils.isEmpty(examList)) {
                            // Each question is added once, under its own category, so the result
                            // holds no duplicates even when several exams use the same category.
                            List<TrainingQuestion> questions = typeMap.get(typesId);
                            if (!CollectionUtils.isEmpty(questions)) {
                                for (TrainingQuestion ques : questions) {
                                    TrainingQuestionVo vo = new TrainingQuestionVo();
                                    BeanUtils.copyProperties(ques, vo);
                                    questionVoList.add(vo);
                                }
                            }
                        }
                    }
                }
            }

            // 填充创建者
            if (!CollectionUtils.isEmpty(questionVoList)) {
                List<Integer> userIds = questionVoList.stream().map(TrainingQuestion::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer, SimplePojo> map = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIds)) {
                    BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                    if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                        // Keyed by user id; a repeated id in the returned data would make toMap
                        // throw IllegalStateException.
                        map = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
                    }
                }
                for (TrainingQuestionVo vo : questionVoList) {
                    // StringUtils.isEmpty on an Integer is true only for null, so questions
                    // without a creator keep no name.
                    if (!StringUtils.isEmpty(vo.getCreater())) {
                        // A creator id that the user service did not return gets an empty name
                        // rather than null.
                        vo.setCreateName(StringUtils.isEmpty(map.get(vo.getCreater())) ? "" : map.get(vo.getCreater()).getName());
                    }
                }
            }
        }
        return questionVoList;
    }

    /**
     * Like selectUsingQuestionType, but a question counts as used if its category is used by an
     * exam or if it is bound to an exam directly. The query branches also leave out rows whose
     * isDelete is set.
     */
    @Override
    public List<TrainingQuestionVo> selectUsingQuestionList(Integer isAll, Integer isNotType, String questionIds, Integer enterpriseId, Integer typeId) {
        List<Integer> questionIdss = new ArrayList<>();
        if (isAll != null && isAll != 0) {
            // 1.查询所有问题
            List<TrainingQuestion> ques = new ArrayList<>();
            if (isNotType != null) {
                // 未分配分类
                LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                if (enterpriseId == null) {
                    wrapper.isNull(TrainingQuestion::getEnterpriseId);
                } else {
                    wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
                }
                // Only rows with a null isDelete are kept, which the type-based variant does not
                // check.
                wrapper.isNull(TrainingQuestion::getTypeId).isNull(TrainingQuestion::getIsDelete);
                ques = questionMapper.selectList(wrapper);
            } else {
                if (typeId != null) {
                    // 根据类别查询问题
                    LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingQuestion::getTypeId, typeId).isNull(TrainingQuestion::getIsDelete);
                    ques = questionMapper.selectList(wrapper);
                } else {
                    // 查询所有问题
                    LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
                    wrapper.isNull(TrainingQuestion::getIsDelete);
                    if (enterpriseId == null) {
                        wrapper.isNull(TrainingQuestion::getEnterpriseId);
                    } else {
                        wrapper.eq(TrainingQuestion::getEnterpriseId, enterpriseId);
                    }
                    ques = questionMapper.selectList(wrapper);
                }
            }
            if (!CollectionUtils.isEmpty(ques)) {
                questionIdss = ques.stream().map(TrainingQuestion::getId).distinct().collect(Collectors.toList());
            }
        } else {
            if (!StringUtils.isEmpty(questionIds)) {
                for (String id : questionIds.split(",")) {
                    if (!StringUtils.isEmpty(id.trim())) {
                        questionIdss.add(Integer.parseInt(id.trim()));
                    }
                }
            }
        }
        List<TrainingQuestionVo> questionVoList = new ArrayList<>();
        List<Integer> questionVoIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionIdss)) {
            // 查询所有问题对象
            List<TrainingQuestion> questionList = questionMapper.selectByQuestionId(questionIdss);
            if (!CollectionUtils.isEmpty(questionList)) {
                // 查询被使用的问题类别
                List<Integer> queationTypeIds = questionList.stream().map(TrainingQuestion::getTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(queationTypeIds)) {
                    Map<Integer, List<TrainingQuestion>> typeMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion::getTypeId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));

                    // 分类绑定了考试对应的问题
                    for (Integer typesId : queationTypeIds) {
                        // 类别被哪些考试使用了
                        List<TrainingExamVo> examList = examMapper.selectExamByType(typesId);
                        if (!CollectionUtils.isEmpty(examList)) {
                            List<TrainingQuestion> questions = typeMap.get(typesId);
                            if (!CollectionUtils.isEmpty(questions)) {
                                for (TrainingQuestion ques : questions) {
                                    // Only ids are collected here; the question objects are loaded
                                    // once at the end after the two sources are merged.
                                    questionVoIdList.add(ques.getId());
                                }
                            }
                        }
                    }
                }

                // 查询被绑定了考试的问题
                LambdaQueryWrapper<TrainingExamQuestion> wrapper = new LambdaQueryWrapper<>();
                // Checks direct exam bindings for every candidate, including those that have no
                // category.
                wrapper.in(TrainingExamQuestion::getQuestionId, questionIdss);
                List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(examQuestions)) {
                    Map<Integer, List<TrainingExamQuestion>> map = examQuestions.stream().collect(Collectors.toMap(TrainingExamQuestion::getQuestionId, e -> new ArrayList<>(Arrays.asList(e)),
                            (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));
                    // Iterates the requested ids in order, so the direct-binding ids keep the
                    // caller's order after the category-based ones.
                    for (Integer questionId : questionIdss) {
                        List<TrainingExamQuestion> list = map.get(questionId);
                        if (!CollectionUtils.isEmpty(list)) {
                            questionVoIdList.add(questionId);
                        }
                    }
                }
            }

            // 返回结果
            if (!CollectionUtils.isEmpty(questionVoIdList)) {
                // The same question can come from both the category path and the direct binding,
                // so duplicates are removed before the final load.
                List<Integer> idList = questionVoIdList.stream().distinct().collect(Collectors.toList());
                // Questions are loaded again by id, so the result follows the mapper's order
                // rather than the order in which ids were collected.
                List<TrainingQuestion> questiones = questionMapper.selectByQuestionId(idList);
                if (!CollectionUtils.isEmpty(questiones)) {
                    for (TrainingQuestion qu : questiones) {
                        TrainingQuestionVo vo = new TrainingQuestionVo();
                        BeanUtils.copyProperties(qu, vo);
                        questionVoList.add(vo);
                    }
                }
            }

            // 填充创建者
            if (!CollectionUtils.isEmpty(questionVoList)) {
                List<Integer> userIds = questionVoList.stream().map(TrainingQuestion::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                Map<Integer, SimplePojo> map = new HashMap<>();
                if (!CollectionUtils.isEmpty(userIds)) {
                    BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                    if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                        map = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
                    }
                }
                for (TrainingQuestionVo vo : questionVoList) {
                    if (!StringUtils.isEmpty(vo.getCreater())) {
                        vo.setCreateName(StringUtils.isEmpty(map.get(vo.getCreater())) ? "" : map.get(vo.getCreater()).getName());
                    }
                }
            }
        }
        return questionVoList;
    }

    /**
     * Adds each user's viewing total for the given period to that user's running total per
     * enterprise, creating the row on first sight.
     */
    @Override
    public void updateUserView(Date startTime, Date endTime) {
        List<TrainingUserViewTime> enterpriseIdList = viewTimeMapper.selectAllEnterpriseId(startTime, endTime);
        // Indexed loop so the progress log can report the position within the enterprise list.
        for (int i = 0; i < enterpriseIdList.size(); i++) {
            TrainingUserViewTime viewTime = enterpriseIdList.get(i);
            List<TrainingUserViewTimeVo> userViewTimeVos = viewTimeMapper.selectTotalTimeByUser(viewTime.getEnterpriseId(), null, startTime, endTime);
            for (TrainingUserViewTimeVo userViewTime : userViewTimeVos) {
                // 查看是否已更新
                LambdaQueryWrapper<TrainingUserView> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(TrainingUserView::getEnterpriseId, viewTime.getEnterpriseId());
                wrapper.eq(TrainingUserView::getUserId, userViewTime.getUserId());
                List<TrainingUserView> list = trainingUserViewMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(list)) {
                    // Only the first row for the enterprise and user is updated; any further rows
                    // are left as they are.
                    TrainingUserView userView = list.get(0);
                    // 今天已更新过则无需更新
                    if (userView.getUpdateTime().compareTo(DateUtils.getStartTimeOfDay(new Date())) != 0) {
                        // Example: a stored total of 5 plus 3 for the period gives 8.
                        userView.setViewTimes(userView.getViewTimes() + userViewTime.getViewTimes());
                        // Written as the start of today so the same-day check above matches on the
                        // next run.
                        userView.setUpdateTime(DateUtils.getStartTimeOfDay(new Date()));
                        trainingUserViewMapper.updateById(userView);
                    }
                } else {
                    TrainingUserView userView = new TrainingUserView();
                    userView.setEnterpriseId(viewTime.getEnterpriseId());
                    userView.setUserId(userViewTime.getUserId());
                    userView.setViewTimes(userViewTime.getViewTimes());
                    // Creation and update both use the start of today, so a new row is also
                    // skipped by a second run on the same day.
                    userView.setCreateTime(DateUtils.getStartTimeOfDay(new Date()));
                    userView.setUpdateTime(DateUtils.getStartTimeOfDay(new Date()));
                    trainingUserViewMapper.insert(userView);
                }
            }
            log.info("updateUserView:total:" + enterpriseIdList.size() + ",now:" + (i + 1));
        }
    }

    /**
     * Increments the screen-switch count of one user paper and returns the paper's limit next to
     * the user's new count.
     */
    @Override
    public String addPaperScreenNum(Integer userPaperId) {
        TrainingUserPaper userPaper = userPaperMapper.selectById(userPaperId);
        PaperScreenNumVo vo = new PaperScreenNumVo();
        // When the user paper is not found, nothing is written and the returned object keeps all
        // fields unset.
        if (!ObjectUtils.isEmpty(userPaper)) {
            // Every call adds one and saves, so repeated calls keep counting.
            userPaper.setScreenNum(userPaper.getScreenNum() + 1);
            userPaperMapper.updateById(userPaper);
            TrainingPaper paper = paperMapper.selectById(userPaper.getTrainingPaperId());
            // A missing paper reports 0 for both the switch flag and the limit.
            vo.setIsScreen(ObjectUtils.isEmpty(paper) ? 0 : paper.getIsScreen());
            // A paper with no limit set also reports 0.
            vo.setScreenNum(ObjectUtils.isEmpty(paper) ? 0 : (paper.getScreenNum() != null ? paper.getScreenNum() : 0));
            // The count returned is the value after this call's increment.
            vo.setMyScreenNum(userPaper.getScreenNum());
        }
        return JsonResult.success(vo);
    }


    @Override
    public void updateStudyStatus(int userPaperId) {

        LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TrainingUserPaper::getId,userPaperId);
        // Only papers with source type 1 trigger a status update; any other source, or an unknown
        // id, leaves the status unchanged.
        queryWrapper.eq(TrainingUserPaper::getSourceType,1);
        TrainingUserPaper userPaper = userPaperMapper.selectOne(queryWrapper);
        if(Objects.nonNull(userPaper)){

            int userId = userPaper.getUserId();
            int projectId = userPaper.getSourceProjectId();
            int groupId = userPaper.getEnterpriseId();

            List<Integer> paperIdList = new ArrayList<>();
      
            //已经学习的时间
            List<TrainingUserViewTimeVo> trainingViewList = trainingUserViewTimeTrainingMapper.selectViewTimeByTraining(Collections.singletonList(projectId),groupId);
            Map<Integer, List<TrainingUserViewTimeVo>> viewMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(trainingViewList)){
                viewMap = trainingViewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getTrainingId));
            }

            LambdaQueryWrapper<TrainingChapterAttach> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingChapterAttach::getTrainingId,projectId).eq(TrainingChapterAttach::getIsDel,0);
            List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper2);
            Map<Integer,List<TrainingChapterAttach>> trainingChapterAttachMap = new HashMap<>();
            Map<Integer,TrainingMaterial> materialMap = new HashMap<>();
            Map<Integer,List<TrainingUserViewTimeVo>> viewMaterialMap = new HashMap<>();
            Map<Integer,List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            // With no active attachments every lookup map stays empty rather than null, so the
            // completion check always receives non-null maps.
            if(!CollectionUtils.isEmpty(trainingChapterAttachList)){
                trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));

                // Attachments carry either a material or a paper; null ids are dropped and
                // duplicates removed before the batch queries, and the batch query is skipped when
                // the list is empty.
                List<Integer> materialIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(materialIdList)){
                    List<TrainingMaterial> mateList = materialMapper.selectBatchIds(materialIdList);
                    // toMap throws IllegalStateException on duplicate ids; selectBatchIds returns
                    // each id at most once, so this holds as long as ids are unique.
                    materialMap = mateList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));

                    //已经学习的时间
                    List<TrainingUserViewTimeVo> materialViewList = trainingUserViewTimeMaterialMapper.selectViewTimeByMaterials(materialIdList,groupId);
                    if(!CollectionUtils.isEmpty(materialViewList)){
                        viewMaterialMap = materialViewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
                    }
                }

                //试卷Id
                paperIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(paperIdList)){
                    LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
                    // Only submitted papers from the same source type count; papers of every user
                    // are loaded, not only this user's, and the completion check receives the user
                    // id to pick them out.
                    wrapper4.in(TrainingUserPaper::getTrainingPaperId,paperIdList).eq(TrainingUserPaper::getSourceType,1).isNotNull(TrainingUserPaper::getSubmitTime);
                    List<TrainingUserPaper> trainingUserPaperList = userPaperMapper.selectList(wrapper4);
                    if(!CollectionUtils.isEmpty(trainingUserPaperList)){
                        userPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                    }
                }
            }

            //是否已完成培训 2：已完成
            Map<String, Object> map = commonService.selectIsFinishTraining(projectId, userId,viewMap,viewMaterialMap,trainingChapterAttachMap, materialMap, userPaperMap);

            // The "status" entry must be present and numeric; a missing key throws
            // NullPointerException and a non-numeric value throws NumberFormatException. Status 2
            // means the training is finished.
            int status = Integer.parseInt(map.get("status").toString());

            LambdaQueryWrapper<TrainingStudyStatus> queryWrapper1 = new LambdaQueryWrapper<>();
            queryWrapper1.eq(TrainingStudyStatus::getTrainingId,projectId);
            queryWrapper1.eq(TrainingStudyStatus::getUserId,userId);
            queryWrapper1.orderByDesc(TrainingStudyStatus::getId);
            List<TrainingStudyStatus> statusList = trainingStudyStatusMapper.selectList(queryWrapper1);
            if(!CollectionUtils.isEmpty(statusList)){
                // Rows are ordered by id descending, so only the newest status record for this
                // training and user is updated; older duplicates are left as they are.
                TrainingStudyStatus trainingStudyStatus = statusList.get(0);
                // 如果状态已经是全部完成，不再更新
                if(trainingStudyStatus.getStatus() != null && trainingStudyStatus.getStatus() == 2){
                    return;
                }
                trainingStudyStatus.setStatus(status);
                // The finish time is set only on the first transition to 2, so a record that
                // already holds a finish time keeps it.
                if(status == 2 && trainingStudyStatus.getFinishTime() == null){
                    trainingStudyStatus.setFinishTime(new Date());
                }
                trainingStudyStatusMapper.updateById(trainingStudyStatus);

            }else{
                // The view count is bumped only when the first status record is created, so each
                // user adds to it at most once per training.
                TrainingStudyStatus trainingStudyStatus = getTrainingStudyStatus(status, projectId, userId);
                trainingStudyStatusMapper.insert(trainingStudyStatus);
                //更新培训（观看人数）
                trainService.saveTrainingViewCount(projectId);
            }
        }
    }

    /**
     * Builds a new status record for a first-time learner. The finish time is set only when the
     * computed status is already 2, and the file type is always 8.
     */
    private TrainingStudyStatus getTrainingStudyStatus(int status, int projectId, int userId) {
        TrainingStudyStatus trainingStudyStatus = new TrainingStudyStatus();
        trainingStudyStatus.setStatus(status);
        trainingStudyStatus.setTrainingId(projectId);
        trainingStudyStatus.setUserId(userId);
        trainingStudyStatus.setCreateTime(new Date());
        if(status == 2){
            trainingStudyStatus.setFinishTime(new Date());
        }
        trainingStudyStatus.setFileType(8);
        return trainingStudyStatus;
    }
}
