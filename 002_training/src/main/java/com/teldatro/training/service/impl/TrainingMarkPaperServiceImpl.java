/*
 * Backs the paper-marking screens: it lists submitted papers the caller can mark, loads one paper
 * with its answers, saves marks, and steps to the next paper. The list and load paths batch-read
 * users, source records (trainings, shifts, certifications, courses), papers and exams, then fill
 * in display fields and pass status on the returned view objects. Saving updates each changed
 * question, writes a mark log with attachment copies, and updates the user paper. Once the paper
 * reaches status 2, saving also notifies the examinee and starts follow-up services. A Redis set
 * per user paper, keyed "Training_MarkingPaperUsers_" plus its id, records who is viewing it:
 * loading a paper refreshes the caller's entry, and other methods read or drop entries, treating
 * any older than 30 minutes as gone.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLoginUserMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperMarkLogMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionAttaMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserQuestionPictureMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLoginUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperMarkLog;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.AppTrainingLearnProjectService;
import com.teldatro.training.service.GoldService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingMarkPaperService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperMarkLogVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * 阅卷接口
 */
@Service
public class TrainingMarkPaperServiceImpl implements TrainingMarkPaperService {

    /**
     * Used only in saveMarkPaper, to log push and follow-up failures that are caught and not
     * rethrown.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingMarkPaperServiceImpl.class);

    /**
     * Turns name filters into registered user ids, and user ids into display data and organization
     * names.
     */
    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Autowired
    private TrainingUserQuestionAttaMapper trainingUserQuestionAttaMapper;

    @Autowired
    private TrainingLearnShiftMapper trainingLearnShiftMapper;

    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;

    @Autowired
    private TrainingCourseMapper trainingCourseMapper;

    @Autowired
    private TrainingUserQuestionPictureMapper trainingUserQuestionPictureMapper;

    @Autowired
    private TrainingPaperMarkLogMapper trainingPaperMarkLogMapper;

    /**
     * Holds the per-paper marker sets; every access in this class builds the key from the same
     * prefix plus the user paper id.
     */
    @Autowired
    private RedisBaseApi redisBaseApi;

    /**
     * Sends both the web socket message and the app notification when marking of a paper
     * completes.
     */
    @Autowired
    private JPushServiceImpl jPushService;

    @Autowired
    private GoldService goldService;

    @Autowired
    private TrainingJobCertificationService jobCertificationService;

    @Resource
    private AppTrainingLearnProjectService appTrainingLearnProjectService;

    @Autowired
    private TrainingCourseService trainingCourseService;

    /**
     * Supplies the localized system-marker label and the pass/fail notification text, using the
     * current client's locale.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Its getVisitorByName maps a name filter to login-user (visitor) ids, which are checked
     * alongside registered users.
     */
    @Autowired
    private TrainingPaperService trainingPaperService;
    /**
     * Read in selectMarkingPaper to describe examinees whose paper has no registered user id.
     */
    @Autowired
    private TrainingLoginUserMapper trainingLoginUserMapper;


    /**
     * 待阅试卷/已阅试卷列表
     * @param page
     * @param user
     * @param paperStatus
     * @return
     */
    @Override
    public Page<TrainingUserPaperVo> selectMarkPapersByPage(Page<TrainingUserPaperVo> page, Users user, Integer paperStatus,String userName, String paperName,String startTime,String endTime,Integer sourceType,Integer sortStatus,String userPaperName,Integer userPaperType) {
        // Both id lists stay empty when no name filter is given, and the mapper receives them
        // either way.
        List<Integer> limitUserIds = new ArrayList<>();
        List<Integer> loginUserIds=new ArrayList<>();
        // If a userName filter matches neither registered users nor visitors, the page is returned
        // as it came in, with no content set, and the query is skipped.
        if(!StringUtils.isEmpty(userName)) {
            Map<String, Object> userMap = this.userUtilService.getCheckParameters(userName,null,null,user);
            // limitUserIds is replaced only when the check reports isEffect "1"; otherwise it
            // stays empty at this point.
            if (userMap.get("isEffect").toString().equals("1")) {
                limitUserIds = (List<Integer>) userMap.get("userList");
            }
            loginUserIds = trainingPaperService.getVisitorByName(userName);
            if (CollectionUtils.isEmpty(limitUserIds)&&CollectionUtils.isEmpty(loginUserIds)){
                return page;
            }
        }
        // userPaperName repeats the lookup but has no early return. When both filters are given,
        // its visitor ids replace those from userName, while limitUserIds keeps the earlier list
        // unless this check is effective.
        if(!StringUtils.isEmpty(userPaperName)) {
            Map<String, Object> userMap = this.userUtilService.getCheckParameters(userPaperName,null,null,user);
            if (userMap.get("isEffect").toString().equals("1")) {
                limitUserIds = (List<Integer>) userMap.get("userList");
            }
            loginUserIds = trainingPaperService.getVisitorByName(userPaperName);
        }
        // The page, the resolved id lists and both raw name strings go to the mapper. Its returned
        // rows are enriched below and then set as the page content.
        List<TrainingUserPaperVo> userPaperVoList = this.trainingUserPaperMapper.selectMarkPapersByPage(page,user.getId(),limitUserIds,loginUserIds,paperStatus,paperName,startTime,endTime,sourceType,sortStatus,userPaperName,userName,userPaperType);

        // With no rows, the page is returned without its content being set.
        if (!CollectionUtils.isEmpty(userPaperVoList)) {
            BigDecimal passScore = null;
            List<Integer> userIdList = new ArrayList<>();
            List<Integer> paperIdList = new ArrayList<>();
            List<Integer> trainingIdList = new ArrayList<>();
            List<Integer> shiftIdList = new ArrayList<>();
            List<Integer> jobIdList = new ArrayList<>();
            List<Integer> courseIdList = new ArrayList<>();

            // The first pass only collects ids, so each related table is read once per page rather
            // than once per row.
            for (TrainingUserPaperVo userPaperVo : userPaperVoList) {
                if(userPaperVo.getUserId()!=null){
                    userIdList.add(userPaperVo.getUserId());
                }
                // Examinee, visitor and marker ids share one list because selectUserMap resolves
                // all of them in a single call.
                if(userPaperVo.getLoginUserId()!=null){
                    userIdList.add(userPaperVo.getLoginUserId());
                }
                if (userPaperVo.getMarkingUserId() != null) {
                    userIdList.add(userPaperVo.getMarkingUserId());
                }

                paperIdList.add(userPaperVo.getTrainingPaperId());
                // A row missing sourceType or sourceProjectId still contributes to the user and
                // paper lookups, but to no source lookup.
                if (userPaperVo.getSourceType() == null || userPaperVo.getSourceProjectId() == null) {
                    continue;
                }

                if (userPaperVo.getSourceType() == 1) {
                    trainingIdList.add(userPaperVo.getSourceProjectId());
                } else if (userPaperVo.getSourceType() == 3) {
                    // Type 3 is keyed by the shift id, not the project id; a row without a shift
                    // id gets no project name later.
                    if (userPaperVo.getSourceShiftId() != null) {
                        shiftIdList.add(userPaperVo.getSourceShiftId());
                    }
                } else if (userPaperVo.getSourceType() == 4) {
                    jobIdList.add(userPaperVo.getSourceProjectId());
                } else if (userPaperVo.getSourceType() == 5) {
                    courseIdList.add(userPaperVo.getSourceProjectId());
                }
            }

            // Duplicates are removed because the same person can appear on many rows or in several
            // roles.
            if (!CollectionUtils.isEmpty(userIdList)) {
                userIdList = userIdList.stream().distinct().collect(Collectors.toList());
            }
            Map<Integer, UsersPojo> usersPojoMap = this.userUtilService.selectUserMap(userIdList);

            // Each lookup map defaults to empty, so the second pass can call get without extra
            // null checks.
            Map<Integer, Training> trainingMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingIdList)) {
                List<Training> trainingList = this.trainingMapper.selectBatchIds(trainingIdList);
                // Keyed by id so each row can look up its source directly.
                trainingMap = trainingList.stream().collect(Collectors.toMap(Training::getId, Function.identity()));
            }

