package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingCourseConfigMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLoginUserMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperRandomMapper;
import com.teldatro.training.mapper.TrainingPaperReviewerMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionAttaMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserQuestionPictureMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingExamService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingsVo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.model.PaperAnalyse;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseConfig;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLoginUser;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingOptions;
import com.teldatro.training.model.TrainingPaperQuestion;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingPaperReviewer;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.OpenUserPaperVo;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.PaperAnalyseSearchVo;
import com.teldatro.training.vo.PaperAnalyseVo;
import com.teldatro.training.vo.PaperDetailExcelVo;
import com.teldatro.training.vo.PaperUserDetailSearchVo;
import com.teldatro.training.vo.PaperUserDetailVo;
import com.teldatro.training.vo.TagVo;
import com.teldatro.training.vo.TrainingExamQuestionVo;
import com.teldatro.training.service.paperChannel.PaperUtil;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;
import com.teldatro.training.vo.UserExam;
import com.teldatro.training.vo.UserExamDetailVo;
import com.teldatro.training.vo.UserExamSearchVo;
import com.teldatro.training.vo.ValidDeletePaperVo;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.BeanUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

    private static final Logger log = LoggerFactory.getLogger(TrainingPaperServiceImpl.class);

    @Autowired
    private TrainingPaperMapper paperMapper;

    @Autowired
    private TrainingUserPaperMapper userPaperMapper;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;


    @Autowired
    private TrainingExamService trainingExamService;

    @Autowired
    private UserApi userApi;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingMaterialTypeMapper trainingMaterialTypeMapper;

    @Autowired
    private JPushService jPushService;

    @Autowired
    private TrainingExamMapper examMapper;

    @Autowired
    private TrainingExamQuestionMapper examQuestionMapper;

    @Autowired
    private TrainingQuestionMapper questionMapper;

    @Autowired
    private TrainingExamOptionsMapper examOptionsMapper;

    @Autowired
    private TrainingOptionsMapper optionsMapper;

    @Autowired
    private TrainingUserQuestionMapper userQuestionMapper;

    @Autowired
    private TrainingUserQuestionPictureMapper userQuestionPictureMapper;

    @Autowired
    private TrainingPaperRandomMapper trainingPaperRandomMapper;

    @Autowired
    private TrainingExamService examService;

    @Autowired
    private TrainingUserQuestionAttaMapper trainingUserQuestionAttaMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingCourseStageTaskMapper trainingCourseStageTaskMapper;

    @Autowired
    private TrainingTaskScheduleMapper trainingTaskScheduleMapper;

    @Autowired
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Autowired
    private TrainingExamQuestionMapper trainingExamQuestionMapper;

    @Autowired
    private TrainingQuestionTypeMapper trainingQuestionTypeMapper;

    @Autowired
    private TrainingQuestionMapper trainingQuestionMapper;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TagApi tagApi;

    @Autowired
    private com.teldatro.privilege.api.UserApi priUserApi;

    @Autowired
    private TrainingCourseMapper trainingCourseMapper;

    @Autowired
    private TrainingLearnProjectMapper trainingLearnProjectMapper;

    @Autowired
    private TrainingJobCertificationMapper trainingJobCertificationMapper;

    @Autowired
    private OrganizeApi organizeApi;

    @Autowired
    private RoleApi roleApi;

    @Autowired
    private DepartmentApi departmentApi;

    @Autowired
    private TrainingExamOptionsMapper trainingExamOptionsMapper;

    @Autowired
    private TrainingOptionsMapper trainingOptionsMapper;

    @Autowired
    private TrainingPaperReviewerMapper trainingPaperReviewerMapper;

    @Autowired
    private TrainingCourseConfigMapper trainingCourseConfigMapper;

    @Autowired
    private TrainingLearnManagerMapper trainingLearnManagerMapper;

    @Autowired
    private TrainingJobUserMapper trainingJobUserMapper;


    @Autowired
    private TrainingCourseUserMapper trainingCourseUserMapper;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private LogApi logApi;

    @Autowired
    private TrainingLoginUserMapper trainingLoginUserMapper;

    @Autowired
    private TrainingPaperQuestionMapper trainingPaperQuestionMapper;

    @Autowired
    private TrainingCommonService trainingCommonService;

    /**
     * Fills the page with the group's papers, each with its creator name, audience size
     * (needPaper), finished count (isPaper) and count of login-user submitters. The page is
     * returned even when no papers match.
     */
    @Override
    public Page<TrainingPapersVo> getPapers(Page<TrainingPapersVo> page, String name, String paperState, Users users, Integer typeId, Integer projectShow, Integer isTraining,Integer isPaperState) {
        List<Integer> paperStates = new ArrayList<>();
        if (!StringUtils.isEmpty(paperState)) {
            // paperState is a comma list of integers such as "1,2"; any part that is not a number
            // makes parseInt throw NumberFormatException. An empty or null string leaves the list
            // empty.
            paperStates = Arrays.asList(paperState.split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());
        }
        List<TrainingPapersVo> trainingPaperVos = paperMapper.selectByStateByPage(page, users.getGroupId(), name, paperStates, typeId, projectShow, isTraining,isPaperState);
        if(!CollectionUtils.isEmpty(trainingPaperVos)){
            List<Integer> createrId = trainingPaperVos.stream().map(TrainingPaper::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> createMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(createrId)){
                createMap = userUtilService.selectUserMap(createrId);
            }
            //查询试卷，考生信息
            List<Integer> paperIds = trainingPaperVos.stream().map(TrainingPaper::getId).collect(Collectors.toList());
            Map<Integer,TrainingPaper> paperMap = new HashMap<>();
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = new HashMap<>();
            Map<Integer,List<TrainingPaperUser>> paperUserMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(paperIds)){
                   List<TrainingPaper> paperList = paperMapper.selectBatchIds(paperIds);
                    if(!CollectionUtils.isEmpty(paperList)){
                        // toMap throws on duplicate keys, which does not happen here because
                        // selectBatchIds returns rows by primary key.
                        paperMap = paperList.stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));
                    }
                    LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
                    // Rows without a user or without a submit time are left out at query level, so
                    // only submitted papers by group users are counted.
                    wrapper1.in(TrainingUserPaper::getTrainingPaperId,paperIds).isNotNull(TrainingUserPaper::getUserId).isNotNull(TrainingUserPaper::getSubmitTime);
                    List<TrainingUserPaper> userPapers = userPaperMapper.selectList(wrapper1);
                    // Only rows whose source type is null or 2 count as submissions; other sources
                    // are ignored for the finished count.
                    List<TrainingUserPaper> userPaperList = userPapers.stream().filter(e->(Objects.isNull(e.getSourceType()) || e.getSourceType() == 2)).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(userPaperList)) {
                        userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                    }
                //查询用户卷信息----start
                LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper<>();
                // This second query picks rows keyed by login user instead of group user; both
                // queries need a submit time.
                wrapper2.in(TrainingUserPaper::getTrainingPaperId,paperIds).isNotNull(TrainingUserPaper::getLoginUserId).isNotNull(TrainingUserPaper::getSubmitTime);
                List<TrainingUserPaper> trainingUserPaperList = userPaperMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                    //只保留来源类型为空或为2的数据
                    List<TrainingUserPaper> trainingUserPapers = trainingUserPaperList.stream().filter(e -> (Objects.isNull(e.getSourceType()) || e.getSourceType() == 2)).collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(trainingUserPapers)){
                        trainingUserPaperMap = trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                    }
                }
                //查询用户卷信息----end
                LambdaQueryWrapper<TrainingPaperUser> wrapper = new LambdaQueryWrapper<>();
                wrapper.in(TrainingPaperUser::getPaperId,paperIds);
                List<TrainingPaperUser> list = trainingPaperUserMapper.selectList(wrapper);
                if(!CollectionUtils.isEmpty(list)){
                    paperUserMap = list.stream().collect(Collectors.groupingBy(TrainingPaperUser::getPaperId));
                }
            }


            // The group's user list is fetched once and copied for each paper, so removals for one
            // paper do not leak into the next.
            List<Integer> userIds = userUtilService.getUserListByGroupId(users.getGroupId());
            for (TrainingPapersVo trainingPaperVo : trainingPaperVos) {
                UsersPojo pojo = createMap.get(trainingPaperVo.getCreater());
                // StringUtils.isEmpty on an object is true only for null, so a creator missing
                // from the map gets an empty name.
                trainingPaperVo.setCreateName(!StringUtils.isEmpty(pojo)?pojo.getShowName():"");
                List<Integer> newUserIds = new ArrayList<>();
                newUserIds.addAll(userIds);
                List<Integer> myUserIds = new ArrayList<>();
                int needPaper = 0;
                int isPaper = 0;
                TrainingPaper paper = paperMap.get(trainingPaperVo.getId());
                // For look level 1 the audience is cut down to the union of users listed directly
                // or reached through the paper's roles, tags and organizes. If that union is
                // empty, the whole group stays the audience.
                if(!ObjectUtils.isEmpty(paper) && paper.getLookLevel()!=null &&paper.getLookLevel()==1
                        && !CollectionUtils.isEmpty(newUserIds)
                ){
                    List<TrainingPaperUser> list = paperUserMap.get(trainingPaperVo.getId());
                    if(!CollectionUtils.isEmpty(list)){
                        List<Integer> roleIdList = list.stream().map(TrainingPaperUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        List<String> organizeIdList = list.stream().map(TrainingPaperUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        List<Integer> tagIdList = list.stream().map(TrainingPaperUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        List<Integer> whoCanSeeList = list.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        myUserIds.addAll(whoCanSeeList);
                        if(!CollectionUtils.isEmpty(roleIdList)){
                            List<Integer> roleUserIds = userUtilService.selectUsersByRoles(roleIdList, users.getGroupId());
                            if(!CollectionUtils.isEmpty(roleUserIds)){
                                myUserIds.addAll(roleUserIds);
                            }
                        }
                        if(!CollectionUtils.isEmpty(tagIdList)){
                            List<Integer> tagUserIds = userUtilService.selectUserIdsByTagIds(tagIdList, users.getGroupId(),users.getId());
                            if(!CollectionUtils.isEmpty(tagUserIds)){
                                myUserIds.addAll(tagUserIds);
                            }
                        }
                        if(!CollectionUtils.isEmpty(organizeIdList)){
                            List<Integer> orgUserIds = userUtilService.selectUserIdsByOrganizeIds(organizeIdList,users.getGroupId());
                            if(!CollectionUtils.isEmpty(orgUserIds)){
                                myUserIds.addAll(orgUserIds);
                            }
                        }
                        if(!CollectionUtils.isEmpty(myUserIds)){
                            // retainAll keeps group members that appear in the allowed ids, so
                            // duplicates in myUserIds do no harm. Example: group [1,2,3], allowed
                            // [2,2,5] gives [2].
                            newUserIds.retainAll(myUserIds);
                        }
                    }
                }

                // Users returned for the paper's enterprise and end time are taken out of the
                // audience.
                if(trainingPaperVo.getEndTime()!=null){
                    List<Integer> reUserIds = userUtilService.selectOverGroupTime(trainingPaperVo.getEnterpriseId(),trainingPaperVo.getEndTime());
                    if (!CollectionUtils.isEmpty(reUserIds)) {
                        newUserIds.removeAll(reUserIds);
                    }
                }
                // A paper with no audience left is skipped, so its needPaper, isPaper and
                // loginUserCount are never set on the view object.
                if(CollectionUtils.isEmpty(newUserIds)){
                    continue;
                }
//                考试人数
                needPaper = newUserIds.size();
//                完成考试人数
                List<TrainingUserPaper> userPapers = userPaperMap.get(trainingPaperVo.getId());
                if(!CollectionUtils.isEmpty(userPapers)){
                    // Finished count is distinct group submitters still in the audience. Example:
                    // audience [1,2], submitters [1,1,4] gives isPaper 1.
                    List<Integer> userIdList = userPapers.stream().map(TrainingUserPaper::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if(!CollectionUtils.isEmpty(userIdList)){
                        userIdList.retainAll(newUserIds);
                        isPaper = userIdList.size();
                    }
                }
                trainingPaperVo.setIsPaper(isPaper);
                trainingPaperVo.setNeedPaper(needPaper);
                Integer loginUserCount = 0;
                List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMap.get(trainingPaperVo.getId());
                if(!CollectionUtils.isEmpty(trainingUserPapers)){
                    // Login-user submissions are counted by distinct loginUserId and are not
                    // matched against the audience.
                    List<Integer> userIdList = trainingUserPapers.stream().filter(e -> e.getUserId() == null).map(TrainingUserPaper::getLoginUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    loginUserCount = userIdList.size();
                }
                trainingPaperVo.setLoginUserCount(loginUserCount);
            }
        }
        page.setContent(trainingPaperVos);
        return page;
    }

    @Override
    public List<TrainingsVo> selectProjectByPaper(Integer paperId) {
        List<TrainingsVo> list = paperMapper.selectProjectByPaper(paperId);
        if(!CollectionUtils.isEmpty(list)){
            // A null creator would reach the remote lookup as is; the list is deduplicated first
            // to keep the request small.
            List<Integer> userIdList = list.stream().map(Training::getCreator).distinct().collect(Collectors.toList());
            BaseResult<List<SimplePojo>> simplePojoBaseList = userApi.getSimpleUserByIdList(userIdList);
            // Names and module labels are filled in only when the user service answers; otherwise
            // the rows come back untranslated.
            if(simplePojoBaseList!=null){
                Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                String trainName = messageSource.getMessage("training.job.train.name", null, locale);
                String jobName = messageSource.getMessage("training.job.job.name", null, locale);
                String learnName = messageSource.getMessage("training.learn.title",null, locale);
                String courseName = messageSource.getMessage("training.job.course.name", null, locale);
                // toMap throws if the user service returns the same id twice. A module name other
                // than the four known keys is left as stored.
                Map<Integer, SimplePojo> simplePojoMap = simplePojoBaseList.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
                for(TrainingsVo vo : list){
                    SimplePojo pojo = simplePojoMap.get(vo.getCreator());
                    if(!StringUtils.isEmpty(pojo)){
                        vo.setCreatName(pojo.getName());
                    }
                    if("train".equals(vo.getModulName())){
                        vo.setModulName(trainName);
                    }else if("job".equals(vo.getModulName())){
                        vo.setModulName(jobName);
                    }else if("learn".equals(vo.getModulName())){
                        vo.setModulName(learnName);
                    }else if("course".equals(vo.getModulName())){
                        vo.setModulName(courseName);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void updatePaperState(Integer paperId, Integer paperState, Users user) {
        Date now = new Date();
        TrainingPaper trainingPaper = paperMapper.selectById(paperId);
        if (!ObjectUtils.isEmpty(trainingPaper)) {
            Integer papeStateOld = trainingPaper.getPaperState();
            // Only a non-null state other than 3 is adjusted by the paper's own times; a request
            // to close (3) is applied as given. The two checks run in this order, so a paper whose
            // end time has passed ends in state 3 even though the start check first set it to 2.
            if(paperState != null && paperState != 3) {
                // 获取每个试卷当前时间是否大于开始时间
                if(StringUtils.isEmpty(trainingPaper.getStartTime()) || trainingPaper.getStartTime().compareTo(new Date()) <= 0) {
                    paperState = 2;
                }
                // 获取每个试卷当前时间是否大于结束时间
                if (!StringUtils.isEmpty(trainingPaper.getEndTime()) && trainingPaper.getEndTime().compareTo(new Date()) < 0) {
                    paperState = 3;
                }
            }
            trainingPaper.setUpdater(user.getId());
            trainingPaper.setUpdateTime(now);
            trainingPaper.setPaperState(paperState);
            // Unboxing the state throws a NullPointerException when the caller passed null for
            // paperState, since that value is stored before this check.
            if(trainingPaper.getPaperState() == 3){
                // Closing overwrites the planned end time with the moment of closing, so later
                // reads see when the paper was actually closed.
                trainingPaper.setEndTime(now);
                trainingPaper.setIsClose(1);
            }
            // 草稿试卷发布时复制考试
            if (!StringUtils.isEmpty(papeStateOld) && !StringUtils.isEmpty(paperState) && papeStateOld == 0 && trainingPaper.getPaperType() == 1 && (paperState == 1 || paperState == 2)) {
                if (!StringUtils.isEmpty(trainingPaper.getExamId())) {
                    trainingPaper.setExamId(examService.updateCopyExam(trainingPaper.getExamId(), user.getId()));
                }
            }
            paperMapper.updateById(trainingPaper);

            // Only papers with isTraining 0 have their system push messages touched, and only once
            // the saved state is 3; the update and delete run in that order for the same paper and
            // object type.
            if(trainingPaper.getIsTraining()==0 && trainingPaper.getPaperState()==3){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jPushService.updateMessagesByObjectType(trainingPaper.getId(), "TYPE_PAPER_SYSTEM", null, null, 1,format.format(new Date()));
                jPushService.deleteMessages(trainingPaper.getId(),"TYPE_PAPER_SYSTEM",null,null, 1);

                //关闭试卷指定人员状态
                if(trainingPaper.getLookLevel()!=null&&trainingPaper.getLookLevel()==1){
                    updateUsersByClose(paperId,user.getId(),user.getGroupId());
                }
            }

            // Going from published (1) back to draft (0) removes the paper's system messages
            // without marking them updated first.
            if(trainingPaper.getIsTraining()==0 && papeStateOld ==1 && paperState==0){
                jPushService.deleteMessages(trainingPaper.getId(),"TYPE_PAPER_SYSTEM",null,null, 1);
            }
        }
    }



	/**
	 * 删除试卷
	 */
	@Override
	public String deletePaper(Integer paperId, LogPojo pojo) {
		TrainingPaper paper = paperMapper.selectById(paperId);
		if (!pojo.getEnterpriseId().equals(paper.getEnterpriseId()))
			return JsonResult.error("NO_PERMISSION", "无权限删除");
		paperMapper.deleteById(paperId);

		if (!StringUtils.isEmpty(paperId)) {
			try {
				jPushService.deleteMessages(paperId, "TYPE_PAPER_SYSTEM", null, null, 1);
			} catch (Exception e) {
				log.error("删除推送信息", e);
			}
		}

		pojo.setI18nParam(paper.getTitle());
		logApi.save(pojo);

		return JsonResult.success();
	}

	/**
	 * 展示试卷详情
	 */
	@Override
	public TrainingPapersVo showPaperDetail(Integer paperId) {

		//判断试卷是否存在
		TrainingPaper trainingPaper = paperMapper.selectById(paperId);
		TrainingPapersVo trainingPaperVo = new TrainingPapersVo();
		if (!ObjectUtils.isEmpty(trainingPaper)) {

			Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

			trainingPaperVo.setPaperName(trainingPaper.getTitle());
			BeanUtils.copyProperties(trainingPaper, trainingPaperVo);
			if (!StringUtils.isEmpty(trainingPaper.getExamId())) {
				List<TrainingExamQuestionVo> trainingExamQuestionVos = trainingExamService.selectExamQuestion(trainingPaper.getExamId());
				trainingPaperVo.setTrainingExamQuestionVos(trainingExamQuestionVos);
				TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
				if (!ObjectUtils.isEmpty(trainingExam)) {
					String examName = trainingExam == null ? "" : trainingExam.getName();
					BigDecimal totalScore = trainingExam.getScore();
					trainingPaperVo.setTotalScore(totalScore);
					trainingPaperVo.setExamName(examName);
				}
			}


			StringBuffer sb = new StringBuffer("");

			List<UserBo> users = new ArrayList<>();
			//查询谁可以查看
			//可见范围：1：部分用户，0:全部
			if (trainingPaper.getLookLevel() != null && trainingPaper.getLookLevel() == 1) {
				List<Integer> whoCanSeeList = trainingPaperUserMapper.selectUserIdsByPaperId(trainingPaperVo.getId());
				if (!CollectionUtils.isEmpty(whoCanSeeList)) {
					BaseResult<List<UsersPojo>> base = userApi.getUserByIdList(whoCanSeeList);
					if (base != null && !CollectionUtils.isEmpty(base.getData())) {
						List<UsersPojo> pojoList = base.getData();
						for (UsersPojo pojo : pojoList) {
							UserBo bo = new UserBo();
							bo.setId(pojo.getId());
							bo.setShowName(pojo.getShowName());
							sb.append(pojo.getShowName()).append("，");
							users.add(bo);
						}
					}
					if (sb.length() > 0) {
						sb.delete(sb.length() - 1, sb.length());
					}
				}

			} else {
				sb.append(messageSource.getMessage("training.all.people", null, locale));
			}
			LambdaQueryWrapper<TrainingPaperUser> roleWrapper = new LambdaQueryWrapper<>();
			roleWrapper.eq(TrainingPaperUser::getPaperId, paperId);
			roleWrapper.isNotNull(TrainingPaperUser::getRoleId);
			List<TrainingPaperUser> roleUserList = trainingPaperUserMapper.selectList(roleWrapper);
			if (!CollectionUtils.isEmpty(roleUserList)) {
				List<Integer> roleIds = roleUserList.stream().map(TrainingPaperUser::getRoleId)
						.filter(Objects::nonNull)
						.distinct()
						.collect(Collectors.toList());

				com.teldatro.privilege.response.BaseResult<List<RolePojo>> base = roleApi.getRolePojoByIdList(roleIds);
				List<Role> rolesList = new ArrayList<>();
				if (base != null && !CollectionUtils.isEmpty(base.getData()))
				{
					List<RolePojo> pojoList = base.getData();
					for (RolePojo pojo : pojoList){
						Role role = new Role();
						role.setId(pojo.getId());
						role.setRoleName(pojo.getRoleName());
						rolesList.add(role);
						if (sb.length() > 1)
							sb.append(","+pojo.getRoleName());
						else sb.append(pojo.getRoleName());
					}
				}
				trainingPaperVo.setRoleList(rolesList);
			}
			LambdaQueryWrapper<TrainingPaperUser> tagWrapper = new LambdaQueryWrapper<>();
			tagWrapper.eq(TrainingPaperUser::getPaperId, paperId);
			tagWrapper.isNotNull(TrainingPaperUser::getTagId);
			List<TrainingPaperUser> tagUserList = trainingPaperUserMapper.selectList(tagWrapper);
			if (!CollectionUtils.isEmpty(tagUserList)) {
				List<Integer> tagIds = tagUserList.stream().map(TrainingPaperUser::getTagId)
						.filter(Objects::nonNull)
						.distinct()
						.collect(Collectors.toList());

				List<TagVo> tagList = new ArrayList<>();
				for(Integer tagId : tagIds)
				{
					BaseResult<UserTagMo> result = tagApi.getUsersTagById(tagId);
					if(!result.getIsError() && result.getData() != null)
					{
						UserTagMo pojo = result.getData();
						TagVo tag = new TagVo();
						tag.setId(pojo.getId());
						tag.setName(pojo.getTagName());
						tagList.add(tag);
						if (sb.length() > 1)
							sb.append(","+pojo.getTagName());
						else sb.append(pojo.getTagName());
					}
				}
				trainingPaperVo.setTagList(tagList);
			}
			LambdaQueryWrapper<TrainingPaperUser> orgWrapper = new LambdaQueryWrapper<>();
			orgWrapper.eq(TrainingPaperUser::getPaperId, paperId);
			orgWrapper.isNotNull(TrainingPaperUser::getOrganizeId);
			List<TrainingPaperUser> orgUserList = trainingPaperUserMapper.selectList(orgWrapper);
			if (!CollectionUtils.isEmpty(orgUserList)) {
				List<String> organizeIds = orgUserList.stream().map(TrainingPaperUser::getOrganizeId)
						.filter(Objects::nonNull)
						.distinct()
						.collect(Collectors.toList());
				List<OrgVo> orgList = new ArrayList<>();
				for(String organizeId : organizeIds)
				{
					if(organizeId.startsWith("O_")){
						String [] orgSplit = organizeId.split("O_");
						BaseResult<OrganizePojo> result = organizeApi.getOrganizeById(Integer.parseInt(orgSplit[1]));
						if(!result.getIsError() && result.getData() != null)
						{
							OrganizePojo pojo = result.getData();
							OrgVo org = new OrgVo();
							org.setId(organizeId);
							org.setName(pojo.getName());
							orgList.add(org);
							if (sb.length() > 1)
								sb.append(","+pojo.getName());
							else sb.append(pojo.getName());
						}
					}
					else if(organizeId.startsWith("S_"))
					{
						String [] depSplit = organizeId.split("S_");
						BaseResult<DepartmentPojo> result = departmentApi.getDepartmentById(Integer.parseInt(depSplit[1]));
						if(!result.getIsError() && result.getData() != null)
						{
							DepartmentPojo pojo = result.getData();
							OrgVo org = new OrgVo();
							org.setId(organizeId);
							org.setName(pojo.getName());
							orgList.add(org);
							if (sb.length() > 1)
								sb.append(","+pojo.getName());
							else sb.append(pojo.getName());
						}
					}
				}
				trainingPaperVo.setOrganizeList(orgList);
			}

			List<UserBo> examiners = new ArrayList<>();
			StringBuffer sbExaminer = new StringBuffer("");
			if (trainingPaperVo.getReviewerType() != null) {
				List<Integer> userIdList = new ArrayList<>();
				if (trainingPaperVo.getReviewerType() == 1) {
					//创建人:去paper表中获取
					userIdList.add(trainingPaperVo.getCreater());

				}
				//指定人:获取指定人员
				else if (trainingPaperVo.getReviewerType() == 4) {
					LambdaQueryWrapper<TrainingExaminer> queryWrapper = new LambdaQueryWrapper<>();
					queryWrapper.eq(TrainingExaminer::getTrainingPaperId, paperId);
					queryWrapper.eq(Objects.nonNull(trainingPaper.getEnterpriseId()),
							TrainingExaminer::getEnterpriseId, trainingPaper.getEnterpriseId());
					List<TrainingExaminer> trainingExaminerList =
							trainingExaminerMapper.selectList(queryWrapper);
					if (!CollectionUtils.isEmpty(trainingExaminerList)) {
						userIdList = trainingExaminerList.stream().map(TrainingExaminer::getUserId).collect(Collectors.toList());
					}
				}

				if (!CollectionUtils.isEmpty(userIdList)) {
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
						examiners.stream().forEach(u -> {
									sbExaminer.append(u.getShowName()).append("，");
								}
						);
						sbExaminer.delete(sbExaminer.length() - 1, sbExaminer.length());
					}
				}
			}
			trainingPaperVo.setExaminerNames(sbExaminer.toString());
			trainingPaperVo.setPaperUserNames(sb.toString());
			trainingPaperVo.setExaminerIds(examiners);
			trainingPaperVo.setPaperUserIds(users);


			if(trainingPaperVo.getTypeId() != null)
			{
				TrainingMaterialType trainingMaterialType=trainingMaterialTypeMapper.selectById(trainingPaperVo.getTypeId());
				if (!ObjectUtils.isEmpty(trainingMaterialType)){
					trainingPaperVo.setTypeName(trainingMaterialType.getMaterialTypeName());
					trainingPaperVo.setMaterialTypeLevel(trainingMaterialType.getMaterialTypeLevel());
					trainingPaperVo.setSourceId(trainingMaterialType.getSourceId());
					trainingPaperVo.setOriginId(trainingMaterialType.getOriginId());

				}
			}
		}

		return trainingPaperVo;
	}


    @Override
    public List<TrainingPapersVo> selectPapersVoList(TrainingPapersVo papersVo, Users user) {

        //记录试卷id
        List<Integer> paperIds = new ArrayList<>();

        /**
         * 根据团队进行最基础的查询，获取到已经发布且未配置可见规则的试卷
         */
        LambdaQueryWrapper<TrainingPaper> wrapper1 = new LambdaQueryWrapper<>();
        // A paper with a look level is skipped here and can appear only through the visibility
        // rows queried below. State 0 and papers with no exam are never listed.
        wrapper1.isNull(TrainingPaper::getLookLevel)
                .ne(TrainingPaper::getPaperState, 0)
                .isNotNull(TrainingPaper::getExamId)
                .eq(TrainingPaper::getEnterpriseId, user.getGroupId())
                .eq(TrainingPaper::getIsTraining, 0)
                .isNull(TrainingPaper::getProjectShow);


        // Each optional filter is applied only when its request value is non-empty, so a null
        // title or id adds no condition.
        wrapper1.like(!StringUtils.isEmpty(papersVo.getTitle()), TrainingPaper::getTitle, papersVo.getTitle());
        wrapper1.eq(!StringUtils.isEmpty(papersVo.getId()), TrainingPaper::getId, papersVo.getId());

        //处理状态
        if (!StringUtils.isEmpty(papersVo.getPaperState()) &&
                (papersVo.getPaperState() == 1 || papersVo.getPaperState() == 2)) {
            // Only states 1 and 2 narrow the SQL here. States 3 and 4 are handled later against
            // the user's answer sheets.
            wrapper1.eq(TrainingPaper::getPaperState, papersVo.getPaperState());
        }

        //查询考试结束时间规定
        wrapper1.and(wq -> {
            // A paper with no end time is always open. Otherwise its end time must be after the
            // user's createTime.
            wq.isNull(TrainingPaper::getEndTime)
                    .or()
                    .gt(TrainingPaper::getEndTime, user.getCreateTime());
        });

        List<TrainingPaper> paper1 = paperMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(paper1)) {
            // Ids from this query and from the rule query are appended to one list, so the same id
            // may appear twice. The removeAll and in() calls later still behave the same with
            // repeats.
            List<Integer> paperId = paper1.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
            paperIds.addAll(paperId);
        }

        /**
         * 查询逻辑二
         * 查询按人员、角色、标签、组织配置了可见规则的试卷
         */
        List<TrainingPaperUser> allPaper = new ArrayList<>();

        //根据人员进行 查询
        LambdaQueryWrapper<TrainingPaperUser> wrapper21 = new LambdaQueryWrapper<>();
        // A person rule matches on user id alone, with no enterprise condition, while the role,
        // tag and organization rules below also match the enterprise.
        wrapper21.eq(TrainingPaperUser::getUserId, user.getId());
        wrapper21.eq(!StringUtils.isEmpty(papersVo.getId()), TrainingPaperUser::getPaperId, papersVo.getId());
        List<TrainingPaperUser> paper2 = trainingPaperUserMapper.selectList(wrapper21);
        if (!CollectionUtils.isEmpty(paper2)) {
            allPaper.addAll(paper2);
        }

        //查询角色
        List<Integer> roleList = userUtilService.selectUserRoleList(user);
        // An empty role list skips the query because in() over an empty list would produce invalid
        // SQL.
        if (!CollectionUtils.isEmpty(roleList)) {
            LambdaQueryWrapper<TrainingPaperUser> roleWrapper = new LambdaQueryWrapper<>();
            roleWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
            roleWrapper.eq(!StringUtils.isEmpty(papersVo.getId()), TrainingPaperUser::getPaperId, papersVo.getId());

            roleWrapper.in(TrainingPaperUser::getRoleId, roleList);
            List<TrainingPaperUser> rolePaper = trainingPaperUserMapper.selectList(roleWrapper);
            if (!CollectionUtils.isEmpty(rolePaper)) {
                allPaper.addAll(rolePaper);
            }
        }

        //处理查询user标签
        BaseResult<List<UserTagMo>> tagResult = tagApi.getUsersTagByUserId(user.getId());
        // When the tag service reports an error or returns no tags, tag rules are skipped and the
        // remaining rules still apply.
        if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {

            //查询标签维一值
            LambdaQueryWrapper<TrainingPaperUser> tagWrapper = new LambdaQueryWrapper<>();
            tagWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
            tagWrapper.eq(!StringUtils.isEmpty(papersVo.getId()), TrainingPaperUser::getPaperId, papersVo.getId());
            // Repeated tag ids are removed before they reach the IN list.
            List<Integer> tagId = tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList());
            tagWrapper.in(TrainingPaperUser::getTagId, tagId);
            List<TrainingPaperUser> tagPaper = trainingPaperUserMapper.selectList(tagWrapper);
            if (!CollectionUtils.isEmpty(tagPaper)) {
                allPaper.addAll(tagPaper);
            }
        }

        //组织规则 用户权限
        List<String> orgIds = new ArrayList<>();
        UsersAndOrgsMo mo = new UsersAndOrgsMo();
        mo.setGroupId(user.getGroupId());
        mo.setUserId(user.getId());
        // The two flags are forwarded to the organization service as set. Results come back
        // grouped under the keys "O_" and "S_".
        mo.setRetainAll(false);
        mo.setShowAllPath(true);
        BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);

        if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
            Map<String, List<Integer>> map = orgResult.getData();
            // Organization rows keep the prefix in organizeId, so every id is rebuilt with its
            // group prefix, for example 12 under "S_" becomes "S_12".
            if (!CollectionUtils.isEmpty(map.get("O_"))) {
                List<Integer> list = map.get("O_");
                for (Integer id : list) {
                    orgIds.add("O_" + id);
                }
            }
            if (!CollectionUtils.isEmpty(map.get("S_"))) {
                List<Integer> list = map.get("S_");
                for (Integer id : list) {
                    orgIds.add("S_" + id);
                }
            }
        }

        // Nothing is queried when the user has no organization ids, which covers an error or an
        // empty reply from the service.
        if (!CollectionUtils.isEmpty(orgIds)) {
            LambdaQueryWrapper<TrainingPaperUser> orgWrapper = new LambdaQueryWrapper<>();
            orgWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
            orgWrapper.eq(!StringUtils.isEmpty(papersVo.getId()), TrainingPaperUser::getPaperId, papersVo.getId());
            orgWrapper.in(TrainingPaperUser::getOrganizeId, orgIds);
            List<TrainingPaperUser> orgPaper = trainingPaperUserMapper.selectList(orgWrapper);
            if (!CollectionUtils.isEmpty(orgPaper)) {
                allPaper.addAll(orgPaper);
            }

        }

        //查询配置规则对应的试卷
        if (!CollectionUtils.isEmpty(allPaper)) {
            // One paper can match through several rules, so its ids are de-duplicated before the
            // lookup.
            List<Integer> paperId = allPaper.stream().map(TrainingPaperUser::getPaperId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingPaper> wrapper31 = new LambdaQueryWrapper<>();
            // This applies the same publish, exam, isTraining and projectShow conditions as the
            // first query, but with no enterprise or end-time check, because the rule row alone
            // grants visibility.
            wrapper31.in(TrainingPaper::getId, paperId)
                    .ne(TrainingPaper::getPaperState, 0)
                    .isNotNull(TrainingPaper::getExamId)
                    .eq(TrainingPaper::getIsTraining, 0)
                    .isNull(TrainingPaper::getProjectShow);
            wrapper31.like(!StringUtils.isEmpty(papersVo.getTitle()), TrainingPaper::getTitle, papersVo.getTitle());

            //处理状态
            if (!StringUtils.isEmpty(papersVo.getPaperState()) &&
                    (papersVo.getPaperState() == 1 || papersVo.getPaperState() == 2)) {
                wrapper31.eq(TrainingPaper::getPaperState, papersVo.getPaperState());
            }

            List<TrainingPaper> paper3 = paperMapper.selectList(wrapper31);
            if (!CollectionUtils.isEmpty(paper3)) {
                List<Integer> paperId1 = paper3.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
                paperIds.addAll(paperId1);
            }
        }


        //查询符合条件的集合
        List<TrainingPapersVo> papersVos = new ArrayList<>();

        // When nothing is visible, an empty list is returned and no answer sheets are read.
        if (!CollectionUtils.isEmpty(paperIds)) {

            LambdaQueryWrapper<TrainingUserPaper> wrapper6 = new LambdaQueryWrapper<>();
            // Because the order is newest submitTime first, get(0) in each per-paper list is the
            // latest sheet. Rows with a null submitTime are grouped at one end according to the
            // database's null ordering.
            wrapper6.eq(TrainingUserPaper::getUserId, user.getId())
                    .in(TrainingUserPaper::getTrainingPaperId, paperIds)
                    .and(wq -> {//过滤重复的
                        wq.isNull(TrainingUserPaper::getSourceType)
                                .or()
                                .eq(TrainingUserPaper::getSourceType, 2);
                    })
                    .orderByDesc(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper6);
            Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userPaperList)) {
                // The merge function appends rows in query order, which keeps each list in
                // submitTime-descending order.
                userPaperMap = userPaperList.stream().collect(Collectors.toMap(TrainingUserPaper::getTrainingPaperId,
                        e -> new ArrayList<TrainingUserPaper>(Arrays.asList(e)),
                        (oldList, newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }
                ));
            }

            //进行参数过滤
            if (!StringUtils.isEmpty(papersVo.getPaperState())) {
                //察看未开始的
                if (papersVo.getPaperState() == 1) {
                    LambdaQueryWrapper<TrainingPaper> wrapper31 = new LambdaQueryWrapper<>();
                    wrapper31.eq(TrainingPaper::getPaperState, 1)
                            .eq(user.getGroupId() != null, TrainingPaper::getEnterpriseId, user.getGroupId());
                    List<TrainingPaper> paper3 = paperMapper.selectList(wrapper31);
                    if (!CollectionUtils.isEmpty(paper3)) {
                        List<Integer> paperId = paper3.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
                        // State 1 keeps only ids that are state 1 in the enterprise. If none
                        // exist, the result is emptied.
                        paperIds.retainAll(paperId);
                    } else {
                        paperIds = new ArrayList<>();
                    }
                } else if (papersVo.getPaperState() == 2) {
                    //过滤掉已经提交过的
                    List<Integer> deList = new ArrayList<>();
                    for (Integer paperId : paperIds) {
                        List<TrainingUserPaper> userPapers = userPaperMap.get(paperId);
                        if (!CollectionUtils.isEmpty(userPapers)) {
                            // Two or more sheets count as submitted. A single sheet counts as
                            // submitted only if it has a submitTime.
                            if (userPapers.size() > 1) {
                                deList.add(paperId);
                            } else if (userPapers.size() == 1) {
                                if (userPapers.get(0).getSubmitTime() != null) {
                                    deList.add(paperId);
                                }
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(deList)) {
                        paperIds.removeAll(deList);
                    }

                } else if (papersVo.getPaperState() == 3) {
                    //过滤掉没有提交过的
                    List<Integer> deList = new ArrayList<>();
                    for (Integer paperId : paperIds) {
                        List<TrainingUserPaper> userPapers = userPaperMap.get(paperId);
                        if (!CollectionUtils.isEmpty(userPapers)) {
                            // A paper stays under state 3 only if it has a sheet with a
                            // submitTime, or more than one sheet. A paper with no sheet at all is
                            // removed.
                            if (userPapers.size() == 1 && userPapers.get(0).getSubmitTime() == null) {
                                deList.add(paperId);
                            }
                        } else {
                            deList.add(paperId);
                        }
                    }
                    if (!CollectionUtils.isEmpty(deList)) {
                        paperIds.removeAll(deList);
                    }

                } else if (papersVo.getPaperState() == 4) {
                    //察看已过期的
                    LambdaQueryWrapper<TrainingPaper> wrapper31 = new LambdaQueryWrapper<>();
                    // Expired means paper state 3 in the enterprise. The list is then reduced to
                    // papers the user never submitted, using the same rule as state 2.
                    wrapper31.eq(user.getGroupId() != null, TrainingPaper::getEnterpriseId, user.getGroupId())
                            .eq(TrainingPaper::getPaperState, 3)
                            .gt(TrainingPaper::getEndTime, user.getCreateTime());
                    List<TrainingPaper> paper3 = paperMapper.selectList(wrapper31);
                    if (!CollectionUtils.isEmpty(paper3)) {
                        List<Integer> paperId = paper3.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
                        paperIds.retainAll(paperId);
                        if (!CollectionUtils.isEmpty(paperIds)) {
                            //过滤掉已经提交过的
                            List<Integer> deList = new ArrayList<>();
                            for (Integer paperId1 : paperIds) {
                                List<TrainingUserPaper> userPapers = userPaperMap.get(paperId1);
                                if (!CollectionUtils.isEmpty(userPapers)) {
                                    if (userPapers.size() > 1) {
                                        deList.add(paperId1);
                                    } else if (userPapers.size() == 1) {
                                        if (userPapers.get(0).getSubmitTime() != null) {
                                            deList.add(paperId1);
                                        }
                                    }
                                }
                            }
                            if (!CollectionUtils.isEmpty(deList)) {
                                paperIds.removeAll(deList);
                            }
                        }

                    } else {
                        paperIds = new ArrayList<>();
                    }
                }
            }

            if (!CollectionUtils.isEmpty(paperIds)) {
                LambdaQueryWrapper<TrainingPaper> wrapper8 = new LambdaQueryWrapper<>();
                // Paper rows are reloaded by id, newest id first. This also drops any duplicate
                // ids collected above.
                wrapper8.in(TrainingPaper::getId, paperIds)
                        .orderByDesc(TrainingPaper::getId);
                //获取paper集合
                List<TrainingPaper> paperList = paperMapper.selectList(wrapper8);

                //查询试卷基础信息
                Map<Integer, TrainingExam> examMap = new HashMap<>();

                //查询完型填空题
                Map<Integer, List<TrainingExamQuestion>> examQuestionMap = new HashMap<>();
                //查询完型填空设置的参数
                Map<Integer, List<TrainingPaperRandom>> paperRandomMap = new HashMap<>();

                List<Integer> examIds = paperList.stream().map(TrainingPaper::getExamId).distinct().collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(examIds)) {
                    List<TrainingExam> examList = trainingExamMapper.selectBatchIds(examIds);
                    // toMap throws on a duplicate key. The exam ids are already distinct and
                    // selectBatchIds returns one row per id, so no duplicates reach it.
                    examMap = examList.stream().collect(Collectors.toMap(TrainingExam::getId, Function.identity()));

                    LambdaQueryWrapper<TrainingExamQuestion> wrapper9 = new LambdaQueryWrapper<>();
                    // Question type 1 is the cloze type used for isReview below. Exams that draw
                    // questions in order look for a fixed cloze question here.
                    wrapper9.eq(TrainingExamQuestion::getQuestionType, 1)
                            .in(TrainingExamQuestion::getExamId, examIds);
                    List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper9);

                    if (!CollectionUtils.isEmpty(examQuestions)) {
                        examQuestionMap = examQuestions.stream().collect(Collectors.toMap(TrainingExamQuestion::getExamId,
                                e -> new ArrayList<TrainingExamQuestion>(Arrays.asList(e)),
                                (oldList, newList) -> {
                                    oldList.addAll(newList);
                                    return oldList;
                                }
                        ));
                    }

                    //获取完形填空的随机试题设置
                    LambdaQueryWrapper<TrainingPaperRandom> wrapper10 = new LambdaQueryWrapper<>();
                    // Exams that draw questions at intervals get isReview from a random-draw
                    // setting for type 1 with a count above 0.
                    wrapper10.eq(TrainingPaperRandom::getQuestionType, 1)
                            .in(TrainingPaperRandom::getExamId, examIds)
                            .gt(TrainingPaperRandom::getQuestionTypeNum, 0);
                    List<TrainingPaperRandom> paperRandoms = trainingPaperRandomMapper.selectList(wrapper10);

                    if (!CollectionUtils.isEmpty(paperRandoms)) {
                        paperRandomMap = paperRandoms.stream().collect(Collectors.toMap(TrainingPaperRandom::getExamId,
                                e -> new ArrayList<TrainingPaperRandom>(Arrays.asList(e)),
                                (oldList, newList) -> {
                                    oldList.addAll(newList);
                                    return oldList;
                                }
                        ));
                    }
                }

                for (TrainingPaper paper : paperList) {
                    List<TrainingUserPaper> userPapers = userPaperMap.get(paper.getId());

                    // A paper with isMustLink 1 is shown only when the user already has an answer
                    // sheet for it. isMustLink must not be null here, since it is unboxed for the
                    // comparison.
                    if ((paper.getIsMustLink() == 1) && CollectionUtils.isEmpty(userPapers)) {
                        //必须关联答卷但没有答卷的试卷不展示
                    } else {
                        TrainingPapersVo trainingPapersVo = new TrainingPapersVo();
                        BeanUtils.copyProperties(paper, trainingPapersVo);

                        TrainingExam exam = examMap.get(paper.getExamId());
                        // Defaults of 0 apply when the paper's exam row is missing.
                        Integer questionCount = 0;
                        BigDecimal totalScore = new BigDecimal(0);
                        BigDecimal passScore = new BigDecimal(0);
                        Integer isReview = 0;
                        if (!StringUtils.isEmpty(exam)) {
                            questionCount = exam.getCount();
                            totalScore = exam.getScore();
                            Integer passLine = 60;
                            if (!StringUtils.isEmpty(paper.getPassLine())) {
                                passLine = paper.getPassLine();
                            }
                            // Pass score is the total times the pass line percent, rounded half-up
                            // to 2 decimals. Example: total 150 with a pass line of 60 gives 150 ×
                            // 60 × 0.01 = 90.00. The pass line defaults to 60 when null.
                            passScore = exam.getScore().multiply(new BigDecimal(passLine)).multiply(new BigDecimal(0.01)).setScale(2, BigDecimal.ROUND_HALF_UP);

                            //查询是否有完形填空
                            if (!StringUtils.isEmpty(exam.getExamClass()) &&
                                    exam.getExamClass() == 2) {//间隔抽取
                                if (!CollectionUtils.isEmpty(paperRandomMap.get(exam.getId()))) {
                                    isReview = 1;
                                }
                            } else {//顺序抽取
                                if (!CollectionUtils.isEmpty(examQuestionMap.get(exam.getId()))) {
                                    isReview = 1;
                                }
                            }
                        }
                        //完形相关业务
                        trainingPapersVo.setIsReview(isReview);

                        trainingPapersVo.setQuestionCount(questionCount);
                        trainingPapersVo.setTotalScore(totalScore);
                        trainingPapersVo.setPassScore(passScore);

                        //状态处理
                        if (!StringUtils.isEmpty(papersVo.getPaperState())) {
                            if (papersVo.getPaperState() == 2) {
                                // This checks updateTime on the latest sheet, not submitTime:
                                // status 2 means the sheet has been touched, and 1 means not
                                // started.
                                if (!CollectionUtils.isEmpty(userPapers) && userPapers.get(0).getUpdateTime() != null) {
                                    trainingPapersVo.setStatus(2);
                                    trainingPapersVo.setIsAutoRead(userPapers.get(0).getIsAutoRead());
                                } else {
                                    trainingPapersVo.setStatus(1);
                                }
                            } else if (papersVo.getPaperState() == 3) {
                                Integer scoreSelect = 1;
                                if (paper.getScoreSelect() != null) {
                                    scoreSelect = paper.getScoreSelect();
                                }
                                // Only papers with at least one sheet pass the state-3 filter
                                // above, so userPapers is non-empty here.
                                trainingPapersVo.setPaperCount(userPapers.size());

                                // scoreSelect 0 reports the highest-scoring sheet with paperStatus
                                // 2. Any other value, null included, reports the latest such
                                // sheet. When no sheet has paperStatus 2, both fall back to the
                                // latest sheet.
                                if (scoreSelect == 0) {
                                    //找到所有合格的分数
                                    List<TrainingUserPaper> tempList = userPapers.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());

                                    TrainingUserPaper temp;
                                    if (CollectionUtils.isEmpty(tempList)) {
                                        temp = userPapers.get(0);
                                    } else {
                                        temp = tempList.stream().sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList()).get(0);
                                    }
                                    trainingPapersVo.setIsAutoRead(temp.getIsAutoRead());
                                    // paperStatus 1 is shown as status 5 with no score.
                                    if (temp.getPaperStatus() == 1) {
                                        trainingPapersVo.setStatus(5);
                                    } else {
                                        BigDecimal score = temp.getScore();
                                        trainingPapersVo.setScore(score);
                                        // Pass is tested without division as score × 100 against
                                        // total × passLine. Example: score 89 on a total of 150 at
                                        // 60 gives 8900 < 9000, so status 4, failed. Status 3
                                        // means passed, and it is also the result when the exam
                                        // row is missing.
                                        if (!StringUtils.isEmpty(exam) &&
                                                score.multiply(new BigDecimal(100)).compareTo
                                                        (exam.getScore().multiply(new BigDecimal(paper.getPassLine() != null ? paper.getPassLine() : 60)))
                                                        < 0) {
                                            trainingPapersVo.setStatus(4);
                                        } else {
                                            trainingPapersVo.setStatus(3);
                                        }
                                    }

                                    //判断是否有需要批阅的
                                    LambdaQueryWrapper<TrainingUserQuestion> questionWrapper = new LambdaQueryWrapper<>();
                                    // isReview is recomputed from the chosen sheet. It is 1 only
                                    // while that sheet still has an unreviewed type-1 question,
                                    // and this overrides the exam-level value set earlier.
                                    questionWrapper.eq(TrainingUserQuestion::getUserPaperId, temp.getId());
                                    questionWrapper.eq(TrainingUserQuestion::getIsReviewed, 0);
                                    questionWrapper.eq(TrainingUserQuestion::getQuestionType, 1);
                                    List<TrainingUserQuestion> questionList = trainingUserQuestionMapper.selectList(questionWrapper);

                                    if (CollectionUtils.isEmpty(questionList)) {
                                        trainingPapersVo.setIsReview(0);
                                    } else {
                                        trainingPapersVo.setIsReview(1);
                                    }


                                } else {
                                    //找到历史成绩
                                    List<TrainingUserPaper> tempList = userPapers.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                                    TrainingUserPaper temp;
                                    if (CollectionUtils.isEmpty(tempList)) {
                                        temp = userPapers.get(0);
                                    } else {
                                        temp = tempList.get(0);
                                    }
                                    trainingPapersVo.setIsAutoRead(temp.getIsAutoRead());
                                    if (temp.getPaperStatus() == 1) {
                                        trainingPapersVo.setStatus(5);
                                    } else {
                                        BigDecimal score = temp.getScore();
                                        trainingPapersVo.setScore(score);
                                        if (!StringUtils.isEmpty(exam) &&
                                                score.multiply(new BigDecimal(100)).compareTo
                                                        (exam.getScore().multiply(new BigDecimal(paper.getPassLine() != null ? paper.getPassLine() : 60)))
                                                        < 0) {
                                            trainingPapersVo.setStatus(4);
                                        } else {
                                            trainingPapersVo.setStatus(3);
                                        }
                                    }
                                    //判断是否有需要批阅的
                                    LambdaQueryWrapper<TrainingUserQuestion> questionWrapper = new LambdaQueryWrapper<>();
                                    questionWrapper.eq(TrainingUserQuestion::getUserPaperId, temp.getId());
                                    questionWrapper.eq(TrainingUserQuestion::getIsReviewed, 0);
                                    questionWrapper.eq(TrainingUserQuestion::getQuestionType, 1);
                                    List<TrainingUserQuestion> questionList = trainingUserQuestionMapper.selectList(questionWrapper);

                                    if (CollectionUtils.isEmpty(questionList)) {
                                        trainingPapersVo.setIsReview(0);
                                    } else {
                                        trainingPapersVo.setIsReview(1);
                                    }
                                }
                            } else if (papersVo.getPaperState() == 4) {
                                //未参加的考试 mustLink过期的也算做已阅
                                if (!CollectionUtils.isEmpty(userPapers)) {
                                    // An expired paper the user opened but never submitted gets
                                    // status 7. One with no sheet at all gets status 6.
                                    trainingPapersVo.setStatus(7);
                                    trainingPapersVo.setIsAutoRead(userPapers.get(0).getIsAutoRead());
                                } else {
                                    trainingPapersVo.setStatus(6);
                                }
                            }
                        }

                        papersVos.add(trainingPapersVo);
                    }
                }
            }
        }
        return papersVos;
    }


	@Override
	public TrainingPapersVo selectPapersVo(TrainingPapersVo papersVo) {
		//拿到试卷
		TrainingPaper paper = paperMapper.selectById(papersVo.getId());
		if (!ObjectUtils.isEmpty(paper)) {
			BeanUtils.copyProperties(paper, papersVo);
		}
		//判断考试是否结束了
		if (!ObjectUtils.isEmpty(papersVo) && papersVo.getPaperState() != null
				&& papersVo.getPaperState() == 3 && papersVo.getIsTraining() == 1) {
			// Only a paper in state 3 with isTraining 1 is re-checked: it is reported as state 2
			// when it has no end time or the end time is still in the future.
			if (StringUtils.isEmpty(papersVo.getEndTime()) || papersVo
					.getEndTime().after(new Date())) {
				papersVo.setPaperState(2);
			}
		}

		//拿到考试
		TrainingExam exam = trainingExamMapper.selectById(papersVo.getExamId());
		if (!ObjectUtils.isEmpty(exam)) {
			//考试的总分
			papersVo.setTotalScore(exam.getScore());
			//通过分数
			papersVo.setPassScore(exam.getScore().multiply(new BigDecimal(papersVo.getPassLine())).multiply(new BigDecimal(0.01)).setScale(2, BigDecimal.ROUND_HALF_UP));
			//题数
			papersVo.setQuestionCount(exam.getCount());
		}
		//每次最高得分置为默认否
		papersVo.setScoreSelect(papersVo.getScoreSelect() == null ? 1 : papersVo.getScoreSelect());

		//如果没有开始时间就拿去试卷的更新时间
		papersVo.setStartTime(papersVo.getStartTime() == null ? papersVo.getUpdateTime() : papersVo.getStartTime());
		//拿到人的考试的数量
		LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
		// Source filters apply only when non-empty, so a request without source fields counts
		// attempts across all sources. Newest first, so index 0 is the latest attempt.
		wrapper.eq(TrainingUserPaper::getTrainingPaperId, papersVo.getId()).eq(TrainingUserPaper::getUserId, papersVo.getUserId()).
				eq(!StringUtils.isEmpty(papersVo.getSourceType()), TrainingUserPaper::getSourceType, papersVo.getSourceType()).
				eq(!StringUtils.isEmpty(papersVo.getSourceProjectId()), TrainingUserPaper::getSourceProjectId, papersVo.getSourceProjectId()).
				eq(!StringUtils.isEmpty(papersVo.getSourceTaskId()), TrainingUserPaper::getSourceTaskId, papersVo.getSourceTaskId()).
				eq(!StringUtils.isEmpty(papersVo.getSourceShiftId()), TrainingUserPaper::getSourceShiftId, papersVo.getSourceShiftId()).
				orderByDesc(TrainingUserPaper::getId);
		List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper);

		Integer paperCount = 0;
		Integer isNotFinish = 0;
		if (!CollectionUtils.isEmpty(userPaperList)) {
			papersVo.setIsAutoRead(userPaperList.get(0).getIsAutoRead());
			paperCount = userPaperList.size();
			// An unsubmitted latest attempt is still in progress, so it is left out of the
			// completed count; e.g. 3 rows with the newest unsubmitted give paperCount 2 and
			// isNotFinish 1.
			if (userPaperList.get(0).getSubmitTime() == null) {
				isNotFinish = 1;
				paperCount--;
			}
		}
		papersVo.setPaperCount(paperCount);
		//是否完成提交（only for lastest paper）
		papersVo.setIsNotFinish(isNotFinish);
		String name = "";
		// The check reads the creator from the request object but the lookup uses paper, so this
		// branch needs the paper row to exist.
		if (!ObjectUtils.isEmpty(papersVo.getCreater())) {
			//拿到出题人
			UsersPojo pojo = userUtilService.selectUser(paper.getCreater());
			if (!ObjectUtils.isEmpty(pojo)) {
				name = pojo.getShowName();
			}
		}
		papersVo.setCreaterName(name);

		return papersVo;
	}

	@Override
	public int selectIsPaperPower(TrainingPapersVo papersVo, Users user) {
		//0是有 1是没有 2是被删除
		int isInPaper = 0;
		//拿到试卷
		TrainingPaper paper = paperMapper.selectById(papersVo.getPaperId());
		if (!ObjectUtils.isEmpty(paper)) {
			//卷子设置了可考范围
			if (!Objects.isNull(paper.getLookLevel())) {
				//	判断该卷子在选择人员表里是否存在
				//没有 证明被指定了部门 或者是 岗位 或者是 职位  //或者是用户的标签
				//总的试卷集合
				List<TrainingPaperUser> allPaper = new ArrayList<>();
				LambdaQueryWrapper<TrainingPaperUser> wrapper3 = new LambdaQueryWrapper<>();
				wrapper3.eq(TrainingPaperUser::getUserId, user.getId());
				wrapper3.eq(!StringUtils.isEmpty(papersVo.getPaperId()), TrainingPaperUser::getPaperId, papersVo.getPaperId());
				//拿到指定人员的卷子
				List<TrainingPaperUser> paper2 = trainingPaperUserMapper.selectList(wrapper3);
				if (!CollectionUtils.isEmpty(paper2)) {
					allPaper.addAll(paper2);
				}
				//拿到部门岗位职位
				List<Integer> roleList = userUtilService.selectUserRoleList(user);
				if (!CollectionUtils.isEmpty(roleList)) {
					LambdaQueryWrapper<TrainingPaperUser> wrapper2 = new LambdaQueryWrapper<>();
					wrapper2.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
					wrapper2.eq(!StringUtils.isEmpty(papersVo.getPaperId()), TrainingPaperUser::getPaperId, papersVo.getPaperId());
					wrapper2.in(TrainingPaperUser::getRoleId, roleList);
					List<TrainingPaperUser> paper1 = trainingPaperUserMapper.selectList(wrapper2);
					if (!CollectionUtils.isEmpty(paper1)) {
						allPaper.addAll(paper1);
					}
				}
				//拿到用户的标签
				BaseResult<List<UserTagMo>> tagResult = tagApi.getUsersTagByUserId(user.getId());
				// A failed or empty tag call just skips tag matching instead of failing the whole
				// check.
				if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
					LambdaQueryWrapper<TrainingPaperUser> wrapper4 = new LambdaQueryWrapper<>();
					wrapper4.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
					wrapper4.eq(!StringUtils.isEmpty(papersVo.getPaperId()), TrainingPaperUser::getPaperId, papersVo.getPaperId());
					wrapper4.in(TrainingPaperUser::getTagId, tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList()));
					List<TrainingPaperUser> paper3 = trainingPaperUserMapper.selectList(wrapper4);
					if (!CollectionUtils.isEmpty(paper3)) {
						allPaper.addAll(paper3);
					}
				}
				//按组织结构查询
				List<String> orgIds = new ArrayList<>();
				UsersAndOrgsMo mo = new UsersAndOrgsMo();
				mo.setGroupId(user.getGroupId());
				mo.setUserId(user.getId());
				// Organisation ids are stored with an "O_" or "S_" prefix, so the raw ids from the
				// map are prefixed the same way before matching organizeId.
				mo.setRetainAll(false);
				mo.setShowAllPath(true);
				BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
				if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
					Map<String, List<Integer>> map = orgResult.getData();
					if (!CollectionUtils.isEmpty(map.get("O_"))) {
						List<Integer> list = map.get("O_");
						for (Integer id : list) {
							orgIds.add("O_" + id);
						}
					}
					if (!CollectionUtils.isEmpty(map.get("S_"))) {
						List<Integer> list = map.get("S_");
						for (Integer id : list) {
							orgIds.add("S_" + id);
						}
					}
				}
				if (!CollectionUtils.isEmpty(orgIds)) {
					LambdaQueryWrapper<TrainingPaperUser> wrapper6 = new LambdaQueryWrapper<>();
					wrapper6.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
					wrapper6.eq(!StringUtils.isEmpty(papersVo.getPaperId()), TrainingPaperUser::getPaperId, papersVo.getPaperId());
					wrapper6.in(TrainingPaperUser::getOrganizeId, orgIds);
					List<TrainingPaperUser> paper5 = trainingPaperUserMapper.selectList(wrapper6);
					if (!CollectionUtils.isEmpty(paper5)) {
						allPaper.addAll(paper5);
					}
				}
				List<Integer> paperIdList = allPaper.stream().map(TrainingPaperUser::getPaperId).distinct().collect(Collectors.toList());
				// The id check still runs against the requested paper, guarding the case where
				// paperId was empty and the queries were not narrowed by it.
				if (paperIdList.contains(papersVo.getPaperId())) {
					isInPaper = 0;
				} else {
					isInPaper = 1;
					//没有 就要删除消息
					jPushService.deleteMessages(papersVo.getPaperId(), "TYPE_PAPER_SYSTEM", user.getId(), null, 1);
				}
			}
		} else {
			//不存在或者是被删除了也要删除消息
			jPushService.deleteMessages(papersVo.getPaperId(), "TYPE_PAPER_SYSTEM", user.getId(), null, 1);
			isInPaper = 2;
		}
		return isInPaper;
	}


	@Override
	public TrainingPapersVo selectPaperQuestions(TrainingUserPaperVo userPaperVo) {
		Date now = new Date();
		TrainingPapersVo papersVo = new TrainingPapersVo();
		Integer isReview = 0;
		//创建题目集合(最终返回的题目)
		List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();
		//拿到试卷
		TrainingPaper paper = paperMapper.selectById(userPaperVo.getTrainingPaperId());
		if (ObjectUtils.isEmpty(paper)) {
			return papersVo;
		}
		BeanUtils.copyProperties(paper, papersVo);
		//拿到用户试卷
		TrainingUserPaper userPaper = new TrainingUserPaper();
		LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingUserPaper::getUserId, userPaperVo.getUserId()).eq(TrainingUserPaper::getTrainingPaperId, userPaperVo.getTrainingPaperId()).
				eq(TrainingUserPaper::getPaperStatus, 0).isNotNull(TrainingUserPaper::getUserId).orderByDesc(TrainingUserPaper::getId);
		List<TrainingUserPaper> userPapers = userPaperMapper.selectList(wrapper);
		//如果没有用户试卷就创建用户卷子
		if (CollectionUtils.isEmpty(userPapers) || ObjectUtils.isEmpty(userPapers.get(0))) {
			//创建用户卷子
			userPaper.setCreateTime(now);
			userPaper.setUpdateTime(now);
			userPaper.setTitle(papersVo.getTitle());
			userPaper.setPicUrl(papersVo.getPicUrl());
			userPaper.setTrainingPaperId(papersVo.getId());
			userPaper.setUserId(userPaperVo.getUserId());
			userPaper.setScore(new BigDecimal(0));
			//未提交
			userPaper.setPaperStatus(0);
			userPaper.setPaperCreateTime(now);
			userPaper.setEnterpriseId(papersVo.getEnterpriseId());
			userPaper.setTrainingNavId(papersVo.getTrainingNavId());
			userPaper.setLookLevel(papersVo.getLookLevel());
			//需要设置考试次数
			userPaper.setPaperCount(papersVo.getRepetitionNum() == null ? 999 : papersVo.getRepetitionNum());
			//赋值项目的id
			userPaper.setSourceType(userPaperVo.getSourceType());
			userPaper.setSourceProjectId(userPaperVo.getSourceProjectId());
			userPaper.setSourceTaskId(userPaperVo.getSourceTaskId());
			userPaper.setSourceShiftId(userPaperVo.getSourceShiftId());
			userPaperMapper.insert(userPaper);
		} else {
			userPaper = userPapers.get(0);
			// An existing open paper may already hold questions; if so they are returned as they
			// are, so an attempt keeps the same question set across reloads.
			isReview = getUserPaperQuestions(userPaperVo, userPaper, isReview, userQuestionVoList, now);
		}

		// 拿到题目集合
		if (!CollectionUtils.isEmpty(userQuestionVoList)) {
			papersVo.setUserQuestionVoList(userQuestionVoList);
			return papersVo;
		}

		if (paper.getExamId() == null) {
			return papersVo;
		}

		TrainingExam trainExam = examMapper.selectById(paper.getExamId());
		if (ObjectUtils.isEmpty(trainExam)) {
			return papersVo;
		}

		//从考试关联的题目中选择题目
		if (trainExam.getExamClass() == 1) {
			//通过试卷筛选对应的题目
			LambdaQueryWrapper<TrainingExamQuestion> wrapper1 = new LambdaQueryWrapper<>();
			wrapper1.eq(TrainingExamQuestion::getExamId, paper.getExamId());
			List<TrainingExamQuestion> examQuestions = examQuestionMapper.selectList(wrapper1);
			if (CollectionUtils.isEmpty(examQuestions)) {
				return papersVo;
			}
			//固定题目
			getFixedPaperQuestions(userPaperVo, examQuestions, paper, now, papersVo, userPaper, userQuestionVoList);

		} else {
			//随机题目
			getRandomPaperQuestions(userPaperVo, trainExam, paper, now, papersVo, userPaper, userQuestionVoList);
		}
		// Questions are saved only when some were generated, and the paper is updated once
		// afterwards so isReview reflects them.
		if (!CollectionUtils.isEmpty(userQuestionVoList)) {
			userQuestionMapper.insertList(userQuestionVoList);
			for (TrainingUserQuestionVo userQuestionVo : userQuestionVoList) {
				// Any question of type 1 marks the paper as needing review; isReview is never
				// reset to 0 once set.
				if (userQuestionVo.getQuestionType() == 1) {
					isReview = 1;
				}
			}
			userPaper.setIsReview(isReview);
			userPaperMapper.updateById(userPaper);
		}
		papersVo.setUserQuestionVoList(userQuestionVoList);
		return papersVo;
	}


    /**
     * 获取随机试卷题目
     */
    private void getRandomPaperQuestions(TrainingUserPaperVo userPaperVo, TrainingExam trainExam, TrainingPaper paper, Date now,
                                         TrainingPapersVo papersVo, TrainingUserPaper userPaper, List<TrainingUserQuestionVo> userQuestionVoList) {

        List<Integer> trainingQuestionType = new ArrayList<>();
        if (trainExam.getTrainingQuestion() != null) {
            String[] quess = trainExam.getTrainingQuestion().split(",");
            // Every comma-separated item must parse as an integer; an empty item or stray space
            // makes Integer.parseInt throw and aborts paper generation.
            trainingQuestionType = Arrays.asList(quess).stream().map(s -> Integer.parseInt(s)).collect(Collectors.toList());
        }

        LambdaQueryWrapper<TrainingPaperRandom> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingPaperRandom::getExamId, trainExam.getId());
        List<TrainingPaperRandom> trainingPaperRandoms = trainingPaperRandomMapper.selectList(wrapper3);
        List<TrainingQuestionVo> questionVoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trainingPaperRandoms)) {
            TrainingQuestionVo trainingQuestionVo = null;
            for (TrainingPaperRandom trainingPaperRandom : trainingPaperRandoms) {
                // Each random rule draws up to getQuestionTypeNum questions of one type for the
                // exam's enterprise, limited to the comma-separated ids in the exam's training
                // question field when that field is set.
                List<TrainingQuestion> qList = questionMapper.selectRandByQuestionTypes(trainingPaperRandom.getQuestionType(), trainExam.getEnterpriseId(), trainingPaperRandom.getQuestionTypeNum(), trainingQuestionType);
                for (TrainingQuestion trainingQuestion : qList) {
                    trainingQuestionVo = new TrainingQuestionVo();
                    trainingQuestionVo.setId(trainingQuestion.getId());
                    trainingQuestionVo.setQuestionName(trainingQuestion.getName());
                    trainingQuestionVo.setRemark(trainingQuestion.getRemark());
                    trainingQuestionVo.setQuestionType(trainingQuestion.getQuestionType());
                    // All questions drawn by one rule share that rule's score, which is taken from
                    // the rule rather than the question; a score of 5 is parsed from "5" into 5.0.
                    trainingQuestionVo.setScore(Double.parseDouble(trainingPaperRandom.getQuestionScore() + ""));
                    trainingQuestionVo.setPicturePath(trainingQuestion.getPicturePath());
                    questionVoList.add(trainingQuestionVo);
                }
            }
        }

        List<Integer> questionIds = questionVoList.stream().map(TrainingQuestion::getId).collect(Collectors.toList());
        Map<Integer, TrainingQuestion> questionMap = new HashMap<>();
        //获取选项
        Map<Integer, List<TrainingOptionsVo>> optionMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(questionIds)) {
            List<TrainingQuestion> questionList = questionMapper.selectBatchIds(questionIds);

            // toMap throws on a duplicate key, so if two random rules return the same question the
            // id appears twice here; selectBatchIds is expected to collapse it to one row.
            questionMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion::getId, Function.identity()));

            // Types 0, 3 and 4 are the option-based types; only their options may be shuffled,
            // while the rest keep the order the mapper returns.
            List<Integer> questionList1 = questionList.stream().filter(e -> e.getQuestionType() == 0 || e.getQuestionType() == 3 || e.getQuestionType() == 4).
                    map(TrainingQuestion::getId).collect(Collectors.toList());
            List<Integer> questionList2 = new ArrayList<>(questionIds);
            questionList2.removeAll(questionList1);
            List<TrainingOptionsVo> optionList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(questionList1)) {
                List<TrainingOptionsVo> optionList1 = optionsMapper.selectOptionsByQuestionId(questionList1);
                if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                    // Shuffling the flat list before grouping still shuffles each question's
                    // options, because groupingBy keeps encounter order within every group.
                    Collections.shuffle(optionList1);
                }
                optionList.addAll(optionList1);
            }
            if (!CollectionUtils.isEmpty(questionList2)) {
                List<TrainingOptionsVo> optionList2 = optionsMapper.selectOptionsByQuestionId(questionList2);
                optionList.addAll(optionList2);
            }

            if (!CollectionUtils.isEmpty(optionList)) {
                optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
            }
        }
        TrainingUserQuestionVo userQuestionVo = null;
        TrainingOptionsVo vo1 = null, vo2 = null;
        for (TrainingQuestionVo questionVo : questionVoList) {
            // Assumes every randomly drawn id is returned by selectBatchIds; a missing row leaves
            // question null and the next calls throw.
            TrainingQuestion question = questionMap.get(questionVo.getId());
            userQuestionVo = new TrainingUserQuestionVo();
            userQuestionVo.setCreateTime(now);
            userQuestionVo.setUpdateTime(now);
            userQuestionVo.setName(question.getName());
            userQuestionVo.setUserId(userPaperVo.getUserId());
            userQuestionVo.setQuestionId(question.getId());
            userQuestionVo.setPaperId(papersVo.getId());
            userQuestionVo.setUserPaperId(userPaper.getId());
            userQuestionVo.setIsCorrect(0);
            userQuestionVo.setPicturePath(questionVo.getPicturePath());
            userQuestionVo.setRemark(question.getRemark());
            userQuestionVo.setEnterpriseId(papersVo.getEnterpriseId());
            userQuestionVo.setQuestionType(question.getQuestionType());
            // new BigDecimal(double) keeps the binary expansion of the score, so a value such as
            // 0.1 gives a long decimal rather than exactly 0.1.
            userQuestionVo.setOriginScore(new BigDecimal(questionVo.getScore()));
            userQuestionVo.setScore(BigDecimal.ZERO);
            userQuestionVo.setIsEmpty(1);
            userQuestionVo.setIsUpload(question.getIsUpload());
            userQuestionVo.setIsReviewed(0);

            List<TrainingOptionsVo> optionsList = optionMap.get(questionVo.getId());
            if (CollectionUtils.isEmpty(optionsList)) {
                optionsList = new ArrayList<>();
            }
            //判断题
            if (!StringUtils.isEmpty(question.getQuestionType()) && question.getQuestionType() == 4) {
                optionsList = new ArrayList<>();
                vo1 = new TrainingOptionsVo();
                vo1.setIsAnswer(1);
                // isCorrect must be non-null here, or toString and the comparison below throw.
                vo1.setOptionsName(question.getIsCorrect().toString());
                vo1.setQuestionId(question.getId());
                vo2 = new TrainingOptionsVo();
                vo2.setIsAnswer(0);
                vo2.setOptionsName(question.getIsCorrect() == 1 ? "0" : "1");
                vo2.setQuestionId(question.getId());
                // Without option shuffling, the "1" option always comes first, whichever of the
                // two is the answer.
                if (question.getIsCorrect() == 1) {
                    optionsList.add(vo1);
                    optionsList.add(vo2);
                } else {
                    optionsList.add(vo2);
                    optionsList.add(vo1);
                }
                if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                    Collections.shuffle(optionsList);
                }
            }
            userQuestionVo.setOptionsVoList(optionsList);
            userQuestionVo.setOptionsData(JSONArray.toJSONString(optionsList));
            userQuestionVoList.add(userQuestionVo);
        }
    }

    /**
     * 获取固定试卷题目
     */
    private void getFixedPaperQuestions(TrainingUserPaperVo userPaperVo, List<TrainingExamQuestion> examQuestions, TrainingPaper paper, Date now, TrainingPapersVo papersVo, TrainingUserPaper userPaper,
                                        List<TrainingUserQuestionVo> userQuestionVoList) {
        List<TrainingExamQuestion> singleList = new ArrayList<>();
        List<TrainingExamQuestion> essayList = new ArrayList<>();
        List<TrainingExamQuestion> fillList = new ArrayList<>();
        List<TrainingExamQuestion> multipleList = new ArrayList<>();
        List<TrainingExamQuestion> judgeList = new ArrayList<>();
        // Each question's type must be non-null because it is unboxed in the comparison; types
        // outside 0 to 4 fall into no list and are dropped from the paper.
        for (TrainingExamQuestion trainingExamQuestion : examQuestions) {
            if (trainingExamQuestion.getQuestionType() == 0) {
                singleList.add(trainingExamQuestion);
                continue;
            }
            if (trainingExamQuestion.getQuestionType() == 1) {
                essayList.add(trainingExamQuestion);
                continue;
            }
            if (trainingExamQuestion.getQuestionType() == 2) {
                fillList.add(trainingExamQuestion);
                continue;
            }
            if (trainingExamQuestion.getQuestionType() == 3) {
                multipleList.add(trainingExamQuestion);
                continue;
            }
            if (trainingExamQuestion.getQuestionType() == 4) {
                judgeList.add(trainingExamQuestion);
            }
        }
        List<TrainingExamQuestion> examQuestions1 = new ArrayList<>();
        List<TrainingExamQuestion> examQuestions2 = new ArrayList<>();
        // With question shuffling on, the paper is rebuilt in a fixed section order (single,
        // multiple, judge, fill, essay), and questions are shuffled only within each section.
        if (paper.getIsQuestion() != null && paper.getIsQuestion() == 1) {
            // Replacing the parameter rebinds only the local reference; the caller's list is not
            // changed.
            examQuestions = new ArrayList<>();
            if (!CollectionUtils.isEmpty(singleList)) {
                Collections.shuffle(singleList);
                examQuestions.addAll(singleList);
                examQuestions1.addAll(singleList);

            }
            if (!CollectionUtils.isEmpty(multipleList)) {
                Collections.shuffle(multipleList);
                examQuestions.addAll(multipleList);
                examQuestions1.addAll(multipleList);
            }
            if (!CollectionUtils.isEmpty(judgeList)) {
                Collections.shuffle(judgeList);
                examQuestions.addAll(judgeList);
                examQuestions1.addAll(judgeList);
            }
            if (!CollectionUtils.isEmpty(fillList)) {
                Collections.shuffle(fillList);
                examQuestions.addAll(fillList);
                examQuestions2.addAll(fillList);
            }
            if (!CollectionUtils.isEmpty(essayList)) {
                Collections.shuffle(essayList);
                examQuestions.addAll(essayList);
                examQuestions2.addAll(essayList);
            }
        } else {
            if (!CollectionUtils.isEmpty(singleList)) {
                examQuestions1.addAll(singleList);

            }
            if (!CollectionUtils.isEmpty(multipleList)) {
                examQuestions1.addAll(multipleList);
            }
            if (!CollectionUtils.isEmpty(judgeList)) {
                examQuestions1.addAll(judgeList);
            }
            if (!CollectionUtils.isEmpty(fillList)) {
                examQuestions2.addAll(fillList);
            }
            if (!CollectionUtils.isEmpty(essayList)) {
                examQuestions2.addAll(essayList);
            }
        }
        // Ids here are exam-question ids, which is what the options table references through
        // examQuestionId.
        List<Integer> questionIds1 = examQuestions1.stream().map(TrainingExamQuestion::getId).collect(Collectors.toList());
        List<Integer> questionIds2 = examQuestions2.stream().map(TrainingExamQuestion::getId).collect(Collectors.toList());
        List<TrainingOptionsVo> optionList1 = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionIds1)) {
            LambdaQueryWrapper<TrainingExamOptions> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.in(TrainingExamOptions::getExamQuestionId, questionIds1);
            List<TrainingExamOptions> examOptionsList1 = examOptionsMapper.selectList(wrapper4);
            if (!CollectionUtils.isEmpty(examOptionsList1)) {
                TrainingOptionsVo optionsVo = null;
                for (TrainingExamOptions examOptions : examOptionsList1) {
                    optionsVo = new TrainingOptionsVo();
                    optionsVo.setId(examOptions.getId());
                    optionsVo.setOptionsName(examOptions.getContent());
                    optionsVo.setIsAnswer(examOptions.getIsAnswer());
                    optionsVo.setQuestionId(examOptions.getExamQuestionId());
                    optionsVo.setPicturePath(examOptions.getPicturePath());
                    optionList1.add(optionsVo);
                }

            }
        }

        List<TrainingOptionsVo> optionList2 = new ArrayList<>();
        if (!CollectionUtils.isEmpty(questionIds2)) {
            LambdaQueryWrapper<TrainingExamOptions> wrapper5 = new LambdaQueryWrapper<>();
            wrapper5.in(TrainingExamOptions::getExamQuestionId, questionIds2);
            List<TrainingExamOptions> examOptionsList2 = examOptionsMapper.selectList(wrapper5);
            if (!CollectionUtils.isEmpty(examOptionsList2)) {
                TrainingOptionsVo optionsVo = null;
                for (TrainingExamOptions examOptions : examOptionsList2) {
                    optionsVo = new TrainingOptionsVo();
                    optionsVo.setId(examOptions.getId());
                    optionsVo.setOptionsName(examOptions.getContent());
                    optionsVo.setIsAnswer(examOptions.getIsAnswer());
                    optionsVo.setQuestionId(examOptions.getExamQuestionId());
                    optionsVo.setPicturePath(examOptions.getPicturePath());
                    optionList2.add(optionsVo);
                }
            }
        }

        List<TrainingOptionsVo> optionList = new ArrayList<>();
        Map<Integer, List<TrainingOptionsVo>> optionMap = new HashMap<>();


        if (!CollectionUtils.isEmpty(optionList1)) {
            if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                // Only options of single, multiple and judge questions are shuffled; fill and
                // essay options keep their stored order, which may carry the expected answer
                // sequence.
                Collections.shuffle(optionList1);
            }
            optionList.addAll(optionList1);
        }
        if (!CollectionUtils.isEmpty(optionList2)) {
            optionList.addAll(optionList2);
        }
        if (!CollectionUtils.isEmpty(optionList)) {
            optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
        }
        //整合题目选项
        TrainingUserQuestionVo userQuestionVo = null;
        TrainingOptionsVo vo = null;
        for (TrainingExamQuestion examQuestion : examQuestions) {
            userQuestionVo = new TrainingUserQuestionVo();
            userQuestionVo.setCreateTime(now);
            userQuestionVo.setUpdateTime(now);
            userQuestionVo.setName(examQuestion.getContent());
            userQuestionVo.setUserId(userPaperVo.getUserId());
            userQuestionVo.setQuestionId(examQuestion.getId());
            userQuestionVo.setPaperId(papersVo.getId());
            userQuestionVo.setUserPaperId(userPaper.getId());
            userQuestionVo.setIsCorrect(0);
            userQuestionVo.setEnterpriseId(papersVo.getEnterpriseId());
            userQuestionVo.setQuestionType(examQuestion.getQuestionType());
            userQuestionVo.setPicturePath(examQuestion.getPicturePath());
            userQuestionVo.setRemark(examQuestion.getRemark());
            userQuestionVo.setOriginScore(examQuestion.getScore());
            userQuestionVo.setIsEmpty(1);
            userQuestionVo.setScore(BigDecimal.ZERO);
            userQuestionVo.setIsReviewed(0);
            userQuestionVo.setIsUpload(examQuestion.getIsUpload());


            List<TrainingOptionsVo> optionsList = optionMap.get(examQuestion.getId());
            if (CollectionUtils.isEmpty(optionsList)) {
                optionsList = new ArrayList<>();
            }
            //判断题
            if (!StringUtils.isEmpty(examQuestion.getQuestionType()) && examQuestion.getQuestionType() == 4
                &&!CollectionUtils.isEmpty(optionsList)&&optionsList.size()==1) {
                TrainingOptionsVo vos=optionsList.get(0);
                vo = new TrainingOptionsVo();
                // The generated counterpart is never the answer and has no id or picture, so it
                // exists only in the serialized options data.
                vo.setIsAnswer(0);
                vo.setQuestionId(vos.getQuestionId());
                // Option names are compared after trimming, so " 1" counts as "1"; any value other
                // than "1" is treated as "0" and its pair becomes "1".
                vo.setOptionsName(vos.getOptionsName().trim().equals("1") ? "0" : "1");
                // When the stored option is "1" the generated "0" is appended after it; otherwise
                // a new list is built so "1" still comes first, giving ["1", "0"] order before any
                // shuffle.
                if(vos.getOptionsName().trim().equals("1")){
                    optionsList.add(vo);
                }else{
                    optionsList = new ArrayList<>();
                    optionsList.add(vo);
                    optionsList.add(vos);
                }
                if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                    Collections.shuffle(optionsList);
                }
            }
            userQuestionVo.setOptionsVoList(optionsList);
            // The JSON snapshot is taken after shuffling, so the stored option order matches what
            // the user is shown.
            userQuestionVo.setOptionsData(JSONArray.toJSONString(optionsList));
            userQuestionVoList.add(userQuestionVo);
        }
    }


    /**
     * 获取用户试卷问题
     * @param userPaperVo 用户试卷
     * @param userPaper 用户试卷关联
     * @param isReview 是否人工阅卷
     * @param userQuestionVoList 用户问题列表
     * @param now 当前时间
     * @return 是否人工阅卷
     */
    private Integer getUserPaperQuestions(TrainingUserPaperVo userPaperVo, TrainingUserPaper userPaper,
                                                          Integer isReview, List<TrainingUserQuestionVo> userQuestionVoList, Date now) {
        //试卷用户问题筛选条件
        LambdaQueryWrapper<TrainingUserQuestion> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingUserQuestion::getUserPaperId,userPaper.getId()).eq(TrainingUserQuestion::getPaperId,userPaperVo.getTrainingPaperId())
                .eq(TrainingUserQuestion::getUserId,userPaperVo.getUserId());
        //获取用户问题列表
        List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(userQuestionList)) {
            //用户问题id-图片列表map
            Map<Integer,List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
            //用户问题id列表
            List<Integer> userQuestionIdList = new ArrayList<>();

            for (TrainingUserQuestion userQuestion : userQuestionList) {
                if (userQuestion.getQuestionType().intValue() == 1) {
                    userQuestionIdList.add(userQuestion.getId());
                    isReview = 1;
                }
            }
            if (!CollectionUtils.isEmpty(userQuestionIdList)) {
                LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId,userQuestionIdList).eq(
                        TrainingUserQuestionPicture::getPictureType,(Integer) 1)
                        .eq(TrainingUserQuestionPicture::getIsDelete, (Integer) 0);
                List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(wrapper3);
                if (!CollectionUtils.isEmpty(userQuestionPictures)) {
                    picMap = userQuestionPictures.stream().collect(Collectors.groupingBy(
                            TrainingUserQuestionPicture::getUserQuestionId));
                }
            }
            //组装用户问题及选项
            List<TrainingOptionsVo > optionsList = new ArrayList<>();
            TrainingUserQuestionVo userQuestionVo = null;
            for (TrainingUserQuestion userQuestion : userQuestionList) {
                userQuestionVo = new TrainingUserQuestionVo();
                BeanUtils.copyProperties(userQuestion, userQuestionVo);
                if (!StringUtils.isEmpty(userQuestionVo.getOptionsData())) {
                    optionsList = JSONObject.parseArray(userQuestionVo.getOptionsData(), TrainingOptionsVo.class);
                    if (userQuestion.getQuestionType().intValue() == 4){
                    }
                }

                userQuestionVo.setOptionsVoList(optionsList);
                userQuestionVo.setOptionsData(null);
                if (userQuestion.getQuestionType().intValue() == 1) {
                    List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
                    userQuestionVo.setUserQuestionPictureList(questionPictureList);
                }
                userQuestionVo.setIsReviewed(0);
                userQuestionVoList.add(userQuestionVo);
            }
        }
        if (StringUtils.isEmpty(userPaper.getUpdateTime())) {
            userPaper.setUpdateTime(now);
        }
        userPaper.setSourceType(userPaperVo.getSourceType());
        userPaper.setSourceProjectId(userPaperVo.getSourceProjectId());
        userPaper.setSourceTaskId(userPaperVo.getSourceTaskId());
        userPaper.setSourceShiftId(userPaperVo.getSourceShiftId());
        userPaper.setIsReview(isReview);
        userPaperMapper.updateById(userPaper);
        return isReview;
    }

    /**
     * 用户试卷问题-部分问题-保存
     * @param userQuestionVoList 问题列表
     */
    @Override
    public void saveHalfQuestions(List<TrainingUserQuestionVo> userQuestionVoList) {
        try {
            if (!CollectionUtils.isEmpty(userQuestionVoList)) {
                TrainingUserQuestionVo userQuestionVo = userQuestionVoList.get(0);
                TrainingPaper paper = paperMapper.selectById(userQuestionVo.getPaperId());

                List<Integer> userQuestionIdList = new ArrayList<>();
                List<TrainingUserQuestionPicture> userQuestionPictureList = new ArrayList<>();
                List<TrainingOptionsVo> optionsList = null;
                for (TrainingUserQuestionVo userQuestion : userQuestionVoList) {
                    optionsList = userQuestion.getOptionsVoList();
                    if (CollectionUtils.isEmpty(optionsList)) {
                        optionsList = new ArrayList<>();
                    }
                    userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
                    userQuestionMapper.updateById(userQuestion);
                    if (userQuestion.getQuestionType().intValue() == 1) {
                        userQuestionIdList.add(userQuestion.getId());
                    }
                    if (!CollectionUtils.isEmpty(userQuestion.getUserQuestionPictureList())) {
                        for (TrainingUserQuestionPicture userQuestionPicture : userQuestion.getUserQuestionPictureList()) {
                            userQuestionPicture.setUserQuestionId(userQuestion.getId());
                            userQuestionPicture.setPictureType(1);
                            userQuestionPicture.setCreateTime(new Date());
                            userQuestionPicture.setEnterpriseId(paper.getEnterpriseId());
                            userQuestionPicture.setIsDelete(0);
                            userQuestionPictureList.add(userQuestionPicture);
                        }
                    }
                }
                //删除已有图片数据
                if (!CollectionUtils.isEmpty(userQuestionIdList)) {
                    LambdaUpdateWrapper<TrainingUserQuestionPicture> wrapper = new LambdaUpdateWrapper<>();
                    wrapper.in(TrainingUserQuestionPicture::getUserQuestionId,userQuestionIdList).eq(
                            TrainingUserQuestionPicture::getIsDelete,(Integer) 0);
                    TrainingUserQuestionPicture questionPicture = new TrainingUserQuestionPicture();
                    questionPicture.setIsDelete(1);
                    userQuestionPictureMapper.update(questionPicture,wrapper);
                }
                //保存图片
                if (!CollectionUtils.isEmpty(userQuestionPictureList)) {
                    userQuestionPictureMapper.insertList(userQuestionPictureList);
                }

            }
        } catch (Exception e) {
            log.error("saveHalfQuestions",e);
        }
    }

    /**
     * 用户试卷问题-全部问题-提交
     * @param userQuestionVoList 问题列表
     * @return 用户试卷
     */
    @Override
    public TrainingUserPaper saveUserQuestions(List<TrainingUserQuestionVo> userQuestionVoList) {
        TrainingUserPaper userPaper = new TrainingUserPaper();
        if (CollectionUtils.isEmpty(userQuestionVoList) || ObjectUtils.isEmpty(userQuestionVoList.get(0))) {
            return userPaper;
        }
        TrainingUserQuestionVo userQuestionVo = userQuestionVoList.get(0);
        if (userQuestionVo.getUserPaperId() == null) {
            return userPaper;
        }
        userPaper = userPaperMapper.selectById(userQuestionVo.getUserPaperId());
        if (ObjectUtils.isEmpty(userPaper)) {
            return userPaper;
        }
        userPaper.setIsAutoRead(1);
        userPaper.setPaperStatus(2);
        BigDecimal totalScore = BigDecimal.ZERO;

        List<Integer> userQuestionIdList = new ArrayList<>();
        List<TrainingUserQuestionPicture> userQuestionPictureList = new ArrayList<>();
        //获取试卷
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
        List<TrainingOptionsVo> optionsList = null;
        for (TrainingUserQuestionVo userQuestion : userQuestionVoList) {
            //默认为0和0
            userQuestion.setIsCorrect(0);
            userQuestion.setScore(new BigDecimal(0));
            TrainingUserQuestion storedQuestion = userQuestionMapper.selectById(userQuestion.getId());
            userQuestion.setOriginScore(storedQuestion.getOriginScore());
            optionsList = userQuestion.getOptionsVoList();
            if (CollectionUtils.isEmpty(optionsList)) {
                optionsList = Lists.newArrayList();
            } else {
                //获取试卷
                TrainingPaper paper = paperMapper.selectById(userPaper.getTrainingPaperId());
                if (!ObjectUtils.isEmpty(paper)) {
                    //判断试题是否属于题库
                    if (paper.getExamId() != null) {
                        TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                        if (exam.getExamClass().equals(1)) {
                            //匹配标准答案
                            LambdaQueryWrapper<TrainingExamOptions> optionsWrapper = new LambdaQueryWrapper<>();
                            optionsWrapper.eq(TrainingExamOptions::getExamQuestionId,userQuestion.getQuestionId());
                            List<TrainingExamOptions> list =
                                    trainingExamOptionsMapper.selectList(optionsWrapper);
                            if (!CollectionUtils.isEmpty(list)) {
                                for (TrainingExamOptions options : list) {
                                    for (TrainingOptionsVo optionsVo : optionsList) {
                                        if (options.getId().equals(optionsVo.getId())) {
                                            optionsVo.setIsAnswer(options.getIsAnswer());
                                        }
                                    }
                                }
                            }
                        } else {
                            //匹配标准答案
                            LambdaQueryWrapper<TrainingOptions> optionsWrapper = new LambdaQueryWrapper<>();
                            optionsWrapper.eq(TrainingOptions::getTrainingQuestionId,userQuestion.getQuestionId());
                            List<TrainingOptions> list =
                                    trainingOptionsMapper.selectList(optionsWrapper);
                            if (!CollectionUtils.isEmpty(list)) {
                                for (TrainingOptions options : list) {
                                    for (TrainingOptionsVo optionsVo : optionsList) {
                                        if (options.getId().equals(optionsVo.getId())) {
                                            optionsVo.setIsAnswer(options.getIsAnswer());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //匹配标准答案
                        LambdaQueryWrapper<TrainingOptions> optionsWrapper = new LambdaQueryWrapper<>();
                        optionsWrapper.eq(TrainingOptions::getTrainingQuestionId,userQuestion.getQuestionId());
                        List<TrainingOptions> list =
                                trainingOptionsMapper.selectList(optionsWrapper);
                        if (!CollectionUtils.isEmpty(list)) {
                            for (TrainingOptions options : list) {
                                for (TrainingOptionsVo optionsVo : optionsList) {
                                    if (options.getId().equals(optionsVo.getId())) {
                                        optionsVo.setIsAnswer(options.getIsAnswer());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType().intValue() == 0) {
                for (TrainingOptionsVo vo : optionsList) {
                    if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect().intValue() == 1
                            && !StringUtils.isEmpty(vo.getIsAnswer()) && vo.getIsAnswer().intValue() ==  1) {
                        userQuestion.setIsCorrect(1);
                        userQuestion.setScore(userQuestion.getOriginScore());
                    }
                }
            } else if (userQuestion.getQuestionType().intValue() == 1) {

                userPaper.setIsReview(1);
                if (!ObjectUtils.isEmpty(trainingPaper) && trainingPaper.getIsAutoRead() != null
                        && trainingPaper.getIsAutoRead().equals(1) && !CollectionUtils.isEmpty(optionsList)
                        && (optionsList.size() != 1 || !StringUtils.isEmpty(optionsList.get(0).getOptionsName()))) {
                    int rightNum = 0;
                    String answer = (optionsList.get(0).getAnswer());
                    for (TrainingOptionsVo vo : optionsList) {
                        if (!StringUtils.isEmpty(answer) && !StringUtils.isEmpty(vo.getOptionsName())) {
                            //根据  & 分割
                            List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                            for (String option : optionsLists) {
                                if (answer.contains(option)) {
                                    rightNum++;
                                    break;
                                }
                            }
                        }
                    }
                    userQuestion.setIsReviewed(1);
                    userQuestion.setScore(new BigDecimal((userQuestion.getOriginScore().intValue() * rightNum) / optionsList.size()));
                    if (rightNum == optionsList.size()) {
                        userQuestion.setIsCorrect(1);
                    }
                    userPaper.setMarkingTime(new Date());
                    userPaper.setIsAutoRead(1);
                } else {
                    userPaper.setPaperStatus(1);
                    userQuestionIdList.add(userQuestion.getId());
                    if (!CollectionUtils.isEmpty(optionsList)) {
                        for (TrainingOptionsVo vo : optionsList) {
                            if (!StringUtils.isEmpty(vo.getAnswer()) && !StringUtils.isEmpty(vo.getOptionsName())) {
                                List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                                for (String option : optionsLists) {
                                    if (vo.getAnswer().contains(option)) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType().intValue() == 2) {
                optionsList = PaperUtil.fillInAnswersOnStoredOptions(storedQuestion.getOptionsData(), optionsList);
                if (!ObjectUtils.isEmpty(trainingPaper) && trainingPaper.getIsGapAutoRead() != null
                        && trainingPaper.getIsGapAutoRead().equals(0)) {
                    userPaper.setPaperStatus(1);
                    userPaper.setIsReview(1);
                    userQuestion.setIsReviewed(0);
                } else {
                    userQuestion.setIsReviewed(1);
                    Integer correctNum = 0;
                    for (TrainingOptionsVo vo : optionsList) {
                        if (!StringUtils.isEmpty(vo.getAnswer()) && !StringUtils.isEmpty(vo.getOptionsName())) {
                            //根据  & 分割
                            List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                            if (optionsLists.contains(vo.getAnswer().trim())) {
                                correctNum++;
                                vo.setIsAnswer(1);
                            }
                        }
                    }
                    if (correctNum > 0) {
                        if (correctNum.intValue() == optionsList.size()) {
                            userQuestion.setIsCorrect(1);
                        }
                        userQuestion.setScore(userQuestion.getOriginScore().multiply(new BigDecimal(correctNum))
                                .divide(new BigDecimal(optionsList.size()), 1, 4));
                    }
                }
            } else if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType().intValue() == 3) {
                Integer questionNum = 0;
                Integer correctNum = 0;
                for (TrainingOptionsVo vo : optionsList) {
                    if (!StringUtils.isEmpty(vo.getIsAnswer()) && vo.getIsAnswer().intValue() == 1) {
                        questionNum++;
                        if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect().intValue() == 1) {
                            correctNum++;
                        }
                    } else {
                        if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect().intValue() == 1) {
                            correctNum--;
                        }
                    }
                }
                if (correctNum > 0 && (questionNum == correctNum)) {
                    userQuestion.setIsCorrect(1);
                    userQuestion.setScore(userQuestion.getOriginScore());
                }
            } else if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType().intValue() == 4) {
                for (TrainingOptionsVo vo : optionsList) {
                    if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect().intValue() == 1
                            && !StringUtils.isEmpty(vo.getIsAnswer()) && vo.getIsAnswer().intValue() ==  1) {
                        userQuestion.setIsCorrect(1);
                        userQuestion.setScore(userQuestion.getOriginScore());
                    }
                }
            }
            userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
            userQuestionMapper.updateById(userQuestion);
            if (!CollectionUtils.isEmpty(userQuestion.getUserQuestionPictureList())) {
                for (TrainingUserQuestionPicture userQuestionPicture : userQuestion.getUserQuestionPictureList()) {
                    userQuestionPicture.setUserQuestionId(userQuestion.getId());
                    userQuestionPicture.setPictureType(1);
                    userQuestionPicture.setCreateTime(new Date());
                    userQuestionPicture.setEnterpriseId(userPaper.getEnterpriseId());
                    userQuestionPicture.setIsDelete(0);
                    userQuestionPictureList.add(userQuestionPicture);
                }
            }
            totalScore = totalScore.add(userQuestion.getScore());
        }
        //删除已有图片数据
        if (!CollectionUtils.isEmpty(userQuestionIdList)) {
            LambdaUpdateWrapper<TrainingUserQuestionPicture> wrapper = new LambdaUpdateWrapper<>();
            wrapper.in(TrainingUserQuestionPicture::getUserQuestionId,userQuestionIdList).eq(
                    TrainingUserQuestionPicture::getIsDelete,(Integer) 0);
            TrainingUserQuestionPicture questionPicture = new TrainingUserQuestionPicture();
            questionPicture.setIsDelete(1);
            userQuestionPictureMapper.update(questionPicture,wrapper);
        }
        //保存图片
        if (!CollectionUtils.isEmpty(userQuestionPictureList)) {
            userQuestionPictureMapper.insertList(userQuestionPictureList);
        }
        userPaper.setSubmitTime(new Date());
        userPaper.setScore(totalScore);
        userPaperMapper.updateById(userPaper);
        userPaperMapper.updatePassState(userPaper.getId());
        return userPaper;
    }


    @Override
    public TrainingUserPaperVo selectUserPaperResult(TrainingUserPaper trainingUserPaper) {
        TrainingUserPaperVo trainingUserPaperVo = new TrainingUserPaperVo();
        trainingUserPaper = userPaperMapper.selectById(trainingUserPaper.getId());
        // If the record is not found, an empty VO is returned and the paper fields stay unset.
        if (ObjectUtils.isEmpty(trainingUserPaper)) {
            return trainingUserPaperVo;
        }
        BeanUtils.copyProperties(trainingUserPaper, trainingUserPaperVo);

        TrainingPaper paper = paperMapper.selectById(trainingUserPaper.getTrainingPaperId());
        if (ObjectUtils.isEmpty(paper)) {
            return trainingUserPaperVo;
        }
        // isAutoRead is set to 1 only when the paper stores exactly 1. A null or any other value
        // gives 0.
        if (paper.getIsAutoRead() == null || paper.getIsAutoRead() != 1) {
            trainingUserPaperVo.setIsAutoRead(0);
        } else {
            trainingUserPaperVo.setIsAutoRead(paper.getIsAutoRead());
        }
        // A paper with no repetition limit allows 999 attempts. After the attempts are subtracted
        // the remaining count can become negative.
        Integer paperCount = paper.getRepetitionNum() == null?999: paper.getRepetitionNum();
        Integer scoreSelect = paper.getScoreSelect() == null?1:paper.getScoreSelect();
        trainingUserPaperVo.setScoreSelect(scoreSelect);
        Integer passLine = paper.getPassLine() == null?60:paper.getPassLine();
        // The exam score replaces 100 as the full mark only when the linked exam exists.
        BigDecimal totalScore = new BigDecimal(100);
        if(paper.getExamId() != null){
            TrainingExam exam =  examMapper.selectById(paper.getExamId());
            if(!ObjectUtils.isEmpty(exam)){
                totalScore = exam.getScore();
            }
        }
        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingUserPaper::getUserId, trainingUserPaper.getUserId())
                .eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceType()),TrainingUserPaper::getSourceType, trainingUserPaper.getSourceType())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceProjectId()),TrainingUserPaper::getSourceProjectId, trainingUserPaper.getSourceProjectId())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceTaskId()),TrainingUserPaper::getSourceTaskId, trainingUserPaper.getSourceTaskId())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceShiftId()),TrainingUserPaper::getSourceShiftId, trainingUserPaper.getSourceShiftId())
                .orderByDesc(TrainingUserPaper::getId);
        // Rows are ordered by id descending, so index 0 is the newest attempt. The "latest score"
        // rule depends on this order.
        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper1);
        Integer paperNum = 0;
        BigDecimal actScore = BigDecimal.ZERO;
        if (!CollectionUtils.isEmpty(userPaperList)) {
            paperNum = userPaperList.size();
            paperCount = paperCount - paperNum;
            // 计算有效分数
            if (!CollectionUtils.isEmpty(userPaperList)) {
                for (int i = 0; i < userPaperList.size(); i++) {
                    TrainingUserPaper up = userPaperList.get(i);
                    // 不是判卷中
                    if (up.getPaperStatus().equals(2)) {
                        // 取最新的成绩
                        if (scoreSelect == 1) {
                            actScore = up.getScore();
                            break;
                        }
                        // 取最高的成绩
                        if (up.getScore().doubleValue() > actScore.doubleValue()) {
                            actScore = up.getScore();
                        }
                    }
                }
            }
        }
        trainingUserPaperVo.setPaperCount(paperCount);
        trainingUserPaperVo.setActScore(actScore);
        trainingUserPaperVo.setPaperNum(paperNum);
        Integer passStatus = 2; //通过
        // This checks the status of the requested record, copied in above, not the attempt chosen
        // for actScore. Status 1 always gives pass status 1, whatever the score.
        if (trainingUserPaperVo.getPaperStatus() == 1) {
            passStatus = 1;
        } else {
            // The pass mark is totalScore * passLine / 100, kept to 2 decimals with rounding mode
            // 4 (half-up). With an exam score of 150 and a pass line of 60 the mark is 90.00, and
            // an actScore of 89.99 gives status 3.
            if (actScore.compareTo(totalScore.multiply(new BigDecimal(passLine)).divide(new BigDecimal(100), 2, 4)) < 0) {
                passStatus = 3; //不通过
            }
        }
        trainingUserPaperVo.setPassStatus(passStatus);
        LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingUserPaper::getUserId, trainingUserPaper.getUserId())
                .eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId())
                .isNull(TrainingUserPaper::getSubmitTime);
        // This query has no source filters. An open attempt for this paper from any source sets
        // isNotFinish.
        List<TrainingUserPaper> list1 = userPaperMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(list1)) {
            trainingUserPaperVo.setIsNotFinish(1); //还有未完成的考试
        } else {
            trainingUserPaperVo.setIsNotFinish(0);
        }

        LambdaQueryWrapper<TrainingUserPaper> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingUserPaper::getTrainingPaperId, trainingUserPaper.getTrainingPaperId())
                .isNotNull(TrainingUserPaper::getUserId)
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceType()),TrainingUserPaper::getSourceType, trainingUserPaper.getSourceType())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceProjectId()),TrainingUserPaper::getSourceProjectId, trainingUserPaper.getSourceProjectId())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceTaskId()),TrainingUserPaper::getSourceTaskId, trainingUserPaper.getSourceTaskId())
                .eq(!StringUtils.isEmpty(trainingUserPaper.getSourceShiftId()),TrainingUserPaper::getSourceShiftId, trainingUserPaper.getSourceShiftId())
                .isNotNull(TrainingUserPaper::getSubmitTime);
        List<TrainingUserPaper> list2 = userPaperMapper.selectList(wrapper3);
        if (!CollectionUtils.isEmpty(list2)) {
            //参加总人数
            List<Integer> userIds = list2.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            trainingUserPaperVo.setJoinNum(userIds.size());
        }else {
            trainingUserPaperVo.setJoinNum(0);
        }
        //排名
        Integer rankingNum = userPaperMapper.selectScoreRankingByPaperId(paper.getId(), actScore,scoreSelect,trainingUserPaper.getSourceType(),trainingUserPaper.getSourceProjectId(),trainingUserPaper.getSourceTaskId(),trainingUserPaper.getSourceShiftId());
        // The mapper's count is zero-based, so one is added to get the displayed rank.
        trainingUserPaperVo.setRankingNum(rankingNum + 1);
        LambdaQueryWrapper<TrainingUserQuestion> questionWrapper = new LambdaQueryWrapper<>();
        questionWrapper.eq(TrainingUserQuestion::getUserPaperId,trainingUserPaper.getId());
        // isReview is 1 while any unreviewed question of type 1 remains on this attempt.
        questionWrapper.eq(TrainingUserQuestion::getIsReviewed,0);
        //问答
        questionWrapper.eq(TrainingUserQuestion::getQuestionType,1);
        List<TrainingUserQuestion> questionList =  trainingUserQuestionMapper.selectList(questionWrapper);
        if(!CollectionUtils.isEmpty(questionList)){
            trainingUserPaperVo.setIsReview(1);
        } else {
            trainingUserPaperVo.setIsReview(0);
        }
        return trainingUserPaperVo;
    }

    @Override
    public TrainingPapersVo selectUserPaperList(TrainingPapersVo trainingPapersVo) {
        Integer userId = trainingPapersVo.getUserId();
        TrainingPaper paper = paperMapper.selectById(trainingPapersVo.getId());
        if (ObjectUtils.isEmpty(paper)) {
            return trainingPapersVo;
        }
        BeanUtils.copyProperties(paper, trainingPapersVo);

        Integer scoreSelect = paper.getScoreSelect() == null?1:paper.getScoreSelect();
        trainingPapersVo.setScoreSelect(scoreSelect);
        Integer passLine = paper.getPassLine() == null?60:paper.getPassLine();
        BigDecimal totalScore = new BigDecimal(100);
        if(paper.getExamId() != null){
            TrainingExam exam =  examMapper.selectById(paper.getExamId());
            if(!StringUtils.isEmpty(exam)){
                totalScore = exam.getScore();
            }
        }
        BigDecimal actScore = BigDecimal.ZERO;
        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper();
        wrapper1.eq(TrainingUserPaper::getUserId, userId)
                .eq(TrainingUserPaper::getTrainingPaperId, paper.getId());
        // With a source type given, rows of that type and rows with no type both match. Without
        // one, only rows with no type match.
        if(!StringUtils.isEmpty(trainingPapersVo.getSourceType())){
            wrapper1.and(query ->{
                query.eq(TrainingUserPaper::getSourceType, trainingPapersVo.getSourceType()).or().isNull(TrainingUserPaper::getSourceType);
            });
        } else {
            wrapper1.isNull(TrainingUserPaper::getSourceType);
        }
        wrapper1.eq(!StringUtils.isEmpty(trainingPapersVo.getSourceProjectId()),TrainingUserPaper::getSourceProjectId, trainingPapersVo.getSourceProjectId())
                .eq(!StringUtils.isEmpty(trainingPapersVo.getSourceTaskId())&& trainingPapersVo.getSourceTaskId() > 0,TrainingUserPaper::getSourceTaskId, trainingPapersVo.getSourceTaskId())
                .eq(!StringUtils.isEmpty(trainingPapersVo.getSourceShiftId()),TrainingUserPaper::getSourceShiftId, trainingPapersVo.getSourceShiftId())
                .isNotNull(TrainingUserPaper::getSubmitTime)
                .orderByDesc(TrainingUserPaper::getId);
        List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper1);
        Integer paperNum = 0;
        if (!CollectionUtils.isEmpty(userPaperList)) {
            paperNum = userPaperList.size();
            List<Integer> userPaperIdList = userPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingUserQuestion> wrapper4 =  new LambdaQueryWrapper<>();
            wrapper4.in(TrainingUserQuestion::getUserPaperId,userPaperIdList);
            List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectList(wrapper4);
            Map<Integer,List<TrainingUserQuestion>> userQuestionMap = new HashMap<>();

            if(!CollectionUtils.isEmpty(userQuestionList)){
                // Questions are grouped by user paper id, so each attempt's counts below need no
                // extra query.
                userQuestionMap = userQuestionList.stream().collect(Collectors.groupingBy(TrainingUserQuestion::getUserPaperId));
            }

            // 计算有效分数
            List<TrainingUserPaperVo> userPaperVoList = new ArrayList<>();
            int topScoreIndex = 0;
            // This stays null when no attempt has status 2. The loop below reads it only for rows
            // that reach the status 2 branch.
            Integer newScoreIndex = null;
            // The rows run newest first. Status 1 rows are skipped. topScoreIndex marks the first
            // row holding the strictly highest score. newScoreIndex marks the first status 2 row,
            // which is the newest.
            for (int i = 0; i < userPaperList.size(); i++) {
                TrainingUserPaper up = userPaperList.get(i);
                // 不是判卷中
                if (up.getPaperStatus() == 1) {
                    continue;
                } else if( up.getPaperStatus().equals(2)){

                    // 取最高的成绩
                    if (up.getScore().doubleValue() > actScore.doubleValue()) {
                        actScore = up.getScore();
                        topScoreIndex = i;
                    }
                    // 取最新的成绩
                    if (newScoreIndex == null) {
                        // After this loop actScore may hold either score. The loop below resets it
                        // from the selected row when scoreSelect is 0 or 1.
                        actScore = up.getScore();
                        newScoreIndex = i;
                    }
                }

            }
            for (int i = 0; i < userPaperList.size(); i++) {
                TrainingUserPaper up = userPaperList.get(i);
                TrainingUserPaperVo userPaperVo = new TrainingUserPaperVo();
                BeanUtils.copyProperties(up, userPaperVo);
                if(userPaperVo.getSubmitTime()!= null && userPaperVo.getUpdateTime() != null) {
                    // Time used is submitTime minus updateTime, in whole seconds. For example,
                    // 125000 ms gives 125.
                    Integer totalTime = (int) ((up.getSubmitTime().getTime() - up.getUpdateTime().getTime()) / 1000);
                    userPaperVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
                }
                // Status 0 gets pass status 4. Rows with status 0 are not added to the returned
                // list.
                if (up.getPaperStatus() == 0) {
                    userPaperVo.setPassStatus(4);
                } else {
                    if (up.getPaperStatus() == 1) {
                        userPaperVo.setPassStatus(1);
                    } else {
                        if (up.getScore().compareTo(totalScore.multiply(new BigDecimal(passLine)).divide(new BigDecimal(100), 2, 4)) < 0) {
                            userPaperVo.setPassStatus(3);
                        } else {
                            userPaperVo.setPassStatus(2);
                        }
                        // scoreSelect 0 marks the highest-scoring attempt, and 1 marks the newest.
                        // The marked attempt's score becomes actScore for the ranking.
                        if(scoreSelect != null && scoreSelect == 0){
                            if(topScoreIndex == i){
                                userPaperVo.setIsSelect(1);
                                actScore = up.getScore();
                            } else {
                                userPaperVo.setIsSelect(0);
                            }
                        }else if(scoreSelect != null && scoreSelect == 1){
                            if(i == newScoreIndex){
                                userPaperVo.setIsSelect(1);
                                actScore = up.getScore();
                            } else {
                                userPaperVo.setIsSelect(0);
                            }
                        }
                        List<TrainingUserQuestion> questionList = userQuestionMap.get(userPaperVo.getId());
                        Integer rightNum = 0;
                        Integer errorNum = 0;
                        Integer totalNum = 0;
                        if (!CollectionUtils.isEmpty(questionList)) {
                            totalNum = questionList.size();
                            for(TrainingUserQuestion userQuestion : questionList){
                                // isCorrect equal to 1 counts as right. Any other value counts as
                                // an error.
                                if (userQuestion.getIsCorrect() == 1) {
                                    rightNum ++;
                                } else {
                                    errorNum ++;
                                }
                            }

                        }
                        userPaperVo.setTotalCount(totalNum);
                        userPaperVo.setRightCount(rightNum);
                        userPaperVo.setErrorCount(errorNum);

                    }
                    // Every row with a status other than 0 is added here, including status 1 rows,
                    // which carry no selection flag or question counts.
                    userPaperVoList.add(userPaperVo);
                }
            }
            trainingPapersVo.setUserPaperVoList(userPaperVoList);
        }

        trainingPapersVo.setPaperNum(paperNum);
        LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper();
        wrapper2.eq(TrainingUserPaper::getTrainingPaperId, paper.getId())
                .isNotNull(TrainingUserPaper::getUserId);
        if(!StringUtils.isEmpty(trainingPapersVo.getSourceType())){
            wrapper2.and(query -> {
                query.eq(TrainingUserPaper::getSourceType, trainingPapersVo.getSourceType()).or().isNull(TrainingUserPaper::getSourceType);
            });
        } else {
            wrapper2.isNull(TrainingUserPaper::getSourceType);
        }
        wrapper2.eq(!StringUtils.isEmpty(trainingPapersVo.getSourceProjectId()),TrainingUserPaper::getSourceProjectId, trainingPapersVo.getSourceProjectId())
                .eq(!StringUtils.isEmpty(trainingPapersVo.getSourceTaskId()),TrainingUserPaper::getSourceTaskId, trainingPapersVo.getSourceTaskId())
                .eq(!StringUtils.isEmpty(trainingPapersVo.getSourceShiftId()),TrainingUserPaper::getSourceShiftId, trainingPapersVo.getSourceShiftId())
                .isNotNull(TrainingUserPaper::getSubmitTime);
        List<TrainingUserPaper> list2 = userPaperMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(list2)) {
            //参加总人数
            List<Integer> userIds = list2.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            trainingPapersVo.setJoinNum(userIds.size());
        } else {
            trainingPapersVo.setJoinNum(0);
        }
        // Ranking uses the actScore left by the loops above. It is zero when no attempt was
        // submitted.
        Integer rankingNum = userPaperMapper.selectScoreRankingByPaperId(paper.getId(), actScore,scoreSelect,trainingPapersVo.getSourceType(),trainingPapersVo.getSourceProjectId(),trainingPapersVo.getSourceTaskId(),trainingPapersVo.getSourceShiftId());
        trainingPapersVo.setRanking(rankingNum + 1);
        return trainingPapersVo;
    }




    @Override
    public TrainingPapersVo selectFinishPaperQuestions(TrainingUserPaperVo userPaperVo) {
        TrainingPapersVo papersVo = new TrainingPapersVo();
        List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();
        TrainingUserPaper userPaper = userPaperMapper.selectById(userPaperVo.getId());
        TrainingPaper paper = userPaper == null ? null : paperMapper.selectById(userPaper.getTrainingPaperId());
        if(!ObjectUtils.isEmpty(paper)){
            // 考试信息 paper
            BeanUtils.copyProperties(paper,papersVo);
        }
        if(userPaper != null){
            papersVo.setIsAutoRead(userPaper.getIsAutoRead());
            // 考试状态 判断批改
            papersVo.setStatus(userPaper.getPaperStatus());
        }
        if(!ObjectUtils.isEmpty(userPaper)){
            // 用户信息
            UsersPojo pojo = userUtilService.selectUser(userPaper.getUserId());
            papersVo.setUserName(pojo!=null?pojo.getShowName() : "");
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(Arrays.asList(userPaper.getUserId()), userPaper.getEnterpriseId());
            List<String> userStr = userOrganizeMap.get(userPaper.getUserId());
            if(!CollectionUtils.isEmpty(userStr)){
                papersVo.setEnterpriseName(String.join(";",userStr));
            }
            UserBo bo = new UserBo();
            if(!ObjectUtils.isEmpty(pojo)){
                bo.setId(pojo.getId());
                bo.setUserName(pojo.getUserName());
                bo.setShowName(pojo.getShowName());
                bo.setThumbUrl(pojo.getThumbUrl());
            }
            bo.setOrganizes(CollectionUtils.isEmpty(userStr)?"":userStr.get(0));
            papersVo.setUserBo(bo);

            LambdaQueryWrapper<TrainingUserQuestion> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingUserQuestion::getUserId,userPaper.getUserId())
                    .eq(TrainingUserQuestion::getPaperId,userPaper.getTrainingPaperId())
                    .eq(TrainingUserQuestion::getUserPaperId,userPaper.getId());
            List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectList(wrapper2);
            if(!CollectionUtils.isEmpty(userQuestionList)){
                Map<Integer,List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
                List<Integer> userQuestionIdList = new ArrayList<>();
                for (TrainingUserQuestion userQuestion : userQuestionList) {
                    if(userQuestion.getQuestionType()==1){
                        userQuestionIdList.add(userQuestion.getId());
                    }
                }
                if(!CollectionUtils.isEmpty(userQuestionIdList)){
                    LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId,userQuestionIdList).eq(TrainingUserQuestionPicture::getPictureType,1)
                            .eq(TrainingUserQuestionPicture::getIsDelete,0);
                    List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(wrapper3);
                    if(!CollectionUtils.isEmpty(userQuestionPictures)){
                        picMap = userQuestionPictures.stream().collect(Collectors.groupingBy(TrainingUserQuestionPicture::getUserQuestionId));
                    }
                }

                for (TrainingUserQuestion userQuestion : userQuestionList) {
                    TrainingUserQuestionVo userQuestionVo = new TrainingUserQuestionVo();
                    BeanUtils.copyProperties(userQuestion,userQuestionVo);

                    List<TrainingOptionsVo> optionsList = new ArrayList<>();
                    if(!StringUtils.isEmpty(userQuestionVo.getOptionsData())){
                    optionsList = com.alibaba.fastjson.JSONObject.parseArray(userQuestionVo.getOptionsData(), TrainingOptionsVo.class);
                        if(userQuestionVo.getQuestionType()==2){
                            // 选项名按 & 拆分，答案在其中即为正确
                            if(!CollectionUtils.isEmpty(optionsList)){
                                for (TrainingOptionsVo vo : optionsList) {
                                    List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                                        if (!CollectionUtils.isEmpty(optionsLists)) {
                                            if (!StringUtils.isEmpty(vo.getAnswer()) && optionsLists.contains(vo.getAnswer().trim())) {
                                                vo.setIsCorrect(1);
                                            } else {
                                                vo.setIsCorrect(0);
                                            }
                                        } else {
                                            vo.setIsCorrect(1);
                                        }
                                }
                            }
                        }
                    }
                    userQuestionVo.setOptionsVoList(optionsList);

                    if(userQuestion.getQuestionType()==1){
                        // 图片
                        List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
                        userQuestionVo.setUserQuestionPictureList(questionPictureList);
                        // 附件
                        LambdaQueryWrapper<TrainingUserQuestionAtta> wrapper = new LambdaQueryWrapper<>();
                        wrapper.eq(TrainingUserQuestionAtta::getUserQuestionId,userQuestion.getId());
                        List<TrainingUserQuestionAtta> list = trainingUserQuestionAttaMapper.selectList(wrapper);
                        if(!CollectionUtils.isEmpty(list)){
                            userQuestionVo.setAttaList(list);
                        }
                    }

                    userQuestionVoList.add(userQuestionVo);
                }
            }

        }
        papersVo.setUserQuestionVoList(userQuestionVoList);
        // 判断是否有未批改的简答题
        LambdaQueryWrapper<TrainingUserQuestion> questionWrapper = new LambdaQueryWrapper<>();
        questionWrapper.eq(TrainingUserQuestion::getUserPaperId,userPaperVo.getId());
        questionWrapper.eq(TrainingUserQuestion::getIsReviewed,0);
        questionWrapper.eq(TrainingUserQuestion::getQuestionType,1);
        List<TrainingUserQuestion> questionList = trainingUserQuestionMapper.selectList(questionWrapper);
        if(CollectionUtils.isEmpty(questionList)){
            papersVo.setIsReview(0);
        }else{
            papersVo.setIsReview(1);
        }

        return papersVo;
    }

    @Override
    public TrainingPapersVo selectPaperStatusCount(Users user) {
        List<Integer> paperIds = new ArrayList<>();
        // 自由考试
        LambdaQueryWrapper<TrainingPaper> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.isNull(TrainingPaper::getLookLevel).ne(TrainingPaper::getPaperState,0)
                .isNotNull(TrainingPaper::getExamId)
                .eq(user.getGroupId() != null,TrainingPaper::getEnterpriseId,user.getGroupId())
                .eq(TrainingPaper::getIsTraining,0).isNull(TrainingPaper::getProjectShow);
        List<TrainingPaper> paper1 = paperMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(paper1)){
            List<Integer> paperId = paper1.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
            paperIds.addAll(paperId);
        }
        List<TrainingPaperUser> allPaper = new ArrayList<>();
        // 指定人
        LambdaQueryWrapper<TrainingPaperUser> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingPaperUser::getUserId,user.getId());
        List<TrainingPaperUser> paper2 = trainingPaperUserMapper.selectList(wrapper2);
        if(!CollectionUtils.isEmpty(paper2)){
            allPaper.addAll(paper2);
        }
        // 角色
        List<Integer> roleList = userUtilService.selectUserRoleList(user);
        if(!CollectionUtils.isEmpty(roleList)){
            LambdaQueryWrapper<TrainingPaperUser> roleWrapper = new LambdaQueryWrapper<>();
            roleWrapper.eq(TrainingPaperUser::getEnterpriseId,user.getGroupId());
            roleWrapper.in(TrainingPaperUser::getRoleId,roleList);
            List<TrainingPaperUser> rolePaper = trainingPaperUserMapper.selectList(roleWrapper);
            if(!CollectionUtils.isEmpty(rolePaper)){
                allPaper.addAll(rolePaper);
            }
        }
        // 标签
        BaseResult<List<UserTagMo>> tagResult = tagApi.getUsersTagByUserId(user.getId());
        if(!tagResult.getIsError()){
            if(!CollectionUtils.isEmpty(tagResult.getData())){
                LambdaQueryWrapper<TrainingPaperUser> tagWrapper = new LambdaQueryWrapper<>();
                tagWrapper.eq(TrainingPaperUser::getEnterpriseId,user.getGroupId());
                tagWrapper.in(TrainingPaperUser::getTagId, tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList()));
                List<TrainingPaperUser> tagPaper = trainingPaperUserMapper.selectList(tagWrapper);
                if(!CollectionUtils.isEmpty(tagPaper)){
                    allPaper.addAll(tagPaper);
                }
            }
        }
        // 部门
        List<String> orgIds = new ArrayList<>();
        UsersAndOrgsMo mo = new UsersAndOrgsMo();
        mo.setGroupId(user.getGroupId());
        mo.setUserId(user.getId());
        mo.setRetainAll(false);
        mo.setShowAllPath(true);
        BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
        if(!orgResult.getIsError()){
            if(!CollectionUtils.isEmpty(orgResult.getData())){
                Map<String, List<Integer>> map = orgResult.getData();
                if(!CollectionUtils.isEmpty(map.get("O_"))){
                    List<Integer> list = map.get("O_");
                    for (Integer id : list) {
                        orgIds.add("O_" + id);
                    }
                }
                if(!CollectionUtils.isEmpty(map.get("S_"))) {
                    List<Integer> list = map.get("S_");
                    for (Integer id : list) {
                        orgIds.add("S_" + id);
                    }
                }
            }
        }
        if(!CollectionUtils.isEmpty(orgIds)){
            LambdaQueryWrapper<TrainingPaperUser> orgWrapper = new LambdaQueryWrapper<>();
            orgWrapper.eq(TrainingPaperUser::getEnterpriseId,user.getGroupId());
            orgWrapper.in(TrainingPaperUser::getOrganizeId,orgIds);
            List<TrainingPaperUser> orgPaper = trainingPaperUserMapper.selectList(orgWrapper);
            if(!CollectionUtils.isEmpty(orgPaper)){
                allPaper.addAll(orgPaper);
            }
        }
        if(!CollectionUtils.isEmpty(allPaper)){
            List<Integer> paperId = allPaper.stream().map(TrainingPaperUser::getPaperId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingPaper> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingPaper::getId,paperId)
                    .ne(TrainingPaper::getPaperState,0)
                    .isNotNull(TrainingPaper::getExamId)
                    .eq(TrainingPaper::getIsTraining,0).isNull(TrainingPaper::getProjectShow);
            List<TrainingPaper> paper3 = paperMapper.selectList(wrapper3);
            if(!CollectionUtils.isEmpty(paper3)){
                List<Integer> paperId1 = paper3.stream().map(TrainingPaper::getId).distinct().collect(Collectors.toList());
                paperIds.addAll(paperId1);
            }
        }

        paperIds = paperIds.stream().distinct().collect(Collectors.toList());
        TrainingPapersVo vo = new TrainingPapersVo();

        Integer notStartNum = 0;
        Integer goingNum = 0;
        Integer examinedNum = 0;
        Integer missNum = 0;

        if(!CollectionUtils.isEmpty(paperIds)){
            List<TrainingPaper> paperList = paperMapper.selectBatchIds(paperIds);
            LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.eq(TrainingUserPaper::getUserId,user.getId()).and(query -> {
                query.isNull(TrainingUserPaper::getSourceType).or()
                        .eq(TrainingUserPaper::getSourceType,2);
            });
            List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper4);
            Map<Integer, List<TrainingUserPaper>> paperMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userPaperList)){
                paperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
            }
            for (TrainingPaper paper : paperList) {
                List<TrainingUserPaper> userPapers = paperMap.get(paper.getId());
                // 只计算分配类型 和考试
                if(paper.getIsMustLink()==1 && CollectionUtils.isEmpty(userPapers)){
                    continue;
                }
                if (!StringUtils.isEmpty(paper.getPaperState()) && paper.getPaperState() == 1) {
                    notStartNum++;
                } else if(!StringUtils.isEmpty(paper.getPaperState()) && paper.getPaperState()==2){
                    if(CollectionUtils.isEmpty(userPapers)){
                        goingNum++;
                    }else if(!CollectionUtils.isEmpty(userPapers) && userPapers.size()==1
                            && userPapers.get(0).getSubmitTime()==null){
                        // 开始考试没有交卷 考试中
                        goingNum++;
                    }else {
                        examinedNum++;
                    }
                } else if (!StringUtils.isEmpty(paper.getPaperState()) && paper.getPaperState() == 3) {
                    // 已结束的考试：结束时间为空或早于用户创建时间的忽略
                    if((paper.getEndTime()!=null)&&!(paper.getEndTime()!=null && paper.getEndTime().before(user.getCreateTime()))){
                        if(CollectionUtils.isEmpty(userPapers)){
                            missNum++;
                        }else if(!CollectionUtils.isEmpty(userPapers) && userPapers.size()==1
                                && userPapers.get(0).getSubmitTime()==null){
                            // 开始考试没有交卷 算缺考
                            missNum++;
                        }else {
                            examinedNum++;
                        }
                    }
                }
            }
        }

        vo.setNotStartNum(notStartNum);
        vo.setGoingNum(goingNum);
        vo.setExaminedNum(examinedNum);
        vo.setMissNum(missNum);

        return vo;
    }


    //判断试卷是否已经被使用
    @Override
    public String validDeletePaper(Integer enterpriseId, Integer paperId) {
        List<ValidDeletePaperVo> data = new ArrayList<>();
        // The locale of the current client picks the language of the module labels below.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        //1/查询试卷是否有关联培训
        LambdaQueryWrapper<TrainingChapterAttach> chapterWrapper = new LambdaQueryWrapper();
        chapterWrapper.eq(TrainingChapterAttach::getEnterpriseId, enterpriseId);
        chapterWrapper.eq(TrainingChapterAttach::getPaperId, paperId);
        chapterWrapper.eq(TrainingChapterAttach::getIsDel, 0);
        List<TrainingChapterAttach> chapterAttachList = trainingChapterAttachMapper.selectList(chapterWrapper);
        if (!CollectionUtils.isEmpty(chapterAttachList)) {
            // The label is looked up once per module and shared by every row of that module.
            String moduleType = this.messageSource.getMessage("training.job.train.name", null, locale);
            //遍历培训task关联的试卷id
            for (TrainingChapterAttach trainingChapterAttach : chapterAttachList) {
                // Each chapter attachment leads to its training through the chapter. Attachments
                // whose chapter no longer exists add nothing.
                TrainingChapter trainingChapter = trainingChapterMapper.selectById(trainingChapterAttach.getChapterId());
                if (trainingChapter != null) {
                    Training training = trainingMapper.selectById(trainingChapter.getTrainingId());
                    if (training != null) {
                        ValidDeletePaperVo vo = new ValidDeletePaperVo();
                        vo.setModule(moduleType);
                        vo.setTaskName(training.getTitle());
                        BaseResult<UsersPojo> baseResult = this.userApi.getUserById(training.getCreator());
                        // The creator name is filled only when the user lookup succeeds with data.
                        // Otherwise the row is still added without a creator.
                        if (!baseResult.getIsError() && baseResult.getData() != null) {
                            vo.setCreator(baseResult.getData().getUserName());
                        }
                        // For trainings the row's time comes from the training's update time. The
                        // other modules use the task's create time.
                        vo.setCreateTime(training.getUpdateTime());
                        data.add(vo);
                    } else {
                        // When the chapter exists but its training does not, the chapter is
                        // removed together with this attachment row only.
                        trainingChapterMapper.deleteById(trainingChapter);
                        trainingChapterAttachMapper.deleteById(trainingChapterAttach.getId());
                    }
                }
            }
        }
        //2/查询试卷是否有关联课程
        LambdaQueryWrapper<TrainingCourseStageTask> courseWrapper = new LambdaQueryWrapper();
        courseWrapper.eq(TrainingCourseStageTask::getEnterpriseId, enterpriseId);
        courseWrapper.eq(TrainingCourseStageTask::getPaperId, paperId);
        List<TrainingCourseStageTask> courseStageTaskList = trainingCourseStageTaskMapper.selectList(courseWrapper);
        if (!CollectionUtils.isEmpty(courseStageTaskList)) {
            String moduleType = this.messageSource.getMessage("training.job.course.name", null, locale);
            for (TrainingCourseStageTask trainingCourseStageTask : courseStageTaskList) {
                ValidDeletePaperVo vo = new ValidDeletePaperVo();
                vo.setModule(moduleType);
                TrainingCourse course = this.trainingCourseMapper.selectById(trainingCourseStageTask.getCourseId());
                if (course == null) {
                    continue;
                }
                vo.setTaskName(course.getCourseName());
                BaseResult<UsersPojo> baseResult = this.userApi.getUserById(trainingCourseStageTask.getCreater());
                if (!baseResult.getIsError() && baseResult.getData() != null) {
                    vo.setCreator(baseResult.getData().getUserName());
                }
                vo.setCreateTime(trainingCourseStageTask.getCreateTime());
                data.add(vo);
            }
        }
        //3/查询试卷是否有关联学习项目
        LambdaQueryWrapper<TrainingTaskSchedule> scheduleWrapper = new LambdaQueryWrapper();
        // Learning project schedules are matched by the old paper id column only, with no
        // enterprise filter.
        scheduleWrapper.eq(TrainingTaskSchedule::getPaperIdOld, paperId);
        List<TrainingTaskSchedule> taskScheduleList = trainingTaskScheduleMapper.selectList(scheduleWrapper);
        if (!CollectionUtils.isEmpty(taskScheduleList)) {
            String moduleType = this.messageSource.getMessage("training.learn.title", null, locale);
            for (TrainingTaskSchedule trainingTaskSchedule : taskScheduleList) {
                ValidDeletePaperVo vo = new ValidDeletePaperVo();
                vo.setModule(moduleType);
                TrainingLearnProject trainingLearnProject = this.trainingLearnProjectMapper.selectById(trainingTaskSchedule.getProjectId());
                if (trainingLearnProject == null) {
                    continue;
                }
                vo.setTaskName(trainingLearnProject.getProjectName());
                BaseResult<UsersPojo> baseResult = this.userApi.getUserById(trainingTaskSchedule.getCreater());
                if (!baseResult.getIsError() && baseResult.getData() != null) {
                    vo.setCreator(baseResult.getData().getUserName());
                }
                vo.setCreateTime(trainingTaskSchedule.getCreateTime());
                data.add(vo);
            }
        }

        //4/查询试卷是否有关联岗位认证
        LambdaQueryWrapper<TrainingJobStageTask> jobWrapper = new LambdaQueryWrapper();
        jobWrapper.eq(TrainingJobStageTask::getEnterpriseId, enterpriseId);
        jobWrapper.eq(TrainingJobStageTask::getPaperId, paperId);
        List<TrainingJobStageTask> jobStageTaskList = trainingJobStageTaskMapper.selectList(jobWrapper);
        if (!CollectionUtils.isEmpty(jobStageTaskList)) {
            String moduleType = this.messageSource.getMessage("training.job.job.name", null, locale);
            for (TrainingJobStageTask trainingJobStageTask : jobStageTaskList) {
                ValidDeletePaperVo vo = new ValidDeletePaperVo();
                vo.setModule(moduleType);
                TrainingJobCertification jobCertification = this.trainingJobCertificationMapper.selectById(trainingJobStageTask.getJobId());
                if (jobCertification == null) {
                    continue;
                }
                vo.setTaskName(jobCertification.getCertificationName());
                BaseResult<UsersPojo> baseResult = this.userApi.getUserById(trainingJobStageTask.getCreater());
                if (!baseResult.getIsError() && baseResult.getData() != null) {
                    vo.setCreator(baseResult.getData().getUserName());
                }
                vo.setCreateTime(trainingJobStageTask.getCreateTime());
                data.add(vo);
            }
        }
        // The list travels wrapped in the JSON success envelope and returned as a string.
        return JsonResult.success(data);
    }

    //试卷结果分析
    @Override
    public PaperAnalyseVo selectPaperAnalyse(PaperAnalyseSearchVo paperVo) {
        PaperAnalyseVo vo = new PaperAnalyseVo();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        //获取试卷
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(paperVo.getPaperId());
        //设置试卷名称
        vo.setPaperName(trainingPaper.getTitle());

        TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());

        LambdaQueryWrapper<TrainingUserPaper> userPaperQueryWrapper = new LambdaQueryWrapper();
        // Only sheets with a submit time count, so unfinished attempts are left out of every rate.
        userPaperQueryWrapper.eq(TrainingUserPaper::getTrainingPaperId, paperVo.getPaperId())
                .isNotNull(TrainingUserPaper::getSubmitTime);
        // A user paper type of 0 keeps sheets tied to a user id. Any other non-null value keeps
        // sheets tied to a login user id. Null keeps both.
        if (paperVo.getUserPaperType() != null) {
            if (paperVo.getUserPaperType() == 0) {
                userPaperQueryWrapper.isNotNull(TrainingUserPaper::getUserId);
            } else {
                userPaperQueryWrapper.isNotNull(TrainingUserPaper::getLoginUserId);
            }
        }
        if (paperVo.getShiftId() != null) {
            userPaperQueryWrapper.eq(TrainingUserPaper::getSourceShiftId, paperVo.getShiftId());
        }

        List<TrainingUserPaper> trainingUserPaperList = this.trainingUserPaperMapper.selectList(userPaperQueryWrapper);

        List<TrainingUserPaper> userPaperList = trainingUserPaperList.stream().filter(e -> {
            // Sheets without a source type are always kept. Sheets with one must match the
            // requested source type.
            return Objects.isNull(e.getSourceType()) || Objects.nonNull(e.getSourceType()) && e.getSourceType() == paperVo.getSourceType();
        }).collect(Collectors.toList());

        // No qualifying sheets gives an empty analysis list rather than null.
        if (CollectionUtils.isEmpty(userPaperList)) {
            vo.setPaperAnalyseList(Collections.emptyList());
            return vo;
        }

        List<Integer> userpaperIdList = userPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());

        //获取这套试卷下面考试人的试题
        LambdaQueryWrapper<TrainingUserQuestion> userQuestionQueryWrapper = new LambdaQueryWrapper();
        // The list is never empty here because of the early return above, so the condition only
        // guards against an unbounded query.
        userQuestionQueryWrapper.in(!CollectionUtils.isEmpty(userpaperIdList), TrainingUserQuestion::getUserPaperId, userpaperIdList);
        //根据试题名称搜索
        userQuestionQueryWrapper.like(Objects.nonNull(paperVo.getQuestionName()), TrainingUserQuestion::getName, paperVo.getQuestionName());

        List<TrainingUserQuestion> trainingUserQuestionList = trainingUserQuestionMapper.selectList(userQuestionQueryWrapper);
        //根据试题Id进行分组
        Map<Integer, List<TrainingUserQuestion>> trainingUserQuestionMap = trainingUserQuestionList.stream().collect(Collectors.groupingBy(TrainingUserQuestion::getQuestionId));

        List<PaperAnalyse> paperAnalyseList = new ArrayList<>();

        /**
         * ----------------------------------------------------遍历每道试题分析----------------------------------------------------
         */
        AtomicInteger sort = new AtomicInteger(0);
        for (Map.Entry<Integer, List<TrainingUserQuestion>> entry : trainingUserQuestionMap.entrySet()) {
            PaperAnalyse paperAnalyse = new PaperAnalyse();
            // This provisional number is overwritten after the final sort below.
            paperAnalyse.setSort(sort.incrementAndGet());
            List<TrainingUserQuestion> userQuestionList = entry.getValue();
            // The first answer row's id stands for the question. Sorting by id later relies on it.
            paperAnalyse.setId(userQuestionList.get(0).getId());
            // Answered means not marked empty. Right is counted over all rows of the question.
            List<TrainingUserQuestion> providerCountList = userQuestionList.stream().filter(e -> e.getIsEmpty()==0).collect(Collectors.toList());
            List<TrainingUserQuestion> right = userQuestionList.stream().filter(e -> e.getIsCorrect()==1).collect(Collectors.toList());

            paperAnalyse.setAnswerUser(providerCountList.size());
            paperAnalyse.setAnswerRightUser(right.size());
            //设置答对率
            if (providerCountList.size() == 0) {
                paperAnalyse.setAnswerRightRate("-");
                paperAnalyse.setAnswerRight(new BigDecimal(-1));
            }
            paperAnalyse.setAnswerRightRate(computeProportion2(right.size(), providerCountList.size()));
            paperAnalyse.setAnswerRight(computeProportion3(right.size(), providerCountList.size()));
            // The question type is read from the first row of the group. The order maps single
            // choice to 1, multiple choice to 2, true or false to 3, fill in the blank to 4, essay
            // to 5 and anything else to 6. For any other type the label stays empty.
            int questionTypes = userQuestionList.get(0).getQuestionType();
            String str = "";
            if (questionTypes == 0) {
                paperAnalyse.setOrder(1);
                str = this.messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale);
            } else if (questionTypes == 3) {
                paperAnalyse.setOrder(2);
                str = this.messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale);
            } else if (questionTypes == 4) {
                paperAnalyse.setOrder(3);
                str = this.messageSource.getMessage("training.user.details.trueOrFalseQuestions", null, locale);
            } else if (questionTypes == 2) {
                paperAnalyse.setOrder(4);
                str = this.messageSource.getMessage("training.user.details.fillBlankQuestion", null, locale);
            } else if (questionTypes == 1) {
                paperAnalyse.setOrder(5);
                str = this.messageSource.getMessage("training.user.details.essayQuestion", null, locale);
            } else {
                paperAnalyse.setOrder(6);
            }
            //设置试题类型
            paperAnalyse.setType(str);

            // In an exam of class 1 the group key is an exam question id, which is resolved to the
            // bank question. Otherwise the key is the bank question id itself.
            if (trainingExam != null && trainingExam.getExamClass() == 1) {
                //设置试题分类
                TrainingExamQuestion trainingExamQuestion = this.trainingExamQuestionMapper.selectById(entry.getKey());
                //获取试题总表
                TrainingQuestion trainingQuestion = trainingQuestionMapper.selectById(trainingExamQuestion.getQuestionId());
                //设置试题分类名称
                if (Objects.isNull(trainingQuestion.getTypeId())) {
                    // A bank question without a category shows an empty category name.
                    paperAnalyse.setQuestionType("");
                } else {
                    TrainingQuestionType trainingQuestionType = this.trainingQuestionTypeMapper.selectById(trainingQuestion.getTypeId());
                    paperAnalyse.setQuestionType(ObjectUtils.isEmpty(trainingQuestionType) ? "" : trainingQuestionType.getTitle());
                }
                //设置试题名称
                paperAnalyse.setName(trainingQuestion.getName());
            } else {
                //设置试题分类
                TrainingQuestion trainingQuestion = this.trainingQuestionMapper.selectById(entry.getKey());
                //设置试题分类名称
                if (Objects.isNull(trainingQuestion) || Objects.isNull(trainingQuestion.getTypeId())) {
                    paperAnalyse.setQuestionType("");
                } else {
                    TrainingQuestionType trainingQuestionType = this.trainingQuestionTypeMapper.selectById(trainingQuestion.getTypeId());
                    paperAnalyse.setQuestionType(ObjectUtils.isEmpty(trainingQuestionType) ? "" : trainingQuestionType.getTitle());
                }
                //设置试题名称
                if (trainingQuestion != null) {
                    paperAnalyse.setName(trainingQuestion.getName());
                }
            }
            paperAnalyseList.add(paperAnalyse);
        }
        /**
         * ----------------------------------------------------同类试题按Id排序----------------------------------------------------
         */
        List<PaperAnalyse> list = new ArrayList<>();
        // Class 1 exams are listed purely by the representative answer id. Other exams are grouped
        // by question type order first, then by id.
        if (trainingExam != null && trainingExam.getExamClass() == 1) {
            list = paperAnalyseList.stream()
                    .sorted(Comparator.comparing(PaperAnalyse::getId))
                    .collect(Collectors.toList());
        } else {
            list = paperAnalyseList.stream()
                    .sorted(Comparator.comparing(PaperAnalyse::getOrder)
                            .thenComparing(PaperAnalyse::getId))
                    .collect(Collectors.toList());
        }
        /**
         * ----------------------------------------------------根据按答对率排序----------------------------------------------------
         */
        if (paperVo.getOrderBy() != 0 && paperVo.getOrderBy() == 1) {
            if (paperVo.getOrder() == 1) {
                list = paperAnalyseList.stream()
                        .sorted(Comparator.comparing(PaperAnalyse::getAnswerRight))
                        .collect(Collectors.toList());
            } else {
                list = paperAnalyseList.stream()
                        .sorted(Comparator.comparing(PaperAnalyse::getAnswerRight).reversed())
                        .collect(Collectors.toList());
            }
        }
        // Sort numbers are reassigned from 1 so they follow the final display order. For example,
        // three questions get 1, 2 and 3 top to bottom.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSort(i + 1);
        }
        
        vo.setPaperAnalyseList(list);

        return vo;

    }


    @Override
    public void selectPaperAnalyseByExcel(HttpServletResponse response, PaperAnalyseSearchVo paperVo) {
        // 获取当前请求的语言
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        PaperAnalyseVo vo = selectPaperAnalyse(paperVo);
        List<PaperAnalyse> paperAnalyseList = vo.getPaperAnalyseList();
        String fileName = MessageFormat.format("{0}_{1}", vo.getPaperName(), messageSource.getMessage("training.question.detail", null, locale));
        // The ".xlsx" suffix is appended after ExcelUtil.getFileName, so the suffix also ends up
        // in the sheet name created below.
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet(fileName);
        CellStyle titleSty = wb.createCellStyle();
        XSSFFont font = wb.createFont();
        font.setFontHeightInPoints((short) 16);
        titleSty.setFont(font);
        // The header columns must stay in the same order as the cells written per row in the loop
        // below.
        XSSFRow row = sheet.createRow(0);
        row.createCell(0).setCellValue(messageSource.getMessage("training.project.number", null, locale));
        String topic = messageSource.getMessage("training.paper.topic", null, locale);
        row.createCell(1).setCellValue(topic);
        row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.type", null, locale));
        row.createCell(3).setCellValue(messageSource.getMessage("training.user.subject.bank", null, locale));
        row.createCell(4).setCellValue(messageSource.getMessage("training.course.answer.num", null, locale));
        row.createCell(5).setCellValue(messageSource.getMessage("training.course.answer.right.num", null, locale));
        row.createCell(6).setCellValue(messageSource.getMessage("training.course.answer.right.rate", null, locale));
        for (int i = 0; i < paperAnalyseList.size(); i++) {
            // Data rows start at index 1 because row 0 holds the header.
            row = sheet.createRow(i + 1);
            PaperAnalyse paperAnalyse = paperAnalyseList.get(i);
            row.createCell(0).setCellValue(paperAnalyse.getSort());
            row.createCell(1).setCellValue(paperAnalyse.getName());
            row.createCell(2).setCellValue(paperAnalyse.getType());
            row.createCell(3).setCellValue(paperAnalyse.getQuestionType());
            row.createCell(4).setCellValue(paperAnalyse.getAnswerUser());
            row.createCell(5).setCellValue(paperAnalyse.getAnswerRightUser());
            row.createCell(6).setCellValue(paperAnalyse.getAnswerRightRate());
        }
        try {
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // The file name is URL-encoded with UTF-8 so non-ASCII paper names survive in the
            // header.
            response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            wb.close();
        } catch (IOException e) {
            // Write failures are only logged; the caller gets no exception and the client may
            // receive an incomplete file.
            log.error(e.getMessage());
        }
    }

    @Override
    public List<Integer> getPaperUserIdList(TrainingPaper trainingPaper, Integer userId) {
        // Kept as a mutable list because removeAll and addAll modify it below.
        List<Integer> userIds = new ArrayList();
        // Unboxed into an int, so a paper without an enterprise id fails here.
        int groupId = trainingPaper.getEnterpriseId();
        //适用全部用户
        if (Objects.isNull(trainingPaper.getLookLevel())) {
            BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(groupId, null, null);
            // The full user list of the enterprise is the audience when the paper has no look
            // level.
            userIds = simplePojoBaseResult.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
            // Time-limited users are filtered out only when the paper has an end time and its
            // state is exactly 3; any other state keeps the full organisation list.
            if (trainingPaper.getEndTime() != null && trainingPaper.getPaperState() != null
                    && trainingPaper.getPaperState() == 3) {
                //对限期用户再过滤
                List<Integer> limitUsers = userUtilService.selectOverGroupTime(groupId, trainingPaper.getEndTime());
                if (!CollectionUtils.isEmpty(limitUsers)) {
                    // removeAll drops every occurrence of each listed user, so a user returned
                    // here disappears from the result even if the organisation list held them more
                    // than once.
                    userIds.removeAll(limitUsers);
                }
            }
        } else {
            LambdaQueryWrapper<TrainingPaperUser> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(TrainingPaperUser::getPaperId, trainingPaper.getId());
            List<TrainingPaperUser> trainingPaperUserList = trainingPaperUserMapper.selectList(queryWrapper);
            for (TrainingPaperUser paperUser : trainingPaperUserList) {
                if (Objects.nonNull(paperUser.getUserId())) {
                    userIds.add(paperUser.getUserId());
                }
                if(Objects.nonNull(paperUser.getRoleId())){
                    // A user reachable through several of user, role, tag and organisation entries
                    // is added once per match, so the returned list may hold duplicates and
                    // callers that count it should deduplicate.
                    userIds.addAll(userUtilService.selectUsersByRoles(Collections.singletonList(paperUser.getRoleId()), groupId));
                }
                if (Objects.nonNull(paperUser.getTagId())) {
                    userIds.addAll(userUtilService.selectUserIdsByTagIds(Collections.singletonList(paperUser.getTagId()), groupId, userId));
                }
                if (Objects.nonNull(paperUser.getOrganizeId())) {
                    userIds.addAll(userUtilService.selectUserIdsByOrganizeIds(Collections.singletonList(paperUser.getOrganizeId()), groupId));
                }
            }
        }
        return userIds;
    }

    @Override
    public Page<PaperUserDetailVo> selectPaperUserDetailByPage(PaperUserDetailSearchVo searchVo, Users user) {
        Page<PaperUserDetailVo> page = new Page<>();
        List<PaperUserDetailVo> dataList = selectPaperUserDetails(searchVo, user);
        // An empty or null result keeps the fresh empty Page, so paging is applied only when there
        // is data.
        if (!CollectionUtils.isEmpty(dataList)) {
            page = ListUtil.myPage(dataList, searchVo.getPageNumber(), searchVo.getPageSize());
        }
        return page;
    }

    @Override
    public List<Integer> getVisitorByName(String showName) {
        List<Integer> visitorIds = new ArrayList<>();
        LambdaQueryWrapper<TrainingLoginUser> wrapper = new LambdaQueryWrapper<>();
        // like matches the name anywhere in the show name, so "an" finds both "Ann" and "Dan".
        wrapper.like(TrainingLoginUser::getShowName, showName);
        List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(trainingLoginUserList)) {
            // Login users without a linked user id are dropped so the later IN filter gets only
            // real ids.
            visitorIds = trainingLoginUserList.stream().map(TrainingLoginUser::getUserId).filter(Objects::nonNull).collect(Collectors.toList());
        }
        return visitorIds;
    }

    private List<TrainingUserPaper> getVisitorPapers (PaperUserDetailSearchVo searchVo) {
        List<TrainingUserPaper> trainingUserPaperList = new ArrayList<>();
        // A null type is treated like type 1 (visitor papers); any other type yields an empty list
        // without touching the database.
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 1) {
            LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId())
                    .isNotNull(TrainingUserPaper::getLoginUserId);
            if (!StringUtils.isEmpty(searchVo.getUserName())) {
                List<Integer> visitorIds = getVisitorByName(searchVo.getUserName());
                // No visitor matched the name, so the query is skipped and an empty list returned;
                // an IN clause with an empty list would not be a usable filter.
                if (CollectionUtils.isEmpty(visitorIds)){
                    return trainingUserPaperList;
                }
                wrapper1.in(TrainingUserPaper::getLoginUserId, visitorIds);
            }
            trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper1);
        }
        return trainingUserPaperList;
    }



    /**
     * Builds the per-user detail rows for a training paper, split by study state,
     * then applies the requested status filter and sort.
     */
    @Override
    public List<PaperUserDetailVo> selectPaperUserDetailsByList(PaperDetailExcelVo excelVo) {
        Users user = excelVo.getUsers();
        PaperUserDetailSearchVo searchVo = new PaperUserDetailSearchVo();
        BeanUtils.copyProperties(excelVo,searchVo);
        List<PaperUserDetailVo> dataList = new ArrayList<>();
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());
        List<Integer> userIds = new ArrayList<>();
        // The user list is only built when userPaperType is null or 0. For any other type it stays
        // empty, so only visitor papers can produce rows.
        if( searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 0 ){
            userIds = this.getPaperUserIdList(trainingPaper, user.getId());
        }
        if( user.getGroupId() == null ){
            user.setGroupId(trainingPaper.getEnterpriseId());
        }
        if( !StringUtils.isEmpty(searchVo.getUserName())){
            List<Integer> userIdList = (List<Integer>) userUtilService.getCheckParameters(searchVo.getUserName(),null,null,user).get("userList");
            // This narrows the paper's users to those matching the name search. If the list is
            // already empty, it stays empty.
            userIds.retainAll(userIdList);
        }


        List<TrainingUserPaper> trainingUserPaperList = this.getVisitorPapers(searchVo);
        // Stop early when there are no users and no visitor papers, so the exam lookup and the
        // role, duty and parent lookups below never run.
        if (CollectionUtils.isEmpty(userIds) && CollectionUtils.isEmpty(trainingUserPaperList)){
            return dataList;
        }
        TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
        //用户角色
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userIds)) {
            Map<String, Object> parameter = new HashMap<>();
            // The role service takes the user ids as one comma-joined string, for example "3,7,9".
            parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
            parameter.put("groupId", user.getGroupId());
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            // If the role call returns null, the role map stays empty instead of becoming null.
            if (base != null) {
                userRoleMap = base.getData();
            }
        }

        //用户岗位
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());

        //上级直属领导
        Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());

        if (!CollectionUtils.isEmpty(userIds)) {
            // Two de-duplicated copies are made. userIdList is used for the paper query and the
            // organize lookup. userIdList2 is reduced below to the users with no paper record.
            List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
            List<Integer> userIdList2 = userIds.stream().distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
            queryWrapper2.eq(TrainingUserPaper::getTrainingPaperId,Integer.valueOf(searchVo.getPaperId()));
            queryWrapper2.in(TrainingUserPaper::getUserId,userIdList);
            List<TrainingUserPaper> trainingUserPaperList2 = trainingUserPaperMapper.selectList(queryWrapper2);
            // Only records with a null sourceType or a sourceType of 2 count as study records.
            // Users whose only records have another sourceType end up in the not-started group.
            List<TrainingUserPaper> trainingUserPapers = trainingUserPaperList2.stream()
                    .filter(e-> Objects.isNull(e.getSourceType()) || Objects.nonNull(e.getSourceType()) && e.getSourceType() == 2 ).collect(Collectors.toList());
            List<Integer> userStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
            // After this, userIdList2 holds only users with no kept record. They become rows with
            // status 1.
            userIdList2.removeAll(userStudyList);

            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList,trainingPaper.getEnterpriseId());
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
            for (int userId : userIdList2) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserAccount(usersPojo.getUserName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n",userStr));
                vo.setFinishTime(null);
                // -1 fills paperCount and score for users with nothing to count. Ascending sorts
                // put these rows ahead of any real value.
                vo.setPaperCount(-1);
                vo.setScore(new BigDecimal(-1));
                vo.setStatus(1);
                vo.setUserSecond(0);
                fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

            List<Integer> userStarting = new ArrayList<>();
            List<Integer> userWaitList = new ArrayList<>();
            List<Integer> userFinishList = new ArrayList<>();

            for (int userId : userStudyList) {
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                if( !CollectionUtils.isEmpty(trainingPaperList)){
                    // Records with paperStatus 2 are preferred when the user has any. Otherwise
                    // all of the user's records are considered.
                    List<TrainingUserPaper> list = trainingPaperList.stream().filter(e -> e.getPaperStatus() == 2 ).collect(Collectors.toList());
                    if ( !CollectionUtils.isEmpty(list)){
                        trainingPaperList = list;
                    }
                    TrainingUserPaper temp  = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList){
                        // A scoreSelect that is present and not 1 picks the record with the
                        // highest score. A null scoreSelect or a value of 1 picks the most
                        // recently created record.
                        if ( !Objects.isNull(trainingPaper.getScoreSelect())  && trainingPaper.getScoreSelect() != 1 ){
                            if (userPaper.getScore().intValue() > temp.getScore().intValue()){
                                temp = userPaper;
                            }
                        }else{
                            if (userPaper.getCreateTime().after(temp.getCreateTime())){
                                temp = userPaper;
                            }
                        }
                    }

                    // The chosen record decides the group. paperStatus 0 with an update time means
                    // in progress. paperStatus 1 with a submit time means waiting. Anything else
                    // counts as finished.
                    if ( !StringUtils.isEmpty(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                        userStarting.add(userId);
                    } else if( !StringUtils.isEmpty(temp.getSubmitTime()) && temp.getPaperStatus() == 1 ){
                        userWaitList.add(userId);
                    } else {
                        userFinishList.add(userId);
                    }
                }
            }

            for (int userId : userStarting) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserAccount(usersPojo.getUserName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n",userStr));
                vo.setFinishTime(null);
                vo.setUserSecond(0);
                vo.setPaperCount(-1);
                vo.setScore(new BigDecimal(-1));
                // Status 2 marks a user whose chosen record is still in progress.
                vo.setStatus(2);
                fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

            for (int userId : userWaitList) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserAccount(usersPojo.getUserName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n",userStr));
                List<TrainingUserPaper> list = trainingUserPaperMap.get(userId);
                // The finish time comes from the first record in the user's group, not from the
                // record chosen above.
                vo.setFinishTime(trainingUserPaperMap.get(userId).get(0).getSubmitTime());
                // The average use time and seconds cover the user's kept records that were handed in
                // (those with a submit time).
                vo.setUseTime(this.averageTime(list));
                vo.setUserSecond(this.averageTime2(list));
                vo.setPaperCount(list.size());
                // Status 5 marks a submitted paper that is waiting. Its score stays at -1.
                vo.setStatus(5);
                vo.setScore(new BigDecimal(-1));
                fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

            // passLine is unboxed into an int here.
            int passLine = trainingPaper.getPassLine();
            for (int userId : userFinishList) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                vo.setUserName(usersPojo.getShowName());
                vo.setUserAccount(usersPojo.getUserName());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n",userStr));
                // When the paper has no exam, 100 is used as the full score for the pass check.
                BigDecimal org_score = Objects.isNull(trainingExam) ? new BigDecimal(100) : trainingExam.getScore();
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                // This is a newest-first copy by id, used for the attempt count and for the
                // scoreSelect 0 check below. The score selection itself walks the unsorted list.
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
                vo.setPaperCount(userPaperList.size());
                vo.setUseTime(this.averageTime(trainingPaperList));
                vo.setUserSecond(this.averageTime2(trainingPaperList));
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    // As above, records with paperStatus 2 are preferred when the user has any.
                    List<TrainingUserPaper> list1 = trainingPaperList.stream().filter(e -> e.getPaperStatus()==2).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(list1)){
                        trainingPaperList = list1;
                    }
                    TrainingUserPaper temp  = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList){
                        // Records with paperStatus 1 are never chosen. A starting record with
                        // status 1 is replaced by the first record that does not have status 1.
                        if (userPaper.getPaperStatus() == 1){
                            continue;
                        }
                        if ( !Objects.isNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() != 1 ){
                            // scoreSelect 0 keeps the highest score, and scoreSelect 2 keeps the
                            // earliest created record. A null value or 1 keeps the latest created
                            // record. Any other value keeps the first record that does not have
                            // status 1.
                            if (trainingPaper.getScoreSelect() == 0){
                                if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()){
                                    temp = userPaper;
                                }
                            }else if (trainingPaper.getScoreSelect() == 2){
                                if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().before(temp.getCreateTime())){
                                    temp = userPaper;
                                }
                            }
                        } else {
                            if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())){
                                temp = userPaper;
                            }
                        }

                    }
                    // With a null scoreSelect or a value of 1, a chosen record that was never
                    // graded (status 0 or 1) is checked against a score of 0 for pass status but
                    // shown with a score of -1.
                    if (Objects.isNull(trainingPaper.getScoreSelect())  || trainingPaper.getScoreSelect() == 1){
                        vo.setFinishTime(temp.getSubmitTime());
                        if (temp.getPaperStatus() == 1 || temp.getPaperStatus() == 0){
                            BigDecimal score = new BigDecimal(0);
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());
                            vo.setScore(new BigDecimal(-1));
                            vo.setStatus(status);
                        }else {
                            // For a graded record, the stored score is shown and also decides the
                            // pass status through isPass, using the full score and passLine.
                            BigDecimal score = temp.getScore();
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());
                            vo.setScore(score);
                            vo.setStatus(status);
                        }
                    }else {
                        // For scoreSelect 2, the earliest record's score is used directly,
                        // whatever its status.
                        if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 2){
                            BigDecimal score = temp.getScore();
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());
                            vo.setStatus(status);
                            vo.setScore(score);
                        } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 0 ){
                            List<TrainingUserPaper> list = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList());

                            // For scoreSelect 0, finish time, status and score are set only when
                            // the user has at least one record with paperStatus 2. Otherwise those
                            // fields are left unset on the row.
                            if (!CollectionUtils.isEmpty(list)){
                                BigDecimal score = temp.getScore();
                                int status = this.isPass(org_score, score, passLine);
                                vo.setFinishTime(temp.getSubmitTime());

                                vo.setStatus(status);
                                vo.setScore(score);
                            }
                        }
                    }
                }
                fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

        }

        if (!CollectionUtils.isEmpty(trainingUserPaperList)){
            // Visitor rows are appended after all user rows, so the unsorted output lists users
            // first, grouped in the order: not started, in progress, waiting, finished.
            List<PaperUserDetailVo> visitorPaperList = this.getVisitorPaperList(trainingUserPaperList, trainingPaper, trainingExam);
            dataList.addAll(visitorPaperList);
        }
        List<PaperUserDetailVo> result = new ArrayList<>();
        List<PaperUserDetailVo> dataList2 = new ArrayList<>();
        // A status of 0 means no status filter. Any other value keeps only the rows whose status
        // equals it.
        if( searchVo.getStatus() == 0 ){
            // orderBy 0 keeps the build order. 1 sorts by finish time, 2 by attempt count, 3 by
            // seconds and any other value by score. order 1 is ascending and any other value is
            // descending.
            if (searchVo.getOrderBy() != 0 ) {
                if (searchVo.getOrderBy() == 1){
                    if (searchVo.getOrder()== 1){
                        // Rows with no finish time sort first when ascending. Because reversed()
                        // flips the whole comparator, they sort last when descending.
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    }else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                    }
                }else if (searchVo.getOrderBy() == 2){
                    if (searchVo.getOrder()== 1){
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    }else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                    }
                }else if (searchVo.getOrderBy() == 3){
                    if (searchVo.getOrder()== 1){
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    }else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                    }
                }else{
                    if (searchVo.getOrder()== 1){
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    }else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                    }
                }
            }else {
                dataList2 = dataList;
            }
        } else {
            result = dataList.stream().filter(e -> e.getStatus() == searchVo.getStatus()).collect(Collectors.toList());
            // In the filtered branch, only orderBy values 1 to 4 assign dataList2. Any other
            // non-zero value returns the empty list created above.
            if ( searchVo.getOrderBy() != 0){
                if (searchVo.getOrderBy() == 1){
                    if (searchVo.getOrder()== 1){
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    }else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                    }
                }else if (searchVo.getOrderBy() == 2){
                    if (searchVo.getOrder()== 1){
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    }else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                    }
                }else if (searchVo.getOrderBy() == 3){
                    if (searchVo.getOrder()== 1){
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    }else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                    }
                }else if(searchVo.getOrderBy() == 4){
                    if (searchVo.getOrder()== 1){
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    }else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                    }
                }
            }else {
                dataList2 = result;
            }
        }


        return dataList2;
    }


    /**
     * 查看试卷用户列表详情
     */
    public List<PaperUserDetailVo> selectPaperUserDetails(PaperUserDetailSearchVo searchVo, Users user) {
        // Stays empty and is returned as-is when there are neither authorized users nor visitor
        // records.
        List<PaperUserDetailVo> dataList = new ArrayList<>();
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());
        //判断权限，拿到授权人员列表
        List<Integer> userIds = new ArrayList<>();
        // Authorized users are loaded only when userPaperType is null or 0. For any other type
        // userIds stays empty, so only visitor rows can appear.
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 0) {
            userIds = this.getPaperUserIdList(trainingPaper, user.getId());
        }

        // The caller's group defaults to the paper's enterprise, so the role, duty and parent
        // lookups below are scoped to a group.
        if (user.getGroupId() == null) {
            user.setGroupId(trainingPaper.getEnterpriseId());
        }
        //搜索用户名
        if (!StringUtils.isEmpty(searchVo.getUserName())) {
            List<Integer> userIdList = (List<Integer>) userUtilService.getCheckParameters(searchVo.getUserName(), null, null, user).get("userList");
            // Narrows the authorized users to those matching the searched name. The visitor
            // records are not narrowed by this.
            userIds.retainAll(userIdList);
        }
