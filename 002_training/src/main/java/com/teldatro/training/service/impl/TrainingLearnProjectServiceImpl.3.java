package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnShiftRecordMapper;
import com.teldatro.training.mapper.TrainingLearnShiftReviewerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnShiftRecord;
import com.teldatro.training.model.TrainingLearnShiftReviewer;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.TrainingLearnShiftService;
import com.teldatro.training.vo.TrainingLearnProjectVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingProjectTaskVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * @ClassName TrainingLearnProjectServiceImpl
 * @Description 学习项目
 **/
@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    @Autowired
    private TrainingLearnProjectMapper learnMapper;

    @Autowired
    private TrainingProjectTaskMapper projectMapper;

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;


    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;

    @Autowired
    private TrainingLearnManagerMapper managerMapper;

    @Autowired
    private TrainingLearnShiftRecordMapper trainingLearnShiftRecordMapper;

    @Autowired
    private TrainingLearnShiftReviewerMapper trainingLearnShiftReviewerMapper;

    @Autowired
    private TrainingLearnShiftService trainingLearnShiftService;

    @Autowired
    private LogApi logApi;




    @Override
    public TrainingLearnProjectVo selectLearnProjectRate(TrainingTaskScheduleVo scheduleVo, Users user) {
        TrainingLearnProjectVo learnProjectVo = new TrainingLearnProjectVo();
        TrainingLearnProject learnProject = learnMapper.selectById(scheduleVo.getProjectId());
        if(!StringUtils.isEmpty(learnProject)){
            BeanUtils.copyProperties(learnProject, learnProjectVo);
            //获取任务列表
            LambdaQueryWrapper<TrainingTaskSchedule> wrappers = new LambdaQueryWrapper<>();
            wrappers.eq(TrainingTaskSchedule::getProjectId,learnProject.getId())
                    .eq(TrainingTaskSchedule::getShiftId,scheduleVo.getShiftId())
                    .orderByAsc(TrainingTaskSchedule::getSort);
            List<TrainingTaskSchedule> proList = scheduleMapper.selectList(wrappers);
            BigDecimal totalScore = new BigDecimal(0);
            List<TrainingTaskScheduleVo> scheduleVoList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(proList)){
                for(TrainingTaskSchedule schedule : proList){
                    TrainingProjectTaskVo taskVo = new TrainingProjectTaskVo();
                    BeanUtils.copyProperties(schedule,taskVo);
                    TrainingTaskScheduleVo taskScheduleVo = new TrainingTaskScheduleVo();
                    BeanUtils.copyProperties(schedule,taskScheduleVo);
                    if(!StringUtils.isEmpty(taskScheduleVo.getFullScore()) && !StringUtils.isEmpty(taskScheduleVo.getTaskRate())){
                        totalScore = (taskScheduleVo.getFullScore().multiply(taskScheduleVo.getTaskRate()).multiply(new BigDecimal(0.01))).add(totalScore).setScale(2,BigDecimal.ROUND_HALF_UP);
                    }
                    scheduleVoList.add(taskScheduleVo);
                }
            }

            learnProjectVo.setScheduleList(scheduleVoList);
            learnProjectVo.setTotalScore(totalScore);
        }
        return learnProjectVo;
    }

    @Override
    public Integer saveLearnProject(TrainingLearnProjectVo project, Users user) {
        Date now = new Date();
        if(project.getId() == null){
            project.setEnterpriseId(user.getGroupId());
            project.setCreater(user.getId());
            project.setCreateTime(now);
            learnMapper.insert(project);
        }else {
            //获取原有的数据
            TrainingLearnProject trainingLearnProject = learnMapper.selectById(project.getId());
            learnMapper.updateById(project);
            if(project.getIsRelease() == null && project.getIsThrough() == null && project.getIsSynchro() == null){
                LambdaUpdateWrapper<TrainingLearnManager> wrapper = new LambdaUpdateWrapper<>();
                wrapper.eq(TrainingLearnManager::getProjectId,project.getId())
                        .in(TrainingLearnManager::getManagerType, Arrays.asList(1,2,4));
                managerMapper.delete(wrapper);
            }
            // 更新环节完结负责人 复核完结类型
            if(!ObjectUtils.isEmpty(trainingLearnProject) && trainingLearnProject.getIsSetEnd() == 1 && trainingLearnProject.getReviewType() != 0){
                if (project.getIsSetEnd()!=null && (project.getIsSetEnd()==0 || (project.getIsSetEnd()==1 && project.getReviewType()!=null && project.getReviewType()==0))){
                    updateSetEndType(project, user, now, trainingLearnProject);
                }
            }
        }
        List<TrainingLearnManager> managerList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(project.getLeaderList())){
            for(Users users : project.getLeaderList()){
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setProjectId(project.getId());
                learnManager.setUserId(users.getId());
                learnManager.setManagerType(1);
                learnManager.setCreater(project.getCreater());
                learnManager.setCreateTime(now);
                managerList.add(learnManager);
            }
        }
        if(!CollectionUtils.isEmpty(project.getManagerList())){
            for(Users users : project.getManagerList()){
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setProjectId(project.getId());
                learnManager.setUserId(users.getId());
                learnManager.setManagerType(2);
                learnManager.setCreater(project.getCreater());
                learnManager.setCreateTime(now);
                managerList.add(learnManager);
            }
        }
        if(!CollectionUtils.isEmpty(project.getManagerRoleList())){
            for(Role roles : project.getManagerRoleList()){
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setProjectId(project.getId());
                learnManager.setRoleId(roles.getId());
                learnManager.setManagerType(2);
                learnManager.setCreater(project.getCreater());
                learnManager.setCreateTime(now);
                managerList.add(learnManager);
            }
        }
        if(!CollectionUtils.isEmpty(project.getReviewerList())){
            for(Users users : project.getReviewerList()){
                TrainingLearnManager learnManager = new TrainingLearnManager();
                learnManager.setProjectId(project.getId());
                learnManager.setUserId(users.getId());
                learnManager.setManagerType(4);
                learnManager.setCreater(project.getCreater());
                learnManager.setCreateTime(now);
                managerList.add(learnManager);
            }
        }
        if(!CollectionUtils.isEmpty(managerList)){
            managerMapper.insertList(managerList);
        }
        LambdaQueryWrapper<TrainingTaskSchedule> scheduleWrapper = new LambdaQueryWrapper<>();
        scheduleWrapper.eq(TrainingTaskSchedule::getProjectId,project.getId());
        List<TrainingTaskSchedule> list = scheduleMapper.selectList(scheduleWrapper);
        if(!CollectionUtils.isEmpty(list) && project.getIsSynchro() != null){
            for(TrainingTaskSchedule trainingTaskSchedule : list){
                trainingTaskSchedule.setIsSync(project.getIsSynchro());
                scheduleMapper.updateById(trainingTaskSchedule);
            }
        }
        return project.getId();
    }

    private void updateSetEndType(TrainingLearnProjectVo project, Users user, Date now, TrainingLearnProject trainingLearnProject) {
        LambdaQueryWrapper<TrainingLearnShiftRecord> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingLearnShiftRecord::getProjectId, project.getId())
                .eq(TrainingLearnShiftRecord::getIsLast, 1)
                // 不等于已完结
                .ne(TrainingLearnShiftRecord::getStatus,3);
        List<TrainingLearnShiftRecord> trainingLearnShiftRecordList = trainingLearnShiftRecordMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(trainingLearnShiftRecordList)) {
            //首先更新所有子项目环节结果判定记录记录为非最后一次
            LambdaUpdateWrapper<TrainingLearnShiftRecord> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingLearnShiftRecord::getProjectId, project.getId())
                    .eq(TrainingLearnShiftRecord::getIsLast, 1)
                    // 不等于已完结
                    .ne(TrainingLearnShiftRecord::getStatus,3);
            TrainingLearnShiftRecord trainingLearnShiftRecordOld = new TrainingLearnShiftRecord();
            trainingLearnShiftRecordOld.setIsLast(0);
            trainingLearnShiftRecordMapper.update(trainingLearnShiftRecordOld, wrapper2);
            //然后新增环节结果判定记录
            List<Integer> shiftIdList = new ArrayList<>();
            List<TrainingLearnShiftRecord> learnShiftRecordList = new ArrayList<>();
            for (TrainingLearnShiftRecord record : trainingLearnShiftRecordList) {
                TrainingLearnShiftRecord trainingLearnShiftRecord = new TrainingLearnShiftRecord();
                trainingLearnShiftRecord.setCreater(user.getId());
                trainingLearnShiftRecord.setCreateTime(now);
                trainingLearnShiftRecord.setShiftId(record.getShiftId());
                trainingLearnShiftRecord.setProjectId(project.getId());
                trainingLearnShiftRecord.setStatus(3);
                trainingLearnShiftRecord.setIsLast(1);
                trainingLearnShiftRecord.setIsUpdateReview(1);
                trainingLearnShiftRecord.setEnterpriseId(trainingLearnProject.getEnterpriseId());
                learnShiftRecordList.add(trainingLearnShiftRecord);
                shiftIdList.add(record.getShiftId());
            }
            if (!CollectionUtils.isEmpty(learnShiftRecordList)) {
                trainingLearnShiftRecordMapper.insertList(learnShiftRecordList);

                //最后将发起人作为环节结果判定记录的复核人，复核人和记录一一对应
                List<TrainingLearnShiftReviewer> trainingLearnShiftReviewerList = new ArrayList<>();
                TrainingLearnShiftReviewer trainingLearnShiftReviewer = null;
                for (TrainingLearnShiftRecord trainingLearnShiftRecord : learnShiftRecordList) {
                    trainingLearnShiftReviewer = new TrainingLearnShiftReviewer();
                    trainingLearnShiftReviewer.setRecordId(trainingLearnShiftRecord.getId());
                    trainingLearnShiftReviewer.setUserId(user.getId());
                    trainingLearnShiftReviewer.setCreater(user.getId());
                    trainingLearnShiftReviewer.setCreateTime(now);
                    trainingLearnShiftReviewer.setEnterpriseId(trainingLearnProject.getEnterpriseId());
                    trainingLearnShiftReviewerList.add(trainingLearnShiftReviewer);
                }
                if (!CollectionUtils.isEmpty(trainingLearnShiftReviewerList)) {
                    trainingLearnShiftReviewerMapper.insertList(trainingLearnShiftReviewerList);
                }
            }
            //将环节的状态修改为环节判定结果已完结
            if (!CollectionUtils.isEmpty(shiftIdList)) {
                LambdaUpdateWrapper<TrainingLearnShift> wrapper3 = new LambdaUpdateWrapper<>();
                wrapper3.in(TrainingLearnShift::getId, shiftIdList);
                TrainingLearnShift trainingLearnShiftOld = new TrainingLearnShift();
                trainingLearnShiftOld.setStatus(4);
                shiftMapper.update(trainingLearnShiftOld, wrapper3);
            }
        }
    }

    @Override
    public String deleteLearnProject(TrainingLearnProjectVo project, Users user, LogPojo pojo) {
        LambdaQueryWrapper<TrainingLearnProject> wrapper0 = new LambdaQueryWrapper<>();
        wrapper0.eq(TrainingLearnProject::getId,project.getId()).eq(TrainingLearnProject::getEnterpriseId,user.getGroupId());
        List<TrainingLearnProject> trainingLearnProjectList = learnMapper.selectList(wrapper0);
        if(!CollectionUtils.isEmpty(trainingLearnProjectList)){
            TrainingLearnProject learn = learnMapper.selectById(project.getId());
            if(!pojo.getEnterpriseId().equals(learn.getEnterpriseId())){
                return JsonResult.error("NO_PERMISSION","无权限删除");
            }
            LambdaQueryWrapper<TrainingTaskSchedule> wrapper4 = new LambdaQueryWrapper<>();
            wrapper4.eq(TrainingTaskSchedule::getProjectId,project.getId())
                    .in(TrainingTaskSchedule::getTaskType,Arrays.asList(1, 2));
            List<TrainingTaskSchedule> trainingTaskScheduleList = scheduleMapper.selectList(wrapper4);
            LambdaUpdateWrapper<TrainingLearnShift> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingLearnShift::getProjectId,project.getId());
            List<TrainingLearnShift> trainingLearnShiftList = shiftMapper.selectList(wrapper1);
            for(TrainingLearnShift shift : trainingLearnShiftList){
                LogPojo childLog = new LogPojo();
                BeanUtils.copyProperties(pojo,childLog);
                childLog.setOperation("study_program_class_delete");
                childLog.setI18nKey("operation.study_program_class_delete.description");
                trainingLearnShiftService.deleteShift(shift.getId(),user,childLog);
            }
            learnMapper.deleteById(project.getId());
            LambdaUpdateWrapper<TrainingProjectTask> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingProjectTask::getProjectId,project.getId());
            projectMapper.delete(wrapper2);
            if(!CollectionUtils.isEmpty(trainingTaskScheduleList)){
                //删除培训内容

                // 过滤非空的 trainingId，并收集到列表中
                List<Integer> trainingIdList  = trainingTaskScheduleList.stream()
                        .map(TrainingTaskSchedule::getTrainingId)
                        .filter(Objects::nonNull) // 过滤掉 null 值
                        .collect(Collectors.toList());

                if(!CollectionUtils.isEmpty(trainingIdList)){
                    trainingMapper.deleteBatchIds(trainingIdList);

                    LambdaUpdateWrapper<TrainingAndMaterial> wrapper6 = new LambdaUpdateWrapper<>();
                    wrapper6.in(TrainingAndMaterial::getTrainingId, trainingIdList);
                    andMaterialMapper.delete(wrapper6);

                    LambdaUpdateWrapper<TrainingChapter> wrapper7 = new LambdaUpdateWrapper<>();
                    wrapper7.in(TrainingChapter::getTrainingId, trainingIdList);
                    trainingChapterMapper.delete(wrapper7);

                    LambdaUpdateWrapper<TrainingChapterAttach> wrapper8 = new LambdaUpdateWrapper<>();
                    wrapper8.in(TrainingChapterAttach::getTrainingId, trainingIdList);
                    trainingChapterAttachMapper.delete(wrapper8);

                }

                //试卷
                List<Integer> paperIds = trainingTaskScheduleList.stream()
                        .map(TrainingTaskSchedule::getPaperId)
                        .filter(Objects::nonNull) // 过滤掉 null 值
                        .distinct() // 去重
                        .collect(Collectors.toList());

                if(!CollectionUtils.isEmpty(paperIds)){

                    LambdaUpdateWrapper<TrainingPaper> wrapper7 = new LambdaUpdateWrapper<>();
                    wrapper7.in(TrainingPaper::getId, paperIds);
                    trainingPaperMapper.delete(wrapper7);

                }

            }
            LambdaUpdateWrapper<TrainingTaskSchedule> wrapper3 = new LambdaUpdateWrapper<>();
            wrapper3.eq(TrainingTaskSchedule::getProjectId,project.getId());
            scheduleMapper.delete(wrapper3);

            pojo.setI18nParam(learn.getProjectName());
            logApi.save(pojo);
        }
        return JsonResult.success();
    }

    @Override
    public Integer selectIsShift(TrainingLearnShiftVo project) {
        Integer num = 0;
        LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingLearnShift::getProjectId,project.getProjectId());
        List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);
        if(shiftList != null && shiftList.size() > 0){
            num = 1;
        }
        return num;
    }
}