            Map<Integer, TrainingLearnShift> learnShiftMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(shiftIdList)) {
                List<TrainingLearnShift> learnShiftList = this.trainingLearnShiftMapper.selectBatchIds(shiftIdList);
                learnShiftMap = learnShiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
            }

            Map<Integer, TrainingJobCertification> jobMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(jobIdList)) {
                List<TrainingJobCertification> jobList = this.trainingJobCertificationMapper.selectBatchIds(jobIdList);
                jobMap = jobList.stream().collect(Collectors.toMap(TrainingJobCertification::getId, Function.identity()));
            }

            Map<Integer, TrainingCourse> courseMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(courseIdList)) {
                List<TrainingCourse> courseList = this.trainingCourseMapper.selectBatchIds(courseIdList);
                courseMap = courseList.stream().collect(Collectors.toMap(TrainingCourse::getId, Function.identity()));
            }

            // Papers are always read. The exam ids are taken from them so that only papers with an
            // exam cause an exam query.
            List<TrainingPaper> trainingPaperList = this.trainingPaperMapper.selectBatchIds(paperIdList);
            Map<Integer, TrainingPaper> paperMap = new HashMap<>();
            Map<Integer, TrainingExam> examMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingPaperList)) {
                paperMap = trainingPaperList.stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));

                List<Integer> examIdList = trainingPaperList.stream().map(TrainingPaper::getExamId)
                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(examIdList)) {
                    List<TrainingExam> trainingExamList = this.trainingExamMapper.selectBatchIds(examIdList);
                    examMap = trainingExamList.stream().collect(Collectors.toMap(TrainingExam::getId, Function.identity()));
                }
            }
            // The locale is read once for the whole page and used for the system-marker label.
            Locale locale =  Authenticator.getInstance().getCurrentClient().getLocale();
            // The second pass fills display fields. isRemark defaults to 1 and is cleared to 0
            // below when the row's source is in a particular status.
            for (TrainingUserPaperVo userPaperVo : userPaperVoList) {
                userPaperVo.setIsRemark(1);
                // A row with a userId is a registered examinee (isVisitor 0); the name and avatar
                // are filled only when the user is found.
                if(userPaperVo.getUserId()!=null){
                    UsersPojo usersPojo = usersPojoMap.get(userPaperVo.getUserId());
                    if (!ObjectUtils.isEmpty(usersPojo)) {
                        userPaperVo.setUserName(usersPojo.getShowName());
                        userPaperVo.setUserUrl(usersPojo.getThumbUrl());
                        userPaperVo.setIsVisitor(0);
                    }

                }else{
                    // A row without a userId counts as a visitor (isVisitor 1). Its name comes
                    // from the loginUserId lookup and falls back to loginShowName when that gives
                    // nothing.
                    if(userPaperVo.getLoginUserId()!=null){
                        UsersPojo usersPojo = usersPojoMap.get(userPaperVo.getLoginUserId());
                        if (!ObjectUtils.isEmpty(usersPojo)) {
                            userPaperVo.setUserName(usersPojo.getShowName());
                        }
                    }
                    if (StringUtils.isEmpty(userPaperVo.getUserName())) {
                        userPaperVo.setUserName(userPaperVo.getLoginShowName());
                    }
                    userPaperVo.setIsVisitor(1);
                }
                // A row with no marking user is labelled with the localized system-marker text
                // instead of a person's name.
                if (userPaperVo.getMarkingUserId() != null) {
                    UsersPojo usersPojo = usersPojoMap.get(userPaperVo.getMarkingUserId());
                    if (!ObjectUtils.isEmpty(usersPojo)) {
                        userPaperVo.setMarkUserName(usersPojo.getShowName());
                    }
                }else {
                    userPaperVo.setMarkUserName(messageSource.getMessage("training.paper.task.system",null,locale));
                }

                TrainingPaper trainingPaper = paperMap.get(userPaperVo.getTrainingPaperId());

                // Reset to an empty string so every row carries a non-null project name, even when
                // its source record is missing.
                userPaperVo.setSourceProjectName("");
                if (userPaperVo.getSourceType() != null && userPaperVo.getSourceProjectId() != null) {
                    if (userPaperVo.getSourceType() == 1) {
                        Training training = trainingMap.get(userPaperVo.getSourceProjectId());
                        if (!ObjectUtils.isEmpty(training)) {
                            userPaperVo.setSourceProjectName(training.getTitle());

                            // A training with status 1 clears isRemark.
                            if (training.getStatus() == 1) {
                                userPaperVo.setIsRemark(0);
                            }
                        }
                    } else if (userPaperVo.getSourceType() == 2) {
                        // Source type 2 has no project lookup; only the paper's own paperState 3
                        // clears isRemark.
                        if (!ObjectUtils.isEmpty(trainingPaper) && trainingPaper.getPaperState() == 3) {
                            userPaperVo.setIsRemark(0);
                        }
                    } else if (userPaperVo.getSourceType() == 3) {
                        if (userPaperVo.getSourceShiftId() != null) {
                            TrainingLearnShift trainingLearnShift = learnShiftMap.get(userPaperVo.getSourceShiftId());
                            if (!ObjectUtils.isEmpty(trainingLearnShift)) {
                                // Shift names are joined as shiftName-groupName, with
                                // -supplemenName appended only when present. For example, shift
                                // "A" and group "B" give "A-B", and adding supplement "C" gives
                                // "A-B-C".
                                userPaperVo.setSourceProjectName(trainingLearnShift.getShiftName() + "-" + trainingLearnShift.getGroupName() + (trainingLearnShift.getSupplemenName() != null ? "-" + trainingLearnShift.getSupplemenName() : ""));

                                if (trainingLearnShift.getStatus() == 4) {
                                    userPaperVo.setIsRemark(0);
                                }
                            }
                        }
                    } else if (userPaperVo.getSourceType() == 4) {
                        TrainingJobCertification trainingJobCertification = jobMap.get(userPaperVo.getSourceProjectId());
                        if (!ObjectUtils.isEmpty(trainingJobCertification)) {
                            userPaperVo.setSourceProjectName(trainingJobCertification.getCertificationName());

                            // A certification with status 2 clears isRemark.
                            if (trainingJobCertification.getStatus() == 2) {
                                userPaperVo.setIsRemark(0);
                            }
                        }
                    } else if (userPaperVo.getSourceType() == 5) {
                        TrainingCourse trainingCourse = courseMap.get(userPaperVo.getSourceProjectId());
                        if (!ObjectUtils.isEmpty(trainingCourse)) {
                            userPaperVo.setSourceProjectName(trainingCourse.getCourseName());

                            // Courses clear isRemark only when both conditions hold: status is 3
                            // and isOverdue is 0.
                            if (trainingCourse.getStatus() == 3 && trainingCourse.getIsOverdue() == 0) {
                                userPaperVo.setIsRemark(0);
                            }
                        }
                    }
                }

                // Reset for each row so one paper's pass score does not carry into the next. The
                // value 60 stays when the paper, its pass line, its exam id or the exam record is
                // missing.
                passScore = new BigDecimal("60");
                if (!ObjectUtils.isEmpty(trainingPaper) && trainingPaper.getPassLine() != null && trainingPaper.getExamId() != null) {
                    TrainingExam exam = examMap.get(trainingPaper.getExamId());
                    if (!ObjectUtils.isEmpty(exam)) {
                        // Pass score = exam total × passLine percent, rounded half-up to two
                        // decimals. For example, total 150 and passLine 60 give 150 × 60 × 0.01 =
                        // 90.00.
                        passScore = exam.getScore().multiply(new BigDecimal(trainingPaper.getPassLine().toString())).multiply(new BigDecimal("0.01")).setScale(2, BigDecimal.ROUND_HALF_UP);
                    }
                }
                // Pass status is set only for rows with a score and paperStatus 2: a score of at
                // least the pass score gives 2, a lower score gives 3. Other rows keep the value
                // the mapper returned.
                if (userPaperVo.getScore() != null&&userPaperVo.getPaperStatus()==2) {
                    if (userPaperVo.getScore().compareTo(passScore) >= 0) {
                        userPaperVo.setPassStatus(2);
                    } else {
                        userPaperVo.setPassStatus(3);
                    }
                }
            }

            page.setContent(userPaperVoList);
        }

        return page;
    }

    /**
     *
     * 待阅试卷/已阅试卷 数量
     * @param user
     * @return
     */
    @Override
    public Map<String,Object> selectMarkPaperNum(Users user){
        // Each count is the size of a full, unpaged list query for status 1 (markingNum) or status
        // 2 (markedNum); a null or empty result counts as 0.
        Map<String,Object> map = new HashMap<>();
        List<TrainingUserPaperVo> userPaperVos1 = this.trainingUserPaperMapper.selectMarkPapersList(user.getId(),1);
        List<TrainingUserPaperVo> userPaperVos2 = this.trainingUserPaperMapper.selectMarkPapersList(user.getId(),2);
        map.put("markingNum",CollectionUtils.isEmpty(userPaperVos1)?0:userPaperVos1.size());
        map.put("markedNum",CollectionUtils.isEmpty(userPaperVos2)?0:userPaperVos2.size());
        return map;
    }

    /**
     * 查询正在阅卷的试卷
     * @param user
     * @return
     */
    @Override
    public TrainingPapersVo selectMarkingPaper(Users user, TrainingPapersVo trainingPapersVo) {

        // An unknown userPaperId returns the request object unchanged: no questions are loaded and
        // the caller is not registered as a marker.
        TrainingUserPaper trainingUserPaper = this.trainingUserPaperMapper.selectById(trainingPapersVo.getUserPaperId());
        if (!ObjectUtils.isEmpty(trainingUserPaper)) {
            // The caller's entry in the Redis marker set is refreshed first, so
            // selectMarkingPaperUsers shows them to other markers of this paper.
            this.saveMarkingPaperUsers(user,trainingPapersVo);
            //试卷答题信息
            List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();

            // The UserBo stays empty when neither a registered user nor a login-user row is found.
            UserBo bo=new UserBo();
            if(trainingUserPaper.getUserId()!=null) {
                UsersPojo usersPojo = this.userUtilService.selectUser(trainingUserPaper.getUserId());
                if (!ObjectUtils.isEmpty(usersPojo)) {
                    bo.setId(usersPojo.getId());
                    bo.setUserName(usersPojo.getUserName());
                    bo.setShowName(usersPojo.getShowName());
                    bo.setThumbUrl(usersPojo.getThumbUrl());
                    // Only the first organization string is shown, or an empty string when the
                    // user has none.
                    Map<Integer, List<String>> userOrganizeMap = this.userUtilService.selectOrganizeMap(Collections.singletonList(trainingUserPaper.getUserId()), usersPojo.getGroupId());
                    List<String> userStr = userOrganizeMap.get(trainingUserPaper.getUserId());
                    bo.setOrganizes(CollectionUtils.isEmpty(userStr)?"":userStr.get(0));
                }
            }else{
                // For a visitor, the newest TrainingLoginUser row for this loginUserId (highest
                // id) supplies the name and department. The bo id is that row's id, not a user id.
                if (trainingUserPaper.getLoginUserId() != null) {
                    LambdaQueryWrapper<TrainingLoginUser> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingLoginUser::getUserId, trainingUserPaper.getLoginUserId()).orderByDesc(TrainingLoginUser::getId);
                    List<TrainingLoginUser> trainingLoginUserList = this.trainingLoginUserMapper.selectList(wrapper1);
                    if (!CollectionUtils.isEmpty(trainingLoginUserList)) {
                        TrainingLoginUser trainingLoginUser = trainingLoginUserList.get(0);
                        bo.setId(trainingLoginUser.getId());
                        bo.setUserName(trainingLoginUser.getShowName());
                        bo.setShowName(trainingLoginUser.getShowName());
                        bo.setOrganizes(trainingLoginUser.getDepartment());
                    }
                }
            }
            trainingPapersVo.setUserBo(bo);
            
            //设置试卷标题
            trainingPapersVo.setTitle(trainingUserPaper.getTitle());
            //试卷提交时间
            trainingPapersVo.setSubmitTime(trainingUserPaper.getSubmitTime());
            
            if (trainingUserPaper.getUpdateTime() != null && trainingUserPaper.getSubmitTime() != null) {
                // The difference between submitTime and updateTime is taken in seconds and
                // formatted by DateUtils.
                int totalTime = (int) ((trainingUserPaper.getSubmitTime().getTime() - trainingUserPaper.getUpdateTime().getTime()) / 1000);
                trainingPapersVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
            }
            
            trainingPapersVo.setSourceType(trainingUserPaper.getSourceType());
            // The project name follows the list view: type 3 uses the shift, and types 1, 4 and 5
            // use the project id. Type 2 and any other type leave it unset.
            if (trainingUserPaper.getSourceType() != null) {
                if (trainingUserPaper.getSourceType() == 1 && trainingUserPaper.getSourceProjectId() != null) {
                    Training training = this.trainingMapper.selectById(trainingUserPaper.getSourceProjectId());
                    if (!ObjectUtils.isEmpty(training)) {
                        trainingPapersVo.setProjectName(training.getTitle());
                    }
                } else if (trainingUserPaper.getSourceType() == 3 && trainingUserPaper.getSourceShiftId() != null) {
                    TrainingLearnShift trainingLearnShift = this.trainingLearnShiftMapper.selectById(trainingUserPaper.getSourceShiftId());
                    if (!ObjectUtils.isEmpty(trainingLearnShift)) {
                        trainingPapersVo.setProjectName(trainingLearnShift.getShiftName() + "-" + trainingLearnShift.getGroupName() + (trainingLearnShift.getSupplemenName() != null ? "-" + trainingLearnShift.getSupplemenName() : ""));
                    }
                } else if (trainingUserPaper.getSourceType() == 4 && trainingUserPaper.getSourceProjectId() != null) {
                    TrainingJobCertification trainingJobCertification = this.trainingJobCertificationMapper.selectById(trainingUserPaper.getSourceProjectId());
                    if (!ObjectUtils.isEmpty(trainingJobCertification)) {
                        trainingPapersVo.setProjectName(trainingJobCertification.getCertificationName());
                    }
                } else if (trainingUserPaper.getSourceType() == 5 && trainingUserPaper.getSourceProjectId() != null) {
                    TrainingCourse trainingCourse = this.trainingCourseMapper.selectById(trainingUserPaper.getSourceProjectId());
                    if (!ObjectUtils.isEmpty(trainingCourse)) {
                        trainingPapersVo.setProjectName(trainingCourse.getCourseName());
                    }
                }
            }

            // The defaults are a total of 100 and a pass line of 60 percent, used when the paper
            // or exam is missing.
            BigDecimal totalScore = new BigDecimal("100");
            BigDecimal passLine = new BigDecimal("60");
            TrainingPaper trainingPaper = this.trainingPaperMapper.selectById(trainingUserPaper.getTrainingPaperId());
            if (!ObjectUtils.isEmpty(trainingPaper)) {
                if (trainingPaper.getPassLine() != null) {
                    passLine = new BigDecimal(trainingPaper.getPassLine().toString());
                }
                if (trainingPaper.getExamId() != null) {
                    TrainingExam trainingExam = this.trainingExamMapper.selectById(trainingPaper.getExamId());
                    if (!ObjectUtils.isEmpty(trainingExam)) {
                        totalScore = trainingExam.getScore();
                        
                        // The question count comes from the exam when there is one; otherwise it
                        // is filled in from the stored questions below.
                        trainingPapersVo.setQuestionCount(trainingExam.getCount());
                    }
                }
            }
            trainingPapersVo.setTotalScore(totalScore);
            // Pass score = total × passLine / 100, rounded half-up to one decimal. For example,
            // total 80 and passLine 75 give 60.0; the defaults also give 60.0.
            trainingPapersVo.setPassScore(totalScore.multiply(passLine).divide(new BigDecimal("100"), 1, BigDecimal.ROUND_HALF_UP));

            LambdaQueryWrapper<TrainingUserQuestion> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingUserQuestion::getUserPaperId, trainingPapersVo.getUserPaperId());
            // These are the stored question rows for this user paper; with none, an empty question
            // list is returned.
            List<TrainingUserQuestion> trainingUserQuestionList = this.trainingUserQuestionMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(trainingUserQuestionList)) {
                // Falls back to the number of stored questions only when the exam did not supply a
                // count.
                if (trainingPapersVo.getQuestionCount()==null){
                    trainingPapersVo.setQuestionCount(trainingUserQuestionList.size());
                }

                // Only question type 1 carries pictures and attachments, so only those ids are
                // used in the two queries below.
                List<Integer> userQuestionIdList = new ArrayList<>();
                for (TrainingUserQuestion userQuestion : trainingUserQuestionList) {
                    if (userQuestion.getQuestionType() == 1) {
                        userQuestionIdList.add(userQuestion.getId());
                    }
                }

                Map<Integer, List<TrainingUserQuestionPicture>> pictureMap = new HashMap<>();
                Map<Integer, List<TrainingUserQuestionAtta>> questionAttaMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userQuestionIdList)) {
                    LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
                    // Only pictures of type 1 that are not deleted are shown.
                    wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionIdList)
                            .eq(TrainingUserQuestionPicture::getPictureType, 1)
                            .eq(TrainingUserQuestionPicture::getIsDelete, 0);
                    List<TrainingUserQuestionPicture> userQuestionPictures = this.trainingUserQuestionPictureMapper.selectList(wrapper3);
                    if (!CollectionUtils.isEmpty(userQuestionPictures)) {
                        pictureMap = userQuestionPictures.stream().collect(Collectors.groupingBy(TrainingUserQuestionPicture::getUserQuestionId));
                    }

                    // Attachments with a null markLogId belong to the question itself. Copies tied
                    // to a mark log have a null userQuestionId instead and are read by
                    // selectPaperMarkLog.
                    LambdaQueryWrapper<TrainingUserQuestionAtta> wrapper = new LambdaQueryWrapper<>();
                    wrapper.in(TrainingUserQuestionAtta::getUserQuestionId, userQuestionIdList)
                            .isNull(TrainingUserQuestionAtta::getMarkLogId);
                    List<TrainingUserQuestionAtta> trainingUserQuestionAttaList = this.trainingUserQuestionAttaMapper.selectList(wrapper);
                    if (!CollectionUtils.isEmpty(trainingUserQuestionAttaList)) {
                        questionAttaMap = trainingUserQuestionAttaList.stream().collect(Collectors.groupingBy(TrainingUserQuestionAtta::getUserQuestionId));
                    }
                }

                LambdaQueryWrapper<TrainingPaperMarkLog> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingPaperMarkLog::getUserPaperId, trainingPapersVo.getUserPaperId());
                // Mark logs matter here only as a yes/no flag per question (isLog); their contents
                // are loaded separately through selectPaperMarkLog.
                List<TrainingPaperMarkLog> trainingPaperMarkLogList = this.trainingPaperMarkLogMapper.selectList(wrapper2);
                Map<Integer, List<TrainingPaperMarkLog>> logMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(trainingPaperMarkLogList)) {
                    logMap = trainingPaperMarkLogList.stream().collect(Collectors.groupingBy(TrainingPaperMarkLog::getUserQuestionId));
                }

                for (TrainingUserQuestion trainingUserQuestion : trainingUserQuestionList) {
                    TrainingUserQuestionVo userQuestionVo = new TrainingUserQuestionVo();
                    // Stored fields are copied first. The raw optionsData JSON is then replaced by
                    // the parsed list and nulled, so the response carries only optionsVoList.
                    BeanUtils.copyProperties(trainingUserQuestion, userQuestionVo);

                    List<TrainingOptionsVo> optionsList = new ArrayList<>();
                    if (!StringUtils.isEmpty(userQuestionVo.getOptionsData())) {
                        optionsList = JSONObject.parseArray(userQuestionVo.getOptionsData(), TrainingOptionsVo.class);
                        // For question type 2, each option's optionsName is split on "&" into
                        // accepted answers, and the trimmed answer must equal one of them exactly.
                        // For example, "red&crimson" with answer " crimson " gives isCorrect 1,
                        // while an empty answer gives 0. An option whose name yields no parts is
                        // marked 1.
                        if (userQuestionVo.getQuestionType() == 2 && !CollectionUtils.isEmpty(optionsList)) {
                            for (TrainingOptionsVo vo : optionsList) {
                                List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                                if (!CollectionUtils.isEmpty(optionsLists)) {
                                    if (StringUtils.isEmpty(vo.getAnswer()) || !optionsLists.contains(vo.getAnswer().trim())) {
                                        vo.setIsCorrect(0);
                                    } else {
                                        vo.setIsCorrect(1);
                                    }
                                } else {
                                    vo.setIsCorrect(1);
                                }
                            }
                        }
                    }
                    userQuestionVo.setOptionsVoList(optionsList);
                    userQuestionVo.setOptionsData(null);

                    List<TrainingPaperMarkLog> logList = logMap.get(trainingUserQuestion.getId());
                    if (!CollectionUtils.isEmpty(logList)) {
                        userQuestionVo.setIsLog(1);
                    } else {
                        userQuestionVo.setIsLog(0);
                    }

                    // Questions without pictures or attachments get null lists rather than empty
                    // ones.
                    if (trainingUserQuestion.getQuestionType() == 1) {
                        List<TrainingUserQuestionPicture> questionPictureList = pictureMap.get(trainingUserQuestion.getId());
                        userQuestionVo.setUserQuestionPictureList(questionPictureList);

                        List<TrainingUserQuestionAtta> questionAttaList = questionAttaMap.get(trainingUserQuestion.getId());
                        userQuestionVo.setAttaList(questionAttaList);
                    }

                    userQuestionVoList.add(userQuestionVo);
                }
            }
            trainingPapersVo.setUserQuestionVoList(userQuestionVoList);
        }

        return trainingPapersVo;
    }

    /**
     * 试题历史批阅记录
     * @param user
     * @param trainingPaperMarkLogVo
     * @return
     */
    @Override
    public List<TrainingPaperMarkLogVo> selectPaperMarkLog(Users user, TrainingPaperMarkLogVo trainingPaperMarkLogVo) {
        // Returns an empty list when the question has no mark logs.
        List<TrainingPaperMarkLogVo> list = new ArrayList<>();

        LambdaQueryWrapper<TrainingPaperMarkLog> wrapper1 = new LambdaQueryWrapper<>();
        // Sorting by ascending id returns the logs oldest first, assuming ids grow with each
        // insert.
        wrapper1.eq(TrainingPaperMarkLog::getUserQuestionId, trainingPaperMarkLogVo.getUserQuestionId())
                .orderByAsc(TrainingPaperMarkLog::getId);
        List<TrainingPaperMarkLog> trainingPaperMarkLogList = this.trainingPaperMarkLogMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(trainingPaperMarkLogList)) {
            // All markers are resolved in one user lookup.
            List<Integer> markUserIdList = trainingPaperMarkLogList.stream().map(TrainingPaperMarkLog::getMarkUserId).distinct().collect(Collectors.toList());

            Map<Integer, UsersPojo> markUserPojoMap = this.userUtilService.selectUserMap(markUserIdList);

            List<Integer> markLogIdList = trainingPaperMarkLogList.stream().map(TrainingPaperMarkLog::getId).distinct().collect(Collectors.toList());

            Map<Integer, List<TrainingUserQuestionAtta>> questionAttaMap = new HashMap<>();

            LambdaQueryWrapper<TrainingUserQuestionAtta> wrapper2 = new LambdaQueryWrapper<>();
            // Only attachments owned by a log (userQuestionId null) are read; these are the copies
            // saveMarkPaper writes after inserting each log.
            wrapper2.in(TrainingUserQuestionAtta::getMarkLogId, markLogIdList)
                    .isNull(TrainingUserQuestionAtta::getUserQuestionId);
            List<TrainingUserQuestionAtta> trainingUserQuestionAttaList = this.trainingUserQuestionAttaMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(trainingUserQuestionAttaList)) {
                questionAttaMap = trainingUserQuestionAttaList.stream().collect(Collectors.groupingBy(TrainingUserQuestionAtta::getMarkLogId));
            }

            TrainingPaperMarkLogVo paperMarkLogVo = null;
            for (TrainingPaperMarkLog trainingPaperMarkLog : trainingPaperMarkLogList) {
                paperMarkLogVo = new TrainingPaperMarkLogVo();
                BeanUtils.copyProperties(trainingPaperMarkLog, paperMarkLogVo);

                UsersPojo pojo = markUserPojoMap.get(trainingPaperMarkLog.getMarkUserId());
                if (!ObjectUtils.isEmpty(pojo)) {
                    paperMarkLogVo.setMarkUserName(pojo.getShowName());
                }

                // A log without attachments gets a null list.
                List<TrainingUserQuestionAtta> userQuestionAttaList = questionAttaMap.get(trainingPaperMarkLog.getId());
                paperMarkLogVo.setTrainingUserQuestionAttaList(userQuestionAttaList);

                list.add(paperMarkLogVo);
            }
        }

        return list;
    }

    /**
     * 主观题阅卷
     * @param user
     * @param trainingPapersVo
     */
    @Override
    public TrainingPapersVo saveMarkPaper(Users user, TrainingPapersVo trainingPapersVo) {
        // One timestamp serves every log, attachment and marking time written in this call.
        Date now = new Date();
        // The paper score is the sum of every submitted non-null question score. Each score is
        // added before its question is looked up, so zero submissions leave it at 0.
        BigDecimal score = BigDecimal.ZERO;

        List<TrainingUserQuestionVo> trainingUserQuestionVoList = trainingPapersVo.getUserQuestionVoList();
        // With no submitted questions, only the user paper is updated, and its score is 0.
        if (!CollectionUtils.isEmpty(trainingUserQuestionVoList)) {
            LambdaQueryWrapper<TrainingUserQuestion> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingUserQuestion::getUserPaperId, trainingPapersVo.getUserPaperId());
            List<TrainingUserQuestion> trainingUserQuestionList = this.trainingUserQuestionMapper.selectList(wrapper1);

            // Stored questions are mapped by id so each submitted value can be compared with the
            // current one.
            Map<Integer,TrainingUserQuestion> trainingUserQuestionMap = trainingUserQuestionList.stream().collect(Collectors.toMap(TrainingUserQuestion::getId, Function.identity()));

            TrainingPaperMarkLog trainingPaperMarkLog = null;

            List<TrainingUserQuestionAtta> trainingUserQuestionAttaList = new ArrayList<>();
            TrainingUserQuestionAtta userQuestionAtta = null;
            TrainingUserQuestion trainingUserQuestion = null;

            List<Integer> trainingUserQuestionIdList = new ArrayList<>();
            for (TrainingUserQuestionVo trainingUserQuestionVo : trainingUserQuestionVoList) {
                if (trainingUserQuestionVo.getScore() != null) {
                    score = score.add(trainingUserQuestionVo.getScore());
                }

                TrainingUserQuestion userQuestion = trainingUserQuestionMap.get(trainingUserQuestionVo.getId());
                // A submitted id that does not belong to this user paper writes nothing, although
                // its score was already added to the total.
                if (ObjectUtils.isEmpty(userQuestion)) {
                    continue;
                }

                // A question is written only when its submitted score is non-null and one of these
                // holds: the score changed; it is 0 and the question was never reviewed; or it is
                // type 1 and either has no stored score or its comment changed. For example,
                // stored 5, submitted 5, reviewed, type 2 writes nothing; stored 0, submitted 0,
                // isReviewed null writes.
                if (trainingUserQuestionVo.getScore() != null &&
                        ((userQuestion.getScore() != null &&
                                (trainingUserQuestionVo.getScore().compareTo(userQuestion.getScore()) != 0
                                        || (trainingUserQuestionVo.getScore().compareTo(BigDecimal.ZERO) == 0 && (userQuestion.getIsReviewed() == null || userQuestion.getIsReviewed() == 0)))) ||
                                (trainingUserQuestionVo.getQuestionType() == 1 && (userQuestion.getScore() == null
                                        || (trainingUserQuestionVo.getComment() != null && !trainingUserQuestionVo.getComment().equals(userQuestion.getComment())))))) {

                    // A sparse entity: MyBatis-Plus updateById by default skips null fields, so
                    // only id, isCorrect, score, isReviewed and possibly comment are written.
                    trainingUserQuestion = new TrainingUserQuestion();
                    trainingUserQuestion.setId(trainingUserQuestionVo.getId());
                    trainingUserQuestion.setIsCorrect(trainingUserQuestionVo.getIsCorrect());
                    trainingUserQuestion.setScore(trainingUserQuestionVo.getScore());
                    trainingUserQuestion.setIsReviewed(1);

                    // Each written question gets its own mark log with the marker, score,
                    // correctness and enterprise.
                    trainingPaperMarkLog = new TrainingPaperMarkLog();
                    trainingPaperMarkLog.setUserPaperId(trainingPapersVo.getUserPaperId());
                    trainingPaperMarkLog.setUserQuestionId(trainingUserQuestionVo.getId());
                    trainingPaperMarkLog.setMarkUserId(user.getId());
                    trainingPaperMarkLog.setIsCorrect(trainingUserQuestionVo.getIsCorrect());
                    trainingPaperMarkLog.setScore(trainingUserQuestionVo.getScore());
                    trainingPaperMarkLog.setCreateTime(now);
                    trainingPaperMarkLog.setEnterpriseId(user.getGroupId());

                    // The comment and the question-owned attachments are replaced only for type 1
                    // questions whose comment text changed. An unchanged comment leaves existing
                    // attachments in place even if new ones were sent.
                    if (trainingUserQuestionVo.getQuestionType() != null && trainingUserQuestionVo.getQuestionType() == 1 &&
                            trainingUserQuestionVo.getComment() != null && !trainingUserQuestionVo.getComment().equals(userQuestion.getComment())) {

                        trainingUserQuestion.setComment(trainingUserQuestionVo.getComment());
                        trainingPaperMarkLog.setComment(trainingUserQuestionVo.getComment());

                        if (!CollectionUtils.isEmpty(trainingUserQuestionVo.getAttaList())) {

                            // Question-owned copies have userQuestionId set and markLogId null.
                            // The question id is recorded once per attachment so the old
                            // question-owned rows can be deleted later.
                            userQuestionAtta = null;
                            for (TrainingUserQuestionAtta trainingUserQuestionAtta : trainingUserQuestionVo.getAttaList()) {
                                userQuestionAtta = new TrainingUserQuestionAtta();
                                userQuestionAtta.setName(trainingUserQuestionAtta.getName());
                                userQuestionAtta.setUrl(trainingUserQuestionAtta.getUrl());
                                userQuestionAtta.setUserQuestionId(trainingUserQuestionVo.getId());
                                userQuestionAtta.setMarkLogId(null);
                                userQuestionAtta.setCreateTime(now);

                                trainingUserQuestionAttaList.add(userQuestionAtta);
                                trainingUserQuestionIdList.add(trainingUserQuestionVo.getId());
                            }
                        }
                    }

                    // The question update and log insert come before the copies below, because
                    // those copies take the log's id read back after insert.
                    this.trainingUserQuestionMapper.updateById(trainingUserQuestion);

                    this.trainingPaperMarkLogMapper.insert(trainingPaperMarkLog);

                    // Log-owned copies are made for every written type 1 question with
                    // attachments, even when the comment did not change. They carry markLogId and
                    // a null userQuestionId.
                    if (trainingUserQuestionVo.getQuestionType() != null && trainingUserQuestionVo.getQuestionType() == 1 && !CollectionUtils.isEmpty(trainingUserQuestionVo.getAttaList()) &&
                            !CollectionUtils.isEmpty(trainingUserQuestionVo.getAttaList())) {

                        userQuestionAtta = null;
                        for (TrainingUserQuestionAtta trainingUserQuestionAtta : trainingUserQuestionVo.getAttaList()) {
                            userQuestionAtta = new TrainingUserQuestionAtta();
                            userQuestionAtta.setName(trainingUserQuestionAtta.getName());
                            userQuestionAtta.setUrl(trainingUserQuestionAtta.getUrl());
                            userQuestionAtta.setMarkLogId(trainingPaperMarkLog.getId());
                            userQuestionAtta.setUserQuestionId(null);
                            userQuestionAtta.setCreateTime(now);

                            trainingUserQuestionAttaList.add(userQuestionAtta);
                        }
                    }
                }
            }

            // Old question-owned attachments are deleted before the new batch is inserted; doing
            // it the other way round would delete the new rows as well. Log-owned rows are
            // untouched because their userQuestionId is null.
            if (!CollectionUtils.isEmpty(trainingUserQuestionIdList)) {
                LambdaUpdateWrapper<TrainingUserQuestionAtta> wrapper2 = new LambdaUpdateWrapper<>();
                wrapper2.in(TrainingUserQuestionAtta::getUserQuestionId, trainingUserQuestionIdList);

                this.trainingUserQuestionAttaMapper.delete(wrapper2);
            }

            // Both kinds of copies go in one batch insert.
            if (!CollectionUtils.isEmpty(trainingUserQuestionAttaList)) {
                this.trainingUserQuestionAttaMapper.insertList(trainingUserQuestionAttaList);
            }
        }

        // The user paper is always updated: its status comes from paperState, its score is the
        // summed score, and isAutoRead is set to 0.
        TrainingUserPaper trainingUserPaper = new TrainingUserPaper();
        trainingUserPaper.setId(trainingPapersVo.getUserPaperId());
        trainingUserPaper.setPaperStatus(trainingPapersVo.getPaperState());
        trainingUserPaper.setScore(score);
        // The marking user and time are recorded only when the paper reaches state 2.
        if (trainingPapersVo.getPaperState() != null && trainingPapersVo.getPaperState() == 2) {
            trainingUserPaper.setMarkingUserId(user.getId());
            trainingUserPaper.setMarkingTime(now);
        }
        trainingUserPaper.setIsAutoRead(0);
        this.trainingUserPaperMapper.updateById(trainingUserPaper);
        // Called after updateById, so the row already holds the new score and status.
        this.trainingUserPaperMapper.updatePassState(trainingUserPaper.getId());

        // In state 2 the full row is reloaded, because the sparse object above lacks the title,
        // userId, sourceType and paper id used below.
        if (trainingUserPaper.getPaperStatus() != null && trainingUserPaper.getPaperStatus() == 2) {
            //批阅完成消息推送
            trainingUserPaper = this.trainingUserPaperMapper.selectById(trainingUserPaper.getId());
            // Only registered examinees are notified; a paper with no userId skips the push.
            if (trainingUserPaper.getUserId() != null) {
                TrainingPaper trainingPaper = this.trainingPaperMapper.selectById(trainingUserPaper.getTrainingPaperId());
                // totalScore holds the exam total divided by 100 (five decimals), so totalScore ×
                // passLine gives the pass score. For example, exam 150 and passLine 60 give 1.5 ×
                // 60 = 90. Without an exam, totalScore 1 makes the pass line itself the pass
                // score, 60 by default.
                BigDecimal passLine = new BigDecimal("60");
                BigDecimal totalScore = BigDecimal.ONE;
                if (!ObjectUtils.isEmpty(trainingPaper)) {
                    passLine = trainingPaper.getPassLine() != null ? new BigDecimal(trainingPaper.getPassLine().toString()) : new BigDecimal("60");
                    if (trainingPaper.getExamId() != null) {
                        TrainingExam trainingExam = this.trainingExamMapper.selectById(trainingPaper.getExamId());
                        if (!ObjectUtils.isEmpty(trainingExam) && trainingExam.getScore() != null) {
                            totalScore = trainingExam.getScore().divide(new BigDecimal("100"), 5, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                }
                //根据及格线算出试卷的及格分数是多少
                BigDecimal passScore = totalScore.multiply(passLine);
                Locale locale =  Authenticator.getInstance().getCurrentClient().getLocale();
                String text = "";
                String key="";
                // The paper passes when its stored score is at least the pass score. The message
                // key is sent along with the localized text.
                if (passScore.compareTo(trainingUserPaper.getScore()) <= 0) {
                    text=messageSource.getMessage("training.paper.pass.data",null,locale);
                    key="training.paper.pass.data";
                } else {
                    text=messageSource.getMessage("training.paper.unpass.data",null,locale);
                    key="training.paper.unpass.data";
                }

                // Push failures are logged and caught, so the marks saved above remain.
                try{
                    //web消息推送
                    TaskMessageBody body=new TaskMessageBody();
                    body.setType(137);
                    body.setTaskJson(JSONObject.toJSONString(trainingUserPaper));
                    // The web socket message carries the reloaded paper as JSON and the message
                    // key; the app push below sends the same title and text with a task body.
                    this.jPushService.sendWebSocket(trainingUserPaper.getTitle(), text, trainingUserPaper.getUserId(), user.getGroupId(), trainingUserPaper.getId(), "TYPE_TRAINING_PAPER_EXAMINEE",JSONObject.toJSONString(trainingUserPaper), null,0,0,key,null);
                    //app消息推送
                    jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY ,"TYPE_TRAINING_PAPER_EXAMINEE" , trainingUserPaper.getUserId(), trainingUserPaper.getTitle(),text, body);
                }catch (Exception e){
                    log.error("阅卷--推送消息失败",e);
                }
            }
        }

        // A next-paper lookup replaces the returned object. The trainingUserPaper used below is
        // separate from it and unaffected.
        if (trainingPapersVo.getIsNextPaper() != null && trainingPapersVo.getIsNextPaper() == 1) {
            trainingPapersVo = this.selectNextUserPaper(user, trainingPapersVo);
        }
        // Follow-ups for completed marking each run in their own try block, so one failure neither
        // blocks the others nor fails the save.
        if(trainingUserPaper.getPaperStatus()!=null && trainingUserPaper.getPaperStatus()==2){
            try{
                this.goldService.getGoldModuleEnterpriseDetailByEnterpriseId(user.getGroupId(), "TRSINING_PAPER");
            }catch (Exception e){
                log.error("阅卷--金币异常",e);
            }

            // Spring's StringUtils.isEmpty on this Integer is true only for null. Source types 3,
            // 4 and 5 each go to a different service, and other types get no follow-up.
            if(!StringUtils.isEmpty(trainingUserPaper.getSourceType())) {
                if(trainingUserPaper.getSourceType()==3){
                    try{
                        this.appTrainingLearnProjectService.updateExamTaskStatus(trainingUserPaper.getId());
                    }catch (Exception e){
                        log.error("阅卷--提交试卷项目学习新加逻辑",e);
                    }
                }else if(trainingUserPaper.getSourceType()==4){
                    try{
                        this.jobCertificationService.updatePaperStatus(trainingUserPaper.getId());
                    }catch (Exception e){
                        log.error("岗位学习新加逻辑",e);
                    }
                }else if(trainingUserPaper.getSourceType()==5){
                    try{
                        this.trainingCourseService.saveCourseTaskEnd(trainingUserPaper.getId(),2,null,null,null);
                    }catch (Exception e){
                        log.error("培训计划考试结束",e);
                    }
                }
            }
        }

        return trainingPapersVo;
    }

    /**
     * 获取正在批阅试卷的用户列表
     * @param user
     * @return
     */
    @Override
    public Map<String,Object> selectMarkingPaperUsers(Users user,TrainingPapersVo trainingPapersVo) {
        // isExist stays 0 unless at least one other fresh marker resolves to a user.
        Map<String,Object> map = new HashMap<>();
        Integer isExist = 0;
        // Each member is "userId__time", written by saveMarkingPaperUsers with DateUtils.format;
        // square brackets are stripped before splitting on "__".
        BaseResult<Set<String>> baseResult = this.redisBaseApi.sGet("Training_MarkingPaperUsers_" + trainingPapersVo.getUserPaperId());
        if (baseResult != null && !baseResult.getIsError() && !ObjectUtils.isEmpty(baseResult.getData())) {
            Date now = new Date();
            List<Integer> userIds = new ArrayList<>();
            Set<String> base = baseResult.getData();
            for (String value : base) {
                String[] valueStr = value.replace("[", "").replace("]", "").split("__");
                String userId = valueStr[0];
                // The caller and entries with a blank id are excluded, so the list shows only
                // other markers.
                if (StringUtils.isEmpty(userId.trim()) || user.getId().toString().equals(userId)) {
                    continue;
                }

                String time = valueStr[1];
                if (StringUtils.isEmpty(time.trim())) {
                    continue;
                }

                // Entries 30 minutes old or more are ignored here but left in Redis;
                // saveMarkingPaperUsers and delMarkingPaperUsers prune them.
                long timeDiff = DateUtils.getTimeDif(now, DateUtils.parse(time));
                //30分钟不请求算下线
                if (timeDiff < 30 * 60 * 1000) {
                    userIds.add(Integer.valueOf(userId));
                }
            }

            if (!CollectionUtils.isEmpty(userIds)) {
                // userList holds the UsersPojo values, only for ids that resolve to a user.
                Map<Integer,UsersPojo> usersPojoMap = this.userUtilService.selectUserMap(userIds);
                if (!ObjectUtils.isEmpty(usersPojoMap) && !CollectionUtils.isEmpty(usersPojoMap.values())) {
                    isExist=1;
                    map.put("userList",usersPojoMap.values());
                }
            }
        }
        map.put("isExist",isExist);
        return map;
    }

    /**
     * Called from selectMarkingPaper. It rebuilds the set: the caller's entry with the current
     * time replaces any older one, other entries younger than 30 minutes are kept, and stale or
     * timeless ones are dropped. The key is then rewritten with an expiry.
     */
    public void saveMarkingPaperUsers(Users user,TrainingPapersVo trainingPapersVo) {
        Date now = new Date();
        BaseResult<Set<String>> baseResult = this.redisBaseApi.sGet("Training_MarkingPaperUsers_" + trainingPapersVo.getUserPaperId());
        Set<String> setList = new HashSet<>();
        // The caller's fresh entry is added first, so it is always in the rewritten set.
        setList.add(user.getId().toString() + "__" + DateUtils.format(now));
        if (baseResult != null && !baseResult.getIsError() && !ObjectUtils.isEmpty(baseResult.getData())) {
            Set<String> base = baseResult.getData();
            for (String value : base) {
                String[] valueStr = value.replace("[", "").replace("]", "").split("__");
                // The id is trimmed here, so padded ids still match the caller and are written
                // back trimmed.
                String userId = StringUtils.isEmpty(valueStr[0].trim()) ? "" : valueStr[0].trim();

                if (user.getId().toString().equals(userId)) {
                    continue;
                }

                // An entry with no time part is dropped.
                String time = valueStr.length > 1 ? valueStr[1] : "";
                if (StringUtils.isEmpty(time.trim())) {
                    continue;
                }

                long timeDiff = DateUtils.getTimeDif(now, DateUtils.parse(time));
                //30分钟不请求算下线
                if (timeDiff < 30 * 60 * 1000) {
                    setList.add(userId + "__" + time);
                }
            }

            // The old set is removed first so the rewritten set holds only the entries collected
            // here.
            this.redisBaseApi.remove("Training_MarkingPaperUsers_" + trainingPapersVo.getUserPaperId());
        }

        // This runs even when the read failed or the set was empty, so the caller is always
        // registered.
        this.redisBaseApi.sSetExpire("Training_MarkingPaperUsers_" + trainingPapersVo.getUserPaperId(), 30 * 60 * 1000L, setList.toArray(new String[0]));
    }

    @Override
    public void delMarkingPaperUsers(Users user, TrainingPapersVo trainingPapersVo) {
        // Nothing happens when the set is missing or the read fails.
        BaseResult<Set<String>> baseResult = this.redisBaseApi.sGet("Training_MarkingPaperUsers_" + trainingPapersVo.getUserPaperId());
        if (baseResult != null && !baseResult.getIsError() && !ObjectUtils.isEmpty(baseResult.getData())) {
            Date now = new Date();
            Set<String> base = baseResult.getData();
            Set<String> setList = new HashSet<>();
            // The same filtering as selectMarkingPaperUsers keeps other users' fresh entries and
            // drops the caller's.
            for (String value : base) {
                String[] valueStr = value.replace("[", "").replace("]", "").split("__");
                String userId = valueStr[0];

                if (StringUtils.isEmpty(userId.trim()) || user.getId().toString().equals(userId)) {
                    continue;
                }

                String time = valueStr[1];
                if (StringUtils.isEmpty(time.trim())) {
                    continue;
                }

                long timeDiff = DateUtils.getTimeDif(now, DateUtils.parse(time));
                //30分钟不请求算下线
                if (timeDiff < 30 * 60 * 1000) {
                    setList.add(userId + "__" + time);
                }
            }

            // The key is deleted and then rewritten only if entries remain, so when the caller was
            // the only fresh marker, the key stays gone.
            this.redisBaseApi.remove("Training_MarkingPaperUsers_" + trainingPapersVo.getUserPaperId());

            if (!CollectionUtils.isEmpty(setList)) {
                this.redisBaseApi.sSetExpire("Training_MarkingPaperUsers_" + trainingPapersVo.getUserPaperId(), 30 * 60 * 1000L, setList.toArray(new String[0]));
            }
        }
    }

    /**
     * 获取下一个需要阅卷的testPaperId
     * @param user
     * @param trainingPapersVo
     * @return
     */
    @Override
    public TrainingPapersVo selectNextUserPaper(Users user, TrainingPapersVo trainingPapersVo) {
        // The result is reported through userPaperId on the same object: the next id to mark, or
        // null when there is none.
        Integer nextId = null;
        Integer trainingUserPaperId = trainingPapersVo.getUserPaperId();

        List<Integer> limitUserIds = new ArrayList<>();
        List<Integer> loginUserIds=new ArrayList<>();
        // The name filters follow selectMarkPapersByPage. An ineffective userName filter with no
        // visitors ends the lookup with a null id.
        if(!StringUtils.isEmpty(trainingPapersVo.getUserName())) {
            Map<String, Object> userMap = this.userUtilService.getCheckParameters(trainingPapersVo.getUserName(),null,null,user);
            if (userMap.get("isEffect").toString().equals("1")) {
                limitUserIds = (List<Integer>) userMap.get("userList");
            }
            loginUserIds = trainingPaperService.getVisitorByName(trainingPapersVo.getUserName());
            if (CollectionUtils.isEmpty(limitUserIds)&&CollectionUtils.isEmpty(loginUserIds)){
                trainingPapersVo.setUserPaperId(null);
                return trainingPapersVo;
            }
        }
        // As in the list method, userPaperName overrides the visitor ids and replaces limitUserIds
        // only when its check is effective.
        if(!StringUtils.isEmpty(trainingPapersVo.getUserPaperName())) {
            Map<String, Object> userMap = this.userUtilService.getCheckParameters(trainingPapersVo.getUserPaperName(),null,null,user);
            if (userMap.get("isEffect").toString().equals("1")) {
                limitUserIds = (List<Integer>) userMap.get("userList");
            }
            loginUserIds = trainingPaperService.getVisitorByName(trainingPapersVo.getUserPaperName());

        }

        // Start and end dates are passed as yyyy-MM-dd strings. The mapper's id order decides
        // which paper counts as next.
        List<Integer> trainingUserPaperIds = this.trainingUserPaperMapper.selectNextUserPaperByUserId(user.getId()
                , trainingUserPaperId, limitUserIds,loginUserIds,trainingPapersVo.getPaperName()
                , trainingPapersVo.getStartTime() != null ? DateUtils.format(trainingPapersVo.getStartTime(),"yyyy-MM-dd") : null
                , trainingPapersVo.getEndTime() != null ? DateUtils.format(trainingPapersVo.getEndTime(),"yyyy-MM-dd") : null
                , trainingPapersVo.getSourceType(),trainingPapersVo.getUserPaperName(),trainingPapersVo.getUserName(),trainingPapersVo.getUserPaperType());
        if (!CollectionUtils.isEmpty(trainingUserPaperIds)) {
            // Returns the id after the current one in the candidate list, wrapping to the first.
            // For [5,7,9]: current 7 gives 9, current 9 gives 5, and a current id not in the list
            // gives 5.
            nextId = trainingUserPaperIds.get(0);

            Boolean isExist = false;
            for (Integer userPaperId : trainingUserPaperIds) {
                if (isExist) {
                    nextId = userPaperId;
                    break;
                }

                if (userPaperId.equals(trainingUserPaperId)) {
                    isExist = true;
                }
            }

            // This happens only when the current paper is the first candidate and nothing follows
            // it, such as [9] with current 9; then null is returned.
            if (nextId.equals(trainingUserPaperId)) {
                trainingPapersVo.setUserPaperId(null);
                return trainingPapersVo;
            }

            trainingPapersVo.setUserPaperId(nextId);
            return trainingPapersVo;
        }
        // With no candidates at all, the result is null.
        trainingPapersVo.setUserPaperId(null);
        return trainingPapersVo;
    }
}
