/*
 * Handles the exam-paper side of the training module: creating and editing papers, showing their
 * details, changing their state, listing them, and reporting on attempts and answers. Writes go
 * through TrainingPaperMapper and the user-paper, paper-user and question mappers. Source-specific
 * reads such as attempt lists, examinee details and participation figures go to a PaperChannel
 * chosen by paper source and shift. Per-question statistics go to an ExamChannel chosen by the
 * exam's class. Answer-view settings are stored as packed digit strings:
 * saveOrEditTrainingPaperInfo builds them and getAnswerSetting reads them back. Publishing a draft
 * links a copy of its exam and notifies its audience, and closing a user-restricted non-training
 * paper turns its role, tag and organisation assignments into explicit user rows.
 */
package com.teldatro.training.service.exam.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.dto.ProjectInfoDto;
import com.teldatro.training.enums.PaperSourceEnum;
import com.teldatro.training.enums.PaperStateEnum;
import com.teldatro.training.enums.UserPaperStateEnum;
import com.teldatro.training.enums.YesNoEnum;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionAttaMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserQuestionPictureMapper;
import com.teldatro.training.mo.KaFKaWorkCircleArticleAddMo;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.request.ItemAnalysisRequest;
import com.teldatro.training.request.PaperManagementRequest;
import com.teldatro.training.request.TrainingPapersListRequest;
import com.teldatro.training.request.TrainingPapersModifyRequest;
import com.teldatro.training.response.TrainingPaperDetailResponse;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingExamService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.exam.IMessagePushService;
import com.teldatro.training.service.exam.ITrainingPaperRefactorService;
import com.teldatro.training.service.examChannel.ExamChannel;
import com.teldatro.training.service.examChannel.ExamChannelFactory;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.paperChannel.PaperChannel;
import com.teldatro.training.service.paperChannel.PaperChannerlFactory;
import com.teldatro.training.service.paperChannel.PaperUtil;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.ItemInfoVo;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.PaperAnswerDetailVo;
import com.teldatro.training.vo.PaperManagementBaseInfoVo;
import com.teldatro.training.vo.PaperManagementExamineeDetailVo;
import com.teldatro.training.vo.PaperManagementItemAnalysisVo;
import com.teldatro.training.vo.PaperManagementItemDetailVo;
import com.teldatro.training.vo.PaperVo;
import com.teldatro.training.vo.TagVo;
import com.teldatro.training.vo.TrainingExamQuestionVo;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.UserPaperRecordVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * <p>描述:考试重构・试卷</p>
 *
 */
@Service
public class TrainingPaperRefactorServiceImpl implements ITrainingPaperRefactorService {

    private static final Logger log = LoggerFactory.getLogger(TrainingPaperRefactorServiceImpl.class);

    @Resource
    private MessageSource messageSource;

    @Resource
    private TagApi tagApi;

    @Resource
    private UserApi userApi;

    @Resource
    private RoleApi roleApi;

    @Resource
    private DepartmentApi departmentApi;

    @Resource
    private UserOrganizeApi userOrganizeApi;

    @Resource
    private OrganizeApi organizeApi;

    /**
     * Privilege-side user API, separate from the organize userApi above; pushExamMessage uses it
     * to turn role ids into user ids.
     */
    @Resource
    private com.teldatro.privilege.api.UserApi priUserApi;

    /**
     * examService and trainingExamService below hold the same service type; this one is used for
     * updateCopyExam when a paper is published, the other loads exam questions in showPaperDetail.
     */
    @Resource
    private TrainingExamService examService;

    @Resource
    private UserUtilService userUtilService;

    @Resource
    private IMessagePushService messagePushService;

    @Resource
    private TrainingExamService trainingExamService;

    @Resource
    private TrainingPaperMapper paperMapper;

    /**
     * Resolves the category id list, including child categories, that getCategoryIdList uses to
     * filter the paper list.
     */
    @Autowired
    private MaterialTypeService materialTypeService;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingMaterialTypeMapper trainingMaterialTypeMapper;

    @Resource
    private TrainingExaminerMapper trainingExaminerMapper;

    /**
     * Returns a PaperChannel either from a paper-source table value or from a paper plus a shift
     * id; that channel then supplies attempt lists, examinee details, participation figures and
     * old-data handling for that source.
     */
    @Autowired
    private PaperChannerlFactory paperChannerlFactory;

    /**
     * Chooses the ExamChannel by a TrainingExam's exam class; item detail and item analysis are
     * computed there from a list of attempt ids.
     */
    @Autowired
    private ExamChannelFactory examChannelFactory;

    @Autowired
    private JPushService jPushService;

    @Autowired
    private LogApi logApi;

    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Autowired
    private TrainingUserQuestionPictureMapper userQuestionPictureMapper;

    @Autowired
    private TrainingUserQuestionAttaMapper trainingUserQuestionAttaMapper;

