package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.TrainingAndLecturerMapper;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingChapterVideoMapper;
import com.teldatro.training.mapper.TrainingLabelTrainingMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingPaperTrainingMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.model.TrainingAndLecturer;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingChapterVideo;
import com.teldatro.training.model.TrainingLabelTraining;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingPaperTraining;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.vo.TrainingChapterAttachVo;
import com.teldatro.training.vo.TrainingProjectTaskVo;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    @Autowired
    private TrainingProjectTaskMapper projectMapper;

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    @Autowired
    private TrainingAttachMapper trainingAttachMapper;

    @Autowired
    private TrainingVideoMapper trainingVideoMapper;

    @Autowired
    private TrainingLabelTrainingMapper tltMapper;

    @Autowired
    private TrainingPaperTrainingMapper trainingPaperTrainingMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;

    @Autowired
    private TrainingChapterVideoMapper trainingChapterVideoMapper;

    @Autowired
    private TrainingAndLecturerMapper andLecturerMapper;

    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;

    @Override
    public void saveNewTrainingByOld(Integer trainingNew, Integer trainingOld) {
        // Paper links keep their own id here, unlike videos, attachments and labels, which clear
        // it before insert.
        List<TrainingPaperTraining> trainingPaperTrainingList = trainingPaperTrainingMapper.selectByTrainingId(trainingOld);
        if(!CollectionUtils.isEmpty(trainingPaperTrainingList)){
            for(TrainingPaperTraining trainingPaperTraining : trainingPaperTrainingList){
                trainingPaperTraining.setTrainingId(trainingNew);
                trainingPaperTrainingMapper.insert(trainingPaperTraining);
            }
        }
        // Each chapter is re-inserted under the new training; its old id is kept in chapterId
        // first because insert is expected to write the generated key back into trainingChapter,
        // and the old id is still needed to find that chapter's videos, attachments and materials.
        List<TrainingChapter> trainingChapterList = trainingChapterMapper.selectByTrainingId(trainingOld);
        if(!CollectionUtils.isEmpty(trainingChapterList)){
            for(TrainingChapter trainingChapter : trainingChapterList){
                Integer chapterId = trainingChapter.getId();
                trainingChapter.setTrainingId(trainingNew);
                trainingChapterMapper.insert(trainingChapter);
                List<TrainingChapterVideo> chapterVideoList = trainingChapterVideoMapper.selectByChapterId(chapterId);
                if(!CollectionUtils.isEmpty(chapterVideoList)){
                    for(TrainingChapterVideo chapterVideo : chapterVideoList){
                        chapterVideo.setId(null);
                        // trainingChapter.getId() now refers to the newly inserted chapter, so the
                        // copied video links point at the copy rather than the original chapter.
                        chapterVideo.setChapterId(trainingChapter.getId());
                        trainingChapterVideoMapper.insert(chapterVideo);
                    }
                }

                List<TrainingChapterAttachVo> chapterAttachList = trainingChapterAttachMapper.selectByChapterId(chapterId);
                if(!CollectionUtils.isEmpty(chapterAttachList)){
                    for(TrainingChapterAttach chapterAttach : chapterAttachList){
                        // The id is cleared so the row is inserted as a new record instead of
                        // reusing the source row's key.
                        chapterAttach.setId(null);
                        chapterAttach.setTrainingId(trainingNew);
                        chapterAttach.setChapterId(trainingChapter.getId());
                        trainingChapterAttachMapper.insert(chapterAttach);
                    }
                }
                // Materials are matched on both the old training and the old chapter, so material
                // rows of other chapters or other trainings are not copied under this chapter.
                LambdaQueryWrapper<TrainingAndMaterial> wrapper1=new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingAndMaterial::getTrainingId,trainingOld)
                        .eq(TrainingAndMaterial::getChapterId,chapterId);
                List<TrainingAndMaterial> andMaterialList = andMaterialMapper.selectList(wrapper1);
                if(!CollectionUtils.isEmpty(andMaterialList)){
                    for(TrainingAndMaterial andMaterial : andMaterialList){
                        andMaterial.setTrainingId(trainingNew);
                        andMaterial.setChapterId(trainingChapter.getId());
                        andMaterial.setCreateTime(new Date());
                        andMaterialMapper.insert(andMaterial);
                    }
                }
            }
        }else{
            // without chapters, materials, videos and attachments hang on the training itself
            LambdaQueryWrapper<TrainingAndMaterial> wrapper3=new LambdaQueryWrapper<>();
            wrapper3.eq(TrainingAndMaterial::getTrainingId,trainingOld);
            List<TrainingAndMaterial> andMaterialList = andMaterialMapper.selectList(wrapper3);
            if(!CollectionUtils.isEmpty(andMaterialList)){
                for(TrainingAndMaterial andMaterial : andMaterialList){
                    andMaterial.setTrainingId(trainingNew);
                    andMaterial.setCreateTime(new Date());
                    andMaterialMapper.insert(andMaterial);
                }
            }
            List<TrainingVideo> videoList = trainingVideoMapper.selectByTrainingId(trainingOld);
            if(!CollectionUtils.isEmpty(videoList)){
                for(TrainingVideo trainingVideo : videoList){
                    trainingVideo.setId(null);
                    trainingVideo.setTrainingId(trainingNew);
                    trainingVideoMapper.insert(trainingVideo);
                }
            }
            List<TrainingAttach> attachList = trainingAttachMapper.selectByTrainingId(trainingOld);
            if(!CollectionUtils.isEmpty(attachList)){
                for(TrainingAttach trainingAttach : attachList){
                    trainingAttach.setId(null);
                    trainingAttach.setTrainingId(trainingNew);
                    trainingAttachMapper.insert(trainingAttach);
                }
            }
        }

        // Labels and lecturers are copied whether or not the source training has chapters.
        List<TrainingLabelTraining> tltList = tltMapper.selectByTrainingId(trainingOld);
        if(!CollectionUtils.isEmpty(tltList)){
            for(TrainingLabelTraining tlt : tltList){
                tlt.setId(null);
                tlt.setTrainingId(trainingNew);
                // insertSelective writes only non-null fields, so the cleared id is left out of
                // the insert.
                tltMapper.insertSelective(tlt);
            }
        }
        LambdaQueryWrapper<TrainingAndLecturer> wrapper2=new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingAndLecturer::getTrainingId,trainingOld);
        List<TrainingAndLecturer> andLecturerList = andLecturerMapper.selectList(wrapper2);
        if(!CollectionUtils.isEmpty(andLecturerList)){
            for(TrainingAndLecturer andLecturer : andLecturerList){
                andLecturer.setTrainingId(trainingNew);
                andLecturerMapper.insert(andLecturer);
            }
        }


    }

    @Override
    public void saveProjectTaskSort(TrainingProjectTaskVo project) {
        LambdaUpdateWrapper<TrainingProjectTask> wrapper=new LambdaUpdateWrapper<>();
        // Tasks are loaded in ascending sort order, which is the same order the positions in
        // sortList refer to.
        wrapper.eq(TrainingProjectTask::getProjectId,project.getProjectId()).orderByAsc(TrainingProjectTask::getSort);
        List<TrainingProjectTask> taskList = projectMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(taskList) && !StringUtils.isEmpty(project.getSortList())){
            // Tasks are keyed by their current sort value; two tasks in one project sharing a sort
            // value make toMap throw IllegalStateException.
            Map<Integer, TrainingProjectTask> map= taskList.stream().collect(Collectors.toMap(TrainingProjectTask::getSort, Function.identity()));
            String[] sortStr=project.getSortList().split(",");
            List<String> sorts= Arrays.asList(sortStr);
            // sortList must contain only integers separated by commas, otherwise parseInt throws
            // NumberFormatException.
            List<Integer> sortList = sorts.stream().map(Integer::parseInt).collect(Collectors.toList());
            // the i-th entry of sortList holds the old sort of the task that gets position i+1
            for(int i=0;i<taskList.size();i++){
                TrainingProjectTask task = map.get(sortList.get(i));
                // A sort value that matches no task is skipped, and its position number is not
                // given to any task.
                if(!StringUtils.isEmpty(task)){
                    task.setSort(i+1);
                    projectMapper.updateById(task);

                    // Every schedule row of the task is given the same new sort, so schedules keep
                    // sorting in step with their task.
                    LambdaUpdateWrapper<TrainingTaskSchedule> wrapper1=new LambdaUpdateWrapper<>();
                    wrapper1.eq(TrainingTaskSchedule::getTaskId,task.getId());
                    // The entity carries only the sort field, so the update writes only that
                    // column to the matched rows.
                    TrainingTaskSchedule schedule=new TrainingTaskSchedule();
                    schedule.setSort(task.getSort());
                    scheduleMapper.update(schedule,wrapper1);
                }
            }
        }


    }

    @Override
    public Integer selectIsFinishShift(TrainingLearnShift project) {
        // 1 when the creator has a shift in the project whose status is not 4, else 0
        LambdaQueryWrapper<TrainingLearnShift> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(TrainingLearnShift::getProjectId,project.getProjectId())
                .eq(TrainingLearnShift::getCreatorId,project.getCreatorId())
                .ne(TrainingLearnShift::getStatus,4);
        List<TrainingLearnShift> list = shiftMapper.selectList(wrapper);
        // Any number of matching shifts counts the same; the result is only ever 1 or 0.
        if(list!=null && list.size()>0){
            return 1;
        }else{
            return 0;
        }
    }
}
