package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;
import com.teldatro.training.vo.TrainingCourseStageVo;
import com.teldatro.training.vo.TrainingCourseVo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

    @Autowired
    private TrainingMaterialMapper materialMapper;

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
    private UserApi userApi;

    @Autowired
    private com.teldatro.privilege.api.UserApi useApi;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;

    @Autowired
    private TagApi tagApi;

    @Override
    public TrainingCourseVo selectCourseTaskAnalysis(TrainingCourseVo courseVo, Users user) {
        //根据ID查询培训审批
        TrainingCourse course = courseMapper.selectById(courseVo.getId());

        if(!ObjectUtils.isEmpty(course)){
            BeanUtils.copyProperties(course, courseVo);
            //查询该培训下的阶段
            LambdaQueryWrapper<TrainingCourseStage> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingCourseStage::getCourseId, courseVo.getId()).orderByAsc(TrainingCourseStage::getStageSort);
            List<TrainingCourseStage> stageList = courseStageMapper.selectList(wrapper1);

            if(!CollectionUtils.isEmpty(stageList)){
                //查询该培训下的阶段任务
                LambdaQueryWrapper<TrainingCourseStageTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingCourseStageTask::getCourseId, courseVo.getId()).orderByAsc(TrainingCourseStageTask::getTaskSort);
                List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper2);

                if(!CollectionUtils.isEmpty(stageTaskList)){
                    //获取阶段 任务关系
                    Map<Integer, List<TrainingCourseStageTask>> stageTaskMap = stageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getStageId));
                    //获取任务所依赖的资料id
                    List<Integer> materialIds = stageTaskList.stream().map(TrainingCourseStageTask::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
                    if(!CollectionUtils.isEmpty(materialIds)){
                        List<TrainingMaterial> trainingMaterialList = materialMapper.selectBatchIds(materialIds);
                        materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                    }

                    List<TrainingCourseStageVo> stageVoList = new ArrayList<>();

                    List<Integer> notCourseList = new ArrayList<>();

                    //指定查看人员进行查询
                    if(courseVo.getAppointType() == 1){
                        LambdaQueryWrapper<TrainingCourseUser> wrapper3 = new LambdaQueryWrapper<>();
                        //查询课程所带的用户信息进行去重处理就是
                        wrapper3.eq(TrainingCourseUser::getCourseId, courseVo.getId()).eq(TrainingCourseUser::getCourseType, 1);
                        List<TrainingCourseUser> courseUserList = courseUserMapper.selectList(wrapper3);
                        if(!CollectionUtils.isEmpty(courseUserList)){
                            //获取指定用户
                            List<Integer> userIds = courseUserList.stream().map(TrainingCourseUser::getUserId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(userIds)){
                                notCourseList.addAll(userIds);
                            }
                            //获取指定岗位人员
                            List<Integer> roleIds = courseUserList.stream().map(TrainingCourseUser::getRoleId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(roleIds)){
                                //查询岗位下的人员ID
                                String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                                com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, user.getGroupId());
                                if(baseResult !=null && !CollectionUtils.isEmpty(baseResult.getData())){
                                    List<Integer> pojo = baseResult.getData().stream().map(UsersPojo::getId).distinct().collect(Collectors.toList());
                                    notCourseList.addAll(pojo);
                                }
                            }
                            //获取指定组织人员
                            List<String> orgIds = courseUserList.stream().map(TrainingCourseUser::getOrganizeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(orgIds)){
                                //查询部门下的人员ID
                                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                                mo.setGroupId(user.getGroupId());
                                mo.setOrganizeIds(orgIds);
                                BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                                if(!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())){
                                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                                    notCourseList.addAll(users);
                                }
                            }

                            //获取指定标签人员
                            List<Integer> tagIds = courseUserList.stream().map(TrainingCourseUser::getTagId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                            if(!CollectionUtils.isEmpty(tagIds)){
                                //查询标签下的人员ID
                                DepAndTagsPojo pojo = new DepAndTagsPojo();
                                pojo.setGroupId(user.getGroupId());
                                pojo.setTagIds(tagIds);
                                pojo.setUserId(user.getId());
                                BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                                if(!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())){
                                    for(Map<String, Object> map : tagResult.getData()){
                                        Integer id = (Integer) map.get("id");
                                        notCourseList.add(id);
                                    }
                                }
                            }
                        }

                        //指定人员  驱除离职人员
                        notCourseList = notCourseList.stream().distinct().collect(Collectors.toList());

                        //培训未结束，对离职员工不做统计
                        if(course.getStatus() != 3){
                            //查询未离职的员工
                            BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(courseVo.getEnterpriseId(), null, null);
                            if(!Objects.isNull(simplePojoBaseResult) && !CollectionUtils.isEmpty(simplePojoBaseResult.getData())){
                                notCourseList.retainAll(simplePojoBaseResult.getData().stream().map(SimplePojo::getId)
                                        .distinct().collect(Collectors.toList()));
                            }
                        }
                    }else{
                        List<SimplePojo> pojoList = userApi.getSimpleUserByKeyWord(courseVo.getEnterpriseId(), null, null).getData();
                        notCourseList = pojoList.stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                    }

                    if(!CollectionUtils.isEmpty(notCourseList)){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(course.getEnterpriseId(), format.format(course.getEndTime()));
                        if(base != null && !CollectionUtils.isEmpty(base.getData())){
                            List<Integer> userRemoveList = base.getData();
                            notCourseList.removeAll(userRemoveList);
                        }
                    }

                    //人员 试卷轮回
                    Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
                    Map<Integer, List<TrainingCourseUserTask>> finishTaskMap = new HashMap<>();
                    Map<Integer, List<TrainingCourseUserTask>> goingTaskMap = new HashMap<>();
                    if(!CollectionUtils.isEmpty(notCourseList)) {

                        LambdaQueryWrapper<TrainingCourseUserTask> wrapper4 = new LambdaQueryWrapper<>();
                        wrapper4.eq(TrainingCourseUserTask::getCourseId, courseVo.getId()).in(TrainingCourseUserTask::getUserId, notCourseList)
                                .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4));
                        List<TrainingCourseUserTask> finishTaskList = courseUserTaskMapper.selectList(wrapper4);
                        if(!CollectionUtils.isEmpty(finishTaskList)){
                            //获取完成信息
                            finishTaskMap = finishTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
                        }

                        LambdaQueryWrapper<TrainingCourseUserTask> wrapper5 = new LambdaQueryWrapper<>();
                        wrapper5.eq(TrainingCourseUserTask::getCourseId, courseVo.getId()).in(TrainingCourseUserTask::getUserId, notCourseList)
                                .ne(TrainingCourseUserTask::getTaskStatus, 1);
                        List<TrainingCourseUserTask> goingTaskList = courseUserTaskMapper.selectList(wrapper5);
                        if(!CollectionUtils.isEmpty(goingTaskList)){
                            //获取进行中信息
                            goingTaskMap = goingTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
                        }
                        //用户试卷调整状态逻辑
                        LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
                        wrapperU.eq(TrainingPaperUserTurns::getProjectId,courseVo.getId())
                                .eq(TrainingPaperUserTurns::getTurnType, 4)
                                .in(TrainingPaperUserTurns::getUserId, notCourseList)
                                .orderByDesc(TrainingPaperUserTurns::getTurns);
                        List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
                        if(!CollectionUtils.isEmpty(paperUserTurns)){
                            turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getUserId));
                        }
                    }

                    for(TrainingCourseStage stage : stageList){
                        TrainingCourseStageVo stageVo = new TrainingCourseStageVo();
                        BeanUtils.copyProperties(stage, stageVo);
                        //进行中阶段
                        List<Integer> goingStageList = new ArrayList<>();
                        goingStageList.addAll(notCourseList);
                        //完成阶段
                        List<Integer> finishStageList = new ArrayList<>();
                        finishStageList.addAll(notCourseList);
                        List<TrainingCourseStageTaskVo> taskVoList = new ArrayList<>();
                        //阶段下的任务（无任务的阶段按空列表处理）
                        List<TrainingCourseStageTask> taskList = stageTaskMap.getOrDefault(stageVo.getId(), new ArrayList<>());
                        for(TrainingCourseStageTask task : taskList){
                            TrainingCourseStageTaskVo taskVo = new TrainingCourseStageTaskVo();
                            BeanUtils.copyProperties(task, taskVo);

                            if(task.getMaterialId() != null){
                                //获取任务对应的资料
                                TrainingMaterial trainingMaterial = materialMap.get(task.getMaterialId());

                                if(!ObjectUtils.isEmpty(trainingMaterial)){
                                    taskVo.setFileType(trainingMaterial.getFileType());
                                    //默认查询地址
                                    taskVo.setUrl(trainingMaterial.getMaterialPath());
                                }
                            }

                            //获取该任务完成的人员轮回ID  轮回逻辑判断
                            int finishCount = 0;
                            List<Integer> finishUser = new ArrayList<>();
                            List<TrainingCourseUserTask> userFinishList = finishTaskMap.get(taskVo.getId());
                            if(!CollectionUtils.isEmpty(userFinishList)){
                                List<TrainingCourseUserTask> delList = new ArrayList<>();
                                for(TrainingCourseUserTask courseUserTask : userFinishList){
                                    List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                                    if(!CollectionUtils.isEmpty(paperUserTurnsList)){
                                        for(TrainingPaperUserTurns userTurns : paperUserTurnsList){
                                            if(userTurns.getStageId().intValue() == taskVo.getStageId().intValue() && courseUserTask.getTurns().intValue() != userTurns.getTurns().intValue()){
                                                delList.add(courseUserTask);
                                            }
                                        }
                                    }else{
                                        if(courseUserTask.getTurns() != 1){
                                            delList.add(courseUserTask);
                                        }
                                    }
                                }

                                if(!CollectionUtils.isEmpty(delList)){
                                    userFinishList.removeAll(delList);
                                }
                                finishUser = userFinishList.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                                finishCount = finishUser.size();
                            }
                            finishStageList.retainAll(finishUser);
                            taskVo.setFinishCount(finishCount);


                            int goingCount = 0;
                            List<Integer> goingUser = new ArrayList<>();
                            //获取改任务进行中的人员轮回ID
                            List<TrainingCourseUserTask> userGoingList = goingTaskMap.get(taskVo.getId());
                            if(!CollectionUtils.isEmpty(userGoingList)){
                                //将被移除的人加入集合
                                List<TrainingCourseUserTask> delList = new ArrayList<>();
                                for(TrainingCourseUserTask courseUserTask : userGoingList){
                                    List<TrainingPaperUserTurns> paperUserTurnsList = turnMap.get(courseUserTask.getUserId());
                                    if(!CollectionUtils.isEmpty(paperUserTurnsList)){
                                        for(TrainingPaperUserTurns userTurns : paperUserTurnsList){
                                            if(userTurns.getStageId().intValue() == taskVo.getStageId().intValue() && courseUserTask.getTurns().intValue() != userTurns.getTurns().intValue()){
                                                delList.add(courseUserTask);
                                            }
                                        }
                                    }else{
                                        if(courseUserTask.getTurns() != 1){
                                            delList.add(courseUserTask);
                                        }
                                    }
                                }
                                if(!CollectionUtils.isEmpty(delList)){
                                    userGoingList.removeAll(delList);
                                }
                                goingUser = userGoingList.stream().map(TrainingCourseUserTask::getUserId)
                                        .distinct().collect(Collectors.toList());

                                // 进行中的人员剔除已完成的人员
                                goingUser.removeAll(finishUser);
                                goingCount = goingUser.size();
                            }
                            // 进行中阶段 移除未进行中的人员
                            goingStageList.retainAll(goingUser);
                            taskVo.setGoingCount(goingCount);

                            taskVo.setNotCount(notCourseList.size()-finishCount-goingCount);

                            taskVoList.add(taskVo);
                        }

                        stageVo.setTaskList(taskVoList);
                        stageVo.setGoingCount(goingStageList.size());
                        stageVo.setFinishCount(finishStageList.size());
                        stageVo.setNotCount(notCourseList.size()-finishStageList.size()-goingStageList.size());
                        stageVoList.add(stageVo);
                    }

                    courseVo.setStageList(stageVoList);
                }
            }
        }

        return courseVo;
    }

}
