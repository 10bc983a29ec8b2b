package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingProjectDocumentMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.vo.TrainingLearnProjectVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingProjectTaskVo;
import com.teldatro.training.vo.TrainingTaskScheduleVo;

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
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

	@Autowired
	private TrainingLearnProjectMapper learnMapper;

	@Autowired
	private TrainingLearnShiftMapper shiftMapper;

	@Autowired
	private TrainingTaskScheduleMapper scheduleMapper;

	@Autowired
	private TrainingProjectDocumentMapper documentMapper;

	@Autowired
	private TrainingLecturerMapper lecturerMapper;

	@Autowired
	private CommonRemoteService commonRemoteService;

	@Autowired
	private TrainingLearnManagerMapper managerMapper;

	@Autowired
	private TrainingMaterialMapper trainingMaterialMapper;

	@Override
	public Integer selectNotFinishShift(TrainingLearnProjectVo project) {
		LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();

		wrapper.eq(TrainingLearnShift::getProjectId, project.getId())
		.ne(TrainingLearnShift::getStatus, 4);
		List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);

		return shiftList.size();
	}

	@Override
	public TrainingLearnShiftVo selectFinishShift(TrainingLearnShiftVo project) {
		TrainingLearnShiftVo vo = new TrainingLearnShiftVo();

		TrainingLearnShift learn = shiftMapper.selectById(project.getId());
		BeanUtils.copyProperties(learn, vo);

		LambdaQueryWrapper<TrainingProjectDocument> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingProjectDocument::getProjectId, project.getId())
		.eq(TrainingProjectDocument::getType, 3);
		List<TrainingProjectDocument> document = documentMapper.selectList(wrapper);

		vo.setDocumentList(document);

		return vo;
	}

	@Override
	public TrainingLearnProjectVo selectFinishProject(TrainingLearnProjectVo project) {
		TrainingLearnProjectVo vo = new TrainingLearnProjectVo();

		TrainingLearnProject learn = learnMapper.selectById(project.getId());

		if (!ObjectUtils.isEmpty(learn)) {
			BeanUtils.copyProperties(learn, vo);
		}


		LambdaQueryWrapper<TrainingProjectDocument> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingProjectDocument::getProjectId, project.getId())
		.eq(TrainingProjectDocument::getType, 2);
		List<TrainingProjectDocument> document = documentMapper.selectList(wrapper);

		vo.setDocumentList(document);

		return vo;
	}

	@Override
	public TrainingLearnProjectVo selectShiftTask(TrainingProjectTaskVo project) {

		TrainingLearnProjectVo projectVo = new TrainingLearnProjectVo();
		projectVo.setIsClash(0);

		TrainingLearnProject learn = learnMapper.selectById(project.getProjectId());
		BeanUtils.copyProperties(learn, projectVo);

		Integer isThrough = projectVo.getIsThrough();

		Integer shiftId = project.getScheduleList().get(0).getShiftId();

		LambdaQueryWrapper<TrainingTaskSchedule> wrapper0 = new LambdaQueryWrapper<>();
		wrapper0.eq(TrainingTaskSchedule::getShiftId, shiftId)
				.orderByAsc(TrainingTaskSchedule::getSort)
				.orderByAsc(TrainingTaskSchedule::getId);
		List<TrainingTaskSchedule> taskList = scheduleMapper.selectList(wrapper0);

		Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
		if(!CollectionUtils.isEmpty(taskList)) {
			List<Integer> materialIds = taskList.stream().map(TrainingTaskSchedule::getMaterialId)
					.filter(Objects::nonNull).distinct().collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(materialIds)) {
				List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
				materialMap = trainingMaterialList.stream()
						.collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
			}
		}

		LambdaQueryWrapper<TrainingTaskSchedule> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingTaskSchedule::getProjectId, project.getProjectId())
				.isNull(TrainingTaskSchedule::getShiftId)
				.eq(TrainingTaskSchedule::getTaskType,3);
		List<TrainingTaskSchedule> shiftNullList = scheduleMapper.selectList(wrapper1);
		Map<Integer, List<TrainingTaskSchedule>> taskMap = new HashMap<>();
		if (!CollectionUtils.isEmpty(shiftNullList)) {
			taskMap = shiftNullList.stream().collect(Collectors.groupingBy(TrainingTaskSchedule::getTaskId));
		}

		List<TrainingProjectTaskVo> taskVoList = new ArrayList<>();
		Date endTime = null;
		for(TrainingTaskSchedule task : taskList) {
			TrainingProjectTaskVo taskVo = new TrainingProjectTaskVo();
			BeanUtils.copyProperties(task, taskVo);
			taskVo.setId(task.getTaskId());

			List<TrainingTaskScheduleVo> scheduleVoList = new ArrayList<>();
			TrainingTaskScheduleVo scheduleVo = new TrainingTaskScheduleVo();
			BeanUtils.copyProperties(task, scheduleVo);
			if (task.getMaterialId() != null) {
				TrainingMaterial trainingMaterial = materialMap.get(task.getMaterialId());
				if(!ObjectUtils.isEmpty(trainingMaterial)){
					taskVo.setFileType(trainingMaterial.getFileType());
					taskVo.setUrl(trainingMaterial.getMaterialPath());
				}
			}

			if(isThrough==1){
				if(scheduleVo.getStartTime()!=null && scheduleVo.getEndTime()!=null
						&& endTime!=null && endTime.compareTo(scheduleVo.getStartTime())>0 ){
					projectVo.setIsClash(1);
				}
				if(scheduleVo.getEndTime()!=null){
					endTime=scheduleVo.getEndTime();
				}
			}

			if (scheduleVo.getLecturerId() != null && !"".equals(scheduleVo.getLecturerId())) {
				List<Integer> lecturers = Arrays.asList(scheduleVo.getLecturerId().split(",")).stream().map(Integer::parseInt).collect(Collectors.toList());

				LambdaQueryWrapper<TrainingLecturer> wrapper2 = new LambdaQueryWrapper<>();
				wrapper2.in(TrainingLecturer::getId, lecturers);
				List<TrainingLecturer> lecturerList = lecturerMapper.selectList(wrapper2);

				scheduleVo.setLecturer(lecturerList);
			}

			List<TrainingProjectDocument> documentList = null;
			List<TrainingTaskSchedule> taskDocList = taskMap.get(task.getTaskId());
			if (!CollectionUtils.isEmpty(taskDocList)) {
				LambdaQueryWrapper<TrainingProjectDocument> wrappers = new LambdaQueryWrapper<>();
				wrappers.eq(TrainingProjectDocument::getProjectId, taskDocList.get(0).getId())
				.eq(TrainingProjectDocument::getType, 1);
				documentList = documentMapper.selectList(wrappers);
			}
			scheduleVo.setDocumentList(documentList);

			scheduleVoList.add(scheduleVo);
			taskVo.setScheduleList(scheduleVoList);
			taskVoList.add(taskVo);
		}

		projectVo.setTaskList(taskVoList);

		return projectVo;
	}

	@Override
	public List<TrainingLearnShift> selectShiftName(TrainingLearnShiftVo shift, Users user) {
		LambdaQueryWrapper<TrainingLearnShift> wrapper = new LambdaQueryWrapper<>();

		LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
		managerWrapper0.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
		.eq(TrainingLearnManager::getUserId, user.getId())
		.eq(TrainingLearnManager::getManagerType, 1);
		List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);

		if(!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)){
			List<TrainingLearnManager> managerLists1 = getLearnManagerRole(shift.getProjectId(), user);

			LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
			managerWrapper2.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
			.eq(TrainingLearnManager::getUserId, user.getId())
			.eq(TrainingLearnManager::getManagerType, 3);
			List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);

			if(!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)){
				wrapper.eq(TrainingLearnShift::getCreatorId, user.getId());
			}else if(!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
				List<Integer> shiftIds = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
				wrapper.and(wq->wq.eq(TrainingLearnShift::getCreatorId, user.getId())
						.or()
						.in(TrainingLearnShift::getId, shiftIds));
			}else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
				List<Integer> shiftIds = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
				wrapper.in(TrainingLearnShift::getId, shiftIds);
			}
		}
		wrapper.eq(TrainingLearnShift::getProjectId, shift.getProjectId())
		.orderByDesc(TrainingLearnShift::getId);

		List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapper);

		return shiftList;
	}

	@Override
	public List<TrainingLearnShift> selectShiftGroupName(TrainingLearnShiftVo shift, Users user) {
		List<Integer> shiftIds = null;
		Integer type = null;

		LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
		managerWrapper0.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
		.eq(TrainingLearnManager::getUserId, user.getId())
		.eq(TrainingLearnManager::getManagerType, 1);
		List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);

		if(!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)){
			List<TrainingLearnManager> managerLists1 = getLearnManagerRole(shift.getProjectId(), user);

			LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
			managerWrapper2.eq(TrainingLearnManager::getProjectId, shift.getProjectId())
			.eq(TrainingLearnManager::getUserId, user.getId())
			.eq(TrainingLearnManager::getManagerType, 3);
			List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);

			if(!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)){
				type=1;
			}else if(!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
				shiftIds = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
				type=2;
			}else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)){
				shiftIds = managerLists2.stream().map(TrainingLearnManager::getShiftId).collect(Collectors.toList());
				type=3;
			}
		}

		List<TrainingLearnShift> shiftList = shiftMapper.selectShiftGroupName(shift.getProjectId(), type, user.getId(), shiftIds);

		return shiftList;
	}

}