//判断是否有访客
        List<TrainingUserPaper> trainingUserPaperList = this.getVisitorPapers(searchVo);
        // Returns early before any exam, role or organization lookups when there is nothing to
        // show.
        if (CollectionUtils.isEmpty(userIds) && CollectionUtils.isEmpty(trainingUserPaperList)) {
            return dataList;
        }

        // This may be null. The finished-user branch then falls back to a total score of 100.
        TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
        //获得职位列表 map<userId,职位列表>
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userIds)) {
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
            parameter.put("groupId", user.getGroupId());
            // If the role service returns null, userRoleMap stays an empty map and no roles are
            // filled.
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if (base != null) {
                userRoleMap = base.getData();
            }
        }
        //获得职务名称列表 map<userId,职务名称>
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
        //获得上级列表 map<userId,上级名称>
        Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds, user.getGroupId());
        //获得上级列表 map<userId,上级id>
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds, user.getGroupId());

        if (!CollectionUtils.isEmpty(userIds)) {
            // Two separate distinct copies are made, because unstudiedUserIds is mutated by
            // removeAll below while userIdList is still used for queries.
            List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
            List<Integer> unstudiedUserIds = userIds.stream().distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId());
            queryWrapper.in(TrainingUserPaper::getUserId, userIdList);
            List<TrainingUserPaper> studyPaperList = trainingUserPaperMapper.selectList(queryWrapper);
            // Only records whose sourceType is null or 2 count as study records. Every other
            // source type is treated as if the user never studied.
            List<TrainingUserPaper> trainingUserPapers = studyPaperList.stream().filter(e -> Objects.isNull(e.getSourceType()) || (Objects.nonNull(e.getSourceType()) && e.getSourceType() == 2)).collect(Collectors.toList());
            //学习人员列表
            List<Integer> userStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            //key=userId, value=用户学习试卷信息列表
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));

            //找到从未学习的人员列和待学习人员列表 unstudiedUserIds删除学习人员列表userStudyList,还剩下从未学习的人员列表
            unstudiedUserIds.removeAll(userStudyList);
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, trainingPaper.getEnterpriseId());
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
            //从未学习
            for (int userId : unstudiedUserIds) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);    //非访客
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                vo.setFinishTime(null);            //完成时间
                // -1 for count and score marks "not available". Ascending sorts put these rows
                // below real values.
                vo.setPaperCount(-1);              //完成次数
                vo.setScore(new BigDecimal(-1));   //试卷成绩
                // Status codes used in this method are 1 never studied, 2 in exam and 5 grading.
                // Finished users take the code returned by isPass.
                vo.setStatus(1);         //从未学习
                vo.setUserSecond(0);
                this.fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

            List<Integer> userStarting = new ArrayList<>();     //考试中?
            List<Integer> userWaitList = new ArrayList<>();     //判卷中
            List<Integer> userFinishList = new ArrayList<>();   //已完成
            for (int userId : userStudyList) {
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                if (!CollectionUtils.isEmpty(trainingPaperList)) {
                    //剔除所有考试中的
                    List<TrainingUserPaper> list = trainingPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(list)) {
                        trainingPaperList = list;
                    }
                    // The first record seeds the choice. Records with status 1 are skipped in the
                    // loop, but a status-1 seed is replaced by the first non-1 record.
                    TrainingUserPaper temp = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        //paperStatus:0表示考试中，1表示判卷中，2表示已完成
                        if (userPaper.getPaperStatus() == 1) continue;
                        //按最后一次学习来判断
                        if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                            // When scoreSelect is null or 1, the attempt with the latest
                            // createTime wins.
                            if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())) {
                                temp = userPaper;
                            }
                            continue;
                        }
                        //按最高成绩判断
                        if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                            temp = userPaper;
                        }
                    }
                    // Classification uses the chosen attempt. Status 0 with an updateTime is "in
                    // exam", and status 1 with a submitTime is "grading". Everything else,
                    // including status 0 without an updateTime, goes to "finished".
                    if (!StringUtils.isEmpty(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                        userStarting.add(userId);
                    } else if (!StringUtils.isEmpty(temp.getSubmitTime()) && temp.getPaperStatus() == 1) {
                        userWaitList.add(userId);
                    } else {
                        userFinishList.add(userId);
                    }
                }
            }
