package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingJobUserTaskVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {
	
	

	@Autowired
	private TrainingJobStageTaskMapper jobStageTaskMapper;

	@Autowired
	private TrainingPaperMapper trainingPaperMapper;

	@Autowired
	private TrainingJobUserTaskMapper jobUserTaskMapper;

	@Autowired
	private UserOrganizeApi userOrganizeApi;

	@Autowired
	private UserApi userApi;

	@Autowired
	private TrainingUserPaperMapper trainingUserPaperMapper;

	@Autowired
	private RoleApi roleApi;
	
	@Autowired
	private UserUtilService userUtilService;

	/**
	 * Returns 3 for a pass and 4 for a fail. The threshold is org_score times passLine/100; for
	 * example, 80 out of 100 with passLine 60 gives a threshold of 60.00, so the result is 3. The
	 * divisor is 100, so the division always terminates.
	 */
	private int isPass(BigDecimal org_score, BigDecimal score, int passLine) {
		BigDecimal percent = new BigDecimal(passLine).divide(new BigDecimal(100));
		BigDecimal result = org_score.multiply(percent);
    	if(score.compareTo(result) >= 0) {
    		return 3;
    	}else {
    		return 4;
    	}
	}


	@Override
	public Page<TrainingJobUserTaskVo> selectJobUserPaperByPage(Page<TrainingJobUserTaskVo> page, Integer stageTaskId, Integer taskStatus, String userName,Users user) {
		// The stage task is loaded without a null check, so an unknown stageTaskId throws here;
		// every later step uses its jobId, id and paperId.
		TrainingJobStageTask jobStageTaskss = jobStageTaskMapper.selectById(stageTaskId);
		List<Integer> jobUserList = selectJobUserListByJobId(jobStageTaskss.getJobId());
		jobUserList = userUtilService.selectJobChildUserList(jobUserList, jobStageTaskss.getJobId(), user, true);
		List<TrainingJobUserTaskVo> list = new ArrayList<>(); 
		// Status 0 means "not started": the query is run with a final argument of 1 and without a
		// status filter, and the returned rows only serve to find which users already have a task
		// record.
		if(taskStatus != null && taskStatus == 0) {
			list = jobUserTaskMapper.selectJobUserTask(stageTaskId, null, null, jobUserList, 1);
		}else {
			list = jobUserTaskMapper.selectJobUserTask(stageTaskId, null, taskStatus, jobUserList, null);
		}
		List<Integer> userAddList = new ArrayList<Integer>();
		if(!CollectionUtils.isEmpty(list)) {
			userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
		}
		//查询用户角色
		Map<Integer, List<RolePojo>> userRoleMap = new HashMap<Integer,List<RolePojo>>();
		if (!CollectionUtils.isEmpty(userAddList)) {
			Map<String, Object> parameter = new HashMap<String, Object>();
			parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userAddList, ","));
			parameter.put("groupId", user.getGroupId());
			com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
			if (base != null) {
				userRoleMap = base.getData();
			}
		}
		//查询岗位
		Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userAddList, user.getGroupId());

		//查询上级
		Map<Integer, String> parentMap = userUtilService.selectParentMap(userAddList,user.getGroupId());
		Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userAddList,user.getGroupId());
		// Users in the job scope who have no task row are added as synthetic status-0 rows. For a
		// status-0 query the fetched rows are then discarded, so only these synthetic rows remain;
		// for a null status both kinds are kept.
		if((taskStatus == null || taskStatus == 0) && !CollectionUtils.isEmpty(jobUserList)) {
			if(!CollectionUtils.isEmpty(userAddList)) {
				 // removeAll changes the list returned by selectJobChildUserList in place, so that
				 // list must be mutable.
				 jobUserList.removeAll(userAddList);
				 if(taskStatus != null && taskStatus == 0) {
						 list = new ArrayList<>();
				 }
			} 
			for (Integer userId : jobUserList) {
				 TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
				 vo.setJobId(jobStageTaskss.getJobId());
				 vo.setUserId(userId);
				 vo.setTaskStatus(0);
				 vo.setTaskType(2);
				 vo.setStageTaskId(jobStageTaskss.getId());
				 list.add(vo);
			}
		}
		//搜索关键字过滤
		if(userName != null && !"".equals(userName)) {
			//查询所有匹配用户
			List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null).getData();
			List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)) {
				List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
				voList.retainAll(userIdList);
				List<TrainingJobUserTaskVo> newList = new ArrayList<>();
				for (TrainingJobUserTaskVo taskVo : list) {
					if(voList.contains(taskVo.getUserId())) {
						newList.add(taskVo);
					}
				}
				list = newList;
			}else {
				// A keyword that matches no user, or an empty task list, sets list to null rather
				// than empty; the isEmpty check below then returns the page unchanged.
				list = null;
			}
		}
		if(!CollectionUtils.isEmpty(list)) {
			// Paging happens in memory after filtering, so the lookups below only run for the
			// users on the requested page.
			page = ListUtil.myPage(list,page.getPageNumber(),page.getPageSize());
	        list = page.getContent();
	        List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
	        Map<Integer, List<String>> userOrganizeMap = (Map<Integer, List<String>>) userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
	        
	        List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
	        Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
	        if(!CollectionUtils.isEmpty(userPojoList)) {
	        	trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
	        }
	        TrainingPaper paper = new TrainingPaper();
	        Map<Integer,List<TrainingUserPaper>> userPaperMap = new HashMap<>();
	        if(!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null) {
	        	paper = trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
	        	LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
	        	userWrapper.eq(TrainingUserPaper::getTrainingPaperId,paper.getId())
	        	.eq(TrainingUserPaper::getSourceType,4)
	        	.eq(TrainingUserPaper::getSourceProjectId,jobStageTaskss.getJobId())
	        	.eq(TrainingUserPaper::getSourceTaskId, jobStageTaskss.getId())
	        	.isNotNull(TrainingUserPaper::getUserId)
	        	.isNotNull(TrainingUserPaper::getSubmitTime)
	        	.orderByDesc(TrainingUserPaper::getId);
	        	List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(userWrapper);
	        	if(!CollectionUtils.isEmpty(userPaperList)) {
	        		// Submitted papers are listed newest first, and each user's count is the
	        		// number of submitted attempts for this paper within this job and stage task,
	        		// with source type 4.
	        		userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getUserId));
	        	}
	        }
	        for (TrainingJobUserTaskVo vo : list) {
	        	// Each row expects a user record from getUserByIdList; a user id with no match
	        	// makes get return null and this line throws.
	        	vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
	        	vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
	        	vo.setUserAccount(trainingVoMap.get(vo.getUserId()).getUserName());
				List<String> nameList = userOrganizeMap.get(vo.getUserId());
				if (!CollectionUtils.isEmpty(nameList)) {
					vo.setOrganizeName(String.join(";\n", nameList));
				}
				if(!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null && !ObjectUtils.isEmpty(paper)){
					//每个试卷所对应的测试次数
					List<TrainingUserPaper> userPaperList = userPaperMap.get(vo.getUserId());
					Integer paperCount = 0;
					if(!CollectionUtils.isEmpty(userPaperList)) {
						paperCount = userPaperList.size();
					}
					vo.setPaperCount(paperCount);
					vo.setPaperId(paper.getId());
				}
				if(vo.getUseTime() != null) {
					int useTime = vo.getUseTime();
					vo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
				}
				// Scores are cleared for statuses 0, 1, 2 and 5, so a score is only shown for the
				// other statuses, such as 3 and 4 from isPass. getTaskStatus is unboxed here, so a
				// null status throws.
				if (vo.getTaskStatus() == 1 || vo.getTaskStatus() == 0 || vo.getTaskStatus() == 2
						|| vo.getTaskStatus() == 5) {
					vo.setScore(null);
				}
				//设置用户角色
				if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
					StringBuilder role = new StringBuilder();
					for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
						role.append(rolePojo.getRoleName()).append(";\n");
					}
					// The last two characters are the trailing ";\n" separator, so it is dropped;
					// for roles A and B the result is "A;\nB".
					vo.setRole(role.substring(0, role.length() - 2));
				}
				//设置岗位
				if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null) {
					vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
				}
				//设置上级信息
				if(!CollectionUtils.isEmpty(parentMap)) {
					vo.setParentName(parentMap.get(vo.getUserId()));
				}
				//设置上级ID
				if(!CollectionUtils.isEmpty(parentIdMap)) {
					vo.setParentUserId(parentIdMap.get(vo.getUserId()));
				}
			}
	        page.setContent(list);
		}
		return page;
	}

	@Override
	public List<TrainingJobUserTaskVo> getJobUserPaperList(Integer stageTaskId, Integer taskStatus, String userName,Users user) {
		TrainingJobStageTask jobStageTaskss = jobStageTaskMapper.selectById(stageTaskId);
		List<Integer> jobUserList = selectJobUserListByJobId(jobStageTaskss.getJobId());
		jobUserList = userUtilService.selectJobChildUserList(jobUserList, jobStageTaskss.getJobId(), user, true);
		List<TrainingJobUserTaskVo> list = new ArrayList<>(); 
		if(taskStatus != null && taskStatus == 0) {
			list = jobUserTaskMapper.selectJobUserTask(stageTaskId, null, null, jobUserList, 1);
		}else {
			list = jobUserTaskMapper.selectJobUserTask(stageTaskId, null, taskStatus, jobUserList, null);
		}
		List<Integer> userAddList = new ArrayList<Integer>();
		if(!CollectionUtils.isEmpty(list)) {
			userAddList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
		}
		Map<Integer, List<RolePojo>> userRoleMap = new HashMap<Integer,List<RolePojo>>();
		if((taskStatus == null || taskStatus == 0) && !CollectionUtils.isEmpty(jobUserList)) {
			if(!CollectionUtils.isEmpty(userAddList)) {
				 jobUserList.removeAll(userAddList);
				 if(taskStatus != null && taskStatus == 0) {
						 list = new ArrayList<>();
				 }
			} 
			for (Integer userId : jobUserList) {
				 TrainingJobUserTaskVo vo = new TrainingJobUserTaskVo();
				 vo.setJobId(jobStageTaskss.getJobId());
				 vo.setUserId(userId);
				 vo.setTaskStatus(0);
				 vo.setTaskType(2);
				 vo.setStageTaskId(jobStageTaskss.getId());
				 list.add(vo);
			}
		}
		//搜索关键字过滤
		if(userName != null && !"".equals(userName)) {
			//查询所有匹配用户
			List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null).getData();
			List<Integer> userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(list)) {
				List<Integer> voList = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
				voList.retainAll(userIdList);
				List<TrainingJobUserTaskVo> newList = new ArrayList<>();
				for (TrainingJobUserTaskVo taskVo : list) {
					if(voList.contains(taskVo.getUserId())) {
						newList.add(taskVo);
					}
				}
				list = newList;
			}else {
				// As in the paged version, no keyword match gives a null result, and callers must
				// handle null as well as an empty list.
				list = null;
			}
		}
		if(!CollectionUtils.isEmpty(list)) {
	        List<Integer> userIds = list.stream().map(TrainingJobUserTask::getUserId).collect(Collectors.toList());
	        Map<Integer, List<String>> userOrganizeMap = (Map<Integer, List<String>>) userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIds, null).getData();
	        
	        List<UsersPojo> userPojoList = userApi.getUserByIdList(userIds).getData();
	        Map<Integer, UsersPojo> trainingVoMap = new HashMap<>();
	        if(!CollectionUtils.isEmpty(userPojoList)) {
	        	trainingVoMap = userPojoList.stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
	        }
	        TrainingPaper paper = new TrainingPaper();
	        Map<Integer,List<TrainingUserPaper>> userPaperMap = new HashMap<>();
	        if(!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null) {
	        	paper = trainingPaperMapper.selectById(jobStageTaskss.getPaperId());
	        	LambdaQueryWrapper<TrainingUserPaper> userWrapper = new LambdaQueryWrapper<>();
	        	userWrapper.eq(TrainingUserPaper::getTrainingPaperId,paper.getId())
	        	.eq(TrainingUserPaper::getSourceType,4)
	        	.eq(TrainingUserPaper::getSourceProjectId,jobStageTaskss.getJobId())
	        	.eq(TrainingUserPaper::getSourceTaskId, jobStageTaskss.getId())
	        	.isNotNull(TrainingUserPaper::getUserId)
	        	.isNotNull(TrainingUserPaper::getSubmitTime)
	        	.orderByDesc(TrainingUserPaper::getId);
	        	List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(userWrapper);
	        	if(!CollectionUtils.isEmpty(userPaperList)) {
	        		// This groups attempts by user like groupingBy does, and merging keeps the
	        		// newest-first order of the query.
	        		userPaperMap = userPaperList.stream().collect(Collectors.toMap(TrainingUserPaper::getUserId,
		        			e -> new ArrayList<>(Arrays.asList(e)),
		        			(oldList, newList) -> {
		        			oldList.addAll(newList);
		        			return oldList;
	        			}));
	        	}
	        }
	        //查询用户角色
	  		if (!CollectionUtils.isEmpty(userIds)) {
	  			Map<String, Object> parameter = new HashMap<String, Object>();
	  			parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIds, ","));
	  			parameter.put("groupId", user.getGroupId());
	  			com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
	  			if (base != null) {
	  				userRoleMap = base.getData();
	  			}
	  		}
	  		//查询岗位
			Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIds, user.getGroupId());
			
			//查询上级
			Map<Integer, String> parentMap = userUtilService.selectParentMap(userIds,user.getGroupId());

			Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIds,user.getGroupId());
	        for (TrainingJobUserTaskVo vo : list) {
	        	vo.setEmployeeNumber(trainingVoMap.get(vo.getUserId()).getEmployeeNumber());
	        	vo.setUserName(trainingVoMap.get(vo.getUserId()).getShowName());
	        	vo.setUserAccount(trainingVoMap.get(vo.getUserId()).getUserName());
				List<String> nameList = userOrganizeMap.get(vo.getUserId());
				if (!CollectionUtils.isEmpty(nameList)) {
					vo.setOrganizeName(String.join(";\n", nameList));
				}
				if(!ObjectUtils.isEmpty(jobStageTaskss) && jobStageTaskss.getPaperId() != null && !ObjectUtils.isEmpty(paper)){
					//每个试卷所对应的测试次数
					List<TrainingUserPaper> userPaperList = userPaperMap.get(vo.getUserId());
					Integer paperCount = 0;
					if(!CollectionUtils.isEmpty(userPaperList)) {
						paperCount = userPaperList.size();
					}
					vo.setPaperCount(paperCount);
					vo.setPaperId(paper.getId());
				}
				if(vo.getUseTime() != null) {
					int useTime = vo.getUseTime();
					vo.setUseTimeFormal(DateUtils.getUseTimeFormal(useTime));
				}
				if(vo.getTaskStatus() == 1 || vo.getTaskStatus() == 0 || vo.getTaskStatus() == 2 ||  vo.getTaskStatus() == 5) {
					vo.setScore(null);
				}
				//设置用户角色
				if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
					StringBuilder role = new StringBuilder();
					for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
						role.append(rolePojo.getRoleName()).append(";\n");
					}
					vo.setRole(role.substring(0, role.length() - 2));
				}
				//设置岗位
				if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null) {
					vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
				}
				//设置上级信息
				if(!CollectionUtils.isEmpty(parentMap)) {
					vo.setParentName(parentMap.get(vo.getUserId()));
				}
				//设置上级ID
				if(!CollectionUtils.isEmpty(parentIdMap)) {
					vo.setParentUserId(parentIdMap.get(vo.getUserId()));
				}
			}
		}
		return list;
	}

}
