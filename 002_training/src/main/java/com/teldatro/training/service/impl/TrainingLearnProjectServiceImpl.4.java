package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingProjectDocumentMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingProjectTaskVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {


    @Autowired
    private TrainingProjectTaskMapper projectMapper;

    @Autowired
    private TrainingTaskScheduleMapper scheduleMapper;

    @Autowired
    private TrainingProjectDocumentMapper documentMapper;


    @Autowired
    private TrainingLecturerMapper lecturerMapper;

    @Autowired
    private TrainingMapper trainingMapper;


    @Autowired
    private TrainingPaperMapper trainingPaperMapper;


    @Resource
    private UserUtilService userUtilService;


    @Override
    public TrainingProjectTaskVo selectProjectTask(TrainingProjectTaskVo project) {
        TrainingProjectTaskVo taskVo = new TrainingProjectTaskVo();
        TrainingProjectTask task = projectMapper.selectById(project.getId());
        // An unknown task id yields an empty VO with a null schedule list rather than null or an
        // error.
        if (task != null){
            BeanUtils.copyProperties(task,taskVo);
            LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingTaskSchedule::getTaskId,project.getId());
            List<TrainingTaskScheduleVo> scheduleList = project.getScheduleList();
            // Only the first entry's shift id filters the schedules; any later entries in the list
            // are ignored.
            if (scheduleList != null && scheduleList.size() > 0){
                wrapper.eq(TrainingTaskSchedule::getShiftId,scheduleList.get(0).getShiftId());
            }else {
                // Without a shift the query matches only schedules whose shift id is null, not
                // every schedule of the task.
                wrapper.isNull(TrainingTaskSchedule::getShiftId);
            }
            List<TrainingTaskSchedule> list = scheduleMapper.selectList(wrapper);
            List<TrainingTaskScheduleVo> scheduleVoList = new ArrayList<>();
            // Each schedule runs its own queries for lecturers, users, documents, training and
            // paper, so the cost grows with the number of schedules.
            for (TrainingTaskSchedule taskSchedule : list) {
                TrainingTaskScheduleVo scheduleVo = new TrainingTaskScheduleVo();
                BeanUtils.copyProperties(taskSchedule,scheduleVo);
                if (scheduleVo.getLecturerId() != null && !"".equals(scheduleVo.getLecturerId())){
                    // Lecturer ids are stored as a comma-separated string, e.g. "3,7" becomes [3,
                    // 7]. Any blank or non-numeric piece makes parseInt throw and fails the whole
                    // call.
                    List<Integer> lecturers = Arrays.asList(scheduleVo.getLecturerId().split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingLecturer> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.in(TrainingLecturer::getId, lecturers);
                    List<TrainingLecturer> lecturerList = lecturerMapper.selectList(wrapper2);
                    scheduleVo.setLecturer(lecturerList);
                }
                if (scheduleVo.getExamineId() != null && !"".equals(scheduleVo.getExamineId())){
                    // Examiner ids use the same comma-separated format as lecturer ids, with the
                    // same parse failure on bad pieces.
                    List<Integer> managers = Arrays.asList(scheduleVo.getExamineId().split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());
                    List<Users> users = new ArrayList<>();
                    Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(managers);
                    // An empty or null user map still sets an empty examiner list, so callers see
                    // a list whenever an examine id is present.
                    if (!ObjectUtils.isEmpty(pojoMap)){
                        // Examiners come out in the map's iteration order, not the order the ids
                        // were stored in.
                        for (UsersPojo pojo : pojoMap.values()) {
                            Users user = new Users();
                            BeanUtils.copyProperties(pojo, user);
                            users.add(user);
                        }
                    }
                    scheduleVo.setExamList(users);
                }
                LambdaQueryWrapper<TrainingProjectDocument> wrappers = new LambdaQueryWrapper<>();
                // The document's project id is matched against the schedule id, and type 1 limits
                // the result to documents of that kind.
                wrappers.eq(TrainingProjectDocument::getProjectId, scheduleVo.getId()).eq(TrainingProjectDocument::getType, 1);
                List<TrainingProjectDocument> documentList = documentMapper.selectList(wrappers);
                scheduleVo.setDocumentList(documentList);

                if (scheduleVo.getTrainingId() != null){
                    scheduleVo.setTraining(trainingMapper.selectById(scheduleVo.getTrainingId()));
                }
                if (scheduleVo.getPaperId() != null){
                    scheduleVo.setTrainingPaper(trainingPaperMapper.selectById(scheduleVo.getPaperId()));
                }
                scheduleVoList.add(scheduleVo);
            }
            taskVo.setScheduleList(scheduleVoList);
        }
        return taskVo;
    }
}
