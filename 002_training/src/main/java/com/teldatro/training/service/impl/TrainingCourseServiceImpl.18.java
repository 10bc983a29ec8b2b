package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperTurnsMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperTurns;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Course service implementation: handles a finished course task, updating or
 * creating the user's task records by task type and then triggering the
 * finished-course check.
 */
@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {
    
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingCourseMapper courseMapper;

    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;
    
    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;
    
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    
    @Autowired
    private TrainingPaperTurnsMapper paperTurnsMapper;
    
    @Autowired
    private TrainingCommonService commonService;
	
	@Autowired
    private TrainingExamMapper trainingExamMapper;
    
    @Autowired
    private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;
    
	@Override
	public void saveCourseTaskEnd(Integer id, Integer taskType, Integer userId, Integer taskId, Integer turns) {
		Date now = new Date();
		List<Integer> finishList = new ArrayList<>();
		if(taskType == 1) {//阶段培训
			List<TrainingCourseStageTask> stageTaskList = new ArrayList<>();
			if(taskId != null) {
				TrainingCourseStageTask task = courseStageTaskMapper.selectById(taskId);
				if(!ObjectUtils.isEmpty(task)) {
					stageTaskList.add(task);
				}
			}
			if(!CollectionUtils.isEmpty(stageTaskList)) {
				List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).distinct().collect(Collectors.toList());
				List<Integer> courseIds = stageTaskList.stream().map(TrainingCourseStageTask::getCourseId).distinct().collect(Collectors.toList());
				LambdaQueryWrapper<TrainingCourse> wrapper3 = new LambdaQueryWrapper<>();
				wrapper3.in(TrainingCourse::getId, courseIds);
				List<TrainingCourse> courseList = courseMapper.selectList(wrapper3);
				// toMap throws on duplicate keys; the ids come from a primary-key IN query, so
				// each id appears at most once.
				Map<Integer, TrainingCourse> courseMap = courseList.stream().collect(Collectors.toMap(TrainingCourse::getId, Function.identity()));
				
				LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
				wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
				wrapper2.in(TrainingCourseUserTask::getTaskId, stageTaskIds);
				wrapper2.eq(TrainingCourseUserTask::getTurns, turns);
				wrapper2.orderByAsc(TrainingCourseUserTask::getId);
				List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
				Map<Integer, List<TrainingCourseUserTask>> map = new HashMap<>();
				if(!CollectionUtils.isEmpty(userTaskList)) {
					map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask :: getTaskId));
				}
				for(TrainingCourseStageTask stageTask : stageTaskList) {
					Integer taskStatus = 3;//完成
					TrainingCourse course = courseMap.get(stageTask.getCourseId());
					// Late (4) is chosen before progress is read, so an incomplete progress result
					// still overrides it with 2.
					if(!StringUtils.isEmpty(course) && !StringUtils.isEmpty(course.getEndTime()) && course.getEndTime().before(now)) {
						taskStatus = 4;//延期
					}
					// Any progress entry with isFinish 0 makes the task unfinished (2). An empty
					// or null progress list leaves the finished or late status as it is.
					List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(id, 4, stageTask.getId(), userId, turns, stageTask.getIsProgress());
					if(!CollectionUtils.isEmpty(timeList)) {
						Integer is = 1;
						for(TrainingUserViewTimeVo vo : timeList) {
							if(vo.getIsFinish() == 0) {
								is = 0;
								break;
							}
						}
						if(is == 0) {
							taskStatus = 2;//未完成
						}
					}
					List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
					if(!CollectionUtils.isEmpty(userTasks)) {
						// The first row by ascending id is kept and updated, and every later row
						// for the same task and turn is deleted, so one row per user, task and
						// turn remains.
						for(int i = 0; i<userTasks.size(); i++) {
							if(i == 0) {//更新
								TrainingCourseUserTask userTask = userTasks.get(0);
								userTask.setEndTime(now);
								userTask.setTaskStatus(taskStatus);
								courseUserTaskMapper.updateById(userTask);
								if(taskStatus == 3 || taskStatus == 4) {
									finishList.add(userTask.getCourseId());
								}
							}else {//删除
								TrainingCourseUserTask userTask = userTasks.get(i);
								courseUserTaskMapper.deleteById(userTask.getId());
							}
						}
					}else {//新增
						TrainingCourseUserTask userTask = new TrainingCourseUserTask();
						userTask.setCourseId(stageTask.getCourseId());
						userTask.setTaskId(stageTask.getId());
						userTask.setUserId(userId);
						userTask.setStartTime(now);
						userTask.setEndTime(now);
						userTask.setTurns(turns);
						userTask.setTaskStatus(taskStatus);
						userTask.setEnterpriseId(stageTask.getEnterpriseId());
						userTask.setCreater(userId);
						userTask.setCreateTime(now);
						courseUserTaskMapper.insert(userTask);
						if(taskStatus == 3 || taskStatus == 4) {
							finishList.add(userTask.getCourseId());
						}
					}
				}
			}
		}else if(taskType == 2) {//试卷考试(阶段考试)
			TrainingUserPaper trainingUserPaper = trainingUserPaperMapper.selectById(id);
			if(!ObjectUtils.isEmpty(trainingUserPaper)) {
				userId = trainingUserPaper.getUserId();
				taskId = trainingUserPaper.getSourceTaskId();
				TrainingCourseStageTask task = null;
				if(taskId != null) {
					task = courseStageTaskMapper.selectById(taskId);
				}
				// A paper whose source task is a type 1 stage training is scored from learning
				// progress rather than from the paper, always for turn 1.
				if(task!=null && task.getTaskType() == 1 && task.getTrainingId() != null) {//阶段培训
					List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(task.getTrainingId(), 4, task.getId(), userId, 1, task.getIsProgress());
					if(!CollectionUtils.isEmpty(timeList)) {
						// Over all progress entries, startDate ends as the earliest non-null start
						// and endDate as the latest non-null end. Either stays null if no entry
						// has one.
						Date startDate = null;
						Date endDate = null;
						int is = 1;
						for(TrainingUserViewTimeVo vo : timeList) {
							if(vo.getIsFinish() == 0) {
								is = 0;
							}
							if(vo.getStartDate() != null) {
								if(startDate !=null) {
									if(startDate.after(vo.getStartDate())) {
										startDate = vo.getStartDate();
									}
								}else {
									startDate = vo.getStartDate();
								}
							}
							if(vo.getEndDate() != null) {
								if(endDate != null) {
									if(endDate.before(vo.getEndDate())) {
										endDate = vo.getEndDate();
									}
								}else {
									endDate = vo.getEndDate();
								}
							}
						}
						Integer taskStatus = 2;//未完成
						if(is == 1) {
							taskStatus = 3;//完成
						}
						TrainingCourse course = courseMapper.selectById(task.getCourseId());
						// Only a finished result (3) becomes late (4) when the course end time has
						// passed; an unfinished 2 stays 2.
						if(!ObjectUtils.isEmpty(course) && !StringUtils.isEmpty(course.getEndTime()) && course.getEndTime().before(now) && taskStatus == 3) {
							taskStatus = 4;
						}
						LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
						wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
						wrapper2.eq(TrainingCourseUserTask::getCourseId, task.getCourseId());
						wrapper2.eq(TrainingCourseUserTask::getTaskId, taskId);
						// Sorted descending, so the newest row is the one updated. The turn is not
						// filtered here, while the progress query above is fixed at turn 1.
						wrapper2.orderByDesc(TrainingCourseUserTask::getId);
						List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
						TrainingCourseUserTask userTask = new TrainingCourseUserTask();
						if(!CollectionUtils.isEmpty(userTaskList)) {
							userTask = userTaskList.get(0);
							userTask.setTaskStatus(taskStatus);
							// The end time is set only once every progress entry is finished; in
							// both cases an existing start time is kept and an empty one is filled
							// with the earliest start date seen.
							if(is == 1) {
								if(StringUtils.isEmpty(userTask.getStartTime())) {
									userTask.setStartTime(startDate);
								}
								userTask.setEndTime(now);//只有完成的时候才有结束时间
							}else {
								if(StringUtils.isEmpty(userTask.getStartTime())) {
									userTask.setStartTime(startDate);
								}
							}
							courseUserTaskMapper.updateById(userTask);
						}else {
							userTask.setCourseId(task.getCourseId());
							userTask.setTaskId(task.getId());
							userTask.setUserId(userId);
							userTask.setTurns(1);
							userTask.setStartTime(startDate);
							userTask.setEndTime(endDate);
							userTask.setTaskStatus(taskStatus);
							userTask.setEnterpriseId(task.getEnterpriseId());
							userTask.setCreater(userId);
							userTask.setCreateTime(now);
							courseUserTaskMapper.insert(userTask);
						}
						if(taskStatus == 3 || taskStatus == 4) {
							finishList.add(task.getCourseId());
						}
					}
				}else {
					// Default is 3. A paper status of 1 gives 6 (awaiting review). Otherwise
					// status "3" from isPaperStatus, which is checked against the user's submitted
					// course papers for this paper, newest first, gives 5.
					int taskStatus = 3;
					if(trainingUserPaper.getPaperStatus() == 1) {
						taskStatus = 6;//待点评
					}else {
						TrainingPaper trainingPaper = trainingPaperMapper.selectById(trainingUserPaper.getTrainingPaperId());
						TrainingExam exam = trainingExamMapper.selectById(trainingPaper.getExamId());
						LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
						wrapper1.eq(TrainingUserPaper::getTrainingPaperId, trainingPaper.getId());
						wrapper1.eq(TrainingUserPaper::getUserId, userId);
						wrapper1.isNotNull(TrainingUserPaper::getSubmitTime);
						wrapper1.eq(TrainingUserPaper::getSourceType, 5);//课程
						// The source-task filter is added only when taskId is non-null; otherwise
						// submissions from every task using this paper count.
						wrapper1.eq(taskId != null, TrainingUserPaper::getSourceTaskId, taskId);
						wrapper1.orderByDesc(TrainingUserPaper::getId);
						List<TrainingUserPaper> userPapers = trainingUserPaperMapper.selectList(wrapper1);
						Map<String, Object> paperStatusMap = commonService.isPaperStatus(trainingPaper, exam, userPapers);
						if(paperStatusMap.get("status").toString().equals("3")) {
							taskStatus = 5;//没有参加考试
						}
					}
					// Each course turn that uses this paper gets its own user-task row. When no
					// turn exists, the code falls back to type-2 stage tasks that reference the
					// paper.
					LambdaQueryWrapper<TrainingPaperTurns> wrapper0 = new LambdaQueryWrapper<>();
					wrapper0.eq(TrainingPaperTurns :: getPaperId, trainingUserPaper.getTrainingPaperId());
					wrapper0.eq(TrainingPaperTurns :: getTurnType, 4);//课程
					wrapper0.orderByDesc(TrainingPaperTurns :: getTurns);
					List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper0);
					if(!CollectionUtils.isEmpty(paperTurnsList)) {
						for(TrainingPaperTurns paperTurns : paperTurnsList) {
							LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
							wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
							wrapper2.eq(TrainingCourseUserTask::getCourseId, paperTurns.getProjectId());
							wrapper2.eq(TrainingCourseUserTask::getTaskId, paperTurns.getTaskId());
							wrapper2.eq(TrainingCourseUserTask::getTurns, paperTurns.getTurns());
							wrapper2.orderByAsc(TrainingCourseUserTask::getId);
							List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
							if(!CollectionUtils.isEmpty(userTaskList)) {
								for(int i = 0; i<userTaskList.size(); i++) {
									if(i == 0) {//更新
										TrainingCourseUserTask userTask = userTaskList.get(0);
										userTask.setEndTime(now);
										// A status of 6 (awaiting review) must not overwrite a row
										// already at 3, 4 or 5; without this check a later
										// submission that needs review would move a finished, late
										// or no-show task back to awaiting review.
										if(!(taskStatus == 6 && (userTask.getTaskStatus() == 3 || userTask.getTaskStatus() == 4 || userTask.getTaskStatus() == 5))) {
											userTask.setTaskStatus(taskStatus);
										}
										courseUserTaskMapper.updateById(userTask);
										// Only status 3 queues the course for the finish check
										// here, unlike the other task types, which also queue 4.
										if(taskStatus == 3) {
											finishList.add(userTask.getCourseId());
										}
									}else {//删除
										TrainingCourseUserTask userTask = userTaskList.get(i);
										courseUserTaskMapper.deleteById(userTask.getId());
									}
								}
							}else {//新增
								TrainingCourseUserTask userTask = new TrainingCourseUserTask();
								userTask.setCourseId(paperTurns.getProjectId());
								userTask.setTaskId(paperTurns.getTaskId());
								userTask.setUserId(userId);
								userTask.setTurns(paperTurns.getTurns());
								userTask.setStartTime(now);
								userTask.setEndTime(now);
								userTask.setTaskStatus(taskStatus);
								userTask.setEnterpriseId(paperTurns.getEnterpriseId());
								userTask.setCreater(userId);
								userTask.setCreateTime(now);
								courseUserTaskMapper.insert(userTask);
								if(taskStatus == 3) {
									finishList.add(userTask.getCourseId());
								}
							}
						}
					}else {//阶段考试
						LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
						wrapper1.eq(TrainingCourseStageTask::getTaskType, 2);
						wrapper1.eq(TrainingCourseStageTask::getPaperId, trainingUserPaper.getTrainingPaperId());
						// When the paper names a source task, only that stage task matches;
						// otherwise every exam task on this paper with a course is updated.
						wrapper1.eq(!StringUtils.isEmpty(trainingUserPaper.getSourceTaskId()), TrainingCourseStageTask::getId, trainingUserPaper.getSourceTaskId());
						wrapper1.isNotNull(TrainingCourseStageTask::getCourseId);
						List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
						if(!CollectionUtils.isEmpty(stageTaskList) && !StringUtils.isEmpty(userId)) {
							List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).collect(Collectors.toList());
							List<Integer> courseIds = stageTaskList.stream().map(TrainingCourseStageTask::getCourseId).distinct().collect(Collectors.toList());
							LambdaQueryWrapper<TrainingCourse> wrapper3 = new LambdaQueryWrapper<>();
							wrapper3.in(TrainingCourse::getId, courseIds);
							List<TrainingCourse> courseList = courseMapper.selectList(wrapper3);
							Map<Integer, TrainingCourse> courseMap = courseList.stream().collect(Collectors.toMap(TrainingCourse::getId, Function.identity()));
							
							LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
							wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
							wrapper2.in(TrainingCourseUserTask::getTaskId, stageTaskIds);
							// There is no turn filter, so rows from all turns of the task are
							// grouped together and collapsed into a single row.
							wrapper2.orderByAsc(TrainingCourseUserTask::getId);
							List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
							Map<Integer, List<TrainingCourseUserTask>> map = new HashMap<>();
							if(!CollectionUtils.isEmpty(userTaskList)) {
								map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask :: getTaskId));
							}
							for(TrainingCourseStageTask stageTask : stageTaskList) {
								Integer stageStatus = taskStatus;
								TrainingCourse course = courseMap.get(stageTask.getCourseId());
								// Late (4) applies only when the paper result is 3; statuses 5 and
								// 6 are kept even after the course end time has passed.
								if(!StringUtils.isEmpty(course) && !StringUtils.isEmpty(course.getEndTime()) && course.getEndTime().before(now) && taskStatus == 3) {
									stageStatus = 4;//延期
								}
								List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
								if(!CollectionUtils.isEmpty(userTasks)) {
									for(int i = 0; i<userTasks.size(); i++) {
										if(i == 0) {//更新
											TrainingCourseUserTask userTask = userTasks.get(0);
											userTask.setEndTime(now);
											// Same guard as the paper-turns branch: 6 never
											// replaces an existing 3, 4 or 5. The update writes
											// taskStatus rather than stageStatus, so the late
											// status 4 is only applied to newly inserted rows.
											if(!(taskStatus == 6 && (userTask.getTaskStatus() == 3 || userTask.getTaskStatus() == 4 || userTask.getTaskStatus() == 5))) {
												userTask.setTaskStatus(taskStatus);
											}
											courseUserTaskMapper.updateById(userTask);
											if(taskStatus == 3) {
												finishList.add(userTask.getCourseId());
											}
										}else {//删除
											TrainingCourseUserTask userTask = userTasks.get(i);
											courseUserTaskMapper.deleteById(userTask.getId());
										}
									}
								}else {//新增
									TrainingCourseUserTask userTask = new TrainingCourseUserTask();
									userTask.setCourseId(stageTask.getCourseId());
									userTask.setTaskId(stageTask.getId());
									userTask.setUserId(userId);
									userTask.setTurns(1);
									userTask.setStartTime(now);
									userTask.setEndTime(now);
									userTask.setTaskStatus(stageStatus);
									userTask.setEnterpriseId(stageTask.getEnterpriseId());
									userTask.setCreater(userId);
									userTask.setCreateTime(now);
									courseUserTaskMapper.insert(userTask);
									if(taskStatus == 3) {
										finishList.add(userTask.getCourseId());
									}
								}
							}
						}
					}
				}
			}
		}else if(taskType == 5) {//文档材料
			List<TrainingCourseStageTask> stageTaskList = new ArrayList<>();
			if(taskId != null) {
				TrainingCourseStageTask task = courseStageTaskMapper.selectById(taskId);
				if(!ObjectUtils.isEmpty(task)) {
					stageTaskList.add(task);
				}
			}
			if(!CollectionUtils.isEmpty(stageTaskList) && !StringUtils.isEmpty(userId)) {
				List<Integer> stageTaskIds = stageTaskList.stream().map(TrainingCourseStageTask::getId).distinct().collect(Collectors.toList());
				List<Integer> courseIds = stageTaskList.stream().map(TrainingCourseStageTask::getCourseId).distinct().collect(Collectors.toList());
				LambdaQueryWrapper<TrainingCourse> wrapper3 = new LambdaQueryWrapper<>();
				wrapper3.in(TrainingCourse::getId, courseIds);
				List<TrainingCourse> courseList = courseMapper.selectList(wrapper3);
				Map<Integer, TrainingCourse> courseMap = courseList.stream().collect(Collectors.toMap(TrainingCourse::getId, Function.identity()));
				
				LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
				wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
				wrapper2.in(TrainingCourseUserTask::getTaskId, stageTaskIds);
				wrapper2.eq(TrainingCourseUserTask::getTurns, turns);
				wrapper2.orderByAsc(TrainingCourseUserTask::getId);
				List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
				Map<Integer, List<TrainingCourseUserTask>> map = new HashMap<>();
				if(!CollectionUtils.isEmpty(userTaskList)) {
					map = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask :: getTaskId));
				}
				for(TrainingCourseStageTask stageTask : stageTaskList) {
					int taskStatus = 3;//完成
					TrainingCourse course = courseMap.get(stageTask.getCourseId());
					if(!StringUtils.isEmpty(course) && !StringUtils.isEmpty(course.getEndTime()) && course.getEndTime().before(now)) {
						taskStatus = 4;//延期
					}
					// A return of 0 means the material is not passed and forces status 2, whatever
					// the course deadline.
					int isPass = selectUserMaterialProgress(id, 4, userId, stageTask.getId(), stageTask.getIsProgress(), turns);
					if(isPass == 0) {
						taskStatus = 2;//未完成
					}
					List<TrainingCourseUserTask> userTasks = map.get(stageTask.getId());
					if(!CollectionUtils.isEmpty(userTasks)) {
						for(int i = 0; i<userTasks.size(); i++) {
							if(i == 0) {//更新
								TrainingCourseUserTask userTask = userTasks.get(0);
								userTask.setEndTime(now);
								userTask.setTaskStatus(taskStatus);
								courseUserTaskMapper.updateById(userTask);
								if(taskStatus == 3 || taskStatus == 4) {
									finishList.add(userTask.getCourseId());
								}
							}else {//删除
								TrainingCourseUserTask userTask = userTasks.get(i);
								courseUserTaskMapper.deleteById(userTask.getId());
							}
						}
					}else {//新增
						TrainingCourseUserTask userTask = new TrainingCourseUserTask();
						userTask.setCourseId(stageTask.getCourseId());
						userTask.setTaskId(stageTask.getId());
						userTask.setUserId(userId);
						userTask.setStartTime(now);
						userTask.setEndTime(now);
						userTask.setTaskStatus(taskStatus);
						userTask.setTurns(turns);
						userTask.setEnterpriseId(stageTask.getEnterpriseId());
						userTask.setCreater(userId);
						userTask.setCreateTime(now);
						courseUserTaskMapper.insert(userTask);
						if(taskStatus == 3 || taskStatus == 4) {
							finishList.add(userTask.getCourseId());
						}
					}
				}
			}
		}else if(taskType == 6 && taskId != null) {//实操作业
			TrainingCourseStageTask trainingCourseStageTask = courseStageTaskMapper.selectById(taskId);
			if(!ObjectUtils.isEmpty(trainingCourseStageTask) && !StringUtils.isEmpty(userId)) {
				TrainingCourse trainingCourse = courseMapper.selectById(trainingCourseStageTask.getCourseId());
				LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
				wrapper2.eq(TrainingCourseUserTask::getUserId, userId);
				wrapper2.eq(TrainingCourseUserTask::getTaskId, taskId);
				wrapper2.eq(TrainingCourseUserTask::getTurns, turns);
				wrapper2.orderByAsc(TrainingCourseUserTask::getId);
				List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
				
				int taskStatus = 3;
				if(!ObjectUtils.isEmpty(trainingCourse) && !StringUtils.isEmpty(trainingCourse.getEndTime()) && trainingCourse.getEndTime().before(now)) {
					taskStatus = 4;//延期
				}
				TrainingWorkUserAnswer trainingWorkUserAnswer = trainingWorkUserAnswerMapper.selectById(id);
				// Review status 1 gives 6, 2 gives 5 and 0 gives 1. Statuses 3 and 4 keep the
				// finished or late value. A missing answer, or one with no status, gives 1.
				if(!ObjectUtils.isEmpty(trainingWorkUserAnswer) && trainingWorkUserAnswer.getStatus() != null) {
					/**
					 * 点评状态0未点评1辅点点评通过2辅点点评驳回3培训师点评通过4培训师点评驳回
					 */
					if(trainingWorkUserAnswer.getStatus() == 1) {
						taskStatus = 6;//待点评
					}else if(trainingWorkUserAnswer.getStatus() == 2) {
						taskStatus = 5;//待修改
					}else if(trainingWorkUserAnswer.getStatus() == 0) {
						taskStatus = 1;//待批改
					}
				}else {
					taskStatus = 1;//待批改
				}
				if(!CollectionUtils.isEmpty(userTaskList)) {
					for(int i = 0; i<userTaskList.size(); i++) {
						if(i == 0) {//更新
							TrainingCourseUserTask userTask = userTaskList.get(0);
							if(userTask.getStartTime() == null) {
								userTask.setStartTime(now);
							}
							// When the stored status is already 6, the end time is left as it was.
							if(userTask.getTaskStatus() != 6) {
								userTask.setEndTime(now);
							}
							userTask.setTaskStatus(taskStatus);
							courseUserTaskMapper.updateById(userTask);
							if(taskStatus == 3 || taskStatus == 4) {
								finishList.add(userTask.getCourseId());
							}
						}else {//删除
							TrainingCourseUserTask userTask = userTaskList.get(i);
							courseUserTaskMapper.deleteById(userTask.getId());
						}
					}
				}else {//新增
					TrainingCourseUserTask userTask = new TrainingCourseUserTask();
					userTask.setCourseId(trainingCourseStageTask.getCourseId());
					userTask.setTaskId(trainingCourseStageTask.getId());
					userTask.setUserId(userId);
					userTask.setStartTime(now);
					userTask.setEndTime(now);
					userTask.setTaskStatus(taskStatus);
					userTask.setTurns(turns);
					userTask.setEnterpriseId(trainingCourseStageTask.getEnterpriseId());
					userTask.setCreater(userId);
					userTask.setCreateTime(now);
					courseUserTaskMapper.insert(userTask);
					if(taskStatus == 3 || taskStatus == 4) {
						finishList.add(userTask.getCourseId());
					}
				}
			}
		}
		if(!CollectionUtils.isEmpty(finishList)) {
			// The effectively final copy is needed by the anonymous class; in the paper branch
			// userId was reassigned from the paper.
			Integer finalUserId = userId;
			// The finish check runs through CommonUtil.handleTask with the collected course ids,
			// which may repeat when several rows belong to the same course.
			CommonUtil.handleTask(new Runnable() {
				@Override
				public void run() {
					getIsFinishCourse(finishList, finalUserId);
				}
			});
		}
	}
}
