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
                    List<Integer> userIdList = trainingUserPapers.stream().map(TrainingUserPaper::getLoginUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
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

}
