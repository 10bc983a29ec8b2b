package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.vo.OpenProject;
import com.teldatro.training.vo.OpenProjectShift;
import com.teldatro.training.vo.OpenUserLean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

	@Autowired
	private TrainingLearnProjectMapper learnMapper;

	@Autowired
	private TrainingLearnShiftMapper shiftMapper;

	@Autowired
	private TrainingLearnUserMapper learnUserMapper;

	@Autowired
	private TrainingMaterialTypeMapper materialTypeMapper;

	@Autowired
	private TrainingLearnTaskUserMapper taskUserMapper;

	@Autowired
	private TrainingLearnManagerMapper managerMapper;

	@Autowired
	private TrainingTaskScheduleMapper trainingTaskScheduleMapper;

	@Override
	public String getOpenProjectList(Integer enterpriseId, Date startDate, Date endDate) {
        List<OpenProject> result = new ArrayList<>();
		LambdaQueryWrapper<TrainingLearnProject> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingLearnProject::getEnterpriseId, enterpriseId);
		if (startDate != null) {
			// Both bounds are inclusive, since ge and le are used.
			wrapper.ge(TrainingLearnProject::getCreateTime, startDate);
		}
		if (endDate != null) {
			wrapper.le(TrainingLearnProject::getCreateTime, endDate);
		}
		List<TrainingLearnProject> list = learnMapper.selectList(wrapper);
		if (!CollectionUtils.isEmpty(list)) {
			for (TrainingLearnProject proj : list) {
				OpenProject vo = new OpenProject();
				vo.setProjectId(proj.getId());
				vo.setProjectName(proj.getProjectName());
				vo.setPrefix(proj.getPrefix());
				if (proj.getProjectType() != null) {
					// A projectType id with no matching material type leaves projectTypeName unset
					// instead of failing.
					TrainingMaterialType materialType = materialTypeMapper.selectById(proj.getProjectType());
					if (materialType != null) {
						vo.setProjectTypeName(materialType.getMaterialTypeName());
					}
				}
				vo.setDescription(proj.getDescription());
				// manager type 1: project leaders
				LambdaQueryWrapper<TrainingLearnManager> lambdaQueryWrapper = new LambdaQueryWrapper<>();
				lambdaQueryWrapper.eq(TrainingLearnManager::getProjectId, proj.getId());
				lambdaQueryWrapper.eq(TrainingLearnManager::getManagerType, 1);
				List<TrainingLearnManager> leaderList = managerMapper.selectList(lambdaQueryWrapper);
				if (!CollectionUtils.isEmpty(leaderList)) {
					vo.setLeaderList(leaderList.stream().map(TrainingLearnManager::getUserId).collect(Collectors.toList()));
				}
				// project-level tasks are those not bound to a shift
				LambdaQueryWrapper<TrainingTaskSchedule> wrapper1 = new LambdaQueryWrapper<>();
				wrapper1.eq(TrainingTaskSchedule::getProjectId, proj.getId());
				// Schedules tied to a shift are left out, so taskNum counts only tasks attached
				// directly to the project.
				wrapper1.isNull(TrainingTaskSchedule::getShiftId);
				List<TrainingTaskSchedule> selectList = trainingTaskScheduleMapper.selectList(wrapper1);
				// taskNum stays unset rather than 0 when the project has no shift-free schedules;
				// the same holds for leaderList, managerList, shiftList and needUserList when
				// their queries return nothing.
				if (!CollectionUtils.isEmpty(selectList)) {
					vo.setTaskNum(selectList.size());
				}
				// manager type 2: project managers
				LambdaQueryWrapper<TrainingLearnManager> lambdaQueryWrapper1 = new LambdaQueryWrapper<>();
				lambdaQueryWrapper1.eq(TrainingLearnManager::getProjectId, proj.getId());
				lambdaQueryWrapper1.eq(TrainingLearnManager::getManagerType, 2);
				List<TrainingLearnManager> managerList = managerMapper.selectList(lambdaQueryWrapper1);
				if (!CollectionUtils.isEmpty(managerList)) {
					vo.setManagerList(managerList.stream().map(TrainingLearnManager::getUserId).collect(Collectors.toList()));
				}
				List<OpenProjectShift> shiftVoList = new ArrayList<>();
				LambdaQueryWrapper<TrainingLearnShift> lambdaQueryWrapper2 = new LambdaQueryWrapper<>();
				lambdaQueryWrapper2.eq(TrainingLearnShift::getProjectId, proj.getId());
				lambdaQueryWrapper2.ne(TrainingLearnShift::getStatus, 0);
				List<TrainingLearnShift> shiftList = shiftMapper.selectList(lambdaQueryWrapper2);
				if (!CollectionUtils.isEmpty(shiftList)) {
					for (TrainingLearnShift shift : shiftList) {
						OpenProjectShift openProjectShift = new OpenProjectShift();
						openProjectShift.setShiftId(shift.getId());
						openProjectShift.setShiftName(shift.getShiftName());
						openProjectShift.setStatus(shift.getStatus());
						openProjectShift.setCreator(shift.getCreatorId());
						openProjectShift.setCreateTime(shift.getCreateTime());
						shiftVoList.add(openProjectShift);
					}
					vo.setShiftList(shiftVoList);

					// Only shifts with a status other than 0 reach this point, so needUserList
					// leaves out members of those shifts; the stream always has at least one id,
					// so the IN clause is never empty.
					List<Integer> shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
					LambdaQueryWrapper<TrainingLearnUser> lambdaQueryWrapper3 = new LambdaQueryWrapper<>();
					lambdaQueryWrapper3.in(TrainingLearnUser::getShiftId, shiftIds);
					List<TrainingLearnUser> userList = learnUserMapper.selectList(lambdaQueryWrapper3);
					// A user enrolled in two shifts of the same project appears once. For example,
					// rows (u7, s1), (u7, s2) and (u9, s1) give [u7, u9], in no fixed order.
					Set<Integer> userSet = userList.stream().map(TrainingLearnUser::getUserId).collect(Collectors.toSet());
					vo.setNeedUserList(new ArrayList<>(userSet));
				}
				vo.setStatus(proj.getStatus());
				vo.setCreator(proj.getCreater());
				vo.setCreateTime(proj.getCreateTime());
				result.add(vo);
			}
		}
		// An enterprise with no matching projects yields an empty list, not an error.
		return JsonResult.success(result);
	}

	@Override
	public String getOpenUserLeanList(Integer enterpriseId, Date startDate, Date endDate) {
        List<OpenUserLean> result = new ArrayList<>();
		LambdaQueryWrapper<TrainingLearnUser> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingLearnUser::getEnterpriseId, enterpriseId);
		if (startDate != null) {
			wrapper.ge(TrainingLearnUser::getCreateTime, startDate);
		}
		if (endDate != null) {
			wrapper.le(TrainingLearnUser::getCreateTime, endDate);
		}
		List<TrainingLearnUser> list = learnUserMapper.selectList(wrapper);
		if (!CollectionUtils.isEmpty(list)) {
			for (TrainingLearnUser user : list) {
				OpenUserLean vo = new OpenUserLean();
				vo.setLearnUserId(user.getId());
				vo.setUserId(user.getUserId());
				// projectId comes from the shift, so an enrollment whose shift no longer exists is
				// still returned, but without a projectId.
				TrainingLearnShift shift = shiftMapper.selectById(user.getShiftId());
				if (shift != null) {
					vo.setProjectId(shift.getProjectId());
				}
				vo.setShiftId(user.getShiftId());
				LambdaQueryWrapper<TrainingLearnTaskUser> lambdaQueryWrapper = new LambdaQueryWrapper<>();
				// Task rows are matched on both user and shift, so the same user's tasks in
				// another shift are not counted here.
				lambdaQueryWrapper.eq(TrainingLearnTaskUser::getUserId, user.getUserId());
				lambdaQueryWrapper.eq(TrainingLearnTaskUser::getShiftId, user.getShiftId());
				List<TrainingLearnTaskUser> userList = taskUserMapper.selectList(lambdaQueryWrapper);
				// taskNum stays unset rather than 0 when the user has no task rows in this shift.
				if (!CollectionUtils.isEmpty(userList)) {
					vo.setTaskNum(userList.size());
				}

				vo.setStartTime(user.getStartTime());
				vo.setEndTime(user.getEndTime());
				vo.setPassStatus(user.getPassStatus());
				vo.setCertificateId(user.getCertificateId());
				result.add(vo);
			}
		}
		return JsonResult.success(result);
	}

}
