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
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.model.Authenticator;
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
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.TrainingWorkService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;
import com.teldatro.training.vo.TrainingCourseStageVo;
import com.teldatro.training.vo.TrainingCourseVo;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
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
    private LogApi logApi;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private TrainingWorkService trainingWorkService;

    @Autowired
    private TrainingPaperService trainingPaperService;

    @Override
    public Integer saveCopyTrainingCourse(TrainingCourseVo trainingCourseVo, Users user) {
        //国际化
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        Date now = new Date();
        TrainingCourse trainingCourse =  courseMapper.selectById(trainingCourseVo.getId());
        trainingCourse.setStatus(0);
        trainingCourse.setId(null);
        trainingCourse.setCourseName(trainingCourse.getCourseName() + "-" + messageSource.getMessage("training.copy", null, locale));
        trainingCourse.setCreater(user.getId());
        trainingCourse.setCreateTime(now);
        courseMapper.insert(trainingCourse);

        LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseUser::getCourseId,trainingCourseVo.getId());
        List<TrainingCourseUser> trainingCourseUserList = courseUserMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingCourseUserList)){
            for (TrainingCourseUser trainingCourseUser : trainingCourseUserList) {
                trainingCourseUser.setId(null);
                trainingCourseUser.setCourseId(trainingCourse.getId());
                trainingCourseUser.setCreater(user.getId());
                trainingCourseUser.setCreateTime(now);
            }
            courseUserMapper.insertList(trainingCourseUserList);
        }

        LambdaQueryWrapper<TrainingCourseStage> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingCourseStage::getCourseId,trainingCourseVo.getId());
        List<TrainingCourseStage> trainingCourseStageList = courseStageMapper.selectList(wrapper2);

        LambdaQueryWrapper<TrainingCourseStageTask> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingCourseStageTask::getCourseId,trainingCourseVo.getId());
        List<TrainingCourseStageTask> trainingCourseStageTaskList = courseStageTaskMapper.selectList(wrapper3);
        Map<Integer, List<TrainingCourseStageTask>> trainingCourseStageTaskMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(trainingCourseStageTaskList)){
            trainingCourseStageTaskMap = trainingCourseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getStageId));
        }

        if(!CollectionUtils.isEmpty(trainingCourseStageList)){
            for (TrainingCourseStage trainingCourseStage : trainingCourseStageList) {
                List<TrainingCourseStageTask> trainingCourseStageTasks = trainingCourseStageTaskMap.get(trainingCourseStage.getId());
                trainingCourseStage.setId(null);
                trainingCourseStage.setCourseId(trainingCourse.getId());
                trainingCourseStage.setCreater(user.getId());
                trainingCourseStage.setCreateTime(now);
                courseStageMapper.insert(trainingCourseStage);
                if(!CollectionUtils.isEmpty(trainingCourseStageTasks)){
                    for (TrainingCourseStageTask trainingCourseStageTask : trainingCourseStageTasks) {
                        trainingCourseStageTask.setId(null);
                        trainingCourseStageTask.setCourseId(trainingCourse.getId());
                        trainingCourseStageTask.setStageId(trainingCourseStage.getId());
                        trainingCourseStageTask.setCreater(user.getId());
                        trainingCourseStageTask.setCreateTime(now);

                        if (trainingCourseStageTask.getTaskType() == 6 && trainingCourseStageTask.getWorkId() != null){
                            trainingCourseStageTask.setIsBinding(0);
                            trainingCourseStageTask.setWorkIdOld(trainingCourseStageTask.getWorkId());
                            TrainingWork work = trainingWorkService.insertSameWork(trainingCourseStageTask.getWorkId(),5);
                            trainingCourseStageTask.setWorkId(work.getId());
                        }else if(trainingCourseStageTask.getTaskType() == 2 && trainingCourseStageTask.getPaperId() != null){
                            trainingCourseStageTask.setIsBinding(0);
                            trainingCourseStageTask.setPaperIdOld(trainingCourseStageTask.getPaperId());
                            Integer trainingPaperId = trainingPaperService.insertSamePaper(trainingCourseStageTask.getPaperId(),4,user);
                            trainingCourseStageTask.setPaperId(trainingPaperId);
                        }
                        courseStageTaskMapper.insert(trainingCourseStageTask);
                    }
                }
            }
        }
        return trainingCourse.getId();
    }

    @Override
    public void updateTrainingCourse(TrainingCourseVo trainingCourseVo,Users user) {
        if(!StringUtils.isEmpty(trainingCourseVo.getStatus()) && trainingCourseVo.getStatus()==3){
            trainingCourseVo.setEndTime(new Date());
            trainingCourseVo.setIsClose(1);
        }
        courseMapper.updateById(trainingCourseVo);
        if(!StringUtils.isEmpty(trainingCourseVo.getStatus())){
            if(trainingCourseVo.getStatus()==3){
                //更新消息为已读
                //消息推送结束
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jPushService.updateMessagesByObjectType(trainingCourseVo.getId(),"TYPE_COURSE_SYSTEM",null,null,1,format.format(new Date()));
                this.updateRoleUsersByClose(trainingCourseVo.getId(),user.getId(),user.getGroupId());
            }else if(trainingCourseVo.getStatus()==0){
                //删除消息
                jPushService.deleteMessages(trainingCourseVo.getId(),"TYPE_COURSE_SYSTEM",null,null,1);
            }
        }

    }

    @Override
    public String deleteCourse(TrainingCourseVo courseVo,Users user,LogPojo pojo) {
        TrainingCourse trainingCourse = courseMapper.selectById(courseVo.getId());
        //判断企业id
        if(!pojo.getEnterpriseId().equals(trainingCourse.getEnterpriseId())){
            return JsonResult.error("NO_PERMISSION","无权限删除");
        }
        if(!StringUtils.isEmpty(courseVo.getId()) && !StringUtils.isEmpty(trainingCourse) && !StringUtils.isEmpty(trainingCourse.getIsPush()) && trainingCourse.getIsPush()==1){
            try {
                jPushService.deleteMessages(trainingCourse.getId(), "TYPE_COURSE_SYSTEM",null,null,1);
            } catch (Exception e) {
                log.error("删除推送信息",e);
            }
        }
        //课程
        courseMapper.deleteById(courseVo.getId());

        //阶段
        LambdaUpdateWrapper<TrainingCourseStage> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingCourseStage::getCourseId,courseVo.getId());
        courseStageMapper.delete(wrapper1);

        //任务
        LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
        wrapper4.eq(TrainingCourseStageTask::getCourseId,courseVo.getId())
                .eq(TrainingCourseStageTask::getIsBinding,0);
        List<TrainingCourseStageTask> trainingCourseStageTasks = courseStageTaskMapper.selectList(wrapper4);
        if(!CollectionUtils.isEmpty(trainingCourseStageTasks)){
            //如果是新增并绑定的课程，仅在课程删除的时候进行课程的删除
            List<Integer> trainingIds = trainingCourseStageTasks.stream().map(TrainingCourseStageTask::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(trainingIds)){
                LambdaUpdateWrapper<Training> wrapper0 = new LambdaUpdateWrapper<>();
                wrapper0.in(Training::getId,trainingIds);
                trainingMapper.delete(wrapper0);
                LambdaUpdateWrapper<TrainingAndMaterial> wrapper2 = new LambdaUpdateWrapper<>();
                wrapper2.in(TrainingAndMaterial::getTrainingId,trainingIds);
                andMaterialMapper.delete(wrapper2);
                LambdaQueryWrapper<TrainingChapter> wrapper3 = new LambdaQueryWrapper<>();
                wrapper3.in(TrainingChapter::getTrainingId,trainingIds)
                        .eq(TrainingChapter::getIsDel,0);
                List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper3);
                if(!CollectionUtils.isEmpty(chapterList)){
                    List<Integer> chapterIds = chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                    trainingChapterMapper.deleteBatchIds(chapterIds);
                    LambdaUpdateWrapper<TrainingChapterAttach> wrapper5 = new LambdaUpdateWrapper<>();
                    wrapper5.in(TrainingChapterAttach::getChapterId,chapterIds);
                    trainingChapterAttachMapper.delete(wrapper5);
                }

            }
            List<Integer> paperIds = trainingCourseStageTasks.stream().map(TrainingCourseStageTask::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(paperIds)){
                LambdaUpdateWrapper<TrainingPaper> wrapper0 = new LambdaUpdateWrapper<>();
                wrapper0.in(TrainingPaper::getId,paperIds);
                trainingPaperMapper.delete(wrapper0);
            }
        }
        LambdaUpdateWrapper<TrainingCourseStageTask> wrapper2 = new LambdaUpdateWrapper<>();
        wrapper2.eq(TrainingCourseStageTask::getCourseId,courseVo.getId());
        courseStageTaskMapper.delete(wrapper2);

        //发起的活动
        LambdaUpdateWrapper<TrainingCourseUserTask> wrapper3 = new LambdaUpdateWrapper<>();
        wrapper3.eq(TrainingCourseUserTask::getCourseId,courseVo.getId());
        courseUserTaskMapper.delete(wrapper3);

        pojo.setI18nParam(trainingCourse.getCourseName());
        logApi.save(pojo);
        return JsonResult.success();
    }

    @Override
    public Integer saveTrainingCourseStage(TrainingCourseStageVo stageVo, Users user) {
        if(StringUtils.isEmpty(stageVo.getId())){
            stageVo.setEnterpriseId(user.getGroupId());
            stageVo.setCreater(user.getId());
            stageVo.setCreateTime(new Date());
            courseStageMapper.insert(stageVo);
        }else{
            courseStageMapper.updateById(stageVo);
        }
        return stageVo.getId();
    }

    @Override
    public void deleteCourseStage(TrainingCourseStageVo courseStageVo,Users user) {
        //阶段
        TrainingCourseStage courStage = courseStageMapper.selectById(courseStageVo.getId());
        Integer courseId = courStage.getCourseId();
        courseStageMapper.deleteById(courseStageVo.getId());

        //任务
        LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingCourseStageTask::getStageId,courseStageVo.getId());
        List<TrainingCourseStageTask> taskList = courseStageTaskMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(taskList)){
            List<Integer> taskIdList = taskList.stream().map(TrainingCourseStageTask::getId).collect(Collectors.toList());
            courseStageTaskMapper.deleteBatchIds(taskIdList);

            //发起的活动
            LambdaUpdateWrapper<TrainingCourseUserTask> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.in(TrainingCourseUserTask::getTaskId,taskIdList);
            courseUserTaskMapper.delete(wrapper2);
        }
        LambdaQueryWrapper<TrainingCourseStage> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingCourseStage::getCourseId,courseId)
                .orderByAsc(TrainingCourseStage::getStageSort);
        List<TrainingCourseStage> courseStages = courseStageMapper.selectList(wrapper3);
        if(!CollectionUtils.isEmpty(courseStages)) {
            for (int i = 0; i < courseStages.size(); i++) {
                courseStages.get(i).setStageSort(i + 1);
            }
            courseStageMapper.updateList(courseStages);
        }

    }

    @Override
    public Integer saveTrainingCourseStageTask(TrainingCourseStageTaskVo taskVo,Users user) {
        if(StringUtils.isEmpty(taskVo.getId())){
            taskVo.setEnterpriseId(user.getGroupId());
            taskVo.setCreater(user.getId());
            taskVo.setCreateTime(new Date());
            courseStageTaskMapper.insert(taskVo);
        }else{
            courseStageTaskMapper.updateById(taskVo);
        }
        return taskVo.getId();
    }

    @Override
    public void deleteCourseStageTask(TrainingCourseStageTaskVo courseStageTaskVo, Users user) {
        TrainingCourseStageTask courStageTask = courseStageTaskMapper.selectById(courseStageTaskVo.getId());
        if(courStageTask.getTaskType() == 1 && courStageTask.getIsBinding() == 0){
            LambdaUpdateWrapper<Training> wrapper0 = new LambdaUpdateWrapper<>();
            wrapper0.eq(Training::getId,courStageTask.getTrainingId());
            trainingMapper.delete(wrapper0);
            LambdaUpdateWrapper<TrainingAndMaterial> wrapper2 = new LambdaUpdateWrapper<>();
            wrapper2.eq(TrainingAndMaterial::getTrainingId,courStageTask.getTrainingId());
            andMaterialMapper.delete(wrapper2);
            LambdaQueryWrapper<TrainingChapter> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.eq(TrainingChapter::getTrainingId,courStageTask.getTrainingId())
                    .eq(TrainingChapter::getIsDel,0);
            List<TrainingChapter> chapterList = trainingChapterMapper.selectList(wrapper3);
            if(!CollectionUtils.isEmpty(chapterList)){
                List<Integer> chapterIds = chapterList.stream().map(TrainingChapter::getId).collect(Collectors.toList());
                trainingChapterMapper.deleteBatchIds(chapterIds);
                LambdaUpdateWrapper<TrainingChapterAttach> wrapper4 = new LambdaUpdateWrapper<>();
                wrapper4.in(TrainingChapterAttach::getChapterId,chapterIds);
                trainingChapterAttachMapper.delete(wrapper4);
            }
        }
        courseStageTaskMapper.deleteById(courseStageTaskVo.getId());
        //发起的活动
        LambdaUpdateWrapper<TrainingCourseUserTask> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingCourseUserTask::getTaskId,courseStageTaskVo.getId());
        courseUserTaskMapper.delete(wrapper1);

        LambdaQueryWrapper<TrainingCourseStageTask> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingCourseStageTask::getStageId,courStageTask.getStageId())
                .orderByAsc(TrainingCourseStageTask::getTaskSort);
        List<TrainingCourseStageTask> courseStageTasks = courseStageTaskMapper.selectList(wrapper3);
        if(!CollectionUtils.isEmpty(courseStageTasks)) {
            for (int i = 0; i < courseStageTasks.size(); i++) {
                courseStageTasks.get(i).setTaskSort(i + 1);
            }
            courseStageTaskMapper.updateList(courseStageTasks);
        }

        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                saveCourseEndWay(courStageTask.getCourseId());
            }
        });
    }

    public void saveCourseEndWay(Integer courseId){
        if(courseId!=null){
            LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingCourseUserTask::getCourseId,courseId)
                    .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4))
                    .eq(TrainingCourseUserTask::getIsLast,1);
            List<TrainingCourseUserTask> userTasks = courseUserTaskMapper.selectList(wrapper2);
            if(!CollectionUtils.isEmpty(userTasks)){
                List<Integer> userIds = userTasks.stream().map(TrainingCourseUserTask::getUserId).distinct().collect(Collectors.toList());
                for (Integer userId : userIds) {
                    getIsFinishCourse(Collections.singletonList(courseId),userId);
                }
            }
        }
    }



}
