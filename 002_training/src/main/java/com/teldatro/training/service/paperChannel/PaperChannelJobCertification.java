/*
 * Carries out the paper-channel operations for exams whose source is job certification. These
 * operations find which users an exam applies to, collect exam records, build examinee details and
 * migrate legacy paper rows. For this channel a paper's projectId holds a job certification id,
 * and training_user_paper rows are filtered by the job-certification source value from
 * PaperSourceEnum. handleOldData works in two phases that share one set of existing job ids and
 * one of stage ids. The first phase sets project_id and is_del on papers already tagged as job
 * certification. The second copies untagged papers bound to type-2 tasks and moves user paper and
 * user question rows onto each copy. Copying, situation aggregation and examinee detail assembly
 * are handed to PaperUtil.
 */
package com.teldatro.training.service.paperChannel;

import com.alibaba.nacos.client.naming.utils.CollectionUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.dto.ProjectInfoDto;
import com.teldatro.training.enums.PaperSourceEnum;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStage;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.PaperManagementExamineeDetailVo;
import com.teldatro.training.vo.PaperVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 考试数据-来源岗位认证 channel 实现逻辑
 **/
@Component
public class PaperChannelJobCertification implements PaperChannel {

	private static final Logger log = LoggerFactory.getLogger(PaperChannelJobCertification.class);
	@Autowired
	private TrainingPaperMapper trainingPaperMapper;
	@Autowired
	private TrainingJobCertificationMapper trainingJobCertificationMapper;
	@Autowired
	private TrainingJobCertificationService trainingJobCertificationService;
	@Autowired
	private TrainingJobStageMapper trainingJobStageMapper;
	@Autowired
	private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
	@Autowired
	private PaperUtil paperUtil;
	@Autowired
	private TrainingUserPaperMapper trainingUserPaperMapper;
	@Autowired
	private TrainingUserQuestionMapper trainingUserQuestionMapper;
	@Autowired
	private UserUtilService userUtilService;

	//处理考试数据-适用范围
	@Override
	public Map<Integer, List<Integer>> handlePaperUserScope(List<PaperVo> allPaperList, Users user) {
		// Holds one entry per paper, keyed by paper id, so a repeated paper id overwrites the
		// earlier entry. Each paper costs one service call.
		Map<Integer, List<Integer>> result = new HashMap<>();
		allPaperList.forEach(paperVo -> {
			Integer paperId = paperVo.getId();
			Integer jobId = paperVo.getProjectId();
			// The paper's projectId is read as the job certification id, and the users of that job
			// form the exam's scope.
			List<Integer> jobUserList = trainingJobCertificationService.selectJobUserListByJobId(jobId);
			result.put(paperId,jobUserList);
		});
		return result;
	}

