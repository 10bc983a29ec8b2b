package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingCourseVo;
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
import org.springframework.util.StringUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

    @Autowired
    private TrainingCourseMapper courseMapper;
    
    @Autowired
    private TrainingCourseUserMapper courseUserMapper;
    
    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;
    
    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;
    
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    
    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;
    
    @Autowired
    private UserUtilService userUtilService;
    
    @Autowired
    private TagApi tagApi;

	@Override
	public Page<TrainingCourseVo> selectAppTrainingHistory(Page<TrainingCourseVo> page, Integer taskType, Integer taskStatus,
			Users user) {
		// A null status is treated as 3, the completed-history view. That view does not need the
		// visibility lookup below.
		if(null == taskStatus) {
			taskStatus = 3;
		}
		List<Integer> courseIds = new ArrayList<>();
		Map<Integer, List<TrainingCourseUserTask>> userTaskMap = new HashMap<>();
		Map<Integer, List<TrainingCourseStageTask>> stageTaskMap = new HashMap<>();
		List<Integer> baseCourseIds = new ArrayList<>();
		// Statuses 1, 2 and 4 first collect every course visible to the user. baseCourseIds may
		// hold duplicates across the sources; later filters either use distinct or work with
		// membership.
		if(taskStatus == 1 || taskStatus == 2 || taskStatus == 4) {
			if(user.getGroupId() != null) {
				LambdaQueryWrapper<TrainingCourse> courseWrapper = new LambdaQueryWrapper<>();
				// Appointment type 0 courses are open to the whole enterprise, so every one of
				// them is visible.
				courseWrapper.eq(TrainingCourse::getAppointType, 0)
							 .eq(user.getGroupId() != null, TrainingCourse::getEnterpriseId, user.getGroupId());
				List<TrainingCourse> courses = courseMapper.selectList(courseWrapper);
				if (!CollectionUtils.isEmpty(courses)) {
					List<Integer> base = courses.stream().map(TrainingCourse::getId).distinct().collect(Collectors.toList());
					baseCourseIds.addAll(base);
				}
			}
			
			List<Integer> roleList = userUtilService.selectUserRoleList(user);
			if(!CollectionUtils.isEmpty(roleList)) {
				LambdaQueryWrapper<TrainingCourseUser> courseWrapper = new LambdaQueryWrapper<>();
				// Course type 1 rows are assignments. This block matches them by the user's roles;
				// the tag, organisation and direct-user blocks below match them the other ways.
				courseWrapper.eq(TrainingCourseUser::getCourseType, 1)
							 .in(TrainingCourseUser::getRoleId, roleList)
							 .eq(user.getGroupId() != null, TrainingCourseUser::getEnterpriseId, user.getGroupId());
				List<TrainingCourseUser> courses = courseUserMapper.selectList(courseWrapper);
				if (!CollectionUtils.isEmpty(courses)) {
					List<Integer> base = courses.stream().map(TrainingCourseUser::getCourseId).distinct().collect(Collectors.toList());
					baseCourseIds.addAll(base);
				}
			}
			
			// A failed or empty tag lookup only skips this source; it does not abort the method.
			BaseResult<List<UserTagMo>> tagResult = tagApi.getUsersTagByUserId(user.getId());
			if(!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
				LambdaQueryWrapper<TrainingCourseUser> courseWrapper = new LambdaQueryWrapper<>();
				courseWrapper.eq(TrainingCourseUser::getCourseType, 1)
							 .in(TrainingCourseUser::getTagId, tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList()))
							 .eq(user.getGroupId() != null, TrainingCourseUser::getEnterpriseId, user.getGroupId());
				List<TrainingCourseUser> courses = courseUserMapper.selectList(courseWrapper);
				if (!CollectionUtils.isEmpty(courses)) {
					List<Integer> base = courses.stream().map(TrainingCourseUser::getCourseId).distinct().collect(Collectors.toList());
					baseCourseIds.addAll(base);
				}
			}
			
			List<String> orgIds = new ArrayList<>();
			UsersAndOrgsMo mo = new UsersAndOrgsMo();
	        mo.setGroupId(user.getGroupId());
	        mo.setUserId(user.getId());
	        mo.setRetainAll(false);
	        // showAllPath asks the lookup to include ancestor organisations, so a course assigned
	        // to a parent unit also reaches members of its children.
	        mo.setShowAllPath(true);
	       
	        BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
	        if(!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
	        	Map<String, List<Integer>> map = orgResult.getData();
	        	// Organisation assignments are stored as prefixed strings, "O_" plus an id or "S_"
	        	// plus an id. Results are rebuilt in that form so they match the stored organizeId
	        	// values.
	        	if(!CollectionUtils.isEmpty(map.get("O_"))) {
	        		List<Integer> list = map.get("O_");
	        		for(Integer id : list) {
	        			orgIds.add("O_" + id);
	        		}
	        	}
	        	if(!CollectionUtils.isEmpty(map.get("S_"))) {
	        		List<Integer> list = map.get("S_");
	        		for(Integer id : list) {
	        			orgIds.add("S_" + id);
	        		}
	        	}
			}
	        if(!CollectionUtils.isEmpty(orgIds)) {
				LambdaQueryWrapper<TrainingCourseUser> courseWrapper = new LambdaQueryWrapper<>();
				courseWrapper.eq(TrainingCourseUser::getCourseType, 1)
							 .in(TrainingCourseUser::getOrganizeId, orgIds)
							 .eq(user.getGroupId() != null, TrainingCourseUser::getEnterpriseId, user.getGroupId());
				List<TrainingCourseUser> courses = courseUserMapper.selectList(courseWrapper);
				if (!CollectionUtils.isEmpty(courses)) {
					List<Integer> base = courses.stream().map(TrainingCourseUser::getCourseId).distinct().collect(Collectors.toList());
					baseCourseIds.addAll(base);
				}
	        }
			
			// Direct user assignments are matched without an enterprise filter, unlike the other
			// sources.
			LambdaQueryWrapper<TrainingCourseUser> courseWrapper = new LambdaQueryWrapper<>();
			courseWrapper.eq(TrainingCourseUser::getCourseType, 1)
						 .eq(TrainingCourseUser::getUserId, user.getId());
			List<TrainingCourseUser> courses = courseUserMapper.selectList(courseWrapper);
			if (!CollectionUtils.isEmpty(courses)) {
				List<Integer> base = courses.stream().map(TrainingCourseUser::getCourseId).distinct().collect(Collectors.toList());
				baseCourseIds.addAll(base);
			}
			
			// stageTaskMap is filled only on this path. Statuses 2 and 4 rely on it to count each
			// course's stages.
			if(!CollectionUtils.isEmpty(baseCourseIds)) {
				LambdaQueryWrapper<TrainingCourseStageTask> wrapper3 = new LambdaQueryWrapper<>();
	    		wrapper3.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseStageTask::getEnterpriseId, user.getGroupId())
	    				.in(TrainingCourseStageTask::getCourseId, baseCourseIds);
	    		List<TrainingCourseStageTask> courseStageTaskList = courseStageTaskMapper.selectList(wrapper3);
	    		stageTaskMap = courseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getCourseId));
			}
		}
		
        if(taskStatus == 1) {
        	if (!CollectionUtils.isEmpty(baseCourseIds)) {
        		// Duplicates from the several visibility sources are removed before the IN query.
        		baseCourseIds = baseCourseIds.stream().distinct().collect(Collectors.toList());
    			LambdaQueryWrapper<TrainingCourse> courseWrapper = new LambdaQueryWrapper<>();
    			// Status 1 lists visible courses whose course status is 1.
    			courseWrapper.eq(TrainingCourse::getStatus, 1)
    						 .in(TrainingCourse::getId, baseCourseIds)
    						 .eq(user.getGroupId() != null, TrainingCourse::getEnterpriseId, user.getGroupId());
    			List<TrainingCourse> courses = courseMapper.selectList(courseWrapper);
				if (!CollectionUtils.isEmpty(courses)) {
					courseIds = courses.stream().map(TrainingCourse::getId).distinct().collect(Collectors.toList());
				}
    		}
		} else if(taskStatus == 2) {
			LambdaQueryWrapper<TrainingCourse> wrapper = new LambdaQueryWrapper<>();
            // Status 2 covers courses with status 2, plus courses with status 3 that are marked
            // overdue.
            wrapper.eq(TrainingCourse::getStatus, 2)
                   .eq(user.getGroupId() != null, TrainingCourse::getEnterpriseId, user.getGroupId());
            List<TrainingCourse> courseList = courseMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(courseList)) {
				List<Integer> courseIds1 = courseList.stream().map(TrainingCourse::getId).collect(Collectors.toList());
				courseIds.addAll(courseIds1);
			}
            
            wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingCourse::getStatus,3)
                   .eq(TrainingCourse::getIsOverdue,1)
                   .eq(user.getGroupId() != null, TrainingCourse::getEnterpriseId, user.getGroupId());
            List<TrainingCourse> courseList1 = courseMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(courseList1)) {
				List<Integer> courseIds2 = courseList1.stream().map(TrainingCourse::getId).collect(Collectors.toList());
				courseIds.addAll(courseIds2);
			}
            if (!CollectionUtils.isEmpty(courseIds)) {
            	// retainAll limits the status-matched courses to the ones this user can see
            	// through enterprise, role, tag, organisation or direct assignment. If
            	// baseCourseIds is empty, nothing is left.
            	courseIds.retainAll(baseCourseIds);
            	if(!CollectionUtils.isEmpty(courseIds)) {
            		LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
            		// Task statuses 3 and 4 are both counted as finished. Rows without a course id
            		// are excluded so that grouping by course works.
            		wrapper1.eq(TrainingCourseUserTask::getUserId, user.getId())
            				.in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4))
            				.isNotNull(TrainingCourseUserTask::getCourseId);
            		List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper1);
            		if (!CollectionUtils.isEmpty(userTaskList)) {
            			List<Integer> courseIdsList = userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
            			LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
                		wrapperU.eq(TrainingPaperUserTurns::getUserId, user.getId()).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
                		List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
                		Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
                		if (!CollectionUtils.isEmpty(paperUserTurns)) {
            				turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
            			}
            			LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
            			wrapper4.in(TrainingCourseStageTask::getCourseId, courseIdsList);
            			List<TrainingCourseStageTask> courseStageTasks = courseStageTaskMapper.selectList(wrapper4);
            			Map<Integer, TrainingCourseStageTask> taskMap = courseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));
            			List<TrainingCourseUserTask> delList = new ArrayList<>();
            			for (TrainingCourseUserTask courseUserTask : userTaskList) {
            				// A user task is kept only if it belongs to the latest attempt at its
            				// stage. turnMap lists each stage's turns newest first, so element 0
            				// is the highest turn; a task whose turns differ from it belongs to an
            				// earlier attempt and is dropped. Example: turns 3, 2, 1 on a stage
            				// leave only tasks with turns 3. Stages with no recorded turns keep
            				// all their tasks.
            				TrainingCourseStageTask task = taskMap.get(courseUserTask.getTaskId());
            				List<TrainingPaperUserTurns> userTurnsList = turnMap.get(task.getStageId());
            				if (!CollectionUtils.isEmpty(userTurnsList)) {
            					if (userTurnsList.get(0).getTurns().intValue() != courseUserTask.getTurns().intValue()) {
                    				delList.add(courseUserTask);
                    			}
            				}
						}
            			if (!CollectionUtils.isEmpty(delList)) {
            				userTaskList.removeAll(delList);
            			}
            			if (!CollectionUtils.isEmpty(userTaskList)) {
            				List<Integer> courseIdList =  userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
                    		userTaskMap = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
                    		for (Integer courseId : courseIdList) {
    							List<TrainingCourseUserTask> taskList =  userTaskMap.get(courseId);
    							List<TrainingCourseStageTask> stageTaskList =  stageTaskMap.get(courseId);
    							// Courses with no stage tasks are never returned, because there is
    							// nothing to count completion against.
    							if (CollectionUtils.isEmpty(stageTaskList)) {
    								//没有环节的课程不返回
									courseIds.remove(courseId);
    								continue;
								}
    							// A course whose finished tasks cover every stage task counts as
    							// done and leaves this list, so status 2 shows only courses the
    							// user has not completed. Example: 3 stage tasks and 3 finished
    							// tasks drop the course; 2 finished tasks keep it.
    							if (!CollectionUtils.isEmpty(taskList) && taskList.size() >= stageTaskList.size()) {
    								courseIds.remove(courseId);
    							} 
							}
    					}
            		}
            	}
            }
        } else if(taskStatus == 3) {
        	// Status 3 does not use baseCourseIds. The history comes from the user's own finished
        	// tasks, so courses whose visibility changed since remain listed.
        	LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
    		wrapper1.eq(TrainingCourseUserTask::getUserId, user.getId())
    				.in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4))
    				.isNotNull(TrainingCourseUserTask::getCourseId);
    		List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper1);
    		if(!CollectionUtils.isEmpty(userTaskList)) {
    			LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
        		wrapperU.eq(TrainingPaperUserTurns::getUserId, user.getId()).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
        		List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
        		Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
        		if (!CollectionUtils.isEmpty(paperUserTurns)) {
    				turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
    			}
        		List<Integer> courseIdsList = userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
    			LambdaQueryWrapper<TrainingCourseStageTask> wrapper3 = new LambdaQueryWrapper<>();
    			wrapper3.in(TrainingCourseStageTask::getCourseId, courseIdsList);
    			List<TrainingCourseStageTask> courseStageTasks = courseStageTaskMapper.selectList(wrapper3);
    			Map<Integer, TrainingCourseStageTask> taskMap = courseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));
    			List<TrainingCourseUserTask> delList = new ArrayList<>();
    			for (TrainingCourseUserTask courseUserTask : userTaskList) {
    				// Same latest-attempt filter as in status 2: only tasks whose turns equal the
    				// stage's highest recorded turn survive, so older attempts cannot count toward
    				// completion.
    				TrainingCourseStageTask task = taskMap.get(courseUserTask.getTaskId());
    				List<TrainingPaperUserTurns> userTurnsList = turnMap.get(task.getStageId());
    				if (!CollectionUtils.isEmpty(userTurnsList)) {
    					if (userTurnsList.get(0).getTurns().intValue() != courseUserTask.getTurns().intValue()) {
            				delList.add(courseUserTask);
            			}
    				}
				}
    			if (!CollectionUtils.isEmpty(delList)) {
    				userTaskList.removeAll(delList);
    			}
    			List<Integer> courseIdList =  userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
        		userTaskMap = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
            	LambdaQueryWrapper<TrainingCourseStageTask> wrapper2 = new LambdaQueryWrapper<>();
        		// stageTaskMap is rebuilt here for status 3 only, scoped to the courses the user
        		// has tasks in. The result loop uses it for taskNum.
        		wrapper2.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseStageTask::getEnterpriseId, user.getGroupId())
        				.in(TrainingCourseStageTask::getCourseId, courseIdList);
        		List<TrainingCourseStageTask> courseStageTaskList = courseStageTaskMapper.selectList(wrapper2);
        		stageTaskMap = courseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getCourseId));
        		for (Integer courseId : courseIdList) {
					List<TrainingCourseUserTask> taskList =  userTaskMap.get(courseId);
					// The reverse of statuses 2 and 4: a course is added only when its
					// latest-attempt finished tasks number at least its stage tasks. Example: 4
					// stage tasks and 4 finished tasks add the course.
					if (!CollectionUtils.isEmpty(taskList) && taskList.size() >= stageTaskMap.get(courseId).size()) {
						courseIds.add(courseId);
					} 
				}
    		}
        } else if(taskStatus == 4) {
        	LambdaQueryWrapper<TrainingCourse> wrapper = new LambdaQueryWrapper<>();
            // Status 4 lists courses with status 3 that are not overdue.
            wrapper.eq(TrainingCourse::getStatus,3)
                   .eq(TrainingCourse::getIsOverdue,0)
                   .eq(user.getGroupId() != null, TrainingCourse::getEnterpriseId, user.getGroupId());
            List<TrainingCourse> courseList2 = courseMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(courseList2)) {
				List<Integer> courseIds2 = courseList2.stream().map(TrainingCourse::getId).collect(Collectors.toList());
				courseIds.addAll(courseIds2);
			}
            if (!CollectionUtils.isEmpty(courseIds)) {
            	// Limits overdue-free finished courses to the ones the user is allowed to see, as
            	// in status 2.
            	courseIds.retainAll(baseCourseIds);
            	if(!CollectionUtils.isEmpty(courseIds)) {
            		LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
            		wrapper1.eq(TrainingCourseUserTask::getUserId, user.getId())
            				.in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3,4))
            				.isNotNull(TrainingCourseUserTask::getCourseId);
            		List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper1);
            		if (!CollectionUtils.isEmpty(userTaskList)) {
						List<Integer> courseIdsList = userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
						LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
						wrapperU.eq(TrainingPaperUserTurns::getUserId, user.getId()).eq(TrainingPaperUserTurns::getTurnType, 4).orderByDesc(TrainingPaperUserTurns::getTurns);
						List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
						Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
						if (!CollectionUtils.isEmpty(paperUserTurns)) {
							turnMap = paperUserTurns.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
						}
						LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
						wrapper4.in(TrainingCourseStageTask::getCourseId, courseIdsList);
						List<TrainingCourseStageTask> courseStageTasks = courseStageTaskMapper.selectList(wrapper4);
						Map<Integer, TrainingCourseStageTask> taskMap = courseStageTasks.stream().collect(Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));
						List<TrainingCourseUserTask> delList = new ArrayList<>();
						for (TrainingCourseUserTask courseUserTask : userTaskList) {
							// Same latest-attempt filter as in statuses 1 to 3. The surviving
							// tasks decide whether a course counts as fully done.
							TrainingCourseStageTask task = taskMap.get(courseUserTask.getTaskId());
							List<TrainingPaperUserTurns> userTurnsList = turnMap.get(task.getStageId());
							if (!CollectionUtils.isEmpty(userTurnsList)) {
								if (userTurnsList.get(0).getTurns().intValue() != courseUserTask.getTurns().intValue()) {
									delList.add(courseUserTask);
								}
							}
						}
						if (!CollectionUtils.isEmpty(delList)) {
							userTaskList.removeAll(delList);
						}
						if (!CollectionUtils.isEmpty(userTaskList)) {
							List<Integer> courseIdList =  userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
							userTaskMap = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
							for (Integer courseId : courseIdList) {
								List<TrainingCourseUserTask> taskList =  userTaskMap.get(courseId);
								List<TrainingCourseStageTask> stageTaskList =  stageTaskMap.get(courseId);
								// Courses without stage tasks are dropped here too, as in status
								// 2.
								if (CollectionUtils.isEmpty(stageTaskList)) {
									courseIds.remove(courseId);
									continue;
								}
								// A course the user has fully finished leaves this list, so status
								// 4 shows only unfinished courses.
								if (!CollectionUtils.isEmpty(taskList) && taskList.size() >= stageTaskList.size()) {
									courseIds.remove(courseId);
								} 
							}
    					}
            		}
            	}
            }
        }

        List<TrainingCourseVo> taskVoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(courseIds)) {
        	 // Paging is applied only here, after all filtering by id. The user's createTime is
        	 // passed along as well.
        	 taskVoList = courseStageTaskMapper.selectCourseHistoryByPage(page, user.getId(), user.getGroupId(), courseIds, user.getCreateTime());
        }
        if(!CollectionUtils.isEmpty(taskVoList)) {
			for (TrainingCourseVo vo : taskVoList) {
				List<TrainingCourseStageTask> stageTaskList = stageTaskMap.get(vo.getId());
				// Counts come from the maps built above, defaulting to 0 when a course has no
				// entry. For status 1 userTaskMap is never filled, so finishTaskNum is always 0.
				vo.setTaskNum(CollectionUtils.isEmpty(stageTaskList) ? 0 : stageTaskList.size());
				List<TrainingCourseUserTask> userTasksList = userTaskMap.get(vo.getId());
				vo.setFinishTaskNum(CollectionUtils.isEmpty(userTasksList) ? 0 : userTasksList.size());//  环节完成数量
				// Status 3 courses that appear in the status 2 list, which are the overdue ones,
				// are shown with task status 2 so the entry matches the list it sits in.
				if(!StringUtils.isEmpty(vo.getStatus()) && vo.getStatus() == 3 && taskStatus == 2){//状态为3的课程在此列表中按任务状态2展示
					vo.setTaskStatus(2);
				}
			}
		}
        page.setContent(taskVoList);
		return page;
	}
}
