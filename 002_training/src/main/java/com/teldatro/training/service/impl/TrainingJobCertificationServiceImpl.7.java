package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingJobDocumentMapper;
import com.teldatro.training.mapper.TrainingJobShiftTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.model.TrainingJobDocument;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {


    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private TrainingJobUserMapper jobUserMapper;

    @Autowired
    private TrainingJobDocumentMapper jobDocumentMapper;

    @Autowired
    private TrainingLecturerMapper lecturerMapper;

 
    @Autowired
    private TrainingJobShiftTaskMapper jobShiftTaskMapper;


    @Autowired
    private TrainingJobUserTaskMapper jobUserTaskMapper;

    @Autowired
    private UserApi userApi;

    @Autowired
    private UserUtilService userUtilService;

    @Override
    public Page<TrainingJobShiftTaskVo> selectJobShiftTasksByPage(Page<TrainingJobShiftTaskVo> page, Users user, Integer jobId
    		, Integer taskId, String taskOrganize, Integer creater, String startTime,String endTime) {
    	 Integer isCommon = null;
    	 // The super check alone is not final: the job-user lookup below can also set isCommon to
    	 // 1, and neither step ever sets it back to null.
    	 if(commonRemoteService.isSuper(user.getId())) {
    		 isCommon = 1;
    	 }
    	 /**
          * 当前用户是该岗位类型为1或2的人员时，同样按公共任务查询
          */
    	 LambdaQueryWrapper<TrainingJobUser> jobUserWrapper = new LambdaQueryWrapper<>();
    	 // The job type is matched as the strings "1" and "2" here, while the other queries in
    	 // this class pass the integers 5, 6 and 1.
    	 jobUserWrapper
    	 .eq(TrainingJobUser::getJobId, jobId)
    	 .eq(TrainingJobUser::getUserId, user.getId())
    	 .in(TrainingJobUser::getJobType,Arrays.asList("1","2"));
    	 List<TrainingJobUser> jobUserLists = jobUserMapper.selectList(jobUserWrapper);
    	 if(!CollectionUtils.isEmpty(jobUserLists)){
    		 isCommon  =1;
    	 }
    	 
        // isCommon is 1 for a super user or for a user holding job type "1" or "2" on this job,
        // and null otherwise; the mapper receives the user id as well, so the public/own scope
        // decision rests on both values.
        List<TrainingJobShiftTaskVo> shiftTaskList = jobShiftTaskMapper.selectJobShiftTasksByPage(page, jobId, taskId, taskOrganize, creater,
                 startTime,endTime,isCommon,user.getId());
        if (!CollectionUtils.isEmpty(shiftTaskList)) {
            // Each page row costs several queries and remote calls, so page size directly drives
            // latency.
            for (TrainingJobShiftTaskVo shiftTask : shiftTaskList) {
                // 签到人数
            	LambdaQueryWrapper<TrainingJobUserTask> wrapper0 = new LambdaQueryWrapper<>();
            	wrapper0
            	.eq(TrainingJobUserTask::getShiftTaskId, shiftTask.getId())
            	.eq(TrainingJobUserTask::getTaskType, 3)
            	.eq(TrainingJobUserTask::getStageTaskId, shiftTask.getTaskId())
            	;
                // Rows of task type 3 with this shift task and stage task are counted whatever
                // their status, so joinNum counts registered rows, not completed ones.
                List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrapper0);
                shiftTask.setJoinNum(jobUserTaskList == null ? 0 : jobUserTaskList.size());
                        
                 // 培训讲师list
            	LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
            	wrapper1
            	.eq(TrainingJobUser::getJobId, shiftTask.getId())
            	.eq(TrainingJobUser::getJobType, 6)
            	.isNotNull(TrainingJobUser::getLecturerId);
            	;
                List<TrainingJobUser> jobUserList = jobUserMapper.selectList(wrapper1);
                // When no lecturer rows exist the list is left unset rather than empty; callers
                // must accept null.
                if (!CollectionUtils.isEmpty(jobUserList)) {
                    List<TrainingLecturer> lecturerList = new ArrayList<>();
                    for (TrainingJobUser jobUser : jobUserList) {
                        // One query per lecturer row; a missing lecturer gives a null entry in the
                        // list, since selectById results are added unchecked.
                        TrainingLecturer lecturer = lecturerMapper.selectById(jobUser.getLecturerId());
                        lecturerList.add(lecturer);
                    }
                    shiftTask.setLecturerList(lecturerList);
                }
                
                
                // 负责人manager list
            	LambdaQueryWrapper<TrainingJobUser> wrapper2 = new LambdaQueryWrapper<>();
            	wrapper2
            	.eq(TrainingJobUser::getJobId, shiftTask.getId())
            	.eq(TrainingJobUser::getJobType, 5)
            	.isNotNull(TrainingJobUser::getUserId)
            	;
            	
                List<TrainingJobUser> jobUsersList = jobUserMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(jobUsersList)) {
                    List<Users> usersList = new ArrayList<>();
                    for (TrainingJobUser jobUser : jobUsersList) {
                    	Users usersVo = new Users();
                    	// One remote call per manager; users the remote service does not return
                    	// are skipped, so managerList can be shorter than the rows found.
                    	BaseResult<UsersPojo> base = userApi.getUserById(jobUser.getUserId());
                    	if(Objects.nonNull(base) && !StringUtils.isEmpty(base.getData())) {
                    		UsersPojo usersPojo = base.getData();
                    		BeanUtils.copyProperties(usersPojo, usersVo);
                    		usersList.add(usersVo);
                    	}
                    }
                    shiftTask.setManagerList(usersList);
                }
                
                // One more remote call per row for the creator; an unknown creator gets an empty
                // name instead of null.
                BaseResult<UsersPojo> base = userApi.getUserById(shiftTask.getCreater());
                String  createName = "";
                if(Objects.nonNull(base) && !StringUtils.isEmpty(base.getData())) {
                	createName = base.getData().getShowName();
                }
               shiftTask.setCreateName(createName);
               
                /**
                 * 是否签到
                 */
            	LambdaQueryWrapper<TrainingJobUserTask> wrapper3 = new LambdaQueryWrapper<>();
            	// Same filter as the join count plus taskStatus != 0; isSign is 1 as soon as one
            	// such row exists, for any user, not only the caller.
            	wrapper3
            	.eq(TrainingJobUserTask::getStageTaskId, shiftTask.getTaskId())
            	.eq(TrainingJobUserTask::getShiftTaskId, shiftTask.getId())
            	.eq(TrainingJobUserTask::getTaskType, 3)
            	.ne(TrainingJobUserTask::getTaskStatus, 0)
            	;
            	List<TrainingJobUserTask> jobUserTaskLists = jobUserTaskMapper.selectList(wrapper3);
            	Integer isSign = 0;
            	if(!CollectionUtils.isEmpty(jobUserTaskLists)) {
            		isSign = 1;
            	}
               shiftTask.setIsSign(isSign);
               
            }
        }
        // The page is filled in place and returned; an empty or null list from the mapper is
        // passed through unchanged.
        page.setContent(shiftTaskList);
        return page;
    }

    @Override
    public List<Integer> selectJobManagerList(Integer jobId) {
    	LambdaQueryWrapper<TrainingJobUser> wrapper = new LambdaQueryWrapper<>();
    	wrapper.eq(TrainingJobUser::getJobId, jobId)
    	.eq(TrainingJobUser::getJobType, 1);
        List<TrainingJobUser> jobUserList = jobUserMapper.selectList(wrapper);
        // Duplicate user ids across rows collapse to one; an empty result gives an empty list.
        List<Integer> jobUserIdList = jobUserList.stream().map(TrainingJobUser::getUserId).distinct().collect(Collectors.toList());
        return jobUserIdList;
    }

	@Override
	public TrainingJobShiftTaskVo selectJobShiftTask(TrainingJobShiftTaskVo job) {
		TrainingJobShiftTaskVo shiftTaskVo = new TrainingJobShiftTaskVo();
		// A missing shift task makes selectById return null, and copyProperties then fails, so the
		// id must exist.
		TrainingJobShiftTask shiftTask = jobShiftTaskMapper.selectById(job.getId());
		BeanUtils.copyProperties(shiftTask, shiftTaskVo);
        LambdaQueryWrapper<TrainingJobDocument> documentWrapper = new LambdaQueryWrapper<>();
        // Documents of type 2 are also keyed by the shift task id through the jobId column.
        documentWrapper.eq(TrainingJobDocument::getJobId, shiftTaskVo.getId())
                .eq(TrainingJobDocument::getType, 2);
        List<TrainingJobDocument> documentList = jobDocumentMapper.selectList(documentWrapper);
        shiftTaskVo.setDocumentList(documentList);
        LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1
        .eq(TrainingJobUser::getJobId, shiftTaskVo.getId())
        .eq(TrainingJobUser::getJobType, 6);
        List<TrainingJobUser> jobUserList1 = jobUserMapper.selectList(wrapper1);
        List<TrainingLecturer> lectureList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(jobUserList1)) {
        	for(TrainingJobUser jobUser : jobUserList1) {
        		// The comparison with "" never matches a non-string id; only the null check
        		// filters rows.
        		if(jobUser.getLecturerId() != null && !"".equals(jobUser.getLecturerId())) {
        			TrainingLecturer lecture = lecturerMapper.selectById(jobUser.getLecturerId());
        			lectureList.add(lecture);
        		}
        	}
        	shiftTaskVo.setLecturerList(lectureList);
        }
        LambdaQueryWrapper<TrainingJobUser> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2
        .eq(TrainingJobUser::getJobId, shiftTaskVo.getId())
        .eq(TrainingJobUser::getJobType, 5)
        ;
        List<TrainingJobUser> jobUserList2 = jobUserMapper.selectList(wrapper2);
        List<Users> managerList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(jobUserList2)) {
            // Manager users are fetched in one batch and then looked up by user id, unlike the
            // per-row calls in the paged query.
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(jobUserList2.stream().map(TrainingJobUser::getUserId).collect(Collectors.toList()));
        	for(TrainingJobUser jobUser : jobUserList2) {
        		if(jobUser.getUserId() != null && !"".equals(jobUser.getUserId())) {
        			Users user = new Users();
        			UsersPojo usersPojo = userMap.get(jobUser.getUserId());
        			if (Objects.nonNull(usersPojo)){
        				BeanUtils.copyProperties(usersPojo,user);
						// The id is set from userId after copying, since the copy does not fill id
						// from that property.
						user.setId(usersPojo.getUserId());
						managerList.add(user);
					}
        		}
        	}
        	// As with lecturers, both lists stay unset when no rows match, and are empty only when
        	// rows exist but none resolve.
        	shiftTaskVo.setManagerList(managerList);
        }
        
        LambdaQueryWrapper<TrainingJobUserTask> wrapper3 = new LambdaQueryWrapper<>();
    	wrapper3
    	.eq(TrainingJobUserTask::getStageTaskId, shiftTaskVo.getTaskId())
    	.eq(TrainingJobUserTask::getShiftTaskId, shiftTaskVo.getId())
    	.eq(TrainingJobUserTask::getTaskType, 3)
    	.ne(TrainingJobUserTask::getTaskStatus, 0)
    	;
    	List<TrainingJobUserTask> jobUserTaskList = jobUserTaskMapper.selectList(wrapper3);
    	Integer isSign = 0;
    	if(!CollectionUtils.isEmpty(jobUserTaskList)) {
    		isSign = 1;
    	}
       shiftTaskVo.setIsSign(isSign);
       BaseResult<UsersPojo> createrResult = userApi.getUserById(shiftTaskVo.getCreater());
       String createName = "";
       // Only a null check on data here, where the paged query uses StringUtils.isEmpty; both give
       // an empty name when data is absent.
       if (Objects.nonNull(createrResult) && Objects.nonNull(createrResult.getData())) {
           createName = createrResult.getData().getShowName();
       }
       shiftTaskVo.setCreateName(createName);
        return shiftTaskVo;
	}

}