	//获取考试情况
	@Override
	public Map<Integer, PaperVo> handlePaperSituation(List<PaperVo> allPaperList, Users user) {
		List<Integer> paperIds = allPaperList.stream().map(PaperVo::getId).collect(Collectors.toList());
		LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
		// Only records tagged with the job-certification source are counted, so records from other
		// sources that share a paper id are left out.
		wrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.JOB_CERTIFICATION.getUserPaperTableValue());
		wrapper.in(TrainingUserPaper::getTrainingPaperId, paperIds);
		List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(wrapper);
		// The per-paper result is built from the papers and their records by
		// PaperUtil.getPaperSituationMap.
		return PaperUtil.getPaperSituationMap(allPaperList, trainingUserPapers, null);
	}

	//旧数据处理
	@Override
	public void handleOldData(Integer enterpriseId) {
		//将岗位认证和任务信息填充到paper中
		//查询所有job_id
		LambdaQueryWrapper<TrainingJobCertification> jobCertificationLambdaQueryWrapper = new LambdaQueryWrapper<>();
		// The condition is added only when enterpriseId is non-null, so a null id processes every
		// enterprise. The same pattern applies to every query in this method.
		jobCertificationLambdaQueryWrapper.eq(enterpriseId != null, TrainingJobCertification::getEnterpriseId, enterpriseId);
		// Only ids are loaded because the set serves purely as an existence check when is_del is
		// computed in both phases.
		jobCertificationLambdaQueryWrapper.select(TrainingJobCertification::getId);
		List<TrainingJobCertification> jobIdList = trainingJobCertificationMapper.selectList(jobCertificationLambdaQueryWrapper);
		Set<Integer> jobIdSet =jobIdList.stream().map(TrainingJobCertification::getId).collect(Collectors.toSet());
		//查询所有stage_id
		LambdaQueryWrapper<TrainingJobStage> jobStageLambdaQueryWrapper = new LambdaQueryWrapper<>();
		jobStageLambdaQueryWrapper.eq(enterpriseId != null, TrainingJobStage::getEnterpriseId, enterpriseId);
		jobStageLambdaQueryWrapper.select(TrainingJobStage::getId);
		List<TrainingJobStage> stageIdList = trainingJobStageMapper.selectList(jobStageLambdaQueryWrapper);
		// jobIdSet and stageIdSet are built once here and reused for every paper and task in both
		// phases below.
		Set<Integer> stageIdSet = stageIdList.stream().map(TrainingJobStage::getId).collect(Collectors.toSet());
		//1-找到paper表中来源为岗位认证的考试，
		//根据paper_id找到对应的任务，获得job_id和stage_id
		LambdaQueryWrapper<TrainingPaper> trainingPaperLambdaQueryWrapper = new LambdaQueryWrapper<>();
		// On the paper table, project_show carries the source tag, and here it is compared with
		// the job-certification paper-table value.
		trainingPaperLambdaQueryWrapper.eq(TrainingPaper::getProjectShow, PaperSourceEnum.JOB_CERTIFICATION.getPaperTableValue());
		trainingPaperLambdaQueryWrapper.eq(enterpriseId != null, TrainingPaper::getEnterpriseId, enterpriseId);
		trainingPaperLambdaQueryWrapper.select(TrainingPaper::getId);
		List<TrainingPaper> trainingPapers = trainingPaperMapper.selectList(trainingPaperLambdaQueryWrapper);
		List<Integer> trainingPaperIdList = trainingPapers.stream().map(TrainingPaper::getId).collect(Collectors.toList());
		LambdaQueryWrapper<TrainingJobStageTask> jobStageTaskLambdaQueryWrapper = new LambdaQueryWrapper<>();
		jobStageTaskLambdaQueryWrapper.eq(enterpriseId != null, TrainingJobStageTask::getEnterpriseId, enterpriseId);
		// If no paper has the job-certification source, this IN list is empty and the task query
		// below is skipped.
		jobStageTaskLambdaQueryWrapper.in(TrainingJobStageTask::getPaperId, trainingPaperIdList);
		jobStageTaskLambdaQueryWrapper.select(TrainingJobStageTask::getId,TrainingJobStageTask::getStageId,TrainingJobStageTask::getJobId,TrainingJobStageTask::getPaperId);
		// The ternary avoids running the task query with an empty IN list.
		List<TrainingJobStageTask> jobStageTaskList = trainingPaperIdList.isEmpty() ? new ArrayList<>() : trainingJobStageTaskMapper.selectList(jobStageTaskLambdaQueryWrapper);
		//转成map
		if(!CollectionUtils.isEmpty(jobStageTaskList)){
			// Two tasks pointing at the same paper_id keep the first task of the query.
			Map<Integer, TrainingJobStageTask> trainingJobStageTaskMap = jobStageTaskList.stream().collect(Collectors.toMap(TrainingJobStageTask::getPaperId, jobStageTask -> jobStageTask, (existing, replacement) -> existing));
			//处理paper表的 project_id信息
			trainingPaperIdList.forEach(trainingPaperId -> {
				// A fresh entity carries only the id and the fields set below. Under
				// MyBatis-Plus's default strategy of skipping null fields, updateById writes just
				// project_id and is_del.
				TrainingPaper trainingPaper = new TrainingPaper();
				trainingPaper.setId(trainingPaperId);
				// A paper with no matching task is marked is_del=1, and its project_id is left as
				// it was.
				if(trainingJobStageTaskMap.containsKey(trainingPaperId)){
					TrainingJobStageTask trainingJobStageTask = trainingJobStageTaskMap.get(trainingPaperId);
					Integer jobId = trainingJobStageTask.getJobId();
					Integer stageId = trainingJobStageTask.getStageId();
					trainingPaper.setProjectId(jobId);
					//更新paper的isDel字段，如果job_id不存在或者stage_id不存在，认为paper被删除，is_del=1
					Integer isDel = 0;
					// Example: a task with job 7 and stage 12 gets is_del=1 if job 7 no longer
					// exists. It also gets is_del=1 if job 7 exists but stage 12 does not, and 0
					// only when both exist.
					if(!jobIdSet.contains(jobId)){
						isDel = 1;
					} else if(!stageIdSet.contains(stageId)){
						isDel = 1;
					}
					trainingPaper.setIsDel(isDel);
				}else{
					trainingPaper.setIsDel(1);
				}
				// Issues one update per paper id, inside the loop.
				trainingPaperMapper.updateById(trainingPaper);
			});
		}

		//2-将project_show为空的paper找出来，复制新考试并填充project_id，计算isDel字段
		LambdaQueryWrapper<TrainingPaper> paperLambdaQueryWrapper = new LambdaQueryWrapper<>();
		paperLambdaQueryWrapper.eq(enterpriseId != null, TrainingPaper::getEnterpriseId, enterpriseId);
		// An empty project_show is matched with an IS NULL condition.
		paperLambdaQueryWrapper.isNull(TrainingPaper::getProjectShow);
		// These papers carry no source tag yet, so they are migrated only through the job-stage
		// tasks that reference them.
		paperLambdaQueryWrapper.select(TrainingPaper::getId);
		List<TrainingPaper> trainingPaperList = trainingPaperMapper.selectList(paperLambdaQueryWrapper);
		List<Integer> paperIdList = trainingPaperList.stream().map(TrainingPaper::getId).collect(Collectors.toList());
		if(!CollectionUtils.isEmpty(paperIdList)){
			LambdaQueryWrapper<TrainingJobStageTask> trainingJobStageTaskLambdaQueryWrapper = new LambdaQueryWrapper<>();
			trainingJobStageTaskLambdaQueryWrapper.eq(enterpriseId != null, TrainingJobStageTask::getEnterpriseId, enterpriseId);
			trainingJobStageTaskLambdaQueryWrapper.in(TrainingJobStageTask::getPaperId, paperIdList);
			// Only tasks of type 2 are migrated; papers referenced only by other task types are
			// not copied.
			trainingJobStageTaskLambdaQueryWrapper.eq(TrainingJobStageTask::getTaskType, 2);
			trainingJobStageTaskLambdaQueryWrapper.select(TrainingJobStageTask::getId,TrainingJobStageTask::getStageId,TrainingJobStageTask::getJobId,TrainingJobStageTask::getPaperId);
			List<TrainingJobStageTask> trainingJobStageTaskList = trainingJobStageTaskMapper.selectList(trainingJobStageTaskLambdaQueryWrapper);
			//填充project_id
			if(!CollectionUtils.isEmpty(trainingJobStageTaskList)){
				// Each task gets its own copy, so a paper shared by two tasks yields two new
				// papers. Each copy carries its own task's job id and stage-task id.
				trainingJobStageTaskList.forEach(trainingJobStageTask -> {
					Integer jobId = trainingJobStageTask.getJobId();
					Integer stageId = trainingJobStageTask.getStageId();
					Integer stageTaskId = trainingJobStageTask.getId();
					Integer paperId = trainingJobStageTask.getPaperId();
					//更新paper的isDel字段，如果job_id不存在或者stage_id不存在，认为paper被删除，is_del=1
					Integer isDel = 0;
					if(!jobIdSet.contains(jobId)){
						isDel = 1;
					} else if(!stageIdSet.contains(stageId)){
						isDel = 1;
					}
					//更新逻辑copy一道，copy的同时，更新project_id，并更新isDel字段
					Integer newPaperId = paperUtil.copyPaper(paperId,PaperSourceEnum.JOB_CERTIFICATION.getPaperTableValue(), jobId, stageTaskId, null, isDel);
					//修改training_user_paper记录
					LambdaQueryWrapper<TrainingUserPaper> trainingUserPaperLambdaQueryWrapper = new LambdaQueryWrapper<>();
					// Matching on old paper, job, task and source moves only the records produced
					// by this task. Records of other tasks on the same paper stay put until their
					// own task's iteration.
					trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getTrainingPaperId, paperId);
					trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceProjectId, jobId);
					trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceTaskId, stageTaskId);
					trainingUserPaperLambdaQueryWrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.JOB_CERTIFICATION.getUserPaperTableValue());
					// Only id and the two source columns are loaded, so updateById writes the new
					// paper id and leaves the remaining columns untouched.
					trainingUserPaperLambdaQueryWrapper.select(TrainingUserPaper::getId, TrainingUserPaper::getSourceProjectId, TrainingUserPaper::getSourceTaskId);
					List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(trainingUserPaperLambdaQueryWrapper);
					// Collects the moved record ids so the question update below touches only
					// answers that belong to them.
					List<Integer> allUserPaperIdList = new ArrayList<>();
					if(trainingUserPaperList != null && trainingUserPaperList.size() > 0){
						allUserPaperIdList.addAll(trainingUserPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList()));
						trainingUserPaperList.forEach(trainingUserPaper -> {
							trainingUserPaper.setTrainingPaperId(newPaperId);
							trainingUserPaperMapper.updateById(trainingUserPaper);
						});
					}
					//查询该记录的每一道题的答题情况，paper_id改为新考试
					if(allUserPaperIdList.size()>0){
						LambdaQueryWrapper<TrainingUserQuestion> trainingUserQuestionLambdaQueryWrapper = new LambdaQueryWrapper<>();
						// Answers are selected by both the old paper id and the moved record ids,
						// so answers tied to another task's records on the same paper stay on the
						// old paper.
						trainingUserQuestionLambdaQueryWrapper.eq(TrainingUserQuestion::getPaperId, paperId);
						trainingUserQuestionLambdaQueryWrapper.in(TrainingUserQuestion::getUserPaperId, allUserPaperIdList);
						trainingUserQuestionLambdaQueryWrapper.select(TrainingUserQuestion::getId,TrainingUserQuestion::getPaperId);
						List<TrainingUserQuestion> trainingUserQuestionList = trainingUserQuestionMapper.selectList(trainingUserQuestionLambdaQueryWrapper);
						trainingUserQuestionList.forEach(trainingUserQuestion -> {
							trainingUserQuestion.setPaperId(newPaperId);
							trainingUserQuestionMapper.updateById(trainingUserQuestion);
						});
					}
					// Logs each migration with the old paper, the new paper and the moved record
					// ids, so the mapping can be traced afterwards.
					log.info("岗位认证job_id:{},任务task_id:{},原绑定考试paper_id:{},复制新考试new_paper_id:{},该任务产生的考试记录：{}",jobId,stageTaskId,paperId,newPaperId,allUserPaperIdList);
				});
			}
		}
	}

	@Override
	public void handleOldDataTwo(Integer enterpriseId) {

	}

	@Override
	public void handleOldDataThree(Integer enterpriseId) {

	}

	@Override
	public ProjectInfoDto getSourceProjectInfo(Integer jobId) {
		// Only the certification name is copied into the result; the job id comes from the paper's
		// projectId.
		TrainingJobCertification trainingJobCertification = trainingJobCertificationMapper.selectById(jobId);
		ProjectInfoDto paperInfoDto = new ProjectInfoDto();
		paperInfoDto.setProjectName(trainingJobCertification.getCertificationName());
		return paperInfoDto;
	}

	@Override
	public List<PaperManagementExamineeDetailVo> selectExamineeDetails(ExamineeDetailRequest request, PaperVo paperVo, Users user) {
		// Passing a null userId adds no user filter, so all records of this paper under its job
		// are returned.
		List<TrainingUserPaper> trainingUserPapers = this.getUserPaperList(paperVo, null, null);
		return paperUtil.getExamineeDetails(request, paperVo,trainingUserPapers, null, user);
	}

	@Override
	public List<Integer> getPaperUserScopeByPaper(PaperVo paper, Users user) {
		//根据岗位认证获得适用人员id列表
		Integer jobId  = paper.getProjectId();
		// Uses the same lookup as handlePaperUserScope, applied to a single paper.
		List<Integer> jobUserList = trainingJobCertificationService.selectJobUserListByJobId(jobId);
		return jobUserList;
	}

	@Override
	public List<TrainingUserPaper> getUserPaperList(PaperVo paper, Integer userId, Integer userType){
		LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingUserPaper::getSourceType, PaperSourceEnum.JOB_CERTIFICATION.getUserPaperTableValue());
		wrapper.eq(TrainingUserPaper::getTrainingPaperId, paper.getId());
		// Also matching source_project_id excludes records of the same paper id that were produced
		// under a different job.
		wrapper.eq(TrainingUserPaper::getSourceProjectId, paper.getProjectId());
		if(userId != null){
			// A userType of 0 filters on user_id, and any other value filters on login_user_id.
			// With a null userId, neither filter is applied.
			if(userType == 0){
				wrapper.eq(TrainingUserPaper::getUserId, userId);
			}else{
				wrapper.eq(TrainingUserPaper::getLoginUserId, userId);
			}
		}
		List<TrainingUserPaper> trainingUserPapers = trainingUserPaperMapper.selectList(wrapper);
		return trainingUserPapers;
	}

	@Override
	public void updatePaperVoByShiftId(PaperVo paperVo, Integer shiftId) {
		//do nothing
	}

}
