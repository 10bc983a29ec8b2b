package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobDocumentMapper;
import com.teldatro.training.mapper.TrainingJobStageMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobDocument;
import com.teldatro.training.model.TrainingJobStage;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingJobStageVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingJobCertificationServiceImpl implements TrainingJobCertificationService {

	
	@Autowired
	private TrainingJobCertificationMapper jobCertificationMapper;
	
	@Autowired
	private TrainingJobUserMapper jobUserMapper;
	
	@Autowired
	private TrainingJobStageMapper jobStageMapper;
	
	@Autowired
	private TrainingJobStageTaskMapper jobStageTaskMapper;
	
	@Autowired
	private TrainingJobDocumentMapper jobDocumentMapper;
	
	@Autowired
	private TrainingLecturerMapper lecturerMapper;
	
	@Autowired
	private TrainingJobUserTaskMapper jobUserTaskMapper;
	
	@Autowired
	private UserApi userApi;


	@Override
	public TrainingJobStageTaskVo selectJobStageTasks(TrainingJobStageTaskVo job) {
		
		TrainingJobStageTaskVo taskVo = new TrainingJobStageTaskVo();
		TrainingJobStageTask task = jobStageTaskMapper.selectById(job.getId());
		BeanUtils.copyProperties(task, taskVo);
		
		LambdaQueryWrapper<TrainingJobDocument> documentWrapper = new LambdaQueryWrapper<>();
		documentWrapper.eq(TrainingJobDocument::getJobId, taskVo.getId()).eq(TrainingJobDocument::getType, 1);
		List<TrainingJobDocument> documentList = jobDocumentMapper.selectList(documentWrapper);
		taskVo.setDocumentList(documentList);
		
		// job users of type 4 are the task's lecturers
		LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingJobUser::getJobId, taskVo.getId()).eq(TrainingJobUser::getJobType, 4);
		List<TrainingJobUser> jobUserList1 = jobUserMapper.selectList(wrapper1);
		
		List<TrainingLecturer> lectureList = new ArrayList<>();
		// With no type-4 rows the lecturer list on the result is left untouched.
		if(!CollectionUtils.isEmpty(jobUserList1)) {
			for(TrainingJobUser  jobUser:jobUserList1) {
				if(jobUser.getLecturerId() != null && !"".equals(jobUser.getLecturerId())) {
					TrainingLecturer lecture = lecturerMapper.selectById(jobUser.getLecturerId());
					lectureList.add(lecture);
				}
			}
			taskVo.setLecturerList(lectureList);
		}
		
		// job users of type 3 are the task's managers
		LambdaQueryWrapper<TrainingJobUser> wrapper2 = new LambdaQueryWrapper<>();
		wrapper2.eq(TrainingJobUser::getJobId, taskVo.getId()).eq(TrainingJobUser::getJobType, 3);
		List<TrainingJobUser> jobUserList2 = jobUserMapper.selectList(wrapper2);
		List<Users> managerList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(jobUserList2)) {
			// Null ids are dropped and duplicates collapsed, so each manager is fetched once.
			List<Integer> userIds = jobUserList2.stream().map(TrainingJobUser :: getUserId).filter(Objects :: nonNull).distinct().collect(Collectors.toList());
			BaseResult<List<UsersPojo>> base = userApi.getUserByIdList(userIds);
			// A null or empty reply still leaves an empty manager list on the result.
			if(base != null && !CollectionUtils.isEmpty(base.getData())) {
				for(UsersPojo pojo:base.getData()) {
					Users user = new Users();
					BeanUtils.copyProperties(pojo, user);
					managerList.add(user);
				}
			}
			taskVo.setManagerList(managerList);
		}
		
		return taskVo;
	}


	@Override
	public Integer insertJobStage(TrainingJobStageVo job) {
		// The stage inherits its enterprise from the owning certification; a job id with no
		// certification throws here.
		TrainingJobCertification jobCertification = jobCertificationMapper.selectById(job.getJobId());
		job.setEnterpriseId(jobCertification.getEnterpriseId());
		LambdaQueryWrapper<TrainingJobStage> wrapper1 = new LambdaQueryWrapper<>();
		// Sorted descending, so the first row holds the highest stage sort of this job.
		wrapper1.eq(TrainingJobStage::getJobId, job.getJobId()).orderByDesc(TrainingJobStage::getStageSort);
		List<TrainingJobStage> jobStageList1 = jobStageMapper.selectList(wrapper1);
		// A job with no stages starts at 1; otherwise the new stage goes last, e.g. existing sorts
		// 1, 2, 3 give 4.
		Integer sort = 1;
		if(!CollectionUtils.isEmpty(jobStageList1)) {
			TrainingJobStage jobStage = jobStageList1.get(0);
			sort = jobStage.getStageSort() + 1;
		}
		job.setStageSort(sort);
		jobStageMapper.insert(job);
		// The id is read back from the inserted entity after the insert.
		return job.getId();
	}


	@Override
	public Integer updateJobStage(TrainingJobStageVo job) {
		
		jobStageMapper.updateById(job);
		
		return job.getId();
	}


	@Override
	public void deleteJobStage(TrainingJobStageVo job) {
		// The stage is read before deletion because its job id is needed afterwards to renumber
		// its siblings; a missing stage throws here.
		TrainingJobStage stage = jobStageMapper.selectById(job.getId());
		Integer jobId = stage.getJobId();
		// Deleting first keeps the removed stage out of the renumbering query below.
		jobStageMapper.deleteById(job.getId());
		LambdaUpdateWrapper<TrainingJobStageTask> wrapper = new LambdaUpdateWrapper<>();
		wrapper.eq(TrainingJobStageTask::getStageId, job.getId());
		// renumber the remaining stages of the job
		LambdaQueryWrapper<TrainingJobStage> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingJobStage::getJobId, jobId).orderByAsc(TrainingJobStage::getStageSort);
		List<TrainingJobStage> stageList = jobStageMapper.selectList(wrapper1);
		if(!CollectionUtils.isEmpty(stageList)) {
			// Remaining stages are packed to 1..n in their current order, so sorts 1, 3, 4 become
			// 1, 2, 3.
			for(int i=0;i<stageList.size();i++) {
				TrainingJobStage stages = stageList.get(i);
				stages.setStageSort(i+1);
				jobStageMapper.updateById(stages);
			}
		}
		
		LambdaQueryWrapper<TrainingJobStageTask> wrapper2 = new LambdaQueryWrapper<>();
		wrapper2.eq(TrainingJobStageTask::getStageId, job.getId());
		List<TrainingJobStageTask> jobStageTaskList = jobStageTaskMapper.selectList(wrapper2);
		
		// Each task of the deleted stage is removed together with the user task rows that point to
		// it.
		if(!CollectionUtils.isEmpty(jobStageTaskList)) {
			for(TrainingJobStageTask jobStageTask:jobStageTaskList) {
				jobStageTaskMapper.deleteById(jobStageTask.getId());
				LambdaUpdateWrapper<TrainingJobUserTask> wrapper3 = new LambdaUpdateWrapper<>();
				wrapper3.eq(TrainingJobUserTask::getStageTaskId, jobStageTask.getId());
				jobUserTaskMapper.delete(wrapper3);
			}
			
		}
	}


	@Override
	public void saveStageSort(List<TrainingJobStageVo> job) {
		if(!CollectionUtils.isEmpty(job)) {
			// List position alone defines the order: the first element gets sort 1. Each element
			// must carry its id, and an empty or null list changes nothing.
			for(int i=0;i<job.size();i++) {
				TrainingJobStageVo stage = job.get(i);
				stage.setStageSort(i+1);
				jobStageMapper.updateById(stage);
			}
		}
		
	}

}
