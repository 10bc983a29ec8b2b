package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.mapper.TrainingLearnManagerMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.model.TrainingLearnManager;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

	@Autowired
	private TrainingLearnShiftMapper shiftMapper;

	@Autowired
	private TrainingTaskScheduleMapper scheduleMapper;

	@Autowired
	private TrainingLearnTaskUserMapper taskUserMapper;

	@Autowired
	private CommonRemoteService commonRemoteService;
	
	@Autowired
	private TrainingLearnManagerMapper managerMapper;

	@Autowired
    private RoleApi roleApi;
	
	@Resource
	private UserUtilService userUtilService;
	
	@Override
	public List<TrainingLearnTaskUserVo> getUserOfflineTask(Map<String, Object> project) {
		Users user = JSON.parseObject(JSON.toJSONString(project.get("user")), Users.class);
		
		LambdaQueryWrapper<TrainingTaskSchedule> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingTaskSchedule::getTaskId,project.get("taskId"));
		wrapper.isNotNull(TrainingTaskSchedule::getShiftId);
		
		List<TrainingTaskSchedule> scheduleList = scheduleMapper.selectList(wrapper);
		List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getId).collect(Collectors.toList());
		// This assumes the task has at least one schedule with a shift; an empty result makes
		// get(0) throw. The project id for all the permission checks is taken from this first
		// schedule only.
		TrainingTaskSchedule schedule = scheduleList.get(0);
		//获取任务安排下的所有的班次
		List<Integer> shiftIds = scheduleList.stream().map(TrainingTaskSchedule::getShiftId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
		//找出登录人是否是项目创建人
		LambdaQueryWrapper<TrainingLearnManager> managerWrapper0 = new LambdaQueryWrapper<>();
		managerWrapper0.eq(TrainingLearnManager :: getProjectId,schedule.getProjectId())
        .eq(TrainingLearnManager :: getUserId,user.getId())
        .eq(TrainingLearnManager :: getManagerType,1);
		List<TrainingLearnManager> managerLists0 = managerMapper.selectList(managerWrapper0);
		// Super users and project creators (managerType 1) keep every shift of the task. Everyone
		// else has shiftIds narrowed by role: project-admin role only gives the shifts they
		// created, managerType 3 only gives the shifts they manage, and having both gives either
		// kind.
		if(!commonRemoteService.isSuper(user.getId()) && CollectionUtils.isEmpty(managerLists0)) {
			// 再找出登录人是否是项目管理员角色
			List<TrainingLearnManager> managerLists1 = getLearnManagerRole(schedule.getProjectId(),user);
			LambdaQueryWrapper<TrainingLearnManager> managerWrapper2 = new LambdaQueryWrapper<>();
			managerWrapper2.eq(TrainingLearnManager :: getProjectId,schedule.getProjectId())
	        .eq(TrainingLearnManager :: getUserId,user.getId())
	        .eq(TrainingLearnManager :: getManagerType,3);
			List<TrainingLearnManager> managerLists2 = managerMapper.selectList(managerWrapper2);
			LambdaQueryWrapper<TrainingLearnShift> wrapperIn = new LambdaQueryWrapper<>();
			wrapperIn.eq(TrainingLearnShift::getProjectId,schedule.getProjectId());	
			if(!CollectionUtils.isEmpty(managerLists1) && CollectionUtils.isEmpty(managerLists2)) {
				wrapperIn.eq(TrainingLearnShift::getCreatorId,user.getId());	
			}else if(!CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
				List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager :: getShiftId).collect(Collectors.toList());
				wrapperIn.and(wq -> {
					LambdaQueryWrapper wrapper1 = wq.eq(TrainingLearnShift::getCreatorId,user.getId()).or().in(TrainingLearnShift::getId,shiftIdes);
				});
			
			}else if(CollectionUtils.isEmpty(managerLists1) && !CollectionUtils.isEmpty(managerLists2)) {
				List<Integer> shiftIdes = managerLists2.stream().map(TrainingLearnManager :: getShiftId).collect(Collectors.toList());
				wrapperIn.in(TrainingLearnShift::getId,shiftIdes);
				
			}
			List<TrainingLearnShift> shiftList = shiftMapper.selectList(wrapperIn);	
			// If the restricted query finds no shift, shiftIds keeps the full list of task shifts
			// rather than becoming empty.
			if(!CollectionUtils.isEmpty(shiftList)) {
				shiftIds = shiftList.stream().map(TrainingLearnShift::getId).collect(Collectors.toList());
			}
			
		}
		String bool = "0";
		List<Integer> userList=null;
		//检索当前登录人用户ID和下拉框选择的用户ID的交集
		if(project.get("creater")!=null && !"".equals(project.get("creater"))) {
			Map userMap = userUtilService.getCheckParameters(project.get("creater").toString(),null,null,user);
			if(userMap.get("isEffect").toString().equals("1")) {
				 userList =(List<Integer>)userMap.get("userList");
				 if(CollectionUtils.isEmpty(userList)) {
					 bool="1";
				 }
			 }
		}
		//检索当前登录人班次ID和下拉框选择班次ID的交集
		if(project.get("shiftId")!=null) {
			Integer shiftId = Integer.parseInt(project.get("shiftId").toString());
			if(!CollectionUtils.isEmpty(shiftIds)) {
				// This intersects with the selected shift, so a shift outside the user's visible
				// shifts leaves the list empty. shiftIds must be a mutable list here; when nothing
				// is visible the list is replaced by the selected shift alone.
				shiftIds.retainAll(Arrays.asList(shiftId));
			}else{
				 shiftIds=Arrays.asList(shiftId);
			 }
		}
		List<TrainingLearnTaskUserVo> taskUserList=null;
		if("0".equals(bool)) {
			taskUserList = taskUserMapper.selectUserTasksByExecl(scheduleIds,userList,shiftIds,null);
			if(!CollectionUtils.isEmpty(taskUserList)) {
				List<Integer> userIds = taskUserList.stream().map(TrainingLearnTaskUser::getUserId).distinct().collect(Collectors.toList());
				Map<Integer,UsersPojo> usersMap = userUtilService.selectUserMap(userIds);
				Map<Integer,List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds,user.getGroupId());
				
				List<Integer> shiftIdList = taskUserList.stream().map(TrainingLearnTaskUser::getShiftId).distinct().collect(Collectors.toList());
				List<TrainingLearnShift> shiftList = shiftMapper.selectBatchIds(shiftIdList);
				// Collectors.toMap throws on duplicate keys; the ids are distinct here, so each
				// shift maps once.
				Map<Integer, TrainingLearnShift> shiftMap = shiftList.stream().collect(Collectors.toMap(TrainingLearnShift::getId, Function.identity()));
				
				//获取用户的角色信息
				Map<String, Object> parameter = new HashMap<>();
				parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds,","));
				parameter.put("groupId", user.getGroupId());
				 // The roles of all listed users are fetched in one call, with user ids joined by
				 // commas, e.g. "3,7,9".
				 com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
				 Map<Integer, List<RolePojo>> roleMap =base.getData();
				 
				 Map<Integer,UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds,user.getGroupId());
				 Map<Integer,String> parentMap = userUtilService.selectParentMap(userIds,user.getGroupId());
				 Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
				
				for (TrainingLearnTaskUserVo learnTaskUserVo : taskUserList) {
					// 设置班次信息
					TrainingLearnShift shiftVo = shiftMap.get(learnTaskUserVo.getShiftId());
					// Each task row's shift is expected to exist; a row whose shift was not found
					// in shiftMap makes shiftVo null here.
					learnTaskUserVo.setShiftName(shiftVo.getShiftName());
					learnTaskUserVo.setGroupName(shiftVo.getGroupName());
					learnTaskUserVo.setSupplemenName(shiftVo.getSupplemenName());
					
					// 设置用户信息
					UsersPojo pojo = usersMap.get(learnTaskUserVo.getUserId());
					learnTaskUserVo.setEmployeeNumber(pojo==null?"":pojo.getEmployeeNumber());
					learnTaskUserVo.setUserName(pojo==null?"":pojo.getShowName());
					learnTaskUserVo.setUserAccount(pojo==null?"":pojo.getUserName());
					
					// 设置组织信息
					List<String> userStr = userOrganizeMap.get(learnTaskUserVo.getUserId());
					if(!CollectionUtils.isEmpty(userStr)) {
						learnTaskUserVo.setOrganizeName(String.join(";\n", userStr));
					}
					
					//设置计划时间
					TrainingTaskSchedule sc =scheduleMapper.selectById(learnTaskUserVo.getProjectTaskScheduleId());
					int actTime = 0;
					if(sc!=null) {
						learnTaskUserVo.setTaskStartTime(sc.getStartTime());
						learnTaskUserVo.setTaskEndTime(sc.getEndTime());
						if(sc.getStartTime()!=null && sc.getEndTime()!=null) {
							// The millisecond span is cast to int, so a schedule longer than about
							// 24.8 days (Integer.MAX_VALUE ms) wraps around. For example, 08:00 to
							// 10:30 gives 9,000,000 ms, which is 2.5 hours.
							actTime = (int)(sc.getEndTime().getTime()-sc.getStartTime().getTime());
							learnTaskUserVo.setActTime(new BigDecimal(actTime / (1000 * 60 * 60.0)).setScale(1,BigDecimal.ROUND_HALF_UP));
						}
					}
				
					// userTime stays 0 when check-in or check-out is missing, or when the attended
					// interval does not overlap the planned one.
					int userTime =0;
					//签到和签退都存在时才计算上课时长
					if(!(learnTaskUserVo.getStartTime() ==null ||learnTaskUserVo.getEndTime() ==null)) {
					
						//实际签到及签退的情况下
						if(sc!=null) {
							//签到签退区间与计划时间有重叠时
							if(!( (sc.getEndTime()!=null && learnTaskUserVo.getStartTime().compareTo(sc.getEndTime())>=0) ||(sc.getStartTime() !=null && learnTaskUserVo.getEndTime().compareTo(sc.getStartTime())<=0))) {
								//用户签到早于计划开始时间
								if(sc.getStartTime()!=null &&  learnTaskUserVo.getStartTime().compareTo(sc.getStartTime())<0) {
									// Check-in before the planned start: time is counted from the
									// planned start to check-out. Because this branch is taken
									// first, a check-out after the planned end is still counted in
									// full here and is only trimmed by the cap on userTime below.
									userTime = (int)(learnTaskUserVo.getEndTime().getTime()-sc.getStartTime().getTime());
								}else if(sc.getEndTime()!=null && learnTaskUserVo.getEndTime().compareTo(sc.getEndTime())>0){
									//用户签退晚于计划结束时间
									userTime = (int)(sc.getEndTime().getTime()-learnTaskUserVo.getStartTime().getTime());
								}else {
									//签到和签退都在计划时间内
									userTime = (int)(learnTaskUserVo.getEndTime().getTime()-learnTaskUserVo.getStartTime().getTime());
								}
							}
						}else {
								//无计划时按实际签到签退计算
							userTime = (int)(learnTaskUserVo.getEndTime().getTime()-learnTaskUserVo.getStartTime().getTime());
						}
					}
					//用户上课时长不大于计划时长
					if(userTime>actTime) userTime=actTime;
					//截流时长
					int cutTime = actTime > userTime ? actTime - userTime : 0;
					// This is the attendance percentage, userTime / actTime * 100, with two
					// decimals. For example, 1.5 h attended out of 2 h planned gives 75.00.
					// Without a plan (actTime 0) it is 0, and it never goes above 100 because
					// userTime was capped above.
					learnTaskUserVo.setOutRate(new BigDecimal(actTime==0?0.0: actTime >= userTime ? (100.0 * userTime / actTime) : 100.0).setScale(2,BigDecimal.ROUND_HALF_UP));
					
					learnTaskUserVo.setUseTimeVo(new BigDecimal(userTime / (1000 * 60 * 60.0)).setScale(1,BigDecimal.ROUND_HALF_UP));
					learnTaskUserVo.setCutTimeVo(new BigDecimal(cutTime / (1000 * 60 * 60.0)).setScale(1,BigDecimal.ROUND_HALF_UP));
					// This counts the missing attendance marks: 0 means both check-in and
					// check-out exist, 1 means one is missing, 2 means both are missing.
					int num = 0;
					if(learnTaskUserVo.getStartTime()==null) {
						num++;
					}
					if(learnTaskUserVo.getEndTime()==null) {
						num++;
					}
					learnTaskUserVo.setIsAllTime(num);
					
					//设置角色信息
					learnTaskUserVo.setRole(spliceRoleName(roleMap,learnTaskUserVo.getUserId()));
					
					//设置岗位信息
					if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(learnTaskUserVo.getUserId()) !=null) {
						learnTaskUserVo.setPost(dutiesMap.get(learnTaskUserVo.getUserId()).getDutieName());
					}
					//设置上级信息
					if(!CollectionUtils.isEmpty(parentMap)) {
					learnTaskUserVo.setParentName(parentMap.get(learnTaskUserVo.getUserId()));
					}	
					if(!CollectionUtils.isEmpty(parentIdMap)) {
					learnTaskUserVo.setParentUserId(parentIdMap.get(learnTaskUserVo.getUserId()));
					}							
					
				}

			}
			
		}
	
		return taskUserList;
	}



	
	
}