    /**
     * Inserts a new paper when the request has no id, otherwise loads the stored row and
     * overwrites it; both paths write once, call pushExamMessage and return the paper id. users
     * supplies the creator and updater id and the group id used by the push.
     */
    @Override
    public Integer saveOrEditTrainingPaperInfo(TrainingPapersModifyRequest request, Users users) {
        // One timestamp is shared by the creation, update, publish and default start times, so
        // within a save they match exactly.
        Date now = new Date();
        if (request.getId() == null) {
            TrainingPaper paper = new TrainingPaper();
            // Same-named request fields are copied first; the setters below then override the
            // title, audit fields, score selection and packed view flags.
            BeanUtils.copyProperties(request,paper);
            paper.setTitle(request.getPaperName());
            paper.setCreater(users.getId());
            paper.setCreateTime(now);
            paper.setUpdater(users.getId());
            paper.setUpdateTime(now);
            paper.setScoreSelect(0);
            // Packs three score-view flags into one string in a fixed order; each flag must be a
            // single digit so getAnswerSetting can read it back by position. Flags 1, 0 and 1 give
            // "101".
            paper.setAllowViewPaperScore(""+request.getAllowViewPaperScore()+request.getAllowPaperScoreRightOrWrong()+request.getAllowPaperScorePassState());
            // Packs six detail-view flags in the order getAnswerSetting reads back at positions 0
            // to 5: view detail, right or wrong, show error, view answer, time range, time range
            // type.
            paper.setAllowViewPaperDetail(""+request.getAllowViewPaperDetail()+request.getAllowPaperDetailRightOrWrong()+request.getAllowPaperDetailShowError()+request.getAllowPaperDetailViewAnswer()+request.getAllowViewPaperTimeRange()+request.getAllowTimeRangeType());
            // passLineType 1 means the request gives a fixed score; it is kept as passLineFixScore
            // and passLine becomes a percentage of the exam total. Example: 60 on an exam worth 80
            // gives 0.75, so 75; 50 of 75 gives 0.666…, rounded HALF_DOWN to two places as 0.67,
            // so 67.
            if (request.getPassLineType().equals(1)) {
                // The exam's score is the divisor, so the exam must exist whenever passLineType is
                // 1.
                TrainingExam trainingExam = trainingExamMapper.selectById(request.getExamId());
                paper.setPassLineFixScore(request.getPassLine());
                BigDecimal ratio = (new BigDecimal(request.getPassLine())).divide(trainingExam.getScore(), 2, RoundingMode.HALF_DOWN).multiply(new BigDecimal(100));
                paper.setPassLine(ratio.intValue());
            }
            // A paper with neither an exam nor a state defaults to state 1.
            if (paper.getExamId() == null && paper.getPaperState() == null) {
                paper.setPaperState(1);
            }
            // Any positive state is normalised: 3 when the end time has already passed, otherwise
            // 1. State 0 and a missing state pass through unchanged, and this path never stores
            // state 2.
            if (paper.getPaperState() != null && paper.getPaperState() > 0) {
                if (request.getEndTime() != null && request.getEndTime().before(now)) {
                    paper.setPaperState(3);
                } else {
                    paper.setPaperState(1);
                }
            }
            // Publishing on creation with an exam and a paper type of 1 or none replaces the exam
            // id with the id from updateCopyExam, so the paper links a copy of the exam. The test
            // reads the requested state, so it still runs when the step above has turned the state
            // into 3.
            if(Objects.equals(request.getPaperState(), 1) && paper.getExamId() != null && (StringUtils.isEmpty(paper.getPaperType()) || paper.getPaperType() == 1)) {
                // updateCopyExam gets the source exam id and the acting user and returns the exam
                // id the paper keeps from here on.
                Integer paperId = examService.updateCopyExam(paper.getExamId(), users.getId());
                paper.setExamId(paperId);
                paper.setPublishTime(now);
            }
            // A live non-training paper with an exam and no start time starts now; isTraining null
            // or 1 leaves the start empty.
            if (ObjectUtils.isEmpty(request.getStartTime()) && paper.getPaperState() != null && paper.getPaperState() > 0 && paper.getIsTraining() != null && paper.getIsTraining() != 1 && paper.getExamId() != null) {
                paper.setStartTime(now);
            }
            // Publish time is stamped whenever the request asks for state 1, with or without an
            // exam.
            if (Objects.equals(request.getPaperState(), 1)) {
                paper.setPublishTime(now);
            }

            paperMapper.insert(paper);
            // Passing 0 as the old state makes pushExamMessage treat a paper created directly in
            // state 1 as a draft being published.
            pushExamMessage(paper, request, users, 0);
            // The id is available here because the insert has filled it in.
            return paper.getId();
        } else {
            // Edit path: the stored row is the base, so fields not set below keep their stored
            // values.
            TrainingPaper paper = paperMapper.selectById(request.getId());
            // Captured before any change; it decides below whether this save publishes a draft,
            // and it is passed to pushExamMessage.
            Integer oldPaperState = paper.getPaperState();
            paper.setTitle(request.getPaperName());
            paper.setIsImportant(request.getIsImportant());
            paper.setTypeId(request.getTypeId());
            // Same default-start rule as on insert, but it tests the stored state and isTraining
            // together with the request's exam id.
            if (ObjectUtils.isEmpty(request.getStartTime()) && paper.getPaperState() != null && paper.getPaperState() > 0 && paper.getIsTraining() != null && paper.getIsTraining() != 1 && request.getExamId() != null) {
                paper.setStartTime(now);
            }
            if (!ObjectUtils.isEmpty(request.getStartTime())) {
                paper.setStartTime(request.getStartTime());
            }
            // The end time is always overwritten, so a request without one clears the stored end
            // time.
            if (request.getEndTime() != null) {
                paper.setEndTime(request.getEndTime());
            }else{
                paper.setEndTime(null);
            }
            paper.setUpdateTime(now);
            paper.setUpdater(users.getId());
            paper.setReviewerType(request.getReviewerType());
            paper.setDescription(request.getDescription());
            paper.setIsAllAnswer(request.getIsAllAnswer());
            paper.setIsUnifyExamMinutes(request.getIsUnifyExamMinutes());
            // Paper time is taken here only for a unified duration; the unconditional check
            // further down sets it again whenever the request carries a value.
            if(YesNoEnum.YES.getKey().equals(paper.getIsUnifyExamMinutes()) && null != request.getPaperTime()){
                paper.setPaperTime(request.getPaperTime());
            }
            paper.setIsAllowRepeatJoinExam(request.getIsAllowRepeatJoinExam());
            paper.setIsLimitExamTimes(request.getIsLimitExamTimes());
            // When repeats are allowed and limited, a changed count first resyncs the users'
            // attempt records through replaceRepetitionNumOperations and is then stored. equals is
            // called on the request's value, so the request must carry a count in this case.
            if(YesNoEnum.YES.getKey().equals(request.getIsAllowRepeatJoinExam()) && YesNoEnum.YES.getKey().equals(request.getIsLimitExamTimes())){
                if(!request.getRepetitionNum().equals(paper.getRepetitionNum())){
                    replaceRepetitionNumOperations(request, paper);
                }
                paper.setRepetitionNum(request.getRepetitionNum());
            }
            paper.setIsAllowRepeatJoinExamIfPassed(request.getIsAllowRepeatJoinExamIfPassed());
            paper.setIsMustLink(request.getIsMustLink());
            paper.setIsTimingTerminateExam(request.getIsTimingTerminateExam());
            // The timed end date is replaced only when timed termination is on; otherwise the
            // stored date stays.
            if(YesNoEnum.YES.getKey().equals(request.getIsTimingTerminateExam())){
                paper.setTimingEndExamDate(request.getTimingEndExamDate());
            }
            paper.setIsRemindExaming(request.getIsRemindExaming());
            paper.setIsRemindExampre(request.getIsRemindExampre());
            paper.setRemindExampreHour(request.getRemindExampreHour());
            paper.setIsRemindUnexamDays(request.getIsRemindUnexamDays());
            paper.setIsRemindUnexam(request.getIsRemindUnexam());
            paper.setRemindUnexamHour(request.getRemindUnexamHour());
            paper.setIsQuestion(request.getIsQuestion());
            paper.setIsOption(request.getIsOption());
            paper.setIsScreen(request.getIsScreen());
            paper.setScreenNum(request.getScreenNum());
            paper.setIsAutoRead(request.getIsAutoRead());
            paper.setIsGapAutoRead(request.getIsGapAutoRead());
            // Re-packs the view flags exactly as on insert, so getAnswerSetting reads both kinds
            // of save the same way.
            paper.setAllowViewPaperScore(""+request.getAllowViewPaperScore()+request.getAllowPaperScoreRightOrWrong()+request.getAllowPaperScorePassState());
            paper.setAllowViewPaperDetail(""+request.getAllowViewPaperDetail()+request.getAllowPaperDetailRightOrWrong()+request.getAllowPaperDetailShowError()+request.getAllowPaperDetailViewAnswer()+request.getAllowViewPaperTimeRange()+request.getAllowTimeRangeType());
            // isTraining is optional on edit; null keeps the stored value.
            if (!StringUtils.isEmpty(request.getIsTraining())) {
                paper.setIsTraining(request.getIsTraining());
            }
            // The requested state is never copied onto the paper on edit. The only state change
            // here is to 1, when the request has no state and a start time in the future; other
            // moves go through updatePaperState.
            if (request.getPaperState() == null && request.getStartTime() != null && request.getStartTime().after(now)) {
                paper.setPaperState(1);
            }
            if (!StringUtils.isEmpty(request.getPicUrl())) {
                paper.setPicUrl(request.getPicUrl());
            }
            if (request.getEnterpriseId() != null) {
                paper.setEnterpriseId(request.getEnterpriseId());
            }
            if (request.getPaperTime() != null) {
                paper.setPaperTime(request.getPaperTime());
            }
            if (request.getShowOptions() != null) {
                paper.setShowOptions(request.getShowOptions());
            }

            paper.setPaperType(request.getPaperType());
            paper.setQuestionClass(request.getQuestionClass());
            paper.setLookLevel(request.getLookLevel());


            // Draft to published: stamps the publish time and, for papers of type 1 or no type
            // whose request names an exam, links an exam copy as on insert.
            if (oldPaperState == 0 && Objects.equals(request.getPaperState(), 1)) {
                paper.setPublishTime(now);
                if(!StringUtils.isEmpty(request.getExamId()) && (StringUtils.isEmpty(paper.getPaperType()) || paper.getPaperType() == 1)) {
                    // The copy is taken from the request's exam id, not from the exam id stored on
                    // the paper.
                    Integer paperId = examService.updateCopyExam(request.getExamId(), users.getId());
                    paper.setExamId(paperId);
                }
            }
            // The row is written before pushExamMessage runs, so the push sees the final values
            // together with the captured old state.
            paperMapper.updateById(paper);
            pushExamMessage(paper, request, users, oldPaperState);
            return paper.getId();
        }
    }