//考试中
            for (int userId : userStarting) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);    //非访客
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                vo.setFinishTime(null);            //完成时间
                vo.setUserSecond(0);
                vo.setPaperCount(-1);              //完成次数
                vo.setScore(new BigDecimal(-1));   //试卷成绩
                vo.setStatus(2);         //考试中
                this.fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }
            //判卷中
            for (int userId : userWaitList) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);    //非访客
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                List<TrainingUserPaper> list = trainingUserPaperMap.get(userId);
                // The finish time comes from the first record in the user's list, not from the
                // attempt chosen above.
                vo.setFinishTime(trainingUserPaperMap.get(userId).get(0).getSubmitTime());
                vo.setUseTime(this.averageTime(list));
                vo.setUserSecond(this.averageTime2(list));
                // For grading users the count includes every record of that user, whatever its
                // status.
                vo.setPaperCount(list.size());              //完成次数
                vo.setStatus(5);         //判卷中
                vo.setScore(new BigDecimal(-1));   //试卷成绩
                this.fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }

            // Unboxed to int here, so the paper must carry a pass line once any authorized user
            // has study records.
            int passLine = trainingPaper.getPassLine(); //及格线
            //已完成
            for (int userId : userFinishList) { //最后算出已完成人员列表
                PaperUserDetailVo vo = new PaperUserDetailVo();
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserId(userId);
                vo.setIsVisitor(0);    //非访客
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                vo.setUserName(usersPojo.getShowName());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                // Finished users list every department joined by ";\n". The other groups show only
                // the first department.
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n", userStr));
                BigDecimal org_score = Objects.isNull(trainingExam) ? new BigDecimal(100) : trainingExam.getScore();//原试卷总分
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                // Newest id first. This sorted list is used for the attempt count and for the
                // scoreSelect 0 check below.
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
                vo.setPaperCount(userPaperList.size());
                vo.setUseTime(this.averageTime(trainingPaperList));
                vo.setUserSecond(this.averageTime2(trainingPaperList));
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    // Same selection as above, repeated here to pick the attempt whose score is
                    // shown. It also supports scoreSelect 2, where the earliest createTime wins.
                    List<TrainingUserPaper> list1 = trainingPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(list1)) {
                        trainingPaperList = list1;
                    }
                    // The loop may replace this first record.
                    TrainingUserPaper temp = trainingPaperList.get(0);   //第一次学习记录
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        //paperStatus:0表示考试中，1表示判卷中，2表示已完成
                        if (userPaper.getPaperStatus() == 1) continue;
                        //按最后一次学习来判断
                        if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                            if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())) {
                                temp = userPaper;
                            }
                            continue;
                        }
                        if (trainingPaper.getScoreSelect() == 0) {
                            //按最高成绩判断
                            if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                temp = userPaper;
                            }
                            continue;
                        }
                        //按最早成绩判断
                        if (trainingPaper.getScoreSelect() == 2 && (temp.getPaperStatus() == 1 || userPaper.getCreateTime().before(temp.getCreateTime()))) {
                            temp = userPaper;
                        }
                    }

                    if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                        vo.setFinishTime(temp.getSubmitTime());
                        // Under "latest attempt" rules an unfinished latest attempt is graded as 0
                        // to compute pass status, while the displayed score is -1.
                        if (temp.getPaperStatus() == 1 || temp.getPaperStatus() == 0) { //未完成
                            BigDecimal score = new BigDecimal(0);  //改为0分
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());  //完成时间
                            vo.setScore(new BigDecimal(-1));         //不显示
                            vo.setStatus(status);       //是否及格
                        } else {
                            BigDecimal score = temp.getScore();             //用户试卷分数
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());  //完成时间
                            vo.setScore(score);               //试卷成绩
                            vo.setStatus(status);       //是否及格
                        }
                    } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 2) {
                        BigDecimal score = temp.getScore();     //用户试卷分数
                        int status = this.isPass(org_score, score, passLine);
                        vo.setFinishTime(temp.getSubmitTime());  //完成时间
                        vo.setStatus(status);   //是否及格
                        vo.setScore(score);     //试卷成绩
                    } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 0) {
                        // This list only checks that at least one finished attempt exists. The
                        // score shown still comes from temp. Without a finished attempt, no score
                        // or status is set.
                        List<TrainingUserPaper> list = userPaperList.stream().filter(e -> e.getPaperStatus() == 2).sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed()).collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(list)) {
                            BigDecimal score = temp.getScore();     //用户试卷分数
                            int status = this.isPass(org_score, score, passLine);
                            vo.setFinishTime(temp.getSubmitTime());  //完成时间
                            vo.setStatus(status);   //是否及格
                            vo.setScore(score);     //试卷成绩
                        }
                    }
                }
                // Role, post and parent are filled for every finished row, whether or not a score
                // was set.
                this.fillRolePostParent(userRoleMap, dutiesMap, parentMap, parentIdMap, vo);
                dataList.add(vo);
            }
        }

        //拼装访客数据
        if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
            // Visitor rows are appended after all authorized-user rows, so with orderBy 0 they
            // come last.
            List<PaperUserDetailVo> visitorPaperList = this.getVisitorPaperList(trainingUserPaperList, trainingPaper, trainingExam);
            //拼接访客数据
            dataList.addAll(visitorPaperList);
        }

        List<PaperUserDetailVo> result = new ArrayList<>();
        List<PaperUserDetailVo> dataList2 = new ArrayList<>();
        // A status of 0 means all rows. Any other value keeps only the rows whose status equals
        // it.
        if (searchVo.getStatus() == 0) {
            if (searchVo.getOrderBy() != 0) {
//                    1 完成时间排序      2 学习次数排序        3 学习时长排序      4 成绩排序
                if (searchVo.getOrderBy() == 1) {
                    if (searchVo.getOrder() == 1) {
                        //升序
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 2) {
                    if (searchVo.getOrder() == 1) {
                        // Sorting on count, seconds or score unboxes these values, so every row
                        // needs them set.
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 3) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                    }
                } else {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                    }
                }
            } else {
                // orderBy 0 keeps the build order: never studied, in exam, grading, finished, then
                // visitors.
                dataList2 = dataList;
            }
        } else {
            result = dataList.stream().filter(e -> e.getStatus() == searchVo.getStatus()).collect(Collectors.toList());
            //排序
            if (searchVo.getOrderBy() != 0) {
//                    1 完成时间排序      2 学习次数排序        3 学习时长排序      4 成绩排序
                if (searchVo.getOrderBy() == 1) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 2) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 3) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 4) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                    }
                }
            } else {
                dataList2 = result;
            }
        }
        return dataList2;
    }

    /**
     * Copies role, post and parent details for vo's user from the prefetched maps. Missing entries
     * leave the fields unset.
     */
    private void fillRolePostParent(Map<Integer, List<RolePojo>> userRoleMap, Map<Integer, UserDutiesMo> dutiesMap, Map<Integer, String> parentMap, Map<Integer, Integer> parentIdMap, PaperUserDetailVo vo) {
        if (!ObjectUtils.isEmpty(userRoleMap) && !CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
            StringBuilder role = new StringBuilder();
            for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                role.append(rolePojo.getRoleName()).append(";\n");
            }
            // Drops the trailing ";\n". For example, "A;\nB;\n" becomes "A;\nB".
            vo.setRole(role.substring(0, role.length() - 2));
        }
        if (!ObjectUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null) {
            vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
        }
        if (!ObjectUtils.isEmpty(parentMap)) {
            // A user absent from the map gets a null parent name rather than keeping an earlier
            // value.
            vo.setParentName(parentMap.get(vo.getUserId()));
        }
        if (!ObjectUtils.isEmpty(parentIdMap)) {
            vo.setParentUserId(parentIdMap.get(vo.getUserId()));
        }
    }


    @Override
    public Map<Integer,List<TrainingLoginUser>> getTrainingLoginUserMap(List<Integer> loginUserIdList) {
        Map<Integer,List<TrainingLoginUser>> trainingLoginUserMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(loginUserIdList)) {
            LambdaQueryWrapper<TrainingLoginUser> wrapper = new LambdaQueryWrapper();
            wrapper.in(TrainingLoginUser::getUserId, loginUserIdList).orderByDesc(TrainingLoginUser::getId);
            List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingLoginUserList)) {
                trainingLoginUserMap = trainingLoginUserList.stream().collect(Collectors.groupingBy(TrainingLoginUser::getUserId));
            }
        }
        return trainingLoginUserMap;
    }

    /**
     * 获取游客答卷相关数据
     * @param trainingUserPaperList 答卷相关
     * @param trainingPaper 试卷
     * @param trainingExam 考试
     * @return 游客答卷明细
     */
    private List<PaperUserDetailVo> getVisitorPaperList(List<TrainingUserPaper> trainingUserPaperList, TrainingPaper trainingPaper, TrainingExam trainingExam) {
        List<PaperUserDetailVo> visitorPaperList = new ArrayList<>();
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingUserPaperList.stream()
                .collect(Collectors.groupingBy(TrainingUserPaper::getLoginUserId));


        List<Integer> loginUserIdList = trainingUserPaperList.stream().map(TrainingUserPaper::getLoginUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Map<Integer, List<TrainingLoginUser>> trainingLoginUserMap = this.getTrainingLoginUserMap(loginUserIdList);
        List<Integer> userStarting = new ArrayList<>();
        List<Integer> userWaitList = new ArrayList<>();
        List<Integer> userFinishList = new ArrayList<>();

        // Groups keyed by loginUserId; unboxing to int here throws NullPointerException if any
        // paper has a null loginUserId, because groupingBy puts that key in the map while the id
        // query above drops nulls.
        for (int userId : trainingUserPaperMap.keySet()) {
            List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
            if (!CollectionUtils.isEmpty(trainingPaperList)) {
                TrainingUserPaper temp = trainingPaperList.get(0);
                for (TrainingUserPaper userPaper : trainingPaperList) {
                    // Status 1 papers are never chosen over temp. They are only replaced, since
                    // temp starts as the first paper and may itself have status 1.
                    if (userPaper.getPaperStatus() == 1) {
                        continue;
                    }
                    // A null scoreSelect behaves like 1, so the latest updateTime wins; any other
                    // value picks the highest score, compared after truncating it to an int.
                    if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect()  == 1) {
                        if (temp.getPaperStatus() == 1 || userPaper.getUpdateTime().after(temp.getUpdateTime())) {
                            temp = userPaper;
                        }
                    } else {
                        if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                            temp = userPaper;
                        }
                    }

                }
                // The chosen paper's state decides which single bucket the user goes into. Status
                // 0 with an updateTime means in progress, status 1 with a submitTime means
                // waiting, and everything else counts as finished.
                if (!StringUtils.isEmpty(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                    userStarting.add(userId);
                } else if ((!StringUtils.isEmpty(temp.getSubmitTime())) && temp.getPaperStatus() == 1) {
                    userWaitList.add(userId);
                } else {
                    userFinishList.add(userId);
                }
            }
        }
        if (!CollectionUtils.isEmpty(userStarting)) {
            for (int userId : userStarting) {
                List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMap.get(userId);
                // Users with no login record still get a row, built from an empty
                // TrainingLoginUser, so the name and department fields come out null.
                TrainingLoginUser trainingLoginUser = CollectionUtils.isEmpty(trainingLoginUserList) ? new TrainingLoginUser() : trainingLoginUserList.get(0);
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(1);
                vo.setUserName(trainingLoginUser.getShowName());
                vo.setPost(trainingLoginUser.getPostName());
                vo.setUserNumber(trainingLoginUser.getEmployeeNumber());
                vo.setDeptName(trainingLoginUser.getDepartment());
                vo.setFinishTime(null);
                vo.setUserSecond(0);
                // A paperCount of -1 and a score of -1 mark a user who is still answering, not a
                // real result.
                vo.setPaperCount(-1);
                vo.setScore(new BigDecimal(-1));
                vo.setStatus(2);
                visitorPaperList.add(vo);
            }
        }
        if (!CollectionUtils.isEmpty(userWaitList)) {
            for (int userId : userWaitList) {
                List<TrainingUserPaper> list = trainingUserPaperMap.get(userId);
                // The finish time comes from the first paper in the group, not from the selected
                // one.
                TrainingUserPaper trainingUserPaper = list.get(0);
                List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMap.get(userId);
                TrainingLoginUser trainingLoginUser = CollectionUtils.isEmpty(trainingLoginUserList) ? new TrainingLoginUser() : trainingLoginUserList.get(0);
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(1);
                vo.setUserName(trainingLoginUser.getShowName());
                vo.setPost(trainingLoginUser.getPostName());
                vo.setUserNumber(trainingLoginUser.getEmployeeNumber());
                vo.setDeptName(trainingLoginUser.getDepartment());
                vo.setFinishTime(trainingUserPaper.getSubmitTime());
                // Both averages cover the papers of the group that were handed in.
                vo.setUseTime(averageTime(list));
                vo.setUserSecond(averageTime2(list));
                vo.setPaperCount(list.size());
                vo.setStatus(5);
                vo.setScore(new BigDecimal(-1));
                visitorPaperList.add(vo);
            }
        }

        if (!CollectionUtils.isEmpty(userFinishList)) {
            // Unboxing passLine throws if the paper has no pass line set, but only when at least
            // one user has finished.
            int passLine = trainingPaper.getPassLine();
            for (int userId : userFinishList) {
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                TrainingUserPaper trainingUserPaper = trainingPaperList.get(0);
                List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMap.get(userId);
                TrainingLoginUser trainingLoginUser = CollectionUtils.isEmpty(trainingLoginUserList) ? new TrainingLoginUser() : trainingLoginUserList.get(0);
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(1);
                vo.setUserName(trainingLoginUser.getShowName());
                vo.setUserNumber(trainingLoginUser.getEmployeeNumber());
                vo.setDeptName(trainingLoginUser.getDepartment());
                vo.setPost(trainingLoginUser.getPostName());
                // When no exam is given, the full score is taken as 100.
                BigDecimal org_score = ObjectUtils.isEmpty(trainingExam) ? new BigDecimal(100) : trainingExam.getScore();

                // This is a copy sorted by id in descending order. Its size is the attempt count,
                // and only the scoreSelect 0 branch reads from it.
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
                vo.setPaperCount(userPaperList.size());
                vo.setUseTime(averageTime(trainingPaperList));
                vo.setUserSecond(averageTime2(trainingPaperList));
                // This selection is stricter than the bucketing one above. Here scoreSelect 1 or
                // null takes the latest submitTime, 0 takes the highest exact BigDecimal score,
                // and 2 takes the earliest submitTime.
                for (TrainingUserPaper userPaper : trainingPaperList) {
                    if (userPaper.getPaperStatus() == 1) {
                        continue;
                    }
                    if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                        if (trainingUserPaper.getPaperStatus() == 1 || userPaper.getSubmitTime().after(trainingUserPaper.getSubmitTime())) {
                            trainingUserPaper = userPaper;
                        }
                    } else if (trainingPaper.getScoreSelect() == 0) {
                        if (trainingUserPaper.getPaperStatus() == 1 || userPaper.getScore().compareTo(trainingUserPaper.getScore()) > 0) {
                            trainingUserPaper = userPaper;
                        }
                    } else if (trainingPaper.getScoreSelect() == 2) {
                        if (trainingUserPaper.getPaperStatus() == 1 || userPaper.getSubmitTime().before(trainingUserPaper.getSubmitTime())) {
                            trainingUserPaper = userPaper;
                        }
                    }
                }

                // For a null scoreSelect or 1, a chosen paper with status 0 or 1 is graded as if
                // it scored 0. The pass status comes from that 0, but the reported score is -1.
                if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                    vo.setFinishTime(trainingUserPaper.getSubmitTime());
                    if (trainingUserPaper.getPaperStatus() == 1 || trainingUserPaper.getPaperStatus() == 0) {
                        BigDecimal score = new BigDecimal(0);
                        int status = isPass(org_score, score, passLine);
                        vo.setFinishTime(trainingUserPaper.getSubmitTime());
                        vo.setScore(new BigDecimal(-1));
                        vo.setStatus(status);
                    } else {
                        BigDecimal score = trainingUserPaper.getScore();
                        int status = isPass(org_score, score, passLine);
                        vo.setFinishTime(trainingUserPaper.getSubmitTime());
                        vo.setScore(score);
                        vo.setStatus(status);
                    }

                } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 0) {
                    // The row is filled only if some attempt has status 2. Without one, this
                    // user's vo has no status, score or finish time.
                    List<TrainingUserPaper> list = userPaperList.stream().filter(e -> e.getPaperStatus() == 2)
                            .sorted(Comparator.comparing(TrainingUserPaper::getScore).reversed())
                            .collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(list)) {
                        BigDecimal score = trainingUserPaper.getScore();
                        int status = isPass(org_score, score, passLine);
                        vo.setFinishTime(trainingUserPaper.getSubmitTime());
                        vo.setStatus(status);
                        vo.setScore(score);
                    }
                } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 2) {
                    BigDecimal score = trainingUserPaper.getScore();
                    int status = isPass(org_score, score, passLine);
                    vo.setFinishTime(trainingUserPaper.getSubmitTime());
                    vo.setStatus(status);
                    vo.setScore(score);
                }

                visitorPaperList.add(vo);
            }
        }
        return visitorPaperList;
    }

    /**
     * 所有试卷和游客
     * @param trainingUserPaperList 用户答卷
     * @param trainingPaper 试卷
     * @param org_score 原始卷子分数
     * @return 游客答卷明细
     */
    private List<PaperUserDetailVo> getAllVisitorPaperList(List<TrainingUserPaper> trainingUserPaperList, TrainingPaper trainingPaper, BigDecimal org_score) {
        // Nulls are filtered here so the IN query gets no null ids. Papers with a null loginUserId
        // then find no login record and fall back to an empty one.
        List<Integer> loginUserIdList = trainingUserPaperList.stream().map(TrainingUserPaper::getLoginUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        Map<Integer, List<TrainingLoginUser>> trainingLoginUserMap = this.getTrainingLoginUserMap(loginUserIdList);
        List<PaperUserDetailVo> visitorPaperList = new ArrayList<>();
        int passLine = trainingPaper.getPassLine();
        // This variant emits one row per paper instead of one per user, so paperCount is always 1.
        for (TrainingUserPaper paper : trainingUserPaperList) {
            List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMap.get(paper.getLoginUserId());
            TrainingLoginUser trainingLoginUser = CollectionUtils.isEmpty(trainingLoginUserList) ? new TrainingLoginUser() : trainingLoginUserList.get(0);
            PaperUserDetailVo vo = new PaperUserDetailVo();
            vo.setUserId(paper.getLoginUserId());
            vo.setIsVisitor(1);
            vo.setUserName(trainingLoginUser.getShowName());
            vo.setUserNumber(trainingLoginUser.getEmployeeNumber());
            vo.setDeptName(trainingLoginUser.getDepartment());
            vo.setPost(trainingLoginUser.getPostName());

            vo.setStartTime(paper.getUpdateTime());
            vo.setFinishTime(paper.getSubmitTime());
            vo.setPaperCount(1);
            vo.setUseTime(averageTime(Collections.singletonList(paper)));
            vo.setUserSecond(averageTime2(Collections.singletonList(paper)));

            // In-progress papers use a score of -2, unlike -1 in getVisitorPaperList. Status 1
            // still uses -1, so callers can tell the two apart by score.
            if (Objects.nonNull(paper.getUpdateTime())&&paper.getPaperStatus() == 0) {
                vo.setStatus(2);
                vo.setScore(new BigDecimal(-2));
            }   else if (Objects.nonNull(paper.getUpdateTime())&&paper.getPaperStatus() == 1) {
                vo.setStatus(5);
                vo.setScore(new BigDecimal(-1));
            } else {
                // Every other case is graded, including papers with a null updateTime whatever
                // their status.
                vo.setStatus(isPass(org_score, paper.getScore(), trainingPaper.getPassLine()));
                vo.setScore(paper.getScore());
            }
            visitorPaperList.add(vo);
        }
        return visitorPaperList;

    }

    /**
     * 求平均答卷时间
     * @param list 用户答卷
     * @return 格式化后的平均用时
     */
    private String averageTime(List<TrainingUserPaper> list) {
        // A null or empty list returns "0" rather than a formatted duration, which avoids dividing
        // by zero.
        if (CollectionUtils.isEmpty(list)) {
            return "0";
        }
        // Only handed-in attempts (with a submit time) count; one still in progress has none.
        list = list.stream().filter(e -> Objects.nonNull(e.getSubmitTime())).collect(Collectors.toList());
        int count = list.size();
        if (count == 0) {
            return "0";
        }
        int timeSecond = 0;
        for (TrainingUserPaper paper : list) {
            // This uses an int sum. Per-paper seconds come from DateUtils.countSecond with the
            // submit time first and the update time second.
            timeSecond = timeSecond + DateUtils.countSecond(paper.getSubmitTime(), paper.getUpdateTime());
        }
        // This is integer division, so fractions of a second are dropped. For example, 125 total
        // seconds over 2 papers gives 62.
        return DateUtils.getUseTimeFormal(timeSecond / count);
    }

    /**
     * 求平均答卷秒数
     * @param list 用户答卷
     * @return 平均用时（秒）
     */
    private int averageTime2(List<TrainingUserPaper> list) {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        list = list.stream().filter(e -> Objects.nonNull(e.getSubmitTime())).collect(Collectors.toList());
        int count = list.size();
        int timeSecond = 0;
        for (TrainingUserPaper paper : list) {
            // This keeps the same int accumulation as averageTime, so both averages agree on the
            // same input.
            timeSecond = timeSecond + DateUtils.countSecond(paper.getSubmitTime(), paper.getUpdateTime());
        }
        // No handed-in attempt left: no division by zero.
        if (count == 0) {
            return 0;
        }
        return timeSecond / count;
    }


    @Override
    public Map<String, Integer> selectPaperUserDetailByStatus(PaperUserDetailSearchVo searchVo, Users user) {
        Map<String, Integer> result = new HashMap<>();
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());
        int groupId = trainingPaper.getEnterpriseId();
        int passLine = trainingPaper.getPassLine();
        TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
        // The default full score of 100 applies when the paper has no linked exam, so isPass still
        // has a base to compare against.
        BigDecimal org_score = new BigDecimal(100); //新建空白试卷没有关联考试

        if (!ObjectUtils.isEmpty(trainingExam)) {
            org_score = trainingExam.getScore();
        }
        List<Integer> userIds = new ArrayList<>();
        // Group members are loaded only for type null or 0. Type 1 leaves userIds empty, so the
        // group counts stay zero and only visitor records are tallied.
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 0) {
            userIds = getPaperUserIdList(trainingPaper, user.getId());
        }
        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
        // Visitor records are those with a login user id; they are grouped by that id later
        // instead of by user id.
        wrapper1.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId())
                .isNotNull(TrainingUserPaper::getLoginUserId);
        // This fills the caller's Users object in place with the paper's enterprise id when it has
        // no group, and the name lookup below receives that object.
        if (user.getGroupId() == null) {
            user.setGroupId(groupId);
        }
        //只要传了用户名字，则需要取交集
        if (!StringUtils.isEmpty(searchVo.getUserName())) {
            Map<String, Object> map = userUtilService.getCheckParameters(searchVo.getUserName(), null, null, user);
            List<Integer> userNames = (List) (map.get("userList"));
            // retainAll narrows the group user list to the name matches. When userPaperType is 1
            // the list is empty, so this has no effect and only the visitor LIKE filter applies.
            userIds.retainAll(userNames);
            wrapper1.like(TrainingUserPaper::getLoginShowName, searchVo.getUserName());
        }

        //系统公开试卷考试人员
        List<TrainingUserPaper> trainingVisitorPaperList = new ArrayList<>();
        // Visitor records are queried only for type null or 1. Any other value, such as 2, yields
        // no group and no visitor counts.
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 1) {
            trainingVisitorPaperList = trainingUserPaperMapper.selectList(wrapper1);
        }

        //分组所有userIds去重
        List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
        // A second distinct copy is kept because userIdList2 is shrunk by removeAll below, while
        // userIdList must stay whole for the IN query.
        List<Integer> userIdList2 = userIds.stream().distinct().collect(Collectors.toList());

        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = new HashMap<>();
        List<Integer> useStudyList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userIdList)) {
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
            queryWrapper2.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId());
            queryWrapper2.in(TrainingUserPaper::getUserId, userIdList);
            List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(queryWrapper2);
            // Only records with a null source type or source type 2 count; records with any other
            // source type are dropped before grouping, so their users stay in the not-started
            // count.
            List<TrainingUserPaper> trainingUserPapers = trainingUserPaperList.stream().filter(e -> Objects.isNull(e.getSourceType()) || (Objects.nonNull(e.getSourceType()) && e.getSourceType() == 2)).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(trainingUserPapers)){
                useStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
                // Users who have a study or unknown-source record are removed here, so userIdList2
                // ends up holding only the users with no record at all, which are reported as
                // "noStart".
                userIdList2.removeAll(useStudyList);
                trainingUserPaperMap = trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
            }
        }
        AtomicInteger starting = new AtomicInteger();
        AtomicInteger pass = new AtomicInteger();
        AtomicInteger noPass = new AtomicInteger();
        AtomicInteger wait = new AtomicInteger();
        List<Integer> userFinishList = new ArrayList<>();
        //第一次循环，进行状态分类  0-进行中 1-待考核 2-已完成

        for (int userId : useStudyList) {
            List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
            if (!CollectionUtils.isEmpty(trainingPaperList)) {
                //优先取已完成记录
                List<TrainingUserPaper> list = trainingPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(list)) {
                    trainingPaperList = list;
                }
                // The first record is the starting pick. Records with status 1 never replace it,
                // but can still be the result when they come first.
                TrainingUserPaper temp = trainingPaperList.get(0);
                for (TrainingUserPaper userPaper : trainingPaperList) {
                    if (userPaper.getPaperStatus() != 1) {
                        // A non-null scoreSelect other than 1 keeps the highest score. Null or 1
                        // keeps the attempt with the latest create time.
                        if (!Objects.isNull(trainingPaper.getScoreSelect()) && !trainingPaper.getScoreSelect().equals(1)) {
                            if (userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                temp = userPaper;
                            }
                        } else {
                            if (userPaper.getCreateTime().after(temp.getCreateTime())) {
                                temp = userPaper;
                            }
                        }
                    }

                }
                // The chosen record decides the bucket: status 0 with an update time is in
                // progress, status 1 with a submit time is waiting for review, and everything else
                // is finished.
                if (Objects.nonNull(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                    starting.incrementAndGet();
                    //进行中
                } else if (Objects.nonNull(temp.getSubmitTime()) && temp.getPaperStatus() == 1) {
                    //待考核
                    wait.incrementAndGet();
                } else {
                    //完成
                    userFinishList.add(userId);
                }
            }
        }


        //对已完成的做二次筛选 分成 通过和未通过
        for (int userId : userFinishList) {
            List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);

            // This sorted copy only serves the emptiness check; the loop below still walks the
            // original, unsorted list.
            List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userPaperList)) {
                TrainingUserPaper temp = trainingPaperList.get(0);
                for (TrainingUserPaper userPaper : trainingPaperList) {
                    if (userPaper.getPaperStatus() != 1) {
                        // In this second pass, scoreSelect 0 picks the highest score and 2 picks
                        // the earliest create time. Null or 1 picks the latest, and any other
                        // value keeps the first record.
                        if (!Objects.isNull(trainingPaper.getScoreSelect()) && !trainingPaper.getScoreSelect().equals(1)) {
                            if (trainingPaper.getScoreSelect() == 0) {
                                if (userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                    temp = userPaper;
                                }
                            } else if (trainingPaper.getScoreSelect() == 2) {
                                if (userPaper.getCreateTime().before(temp.getCreateTime())) {
                                    temp = userPaper;
                                }
                            }
                        } else {
                            if (userPaper.getCreateTime().after(temp.getCreateTime())) {
                                temp = userPaper;
                            }
                        }
                    }

                }

                // isPass returns 3 or 4 for the chosen attempt, which are counted as pass and
                // fail. Any other result leaves the user uncounted.
                int status = this.isPass(org_score, temp.getScore(), passLine);
                if (status == 3) {
                    pass.incrementAndGet();
                } else if (status == 4) {
                    noPass.incrementAndGet();
                }
            }
        }

        // The visitor tally repeats the group logic over records keyed by login user id, and the
        // counters add to the group totals.
        if (!CollectionUtils.isEmpty(trainingVisitorPaperList)) {
            Map<Integer, List<TrainingUserPaper>> trainingVisitorPaperMap = trainingVisitorPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getLoginUserId));
            // A fresh list is used so that group users already classified are not run through the
            // pass/fail step a second time.
            userFinishList = new ArrayList<>();
            for (int userId : trainingVisitorPaperMap.keySet()) {
                List<TrainingUserPaper> trainingPaperList = trainingVisitorPaperMap.get(userId);
                if (!CollectionUtils.isEmpty(trainingPaperList)) {
                    //优先取已完成记录
                    List<TrainingUserPaper> list = trainingPaperList.stream().filter(e -> e.getPaperStatus() == 2).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(list)) {
                        trainingPaperList = list;
                    }
                    TrainingUserPaper temp = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        if (userPaper.getPaperStatus() != 1) {
                            if (!Objects.isNull(trainingPaper.getScoreSelect()) && !trainingPaper.getScoreSelect().equals(1)) {
                                // A status-1 starting pick is always replaced by the first record
                                // that is not status 1, so a visitor's attempt under review does
                                // not mask a completed one.
                                if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                    temp = userPaper;
                                }
                            } else {
                                // Visitors are compared by update time here, while group users are
                                // compared by create time.
                                if (temp.getPaperStatus() == 1 || userPaper.getUpdateTime().after(temp.getUpdateTime())) {
                                    temp = userPaper;
                                }
                            }
                        }

                    }
                    // StringUtils.isEmpty on a date is true only for null, so this matches the
                    // nonNull checks in the group loop.
                    if (!StringUtils.isEmpty(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                        starting.incrementAndGet();
                    } else if (!StringUtils.isEmpty(temp.getSubmitTime()) && temp.getPaperStatus() == 1) {
                        wait.incrementAndGet();
                    } else {
                        userFinishList.add(userId);
                    }
                }
            }

            //对已完成的做二次筛选 分成 通过和未通过
            for (int userId : userFinishList) {
                List<TrainingUserPaper> trainingPaperList = trainingVisitorPaperMap.get(userId);

                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    TrainingUserPaper temp = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        if (userPaper.getPaperStatus() != 1) {
                            if (!Objects.isNull(trainingPaper.getScoreSelect()) && !trainingPaper.getScoreSelect().equals(1)) {
                                if (trainingPaper.getScoreSelect() == 0) {
                                    if (userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                        temp = userPaper;
                                    }
                                } else if (trainingPaper.getScoreSelect() == 2) {
                                    if (userPaper.getCreateTime().before(temp.getCreateTime())) {
                                        temp = userPaper;
                                    }
                                }
                            } else {
                                if (userPaper.getCreateTime().after(temp.getCreateTime())) {
                                    temp = userPaper;
                                }
                            }
                        }

                    }
                    int status = this.isPass(org_score, temp.getScore(), passLine);
                    if (status == 3) {
                        pass.incrementAndGet();
                    } else if (status == 4) {
                        noPass.incrementAndGet();
                    }
                }
            }
        }

        // noStart counts only group users; visitors are never counted here.
        result.put("noStart", userIdList2.size());
        result.put("starting", starting.get());
        result.put("wait", wait.get());
        result.put("pass", pass.get());
        result.put("noPass", noPass.get());
        // The total is the sum of all buckets. Finished users whose isPass result is neither 3 nor
        // 4 are left out of it.
        result.put("all", userIdList2.size() + starting.get() + wait.get() + pass.get() + noPass.get());
        return result;
    }

    @Override
    public UserExamDetailVo selectUserExamDetail(UserExamSearchVo searchVo) {
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());
        BigDecimal org_score = new BigDecimal("100");//默认没有考试就取100
        // The exam is looked up only when an exam id is set, unlike the status count above, which
        // queries it unconditionally.
        if (trainingPaper.getExamId() != null) { //新建空白试卷没有关联考试
            TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
            if (!ObjectUtils.isEmpty(trainingExam)) {
                //原卷分数
                org_score = trainingExam.getScore();
            }
        }
        int passLine = trainingPaper.getPassLine();
        LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();

        //根据  用户id  和  考生类型  查询
        if (searchVo.getIsVisitor() != null && searchVo.getIsVisitor() == 1) {
            queryWrapper.eq(TrainingUserPaper::getLoginUserId, searchVo.getUserId());
        } else {
            queryWrapper.eq(TrainingUserPaper::getUserId, searchVo.getUserId());
        }

        queryWrapper.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId());
        //增加sourceType和projectId过滤条件
        queryWrapper.eq(!StringUtils.isEmpty(searchVo.getSourceType()), TrainingUserPaper::getSourceType, searchVo.getSourceType());
        queryWrapper.eq(!StringUtils.isEmpty(searchVo.getProjectId()), TrainingUserPaper::getSourceProjectId, searchVo.getProjectId());
        //增加任务id过滤条件
        queryWrapper.eq(!StringUtils.isEmpty(searchVo.getTaskId()), TrainingUserPaper::getSourceTaskId, searchVo.getTaskId());
        // Ascending id order makes the sort value i + 1 below the attempt number, for example 1
        // for the oldest record.
        queryWrapper.orderByAsc(TrainingUserPaper::getId);
        List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(queryWrapper);
        List<UserExam> result = new ArrayList<>();
        UserExamDetailVo userExamDetailVo = new UserExamDetailVo();
        userExamDetailVo.setPaperId(searchVo.getPaperId());
        if (trainingPaper.getExamId() != null) {
            userExamDetailVo.setExamId(trainingPaper.getExamId());
        }
        userExamDetailVo.setScoreSelect(trainingPaper.getScoreSelect());
        if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
            //如果为0 最高分逻辑
            int topScoreIndex = 0;
            //其余情况 最近记录逻辑
            Integer newScoreIndex = null;

            // Starting at 0 with index 0 means that when no record is finished, topScoreIndex
            // keeps pointing at the first record.
            double topScore = 0;
            // The scan runs from the newest to the oldest record, over finished records (status 2)
            // only. newScoreIndex keeps the first hit, which is the newest finished attempt.
            for (int i = trainingUserPaperList.size() - 1; i >= 0; i--) {
                TrainingUserPaper paper = trainingUserPaperList.get(i);
                if (paper.getPaperStatus().equals(2)) {
                    // The <= comparison lets an older record with an equal score win, so among
                    // ties the oldest attempt is marked. For example, scores 80 and 80 at indices
                    // 0 and 2 give index 0.
                    if (topScore <= paper.getScore().doubleValue()) {
                        topScore = paper.getScore().doubleValue();
                        topScoreIndex = i;
                    }
                    // newScoreIndex stays null when no record is finished, but isSelect is only
                    // set inside the finished branch, which cannot occur in that case.
                    if (newScoreIndex == null) {
                        newScoreIndex = i;
                    }
                }
            }

            for (int i = 0; i < trainingUserPaperList.size(); i++) {
                TrainingUserPaper trainingUserPaper = trainingUserPaperList.get(i);
                UserExam userExam = new UserExam();
                userExam.setUserPaperId(trainingUserPaper.getId());
                userExam.setSort(i + 1);//次数默认值 根据i判断所属
                // Status 5 means submitted but waiting for review. The score -1 marks that no
                // score is shown.
                if (Objects.nonNull(trainingUserPaper.getUpdateTime()) && Objects.nonNull(trainingUserPaper.getSubmitTime()) && trainingUserPaper.getPaperStatus() == 1) {
                    userExam.setSubmitTime(trainingUserPaper.getSubmitTime());
                    // The duration is taken from submit time and update time, in that argument
                    // order, and then formatted for display.
                    userExam.setUserTime(DateUtils.getUseTimeFormal(DateUtils.countSecond(trainingUserPaper.getSubmitTime(), trainingUserPaper.getUpdateTime())));
                    userExam.setScore(new BigDecimal(-1));
                    userExam.setStatus(5);//待考核状态

                } else if (Objects.nonNull(trainingUserPaper.getSubmitTime()) && trainingUserPaper.getPaperStatus() == 2) {
                    userExam.setSubmitTime(trainingUserPaper.getSubmitTime());
                    //考试用时
                    userExam.setUserTime(DateUtils.getUseTimeFormal(DateUtils.countSecond(trainingUserPaper.getSubmitTime(), trainingUserPaper.getUpdateTime())));
                    BigDecimal score = trainingUserPaper.getScore();
                    userExam.setScore(score);
                    int status = this.isPass(org_score, score, passLine);
                    userExam.setStatus(status);//已交卷
                    // Only scoreSelect 0 marks the top-scoring attempt as selected. Any other
                    // value, or null, marks the newest finished attempt.
                    if (trainingPaper.getScoreSelect() != null) {
                        if (trainingPaper.getScoreSelect().equals(0)) {
                            if (topScoreIndex == i) {
                                userExam.setIsSelect(1);
                            } else {
                                userExam.setIsSelect(0);
                            }
                        } else {
                            if (newScoreIndex == i) {
                                userExam.setIsSelect(1);
                            } else {
                                userExam.setIsSelect(0);
                            }
                        }
                    } else {
                        if (newScoreIndex == i) {
                            userExam.setIsSelect(1);
                        } else {
                            userExam.setIsSelect(0);
                        }
                    }

                } else if (Objects.nonNull(trainingUserPaper.getUpdateTime()) && trainingUserPaper.getPaperStatus() == 0) {
                    userExam.setSubmitTime(null);
                    userExam.setUserTime("-");
                    userExam.setScore(new BigDecimal(-1));
                    userExam.setStatus(1);
                } else {
                    userExam.setSubmitTime(null);
                    userExam.setUserTime("-");
                    userExam.setScore(new BigDecimal(-1));
                    userExam.setStatus(2);
                }
                result.add(userExam);
            }
            userExamDetailVo.setUserExamList(result);
            return userExamDetailVo;
        }
        // The user id is set only when no records are found; the filled branch returns without it.
        userExamDetailVo.setUserId(searchVo.getUserId());
        userExamDetailVo.setUserExamList(Collections.emptyList());
        return userExamDetailVo;
    }

    @Override
    public TrainingPaper selectById(int paperId) {
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(paperId);
        return trainingPaper;
    }


    @Override
    public void selectUserExamByExecl(HttpServletResponse response, PaperUserDetailSearchVo searchVo, Users user) {
        // All organisation and role lookups use the paper's enterprise as the group, not the
        // exporting user's, so names come from the paper's owning enterprise.
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());
        int groupId = trainingPaper.getEnterpriseId();
        // Every header, status word and the file-name label follow the current client's locale,
        // not the server default.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // These three status labels are resolved once here because the loop reuses them for every
        // row.
        String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
        String passName = messageSource.getMessage("training.learn.pass", null, locale);
        String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
        // The formatter is created per call, so it is never shared between requests.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        if (searchVo.getExportStatus() == 1) {
            List<PaperUserDetailVo> list = selectPaperUserDetails(searchVo, user);

            List<Integer> userIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(list)) {
                // Only non-visitor entries with a user id are looked up, and each id is sent once.
                // Visitor rows still get a line in the sheet, but their role, superior and
                // organisation cells stay blank because no map holds their id.
                userIdList = list.stream().filter(e -> e.getIsVisitor() == 0).map(PaperUserDetailVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            }
            //根据用户ID查询角色
            Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
            Map<Integer, List<String>> organizeMap = new HashMap<>();
            Map<Integer, String> parentMap = new HashMap<>();

            Map<Integer, List<String>> organMap1 = new HashMap<>();
            Map<Integer, List<String>> organMap2 = new HashMap<>();
            Map<Integer, List<String>> organMap3 = new HashMap<>();
            Map<Integer, List<String>> organMap4 = new HashMap<>();
            Map<Integer, List<String>> organMap5 = new HashMap<>();
            Map<Integer, List<String>> shopMap = new HashMap<>();
            Map<Integer, List<String>> shopDetailMap = new HashMap<>();

            // With no ids left, every lookup is skipped. The maps stay empty, so each row falls
            // back to blanks, or to the row's own department name in column 5.
            if (!CollectionUtils.isEmpty(userIdList)) {
                //获取部门名称
                organizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);

                roleMap = userUtilService.selectRolesByUsers(userIdList,groupId);
                parentMap = userUtilService.selectParentMap(userIdList,groupId);

                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setLevelList(Collections.singletonList(1));
                mo.setUserIdList(userIdList);
                mo.setShowDepartment(false);
                BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                // A result whose data is null leaves the map null, not empty. The per-row checks
                // below treat a null map as empty, so those cells come out blank.
                if (base1 != null) {
                    organMap1 = base1.getData();
                }
                // The same request object is reused, and only the level changes between calls.
                // Each call asks for exactly one level, so organMap1 to organMap5 line up with the
                // first- to fifth-level columns 6 to 10.
                mo.setLevelList(Collections.singletonList(2));
                BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base2 != null) {
                    organMap2 = base2.getData();
                }
                mo.setLevelList(Collections.singletonList(3));
                BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base3 != null) {
                    organMap3 = base3.getData();
                }
                mo.setLevelList(Collections.singletonList(4));
                BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base4 != null) {
                    organMap4 = base4.getData();
                }
                mo.setLevelList(Collections.singletonList(5));
                BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base5 != null) {
                    organMap5 = base5.getData();
                }

                // A separate request is used so the department flag does not leak into the five
                // level calls above.
                UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                mo1.setGroupId(groupId);
                mo1.setUserIdList(userIdList);
                mo1.setShowDepartment(true);
                BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
                if (base != null && base.getData() != null) {
                    shopMap = base.getData();
                }
                // The path flag is set only after the shop lookup, so the first call on mo1 runs
                // without it and only the path call sees it. Moving this line up changes what the
                // shop column receives.
                mo1.setShowAllPath(true);
                BaseResult<Map<Integer, List<String>>> bases = userOrganizeApi.getUserOrganizePathtByUserIds(mo1);
                if (bases != null && bases.getData() != null) {
                    shopDetailMap = bases.getData();
                }
            }

            // The name is title, localized label and today's date joined by underscores, for
            // example a paper titled Safety gives "Safety_<label>_" plus the eight-digit yyyyMMdd
            // date. It then goes through ExcelUtil.getFileName before ".xlsx" is added.
            String fileName = MessageFormat.format("{0}_{1}_{2}", trainingPaper.getTitle(), messageSource.getMessage("training.exam.student.score", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
            fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
            // 产生工作薄对象
            XSSFWorkbook wb = new XSSFWorkbook();
            // 产生工作表对象
            XSSFSheet sheet = wb.createSheet(fileName);
            CellStyle titleSty = wb.createCellStyle();
            XSSFFont font = wb.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            XSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue("id");
            row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
            row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
            row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
            row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
            row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
            row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
            row.createCell(12).setCellValue(messageSource.getMessage("training.paper.finish.time", null, locale));
            row.createCell(13).setCellValue(messageSource.getMessage("training.paper.num", null, locale));
            row.createCell(14).setCellValue(messageSource.getMessage("training.course.average.time", null, locale));
            row.createCell(15).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
            row.createCell(16).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
            for (int i = 0; i < list.size(); i++) {
                // Data rows start at 1 because row 0 holds the header, so list entry i lands on
                // sheet row i + 1.
                row = sheet.createRow(i + 1);
                PaperUserDetailVo vo = list.get(i);
                // The id is written as text, so a null id shows as the word "null".
                row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
                row.createCell(1).setCellValue(vo.getUserName());
                row.createCell(2).setCellValue(vo.getUserNumber());
                String roleName = "";
                if (!CollectionUtils.isEmpty(roleMap)) {
                    List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        // Null role names are dropped before joining, so a user with roles A, null
                        // and B shows "A,B".
                        List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                        roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                    }
                }
                row.createCell(3).setCellValue(roleName);
                String parentName = "";
                if (!StringUtils.isEmpty(parentMap)) {
                    parentName = parentMap.get(vo.getUserId());
                }
                row.createCell(4).setCellValue(parentName);
                String organName1 = "";
                if (!StringUtils.isEmpty(organMap1)) {
                    List<String> pojoList = organMap1.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        // distinct keeps the first occurrence of each name in order, so
                        // ["A","B","A"] becomes "A,B".
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }

                //组织部门名称
                String departName = vo.getDeptName();
                // The department lookup exists only in this branch. When it has names for the user
                // they replace the row's own department.
                List<String> nameList = organizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)) {
                    // Names are joined with ";" and a line break, so several departments show one
                    // per line inside the cell. For example ["Sales","Ops"] becomes "Sales;"
                    // followed by "Ops" on the next line.
                    departName = String.join(";\n", nameList);
                }

                row.createCell(5).setCellValue(departName);

                row.createCell(6).setCellValue(organName1);

                String organName2 = "";
                if (!StringUtils.isEmpty(organMap2)) {
                    List<String> pojoList = organMap2.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }

                }
                row.createCell(7).setCellValue(organName2);
                String organName3 = "";
                if (!StringUtils.isEmpty(organMap3)) {
                    List<String> pojoList = organMap3.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(8).setCellValue(organName3);
                String organName4 = "";
                if (!StringUtils.isEmpty(organMap4)) {
                    List<String> pojoList = organMap4.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(9).setCellValue(organName4);

                String organName5 = "";
                if (!StringUtils.isEmpty(organMap5)) {
                    List<String> pojoList = organMap5.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(10).setCellValue(organName5);

                String shopName = "";
                if (!StringUtils.isEmpty(shopMap)) {
                    List<String> pojoList = shopMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(11).setCellValue(shopName);

                // The joined path is capped at 1000 characters. For example, 30 paths of 40
                // characters joined with ";" come to 1229 characters and are cut to the first
                // 1000.
                List<String> shopDeatailPathList = shopDetailMap.get(vo.getUserId());
                String shopPathName = "";
                if (!CollectionUtils.isEmpty(shopDeatailPathList)) {
                    shopPathName = String.join(";", shopDeatailPathList);
                    if (shopPathName.length() > 1000) {
                        shopPathName = shopPathName.substring(0, 1000);
                    }
                }
                // An entry without a finish time gets an empty cell rather than a formatted date.
                row.createCell(12).setCellValue(Objects.nonNull(vo.getFinishTime()) ? format.format(vo.getFinishTime()) : "");
                // A paper count of -1 is shown as "-". Every other value, including 0, is shown as
                // its number.
                row.createCell(13).setCellValue(vo.getPaperCount() == -1 ? "-" : String.valueOf(vo.getPaperCount()));
                row.createCell(14).setCellValue(vo.getUseTime());
                String statusName = "";
                String score = "";
                // Status codes map to labels as follows: 1 is not taken, 2 is in progress, 3 is
                // pass, 4 is fail and 5 is awaiting review. A score is shown only for 3 and 4. The
                // others show "-", and any other code leaves both status and score empty.
                if (vo.getStatus() == 1) {
                    String unexam = messageSource.getMessage("training.paper.unexam", null, locale);
                    statusName = unexam;
                    score="-";
                } else if (vo.getStatus() == 2) {
                    statusName = messageSource.getMessage("training.paper.ing", null, locale);
                    score="-";
                } else if (vo.getStatus() == 3) {
                    statusName = passName;
                    score=String.valueOf(vo.getScore());
                } else if (vo.getStatus() == 4) {
                    statusName = unPassName;
                    score=String.valueOf(vo.getScore());
                } else if (vo.getStatus() == 5) {
                    statusName = waitRead;
                    score="-";
                }

                // In this sheet, column 15 holds the score and column 16 holds the status,
                // matching header cells 15 and 16 above.
                row.createCell(15).setCellValue(score);
                row.createCell(16).setCellValue(statusName);

            }

            try {
                response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                // The file name is URL-encoded so that non-ASCII titles survive the header.
                // URLEncoder turns spaces into "+".
                response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
                ServletOutputStream out = response.getOutputStream();
                // The workbook is written fully to the response stream before that stream is
                // flushed and closed. The workbook is closed last.
                wb.write(out);
                out.flush();
                out.close();
                wb.close();
            } catch (IOException e) {
                // A write failure is only logged, and the method returns normally with whatever
                // part of the file was already sent.
                log.error("",e);
            }

        }else if(searchVo.getExportStatus() == 2){
            // This branch loads its rows from selectPaperUserDetailVo2 and has no department
            // lookup, so column 5 comes straight from each row.
            List<PaperUserDetailVo> list = selectPaperUserDetailVo2(searchVo, user);

            List<Integer> userIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(list)) {
                // Visitor entries and null ids are excluded the same way as in the score export,
                // and each id is sent once.
                userIdList = list.stream().filter(e -> e.getIsVisitor() == 0).map(PaperUserDetailVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            }
            //根据用户ID查询角色
            Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
            Map<Integer, String> parentMap = new HashMap<>();
            Map<Integer, List<String>> organMap1 = new HashMap<>();
            Map<Integer, List<String>> organMap2 = new HashMap<>();
            Map<Integer, List<String>> organMap3 = new HashMap<>();
            Map<Integer, List<String>> organMap4 = new HashMap<>();
            Map<Integer, List<String>> organMap5 = new HashMap<>();
            Map<Integer, List<String>> shopMap = new HashMap<>();
            Map<Integer, List<String>> shopDetailMap = new HashMap<>();

            // Empty id list: all lookups are skipped, and each row keeps blank role, superior and
            // organisation cells.
            if (!CollectionUtils.isEmpty(userIdList)) {
                roleMap = userUtilService.selectRolesByUsers(userIdList,groupId);
                parentMap = userUtilService.selectParentMap(userIdList,groupId);

                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setLevelList(Collections.singletonList(1));
                mo.setUserIdList(userIdList);
                mo.setShowDepartment(false);
                BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base1 != null) {
                    organMap1 = base1.getData();
                }
                // The request is reused with one level per call, so organMap1 to organMap5 fill
                // columns 6 to 10.
                mo.setLevelList(Collections.singletonList(2));
                BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base2 != null) {
                    organMap2 = base2.getData();
                }
                mo.setLevelList(Collections.singletonList(3));
                BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base3 != null) {
                    organMap3 = base3.getData();
                }
                mo.setLevelList(Collections.singletonList(4));
                BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base4 != null) {
                    organMap4 = base4.getData();
                }
                mo.setLevelList(Collections.singletonList(5));
                BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base5 != null) {
                    organMap5 = base5.getData();
                }

                // A separate request keeps the department flag away from the level calls.
                UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                mo1.setGroupId(groupId);
                mo1.setUserIdList(userIdList);
                mo1.setShowDepartment(true);
                BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
                if (base != null && base.getData() != null) {
                    shopMap = base.getData();
                }
                // The path flag is set after the shop lookup, so only the path call sees it.
                mo1.setShowAllPath(true);
                BaseResult<Map<Integer, List<String>>> bases = userOrganizeApi.getUserOrganizePathtByUserIds(mo1);
                if (bases != null && bases.getData() != null) {
                    shopDetailMap = bases.getData();
                }
            }

            // The name is title, localized detail label and the yyyyMMdd date joined by
            // underscores, then passed through ExcelUtil.getFileName with ".xlsx" added.
            String fileName = MessageFormat.format("{0}_{1}_{2}", trainingPaper.getTitle(),messageSource.getMessage("training.exam.student.detail", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
            fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
            // 产生工作薄对象
            XSSFWorkbook wb = new XSSFWorkbook();
            // 产生工作表对象
            XSSFSheet sheet = wb.createSheet(fileName);
            CellStyle titleSty = wb.createCellStyle();
            XSSFFont font = wb.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            XSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue("id");
            row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
            row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
            row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
            row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
            row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
            row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
            // Columns 12 to 15 hold hand-in time, time used, score and status. There is no paper
            // count column here, so this sheet has one column fewer than the score export.
            row.createCell(12).setCellValue(messageSource.getMessage("training.paper.handtime", null, locale));
            row.createCell(13).setCellValue(messageSource.getMessage("training.operate.usetime", null, locale));
            row.createCell(14).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
            row.createCell(15).setCellValue(messageSource.getMessage("training.paper.status", null, locale));

            for (int i = 0; i < list.size(); i++) {
                // Row 0 is the header, so entry i goes to row i + 1.
                row = sheet.createRow(i + 1);
                PaperUserDetailVo vo = list.get(i);
                row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
                row.createCell(1).setCellValue(vo.getUserName());
                row.createCell(2).setCellValue(vo.getUserNumber());
                String roleName = "";
                if (!StringUtils.isEmpty(roleMap)) {
                    List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                        roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                    }
                }
                row.createCell(3).setCellValue(roleName);
                String parentName = "";
                if (!StringUtils.isEmpty(parentMap)) {
                    parentName = parentMap.get(vo.getUserId());
                }
                row.createCell(4).setCellValue(parentName);
                String organName1 = "";
                // A null or empty level map leaves every row's cell for that level blank.
                if (!CollectionUtils.isEmpty(organMap1)) {
                    List<String> pojoList = organMap1.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                // The department here is taken from the row as is, with no lookup.
                row.createCell(5).setCellValue(vo.getDeptName());

                row.createCell(6).setCellValue(organName1);

                String organName2 = "";
                if (!CollectionUtils.isEmpty(organMap2)) {
                    List<String> pojoList = organMap2.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }

                }
                row.createCell(7).setCellValue(organName2);
                String organName3 = "";
                if (!CollectionUtils.isEmpty(organMap3)) {
                    List<String> pojoList = organMap3.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(8).setCellValue(organName3);
                String organName4 = "";
                if (!CollectionUtils.isEmpty(organMap4)) {
                    List<String> pojoList = organMap4.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(9).setCellValue(organName4);

                String organName5 = "";
                if (!CollectionUtils.isEmpty(organMap5)) {
                    List<String> pojoList = organMap5.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(10).setCellValue(organName5);

                String shopName = "";
                if (!StringUtils.isEmpty(shopMap)) {
                    List<String> pojoList = shopMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(11).setCellValue(shopName);

                List<String> shopDeatailPathList = shopDetailMap.get(vo.getUserId());
                String shopPathName = "";
                if (!CollectionUtils.isEmpty(shopDeatailPathList)) {
                    shopPathName = String.join(";", shopDeatailPathList);
                    if (shopPathName.length() > 1000) {
                        shopPathName = shopPathName.substring(0, 1000);
                    }
                }
                // A missing finish time leaves the hand-in cell empty.
                row.createCell(12).setCellValue(Objects.nonNull(vo.getFinishTime()) ? format.format(vo.getFinishTime()) : "");
                row.createCell(13).setCellValue(vo.getUseTime());
                String statusName = "";
                String score = "";
                // Status codes map the same way as in the score export: 1 is not taken, 2 is in
                // progress, 3 is pass, 4 is fail and 5 is awaiting review. The score is shown only
                // for 3 and 4, and any other code leaves both cells empty.
                if (vo.getStatus() == 1) {
                    String unexam = messageSource.getMessage("training.paper.unexam", null, locale);
                    statusName = unexam;
                    score="-";
                } else if (vo.getStatus() == 2) {
                    statusName = messageSource.getMessage("training.paper.ing", null, locale);
                    score="-";
                } else if (vo.getStatus() == 3) {
                    statusName = passName;
                    score=String.valueOf(vo.getScore());
                } else if (vo.getStatus() == 4) {
                    statusName = unPassName;
                    score=String.valueOf(vo.getScore());
                } else if (vo.getStatus() == 5) {
                    statusName = waitRead;
                    score="-";
                }

                // In this sheet, column 14 holds the score and column 15 holds the status,
                // matching the header.
                row.createCell(14).setCellValue(score);
                row.createCell(15).setCellValue(statusName);
            }

            try {
                response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                // The file name is URL-encoded for the header, and spaces become "+".
                response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
                ServletOutputStream out = response.getOutputStream();
                wb.write(out);
                out.flush();
                out.close();
                wb.close();
            } catch (IOException e) {
                // Only the exception message is logged here, and the method still returns
                // normally.
                log.error(e.getMessage());
            }
        }
    }





    /**
     * Builds one row per assigned user in four groups, in this order: not started (status 1), in
     * progress (status 2), awaiting review (status 5), then finished, whose status comes from
     * isPass. The groups are sorted or filtered afterwards according to searchVo.
     */
    private List<PaperUserDetailVo> selectPaperUserDetailVo(PaperUserDetailSearchVo searchVo, Users user) {

        TrainingPaper trainingPaper = this.trainingPaperMapper.selectById(searchVo.getPaperId());
        // Full marks default to 100 when the paper has no exam id or the exam row is not found.
        // Otherwise the exam's own score is passed to isPass as the total.
        BigDecimal org_score = new BigDecimal("100");
        if (trainingPaper.getExamId() != null) {
            TrainingExam trainingExam = this.trainingExamMapper.selectById(trainingPaper.getExamId());
            if (!ObjectUtils.isEmpty(trainingExam)) {
                org_score = trainingExam.getScore();
            }
        }
        int groupId = trainingPaper.getEnterpriseId();
        List<Integer> userIds = new ArrayList<>();
        // The user list is only filled for userPaperType null or 0. For any other type it stays
        // empty, and the method returns an empty list.
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 0) {
            userIds = this.getPaperUserIdList(trainingPaper, user.getId());
        }
        Users users = new Users();
        users.setGroupId(groupId);
        if (!StringUtils.isEmpty(searchVo.getUserName())) {
            List<Integer> userNames = (List<Integer>) userUtilService.getCheckParameters(searchVo.getUserName(), null, null, users).get("userList");
            // Narrows the assigned users to those matching the name search. With no match the list
            // becomes empty and no rows are built.
            userIds.retainAll(userNames);
        }

        List<PaperUserDetailVo> dataList = new ArrayList<>(); // 1 未开始 2 进行中 5 待批阅

        List<PaperUserDetailVo> noStart = new ArrayList<>();
        List<PaperUserDetailVo> starting = new ArrayList<>();
        List<PaperUserDetailVo> userFinish = new ArrayList<>();
        List<PaperUserDetailVo> userWait = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userIds)) {


            // Two separate distinct copies are made. userIdList2 is reduced by removeAll below,
            // while userIdList must keep every user for the record query and the organisation
            // lookup.
            List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
            List<Integer> userIdList2 = userIds.stream().distinct().collect(Collectors.toList());

            LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
            // Only records with sourceType null or 2 and a non-null updateTime count as attempts.
            // A user whose records all fail this test falls into the not-started group.
            queryWrapper2.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId())
                    .in(TrainingUserPaper::getUserId, userIdList)
                    .and(e -> e.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType,2))
                    .isNotNull(TrainingUserPaper::getUpdateTime);
            List<TrainingUserPaper> trainingUserPapers = this.trainingUserPaperMapper.selectList(queryWrapper2);
            List<Integer> userStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = trainingUserPapers.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
            // After removal, userIdList2 holds exactly the users with no counted attempt.
            userIdList2.removeAll(userStudyList);
            // 未学习人员信息

            Map<Integer, List<String>> userOrganizeMap = this.userUtilService.selectOrganizeMap(userIdList, groupId);
            Map<Integer, UsersPojo> usersPojoMap = this.userUtilService.selectUserMap(userIds);
            List<Integer> userWaitList = new ArrayList<>();
            List<Integer> userFinishList = new ArrayList<>();
            for (int userId : userIdList2) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                vo.setStartTime(null);
                vo.setFinishTime(null);
                // Placeholder values keep rows without a result below real ones under ascending
                // sorts. A paper count of -1 sorts before any real count. Scores of -3, -2 and -1
                // (not started, in progress, awaiting review) sort below any real score.
                vo.setPaperCount(-1);
                vo.setScore(new BigDecimal("-3"));
                vo.setStatus(1);
                noStart.add(vo);
            }
            dataList.addAll(noStart);

            List<Integer> userStarting = new ArrayList<>();
            // 按每个用户选中的记录分类
            for (int userId : userStudyList) {

                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(userPaperList)) {
                    // The starting candidate is the first record in query order, not the id-sorted
                    // list. userPaperList is only used here for the emptiness check.
                    TrainingUserPaper temp = trainingPaperList.get(0);
                    for (TrainingUserPaper userPaper : trainingPaperList) {
                        // 待批阅的记录不参与比较
                        if (userPaper.getPaperStatus() == 1) {
                            continue;
                        }
                        // 看最高分相关


                        if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                            // With scoreSelect null or 1, the most recent record by updateTime is
                            // picked. Any other value picks the highest score. For example, with
                            // scores 60 and 85 and no review records, the 85 record is chosen.
                            if (temp.getPaperStatus() == 1 || userPaper.getUpdateTime().after(temp.getUpdateTime())) {
                                temp = userPaper;
                            }
                            continue;
                        }

                        if (temp.getPaperStatus() == 1 || userPaper.getScore().compareTo(temp.getScore()) > 0) {
                            temp = userPaper;
                        }


                    }
                    // 过滤数据 temp 代表最后


                    if (Objects.nonNull(temp.getUpdateTime()) && temp.getPaperStatus() == 0) {
                        // 进行中用户
                        userStarting.add(userId);
                    } else if (Objects.nonNull(temp.getUpdateTime()) && temp.getPaperStatus() == 1) {
                        //  代表待批阅
                        userWaitList.add(userId);
                    } else {
                        userFinishList.add(userId);
                    }


                }

            }

            // 进行中

            for (int userId : userStarting) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                vo.setStartTime(null);
                vo.setFinishTime(null);
                vo.setPaperCount(-1);
                vo.setScore(new BigDecimal("-2"));
                vo.setStatus(2);
                starting.add(vo);
            }
            dataList.addAll(starting);
            for (int userId : userWaitList) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserName(usersPojo.getShowName());
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));

                List<TrainingUserPaper> list = trainingUserPaperMap.get(userId);

                // Start time, finish time and average durations come from the first record in
                // query order and from all counted records. They do not come from the selected
                // attempt.
                vo.setStartTime(trainingUserPaperMap.get(userId).get(0).getUpdateTime());
                vo.setFinishTime(trainingUserPaperMap.get(userId).get(0).getSubmitTime());
                vo.setUseTime(this.averageTime(list));
                vo.setUserSecond(averageTime2(list));
                // For users awaiting review, the count covers every counted record, including ones
                // still under review.
                vo.setPaperCount(list.size());
                vo.setStatus(5);
                vo.setScore(new BigDecimal("-1"));
                userWait.add(vo);
            }
            dataList.addAll(userWait);

            for (int userId : userFinishList) {
                PaperUserDetailVo vo = new PaperUserDetailVo();
                UsersPojo usersPojo = usersPojoMap.get(userId);
                vo.setUserId(userId);
                vo.setIsVisitor(0);
                vo.setUserNumber(usersPojo.getEmployeeNumber());
                vo.setUserName(usersPojo.getShowName());
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));

                int passLine = trainingPaper.getPassLine();
                List<TrainingUserPaper> trainingPaperList = trainingUserPaperMap.get(userId);
                // Here candidates are walked in descending id order, so ties keep the record with
                // the larger id.
                List<TrainingUserPaper> userPaperList = trainingPaperList.stream().sorted(Comparator.comparing(TrainingUserPaper::getId).reversed()).collect(Collectors.toList());

                vo.setPaperCount(userPaperList.size());
                vo.setUseTime(this.averageTime(trainingPaperList));
                vo.setUserSecond(this.averageTime2(trainingPaperList));
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    TrainingUserPaper temp = userPaperList.get(0);
                    for (TrainingUserPaper userPaper : userPaperList) {
                        // 待批阅的记录不参与比较
                        if (userPaper.getPaperStatus() == 1) {
                            continue;
                        }
                        if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                            // In this group, "latest" is judged by createTime, while the grouping
                            // pass used updateTime. The two can pick different records.
                            if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().after(temp.getCreateTime())) {
                                temp = userPaper;
                            }
                            continue;
                        }
                        if (trainingPaper.getScoreSelect() == 0) {
                            // scoreSelect 0 compares whole-number parts only. For example, 79.6
                            // and 79.2 both compare as 79, so the first in id-descending order is
                            // kept.
                            if (temp.getPaperStatus() == 1 || userPaper.getScore().intValue() > temp.getScore().intValue()) {
                                temp = userPaper;
                            }
                            continue;
                        }
                        // 最早一次
                        if (trainingPaper.getScoreSelect() == 2) {
                            // scoreSelect 2 keeps the earliest attempt by createTime.
                            if (temp.getPaperStatus() == 1 || userPaper.getCreateTime().before(temp.getCreateTime())) {
                                temp = userPaper;
                            }

                        }
                    }

                    // All three branches copy the same fields from the selected record. Only the
                    // selection rule above differs. A scoreSelect value other than null, 0, 1 or 2
                    // leaves start time, finish time, status and score unset.
                    if (Objects.isNull(trainingPaper.getScoreSelect()) || trainingPaper.getScoreSelect() == 1) {
                        BigDecimal score = temp.getScore();
                        int status = isPass(org_score, score, passLine);
                        vo.setStartTime(temp.getUpdateTime());
                        vo.setFinishTime(temp.getSubmitTime());
                        vo.setStatus(status);
                        vo.setScore(score);
                    } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 2) {

                        BigDecimal score = temp.getScore();
                        int status = isPass(org_score, score, passLine);
                        vo.setStartTime(temp.getUpdateTime());
                        vo.setFinishTime(temp.getSubmitTime());
                        vo.setStatus(status);
                        vo.setScore(score);
                    } else if (Objects.nonNull(trainingPaper.getScoreSelect()) && trainingPaper.getScoreSelect() == 0) {
                        BigDecimal score = temp.getScore();
                        int status = isPass(org_score, score, passLine);
                        vo.setStartTime(temp.getUpdateTime());
                        vo.setFinishTime(temp.getSubmitTime());
                        vo.setStatus(status);
                        vo.setScore(score);
                    }
                }

                userFinish.add(vo);
            }
            dataList.addAll(userFinish);

        }
        List<PaperUserDetailVo> result = new ArrayList<>();
        List<PaperUserDetailVo> dataList2 = new ArrayList<>();
        // Status 0 returns every group. Any other value keeps only rows whose status equals it.
        // Finished rows carry whatever status isPass returned.
        if (searchVo.getStatus() == 0) {
            // orderBy 1 sorts by finish time with nulls first, so rows without a finish time lead
            // in ascending order and trail in descending order. orderBy 2 sorts by paper count and
            // orderBy 3 by userSecond. order 1 means ascending and any other value descending.
            if (searchVo.getOrderBy() != 0) {
                if (searchVo.getOrderBy() == 1) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted((Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed())).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 2) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted((Comparator.comparing(PaperUserDetailVo::getPaperCount)).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 3) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted((Comparator.comparing(PaperUserDetailVo::getUserSecond)).reversed()).collect(Collectors.toList());
                    }

                } else {
                    // 分数
                    if (searchVo.getOrder() == 1) {
                        dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    } else {
                        dataList2 = dataList.stream().sorted((Comparator.comparing(PaperUserDetailVo::getScore)).reversed()).collect(Collectors.toList());
                    }
                }
            } else {
                // With no explicit ordering, rows are sorted by score descending. Real scores come
                // first, then awaiting review (-1), in progress (-2) and not started (-3).
                dataList2 = dataList.stream().sorted((Comparator.comparing(PaperUserDetailVo::getScore)).reversed()).collect(Collectors.toList());
            }
        } else {
            // With a status filter, only orderBy 1 to 4 assign dataList2. orderBy 0 falls through
            // to the default score-descending sort.
            result = dataList.stream().filter(e -> e.getStatus() == searchVo.getStatus()).collect(Collectors.toList());
            if (searchVo.getOrderBy() != 0) {
                if (searchVo.getOrderBy() == 1) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted((Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed())).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 2) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted((Comparator.comparing(PaperUserDetailVo::getPaperCount)).reversed()).collect(Collectors.toList());
                    }
                } else if (searchVo.getOrderBy() == 3) {
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted((Comparator.comparing(PaperUserDetailVo::getUserSecond)).reversed()).collect(Collectors.toList());
                    }

                } else if (searchVo.getOrderBy() == 4) {
                    // 分数
                    if (searchVo.getOrder() == 1) {
                        dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                    } else {
                        dataList2 = result.stream().sorted((Comparator.comparing(PaperUserDetailVo::getScore)).reversed()).collect(Collectors.toList());
                    }
                }
            } else {
                dataList2 = result.stream().sorted((Comparator.comparing(PaperUserDetailVo::getScore)).reversed()).collect(Collectors.toList());
            }
        }


        return dataList2;
    }



    @Override
    public List<PaperUserDetailVo> selectPaperUserDetailsByList2(PaperDetailExcelVo searchVo) {
        Users user = searchVo.getUsers();
        PaperUserDetailSearchVo paperUserDetailSearchVo = new PaperUserDetailSearchVo();
        BeanUtils.copyProperties(searchVo, paperUserDetailSearchVo);
        List<PaperUserDetailVo> dataList = new ArrayList<>();
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(paperUserDetailSearchVo.getPaperId());

        //1. users assigned to the paper
        List<Integer> userIds = new ArrayList<>();
        // Assigned users are loaded only when userPaperType is null or 0. Any other type leaves
        // the list empty, so only visitor papers can appear.
        if (paperUserDetailSearchVo.getUserPaperType() == null || paperUserDetailSearchVo.getUserPaperType() == 0) {
            userIds = getPaperUserIdList(trainingPaper, user.getId());
        }
        // The group id is filled from the paper's enterprise before the name search, which
        // receives this user object.
        if (user.getGroupId() == null) {
            user.setGroupId(trainingPaper.getEnterpriseId());
        }
        if (!StringUtils.isEmpty(paperUserDetailSearchVo.getUserName())) {

            // A name search narrows the assigned users to those matching. retainAll keeps
            // duplicates and order of userIds. If userPaperType excluded assigned users, the list
            // stays empty.
            List<Integer> userIdList = (List<Integer>) userUtilService.getCheckParameters(paperUserDetailSearchVo.getUserName(), null, null, user).get("userList");
            userIds.retainAll(userIdList);
        }

        //2. visitor papers
        List<TrainingUserPaper> trainingUserPaperList = getVisitorPapers(paperUserDetailSearchVo);
        // Returns the empty list early when there are neither assigned users nor visitor papers.
        // Then no exam lookup or sorting runs.
        if (CollectionUtils.isEmpty(userIds) && CollectionUtils.isEmpty(trainingUserPaperList)) {
            return dataList;
        }
        // full score of the exam, 100 when the paper has no exam
        BigDecimal org_score = new BigDecimal("100");
        if (trainingPaper.getExamId() != null) {
            TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
            if (!ObjectUtils.isEmpty(trainingExam)){
                org_score = trainingExam.getScore();
            }

        }
        int groupId = trainingPaper.getEnterpriseId();

        if (!CollectionUtils.isEmpty(userIds)) {
            List<PaperUserDetailVo> dataList1 = new ArrayList<>();
            List<PaperUserDetailVo> dataList2 = new ArrayList<>();
            // The id list is deduplicated so each user is looked up once and later gets at most
            // one not-started row. unUserIds is a separate copy because it shrinks below.
            List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
            List<Integer> unUserIds = userIds.stream().distinct().collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIdList, groupId);
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
            // Only this paper's rows for the assigned users are loaded. The source type must be
            // null or 2, and the update time must be set. Rows without an update time count as not
            // started.
            queryWrapper2.eq(TrainingUserPaper::getTrainingPaperId, paperUserDetailSearchVo.getPaperId())
                    .in(TrainingUserPaper::getUserId, userIdList).and(wq -> {
                wq.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType,2);
            }).isNotNull(TrainingUserPaper::getUpdateTime);
            List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(queryWrapper2);
            //3. users who have started the paper
            if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                // A user with several paper rows gets one output row per paper. Removal from
                // unUserIds uses the distinct ids.
                List<Integer> userStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userStudyList)) {
                    for (TrainingUserPaper paper : trainingUserPapers) {
                        PaperUserDetailVo vo = new PaperUserDetailVo();
                        vo.setUserId(paper.getUserId());
                        vo.setIsVisitor(0);
                        // Every assigned user id is expected in usersPojoMap. A missing entry
                        // makes the getShowName call throw.
                        UsersPojo usersPojo = usersPojoMap.get(paper.getUserId());
                        vo.setUserName(usersPojo.getShowName());
                        vo.setUserAccount(usersPojo.getUserName());
                        vo.setUserNumber(usersPojo.getEmployeeNumber());
                        List<String> userStr = userOrganizeMap.get(vo.getUserId());
                        String departName = "";
                        if (!CollectionUtils.isEmpty(userStr)) {
                            // Multiple departments are joined with ";\n" into a single cell. For
                            // example, [A, B] becomes "A;\nB".
                            departName = String.join(";\n", userStr);
                        }
                        vo.setDeptName(departName);
                        // The post is set only when a duty is found for the user. Otherwise it
                        // stays unset.
                        if (!ObjectUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                            vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                        }
                        vo.setStartTime(paper.getUpdateTime());
                        vo.setFinishTime(paper.getSubmitTime());
                        vo.setPaperCount(1);
                        // Each row describes a single paper, so the average helpers receive a
                        // one-element list and the count is 1.
                        vo.setUseTime(averageTime(Collections.singletonList(paper)));
                        vo.setUserSecond(averageTime2(Collections.singletonList(paper)));
                        // negative scores mark papers that have no final score yet
                        if (Objects.nonNull(paper.getUpdateTime()) && paper.getPaperStatus() == 0) {
                            vo.setStatus(2);
                            vo.setScore(new BigDecimal(-2));
                        } else if (Objects.nonNull(paper.getSubmitTime()) && paper.getPaperStatus() == 1) {
                            vo.setStatus(5);
                            vo.setScore(new BigDecimal(-1));
                        } else {
                            vo.setStatus(isPass(org_score, paper.getScore(), trainingPaper.getPassLine()));
                            vo.setScore(paper.getScore());
                        }
                        dataList1.add(vo);
                    }
                    // Users with at least one started paper are removed here. The remaining ids
                    // receive not-started placeholder rows.
                    unUserIds.removeAll(userStudyList);
                }
            }

            //4. users who have not started the paper
            if (!CollectionUtils.isEmpty(unUserIds)) {
                for (int userId : unUserIds) {
                    PaperUserDetailVo vo = new PaperUserDetailVo();
                    vo.setUserId(userId);
                    vo.setIsVisitor(0);
                    UsersPojo usersPojo = usersPojoMap.get(userId);
                    vo.setUserName(usersPojo.getShowName());
                    vo.setUserAccount(usersPojo.getUserName());
                    vo.setUserNumber(usersPojo.getEmployeeNumber());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : String.join(";\n",userStr) );
                    if (!ObjectUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null){
                        vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                    }
                    vo.setStartTime(null);
                    vo.setFinishTime(null);
                    // A paper count of -1 keeps users who have not started below every started row
                    // (count 1) when sorting by paper count.
                    vo.setPaperCount(-1);
                    vo.setUseTime("");
                    vo.setUserSecond(0);
                    // -3 sits below the -2 and -1 placeholders, so an ascending score sort lists
                    // users who have not started first, then in-progress, then awaiting-score
                    // rows, then real scores.
                    vo.setScore(new BigDecimal(-3));
                    vo.setStatus(1);
                    dataList2.add(vo);
                }
            }
            // Rows are appended in a fixed order: started, then not started, then visitors. With
            // orderBy 0 this order is returned unchanged.
            dataList.addAll(dataList1);
            dataList.addAll(dataList2);
        }

        //5. visitor rows
        if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
            // Visitor rows are built separately from the visitor papers and use the same full
            // score.
            List<PaperUserDetailVo> visitorPaperList = getAllVisitorPaperList(trainingUserPaperList,trainingPaper,org_score);
            dataList.addAll(visitorPaperList);
        }
        List<PaperUserDetailVo> result = new ArrayList<>();
        List<PaperUserDetailVo> dataList2 = new ArrayList<>();
        // A status of 0 means no status filter. getStatus, getOrderBy and getOrder are compared
        // with ==, so each must be set on the search object or unboxing throws.
        if (paperUserDetailSearchVo.getStatus() == 0) {
            if (paperUserDetailSearchVo.getOrderBy() == 1) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    // nullsFirst puts rows with no finish time (not started or unfinished) at the
                    // start of an ascending sort. reversed() flips the whole comparator, so in
                    // descending order they come last.
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 2) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 3) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 0) {
                dataList2 = dataList;
            } else {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    // Comparator.comparing on score needs every row's score to be non-null. The
                    // placeholders above guarantee this for assigned users, but graded rows carry
                    // the stored paper score as it is.
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                }
            }
        } else {
            // The status filter collects user ids first and then keeps every row of those users. A
            // user with one paper in the chosen status keeps rows in other statuses too, and
            // visitor rows with a matching user id are kept the same way.
            List<Integer> userIdByStatus = dataList.stream().filter(e -> e.getStatus() == paperUserDetailSearchVo.getStatus()).map(PaperUserDetailVo::getUserId).collect(Collectors.toList());
            result = dataList.stream().filter(e -> userIdByStatus.contains(e.getUserId())).collect(Collectors.toList());
            if (paperUserDetailSearchVo.getOrderBy() == 1) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                } else {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 2) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                } else {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 3) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                } else {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 4) {
                if (paperUserDetailSearchVo.getOrder() == 1) {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                } else {
                    dataList2 = result.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                }
            } else if (paperUserDetailSearchVo.getOrderBy() == 0) {
                dataList2 = result;
            }
        }

        return dataList2;
    }

    /**
     * This variant reports no account or post, and sorts by descending score when orderBy is 0
     * instead of keeping insertion order.
     */
    private List<PaperUserDetailVo> selectPaperUserDetailVo2(PaperUserDetailSearchVo searchVo, Users user) {
        List<PaperUserDetailVo> dataList = new ArrayList<>();
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());

        //1. users assigned to the paper
        List<Integer> userIds = new ArrayList<>();
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 0) {
            userIds = getPaperUserIdList(trainingPaper, user.getId());
        }
        if (user.getGroupId() == null) {
            user.setGroupId(trainingPaper.getEnterpriseId());
        }
        if (!StringUtils.isEmpty(searchVo.getUserName())) {

            List<Integer> userIdList = (List<Integer>) userUtilService.getCheckParameters(searchVo.getUserName(), null, null, user).get("userList");
            userIds.retainAll(userIdList);
        }

        //2. visitor papers
        List<TrainingUserPaper> trainingUserPaperList = getVisitorPapers(searchVo);
        if (CollectionUtils.isEmpty(userIds) && CollectionUtils.isEmpty(trainingUserPaperList)) {
            return dataList;
        }
        // full score of the exam, 100 when the paper has no exam
        BigDecimal org_score = new BigDecimal("100");
        if (trainingPaper.getExamId() != null) {
            TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
            if (!ObjectUtils.isEmpty(trainingExam)){
                org_score = trainingExam.getScore();
            }

        }
        int groupId = trainingPaper.getEnterpriseId();

        if (!CollectionUtils.isEmpty(userIds)) {
            List<PaperUserDetailVo> dataList1 = new ArrayList<>();
            List<PaperUserDetailVo> dataList2 = new ArrayList<>();
            List<Integer> userIdList = userIds.stream().distinct().collect(Collectors.toList());
            List<Integer> unUserIds = userIds.stream().distinct().collect(Collectors.toList());
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);
            LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
            queryWrapper2.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId())
                    .in(TrainingUserPaper::getUserId, userIdList).and(wq -> {
                wq.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType,2);
            }).isNotNull(TrainingUserPaper::getUpdateTime);

            List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(queryWrapper2);
            //3. users who have started the paper
            if (!CollectionUtils.isEmpty(trainingUserPapers)) {
                List<Integer> userStudyList = trainingUserPapers.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(userStudyList)) {
                    for (TrainingUserPaper paper : trainingUserPapers) {
                        PaperUserDetailVo vo = new PaperUserDetailVo();
                        vo.setUserId(paper.getUserId());
                        vo.setIsVisitor(0);
                        UsersPojo usersPojo = usersPojoMap.get(paper.getUserId());
                        vo.setUserName(usersPojo.getShowName());
                        vo.setUserNumber(usersPojo.getEmployeeNumber());
                        List<String> userStr = userOrganizeMap.get(vo.getUserId());
                        String departName = "";
                        if (!CollectionUtils.isEmpty(userStr)) {
                            departName = String.join(";\n", userStr);
                        }
                        vo.setDeptName(departName);
                        vo.setStartTime(paper.getUpdateTime());
                        vo.setFinishTime(paper.getSubmitTime());
                        vo.setPaperCount(1);
                        vo.setUseTime(averageTime(Collections.singletonList(paper)));
                        vo.setUserSecond(averageTime2(Collections.singletonList(paper)));
                        // negative scores mark papers that have no final score yet
                        if (Objects.nonNull(paper.getUpdateTime()) && paper.getPaperStatus() == 0) {
                            vo.setStatus(2);
                            vo.setScore(new BigDecimal(-2));
                        } else if (Objects.nonNull(paper.getSubmitTime()) && paper.getPaperStatus() == 1) {
                            vo.setStatus(5);
                            vo.setScore(new BigDecimal(-1));
                        } else {
                            vo.setStatus(isPass(org_score, paper.getScore(), trainingPaper.getPassLine()));
                            vo.setScore(paper.getScore());
                        }
                        dataList1.add(vo);
                    }
                    unUserIds.removeAll(userStudyList);
                }
            }

            //4. users who have not started the paper
            if (!CollectionUtils.isEmpty(unUserIds)) {
                for (int userId : unUserIds) {
                    PaperUserDetailVo vo = new PaperUserDetailVo();
                    vo.setUserId(userId);
                    vo.setIsVisitor(0);
                    UsersPojo usersPojo = usersPojoMap.get(userId);
                    vo.setUserName(usersPojo.getShowName());
                    vo.setUserNumber(usersPojo.getEmployeeNumber());
                    List<String> userStr = userOrganizeMap.get(vo.getUserId());
                    // Unlike the started rows, users who have not started show only their first
                    // department, not the joined list.
                    vo.setDeptName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                    vo.setStartTime(null);
                    vo.setFinishTime(null);
                    vo.setPaperCount(-1);
                    vo.setUseTime("");
                    vo.setUserSecond(0);
                    vo.setScore(new BigDecimal(-3));
                    vo.setStatus(1);
                    dataList2.add(vo);
                }
            }
            dataList.addAll(dataList1);
            dataList.addAll(dataList2);
        }

        //5. visitor rows
        if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
            List<PaperUserDetailVo> visitorPaperList = getAllVisitorPaperList(trainingUserPaperList,trainingPaper,org_score);
            dataList.addAll(visitorPaperList);
        }
        List<PaperUserDetailVo> dataList2 = new ArrayList<>();
        // orderBy 0 sorts by score descending. Non-null scores are required, as in the first
        // method.
        if (searchVo.getOrderBy() != 0) {
            if (searchVo.getOrderBy() == 1) {
                if (searchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo))).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getFinishTime, Comparator.nullsFirst(Date::compareTo)).reversed()).collect(Collectors.toList());
                }
            } else if (searchVo.getOrderBy() == 2) {
                if (searchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getPaperCount).reversed()).collect(Collectors.toList());
                }
            } else if (searchVo.getOrderBy() == 3) {
                if (searchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getUserSecond).reversed()).collect(Collectors.toList());
                }
            } else {
                if (searchVo.getOrder() == 1) {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore)).collect(Collectors.toList());
                } else {
                    dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
                }
            }
        } else {
            // default order: highest score first
            dataList2 = dataList.stream().sorted(Comparator.comparing(PaperUserDetailVo::getScore).reversed()).collect(Collectors.toList());
        }

        return dataList2;
    }



    /***
     * 判断是否合格
     *
     * @param org_score 试卷总分
     * @param score     用户分数
     * @param passLine  合格线
     * @return 3 合格，4 不合格
     */
    private int isPass(BigDecimal org_score, BigDecimal score, int passLine) {
        //试卷分数*达标线得到分数线
        BigDecimal percent = new BigDecimal(passLine).divide(new BigDecimal(100));
        BigDecimal result = org_score.multiply(percent);
        if (score.compareTo(result) >= 0) {
            return 3;
        } else {
            return 4;
        }
    }

    private String computeProportion(int count, int total){
        BigDecimal percentage;
        // A count above the total is capped at 100%, so the caller never sees a ratio over 100%.
        if (total < count){
            return String.valueOf(new BigDecimal( 100)).concat("%");
        }
        // 计算比例
        if (total == 0){
            percentage = BigDecimal.ZERO;
        } else {
            // The ratio is kept to 4 decimals before it is scaled to a percentage. For example,
            // 1/3 becomes 0.3333 and then 33.33%, and 2/3 becomes 0.6667 and then 66.67%.
            percentage = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(total), 4,RoundingMode.HALF_UP).multiply(new BigDecimal( 100));
        }

        // 格式化为百分比字符串
        return String.valueOf(percentage.setScale(2, RoundingMode.HALF_UP)).concat("%");

    }

    private String computeProportion2(int count, int total){
        if (total == 0) { // 避免除数为零
            return "-";
        }

        if (total < count){
            return String.valueOf(new BigDecimal( 100)).concat("%");
        }
        // 计算比例
        BigDecimal percentage = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(total), 4,RoundingMode.HALF_UP).multiply(new BigDecimal( 100));

        // 格式化为百分比字符串
        return String.valueOf(percentage.setScale(2, RoundingMode.HALF_UP)).concat("%");

    }

    private BigDecimal computeProportion3(int count, int total){
        // 计算除法结果
        if (total == 0) { // 避免除数为零
            // -1 marks "no total" as a number, so the caller has to test for it before treating
            // the result as a percentage.
            return new BigDecimal(-1);
        }

        if (total < count){
            return new BigDecimal( 100);
        }
        // 计算比例
        BigDecimal percentage = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(total), 4,RoundingMode.HALF_UP).multiply(new BigDecimal( 100));

        // 保留两位小数
        return percentage.setScale(2, RoundingMode.HALF_UP);

    }

    /**
     * 更新试卷用户关系（根据绑定的人员，部门和岗位更新用户信息）
     * @param paperId
     */
    @Override
    public void updateUsersByClose(Integer paperId, Integer userId, Integer groupId){
        LambdaQueryWrapper<TrainingPaperUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingPaperUser::getPaperId, paperId);
        // Existing relations drive everything here. When the paper has no rows at all, nothing is
        // expanded and nothing is deleted.
        List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(paperUserList)){
            List<Integer> userIdList = paperUserList.stream().map(TrainingPaperUser::getUserId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());

            List<Integer> roleList = paperUserList.stream().map(TrainingPaperUser::getRoleId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());

            List<Integer> pojoList;
            // Roles are resolved to users within the enterprise given by groupId.
            pojoList = userUtilService.selectUsersByRoles(roleList, groupId);
            if (!CollectionUtils.isEmpty(pojoList)){
                // Removing the ids already bound to the paper leaves only users that are new to
                // it. The remainder is then added to userIdList, so the tag and organize steps
                // below skip them too and no user is inserted twice.
                pojoList.removeAll(userIdList);
                userIdList.addAll(pojoList);
                List<TrainingPaperUser> paperUsers = new ArrayList<>();
                for (Integer pojoId : pojoList){
                    TrainingPaperUser paperUser = new TrainingPaperUser();
                    paperUser.setPaperId(paperId);
                    paperUser.setUserId(pojoId);
                    paperUser.setEnterpriseId(groupId);
                    paperUsers.add(paperUser);
                }
                trainingPaperUserMapper.insertList(paperUsers);
            }

            List<Integer> tagIds = paperUserList.stream().map(TrainingPaperUser::getTagId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(tagIds)){

                DepAndTagsPojo pojo = new DepAndTagsPojo();
                pojo.setGroupId(groupId);
                pojo.setTagIds(tagIds);
                pojo.setUserId(userId);
                BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())){
                    List<TrainingPaperUser> paperUsers = new ArrayList<>();
                    for (Map<String, Object> map : tagResult.getData()){
                        // Each map from the tag service is read by its "id" key and cast straight
                        // to Integer. A value of any other numeric type would make this cast
                        // throw.
                        Integer id = (Integer) map.get("id");
                        // userIdList grows as ids are added in this loop, so an id that appears
                        // under several tags gets only one row.
                        if (userIdList.contains(id)){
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

            List<String> orgIds = paperUserList.stream().map(TrainingPaperUser::getOrganizeId)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(orgIds)){
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setOrganizeIds(orgIds);

                BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())){
                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                    List<TrainingPaperUser> paperUsers = new ArrayList<>();
                    // Unlike the role and tag steps, this step never adds its users to userIdList.
                    // Nothing reads userIdList after this point, so it does not matter here.
                    users.removeAll(userIdList);
                    if (!CollectionUtils.isEmpty(users)){
                        for (Integer id : users){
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

            // The tag rows, role rows and organize rows carry no user id. This delete runs last
            // and removes them, so after a call the paper keeps only rows bound to a concrete
            // user. Running it earlier would drop the sources the expansion above reads.
            LambdaUpdateWrapper<TrainingPaperUser> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingPaperUser::getPaperId, paperId)
                    .isNull(TrainingPaperUser::getUserId);
            trainingPaperUserMapper.delete(wrapper2);
        }
    }

    @Override
    public void savePaperReviewer(TrainingUserPaper trainingUserPaper){
        // A null input or a missing paper id saves nothing. The same holds when the paper no
        // longer exists.
        if (!ObjectUtils.isEmpty(trainingUserPaper) && trainingUserPaper.getTrainingPaperId() != null){
            TrainingPaper trainingPaper = paperMapper.selectById(trainingUserPaper.getTrainingPaperId());
            if (!ObjectUtils.isEmpty(trainingPaper)){
                Date now = new Date();
                List<TrainingPaperReviewer> trainingPaperReviewerList = new ArrayList<>();
                TrainingPaperReviewer trainingPaperReviewer = null;
                // reviewerType picks who reviews the submitted paper: 1 follows the source
                // project, 2 uses the course directors of the examinee's organizations, 3 uses the
                // direct leader, and 4 uses the examiners set on the paper. For type 1, both
                // projectShow and sourceType have to be present.
                if (trainingPaper.getReviewerType() == 1 && !ObjectUtils.isEmpty(trainingPaper.getProjectShow()) && !ObjectUtils.isEmpty(trainingUserPaper.getSourceType())){
                    //绑定项目或者按项目类型绑定
                    if (trainingPaper.getProjectShow() == 1 || trainingPaper.getProjectShow() == 2){
                        // For project-based papers, both the project and the shift have to be
                        // known. Without a shift id, no managers are looked up.
                        if (trainingUserPaper.getSourceProjectId() != null && trainingUserPaper.getSourceShiftId() != null){
                            LambdaQueryWrapper<TrainingLearnManager> wrapper1 = new LambdaQueryWrapper<>();
                            wrapper1.eq(TrainingLearnManager::getProjectId, trainingUserPaper.getSourceProjectId())
                                    .in(TrainingLearnManager::getManagerType, Arrays.asList(1, 2, 3))
                                    .and(query -> {
                                        query.isNull(TrainingLearnManager::getShiftId).or()
                                                .eq(TrainingLearnManager::getShiftId, trainingUserPaper.getSourceShiftId());
                                    });
                            List<TrainingLearnManager> trainingLearnManagerList = trainingLearnManagerMapper.selectList(wrapper1);
                            if (!CollectionUtils.isEmpty(trainingLearnManagerList)){
                                //拿到阅卷人列表
                                List<Integer> userIdList = new ArrayList<>();

                                userIdList = trainingLearnManagerList.stream().map(TrainingLearnManager::getUserId)
                                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                                List<Integer> roleIdList = trainingLearnManagerList.stream().map(TrainingLearnManager::getRoleId)
                                        .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                                List<Integer> pojoList = userUtilService.selectUsersByRoles(roleIdList, trainingUserPaper.getEnterpriseId());
                                // Role-derived ids are appended without removing duplicates. A
                                // user who is both listed directly and reached through a role gets
                                // two reviewer rows.
                                userIdList.addAll(pojoList);

                                if (!CollectionUtils.isEmpty(userIdList)){
                                    for (Integer userId : userIdList){
                                        trainingPaperReviewer = new TrainingPaperReviewer();
                                        trainingPaperReviewer.setUserId(userId);
                                        trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                                        trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                                        trainingPaperReviewer.setCreateTime(now);
                                        trainingPaperReviewerList.add(trainingPaperReviewer);
                                    }
                                }
                            }
                        }
                    } else if (trainingPaper.getProjectShow() == 3){
                        //绑定实操考试
                        if (trainingUserPaper.getSourceProjectId() != null){
                            LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
                            wrapper1.eq(TrainingJobUser::getJobId, trainingUserPaper.getSourceProjectId())
                                    .eq(TrainingJobUser::getJobType, 1);
                            List<TrainingJobUser> trainingJobUserList = trainingJobUserMapper.selectList(wrapper1);
                            if (!CollectionUtils.isEmpty(trainingJobUserList)){
                                for (TrainingJobUser trainingJobUser : trainingJobUserList){
                                    trainingPaperReviewer = new TrainingPaperReviewer();
                                    trainingPaperReviewer.setUserId(trainingJobUser.getUserId());
                                    trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                                    trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                                    trainingPaperReviewer.setCreateTime(now);
                                    trainingPaperReviewerList.add(trainingPaperReviewer);
                                }
                            }
                        }
                    } else if(trainingPaper.getProjectShow() == 4){
                        //绑定课程名称
                        if (trainingUserPaper.getSourceProjectId() != null){
                            LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
                            wrapper1.eq(TrainingCourseUser::getCourseId, trainingUserPaper.getSourceProjectId())
                                    .eq(TrainingCourseUser::getCourseType, 2);
                            List<TrainingCourseUser> trainingCourseUserList = trainingCourseUserMapper.selectList(wrapper1);
                            if (!CollectionUtils.isEmpty(trainingCourseUserList)){
                                for (TrainingCourseUser trainingCourseUser : trainingCourseUserList){
                                    trainingPaperReviewer = new TrainingPaperReviewer();
                                    trainingPaperReviewer.setUserId(trainingCourseUser.getUserId());
                                    trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                                    trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                                    trainingPaperReviewer.setCreateTime(now);
                                    trainingPaperReviewerList.add(trainingPaperReviewer);
                                }
                            }
                        }
                    }
                } else if (trainingPaper.getReviewerType() == 2 && trainingUserPaper.getUserId() != null){
                    //部门对应的课程负责人
                    List<String> orgIds = new ArrayList<>();
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(trainingUserPaper.getEnterpriseId());
                    mo.setUserId(trainingUserPaper.getUserId());
                    mo.setRetainAll(false);
                    mo.setShowAllPath(true);

                    // The result is keyed by the "O_" and "S_" prefixes. The prefix is put back on
                    // each id so that it matches the entries stored in courseAreaId.
                    BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
                    if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())){
                        Map<String, List<Integer>> map = orgResult.getData();
                        if (!CollectionUtils.isEmpty(map.get("O_"))){
                            List<Integer> list = map.get("O_");
                            for(Integer id : list){
                                orgIds.add("O_"+id);
                            }
                        }
                        if (!CollectionUtils.isEmpty(map.get("S_"))){
                            List<Integer> list = map.get("S_");
                            for (Integer id : list){
                                orgIds.add("S_"+id);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(orgIds)){
                        //查询课程配置
                        LambdaQueryWrapper<TrainingCourseConfig> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1.eq(TrainingCourseConfig::getEnterpriseId, trainingUserPaper.getEnterpriseId());
                        List<TrainingCourseConfig> trainingCourseConfigList = trainingCourseConfigMapper.selectList(wrapper1);
                        if (!CollectionUtils.isEmpty(trainingCourseConfigList)){
                            List<String> courseDirector = new ArrayList<>();
                            for (TrainingCourseConfig trainingCourseConfig : trainingCourseConfigList){
                                if (!StringUtils.isEmpty(trainingCourseConfig.getCourseAreaId())){
                                    // courseAreaId is a comma-separated list of prefixed
                                    // organization ids. One match is enough to take that config's
                                    // director, and the break stops further checks for it.
                                    List<String> areaIdList = Arrays.asList(trainingCourseConfig.getCourseAreaId().split(","));
                                    if (!CollectionUtils.isEmpty(areaIdList)){
                                        for (String areaId : areaIdList){
                                            if (orgIds.contains(areaId)){
                                                courseDirector.add(trainingCourseConfig.getCourseDirectorId());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // 课程负责人
                            List<String> userIds = new ArrayList<>();
                            for (String s : courseDirector){
                                // courseDirectorId is also comma-separated. Integer.parseInt
                                // throws on any blank or non-numeric entry, which aborts the whole
                                // save.
                                userIds.addAll(Arrays.asList(s.split(",")));
                            }
                            List<Integer> userIdList = userIds.stream().map(Integer::parseInt).distinct().collect(Collectors.toList());
                            if (!CollectionUtils.isEmpty(userIdList)){
                                for (Integer userId : userIdList){
                                    trainingPaperReviewer = new TrainingPaperReviewer();
                                    trainingPaperReviewer.setUserId(userId);
                                    trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                                    trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                                    trainingPaperReviewer.setCreateTime(now);
                                    trainingPaperReviewerList.add(trainingPaperReviewer);
                                }
                            }
                        }
                    }
                } else if (trainingPaper.getReviewerType() == 3 && trainingUserPaper.getUserId() != null){
                    //考试用户的直属上级
                    Map<Integer, Integer> leaderMap = userUtilService.selectParentIdMap(Arrays.asList(trainingUserPaper.getUserId()), trainingUserPaper.getEnterpriseId());
                    // StringUtils.isEmpty is used on a Map here and is true only for null. An
                    // empty map simply produces no leader ids.
                    if (!StringUtils.isEmpty(leaderMap)){
                        List<Integer> userIdList = leaderMap.values().stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(userIdList)){
                            for (Integer userId : userIdList){
                                trainingPaperReviewer = new TrainingPaperReviewer();
                                trainingPaperReviewer.setUserId(userId);
                                trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                                trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                                trainingPaperReviewer.setCreateTime(now);
                                trainingPaperReviewerList.add(trainingPaperReviewer);
                            }
                        }
                    }
                } else if (trainingPaper.getReviewerType() == 4){
                    //特定人员
                    LambdaQueryWrapper<TrainingExaminer> wrapper1 = new LambdaQueryWrapper<>();
                    // The examiners are matched against the paper's own enterprise, while the
                    // reviewer rows carry the user paper's enterprise.
                    wrapper1.eq(TrainingExaminer::getTrainingPaperId, trainingPaper.getId())
                            .eq(TrainingExaminer::getEnterpriseId, trainingPaper.getEnterpriseId());
                    List<TrainingExaminer> trainingExaminerList = trainingExaminerMapper.selectList(wrapper1);
                    if (!CollectionUtils.isEmpty(trainingExaminerList)){
                        for (TrainingExaminer trainingExaminer : trainingExaminerList){
                            trainingPaperReviewer = new TrainingPaperReviewer();
                            trainingPaperReviewer.setUserId(trainingExaminer.getUserId());
                            trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                            trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                            trainingPaperReviewer.setCreateTime(now);
                            trainingPaperReviewerList.add(trainingPaperReviewer);
                        }
                    }

                }
                // When no rule produced a reviewer, the paper's creator is used, so every
                // submitted paper ends up with at least one reviewer row.
                if (CollectionUtils.isEmpty(trainingPaperReviewerList)){
                    // 设置为考卷创建人
                    trainingPaperReviewer = new TrainingPaperReviewer();
                    trainingPaperReviewer.setUserId(trainingPaper.getCreater());
                    trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                    trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                    trainingPaperReviewer.setCreateTime(now);
                    trainingPaperReviewerList.add(trainingPaperReviewer);
                }
                // Once the fallback above has run, the list always holds at least one row, so this
                // check is always true.
                if (!CollectionUtils.isEmpty(trainingPaperReviewerList)){
                    trainingPaperReviewerMapper.insertList(trainingPaperReviewerList);
                }
            }


        }
    }


	@Override
	public void save85PaperReviewers(Integer enterpriseId) {
		Date now = new Date();
		//查找评卷人类型为2的试卷
		LambdaQueryWrapper<TrainingPaper> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingPaper::getEnterpriseId, enterpriseId)
				.eq(TrainingPaper::getReviewerType, 2);
		List<TrainingPaper> trainingPaperList = this.trainingPaperMapper.selectList(wrapper1);
		if (CollectionUtils.isEmpty(trainingPaperList)) {
			return;
		}
		//获取这些试卷下状态为1的用户考试记录
		List<Integer> trainingPaperIdList = trainingPaperList.stream().map(TrainingPaper::getId).collect(Collectors.toList());
		LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper<>();
		wrapper2.eq(TrainingUserPaper::getEnterpriseId, enterpriseId)
				.in(TrainingUserPaper::getTrainingPaperId, trainingPaperIdList)
				.eq(TrainingUserPaper::getPaperStatus, 1)
				.isNotNull(TrainingUserPaper::getUserId);
		List<TrainingUserPaper> trainingUserPaperList = this.trainingUserPaperMapper.selectList(wrapper2);
		if (CollectionUtils.isEmpty(trainingUserPaperList)) {
			return;
		}

		List<Integer> userIdList = trainingUserPaperList.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
		//通过用户查找用户的课程负责人
		LambdaQueryWrapper<TrainingCourseConfig> wrapper3 = new LambdaQueryWrapper<>();
		wrapper3.eq(TrainingCourseConfig::getEnterpriseId, enterpriseId);
		List<TrainingCourseConfig> trainingCourseConfigList = this.trainingCourseConfigMapper.selectList(wrapper3);
		Map<Integer, List<String>> userMap = new HashMap<>();
		List<String> orgIds = null;
		List<String> userIds = null;
		if (!CollectionUtils.isEmpty(trainingCourseConfigList)) {
			for (Integer userId : userIdList) {
				orgIds = new ArrayList<>();
				userIds = new ArrayList<>();
				//查询用户所属组织
				UsersAndOrgsMo mo = new UsersAndOrgsMo();
				mo.setGroupId(enterpriseId);
				mo.setUserId(userId);
				mo.setRetainAll(false);
				mo.setShowAllPath(true);
				BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
				if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
					Map<String, List<Integer>> map = orgResult.getData();
					if (!CollectionUtils.isEmpty(map.get("O_"))) {
						List<Integer> list = map.get("O_");
						for (Integer id : list) {
							orgIds.add("O_" + id);
						}
					}
					if (!CollectionUtils.isEmpty(map.get("S_"))) {
						List<Integer> list = map.get("S_");
						for (Integer id : list) {
							orgIds.add("S_" + id);
						}
					}
				}
				if (CollectionUtils.isEmpty(orgIds)) {
					userMap.put(userId, userIds);
					continue;
				}

				List<String> courseDirector = new ArrayList<>();
				for (TrainingCourseConfig trainingCourseConfig : trainingCourseConfigList) {
					if (StringUtils.isEmpty(trainingCourseConfig.getCourseAreaId())) {
						continue;
					}
					List<String> areaIdList = Arrays.asList(trainingCourseConfig.getCourseAreaId().split(","));
					if (CollectionUtils.isEmpty(areaIdList)) {
						continue;
					}
					for (String areaId : areaIdList) {
						if (orgIds.contains(areaId)) {
							courseDirector.add(trainingCourseConfig.getCourseDirectorId());
							break;
						}
					}
				}
				for (String s : courseDirector) {
					userIds.addAll(Arrays.asList(s.split(",")));
				}
				userMap.put(userId, userIds);
			}
		}


		List<Integer> trainingUserPaperIdList = trainingUserPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());
		LambdaQueryWrapper<TrainingPaperReviewer> wrapper4 = new LambdaQueryWrapper<>();
		wrapper4.eq(TrainingPaperReviewer::getEnterpriseId, enterpriseId).in(TrainingPaperReviewer::getUserPaperId, trainingUserPaperIdList);
		List<TrainingPaperReviewer> trainingPaperReviewerList = this.trainingPaperReviewerMapper.selectList(wrapper4);
		Map<Integer, List<TrainingPaperReviewer>> trainingPaperReviewerMap = new HashMap<>();
		if(!CollectionUtils.isEmpty(trainingPaperReviewerList)){
			trainingPaperReviewerMap = trainingPaperReviewerList.stream().collect(Collectors.groupingBy(TrainingPaperReviewer::getUserPaperId));
		}
		List<TrainingPaperReviewer> trainingPaperReviewers = new ArrayList<>();
		TrainingPaperReviewer trainingPaperReviewer = null;
		for (TrainingUserPaper trainingUserPaper : trainingUserPaperList) {
			List<String> userIdStrList = userMap.get(trainingUserPaper.getUserId());
			if(CollectionUtils.isEmpty(trainingPaperReviewerMap.get(trainingUserPaper.getId()))){
				if(!CollectionUtils.isEmpty(userIdStrList)){
					for (String userId : userIdStrList) {
						if(!StringUtils.isEmpty(userId)){
							trainingPaperReviewer = new TrainingPaperReviewer();
							trainingPaperReviewer.setUserId(Integer.valueOf(userId));
							trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
							trainingPaperReviewer.setEnterpriseId(enterpriseId);
							trainingPaperReviewer.setCreateTime(now);
							trainingPaperReviewers.add(trainingPaperReviewer);
						}
					}
				}
			}
		}
		if(!CollectionUtils.isEmpty(trainingPaperReviewers)){
			this.trainingPaperReviewerMapper.insertList(trainingPaperReviewers);
		}
	}

	@Override
	public Integer selectPaperIsUserPower(TrainingPapersVo papersVo, Users user) {
		Integer isPower = 0;
		TrainingPaper paper = this.paperMapper.selectById(papersVo.getId());
		if (ObjectUtils.isEmpty(paper)) {
			return 2;
		}
		if (user.getGroupId() == null || (!user.getGroupId().equals(paper.getEnterpriseId()))) {
			return 4;
		}
		if (ObjectUtils.isEmpty(paper.getLookLevel())) {
			return 1;
		}

		LambdaQueryWrapper<TrainingPaperUser> wrapper2 = new LambdaQueryWrapper<>();
		wrapper2.eq(TrainingPaperUser::getUserId, user.getId()).eq(TrainingPaperUser::getPaperId, papersVo.getId());
		List<TrainingPaperUser> userPaperList = this.trainingPaperUserMapper.selectList(wrapper2);
		if (!CollectionUtils.isEmpty(userPaperList)) {
			return 1;
		}
		// 用户岗位
		List<Integer> roleList = this.userUtilService.selectUserRoleList(user);
		if (!CollectionUtils.isEmpty(roleList)) {
			LambdaQueryWrapper<TrainingPaperUser> roleWrapper = new LambdaQueryWrapper<>();
			roleWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
			roleWrapper.eq(TrainingPaperUser::getPaperId, papersVo.getId());
			roleWrapper.in(TrainingPaperUser::getRoleId, roleList);
			List<TrainingPaperUser> rolePaper = this.trainingPaperUserMapper.selectList(roleWrapper);
			if (!CollectionUtils.isEmpty(rolePaper)) {
				return 1;
			}
		}
		// 标签
		BaseResult<List<UserTagMo>> tagResult = this.tagApi.getUsersTagByUserId(user.getId());
		if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
			List<Integer> tagIds = tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList());
			if ((!CollectionUtils.isEmpty(tagIds))) {
				LambdaQueryWrapper<TrainingPaperUser> tagWrapper = new LambdaQueryWrapper<>();
				tagWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
				tagWrapper.eq(TrainingPaperUser::getPaperId, papersVo.getId());
				tagWrapper.in(TrainingPaperUser::getTagId, tagIds);
				List<TrainingPaperUser> tagPaper = this.trainingPaperUserMapper.selectList(tagWrapper);
				if (!CollectionUtils.isEmpty(tagPaper)) {
					return 1;
				}
			}
		}
		List<String> orgIds = new ArrayList<>();
		//查询用户所属组织
		UsersAndOrgsMo mo = new UsersAndOrgsMo();
		mo.setGroupId(user.getGroupId());
		mo.setUserId(user.getId());
		mo.setRetainAll(false);
		mo.setShowAllPath(true);
		BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
		if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
			Map<String, List<Integer>> map = orgResult.getData();
			if (!CollectionUtils.isEmpty(map.get("O_"))) {
				List<Integer> list = map.get("O_");
				for (Integer id : list) {
					orgIds.add("O_" + id);
				}
			}
			if (!CollectionUtils.isEmpty(map.get("S_"))) {
				List<Integer> list = map.get("S_");
				for (Integer id : list) {
					orgIds.add("S_" + id);
				}
			}
		}
		if (!CollectionUtils.isEmpty((orgIds))) {
			LambdaQueryWrapper<TrainingPaperUser> orgWrapper = new LambdaQueryWrapper<>();
			orgWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
			orgWrapper.eq(TrainingPaperUser::getPaperId, papersVo.getId());
			orgWrapper.in(TrainingPaperUser::getOrganizeId, orgIds);
			List<TrainingPaperUser> orgPaper = this.trainingPaperUserMapper.selectList(orgWrapper);
			if (!CollectionUtils.isEmpty(orgPaper)) {
				return 1;
			}
		}
		return isPower;
	}

	@Override
	public String getOpenUserPaperList(Integer enterpriseId, Date startDate, Date endDate) {
		List<OpenUserPaperVo> result = new ArrayList<>();
		LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingUserPaper::getEnterpriseId, enterpriseId);
		if (startDate != null) {
			wrapper.ge(TrainingUserPaper::getCreateTime, startDate);
		}
		if (endDate != null) {
			wrapper.le(TrainingUserPaper::getCreateTime, endDate);
		}
		List<TrainingUserPaper> list = this.trainingUserPaperMapper.selectList(wrapper);
		if (!CollectionUtils.isEmpty(list)) {
			List<Integer> paperIds = list.stream().map(TrainingUserPaper::getTrainingPaperId).distinct().collect(Collectors.toList());
			List<TrainingPaper> paperList = this.paperMapper.selectBatchIds(paperIds);
			Map<Integer, TrainingPaper> paperMap = paperList.stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));
			OpenUserPaperVo vo = null;
			for (TrainingUserPaper userPaper : list) {
				vo = new OpenUserPaperVo();
				vo.setUserPaperId(userPaper.getId());
				vo.setUserId(userPaper.getUserId());
				vo.setPaperId(userPaper.getTrainingPaperId());
				vo.setScore(userPaper.getScore().doubleValue());
				vo.setCreateTime(userPaper.getCreateTime());
				vo.setSubmitTime(userPaper.getSubmitTime());
				vo.setSourceType(userPaper.getSourceType());
				vo.setMarkingTime(userPaper.getMarkingTime());
				TrainingPaper paper = paperMap.get(userPaper.getTrainingPaperId());
				Integer passLine = !ObjectUtils.isEmpty(paper) && paper.getPassLine() != null ? paper.getPassLine().intValue() : 60;
				BigDecimal totalScore = new BigDecimal(100);
				if (userPaper.getPaperStatus() == 0) {
					vo.setPaperStatus(4);
					continue;
				}
				if (userPaper.getPaperStatus() == 1) {
					vo.setPaperStatus(1);
				} else {
					if (userPaper.getScore().compareTo(totalScore.multiply(new BigDecimal(passLine)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)) < 0) {
						vo.setPaperStatus(3);
					} else {
						vo.setPaperStatus(2);
					}
				}
				result.add(vo);
			}
		}
		return JsonResult.success(result);
	}

	@Override
	public Integer insertSamePaper(Integer trainingPaperId, Integer projectShow, Users user) {
		Date now = new Date();
		TrainingPaper paper = trainingPaperMapper.selectById(trainingPaperId);
		paper.setId(null);
		paper.setProjectShow(projectShow);
		paper.setIsTraining(1);
		paper.setCreater(user.getId());
		paper.setCreateTime(now);
		if (paper.getExamId() != null && (StringUtils.isEmpty(paper.getPaperType()) || paper.getPaperType() == 1)) {
			Integer newExamId = examService.updateCopyExam(paper.getExamId(), user.getId());
			paper.setExamId(newExamId);
		}
		trainingPaperMapper.insert(paper);

		LambdaQueryWrapper<TrainingExaminer> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingExaminer::getTrainingPaperId, trainingPaperId);
		List<TrainingExaminer> trainingExaminerList = this.trainingExaminerMapper.selectList(wrapper1);

		if (!CollectionUtils.isEmpty(trainingExaminerList)) {
			for (TrainingExaminer trainingExaminer : trainingExaminerList) {
				trainingExaminer.setId(null);
				trainingExaminer.setTrainingPaperId(paper.getId());
			}
			this.trainingExaminerMapper.insertList(trainingExaminerList);
		}
		LambdaQueryWrapper<TrainingPaperUser> paperUserWrapper = new LambdaQueryWrapper<>();
		paperUserWrapper.eq(TrainingPaperUser::getPaperId, trainingPaperId);
		List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(paperUserWrapper);
		if (!CollectionUtils.isEmpty(paperUserList)) {
			for (TrainingPaperUser paperUser : paperUserList) {
				paperUser.setId(null);
				paperUser.setPaperId(paper.getId());
			}
			this.trainingPaperUserMapper.insertList(paperUserList);
		}

		return paper.getId();
	}



    /**
     * Builds a TrainingExam, with its exam questions and exam options, for each selected
     * TrainingPaper and links the paper to it through examId. With an empty or null list, the
     * candidates come from selectOldPapersByTraining; otherwise only the listed ids whose examId
     * is still null are taken, so a paper that is already linked is skipped.
     */
    @Override
    public void saveNewPapersByOld(List<Integer> paperIdList) {
        List<TrainingPaper> trainingPaperList = Lists.newArrayList();
        if(CollectionUtils.isEmpty(paperIdList)){
            trainingPaperList = paperMapper.selectOldPapersByTraining();
        }else{
            LambdaQueryWrapper<TrainingPaper> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingPaper::getId,paperIdList)
                    .isNull(TrainingPaper::getExamId);
            trainingPaperList = paperMapper.selectList(wrapper1);
        }
        if(!CollectionUtils.isEmpty(trainingPaperList)){
            Date now = new Date();
            List<Integer> trainingPaperIdList = trainingPaperList.stream().map(TrainingPaper::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingPaperQuestion> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.in(TrainingPaperQuestion::getPaperId,trainingPaperIdList);
            // One query for the links of every selected paper, so questions and options are not
            // fetched paper by paper.
            List<TrainingPaperQuestion> trainingPaperQuestionList = trainingPaperQuestionMapper.selectList(wrapper2);

            List<Integer> trainingQuestionIdList = trainingPaperQuestionList.stream().map(TrainingPaperQuestion::getQuestionId).collect(Collectors.toList());
            Map<Integer,List<TrainingPaperQuestion>> trainingPaperQuestionMap = trainingPaperQuestionList.stream().collect(Collectors.groupingBy(TrainingPaperQuestion::getPaperId));
            // A question id that occurs in several papers appears more than once here;
            // selectBatchIds returns each row a single time, so toMap below does not see duplicate
            // keys.
            List<TrainingQuestion> trainingQuestionList = trainingQuestionMapper.selectBatchIds(trainingQuestionIdList);
            Map<Integer,TrainingQuestion> trainingQuestionMap = trainingQuestionList.stream().collect(Collectors.toMap(TrainingQuestion::getId, Function.identity()));
            LambdaQueryWrapper<TrainingOptions> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingOptions::getTrainingQuestionId,trainingQuestionIdList);
            List<TrainingOptions> trainingOptionsList = trainingOptionsMapper.selectList(wrapper3);
            Map<Integer,List<TrainingOptions>> trainingOptionsMap = trainingOptionsList.stream().collect(Collectors.groupingBy(TrainingOptions::getTrainingQuestionId));

            for(TrainingPaper trainingPaper:trainingPaperList){
                trainingPaper.setPaperState(2);
                trainingPaper.setPaperType(1);
                trainingPaper.setPassLine(60);
                TrainingExam trainingExam = new TrainingExam();
                trainingExam.setName(trainingPaper.getTitle());
                trainingExam.setExamClass(1);
                trainingExam.setScore(new BigDecimal("100"));
                trainingExam.setStatus(1);
                List<TrainingPaperQuestion> trainingPaperQuestions = trainingPaperQuestionMap.get(trainingPaper.getId());
                // Throws NullPointerException when a selected paper has no TrainingPaperQuestion
                // rows, because groupingBy only creates keys for paper ids that occur in the list.
                // The exam is already inserted before the loop over its questions, so count is the
                // number of link rows, including rows whose question is missing.
                trainingExam.setCount(trainingPaperQuestions.size());
                trainingExam.setEnterpriseId(trainingPaper.getEnterpriseId());
                trainingExam.setCreateTime(now);
                trainingExam.setExamVersion(2);
                trainingExamMapper.insert(trainingExam);
                // insert is expected to fill the generated id into trainingExam; the exam
                // questions below, and the paper update at the end, both use this id.
                trainingPaper.setExamId(trainingExam.getId());
                trainingPaper.setUpdateTime(now);
                for(TrainingPaperQuestion trainingPaperQuestion : trainingPaperQuestions){
                    TrainingQuestion trainingQuestion = trainingQuestionMap.get(trainingPaperQuestion.getQuestionId());
                    // A link row whose question no longer exists is skipped, but it still counts
                    // toward the exam's count.
                    if(!ObjectUtils.isEmpty(trainingQuestion)){
                        TrainingExamQuestion trainingExamQuestion = new TrainingExamQuestion();
                        trainingExamQuestion.setExamId(trainingExam.getId());
                        trainingExamQuestion.setQuestionId(trainingQuestion.getId());
                        trainingExamQuestion.setContent(trainingQuestion.getName());
                        trainingExamQuestion.setQuestionType(trainingQuestion.getQuestionType());
                        trainingExamQuestion.setScore(trainingPaperQuestion.getScore());
                        trainingExamQuestion.setEnterpriseId(trainingQuestion.getEnterpriseId());
                        trainingExamQuestion.setCreateTime(now);
                        trainingExamQuestion.setRemark(trainingQuestion.getRemark());
                        trainingExamQuestion.setPicturePath(trainingQuestion.getPicturePath());
                        trainingExamQuestion.setIsUpload(trainingQuestion.getIsUpload());
                        // The generated id of this exam question is read right after the insert;
                        // the option rows below refer to it.
                        trainingExamQuestionMapper.insert(trainingExamQuestion);
                        TrainingExamOptions trainingExamOptions = new TrainingExamOptions();
                        // For type 4 no TrainingOptions rows are read. A single answer option is
                        // stored instead, whose content is the question's isCorrect value as text.
                        // It throws NullPointerException when questionType or isCorrect is null.
                        if(trainingQuestion.getQuestionType()==(4)){
                            trainingExamOptions.setExamQuestionId(trainingExamQuestion.getId());
                            trainingExamOptions.setContent(trainingQuestion.getIsCorrect().toString());
                            trainingExamOptions.setIsAnswer(1);
                            trainingExamOptions.setCreateTime(now);
                            trainingExamOptions.setPicturePath(trainingQuestion.getPicturePath());
                            trainingExamOptionsMapper.insert(trainingExamOptions);
                        }else{
                            List<TrainingOptions> trainingOptionses = trainingOptionsMap.get(trainingQuestion.getId());
                            // A question without options still gets its exam question row, but no
                            // option rows.
                            if(!CollectionUtils.isEmpty(trainingOptionses)){
                                for(TrainingOptions trainingOption : trainingOptionses){
                                    // a fresh entity per option, so each insert gets its own row
                                    trainingExamOptions = new TrainingExamOptions();
                                    trainingExamOptions.setExamQuestionId(trainingExamQuestion.getId());
                                    trainingExamOptions.setContent(trainingOption.getName());
                                    trainingExamOptions.setIsAnswer(trainingOption.getIsAnswer());
                                    trainingExamOptions.setCreateTime(now);
                                    trainingExamOptions.setPicturePath(trainingOption.getPicturePath());
                                    trainingExamOptionsMapper.insert(trainingExamOptions);
                                }
                            }
                        }
                    }
                }
                // Each paper is written back only after its exam, questions and options are
                // inserted; it carries state 2, type 1, pass line 60 and the new examId.
                trainingPaperMapper.updateById(trainingPaper);
            }
        }
    }

    /**
     * Maps the status code from isPaperStatus to the result code: 0 gives "3", 1 gives "4", 2
     * gives "2", 3 gives "1", and any other value gives "3". A missing paper returns "3" with an
     * empty score.
     */
    @Override
    public String getUserPaperStatus(TrainingPapersVo papersVo, Users user) {
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(papersVo.getId());
        if (ObjectUtils.isEmpty(trainingPaper)) {
            return JsonResult.getSuccess("3","");
        }
        // A paper without examId passes an empty TrainingExam rather than null. The same happens
        // when selectById finds no row, since that result replaces it.
        TrainingExam trainingExam = new TrainingExam();
        if(trainingPaper.getExamId()!= null){
            trainingExam =  trainingExamMapper.selectById(trainingPaper.getExamId());
        }
        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
        // Only submitted attempts with paper status "1" or "2" are counted, limited to this user,
        // paper, source type and source project. The task filter applies only when sourceTaskId is
        // non-empty. Results are sorted newest id first.
        wrapper1.eq(TrainingUserPaper::getUserId,user.getId())
                .eq(TrainingUserPaper::getTrainingPaperId,papersVo.getId())
                .in(TrainingUserPaper::getPaperStatus, Arrays.asList("1","2"))
                .isNotNull(TrainingUserPaper::getSubmitTime)
                .eq(TrainingUserPaper::getSourceType,papersVo.getSourceType())
                .eq(TrainingUserPaper::getSourceProjectId,papersVo.getSourceProjectId())
                .eq(!StringUtils.isEmpty(papersVo.getSourceTaskId()),TrainingUserPaper::getSourceTaskId,papersVo.getSourceTaskId())
                .orderByDesc(TrainingUserPaper::getId);
        List<TrainingUserPaper> trainingUserPapperList = trainingUserPaperMapper.selectList(wrapper1);
        Map<String,Object> map = trainingCommonService.isPaperStatus(trainingPaper,trainingExam,trainingUserPapperList);
        // The map must hold "status" and "score" entries; if either is null, toString throws, and
        // a status that is not an integer makes parseInt throw.
        int status = Integer.parseInt(map.get("status").toString());
        String score = map.get("score").toString();
        if(status == 0){
            return JsonResult.getSuccess("3",score);
        }else if(status == 1){
            return JsonResult.getSuccess("4",score);
        }else if(status == 2){
            return JsonResult.getSuccess("2",score);
        }else if(status == 3){
            return JsonResult.getSuccess("1",score);
        }else{
            return JsonResult.getSuccess("3",score);
        }

    }
}
