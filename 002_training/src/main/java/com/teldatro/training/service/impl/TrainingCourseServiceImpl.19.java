package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserAnalyseMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserAnalyse;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

    private static final Logger log = LoggerFactory.getLogger(TrainingCourseServiceImpl.class);

    @Autowired
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private TrainingCourseMapper courseMapper;

    @Autowired
    private TrainingCourseUserMapper courseUserMapper;

    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;

    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;

    @Autowired
    private JPushService jPushService;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TagApi tagApi;

    @Autowired
    private TrainingCourseUserAnalyseMapper trainingCourseUserAnalyseMapper;

    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;


    @Autowired
    private TrainingJobCertificationService trainingJobCertificationService;


    /**
     * 是否完成课程
     *
     * @param courseIds
     * @param userId
     */
    @Override
    public void getIsFinishCourse(List<Integer> courseIds, Integer userId) {
        Date now = new Date();
        try {
            // Duplicate ids are dropped before the batch select. The loop below walks the ids the
            // database returned, so ids with no course row are skipped silently. A null list
            // throws here, and that exception is only logged by the catch below.
            courseIds = courseIds.stream().distinct().collect(Collectors.toList());
            List<TrainingCourse> courseList = courseMapper.selectBatchIds(courseIds);
            if (!CollectionUtils.isEmpty(courseList)) {
                Map<Integer, TrainingCourse> courseMap = courseList.stream().collect(Collectors.toMap(TrainingCourse::getId, Function.identity()));
                List<Integer> courseIdList = courseList.stream().map(TrainingCourse::getId).collect(Collectors.toList());
                //查课程包含的任务
                LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.in(TrainingCourseStageTask::getCourseId, courseIdList);
                List<TrainingCourseStageTask> stageTasks = courseStageTaskMapper.selectList(wrapper1);
                Map<Integer, List<TrainingCourseStageTask>> map1 = new HashMap<>();
                if (!CollectionUtils.isEmpty(stageTasks)) {
                    map1 = stageTasks.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getCourseId));
                }
                //查学员任务完成情况
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                // Only the latest attempt of each task (isLast = 1) with status 3 or 4 counts as
                // finished. Older attempts are excluded so retries are not counted twice.
                wrapper2.in(TrainingCourseUserTask::getCourseId, courseIdList).eq(TrainingCourseUserTask::getUserId, userId)
                        .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4))
                        .eq(TrainingCourseUserTask::getIsLast, 1);
                List<TrainingCourseUserTask> userTasks = courseUserTaskMapper.selectList(wrapper2);
                Map<Integer, List<TrainingCourseUserTask>> map2 = new HashMap<>();
                if (!CollectionUtils.isEmpty(userTasks)) {
                    map2 = userTasks.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
                }

                //学员课程明细
                LambdaQueryWrapper<TrainingCourseUserAnalyse> wrapper3 = new LambdaQueryWrapper<>();
                // Newest first by id, so after grouping by course the first element of each list
                // is the most recent analysis row.
                wrapper3.eq(TrainingCourseUserAnalyse::getUserId, userId).
                        in(TrainingCourseUserAnalyse::getCourseId, courseIdList).orderByDesc(TrainingCourseUserAnalyse::getId);
                List<TrainingCourseUserAnalyse> trainingCourseUserAnalyseList = trainingCourseUserAnalyseMapper.selectList(wrapper3);
                Map<Integer, List<TrainingCourseUserAnalyse>> trainingCourseUserAnalyseMap = new HashMap<>();
                if(!CollectionUtils.isEmpty(trainingCourseUserAnalyseList)){
                    trainingCourseUserAnalyseMap = trainingCourseUserAnalyseList.stream().collect(Collectors.groupingBy(TrainingCourseUserAnalyse ::getCourseId));
                }

                for (Integer courseId : courseIdList) {
                    List<TrainingCourseStageTask> task1 = map1.get(courseId);
                    List<TrainingCourseUserTask> task2 = map2.get(courseId);
                    //课程包含任务个数<=完成任务的个数
                    if (!CollectionUtils.isEmpty(task1) && !CollectionUtils.isEmpty(task2) && task1.size() <= task2.size()) {
                        jPushService.deleteMessages(courseId, "TYPE_COURSE_SYSTEM", userId, null, 1);
                        TrainingCourse trainingCourse = courseMap.get(courseId);
                        Integer certificateDetailId = null;
                        // A certificate detail is generated only when the course has isGet == 1
                        // and a certificate id. It is created again on every call that finds the
                        // course passed.
                        if (!StringUtils.isEmpty(trainingCourse.getIsGet()) && trainingCourse.getIsGet() == 1 && !StringUtils.isEmpty(trainingCourse.getCertificateId())) {//生成课程证书
                            certificateDetailId = trainingJobCertificationService.saveCertificateDetail(trainingCourse.getCertificateId(), trainingCourse.getCertificatePath(), userId, trainingCourse.getCreater(), 5, trainingCourse.getCourseName());
                        }
                        //修改课程是否通过的状态（1：表示通过  0：表示未通过）
                        List<TrainingCourseUserAnalyse> trainingCourseUserAnalyses = trainingCourseUserAnalyseMap.get(courseId);
                        // With no existing analysis row a fresh one is inserted with pass status 1
                        // and the certificate detail id from above, which stays null when no
                        // certificate was generated.
                        if(CollectionUtils.isEmpty(trainingCourseUserAnalyses)){
                            TrainingCourseUserAnalyse trainingCourseUserAnalyse = new TrainingCourseUserAnalyse();
                            trainingCourseUserAnalyse.setCertificateId(certificateDetailId);
                            trainingCourseUserAnalyse.setUserId(userId);
                            trainingCourseUserAnalyse.setPassStatus(1);
                            trainingCourseUserAnalyse.setCourseId(courseId);
                            trainingCourseUserAnalyse.setCreateTime(now);
                            trainingCourseUserAnalyse.setCreater(userId);
                            trainingCourseUserAnalyseMapper.insert(trainingCourseUserAnalyse);
                        }else{
                            // The analysis rows were read newest id first, so index 0 is the
                            // latest row; it is the one kept and overwritten, and every older row
                            // for the same user and course is deleted below so one row remains per
                            // pair.
                            TrainingCourseUserAnalyse trainingCourseUserAnalyse = trainingCourseUserAnalyses.get(0);
                            trainingCourseUserAnalyse.setCertificateId(certificateDetailId);
                            trainingCourseUserAnalyse.setPassStatus(1);
                            trainingCourseUserAnalyseMapper.updateById(trainingCourseUserAnalyse);

                            if(trainingCourseUserAnalyses.size() > 1){
                                List<Integer> trainingCourseUserAnalyseIds = trainingCourseUserAnalyses.stream().map(TrainingCourseUserAnalyse :: getId).collect(Collectors.toList());
                                trainingCourseUserAnalyseIds.remove(trainingCourseUserAnalyse.getId());
                                trainingCourseUserAnalyseMapper.deleteBatchIds(trainingCourseUserAnalyseIds);
                            }
                        }

                    } else {//未通过
                        List<TrainingCourseUserAnalyse> trainingCourseUserAnalyses = trainingCourseUserAnalyseMap.get(courseId);
                        if(CollectionUtils.isEmpty(trainingCourseUserAnalyses)){
                            TrainingCourseUserAnalyse trainingCourseUserAnalyse = new TrainingCourseUserAnalyse();
                            trainingCourseUserAnalyse.setUserId(userId);
                            trainingCourseUserAnalyse.setPassStatus(0);
                            trainingCourseUserAnalyse.setCourseId(courseId);
                            trainingCourseUserAnalyse.setCreateTime(now);
                            trainingCourseUserAnalyse.setCreater(userId);
                            trainingCourseUserAnalyseMapper.insert(trainingCourseUserAnalyse);
                        }else{
                            if(trainingCourseUserAnalyses.size() > 1){
                                List<Integer> trainingCourseUserAnalyseIds = trainingCourseUserAnalyses.stream().map(TrainingCourseUserAnalyse :: getId).collect(Collectors.toList());
                                // A failed course keeps its latest analysis row as it stands, with
                                // its pass status and certificate id untouched; only the older
                                // duplicates are deleted.
                                trainingCourseUserAnalyseIds.remove(trainingCourseUserAnalyses.get(0).getId());
                                trainingCourseUserAnalyseMapper.deleteBatchIds(trainingCourseUserAnalyseIds);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("getIsFinishCourse", e);
        }
    }


    /**
     * 根据角色、标签和组织获取课程用户
     *
     * @param courseId
     * @param userId
     * @param groupId
     */
    @Override
    public void updateRoleUsersByClose(Integer courseId, Integer userId, Integer groupId) {
        LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseUser::getCourseType, 1).
                eq(TrainingCourseUser::getCourseId, courseId);
        List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(courseUserList)) {
            List<Integer> userIdList = new ArrayList<>();
            //userId
            userIdList = courseUserList.stream().map(TrainingCourseUser::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            //RoleId
            List<Integer> roleList = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            // The enterprise id comes from the first course-user row, on the assumption that every
            // row of the course belongs to the same enterprise.
            List<Integer> pojoList = userUtilService.selectUsersByRoles(roleList, courseUserList.get(0).getEnterpriseId());
            if (!CollectionUtils.isEmpty(pojoList)) {
                // Users already enrolled are dropped from the role result before insert, and the
                // new ids are added to userIdList, so the tag and organization steps below skip
                // them.
                pojoList.removeAll(userIdList);
                userIdList.addAll(pojoList);
                List<TrainingCourseUser> courseUsers = new ArrayList<>();
                for (Integer pojoId : pojoList) {
                    TrainingCourseUser courseUser = new TrainingCourseUser();
                    courseUser.setCourseId(courseId);
                    courseUser.setUserId(pojoId);
                    courseUser.setCourseType(1);
                    courseUser.setCreater(userId);
                    courseUser.setCreateTime(new Date());
                    courseUser.setEnterpriseId(courseUserList.get(0).getEnterpriseId());
                    courseUsers.add(courseUser);
                }
                courseUserMapper.insertList(courseUsers);
            }
            //TagId
            List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(tagIds)) {
                DepAndTagsPojo pojo = new DepAndTagsPojo();
                pojo.setGroupId(groupId);
                pojo.setTagIds(tagIds);
                pojo.setUserId(userId);
                BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                    List<TrainingCourseUser> courseUsers = new ArrayList<>();
                    for (Map<String, Object> map : tagResult.getData()) {
                        // The tag service returns users as maps, and the "id" entry is cast to
                        // Integer. A different numeric type there throws ClassCastException.
                        Integer id = (Integer) map.get("id");
                        // Checking and adding userIdList inside the loop stops a user returned
                        // twice by the tag service from being inserted twice.
                        if (userIdList.contains(id)) {
                            continue;
                        } else {
                            userIdList.add(id);
                            TrainingCourseUser courseUser = new TrainingCourseUser();
                            courseUser.setCourseId(courseId);
                            courseUser.setUserId(id);
                            courseUser.setCourseType(1);
                            courseUser.setCreater(userId);
                            courseUser.setCreateTime(new Date());
                            courseUser.setEnterpriseId(groupId);
                            courseUsers.add(courseUser);
                        }
                    }
                    // This runs even when every tagged user was already enrolled and the list is
                    // empty.
                    courseUserMapper.insertList(courseUsers);
                }
            }
            //organizeId
            List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(orgIds)) {
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setOrganizeIds(orgIds);
                BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                    List<TrainingCourseUser> courseUsers = new ArrayList<>();
                    // users is built with distinct(), and removing userIdList leaves only
                    // organization members not yet enrolled by id, role or tag.
                    users.removeAll(userIdList);
                    if (!CollectionUtils.isEmpty(users)) {
                        for (Integer id : users) {
                            TrainingCourseUser courseUser = new TrainingCourseUser();
                            courseUser.setCourseId(courseId);
                            courseUser.setUserId(id);
                            courseUser.setCourseType(1);
                            courseUser.setCreater(userId);
                            courseUser.setCreateTime(new Date());
                            courseUser.setEnterpriseId(groupId);
                            courseUsers.add(courseUser);
                        }
                        courseUserMapper.insertList(courseUsers);
                    }

                }
            }
            //封闭完成扣除非用户
            LambdaUpdateWrapper<TrainingCourseUser> wrapper2 = new LambdaUpdateWrapper<>();
            // Rows with no userId only describe a role, tag or organization selector. Once they
            // have been expanded into user rows above they are deleted. This runs whether or not
            // any expansion succeeded.
            wrapper2.eq(TrainingCourseUser::getCourseType, 1).eq(TrainingCourseUser::getCourseId, courseId).
                    isNull(TrainingCourseUser::getUserId);
            courseUserMapper.delete(wrapper2);
        }
    }

    /**
     * 查看学员任务进度
     * 1：表示通过  0：表示未通过
     */
    public int selectUserMaterialProgress(Integer materialId, Integer learnType, Integer userId, Integer taskId, Integer isProgress, Integer turns) {
        int isPass = 0;
        if (null != materialId) {
            // When isProgress is 1 the viewing time is looked up with learnType 0 and no task. The
            // arguments passed in for those are ignored.
            if (isProgress == 1) {
                learnType = 0;
                taskId = null;
            }
            TrainingUserViewTimeVo trainingViewVo = trainingUserViewTimeMapper.selectMaterialViewTime(userId, taskId, learnType, materialId,turns);
            // No view record means the material was never studied, and the result stays 0.
            if(!StringUtils.isEmpty(trainingViewVo)){//表示有学习
                TrainingMaterial material = materialMapper.selectById(materialId);
                //计算学习完成时间   学员观看的时间
                BigDecimal finishTime = new BigDecimal(0);
                //资料是否是视频
                if (material.getIsVideo() == 1) {
                    // For a video the pass threshold is duration × finishRate / 100, rounded
                    // half-up to a whole number. For example, a duration of 300 at rate 80 needs
                    // 240. With no rate set the full duration is needed.
                    finishTime = new BigDecimal(material.getDuration());
                    if (!StringUtils.isEmpty(material.getFinishRate())) {
                        finishTime = finishTime.multiply(material.getFinishRate()).divide(new BigDecimal(100), 0, 4);
                    }
                } else {
                    // With no finish time on a non-video material the threshold stays 0, so any
                    // recorded view passes.
                    if (!StringUtils.isEmpty(material.getFinishTime())) {
                        finishTime = new BigDecimal(material.getFinishTime());
                    }
                }
                BigDecimal viewTime = new BigDecimal(StringUtils.isEmpty(trainingViewVo.getViewTimes()) ? 0 : trainingViewVo.getViewTimes());
                // A view time equal to the threshold counts as passed.
                if (viewTime.compareTo(finishTime) >= 0) {
                    isPass = 1;
                }
            }
        }
        return isPass;
    }

}