    /**
     * <p>增加逻辑，修改考次需要同步修改用户考试记录里的考次</>
     **/
    private void replaceRepetitionNumOperations(TrainingPapersModifyRequest request, TrainingPaper paper) {
        // The resync is passed to CommonUtil.handleTask as a Runnable; any exception inside is
        // logged and never reaches saveOrEditTrainingPaperInfo, so the paper update does not
        // depend on it.
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                //处理试卷绑定的用户，针对特定的用户位其完善考试次数
                try {
                    LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
                    // Only this paper's attempts in its enterprise that carry a user id, in
                    // ascending id order so each user's list below follows creation order.
                    wrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId())
                            .eq(TrainingUserPaper::getEnterpriseId, paper.getEnterpriseId())
                            .isNotNull(TrainingUserPaper::getUserId).orderByAsc(TrainingUserPaper::getId);
                    List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper);
                    if (!CollectionUtils.isEmpty(userPaperList)) {
                        // Groups attempts by user; the merge function appends to the first list,
                        // and the ordered stream keeps each list in ascending id order, so index i
                        // is the user's i-th attempt.
                        Map<Integer, List<TrainingUserPaper>> userPaperListMap = userPaperList.stream()
                                .collect(Collectors.toMap(TrainingUserPaper::getUserId, e -> new ArrayList<TrainingUserPaper>(Arrays.asList(e)), (oldList, newList) -> {
                                    oldList.addAll(newList);
                                    return oldList;
                                }));
                        //用户列表
                        List<Integer> userList = userPaperList.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
                        //允许的考试次数
                        int repetitionNum = StringUtils.isEmpty(request.getRepetitionNum()) ? 999 : request.getRepetitionNum();
                        // A request without a count is treated as 999. Each user's records are
                        // then rewritten one by one by primary key.
                        for (Integer usersId : userList) {
                            List<TrainingUserPaper> userPaperIdList = userPaperListMap.get(usersId);
                            // Unsubmitted attempts get the full count; the i-th submitted one gets
                            // count minus 1 minus i, floored at 0. Example: count 3 with attempts
                            // submitted, submitted, unsubmitted gives 2, 1 and 3.
                            for (int i = 0; i < userPaperIdList.size(); i++) {
                                TrainingUserPaper userPaper = userPaperIdList.get(i);
                                if (StringUtils.isEmpty(userPaper.getSubmitTime())) {
                                    userPaper.setPaperCount(repetitionNum);
                                } else {
                                    int counts = repetitionNum - 1 - i;
                                    userPaper.setPaperCount(Math.max(counts, 0));
                                }
                                trainingUserPaperMapper.updateByPrimaryKeySelective(userPaper);
                            }
                        }
                        //没有人考试过的数据，用户id为空，提前更新考试次数，对后面加入考试的用户提供参考
                        TrainingUserPaper userPaper = new TrainingUserPaper();
                        // Rows without a user id get count minus 1. This runs only when at least
                        // one user attempt exists, because it sits inside the non-empty check.
                        userPaper.setPaperCount(repetitionNum - 1);
                        LambdaUpdateWrapper<TrainingUserPaper> userPaperWrapper = new LambdaUpdateWrapper<>();
                        userPaperWrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId()).eq(TrainingUserPaper::getEnterpriseId, paper.getEnterpriseId()).isNull(TrainingUserPaper::getUserId);
                        trainingUserPaperMapper.update(userPaper, userPaperWrapper);
                    }
                } catch (Exception e) {
                    log.error("新增逻辑，修改考次需要同步修改用户考试记录里的考次", e);
                }
            }
        });
    }


    @Override
    public TrainingPaperDetailResponse showPaperDetail(Integer paperId) {
        TrainingPaper trainingPaper = paperMapper.selectById(paperId);
        TrainingPaperDetailResponse paperDetailResponse = new TrainingPaperDetailResponse();
        if (!ObjectUtils.isEmpty(trainingPaper)) {
            // For fixed-score pass lines the response shows the fixed score in place of the stored
            // percentage; the entity is never written back, so the stored value stays a
            // percentage.
            if(trainingPaper.getPassLineType() == 1){
                trainingPaper.setPassLine(trainingPaper.getPassLineFixScore());
            }
            //获取当前请求的语言
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            paperDetailResponse.setPaperName(trainingPaper.getTitle());
            // Copies matching paper fields; getAnswerSetting right after this fills the view flags
            // from the packed strings.
            BeanUtils.copyProperties(trainingPaper, paperDetailResponse);
            //控制答案显示
            getAnswerSetting(trainingPaper, paperDetailResponse);

            // Questions, exam name and total score are filled only when an exam is linked and
            // found.
            if (!StringUtils.isEmpty(trainingPaper.getExamId())) {
                List<TrainingExamQuestionVo> trainingExamQuestionVos = trainingExamService.selectExamQuestion(trainingPaper.getExamId());
                paperDetailResponse.setTrainingExamQuestionVos(trainingExamQuestionVos);
                TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
                if (!ObjectUtils.isEmpty(trainingExam)) {
                    //考试名称
                    String examName = trainingExam.getName();
                    //当前试卷下所有考试的总分
                    BigDecimal totalScore = trainingExam.getScore();
                    paperDetailResponse.setTotalScore(totalScore);
                    paperDetailResponse.setExamName(examName);
                }
            }
            // sb builds one display string of the whole audience: chosen users joined by
            // full-width commas, or the localized all-people text, followed by roles, tags and
            // organisations joined by ASCII commas.
            StringBuffer sb = new StringBuffer("");
            List<UserBo> users = new ArrayList<>();
            //指定用户
            if (trainingPaper.getLookLevel()!=null && trainingPaper.getLookLevel()==1) {
                // lookLevel 1 restricts the paper to listed users, whose names go into users and
                // sb; any other value, including null, shows the all-people text instead.
                List<Integer> whoCanSeeList = trainingPaperUserMapper.selectUserIdsByPaperId(paperDetailResponse.getId());
                if (!CollectionUtils.isEmpty(whoCanSeeList)) {
                    BaseResult<List<UsersPojo>> base = this.userApi.getUserByIdList(whoCanSeeList);
                    if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                        List<UsersPojo> pojoList = base.getData();
                        for (UsersPojo pojo : pojoList) {
                            UserBo bo = new UserBo();
                            bo.setId(pojo.getId());
                            bo.setShowName(pojo.getShowName());
                            sb.append(pojo.getShowName()).append("，");
                            users.add(bo);
                        }
                        // Removes the separator after the last user name; this runs only when at
                        // least one user came back.
                        sb.delete(sb.length() - 1, sb.length());
                    }
                }
            } else {
                //全部用户
                sb.append(messageSource.getMessage("training.all.people",null,locale));
            }
            //角色
            LambdaQueryWrapper<TrainingPaperUser> roleWrapper = new LambdaQueryWrapper<>();
            // Role, tag and organisation assignments are rows of the same paper-user table, told
            // apart by which id column is non-null, so each kind has its own query.
            roleWrapper.eq(TrainingPaperUser::getPaperId, paperId);
            roleWrapper.isNotNull(TrainingPaperUser::getRoleId);
            List<TrainingPaperUser> roleUserList = this.trainingPaperUserMapper.selectList(roleWrapper);
            if (!CollectionUtils.isEmpty(roleUserList)) {
                // Distinct ids, so each role is fetched once and appears once in the list and the
                // text.
                List<Integer> roleIds = roleUserList.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                com.teldatro.privilege.response.BaseResult<List<RolePojo>> base = roleApi.getRolePojoByIdList(roleIds);
                List<Role> rolesList = new ArrayList<>();
                if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                    for (RolePojo pojo : base.getData()) {
                        Role role = new Role();
                        role.setId(pojo.getId());
                        role.setRoleName(pojo.getRoleName());
                        rolesList.add(role);
                        // A separator goes in only when the buffer already holds more than one
                        // character, so the first name after an empty buffer has no leading comma.
                        if (sb.length() > 1) {
                            sb.append("," + pojo.getRoleName());
                        } else {
                            sb.append(pojo.getRoleName());
                        }
                    }
                }
                paperDetailResponse.setRoleList(rolesList);
            }


            //标签
            LambdaQueryWrapper<TrainingPaperUser> tagWrapper = new LambdaQueryWrapper<>();
            tagWrapper.eq(TrainingPaperUser::getPaperId, paperId);
            tagWrapper.isNotNull(TrainingPaperUser::getTagId);
            List<TrainingPaperUser> tagUserList = this.trainingPaperUserMapper.selectList(tagWrapper);
            if (!CollectionUtils.isEmpty(tagUserList)) {
                List<Integer> tagIds = tagUserList.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<TagVo> tagList = new ArrayList<>();
                // Tags are fetched one at a time; a result that is flagged as an error or has no
                // data is skipped without a trace.
                for (Integer tagId : tagIds) {
                    BaseResult<UserTagMo> result = this.tagApi.getUsersTagById(tagId);
                    if (!result.getIsError() && result.getData() != null) {
                        UserTagMo pojo = result.getData();
                        TagVo tag = new TagVo();
                        tag.setId(pojo.getId());
                        tag.setName(pojo.getTagName());
                        tagList.add(tag);
                        if (sb.length() > 1) {
                            sb.append("," + pojo.getTagName());
                        } else {
                            sb.append(pojo.getTagName());
                        }
                    }
                }
                paperDetailResponse.setTagList(tagList);
            }

            //组织
            LambdaQueryWrapper<TrainingPaperUser> orgWrapper = new LambdaQueryWrapper<>();
            orgWrapper.eq(TrainingPaperUser::getPaperId, paperId);
            orgWrapper.isNotNull(TrainingPaperUser::getOrganizeId);
            List<TrainingPaperUser> orgUserList = this.trainingPaperUserMapper.selectList(orgWrapper);
            if (!CollectionUtils.isEmpty(orgUserList)) {
                List<String> organizeIds = orgUserList.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<OrgVo> orgList = new ArrayList<>();
                for (String organizeId : organizeIds) {
                    // Organisation ids carry a prefix: O_ ids are looked up through organizeApi
                    // and S_ ids, the department branch, through departmentApi. Ids with neither
                    // prefix are skipped. The part after the prefix must parse as an int, so
                    // "O_12" looks up 12.
                    if (organizeId.startsWith("O_")) {
                        // Splitting on the prefix leaves an empty first element, so index 1 holds
                        // the number.
                        String[] orgSplit = organizeId.split("O_");
                        BaseResult<OrganizePojo> result = this.organizeApi.getOrganizeById(Integer.parseInt(orgSplit[1]));
                        if (!result.getIsError() && result.getData() != null) {
                            OrganizePojo pojo = result.getData();
                            OrgVo org1 = new OrgVo();
                            org1.setId(organizeId);
                            org1.setName(pojo.getName());
                            orgList.add(org1);
                            if (sb.length() > 1) {
                                sb.append("," + pojo.getName());
                            } else {
                                sb.append(pojo.getName());
                            }
                        }
                        //部门
                    } else if (organizeId.startsWith("S_")) {
                        String[] depSplit = organizeId.split("S_");
                        BaseResult<DepartmentPojo> result = this.departmentApi.getDepartmentById(Integer.parseInt(depSplit[1]));
                        if (!result.getIsError() && result.getData() != null) {
                            DepartmentPojo pojo = result.getData();
                            OrgVo org1 = new OrgVo();
                            org1.setId(organizeId);
                            org1.setName(pojo.getName());
                            orgList.add(org1);
                            if (sb.length() > 1) {
                                sb.append("," + pojo.getName());
                            } else {
                                sb.append(pojo.getName());
                            }
                        }
                    }
                }
                paperDetailResponse.setOrganizeList(orgList);
            }

            //阅卷人
            List<UserBo> examiners = new ArrayList<>();
            StringBuffer sbExaminer = new StringBuffer("");
            // reviewerType 1 makes the creator the only examiner; 4 reads the TrainingExaminer
            // rows for this paper, filtered by enterprise only when the paper has one; any other
            // type leaves the examiner list empty.
            if (paperDetailResponse.getReviewerType() != null) {
                List<Integer> userIdList = new ArrayList<>();
                if (paperDetailResponse.getReviewerType() == 1) {// 创建人
                    userIdList.add(paperDetailResponse.getCreater());
                }else if (paperDetailResponse.getReviewerType() == 4) {// 指定阅卷人
                    LambdaQueryWrapper<TrainingExaminer> queryWrapper = new LambdaQueryWrapper<>();
                    queryWrapper.eq(TrainingExaminer::getTrainingPaperId, paperId);
                    queryWrapper.eq(Objects.nonNull(trainingPaper.getEnterpriseId()), TrainingExaminer::getEnterpriseId, trainingPaper.getEnterpriseId());
                    List<TrainingExaminer> trainingExaminerList = trainingExaminerMapper.selectList(queryWrapper);
                    if (!CollectionUtils.isEmpty(trainingExaminerList)) {
                        userIdList = trainingExaminerList.stream()
                                .map(TrainingExaminer::getUserId)
                                .collect(Collectors.toList());
                    }
                }

                // 获取用户信息
                if (!CollectionUtils.isEmpty(userIdList)) {
                    // Every id must be present in the returned map, because its show name and user
                    // name are read without a check.
                    Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);
                    for (Integer userId : userIdList) {
                        UserBo userBo = new UserBo();
                        UsersPojo usersPojo = usersPojoMap.get(userId);
                        userBo.setId(userId);
                        userBo.setShowName(usersPojo.getShowName());
                        userBo.setUserName(usersPojo.getUserName());
                        examiners.add(userBo);
                    }
                    if (!CollectionUtils.isEmpty(examiners)) {
                        // Examiner names are joined with full-width commas and the trailing one is
                        // removed, as done for users.
                        examiners.stream().forEach(u -> sbExaminer.append(u.getShowName()).append("，"));
                        sbExaminer.delete(sbExaminer.length() - 1, sbExaminer.length());
                    }
                }
            }
            paperDetailResponse.setExaminerNames(sbExaminer.toString());
            paperDetailResponse.setPaperUserNames(sb.toString());
            paperDetailResponse.setExaminerList(examiners);
            paperDetailResponse.setPaperUserList(users);
            // Category name, level, source and origin come from the material type when the paper
            // has a type id and the row exists.
            if (paperDetailResponse.getTypeId() != null) {
                TrainingMaterialType trainingMaterialType = trainingMaterialTypeMapper.selectById(paperDetailResponse.getTypeId());
                if (!ObjectUtils.isEmpty(trainingMaterialType)) {
                    paperDetailResponse.setTypeName(trainingMaterialType.getMaterialTypeName());
                    paperDetailResponse.setMaterialTypeLevel(trainingMaterialType.getMaterialTypeLevel());
                    paperDetailResponse.setSourceId(trainingMaterialType.getSourceId());
                    paperDetailResponse.setOriginId(trainingMaterialType.getOriginId());
                }
            }
        }
        return paperDetailResponse;
    }


    /**
     * 答案显示设置
     *
     * @param trainingPaper
     * @param paperDetailResponse
     */
    private void getAnswerSetting(TrainingPaper trainingPaper, TrainingPaperDetailResponse paperDetailResponse) {
        // Reads back the strings built on save: three one-digit score flags and six detail flags,
        // each taken by position and parsed as an int. "101" gives view score 1, right-or-wrong 0,
        // pass state 1. A string shorter than 3 or 6 characters, or holding a non-digit, makes
        // this throw.
        String allowViewPaperScoreString = trainingPaper.getAllowViewPaperScore();
        int allowViewPaperScore = Integer.parseInt(allowViewPaperScoreString.substring(0, 1));
        paperDetailResponse.setAllowViewPaperScore(allowViewPaperScore);

        int allPaperScoreRightOrWrong = Integer.parseInt(allowViewPaperScoreString.substring(1, 2));
        paperDetailResponse.setAllowPaperScoreRightOrWrong(allPaperScoreRightOrWrong);

        int allPaperScorePassState = Integer.parseInt(allowViewPaperScoreString.substring(2, 3));
        paperDetailResponse.setAllowPaperScorePassState(allPaperScorePassState);

        String allowViewPaperDetailString = trainingPaper.getAllowViewPaperDetail();

        // Positions 0 to 5 must follow the concatenation order in saveOrEditTrainingPaperInfo;
        // changing one side without the other shifts every flag after it.
        int allViewPaperDetail = Integer.parseInt(allowViewPaperDetailString.substring(0, 1));
        paperDetailResponse.setAllowViewPaperDetail(allViewPaperDetail);

        int allPaperDetialRightOrWrong = Integer.parseInt(allowViewPaperDetailString.substring(1, 2));
        paperDetailResponse.setAllowPaperDetailRightOrWrong(allPaperDetialRightOrWrong);

        int allowPaperDetailShowError = Integer.parseInt(allowViewPaperDetailString.substring(2, 3));
        paperDetailResponse.setAllowPaperDetailShowError(allowPaperDetailShowError);

        int allowPaperDetailViewAnswer = Integer.parseInt(allowViewPaperDetailString.substring(3, 4));
        paperDetailResponse.setAllowPaperDetailViewAnswer(allowPaperDetailViewAnswer);

        int allowViewPaperTimeRange = Integer.parseInt(allowViewPaperDetailString.substring(4, 5));
        paperDetailResponse.setAllowViewPaperTimeRange(allowViewPaperTimeRange);

        int allowTimeRangeType = Integer.parseInt(allowViewPaperDetailString.substring(5, 6));
        paperDetailResponse.setAllowTimeRangeType(allowTimeRangeType);

    }

    @Override
    public void processPaperHistory(Integer enterpriseId) {
        // Several source enum values can map to the same PaperChannel; the set records each
        // channel already processed, so its handlers run only once per call.
        Set<PaperChannel> handled = new HashSet<>();
        for (PaperSourceEnum paperSourceEnum : PaperSourceEnum.values()) {
            PaperChannel paperChannel = paperChannerlFactory.getPaperChannel(paperSourceEnum.getPaperTableValue());
            if (!handled.add(paperChannel)) {
                continue;
            }
            // For each distinct channel the three old-data handlers run in this order for the
            // given enterprise.
            paperChannel.handleOldData(enterpriseId);

            paperChannel.handleOldDataTwo(enterpriseId);

            paperChannel.handleOldDataThree(enterpriseId);
        }
    }

    @Override
    public PaperManagementBaseInfoVo getPaperManagementBaseInfo(PaperManagementRequest request) {
        // A paper missing from getTrainingPaperById raises a runtime exception; the other
        // reporting methods below start with the same guard.
        PaperVo paperVo = paperMapper.getTrainingPaperById(request.getPaperId());
        if (ObjectUtils.isEmpty(paperVo)) {
            throw new RuntimeException("考试不存在");
        }
        // The channel is chosen from the paper and the request's shift and is used here only for
        // the source project name.
        PaperChannel paperChannel = paperChannerlFactory.getPaperChannel(paperVo, request.getShiftId());
        PaperManagementBaseInfoVo paperBaseInfo = new PaperManagementBaseInfoVo();
        BeanUtils.copyProperties(paperVo, paperBaseInfo);
        paperBaseInfo.setPaperId(paperVo.getId());
        if (paperBaseInfo.getCategoryId() != null) {
            TrainingMaterialType trainingMaterialType = trainingMaterialTypeMapper.selectById(paperBaseInfo.getCategoryId());
            if (!ObjectUtils.isEmpty(trainingMaterialType)) {
                paperBaseInfo.setCategoryName(trainingMaterialType.getMaterialTypeName());
            }
        }
        // Database state values are translated to front-end values through PaperStateEnum before
        // returning.
        paperBaseInfo.setPaperState(PaperStateEnum.getFrontEndValueByDatabaseValue(paperBaseInfo.getPaperState()));
        if (!StringUtils.isEmpty(paperBaseInfo.getExamId())) {
            TrainingExam trainingExam = trainingExamMapper.selectById(paperBaseInfo.getExamId());
            if (!ObjectUtils.isEmpty(trainingExam)) {
                //考试名称
                String examName = trainingExam == null ? "" : trainingExam.getName();
                //当前试卷下所有考试的总分
                BigDecimal totalScore = trainingExam.getScore();
                paperBaseInfo.setPaperTotalScore(totalScore);
                paperBaseInfo.setExamName(examName);
                // Pass score is computed by PaperUtil from pass line type, percentage, fixed score
                // and the exam's total, and is set only when the exam exists.
                BigDecimal passScore = PaperUtil.getPassScore(paperVo.getPassLineType(), paperVo.getPassLine(), paperVo.getPassLineFixScore(), trainingExam.getScore());
                paperBaseInfo.setPaperPassScore(passScore);
            }
        }
        // The source is translated from the projectShow table value; a null project info yields an
        // empty project name.
        paperBaseInfo.setPaperSource(PaperSourceEnum.getFrontEndValueByPaperTableValue(paperBaseInfo.getProjectShow()));
        ProjectInfoDto projectInfo = paperChannel.getSourceProjectInfo(paperBaseInfo.getProjectId());
        paperBaseInfo.setSourceProjectName(projectInfo != null ? projectInfo.getProjectName() : "");
        return paperBaseInfo;
    }

    @Override
    public Page<PaperManagementExamineeDetailVo> getPaperManagementExamineeDetails(ExamineeDetailRequest request) {
        // Effective-count mode is set on the request before the select, so the channel counts that
        // way. Paging happens in memory with ListUtil.myPage, and an empty result returns a
        // default Page.
        Page<PaperManagementExamineeDetailVo> page = new Page<>();
        request.setCountType(PaperChannel.COUNT_EFFECTIVE);
        List<PaperManagementExamineeDetailVo> dataList = selectExamineeDetails(request);
        if (!CollectionUtils.isEmpty(dataList)) {
            page = ListUtil.myPage(dataList, request.getPageNumber(), request.getPageSize());
        }
        return page;
    }

    @Override
    public List<PaperManagementExamineeDetailVo> selectExamineeDetails(ExamineeDetailRequest request) {
        // Resolves the paper's channel and delegates to it, passing the paper view and the
        // request's user along.
        PaperVo paperVo = paperMapper.getTrainingPaperById(request.getPaperId());
        if (ObjectUtils.isEmpty(paperVo)) {
            throw new RuntimeException("考试不存在");
        }
        PaperChannel paperChannel = paperChannerlFactory.getPaperChannel(paperVo, request.getShiftId());
        return paperChannel.selectExamineeDetails(request, paperVo, request.getUser());
    }

    @Override
    public Page<PaperManagementItemAnalysisVo> getPaperManagementItemAnalysis(ItemAnalysisRequest request) {
        // Same in-memory paging as the examinee details, applied over selectItemAnalysis.
        Page<PaperManagementItemAnalysisVo> page = new Page<>();
        List<PaperManagementItemAnalysisVo> dataList = selectItemAnalysis(request);
        if (!CollectionUtils.isEmpty(dataList)) {
            page = ListUtil.myPage(dataList, request.getPageNumber(), request.getPageSize());
        }
        return page;
    }

    @Override
    public String deletePaper(Integer paperId, LogPojo pojo) {
        // Refuses with a JSON error string when the caller's enterprise differs from the paper's;
        // otherwise deletes the paper, asks jPushService to delete its TYPE_PAPER_SYSTEM messages
        // and saves the log record.
        TrainingPaper paper = paperMapper.selectById(paperId);
        if(!pojo.getEnterpriseId().equals(paper.getEnterpriseId())){
            return JsonResult.error("NO_PERMISSION", "无权限删除");
        }
        paperMapper.deleteById(paperId);
        if (!StringUtils.isEmpty(paperId)) {
            // A failure while deleting messages is only logged, so the paper stays deleted and the
            // log is still written.
            try {
                jPushService.deleteMessages(paperId, "TYPE_PAPER_SYSTEM", null, null, 1);
            } catch (Exception e) {
                log.error("删除推送信息", e);
            }
        }
        //记录日志
        pojo.setI18nParam(paper.getTitle());
        // The log parameter is the title of the entity loaded before the delete, since the row no
        // longer exists at this point.
        logApi.save(pojo);
        return JsonResult.success();
    }

    @Override
    public void updatePaperState(Integer paperId, Integer paperState, Users user) {
        // Sets a paper's state after adjusting it by the paper's times, then links an exam copy,
        // handles closing and clears messages. A missing paper makes the call do nothing.
        Date now = new Date();
        TrainingPaper trainingPaper = paperMapper.selectById(paperId);
        if(!ObjectUtils.isEmpty(trainingPaper)){
            Integer papeStateOld = trainingPaper.getPaperState();
            // Any requested state other than null or 3 is recomputed: 2 when the start time is
            // missing or reached, then 3 when the end time has passed. Requesting 1 with a start
            // yesterday and an end tomorrow stores 2; requesting 0 with a past start also stores
            // 2, and only a future start keeps the request as is.
            if(paperState != null && paperState != 3){
                if(StringUtils.isEmpty(trainingPaper.getStartTime()) || trainingPaper.getStartTime().compareTo(new Date()) <= 0){
                    paperState = 2;
                }
                if(!StringUtils.isEmpty(trainingPaper.getEndTime()) && trainingPaper.getEndTime().compareTo(new Date()) < 0){
                    paperState = 3;
                }
            }
            trainingPaper.setUpdater(user.getId());
            trainingPaper.setUpdateTime(now);
            trainingPaper.setPaperState(paperState);
            // Closing stamps the close time and sets isClose to 1.
            if(trainingPaper.getPaperState() == 3){
                trainingPaper.setCloseTime(now);
                trainingPaper.setIsClose(1);
            }
            if(!StringUtils.isEmpty(papeStateOld) && !StringUtils.isEmpty(paperState)){
                // A type 1 paper leaving draft for state 1 or 2 gets its exam copied and relinked,
                // as when publishing on save.
                if(papeStateOld == 0 && trainingPaper.getPaperType() == 1 && (paperState == 1 || paperState == 2)){
                    if(!StringUtils.isEmpty(trainingPaper.getExamId())){
                        // The copy id replaces the exam id before updateById below, so it is saved
                        // in the same write.
                        Integer examId = examService.updateCopyExam(trainingPaper.getExamId(), user.getId());
                        trainingPaper.setExamId(examId);
                    }
                }
            }
            // The row is saved before the message and user steps, so those steps work on the
            // updated paper.
            paperMapper.updateById(trainingPaper);
            //关闭考试
            if(trainingPaper.getIsTraining() == 0 && trainingPaper.getPaperState() == 3) {

                // Closing a non-training paper first stamps its system messages with the current
                // time, then deletes them; for lookLevel 1 papers the audience is then frozen into
                // explicit user rows.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The stamp is formatted as year-month-day and 24-hour time to seconds, in the
                // server's default time zone.
                jPushService.updateMessagesByObjectType(trainingPaper.getId(), "TYPE_PAPER_SYSTEM", null, null, 1, format.format(new Date()));
                jPushService.deleteMessages(trainingPaper.getId(), "TYPE_PAPER_SYSTEM", null, null, 1);
                if(trainingPaper.getLookLevel() != null && trainingPaper.getLookLevel()==1){
                    updateUsersByClose(paperId,user.getId(),user.getGroupId());
                }
            }
            //考试从发布切换到编辑中
            if(trainingPaper.getIsTraining() == 0 && papeStateOld == 1 && paperState == 0){
                // A non-training paper moving from 1 back to 0 loses its system messages; given
                // the recompute above, this happens only when its start time is still in the
                // future.
                jPushService.deleteMessages(trainingPaper.getId(), "TYPE_PAPER_SYSTEM", null, null, 1);
            }
        }
    }

    /**
     * @Description 关闭考试时，将指定用户、标签、组织内用户写入指定用户里
     **/
    @Override
    public void updateUsersByClose(Integer paperId, Integer userId, Integer groupId) {
        // Turns a paper's role, tag and organisation assignments into one row per user and then
        // deletes the rows without a user id. userIdList holds every user already present, so no
        // user gets a second row; groupId is written on new rows and passed to each lookup, userId
        // only to the tag lookup.
        LambdaQueryWrapper<TrainingPaperUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingPaperUser::getPaperId, paperId);
        List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(paperUserList)){
            List<Integer> userIdList = paperUserList.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<Integer> roleList = paperUserList.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            //指定角色
            List<Integer> pojoList = userUtilService.selectUsersByRoles(roleList, groupId);
            if(!CollectionUtils.isEmpty(pojoList)){
                // Role members already listed are dropped before the insert, and the new ones join
                // userIdList so the tag and organisation steps skip them too.
                pojoList.removeAll(userIdList);
                userIdList.addAll(pojoList);
                List<TrainingPaperUser> paperUsers = new ArrayList<>();
                for(Integer pojoId : pojoList){
                    TrainingPaperUser paperUser = new TrainingPaperUser();
                    paperUser.setPaperId(paperId);
                    paperUser.setUserId(pojoId);
                    paperUser.setEnterpriseId(groupId);
                    paperUsers.add(paperUser);
                }
                trainingPaperUserMapper.insertList(paperUsers);
            }
            // 指定标签
            List<Integer> tagIds = paperUserList.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(tagIds)){
                DepAndTagsPojo pojo = new DepAndTagsPojo();
                pojo.setGroupId(groupId);
                pojo.setTagIds(tagIds);
                pojo.setUserId(userId);
                BaseResult<List<Map<String,Object>>> tagResult = tagApi.getUsersByTags(pojo);
                if(!tagResult.getIsError() &&!CollectionUtils.isEmpty(tagResult.getData())){
                    List<TrainingPaperUser> paperUsers = new ArrayList<>();
                    for(Map<String,Object> map :tagResult.getData()){
                        // Each tag lookup entry carries the user id under "id"; an id already seen
                        // is skipped and a new one is recorded right away, which also removes
                        // duplicates within the tag result.
                        Integer id = (Integer) map.get("id");
                        if(userIdList.contains(id)){
                            continue;
                        }
                        userIdList.add(id);
                        TrainingPaperUser paperUser = new TrainingPaperUser();
                        paperUser.setPaperId(paperId);
                        paperUser.setUserId(id);
                        paperUser.setEnterpriseId(groupId);
                        paperUsers.add(paperUser);
                    }
                    trainingPaperUserMapper.insertList(paperUsers);
                }
            }
            // 指定组织
            List<String> orgIds = paperUserList.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(orgIds)){
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setOrganizeIds(orgIds);
                BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                if(!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())){
                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                    List<TrainingPaperUser> paperUsers = new ArrayList<>();
                    // Organisation members already present are removed; the insert runs only when
                    // some remain.
                    users.removeAll(userIdList);
                    if(!CollectionUtils.isEmpty(users)){
                        for(Integer id : users){
                            TrainingPaperUser paperUser = new TrainingPaperUser();
                            paperUser.setPaperId(paperId);
                            paperUser.setUserId(id);
                            paperUser.setEnterpriseId(groupId);
                            paperUsers.add(paperUser);
                        }
                        trainingPaperUserMapper.insertList(paperUsers);
                    }
                }
            }
            // Runs last, after all assignment rows were read and expanded, so role, tag and
            // organisation rows disappear only once their users are stored.
            LambdaUpdateWrapper<TrainingPaperUser> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingPaperUser::getPaperId, paperId).isNull(TrainingPaperUser::getUserId);
            trainingPaperUserMapper.delete(wrapper2);
        }
    }

    @Override
    public List<UserPaperRecordVo> getUserPaperRecordList(PaperManagementRequest request) {
        // Lists one user's attempts at a paper through the paper's channel, with the state
        // translated for the front end and sorted oldest first.
        PaperVo paperVo = paperMapper.getTrainingPaperById(request.getPaperId());
        if (ObjectUtils.isEmpty(paperVo)) {
            throw new RuntimeException("考试不存在");
        }
        PaperChannel paperChannel = paperChannerlFactory.getPaperChannel(paperVo, request.getShiftId());
        List<TrainingUserPaper> trainingUserPapers = paperChannel.getUserPaperList(paperVo, request.getUserId(), request.getUserType());
        // Ids of attempts whose passState equals 1; equals is called on passState, so every
        // returned record must carry one.
        List<Integer> paperPassingUserPaperIdList = trainingUserPapers.stream()
                .filter(trainingUserPaper -> trainingUserPaper.getPassState().equals(1))
                .map(TrainingUserPaper::getId).collect(Collectors.toList());
        List<UserPaperRecordVo> res = new ArrayList<>();
        trainingUserPapers.forEach(trainingUserPaper -> {
            UserPaperRecordVo vo = new UserPaperRecordVo();
            vo.setUserPaperId(trainingUserPaper.getId());
            vo.setCreateTime(trainingUserPaper.getCreateTime());
            vo.setSubmitTime(trainingUserPaper.getSubmitTime());
            vo.setUserPaperState(UserPaperStateEnum.getFrontEndValueByDatabaseValue(trainingUserPaper.getPaperStatus()));
            // Pass state is reported only for finished attempts: 0 unless passState was 1. For
            // other attempts it stays unset.
            if (UserPaperStateEnum.PAPER_END.getDatabaseValue().equals(trainingUserPaper.getPaperStatus())) {
                vo.setUserPassState(0);
                if (paperPassingUserPaperIdList.contains(trainingUserPaper.getId())) {
                    vo.setUserPassState(1);
                }
            }
            vo.setScore(trainingUserPaper.getScore());
            res.add(vo);
        });
        // Sorted by creation time, ascending.
        res.sort(Comparator.comparing(UserPaperRecordVo::getCreateTime));
        return res;
    }

    @Override
    public PaperManagementItemDetailVo getPaperManagementItemDetail(PaperManagementRequest request) {
        // Collects every attempt at the paper through its channel, filters by user type and passes
        // the ids with the exam to the exam-class channel for per-item detail.
        PaperVo paperVo = paperMapper.getTrainingPaperById(request.getPaperId());
        if (ObjectUtils.isEmpty(paperVo)) {
            throw new RuntimeException("考试不存在");
        }
        PaperChannel paperChannel = paperChannerlFactory.getPaperChannel(paperVo, request.getShiftId());
        List<TrainingUserPaper> trainingUserPapers = paperChannel.getUserPaperList(paperVo, null, null);
        // 按用户类型过滤考试记录
        if (request.getUserType() != null) {
            // userType 0 keeps attempts with a userId, any other value keeps those with a
            // loginUserId, and null keeps all; selectItemAnalysis filters the same way.
            if (request.getUserType() == 0) {
                trainingUserPapers = trainingUserPapers.stream().filter(trainingUserPaper -> trainingUserPaper.getUserId() != null).collect(Collectors.toList());
            } else {
                trainingUserPapers = trainingUserPapers.stream().filter(trainingUserPaper -> trainingUserPaper.getLoginUserId() != null).collect(Collectors.toList());
            }
        }
        List<Integer> userPaperIdList = trainingUserPapers.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());

        // The caller's locale travels on the request so the exam channel can produce localized
        // text.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        request.setLocale(locale);

        TrainingExam trainingExam = trainingExamMapper.selectById(paperVo.getExamId());
        ExamChannel examChannel = examChannelFactory.getExamChannel(trainingExam.getExamClass());
        PaperManagementItemDetailVo itemDetail = examChannel.getItemDetail(request, trainingExam, userPaperIdList);
        return itemDetail;
    }

    @Override
    public String removeUserPaperRecord(Integer paperId, Integer userId, Integer userType, Integer shiftId, LogPojo pojo) {
        // Removes all of one user's attempts at a paper and their answered questions, after the
        // same enterprise check as deletePaper, then clears system messages and writes the log.
        TrainingPaper paper = paperMapper.selectById(paperId);
        if(!pojo.getEnterpriseId().equals(paper.getEnterpriseId())){
            return JsonResult.error("NO_PERMISSION", "无权限删除");
        }
        PaperVo paperVo = paperMapper.getTrainingPaperById(paperId);
        PaperChannel paperChannel = paperChannerlFactory.getPaperChannel(paperVo, shiftId);
        // The channel decides which attempts belong to this user and type; both deletes use these
        // ids, attempts first, then questions by userPaperId.
        List<TrainingUserPaper> trainingUserPapers = paperChannel.getUserPaperList(paperVo, userId, userType);
        List<Integer> idList = trainingUserPapers.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(TrainingUserPaper::getId, idList);
        trainingUserPaperMapper.delete(wrapper);
        LambdaQueryWrapper<TrainingUserQuestion> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(TrainingUserQuestion::getUserPaperId, idList);
        trainingUserQuestionMapper.delete(queryWrapper);
        // 删除推送消息
        if (!StringUtils.isEmpty(paperId)) {
            try {
                jPushService.deleteMessages(paperId, "TYPE_PAPER_SYSTEM", null, null, 1);
            } catch (Exception e) {
                log.error("删除推送信息", e);
            }
        }
        //记录日志
        pojo.setI18nParam(paper.getTitle());
        logApi.save(pojo);
        return JsonResult.success();
    }

    @Override
    public PaperAnswerDetailVo getUserPaperAnswerDetail(PaperManagementRequest request) {
        // Builds one attempt for viewing: paper name, total and pass score, user and department
        // names, state, pass state and every answered question with its options, pictures and
        // attachments. Analysis and answer keys are hidden unless isShowRightAnswer is set and
        // non-zero.
        TrainingUserPaper userPaper = trainingUserPaperMapper.selectById(request.getUserPaperId());
        PaperVo paper = paperMapper.getTrainingPaperById(userPaper.getTrainingPaperId());
        if (ObjectUtils.isEmpty(paper)) {
            throw new RuntimeException("考试不存在");
        }
        paperChannerlFactory.getPaperChannel(paper, request.getShiftId());
        // Pass score is derived from the paper's pass line settings against its exam score.
        BigDecimal passScore = PaperUtil.getPassScore(paper.getPassLineType(), paper.getPassLine(), paper.getPassLineFixScore(), paper.getExamScore());
        PaperAnswerDetailVo vo = new PaperAnswerDetailVo();
        vo.setPaperName(paper.getPaperName());
        vo.setTotalScore(paper.getExamScore());
        vo.setSubmitTime(userPaper.getSubmitTime());
        UsersPojo pojo = userUtilService.selectUser(userPaper.getUserId());
        vo.setUserName(pojo != null ? pojo.getShowName() : "");
        // Departments come back as a list per user and are joined with semicolons.
        Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(Arrays.asList(userPaper.getUserId()), userPaper.getEnterpriseId());
        List<String> userStr = userOrganizeMap.get(userPaper.getUserId());
        if (!CollectionUtils.isEmpty(userStr)) {
            vo.setDeptName(String.join(";", userStr));
        }
        vo.setPaperState(UserPaperStateEnum.getFrontEndValueByDatabaseValue(userPaper.getPaperStatus()));
        // Pass state is set only when PaperUtil reports a score; the attempt passes at or above
        // the pass score, so 48 against 48 gives 1.
        Boolean hasScore = PaperUtil.isHasScore(userPaper);
        if (hasScore) {
            vo.setUserPassState(userPaper.getScore().compareTo(passScore) >= 0 ? 1 : 0);
        }
        LambdaQueryWrapper<TrainingUserQuestion> wrapper = new LambdaQueryWrapper<>();
        // Only this attempt's questions, matched on user, paper and attempt id.
        wrapper.eq(TrainingUserQuestion::getUserId, userPaper.getUserId())
                .eq(TrainingUserQuestion::getPaperId, userPaper.getTrainingPaperId())
                .eq(TrainingUserQuestion::getUserPaperId, userPaper.getId());
        List<TrainingUserQuestion> userQuestionList = trainingUserQuestionMapper.selectList(wrapper);
        List<ItemInfoVo> itemInfoVoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userQuestionList)) {
            //简答题id
            List<Integer> userQuestionEssayIdList = userQuestionList.stream().filter(trainingUserQuestion
                    -> 1 == trainingUserQuestion.getQuestionType()).map(trainingUserQuestion -> trainingUserQuestion.getId()).collect(Collectors.toList());
            //简答题Map<userQuestionId, TrainingUserQuestionPicture>
            Map<Integer, List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
            // Type 1 questions share one picture query, limited to pictureType 1 and not deleted,
            // grouped by question id; their attachments are queried one question at a time inside
            // the loop below.
            if (!CollectionUtils.isEmpty(userQuestionEssayIdList)) {
                LambdaQueryWrapper<TrainingUserQuestionPicture> picWrapper = new LambdaQueryWrapper<>();
                picWrapper.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionEssayIdList)
                        .eq(TrainingUserQuestionPicture::getPictureType, 1)
                        .eq(TrainingUserQuestionPicture::getIsDelete, 0);
                List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(picWrapper);
                if (!CollectionUtils.isEmpty(userQuestionPictures)) {
                    picMap = userQuestionPictures.stream().collect(Collectors.groupingBy(TrainingUserQuestionPicture::getUserQuestionId));
                }
            }
            for (TrainingUserQuestion userQuestion : userQuestionList) {
                ItemInfoVo itemInfoVo = new ItemInfoVo();
                BeanUtils.copyProperties(userQuestion, itemInfoVo);
                // Hiding answers clears the remark, which holds the question's analysis.
                if (request.getIsShowRightAnswer() == null || request.getIsShowRightAnswer() == 0) {
                    itemInfoVo.setRemark(null);//题目的解析,问答题答案内
                }
                //试题选项相关数据
                List<TrainingOptionsVo> optionsList = new ArrayList<>();
                if (!StringUtils.isEmpty(itemInfoVo.getOptionsData())) {
                    optionsList = JSONObject.parseArray(itemInfoVo.getOptionsData(), TrainingOptionsVo.class);
                    // For type 2, each option's optionsName is split on "&" into accepted answers;
                    // isCorrect is 1 when the trimmed answer is among them and 0 otherwise. An
                    // empty list counts as correct. "red&crimson" with the answer " red " gives 1.
                    if (itemInfoVo.getQuestionType() == 2 && !CollectionUtils.isEmpty(optionsList)) {
                        for (TrainingOptionsVo optionsVo : optionsList) {
                            List<String> optionsLists = StringsUtils.String2List(optionsVo.getOptionsName(), "&");
                            if (!CollectionUtils.isEmpty(optionsLists)) {
                                if (!StringUtils.isEmpty(optionsVo.getAnswer()) && optionsLists.contains(optionsVo.getAnswer().trim())) {
                                    optionsVo.setIsCorrect(1);
                                } else {
                                    optionsVo.setIsCorrect(0);
                                }
                            } else {
                                // 答案未编辑
                                optionsVo.setIsCorrect(1);
                            }
                        }
                    }
                }
                if (request.getIsShowRightAnswer() == null || request.getIsShowRightAnswer() == 0) {
                    // peek clears isAnswer on every option while collecting, so the response does
                    // not reveal which options are correct.
                    optionsList = optionsList.stream().peek(option -> option.setIsAnswer(null)).collect(Collectors.toList());
                }
                itemInfoVo.setOptionList(optionsList);
                if (userQuestion.getQuestionType() == 1) {
                    // May be null when the question has no pictures; it is set as is.
                    List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
                    itemInfoVo.setUserQuestionPictureList(questionPictureList);
                    //简答题附件
                    LambdaQueryWrapper<TrainingUserQuestionAtta> attaWrapper = new LambdaQueryWrapper<>();
                    attaWrapper.eq(TrainingUserQuestionAtta::getUserQuestionId, userQuestion.getId());
                    List<TrainingUserQuestionAtta> list = trainingUserQuestionAttaMapper.selectList(attaWrapper);
                    if (!CollectionUtils.isEmpty(list)) {
                        itemInfoVo.setAttaList(list);
                    }
                }
                itemInfoVoList.add(itemInfoVo);
            }
        }
        vo.setItemInfoVoList(itemInfoVoList);
        vo.setPaperScore(userPaper.getScore());
        vo.setPassScore(passScore);
        //用于控制答案解析的显示
        vo.setIsShowRightAnswer(request.getIsShowRightAnswer());
        return vo;
    }


    @Override
    @Transactional
    public void initializationPassState() {
        // Recomputes pass state for stored attempts in one transaction: for each paper with an
        // exam and a pass line, finished attempts reaching the line get passState 1.
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        wrapper.select(TrainingUserPaper::getId,
                TrainingUserPaper::getTrainingPaperId,
                TrainingUserPaper::getScore,
                TrainingUserPaper::getSubmitTime,
                TrainingUserPaper::getPaperStatus);
        // Reads every attempt row in the table, for all papers and enterprises.
        List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(null);
        // 一份试卷存在被一个用户考多次的情况，所以以试卷分组，
        Map<Integer, List<TrainingUserPaper>> userPaperMapByPaperId = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
        // Grouped by paper so each paper and exam is read once, since a user may have several
        // attempts at one paper. Papers without an exam id or a pass line are skipped entirely.
        userPaperMapByPaperId.forEach((paperId, userPaperListByPaperId) -> {
            // 根据试卷Id查询试卷详情，获取试卷分数，判断输赢
            TrainingPaper trainingPaper = paperMapper.selectById(paperId);
            // The full score defaults to 100 when the exam row is missing.
            BigDecimal org_score = new BigDecimal("100");
            if (trainingPaper != null && trainingPaper.getExamId() != null && trainingPaper.getPassLine() != null) {
                TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
                if (!ObjectUtils.isEmpty(trainingExam)) {
                    org_score = trainingExam.getScore();
                }
                int passLine = trainingPaper.getPassLine();
                // Only attempts with a submit time and paperStatus 2 are judged; a result of 3
                // from isPass sets passState 1, and no attempt is set to 0 here.
                for (TrainingUserPaper trainingUserPaper : userPaperListByPaperId) {
                    // 存在提交时间且试卷状态为2时才判断是否通过
                    if (Objects.nonNull(trainingUserPaper.getSubmitTime()) && trainingUserPaper.getPaperStatus() == 2) {
                        BigDecimal score = trainingUserPaper.getScore();
                        int pass = isPass(org_score, score, passLine);
                        if (pass == 3) {
                            trainingUserPaper.setPassState(1);
                        }
                    }
                    // Every attempt of a qualifying paper is written back, changed or not.
                    trainingUserPaperMapper.updateById(trainingUserPaper);
                }
            }
        });
    }

    /**
     * <p>是否通过考试</p>
     *
     * @param org_score 考试分数
     * @param score     用户考试分数
     * @param passLine  及格线百分比
     * @return 3 通过, 4 未通过
     **/
    private int isPass(BigDecimal org_score, BigDecimal score, int passLine) {
        // passLine is a percentage of the full score. Dividing by 100 always ends in a finite
        // decimal, so no scale is needed. Full score 80 and passLine 60 give 48: a score of 48
        // returns 3, 47.5 returns 4.
        BigDecimal percent = new BigDecimal(passLine).divide(new BigDecimal(100));
        BigDecimal result = org_score.multiply(percent);
        if (score.compareTo(result) >= 0) {
            return 3;
        }
        return 4;
    }


    private List<PaperManagementItemAnalysisVo> selectItemAnalysis(ItemAnalysisRequest request) {
        // Same flow as getPaperManagementItemDetail, but it returns an empty list when no attempt
        // is left after filtering and asks the channel for the analysis list.
        PaperVo paperVo = paperMapper.getTrainingPaperById(request.getPaperId());
        if (ObjectUtils.isEmpty(paperVo)) {
            throw new RuntimeException("考试不存在");
        }
        PaperChannel paperChannel = paperChannerlFactory.getPaperChannel(paperVo, request.getShiftId());
        List<TrainingUserPaper> trainingUserPapers = paperChannel.getUserPaperList(paperVo, null, null);
        // 按用户类型过滤考试记录
        if (request.getUserType() != null) {
            if (request.getUserType() == 0) {
                trainingUserPapers = trainingUserPapers.stream().filter(trainingUserPaper -> trainingUserPaper.getUserId() != null).collect(Collectors.toList());
            } else {
                trainingUserPapers = trainingUserPapers.stream().filter(trainingUserPaper -> trainingUserPaper.getLoginUserId() != null).collect(Collectors.toList());
            }
        }

        if (CollectionUtils.isEmpty(trainingUserPapers)) {
            return new ArrayList<>();
        }
        List<Integer> userPaperIdList = trainingUserPapers.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());

        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        request.setLocale(locale);

        TrainingExam trainingExam = trainingExamMapper.selectById(paperVo.getExamId());
        ExamChannel examChannel = examChannelFactory.getExamChannel(trainingExam.getExamClass());
        List<PaperManagementItemAnalysisVo> itemAnalysisList = examChannel.getItemAnalysisList(request, userPaperIdList);
        return itemAnalysisList;
    }

    /**
     * Notifies the paper's audience when a draft is published, and posts a work-circle article on
     * every call. The notice needs isMustLink 0, range type 0 among examUserRangeTypes, an old
     * state of 0 and a requested state of 1; insert passes 0 as the old state, so a paper created
     * directly in the published state qualifies.
     */
    private void pushExamMessage(TrainingPaper paper, TrainingPapersModifyRequest request, Users users, Integer oldPaperState) {
        //草稿 -> 发布 时，向考试人员推送消息
        if (paper.getIsMustLink() != null && paper.getIsMustLink() == 0 && !CollectionUtils.isEmpty(request.getExamUserRangeTypes())
                && request.getExamUserRangeTypes().contains(0)
                && oldPaperState == 0// 原始状态为草稿箱
                && Objects.equals(request.getPaperState(), 1)) {//状态为发布
            // allUsers gathers ids from every audience source; duplicates across sources are
            // removed only at send time.
            List<Integer> allUsers = null;
            // whoCanSeeIds、roles、tags、organizes 均为空时为全部人员

            if (StringUtils.isEmpty(request.getWhoCanSeeIds()) && StringUtils.isEmpty(request.getRoles()) && StringUtils.isEmpty(request.getTags()) && StringUtils.isEmpty(request.getOrganizes())) {// 使用者：全部人员
                // With no users, roles, tags or organisations given, the audience is every user
                // the organize API returns for the paper's enterprise.
                BaseResult<List<UsersPojo>> baseResult = userApi.getUserByGroupIdAndKey(null, paper.getEnterpriseId(), null, null, null, 0);
                if(baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())){
                    List<UsersPojo> usersPojoList = baseResult.getData();
                    allUsers = usersPojoList.stream().map(UsersPojo::getId).collect(Collectors.toList());
                }
            } else {// 使用者：部分人员
                // whoCanSeeIds
                allUsers = StringsUtils.StringToList(request.getWhoCanSeeIds(), ",");
                // 对于角色的处理，获得角色名以后，无法像原部分那样直接返回用户名，因此再次调用获取用户信息的接口
                if (!StringUtils.isEmpty(request.getRoles())) {
                    // Explicit ids come from the comma-separated whoCanSeeIds; role members from
                    // the privilege API, and tag and organisation members from the organize APIs,
                    // each looked up within the caller's group id.
                    com.teldatro.privilege.response.BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> baseResult = priUserApi.getUserByRoleIds(request.getRoles(), users.getGroupId());
                    if(baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())){
                        List<Integer> pojo = baseResult.getData().stream().map(com.teldatro.privilege.pojo.UsersPojo::getId)
                                .distinct().collect(Collectors.toList());
                        allUsers.addAll(pojo);
                    }
                }
                // tags
                if (!StringUtils.isEmpty(request.getTags())) {
                    List<Integer> tagIds = new ArrayList<>();
                    // Tag ids arrive comma-separated and are each parsed as an int; a non-numeric
                    // entry throws.
                    String[] tagStrs = request.getTags().split(",");
                    for (int i = 0; i < tagStrs.length; i++) {
                        tagIds.add(Integer.parseInt(tagStrs[i]));
                    }

                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(users.getGroupId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(users.getId());
                    BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                        for (Map<String, Object> map : tagResult.getData()) {
                            Integer id = (Integer) map.get("id");
                            allUsers.add(id);
                        }
                    }
                }
                // organizes
                if (!StringUtils.isEmpty(request.getOrganizes())) {
                    List<String> orgIds = new ArrayList<>();
                    String[] organizeStrs = request.getOrganizes().split(",");
                    for (int i = 0; i < organizeStrs.length; i++) {
                        orgIds.add(organizeStrs[i]);
                    }

                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(users.getGroupId());
                    mo.setOrganizeIds(orgIds);
                    BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        List<Integer> usersIds = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                        allUsers.addAll(usersIds);
                    }

                }
            }

            if (!CollectionUtils.isEmpty(allUsers)) {
                // Only distinct ids are sent, so a user reached through several sources gets one
                // message.
                messagePushService.sendPaperMessage(allUsers.stream().distinct().collect(Collectors.toList()), paper);
            }
        }
        //新建考试时添加一个工作圈动态
        try {
            if (paper != null) {
                // Runs for every insert and edit, whatever the publish conditions above. The
                // visibility argument is 0 when lookLevel is 1 and 1 otherwise, with null treated
                // as not 1; whoCanSeeIds goes along as a list. Failures are logged at info level
                // and never reach the caller.
                messagePushService.sendAddKafkaWorkCircleArticleAddMo(paper.getTitle(), "TEXT_PAPER", KaFKaWorkCircleArticleAddMo.circle_training, users.getId(), paper.getEnterpriseId(), ("1".equals(paper.getLookLevel() == null ? "0" : paper.getLookLevel().toString()) ? 0 : 1), paper.getId(), StringsUtils.StringToList(request.getWhoCanSeeIds(), ","));
            }
        } catch (Exception e) {
            log.info("saveTrainingPaper================sendAddKaFKaWorkCircleArticleAddMo", e);
        }
    }

    /**
     * Pages the caller's enterprise's papers in the database, then fills in category names,
     * participation figures, source, creator names and a visitor-share flag for the returned rows.
     */
    @Override
    public Page<PaperVo> getPaperList(TrainingPapersListRequest request, Users user) {
        //处理试卷类型ids
        if (request.getPaperTypeId() != null) {
            // With a type id, the filter covers that category and, when isContainChild is null or
            // 1, its child categories.
            request.setPaperTypeIdList(getCategoryIdList(request.getPaperTypeId(), request.getIsContainChild(), user));
        }
        //获取creater进行设置
        List<Integer> creaters = Lists.newArrayList();
        // The search text is also resolved to user ids through getCheckParameters; when isEffect
        // is "1" those ids become deduplicated creator filters.
        if (!StringUtils.isEmpty(request.getSearch())) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(request.getSearch(), null, null, user);
            if (userMap.get("isEffect").toString().equals("1")) {
                //获取用户id
                List<Integer> userList = (List<Integer>) userMap.get("userList");
                creaters.addAll(userList);
                creaters = creaters.stream().distinct().collect(Collectors.toList());
            }
        }
        request.setCreateUserIdList(creaters);
        request.setGroupId(user.getGroupId());
        // The MyBatis-Plus page receives total and page count during the mapper query; they are
        // copied into the returned Page after it.
        com.baomidou.mybatisplus.extension.plugins.pagination.Page<PaperVo> page = new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(request.getPageNumber(), request.getPageSize());
        List<PaperVo> list = paperMapper.getTrainingPaperList(page, request);
        Page<PaperVo> res = new Page<>();
        res.setPageSize(request.getPageSize());
        res.setPageNumber(request.getPageNumber());
        res.setPageCount(page.getPages());
        res.setTotalCount(page.getTotal());
        res.setContent(list);
        // An empty page returns before any enrichment query.
        if (CollectionUtils.isEmpty(list)) {
            return res;
        }
        List<Integer> materialTypeIdList = list.stream().map(PaperVo::getCategoryId).filter(Objects::nonNull).collect(Collectors.toList());
        List<TrainingMaterialType> trainingMaterialTypes = materialTypeIdList.isEmpty() ? new ArrayList<>() : trainingMaterialTypeMapper.selectList(new LambdaQueryWrapper<TrainingMaterialType>().in(TrainingMaterialType::getId, materialTypeIdList).select(TrainingMaterialType::getId, TrainingMaterialType::getMaterialTypeName));
        // Maps category id to name; only the id and name columns are selected.
        Map<Integer, String> materialTypeMap = trainingMaterialTypes.stream().collect(Collectors.toMap(TrainingMaterialType::getId, TrainingMaterialType::getMaterialTypeName));

        // 获取考试参与情况
        Map<Integer,PaperVo> otherPaperInfoMap = handleOtherPaperInfoByPaperId(list,user);

        //查询出创建者名称
        Set<Integer> createrSet = list.stream().filter(paperVo -> paperVo.getCreateUserId() != null).map(PaperVo::getCreateUserId).collect(Collectors.toSet());
        // Creator names are fetched in one call for the distinct non-null creator ids of the page.
        Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(Lists.newArrayList(createrSet));
        list.forEach(paperVo -> {
            Integer id = paperVo.getId();
            paperVo.setCategoryName(materialTypeMap.get(paperVo.getCategoryId()));
            paperVo.setPaperState(PaperStateEnum.getFrontEndValueByDatabaseValue(paperVo.getPaperState()));
            // 获取考试参与情况
            PaperVo otherInfo = otherPaperInfoMap.containsKey(id) ? otherPaperInfoMap.get(id) : new PaperVo();
            // Papers absent from the participation map get a fresh PaperVo, so their counts and
            // pass rate come from its defaults.
            paperVo.setRegisteredParticipants(otherInfo.getRegisteredParticipants());
            paperVo.setSubmittedParticipants(otherInfo.getSubmittedParticipants());
            paperVo.setPassedParticipants(otherInfo.getPassedParticipants());
            paperVo.setPassRate(otherInfo.getPassRate());

            Integer paperSource = PaperSourceEnum.getFrontEndValueByPaperTableValue(paperVo.getProjectShow());
            paperVo.setPaperSource(paperSource);

            // 转换创建者名称
            if (paperVo.getCreateUserId() != null && pojoMap.containsKey(paperVo.getCreateUserId())) {
                paperVo.setCreateUser(pojoMap.get(paperVo.getCreateUserId()).getShowName());
            }
            // Visitor sharing is 1 when range type 1 is among examUserRangeTypes, which must be
            // non-null on every row.
            paperVo.setIsVisitorShare(paperVo.getExamUserRangeTypes().contains(1) ? 1 : 0);
        });
        res.setContent(list);
        return res;
    }

    private Map<Integer, PaperVo> handleOtherPaperInfoByPaperId(List<PaperVo> paperVoList, Users user) {
        // Splits the papers by source enum value and asks each source's channel for participation
        // figures, merging the results into one map by paper id.
        Map<Integer, PaperVo> result = new HashMap<>();
        // Each source value gets its own channel call, and only when at least one paper on the
        // page has that source.
        for (PaperSourceEnum paperSourceEnum : PaperSourceEnum.values()) {
            List<PaperVo> paperList = paperVoList.stream().filter(paperVo -> {
                // A null table value matches only papers whose projectShow is also null; other
                // values are compared with equals.
                if (paperSourceEnum.getPaperTableValue() == null) {
                    return paperSourceEnum.getPaperTableValue() == paperVo.getProjectShow();
                } else {
                    return paperSourceEnum.getPaperTableValue().equals(paperVo.getProjectShow());
                }
            }).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(paperList)) {
                PaperChannel paperChannel = paperChannerlFactory.getPaperChannel(paperSourceEnum.getPaperTableValue());
                Map<Integer, PaperVo> paperSituationMap = paperChannel.handlePaperSituation(paperList, user);
                result.putAll(paperSituationMap);
            }
        }

        return result;
    }

    /**
     * 资源类型查询
     *
     * @param typeId
     * @param isContainChild
     * @param users
     * @return
     */
    private List<Integer> getCategoryIdList(Integer typeId, Integer isContainChild, Users users) {

        // Module type 3 is passed together with another literal 3 to materialTypeService;
        // coverChild is true when isContainChild is null or 1.
        int moduleType = 3;

        //是否包含子类型为空或为1时默认为真, 其余情况均为假
        boolean coverChild = isContainChild == null || isContainChild == 1;

        // The call returns the category ids under typeId that the user may see; a null or empty
        // result becomes a new empty list.
        List<Integer> materialTypeIds = materialTypeService.getMaterialTypeByPermissionAndTypeIdList(users, 3, moduleType, typeId, coverChild);
        if (!(materialTypeIds == null || CollectionUtils.isEmpty(materialTypeIds))) {
            return materialTypeIds;
        }
        return new ArrayList<>();
    }

}
