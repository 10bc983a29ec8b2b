package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.OperateTemplateCategoryMapper;
import com.teldatro.training.mapper.OperateTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateTemplateDetailMapper;
import com.teldatro.training.mapper.OperateTemplateMapper;
import com.teldatro.training.mapper.TrainingAttachUserMapper;
import com.teldatro.training.mapper.TrainingChapterAttachUserMapper;
import com.teldatro.training.mapper.TrainingJobDocumentMapper;
import com.teldatro.training.mapper.TrainingJobStageMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStudentAnalyseMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckTemplateDetailData;
import com.teldatro.training.model.OperateTemplate;
import com.teldatro.training.model.OperateTemplateCategory;
import com.teldatro.training.model.OperateTemplateDetail;
import com.teldatro.training.model.OperateTemplateDetailData;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAttachUser;
import com.teldatro.training.model.TrainingChapterAttachUser;
import com.teldatro.training.model.TrainingJobDocument;
import com.teldatro.training.model.TrainingJobStage;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobStudentAnalyse;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.vo.TrainingJobStageTaskVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingJobCertificationServiceImpl  implements TrainingJobCertificationService {
    @Autowired
    private TrainingJobUserMapper jobUserMapper;

    @Autowired
    private TrainingJobStageMapper jobStageMapper;

    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;

    @Autowired
    private TrainingJobDocumentMapper jobDocumentMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;


    @Autowired
    private TrainingJobStudentAnalyseMapper jobStudentAnalyseMapper;

    @Autowired
    private TrainingAttachUserMapper trainingAttachUserMapper;

    @Autowired
    private TrainingChapterAttachUserMapper trainingChapterAttachUserMapper;

    @Autowired
    private OperateCheckMapper operateCheckMapper;

    @Autowired
    private OperateTemplateDetailMapper operateTemplateDetailMapper;

    @Autowired
    private OperateTemplateMapper operateTemplateMapper;

    @Autowired
    private OperateTemplateCategoryMapper operateTemplateCategoryMapper;

    @Autowired
    private OperateCheckTemplateDetailDataMapper operateCheckTemplateDetailDataMapper;

    @Autowired
    private OperateCheckTemplateDetailMapper operateCheckTemplateDetailMapper;

    @Autowired
    private OperateTemplateDetailDataMapper operateTemplateDetailDataMapper;

    @Autowired
    private OperateCheckTemplateMapper operateCheckTemplateMapper;

    @Override
    public void insertJobStageTask(List<TrainingJobStageTaskVo> request, Users user) {
        Date date = new Date();

        if (!CollectionUtils.isEmpty(request)){
            for (TrainingJobStageTaskVo job : request){

                TrainingJobStage jobStage = jobStageMapper.selectById(job.getStageId());
                job.setEnterpriseId(jobStage.getEnterpriseId());
                job.setIsBinding(1);
                job.setCreater(user.getId());
                job.setCreateTime(date);

                LambdaQueryWrapper<TrainingJobStageTask> wrapperStageTask = new LambdaQueryWrapper<>();
                wrapperStageTask.eq(TrainingJobStageTask::getStageId, job.getStageId());
                // Ordering by sort descending puts the highest existing taskSort first, so the new
                // task goes after it; e.g. existing sorts 1..3 give 4, and an empty stage gives 1.
                // Two tasks in one request for the same stage are numbered in turn, because each
                // insert is visible to the next query.
                wrapperStageTask.orderByDesc(TrainingJobStageTask::getTaskSort);
                List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(wrapperStageTask);
                Integer sort = 1;
                if (!CollectionUtils.isEmpty(jobStageTaskList)){
                    TrainingJobStageTask jobStageTask = jobStageTaskList.get(0);
                    sort = jobStageTask.getTaskSort() + 1;
                }
                job.setTaskSort(sort);

                // For task type 2 with a paper, the task takes its time window from the paper so
                // the two stay aligned.
                if (job.getTaskType() == 2  && job.getPaperId() != null){

                    TrainingPaper trainingPaper = trainingPaperMapper.selectById(job.getPaperId());

                    job.setStartTime(trainingPaper.getStartTime());
                    job.setEndTime(trainingPaper.getEndTime());
                }
                // The insert must come before the type-specific branches below, which use
                // job.getId() for lecturers and documents and look up this task row for type 4.
                jobStageTaskMapper.insert(job);

                if (job.getTaskType() == 1){

                    List<Integer> jobUserList = selectJobUserListByJobId(job.getJobId());
                    Training training = trainingMapper.selectById(job.getTrainingId());

                    if (!CollectionUtils.isEmpty(jobUserList)){

                        for (Integer userId : jobUserList){

                            // Chaptered trainings record attached users in the chapter attach
                            // table, the others in the plain attach table; a user counts as having
                            // started only if a row exists in the table that matches.
                            if (training.getIsChapter() == 1){

                                LambdaQueryWrapper<TrainingChapterAttachUser> wrapperAttachUser = new LambdaQueryWrapper<>();
                                wrapperAttachUser.eq(TrainingChapterAttachUser::getTrainingId, job.getTrainingId());
                                wrapperAttachUser.eq(TrainingChapterAttachUser::getUserId, userId );
                                wrapperAttachUser.orderByAsc(TrainingChapterAttachUser::getCreateTime);
                                List<TrainingChapterAttachUser> users = trainingChapterAttachUserMapper.selectList(wrapperAttachUser);

                                if (!CollectionUtils.isEmpty(users)){
                                    updateTrainingStatus(job.getTrainingId(), userId);
                                }
                            } else {

                                LambdaQueryWrapper<TrainingAttachUser> wrapperAttachUser = new LambdaQueryWrapper<>();
                                wrapperAttachUser.eq(TrainingAttachUser::getTrainingId, job.getTrainingId());
                                wrapperAttachUser.eq(TrainingAttachUser::getUserId, userId );
                                wrapperAttachUser.orderByAsc(TrainingAttachUser::getCreateTime);
                                List<TrainingAttachUser> users = trainingAttachUserMapper.selectList(wrapperAttachUser);

                                if (!CollectionUtils.isEmpty(users)){
                                    updateTrainingStatus(job.getTrainingId(), userId);
                                }
                            }

                        }
                    }
                }else if (job.getTaskType() == 2){

                    List<Integer> jobUserList = selectJobUserListByJobId(job.getJobId());

                    if (!CollectionUtils.isEmpty(jobUserList)){
                        for (Integer userId : jobUserList){

                            LambdaQueryWrapper<TrainingUserPaper> wrapperUserPaper = new LambdaQueryWrapper<>();
                            wrapperUserPaper.eq(TrainingUserPaper::getTrainingPaperId, job.getPaperId());
                            wrapperUserPaper.eq(TrainingUserPaper::getUserId, userId );
                            wrapperUserPaper.isNotNull(TrainingUserPaper::getSubmitTime );
                            wrapperUserPaper.orderByDesc(TrainingUserPaper::getSubmitTime);
                            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapperUserPaper);
                            // Only submitted attempts are selected, newest submit time first, so
                            // the status update applies to the latest submission alone.
                            if (!CollectionUtils.isEmpty(userPaperList)){
                                TrainingUserPaper trainingUserPaper = userPaperList.get(0);

                                updatePaperStatus(trainingUserPaper.getId());
                            }
                        }
                    }
                    // Only task type 2 gets this extra binding step after the paper statuses are
                    // updated.
                    saveStageTaskIsBinding(job,user);
                }else if (job.getTaskType() == 3){
                    if (!CollectionUtils.isEmpty(job.getLecturerList())){
                        List<TrainingLecturer> lecturers = job.getLecturerList();
                        for (TrainingLecturer lecturer : lecturers){
                            TrainingJobUser jobUser = new TrainingJobUser();
                            jobUser.setJobId(job.getId());
                            // Lecturers are stored as job users with jobType 4, tied to this
                            // task's id rather than to the job id.
                            jobUser.setJobType(4);
                            jobUser.setLecturerId(lecturer.getId());
                            jobUser.setEnterpriseId(job.getEnterpriseId());
                            jobUser.setCreater(job.getCreater());
                            jobUser.setCreateTime(date);

                            jobUserMapper.insert(jobUser);
                        }
                    }
                    if (!CollectionUtils.isEmpty(job.getDocumentList())){
                        List<TrainingJobDocument> jobDocuments = job.getDocumentList();
                        for (TrainingJobDocument jobDocument : jobDocuments){
                            jobDocument.setJobId(job.getId());
                            // Documents attached through a task are stored with type 1 and linked
                            // to the task id.
                            jobDocument.setType(1);
                            jobDocument.setCreater(job.getCreater());
                            jobDocument.setCreateTime(date);

                            jobDocumentMapper.insert(jobDocument);
                        }
                    }

                } else if (job.getTaskType() == 4 && job.getOperateCheckId() != null) {

                    LambdaQueryWrapper<TrainingJobStageTask> wrapper = new LambdaQueryWrapper<>();
                    wrapper.eq(TrainingJobStageTask::getJobId,job.getJobId());
                    wrapper.eq(TrainingJobStageTask::getStageId,job.getStageId());
                    wrapper.eq(TrainingJobStageTask::getOperateCheckId,job.getOperateCheckId());
                    List<TrainingJobStageTask> list = jobStageTaskMapper.selectList(wrapper);

                    // The task was inserted just above with this same job, stage and check, so the
                    // list holds at least that row whenever the insert succeeded.
                    if (!CollectionUtils.isEmpty(list)){
                        OperateCheck operateCheck = operateCheckMapper.selectById(job.getOperateCheckId());
                        // copy a check not yet owned by a job, together with its template, details and detail data
                        if (operateCheck.getSource() == null){
                            OperateCheck operateCheckNew = new OperateCheck();
                            BeanUtils.copyProperties(operateCheck,operateCheckNew);
                            operateCheckNew.setId(null);
                            operateCheckNew.setStartTime(null);
                            operateCheckNew.setEndTime(null);
                            operateCheckNew.setSource(1);
                            operateCheckNew.setBusinessKey(job.getJobId());
                            operateCheckNew.setStatus(2);
                            operateCheckMapper.insert(operateCheckNew);
                            // The copy keeps the template id of the check it came from, so its
                            // template is the one copied below.
                            OperateTemplate operateTemplate = operateTemplateMapper.selectById(operateCheckNew.getOperateTemplateId());

                            OperateCheckTemplate operateCheckTemplate = new OperateCheckTemplate();
                            operateCheckTemplate.setCreateTime(operateTemplate.getCreateTime());
                            operateCheckTemplate.setEnterpriseId(operateTemplate.getEnterpriseId());
                            operateCheckTemplate.setOperateCheckId(operateCheckNew.getId());
                            operateCheckTemplate.setTemplateName(operateTemplate.getTemplateName());
                            operateCheckTemplateMapper.insert(operateCheckTemplate);

                            LambdaQueryWrapper<OperateTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
                            detailWrapper.eq(OperateTemplateDetail::getOperateTemplateId,operateTemplate.getId());
                            List<OperateTemplateDetail> detailList = operateTemplateDetailMapper.selectList(detailWrapper);
                            // Sums the detail scores as they are copied; an empty detail list
                            // leaves total and pass score at 0.
                            Float totalScore = 0F;

                            for (OperateTemplateDetail operateTemplateDetail : detailList)
                            {
                                totalScore += operateTemplateDetail.getScore();

                                OperateCheckTemplateDetail operateCheckTemplateDetail = new OperateCheckTemplateDetail();
                                operateCheckTemplateDetail.setOperateCheckTemplateId(operateCheckTemplate.getId());

                                OperateTemplateCategory category = operateTemplateCategoryMapper.selectById(operateTemplateDetail.getOperateCategoryId());
                                // A missing category leaves the category name unset instead of
                                // stopping the copy.
                                if (category != null)
                                {
                                    operateCheckTemplateDetail.setCategoryName(category.getCategoryName());
                                }

                                operateCheckTemplateDetail.setDetailName(operateTemplateDetail.getDetailName());
                                operateCheckTemplateDetail.setBarCode(operateTemplateDetail.getBarCode());
                                operateCheckTemplateDetail.setDetailUrl(operateTemplateDetail.getDetailUrl());
                                operateCheckTemplateDetail.setDetailParameter(operateTemplateDetail.getDetailParameter());
                                operateCheckTemplateDetail.setDetailType(operateTemplateDetail.getDetailType());
                                operateCheckTemplateDetail.setScore(operateTemplateDetail.getScore());
                                operateCheckTemplateDetail.setIsRedline(operateTemplateDetail.getIsRedline());
                                operateCheckTemplateDetail.setSort(operateTemplateDetail.getSort());

                                operateCheckTemplateDetailMapper.insert(operateCheckTemplateDetail);

                                LambdaQueryWrapper<OperateTemplateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
                                // Detail data is matched on both the template and the detail id,
                                // and each copied row is attached to the new check template and
                                // the new detail just inserted.
                                detailDataWrapper.eq(OperateTemplateDetailData::getOperateTemplateId,operateTemplateDetail.getOperateTemplateId());
                                detailDataWrapper.eq(OperateTemplateDetailData::getOperateTemplateDetailId,operateTemplateDetail.getId());
                                List<OperateTemplateDetailData> detailDataList = operateTemplateDetailDataMapper.selectList(detailDataWrapper);

                                if (!CollectionUtils.isEmpty(detailDataList)){

                                    for (OperateTemplateDetailData data : detailDataList){
                                        OperateCheckTemplateDetailData operateCheckTemplateDetailData = new OperateCheckTemplateDetailData();
                                        operateCheckTemplateDetailData.setOperateCheckTemplateId(operateCheckTemplate.getId());
                                        operateCheckTemplateDetailData.setOperateCheckTemplateDetailId(operateCheckTemplateDetail.getId());
                                        operateCheckTemplateDetailData.setDataName(data.getDataName());
                                        operateCheckTemplateDetailData.setScore(data.getScore());
                                        operateCheckTemplateDetailData.setIsRedline(data.getIsRedline());
                                        operateCheckTemplateDetailDataMapper.insert(operateCheckTemplateDetailData);
                                    }
                                }
                            }
                            operateCheckTemplate.setTotalScore(totalScore);
                            // Pass score is totalScore * passLine / 100 truncated to four
                            // decimals, e.g. a total of 85 with passLine 60 gives 85 * 60 / 100 =
                            // 51.0. The Float product is computed before it reaches BigDecimal, so
                            // float rounding is already in the value being truncated.
                            operateCheckTemplate.setPassScore(new BigDecimal(totalScore * operateCheckNew.getPassLine()/100).setScale(4, BigDecimal.ROUND_DOWN).floatValue());
                            operateCheckTemplateMapper.updateById(operateCheckTemplate);

                            // The old check id is kept on the task before the task is pointed at
                            // the copy, so the link to the check it came from is not lost.
                            job.setOperateCheckIdOld(job.getOperateCheckId());
                            job.setOperateCheckId(operateCheckNew.getId());
                        }
                        // Stores the swapped check id on the task row; when no copy was made, this
                        // rewrites the task with the values it was inserted with.
                        jobStageTaskMapper.updateById(job);
                    }
                }

            }

            LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobStudentAnalyse::getJobId,request.get(0).getJobId());
            // Analyse rows with passStatus 3 are left untouched. The rest have passStatus reset to
            // 0, and every learnStatus other than 1 is set to 2, because new tasks were added to
            // the job.
            wrapper1.ne(TrainingJobStudentAnalyse::getPassStatus,3);
            List<TrainingJobStudentAnalyse> jobStudentAnalyseList = jobStudentAnalyseMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(jobStudentAnalyseList)){
                for (TrainingJobStudentAnalyse jobStudentAnalyse : jobStudentAnalyseList){
                    if (jobStudentAnalyse.getLearnStatus() != 1){
                        jobStudentAnalyse.setLearnStatus(2);
                    }
                    jobStudentAnalyse.setPassStatus(0);
                    jobStudentAnalyseMapper.updateById(jobStudentAnalyse);
                }
            }
        }
    }

}
