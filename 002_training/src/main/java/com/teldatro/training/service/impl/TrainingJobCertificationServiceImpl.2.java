package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckExaminerMapper;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStudentAnalyseMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckExaminer;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStage;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobStudentAnalyse;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.vo.TrainingJobCertificationVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingJobStageVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

    @Autowired
    private TrainingJobCertificationMapper jobCertificationMapper;
    @Autowired
    private TrainingJobUserMapper jobUserMapper;
    @Autowired
    private TrainingJobStageMapper jobStageMapper;
    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Autowired
    private TrainingMapper trainingMapper;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;


    @Autowired
    private TrainingJobStudentAnalyseMapper jobStudentAnalyseMapper;



    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
    @Autowired
    private TrainingChapterMapper trainingChapterMapper;
    @Autowired
    private TrainingAndMaterialMapper trainingAndMaterialMapper;



    @Autowired
    private OperateCheckMapper operateCheckMapper;

    @Autowired
    private TrainingOperateService trainingOperateService;

    @Autowired
    private OperateCheckExaminerMapper operateCheckExaminerMapper;

    @Autowired
    private LogApi logApi;

    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;

    @Override
    public Integer insertJobCertification(TrainingJobCertificationVo job) {
        jobCertificationMapper.insert(job);
        List<Users> managerList = job.getManagerList();
        List<Users> examinerList = job.getExaminerList();
        List<Users> offlineList = job.getOfflineList();
        List<Users> offlineRoleList = job.getOfflineRoleList();
        if(!CollectionUtils.isEmpty(managerList)){
            for(Users user:managerList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(1);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }
        if(!CollectionUtils.isEmpty(examinerList)){
            for(Users user:examinerList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(2);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }
        if(!CollectionUtils.isEmpty(offlineList)){
            for(Users user:offlineList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(7);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }

        if(!CollectionUtils.isEmpty(offlineRoleList)){
            for(Users user:offlineRoleList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(8);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(job.getEnterpriseId());
                jobUser.setCreater(job.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }

        TrainingJobStage jobStage = new TrainingJobStage();
        jobStage.setStageSort(1);
        jobStage.setJobId(job.getId());
        jobStage.setEnterpriseId(job.getEnterpriseId());
        jobStage.setCreater(job.getCreater());
        jobStage.setCreateTime(new Date());
        jobStageMapper.insert(jobStage);
        return job.getId();
    }

    @Override
    public Integer updateJobCertification(TrainingJobCertificationVo job) {
        LambdaUpdateWrapper<TrainingJobUser> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingJobUser::getJobId,job.getId()).in(TrainingJobUser::getJobType, Arrays.asList(1,2,7,8));
        jobUserMapper.delete(wrapper);
        jobCertificationMapper.updateById(job);
        List<Users> managerList = job.getManagerList();
        List<Users> examinerList = job.getExaminerList();
        List<Users> offlineList = job.getOfflineList();
        List<Users> offlineRoleList = job.getOfflineRoleList();
        TrainingJobCertification jobCertification = jobCertificationMapper.selectById(job.getId());
        if(!CollectionUtils.isEmpty(managerList)){
            for(Users user:managerList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(1);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(jobCertification.getEnterpriseId());
                jobUser.setCreater(jobCertification.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }
        if(!CollectionUtils.isEmpty(examinerList)){
            for(Users user:examinerList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(2);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(jobCertification.getEnterpriseId());
                jobUser.setCreater(jobCertification.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }
        if(!CollectionUtils.isEmpty(offlineList)){
            for(Users user:offlineList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(7);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(jobCertification.getEnterpriseId());
                jobUser.setCreater(jobCertification.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }

        if(!CollectionUtils.isEmpty(offlineRoleList)){
            for(Users user:offlineRoleList){
                TrainingJobUser jobUser = new TrainingJobUser();
                jobUser.setJobId(job.getId());
                jobUser.setJobType(8);
                jobUser.setUserId(user.getId());
                jobUser.setEnterpriseId(jobCertification.getEnterpriseId());
                jobUser.setCreater(jobCertification.getCreater());
                jobUser.setCreateTime(new Date());
                jobUserMapper.insert(jobUser);

            }
        }
        return job.getId();
    }

    @Override
    public String deleteJobCertification(TrainingJobCertificationVo job,LogPojo pojo) {
        TrainingJobCertification jc = jobCertificationMapper.selectById(job.getId());
        if(!pojo.getEnterpriseId().equals(jc.getEnterpriseId())){
            return JsonResult.error("NO_PERMISSION","无权限删除");
        }

        LambdaQueryWrapper<TrainingJobStageTask> wrapper4 = new LambdaQueryWrapper<>();
        wrapper4.eq(TrainingJobStageTask::getJobId,job.getId()).eq(TrainingJobStageTask::getIsBinding,0);
        List<TrainingJobStageTask> trainingJobStageTasks = jobStageTaskMapper.selectList(wrapper4);
        if(!CollectionUtils.isEmpty(trainingJobStageTasks)){
            //未绑定的任务：删除对应的培训、章节和附件
            List<Integer> trainingIds = trainingJobStageTasks.stream().map(TrainingJobStageTask::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(trainingIds)){
                LambdaUpdateWrapper<Training> wrapper0 = new LambdaUpdateWrapper<>();
                wrapper0.in(Training::getId, trainingIds);
                trainingMapper.delete(wrapper0);

                LambdaUpdateWrapper<TrainingAndMaterial> wrapper5 = new LambdaUpdateWrapper<>();
                wrapper5.in(TrainingAndMaterial::getTrainingId,trainingIds);
                trainingAndMaterialMapper.delete(wrapper5);

                LambdaQueryWrapper<TrainingChapter> wrapper6 = new LambdaQueryWrapper<>();
                wrapper6.in(TrainingChapter::getTrainingId,trainingIds).eq(TrainingChapter::getIsDel,0);
                List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper6);
                if(!CollectionUtils.isEmpty(chapterList)){
                    List<Integer> chapterIds = chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                    trainingChapterMapper.deleteBatchIds(chapterIds);
                    LambdaUpdateWrapper<TrainingChapterAttach> wrapper7 = new LambdaUpdateWrapper<>();
                    wrapper7.in(TrainingChapterAttach::getChapterId,chapterIds);
                    trainingChapterAttachMapper.delete(wrapper7);
                }




            }
            //试卷
            List<Integer> paperIds = trainingJobStageTasks.stream().map(TrainingJobStageTask::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(paperIds)){
                LambdaUpdateWrapper<TrainingPaper> wrapper0 = new LambdaUpdateWrapper<>();
                wrapper0.in(TrainingPaper::getId,paperIds);
                trainingPaperMapper.delete(wrapper0);
            }
        }


        LambdaUpdateWrapper<TrainingJobUser> wrapper = new LambdaUpdateWrapper<>();
        wrapper.eq(TrainingJobUser::getJobId,job.getId());
        jobUserMapper.delete(wrapper);
        jobCertificationMapper.deleteById(job.getId());
        LambdaUpdateWrapper<TrainingJobStageTask> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingJobStageTask::getJobId,job.getId());
        jobStageTaskMapper.delete(wrapper1);
        LambdaUpdateWrapper<TrainingJobUserTask> wrapper2 = new LambdaUpdateWrapper<>();
        wrapper2.eq(TrainingJobUserTask::getJobId,job.getId());
        jobUserTaskMapper.delete(wrapper2);

        LambdaUpdateWrapper<TrainingJobStudentAnalyse> wrapper3 = new LambdaUpdateWrapper<>();
        wrapper3.eq(TrainingJobStudentAnalyse::getJobId,job.getId());
        jobStudentAnalyseMapper.delete(wrapper3);

        LambdaUpdateWrapper<OperateCheck> checkWrapper = new LambdaUpdateWrapper<>();
        checkWrapper.eq(OperateCheck::getSource,1);
        checkWrapper.eq(OperateCheck::getBusinessKey,job.getId());
        List<OperateCheck> operateCheckList = operateCheckMapper.selectList(checkWrapper);
        if(!CollectionUtils.isEmpty(operateCheckList)){
            for(OperateCheck operateCheck:operateCheckList){
                LogPojo childPojo = new LogPojo();
                BeanUtils.copyProperties(pojo, childPojo);
                childPojo.setOperation("practical_assessment_delete");
                childPojo.setI18nKey("operation.practical_assessment_delete.description");
                trainingOperateService.deleteOperateCheck(operateCheck.getId(),childPojo);
                childPojo.setI18nParam(operateCheck.getCheckName());
                logApi.save(childPojo);
            }

        }
        pojo.setI18nParam(jc.getCertificationName());
        logApi.save(pojo);
        return com.teldatro.training.bo.JsonResult.success();
    }

    @Override
    public Integer updateJobCertificationStatus(TrainingJobCertificationVo job) {
        jobCertificationMapper.updateById(job);
        LambdaQueryWrapper<TrainingJobUserTask> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingJobUserTask::getJobId,job.getId()).eq(TrainingJobUserTask::getTaskStatus,4);
        List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(jobUserTaskList)){
            List<Integer> jobuserIdList = jobUserTaskList.stream().map(TrainingJobUserTask::getUserId).distinct().collect(Collectors.toList());
            for(Integer userId:jobuserIdList){
                getIsFinishAllTask(job.getId(),userId);
            }
        }

        return job.getId();
    }

    @Override
    public TrainingJobCertificationVo selectJobStages(TrainingJobCertificationVo job) {
        TrainingJobCertificationVo jobVo = new TrainingJobCertificationVo();
        TrainingJobCertification jobs = jobCertificationMapper.selectById(job.getId());
        BeanUtils.copyProperties(jobs,jobVo);
        LambdaQueryWrapper<TrainingJobStage> stageWrapper = new LambdaQueryWrapper<>();
        stageWrapper.eq(TrainingJobStage::getJobId, job.getId()).orderByAsc(TrainingJobStage::getStageSort);
        List<TrainingJobStage> stageList = jobStageMapper.selectList(stageWrapper);
        LambdaQueryWrapper<TrainingJobStageTask> taskWrapper = new LambdaQueryWrapper<>();
        taskWrapper.eq(TrainingJobStageTask::getJobId, job.getId()).orderByAsc(TrainingJobStageTask::getTaskSort);
        List<TrainingJobStageTask> trainingJobStageTaskList = jobStageTaskMapper.selectList(taskWrapper);
        Map<Integer,List<TrainingJobStageTask>> trainingJobStageTaskMap = new HashMap<>();
        Map<Integer,TrainingMaterial> materialMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingJobStageTaskList)){
            trainingJobStageTaskMap = trainingJobStageTaskList.stream().collect(Collectors.groupingBy(TrainingJobStageTask::getStageId));

            List<Integer> materialIds = trainingJobStageTaskList.stream().map(TrainingJobStageTask::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(materialIds)){
                List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
                materialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
            }

        }

        List<TrainingJobStageVo> stageVoList = new ArrayList<>();
        for(TrainingJobStage stage:stageList){
            TrainingJobStageVo stageVo = new TrainingJobStageVo();
            BeanUtils.copyProperties(stage,stageVo);

            List<TrainingJobStageTask> taskList = trainingJobStageTaskMap.get(stageVo.getId());
            List<TrainingJobStageTaskVo> taskVoList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(taskList)){
                for(TrainingJobStageTask task:taskList){
                    TrainingJobStageTaskVo taskVo = new TrainingJobStageTaskVo();
                    BeanUtils.copyProperties(task,taskVo);
                    //判断实操任务是否设置考官
                    if(task.getTaskType().equals(4)){
                        LambdaQueryWrapper<OperateCheckExaminer> examinerWrapper = new LambdaQueryWrapper<>();
                        examinerWrapper.eq(OperateCheckExaminer::getEnterpriseId,task.getEnterpriseId());
                        examinerWrapper.eq(OperateCheckExaminer::getOperateCheckId,task.getOperateCheckId());
                        List<OperateCheckExaminer> list = operateCheckExaminerMapper.selectList(examinerWrapper);
                        if(!CollectionUtils.isEmpty(list)){
                            taskVo.setHasCheckExaminer(1);
                        }

                    }
                    //有素材的任务返回文件类型和预览路径
                    if(taskVo.getMaterialId() != null){
                        TrainingMaterial trainingMaterial = materialMap.get(taskVo.getMaterialId());
                        if(!ObjectUtils.isEmpty(trainingMaterial)){
                            taskVo.setFileType(trainingMaterial.getFileType());
                            taskVo.setUrl(trainingMaterial.getMaterialPath());

                        }

                    }
                    taskVoList.add(taskVo);
                }
            }

            stageVo.setJobStageTaskList(taskVoList);
            stageVoList.add(stageVo);
        }
        jobVo.setJobStageList(stageVoList);
        return jobVo;
    }

	
}
