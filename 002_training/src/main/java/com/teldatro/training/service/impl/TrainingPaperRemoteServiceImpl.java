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

}
