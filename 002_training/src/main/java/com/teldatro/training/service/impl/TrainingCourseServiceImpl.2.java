package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCourseConfigService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingWorkService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.TagVo;
import com.teldatro.training.vo.TrainingCourseMobile;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;
import com.teldatro.training.vo.TrainingCourseStageVo;
import com.teldatro.training.vo.TrainingCourseVo;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

    private static final Logger log = LoggerFactory.getLogger(TrainingCourseServiceImpl.class);

    @Autowired
    private TrainingMapper trainingMapper;
    @Autowired
    private TrainingChapterMapper trainingChapterMapper;
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;
    @Autowired
    private TrainingCourseMapper courseMapper;
    @Autowired
    private TrainingCourseUserMapper courseUserMapper;
    @Autowired
    private TrainingCourseStageMapper courseStageMapper;
    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;
    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private JPushService jPushService;
    @Autowired
    private UserApi userApi;
    @Autowired
    private com.teldatro.privilege.api.UserApi useApi;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private TagApi tagApi;
    @Autowired
    private TrainingCourseConfigService trainingCourseConfigService;
    @Autowired
    private MessageSource messageSource;
    @Autowired
    private TrainingWorkService trainingWorkService;
   
    @Override
    public Integer saveTrainingCourse(TrainingCourseVo trainingCourseVo, Users user) {
        Date now = new Date();
        List<Integer> pushUserIds = getTrainingCourseUserIds(trainingCourseVo, user);
        /** 已发布状态判断了开始和结束时间 */
        if (trainingCourseVo.getStatus() == 1) {
            if (!StringUtils.isEmpty(trainingCourseVo.getStartTime()) &&
                    trainingCourseVo.getStartTime().before(new Date())) {
                trainingCourseVo.setStatus(2);
            }
            if (!StringUtils.isEmpty(trainingCourseVo.getEndTime()) &&
                    trainingCourseVo.getEndTime().before(new Date())) {
                trainingCourseVo.setStatus(3);
            }
        }
        final Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        if (StringUtils.isEmpty(trainingCourseVo.getId())) {
            /**新增**/
            trainingCourseVo.setEnterpriseId(user.getGroupId());
            trainingCourseVo.setCreater(user.getId());
            trainingCourseVo.setCreateTime(now);
            courseMapper.insert(trainingCourseVo);

            if ((trainingCourseVo.getStatus() == 1 || trainingCourseVo.getStatus() == 2)
                    && !CollectionUtils.isEmpty(pushUserIds)) {
                CommonUtil.handleTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String startName = "培训计划开始 : 《{0}》";
                            jPushService.sendWebSocketAll(trainingCourseVo.getCourseName(), MessageFormat.format(startName, trainingCourseVo.getCourseName()),
                                    pushUserIds, trainingCourseVo.getEnterpriseId(), trainingCourseVo.getId(), "TYPE_COURSE_SYSTEM",
                                    JSONObject.toJSONString(trainingCourseVo), trainingCourseVo.getEndTime(), 1, 1, "training.job.course.start", trainingCourseVo.getCourseName());
                            /** 状态为2且需要推送时发送通知 */
                            if (trainingCourseVo.getStatus() == 2 && trainingCourseVo.getIsPush() != null
                                    && trainingCourseVo.getIsPush() == 1) {
                                TrainingCourseMobile trainingCourseMobile = new TrainingCourseMobile();
                                BeanUtils.copyProperties(trainingCourseVo, trainingCourseMobile);
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                TaskMessageBody taskMessageBody = new TaskMessageBody();
                                taskMessageBody.setType(98);
                                taskMessageBody.setTaskJson(JSONObject.toJSONString(trainingCourseMobile));
                                jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY,
                                        "TYPE_COURSE_SYSTEM", pushUserIds, trainingCourseVo.getCourseName(),
                                        messageSource.getMessage("training.course.task.new", null, locale) + "\n" +
                                                messageSource.getMessage("training.paper.exam.expiration", null, locale) + ":" +
                                                format.format(trainingCourseVo.getStartTime()) +
                                                messageSource.getMessage("training.paper.expire.to", null, locale) + format.format(trainingCourseVo.getEndTime()),
                                        taskMessageBody);
                            }
                        } catch (Exception e) {
                            log.error("培训推送信息", e);
                        }
                    }
                });
            }
        } else {
            /**修改**/
            Integer oldStatus = 2;
            final TrainingCourse trainingCourseOld = courseMapper.selectById(trainingCourseVo.getId());
            if (!ObjectUtils.isEmpty(trainingCourseOld)) {
                oldStatus = trainingCourseOld.getStatus();
            }
            courseMapper.updateById(trainingCourseVo);
            if(StringUtils.isEmpty(trainingCourseVo.getRelearnCount())) {
                courseMapper.updateRelearnCount(trainingCourseVo.getId());
            }
            if (oldStatus == 0) {
                /** 从草稿发布时推送信息 */
                if (!CollectionUtils.isEmpty(pushUserIds) && (trainingCourseVo.getStatus() == 1 || trainingCourseVo.getStatus() == 2)) {
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final String startName = "培训计划开始 : 《{0}》";
                                jPushService.sendWebSocketAll(trainingCourseVo.getCourseName(), MessageFormat.format(startName, trainingCourseVo.getCourseName()),
                                        pushUserIds, trainingCourseOld.getEnterpriseId(), trainingCourseVo.getId(), "TYPE_COURSE_SYSTEM",
                                        JSONObject.toJSONString(trainingCourseVo), trainingCourseVo.getEndTime(), 1, 1, "training.job.course.start", trainingCourseVo.getCourseName());
                                /** 状态为2且需要推送时发送通知 */
                                if (trainingCourseVo.getStatus() == 2 && trainingCourseVo.getIsPush() != null
                                        && trainingCourseVo.getIsPush() == 1) {
                                    TrainingCourseMobile trainingCourseMobile = new TrainingCourseMobile();
                                    BeanUtils.copyProperties(trainingCourseVo, trainingCourseMobile);
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    TaskMessageBody taskMessageBody = new TaskMessageBody();
                                    taskMessageBody.setType(98);
                                    taskMessageBody.setTaskJson(JSONObject.toJSONString(trainingCourseMobile));
                                    jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY,
                                            "TYPE_COURSE_SYSTEM", pushUserIds, trainingCourseVo.getCourseName(),
                                            messageSource.getMessage("training.course.task.new", null, locale) + "\n" +
                                                    messageSource.getMessage("training.paper.exam.expiration", null, locale) + ":" +
                                                    format.format(trainingCourseVo.getStartTime()) +
                                                    messageSource.getMessage("training.paper.expire.to", null, locale) + format.format(trainingCourseVo.getEndTime()),
                                            taskMessageBody);
                                }
                            } catch (Exception e) {
                                log.error("草稿培训重推送信息", e);
                            }
                        }
                    });
                }
            } else {
                /** 状态为1或2时，删除不再属于计划人员的推送信息 */
                if (trainingCourseVo.getStatus() == 1 || trainingCourseVo.getStatus() == 2) {
                    List<Integer> userIds = new ArrayList<>();
                    /** 按条件的类型 统一筛选掉不属于人员的信息进行删除*/
                    if (trainingCourseVo.getAppointType() == 0) {
                        BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), null,null);
                        if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                            userIds = base.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                        }

                    } else {
                        LambdaQueryWrapper<TrainingCourseUser> userWrapper = new LambdaQueryWrapper<>();
                        userWrapper.eq(TrainingCourseUser::getCourseType, 1).eq(TrainingCourseUser::getCourseId, trainingCourseVo.getId());
                        List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(userWrapper);
                        if (!CollectionUtils.isEmpty(courseUserList)) {
                            List<Integer> userIds1 = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if (!CollectionUtils.isEmpty(userIds1)) {
                                userIds.addAll(userIds1);
                            }
                            if (!CollectionUtils.isEmpty(roleIds)) {
                                /**调用角色的接口 查询角色下的人员id*/
                                String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                                com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                                if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                                    List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                                    userIds.addAll(pojo);
                                }
                            }
                            if (!CollectionUtils.isEmpty(tagIds)) {

                                DepAndTagsPojo pojo = new DepAndTagsPojo();
                                pojo.setGroupId(user.getGroupId());
                                pojo.setTagIds(tagIds);
                                pojo.setUserId(user.getId());
                                BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                                if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                                    for (Map<String, Object> map : tagResult.getData()) {
                                        Integer id = (Integer) map.get("id");
                                      
                                        userIds.add(id);
                                    }
                                }

                            }
                            if (!CollectionUtils.isEmpty(orgIds)) {
                                /**调用远程组织机构的接口，查询机构下的人员id*/
                                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                                mo.setGroupId(user.getGroupId());
                                mo.setOrganizeIds(orgIds);

                                BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                                if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                                    userIds.addAll(users);
                                }
                            }
                        }
                    }
                    userIds.removeAll(pushUserIds);
                    if (!CollectionUtils.isEmpty(userIds)) {
                        List<Integer> finalUserIds = userIds;
                        CommonUtil.handleTask(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (Integer userId : finalUserIds) {
                                        jPushService.deleteMessages(trainingCourseVo.getId(),
                                                "TYPE_COURSE_SYSTEM", userId, null, 1);
                                    }
                                } catch (Exception e) {
                                    log.error("删除推送信息", e);
                                }
                            }
                        });
                    }
                }
            }
            LambdaUpdateWrapper<TrainingCourseUser> courseUserWrapper = new LambdaUpdateWrapper<>();
            courseUserWrapper.eq(!StringUtils.isEmpty(user.getGroupId()),TrainingCourseUser::getEnterpriseId, user.getGroupId())
                    .eq(TrainingCourseUser::getCourseId, trainingCourseVo.getId())
                    .in(TrainingCourseUser::getCourseType, Arrays.asList("1", "2"));
            courseUserMapper.delete(courseUserWrapper);
        }

        if (!CollectionUtils.isEmpty(trainingCourseVo.getAppointList())) {
            List<Users> usersList = trainingCourseVo.getAppointList();
            List<TrainingCourseUser> courseUserList = new ArrayList<>();
            for (Users users : usersList) {
                TrainingCourseUser courseUser = new TrainingCourseUser();
                courseUser.setCourseId(trainingCourseVo.getId());
                courseUser.setCourseType(1);
                courseUser.setUserId(users.getId());
                courseUser.setEnterpriseId(user.getGroupId());
                courseUser.setCreater(user.getId());
                courseUser.setCreateTime(now);
                courseUserList.add(courseUser);
            }
            courseUserMapper.insertList(courseUserList);
        }
        if (!CollectionUtils.isEmpty(trainingCourseVo.getAppointRoleList())) {
            List<Role> rolesList = trainingCourseVo.getAppointRoleList();
            List<TrainingCourseUser> courseUserList = new ArrayList<>();
            for (Role role : rolesList) {
                TrainingCourseUser courseUser = new TrainingCourseUser();
                courseUser.setCourseId(trainingCourseVo.getId());
                courseUser.setCourseType(1);
                courseUser.setRoleId(role.getId());
                courseUser.setEnterpriseId(user.getGroupId());
                courseUser.setCreater(user.getId());
                courseUser.setCreateTime(now);
                courseUserList.add(courseUser);
            }
            courseUserMapper.insertList(courseUserList);
        }
        if (!CollectionUtils.isEmpty(trainingCourseVo.getTagList())) {
            List<TagVo> tagList = trainingCourseVo.getTagList();
            List<TrainingCourseUser> courseUserList = new ArrayList<>();
            for (TagVo tag : tagList) {
                TrainingCourseUser courseUser = new TrainingCourseUser();
                courseUser.setCourseId(trainingCourseVo.getId());
                courseUser.setCourseType(1);
                courseUser.setTagId(tag.getId());
                courseUser.setEnterpriseId(user.getGroupId());
                courseUser.setCreater(user.getId());
                courseUser.setCreateTime(now);
                courseUserList.add(courseUser);
            }
            courseUserMapper.insertList(courseUserList);
        }
        if (!CollectionUtils.isEmpty(trainingCourseVo.getOrganizeList())) {
            List<OrgVo> orgList = trainingCourseVo.getOrganizeList();
            List<TrainingCourseUser> courseUserList = new ArrayList<>();
            for (OrgVo org : orgList) {
                TrainingCourseUser courseUser = new TrainingCourseUser();
                courseUser.setCourseId(trainingCourseVo.getId());
                courseUser.setCourseType(1);
                courseUser.setOrganizeId(org.getId());
                courseUser.setEnterpriseId(user.getGroupId());
                courseUser.setCreater(user.getId());
                courseUser.setCreateTime(now);
                courseUserList.add(courseUser);
            }
            courseUserMapper.insertList(courseUserList);
        }

        /** 进行人员、阶段任务保存 */
        if (!CollectionUtils.isEmpty(pushUserIds)) {
            /** 删除不属于新保存人员的人员任务*/
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            wrapper3.eq(TrainingCourseUserTask::getCourseId, trainingCourseVo.getId());
            wrapper3.notIn(TrainingCourseUserTask::getUserId, pushUserIds);
            courseUserTaskMapper.delete(wrapper3);
        }
        if (!CollectionUtils.isEmpty(trainingCourseVo.getManagerList())) {
            List<Users> usersList = trainingCourseVo.getManagerList();
            List<TrainingCourseUser> courseUserList = new ArrayList<>();
            for (Users users : usersList) {
                TrainingCourseUser courseUser = new TrainingCourseUser();
                courseUser.setCourseId(trainingCourseVo.getId());
                courseUser.setCourseType(2);
                courseUser.setUserId(users.getId());
                courseUser.setEnterpriseId(user.getGroupId());
                courseUser.setCreater(user.getId());
                courseUser.setCreateTime(now);
                courseUserList.add(courseUser);
            }
            courseUserMapper.insertList(courseUserList);
        }
        if (!CollectionUtils.isEmpty(trainingCourseVo.getStageList())) {
            List<TrainingCourseStageVo> stageVoList = trainingCourseVo.getStageList();
            List<Integer> stageIdList = new ArrayList<>();
            List<Integer> taskIdList = new ArrayList<>();
            for (TrainingCourseStageVo stageVo : stageVoList) {
                if (StringUtils.isEmpty(stageVo.getId())) {
                    stageVo.setCourseId(trainingCourseVo.getId());
                    stageVo.setEnterpriseId(user.getGroupId());
                    stageVo.setCreater(user.getId());
                    stageVo.setCreateTime(now);
                    courseStageMapper.insert(stageVo);
                    stageIdList.add(stageVo.getId());
                } else {
                    courseStageMapper.updateById(stageVo);
                    stageIdList.add(stageVo.getId());
                }

                if (!CollectionUtils.isEmpty(stageVo.getTaskList())) {
                    List<TrainingCourseStageTaskVo> taskVoList = stageVo.getTaskList();
                    for (TrainingCourseStageTaskVo taskVo : taskVoList) {
                        if (StringUtils.isEmpty(taskVo.getId())) {
                            taskVo.setCourseId(trainingCourseVo.getId());
                            taskVo.setStageId(stageVo.getId());
                            taskVo.setEnterpriseId(user.getGroupId());
                            taskVo.setCreater(user.getId());
                            taskVo.setCreateTime(now);
                            if (taskVo.getTaskType() == 6 && trainingCourseVo.getIsCopy() != null && trainingCourseVo.getIsCopy() == 1 && taskVo.getWorkId() != null) {
                                taskVo.setWorkIdOld(taskVo.getWorkId());
                                TrainingWork work = trainingWorkService.insertSameWork(taskVo.getWorkId(), 5);
                                taskVo.setWorkId(work.getId());
                            }
                            courseStageTaskMapper.insert(taskVo);
                            taskIdList.add(taskVo.getId());
                            if (taskVo.getIsBinding() == 0 || taskVo.getTaskType() == 2) {
                                taskVo.setIsBinding(1);
                                courseStageTaskMapper.updateById(taskVo);
                                trainingCourseConfigService.updateIsBindingTraining(taskVo, user);
                            }
                        } else {
                            courseStageTaskMapper.updateById(taskVo);
                            taskIdList.add(taskVo.getId());
                        }
                    }
                }
            }
            /** 删除不属于新保存的阶段列表ID的阶段*/
            LambdaUpdateWrapper<TrainingCourseStage> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingCourseStage::getCourseId, trainingCourseVo.getId());
            if (!CollectionUtils.isEmpty(stageIdList)) {
                wrapper1.notIn(TrainingCourseStage::getId, stageIdList);
            }
            courseStageMapper.delete(wrapper1);
           
            LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.eq(TrainingCourseStageTask::getCourseId, trainingCourseVo.getId())
                        .eq(TrainingCourseStageTask::getIsBinding, 0);
            if (!CollectionUtils.isEmpty(taskIdList)) {
                wrapper4.notIn(TrainingCourseStageTask::getId, taskIdList);
            }
            List<TrainingCourseStageTask> trainingCourseStageTasks = courseStageTaskMapper.selectList(wrapper4);
            if (!CollectionUtils.isEmpty(trainingCourseStageTasks)) {
                List<Integer> trainingIds = trainingCourseStageTasks.stream().map(TrainingCourseStageTask::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(trainingIds)) {
                    /**进行培训的移除**/
                    LambdaUpdateWrapper<Training> wrapper0 = new LambdaUpdateWrapper<>();
                    wrapper0.in(Training::getId, trainingIds);
                    trainingMapper.delete(wrapper0);
                    /** 培训内容资源中间表 */
                    LambdaUpdateWrapper<TrainingAndMaterial> wrapper2 = new LambdaUpdateWrapper<>();
                    wrapper2.in(TrainingAndMaterial::getTrainingId, trainingIds);
                    andMaterialMapper.delete(wrapper2);
                    /** 培训专辑 */
                    LambdaQueryWrapper<TrainingChapter> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.in(TrainingChapter::getTrainingId, trainingIds).eq(TrainingChapter::getIsDel, 0);
                    List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper3);
                    if (!CollectionUtils.isEmpty(chapterList)) {
                        List<Integer> chapterIds = chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                        trainingChapterMapper.deleteBatchIds(chapterIds);
                        /** 培训专辑关联的附件表 */
                        LambdaUpdateWrapper<TrainingChapterAttach> wrapper5 = new LambdaUpdateWrapper<>();
                        wrapper5.in(TrainingChapterAttach::getChapterId, chapterIds);
                        trainingChapterAttachMapper.delete(wrapper5);
                    }
                }
                List<Integer> paperIds = trainingCourseStageTasks.stream().map(TrainingCourseStageTask::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(paperIds)) {
                    LambdaUpdateWrapper<TrainingPaper> wrapper0 = new LambdaUpdateWrapper<>();
                    wrapper0.in(TrainingPaper::getId, paperIds);
                    trainingPaperMapper.delete(wrapper0);
                }
            }
            /**移除阶段任务列表**/
            LambdaUpdateWrapper<TrainingCourseStageTask> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingCourseStageTask::getCourseId, trainingCourseVo.getId());
            if (!CollectionUtils.isEmpty(taskIdList)) {
                wrapper2.notIn(TrainingCourseStageTask::getId, taskIdList);
            }
            courseStageTaskMapper.delete(wrapper2);
            /**移除阶段任务人员列表**/
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
            wrapper3.eq(TrainingCourseUserTask::getCourseId, trainingCourseVo.getId());
            if (!CollectionUtils.isEmpty(taskIdList)) {
                wrapper3.notIn(TrainingCourseUserTask::getTaskId, taskIdList);
            }
            courseUserTaskMapper.delete(wrapper3);
        }
      
        if (trainingCourseVo.getStatus() == 3) {
            /**计划结束时更新关联角色的人员**/
            updateRoleUsersByClose(trainingCourseVo.getId(), user.getId(), user.getGroupId());
        }
        /**异步记录计划的结束方式**/
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                saveCourseEndWay(trainingCourseVo.getId());
            }
        });
        return trainingCourseVo.getId();
    }

}
