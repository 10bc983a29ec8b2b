package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperTurnsMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.mapper.TrainingUserLastViewMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingWorkMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.ClientInfo;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperTurns;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.TrainingUserLastView;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;
import com.teldatro.training.vo.TrainingCourseStageVo;
import com.teldatro.training.vo.TrainingCourseVo;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingWorkVo;
import com.teldatro.training.vo.TrainingsVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

    @Autowired
    private TrainingMapper trainingMapper; // 培训mapper接口
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper; //用户培训提交记录表接口
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper; //培训章节附件（视频）mapper
    @Autowired
    private TrainingMaterialMapper materialMapper; // 学习资料
    @Autowired
    private TrainingCourseMapper courseMapper; //课程
    @Autowired
    private TrainingCourseStageMapper courseStageMapper;//课程阶段
    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper; //课程阶段任务
    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper; //用户课程任务表
    @Autowired
    private TrainingPaperMapper trainingPaperMapper; //考试试卷
    @Autowired
    private TrainingExamMapper examMapper;//试卷类型
    @Autowired
    private TrainingUserLastViewMapper lastViewMapper; //用户最后观看视频
    @Autowired
    private TrainingPaperTurnsMapper paperTurnsMapper; //培训重学第n次试卷信息mapper
    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper; //课程重学当前第n次用户信息mapper
    @Autowired
    private TrainingCommonService commonService; //公共service
    @Autowired
    private TrainingWorkMapper trainingWorkMapper;//提交作业
    @Autowired
    private MessageSource messageSource;
    

   @Override
   public TrainingCourseVo selectAppCourseContent(TrainingCourseVo courseVo, Users user) {
	   ClientInfo clientInfo = Authenticator.getInstance().getCurrentClient();
	   String version = "";
	   String clientName = "";
	   if(!StringUtils.isEmpty(clientInfo)) {
		   if(!StringUtils.isEmpty(clientInfo.getVersion())) {
			   // Only the part before the first underscore is kept as the version, e.g.
			   // "4.48.01_2" becomes "4.48.01"; with no client info the version stays an empty
			   // string.
			   String[] vers = clientInfo.getVersion().trim().split("_");
			   version = vers[0];
		   }
		   if(!StringUtils.isEmpty(clientInfo.getClient())) {
			   clientName = clientInfo.getClient().trim();
		   }
	   }
	   TrainingCourse trainingCourse = courseMapper.selectById(courseVo.getId());
	   if(ObjectUtils.isEmpty(trainingCourse)) {
		   return courseVo;
	   }
	   //企业id是否一致
	   if(trainingCourse.getEnterpriseId() != null && !trainingCourse.getEnterpriseId().equals(user.getGroupId())){
		   return courseVo;
	   }
	   Integer isRelearn = trainingCourse.getIsRelearn(); //启用重学
	   Integer relearnCount = trainingCourse.getRelearnCount();//重学次数
	   if(isRelearn == 0) {
		   relearnCount = 0;
	   }
	   LambdaUpdateWrapper<TrainingCourseStage> courseStageWrapper = new LambdaUpdateWrapper<>();
	   courseStageWrapper.eq(TrainingCourseStage::getCourseId, courseVo.getId());
	   courseStageWrapper.orderByAsc(TrainingCourseStage::getStageSort);
	   List<TrainingCourseStage> courseStageList = courseStageMapper.selectList(courseStageWrapper);
	   LambdaUpdateWrapper<TrainingCourseStageTask> courseStageTaskWrapper = new LambdaUpdateWrapper<>();
	   courseStageTaskWrapper.eq(TrainingCourseStageTask::getCourseId, courseVo.getId());
	   courseStageTaskWrapper.orderByAsc(TrainingCourseStageTask::getTaskSort);
	   List<TrainingCourseStageTask> courseStageTaskList =  courseStageTaskMapper.selectList(courseStageTaskWrapper);
	   if(!CollectionUtils.isEmpty(courseStageTaskList)) {
		   List<Integer> trainingIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getTrainingId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
		   Map<Integer, TrainingsVo>  trainingMap = new HashMap<>();
		   if(!CollectionUtils.isEmpty(trainingIdList)) {
			   List<Training> trainings = trainingMapper.selectBatchIds(trainingIdList);
			   List<TrainingsVo>  trainingVos = new ArrayList<>();
			   LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();//查询章节视频
			   wrapper1.in(TrainingChapterAttach::getTrainingId,trainingIdList);
			   wrapper1.eq(TrainingChapterAttach::getIsDel,0);
			   List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper1);
			   Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = new HashMap<>();
			   if(!CollectionUtils.isEmpty(trainingChapterAttachList)) {
				   trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));
			   }
			   for(Training training : trainings) {
				   TrainingsVo vo = new TrainingsVo();
				   BeanUtils.copyProperties(training, vo);
				   List<TrainingChapterAttach> attachList = trainingChapterAttachMap.get(training.getId());
				   vo.setChapterNum(CollectionUtils.isEmpty(attachList)?0:attachList.size());
				   trainingVos.add(vo);
			   }
			   trainingMap = trainingVos.stream().collect(Collectors.toMap(Training::getId, Function.identity()));
		   }
		   List<Integer> paperIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getPaperId).distinct().filter(Objects::nonNull).collect(Collectors.toList());
		   Map<Integer, TrainingPaper> paperMap = new HashMap<>();
		   Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
		   Map<Integer, List<TrainingPaperTurns>> paperTurnsMap = new HashMap<>();
		   if(!CollectionUtils.isEmpty(paperIdList)) {
			   LambdaQueryWrapper<TrainingPaperTurns> wrapper2 = new LambdaQueryWrapper<>();
			   wrapper2.eq(TrainingPaperTurns::getProjectId, courseVo.getId());
			   wrapper2.eq(TrainingPaperTurns::getTurnType, 4); //4-课程
			   List<TrainingPaperTurns> paperTurnsList = paperTurnsMapper.selectList(wrapper2);
			   if(!CollectionUtils.isEmpty(paperTurnsList)) {
				   // Turn-specific papers for relearn rounds are added to the id list so their
				   // paper rows and the user's submissions for them are loaded too. The list is
				   // de-duplicated again afterwards.
				   paperIdList.addAll(paperTurnsList.stream().map(TrainingPaperTurns::getPaperId).distinct().collect(Collectors.toList()));
				   paperIdList = paperIdList.stream().distinct().collect(Collectors.toList());
				   // Keyed by task id, so each task can later pick the paper that matches its
				   // current turn.
				   paperTurnsMap = paperTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperTurns::getTaskId));
			   }
			   List<TrainingPaper> papers = trainingPaperMapper.selectBatchIds(paperIdList);
			   paperMap = papers.stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));
			   LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
			   wrapper1.in(TrainingUserPaper::getTrainingPaperId, paperIdList);
			   wrapper1.eq(TrainingUserPaper::getUserId, user.getId());
			   wrapper1.in(TrainingUserPaper::getPaperStatus, Arrays.asList(1,2));
			   wrapper1.eq(TrainingUserPaper::getSourceType,5);
			   wrapper1.eq(TrainingUserPaper::getSourceProjectId,courseVo.getId());
			   // Newest submission first. Later code treats get(0) of each paper's list as the
			   // latest attempt.
			   wrapper1.orderByDesc(TrainingUserPaper::getSubmitTime);
			   List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper1);
			   if(!CollectionUtils.isEmpty(userPaperList)) {
				   userPaperMap = userPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
			   }
		   }
		   LambdaQueryWrapper<TrainingPaperUserTurns> wrapper4 = new LambdaQueryWrapper<>();
		   wrapper4.eq(TrainingPaperUserTurns::getProjectId, courseVo.getId());
		   wrapper4.eq(TrainingPaperUserTurns::getTurnType,4);
		   wrapper4.eq(TrainingPaperUserTurns::getUserId,user.getId());
		   // Highest turn first, so get(0) per stage is the user's current round. A stage with no
		   // row defaults to turn 1.
		   wrapper4.orderByDesc(TrainingPaperUserTurns::getTurns);
		   List<TrainingPaperUserTurns> paperUserTurnsList = paperUserTurnsMapper.selectList(wrapper4);
		   Map<Integer, List<TrainingPaperUserTurns>> userTurnsMap = new HashMap<>();
		   if(!CollectionUtils.isEmpty(paperUserTurnsList)) {
			   userTurnsMap = paperUserTurnsList.stream().collect(Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
		   }
		   List<Integer> materialIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getMaterialId).distinct().collect(Collectors.toList());
		   Map<Integer, TrainingMaterial> materialMap = new HashMap<>();
		   if(!CollectionUtils.isEmpty(materialIdList)) {
			   List<TrainingMaterial> materials = materialMapper.selectBatchIds(materialIdList);
			   materialMap = materials.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
			   if(!"h5".equalsIgnoreCase(clientName)) {
				   // This is a plain string comparison, not a numeric one. An empty version sorts
				   // before "4.48.01", so clients that send no version take this branch and lose
				   // commodity materials.
				   if(version.compareTo("4.48.01")<0) {
					   List<TrainingCourseStageTask> delList = new ArrayList<>();
					   for(TrainingCourseStageTask task : courseStageTaskList) {
						   if(!StringUtils.isEmpty(task.getMaterialId())) {
							   TrainingMaterial material = materialMap.get(task.getMaterialId());
							   // This looks up every material task in materialMap, which holds
							   // only the rows selectBatchIds returned for the task material ids.
							   if(!StringUtils.isEmpty(material.getIsCommodity()) && material.getIsCommodity() == 1) {
								   delList.add(task);
							   }
						   }
					   }
					   if(!CollectionUtils.isEmpty(delList)) {
						   // Tasks are removed before the work ids and the per-stage grouping are
						   // built, so removed tasks never reach the response and never take part
						   // in the lock chain below.
						   courseStageTaskList.removeAll(delList);
					   }
				   }
			   }
		   }
		   List<Integer> workIdList = courseStageTaskList.stream().map(TrainingCourseStageTask::getWorkId).distinct().collect(Collectors.toList());
		   Map<Integer, TrainingWork> workMap = new HashMap<>();
		   if(!CollectionUtils.isEmpty(workIdList)) {
			   List<TrainingWork> trainingWorkList = trainingWorkMapper.selectBatchIds(workIdList);
			   workMap = trainingWorkList.stream().collect(Collectors.toMap(TrainingWork::getId, Function.identity()));
		   }
		   Map<Integer, List<TrainingCourseStageTask>> stageTaskMap = courseStageTaskList.stream().collect(Collectors.groupingBy(TrainingCourseStageTask::getStageId));

		   
		   if(!CollectionUtils.isEmpty(courseStageList)) {
			   LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>(); //用户培训任务完成情况
			   wrapper1.eq(TrainingCourseUserTask::getCourseId, courseVo.getId());
			   wrapper1.eq(TrainingCourseUserTask::getUserId, user.getId());
			   // Highest turn first. A task's stored status is used only when its newest record
			   // belongs to the stage's current turn; otherwise it counts as not started (1).
			   wrapper1.orderByDesc(TrainingCourseUserTask::getTurns);
			   List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper1);
			   Map<Integer, List<TrainingCourseUserTask>> userTaskMap = new HashMap<>();
			   if(!CollectionUtils.isEmpty(userTaskList)) {
				   userTaskMap = userTaskList.stream().collect(Collectors.groupingBy(TrainingCourseUserTask::getTaskId));
			   }
			   LambdaQueryWrapper<TrainingUserLastView> lastWrapper = new LambdaQueryWrapper<>();
			   lastWrapper.eq(TrainingUserLastView::getProjectId, courseVo.getId());
			   lastWrapper.eq(TrainingUserLastView::getLearnType, 4); //4-课程
			   lastWrapper.eq(TrainingUserLastView::getUserId, user.getId());
			   // The newest last-view row by id decides which task is flagged as last viewed.
			   lastWrapper.orderByDesc(TrainingUserLastView::getId);
			   List<TrainingUserLastView> viewList = lastViewMapper.selectList(lastWrapper);
			   Integer taskId = null;
			   if(!CollectionUtils.isEmpty(viewList)) {
				   taskId = viewList.get(0).getTaskId();
			   }
			   Integer isStage = trainingCourse.getIsStage();//是否阶段
			   // isLock, isNextLock and isStageFinish are carried across tasks and across stages,
			   // so the order of the loops, by stage sort and then by task sort, decides the lock
			   // state.
			   int isLock = 1;//是否锁定
			   int isNextLock = 1;//下一任务是否锁定
			   int isPaperTypes = 0;//是否显示重学
			   int isStageFinish = 1;//上一阶段是否完成
			   List<TrainingCourseStageVo>  courseStageVoList = new ArrayList<>();
			   for(int i=0;i < courseStageList.size();i++) {
				   TrainingCourseStage courseStage = courseStageList.get(i);
				   TrainingCourseStageVo courseStageVo = new TrainingCourseStageVo();
				   BeanUtils.copyProperties(courseStage, courseStageVo);
				   courseStageVo.setRounds(relearnCount);
				   int isPaperType=0; //是否显示重学
				   //查看当前turns
				   List<TrainingPaperUserTurns> userTurnsList = userTurnsMap.get(courseStage.getId());
				   Integer turns = 1;
				   if(!CollectionUtils.isEmpty(userTurnsList)) {
					   turns = userTurnsList.get(0).getTurns();
				   }
				   courseStageVo.setTurns(turns);
 				   // With stages enabled, every stage starts locked. Only the first-task rules
 				   // further down can open it.
 				   if(isStage == 1) { //启用阶段课程
					   isLock = 1;
 				   }
				   List<TrainingCourseStageTask> stageTaskList = stageTaskMap.get(courseStage.getId());
				   if(!CollectionUtils.isEmpty(stageTaskList)) {
					   List<TrainingCourseStageTaskVo> taskVoList = new ArrayList<>();
					   for(int j=0 ;j < stageTaskList.size();j++) {
						   TrainingCourseStageTask task = stageTaskList.get(j);
						   // With one-by-one unlocking, each task starts locked and opens only if
						   // the previous task finished.
						   if(courseStage.getIsThrough() == 1) { //逐个解锁任务
							   isLock = 1;
						   }
						   TrainingCourseStageTaskVo taskVo = new TrainingCourseStageTaskVo();
						   if(!ObjectUtils.isEmpty(task)) {
							   BeanUtils.copyProperties(task, taskVo);
							   if(taskId!=null && taskVo.getId().intValue() == taskId.intValue()) { //最后观看
								   taskVo.setIsLastView(1);
							   }
							   Integer taskStatus = 1;
							   List<TrainingCourseUserTask> userTasksList = userTaskMap.get(taskVo.getId());
							   if(!CollectionUtils.isEmpty(userTasksList)) {
								   if(turns == userTasksList.get(0).getTurns()) { //轮次相等
									   taskStatus = userTasksList.get(0).getTaskStatus();
								   }
							   }
							   taskVo.setTaskStatus(taskStatus);
							   // isNextLock still holds the previous task's result at this point,
							   // so the previous task's completion unlocks this one.
							   if(isNextLock == 0) { //上一任务已完成则解锁
								   isLock = 0;
							   }
							   // Statuses 3 and 4 count as finished for unlocking the next task
							   // and for stage completion.
							   if(taskStatus == 3 || taskStatus == 4) {
								   isNextLock = 0;
							   }else {
								   isNextLock = 1;
							   }
							   if(taskVo.getTaskType() == 1 && !StringUtils.isEmpty(taskVo.getTrainingId())) //培训
							   {
								   TrainingsVo trainingsVo = trainingMap.get(taskVo.getTrainingId());
								   taskVo.setTrainingsVo(trainingsVo);
								   Integer learnType = 4; //4-课程
								   List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(taskVo.getTrainingId(), learnType, taskVo.getId(), user.getId(), turns,taskVo.getIsProgress());
								   if(!CollectionUtils.isEmpty(timeList)) {
									   BigDecimal readRate = BigDecimal.ZERO;
									   for(TrainingUserViewTimeVo map: timeList) {
										   readRate = readRate.add(map.getReadRate());
									   }
									   // Average read rate over the returned rows, to two
									   // decimals, e.g. 0.50 and 1.00 give 0.75. The division runs
									   // only when the list is non-empty.
									   taskVo.setReadRate(readRate.divide(new BigDecimal(""+timeList.size()),2,BigDecimal.ROUND_HALF_UP));
								   }else {
									   taskVo.setReadRate(BigDecimal.ZERO);
								   }
							   }
							   else if(taskVo.getTaskType() == 2 && !StringUtils.isEmpty(taskVo.getPaperId())) { //试卷
								   List<TrainingPaperTurns> turnsList = paperTurnsMap.get(taskVo.getId());
								   Integer paperId = null;
								   if(!CollectionUtils.isEmpty(turnsList)) {
									   for(TrainingPaperTurns paperTurns : turnsList) { //查看对应课程阶段任务的试卷
										   if(paperTurns.getTurns().intValue() == turns.intValue()) {
											   paperId = paperTurns.getPaperId();
											   break;
										   }
									   }
								   }
								   if(paperId == null) {
									   paperId = taskVo.getPaperId();
								   }
								   taskVo.setPaperId(paperId);
								   TrainingPaper paper = paperMap.get(paperId);
								   TrainingPapersVo papersVo = new TrainingPapersVo();
								   if(ObjectUtils.isEmpty(paper)) {
									   // A task whose paper row is missing is skipped entirely. It
									   // is left out of the task list and does not update the lock
									   // chain, although isNextLock has already been set from its
									   // status.
									   continue;
								   }
								   BeanUtils.copyProperties(paper, papersVo);
								   taskVo.setTrainingPapersVo(papersVo);
								   List<TrainingUserPaper> userPaperList = userPaperMap.get(papersVo.getId());
								   List<TrainingUserPaper> userPapers = new ArrayList<>();
								   if(!CollectionUtils.isEmpty(userPaperList)) {
									   for (TrainingUserPaper trainingUserPaper : userPaperList) {
										   if(!ObjectUtils.isEmpty(trainingUserPaper) && trainingUserPaper.getSourceTaskId() !=null && trainingUserPaper.getSourceTaskId().compareTo(taskVo.getId()) == 0) {
											   userPapers.add(trainingUserPaper);
										   }
									   }
								   }
								   TrainingUserPaper selectPaper = null;
								   if(!CollectionUtils.isEmpty(userPapers)) {
									   // The candidate starts as the newest submission. Records
									   // still awaiting review (status 1) are never chosen over a
									   // candidate, and a pending candidate is replaced by the
									   // first reviewed record.
									   selectPaper = userPapers.get(0);
								   	for(TrainingUserPaper userPaper : userPapers) {
								   		//待批阅的记录不参与比较
										if (userPaper.getPaperStatus() == 1) {
											continue;
										}
										if (!Objects.isNull(paper.getScoreSelect()) && paper.getScoreSelect() != 1) {
											if (paper.getScoreSelect() == 0) { //最高分展示
												// Highest score wins. A tie keeps the earlier-seen,
												// newer submission.
												if (selectPaper.getPaperStatus() == 1 || userPaper.getScore().intValue() > selectPaper.getScore().intValue()) {
													selectPaper = userPaper;
												}
											}else if (paper.getScoreSelect() == 2) { //最早一次展示
												if (selectPaper.getPaperStatus() == 1 || userPaper.getCreateTime().before(selectPaper.getCreateTime())) {
													selectPaper = userPaper;
												}
											}
										}else { //最后一次展示
											// A null or 1 scoreSelect means the latest attempt, by
											// create time, is shown.
											if (selectPaper.getPaperStatus() == 1 || userPaper.getCreateTime().after(selectPaper.getCreateTime())) {
												selectPaper = userPaper;
											}
										}
								    }
								   }
								   if (selectPaper != null) {
									   taskVo.setScore(CollectionUtils.isEmpty(userPapers)? BigDecimal.ZERO:selectPaper.getScore());
								    }else {
									   taskVo.setScore(BigDecimal.ZERO);
								    }
								   if(!CollectionUtils.isEmpty(userPapers)) {
									   // Pass or fail is judged only when the newest submission
									   // has been reviewed, using the score chosen above.
									   if(userPapers.get(0).getPaperStatus() == 2) { //已批阅
										   BigDecimal score1 = selectPaper.getScore();
										   BigDecimal totalScore =  new BigDecimal("100");
										   if(paper.getExamId() != null) {
											   TrainingExam exam = examMapper.selectById(paper.getExamId());
											   if(!StringUtils.isEmpty(exam) && exam.getScore()!=null) {
												   totalScore = exam.getScore();
											   }
										   }
										   // The pass line is a percentage of the exam total, e.g.
										   // a pass line of 60 becomes 0.60. With a total of 100,
										   // a chosen score of 59 is below 60 and the task is
										   // marked status 5.
										   BigDecimal passLine = new BigDecimal(paper.getPassLine()==null?"60":paper.getPassLine().toString()).divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_UP);
										   if(score1.compareTo(totalScore.multiply(passLine))<0) {
											   taskVo.setTaskStatus(5); //不及格
										   }
									   }
								   }
								   if(taskVo.getTaskStatus() == 5 && !CollectionUtils.isEmpty(userPapers)) {
									   List<TrainingUserPaper> hasUserPapers = userPapers.stream().filter(e->e.getPaperStatus() == 1).collect(Collectors.toList());
									   // Relearn is offered only when nothing is pending review
									   // and the attempts for this task have reached
									   // repetitionNum. A null repetitionNum never offers it.
									   if(CollectionUtils.isEmpty(hasUserPapers) && paper.getRepetitionNum() != null && userPapers.size()>=paper.getRepetitionNum()) {
										   isPaperType = 1;//重新作答
									   }
								   }
								   // This checks the status taken from the user task record, not
								   // the possibly overwritten taskVo status, so an unstarted task
								   // always shows no score and status 1.
								   if(taskStatus == 1) {
									   taskVo.setScore(null);
									   taskVo.setTaskStatus(1);
								   }
							   }
							   else if(taskVo.getTaskType() == 5 && !StringUtils.isEmpty(taskVo.getMaterialId())) { //学习资料
								   TrainingMaterial material = materialMap.get(taskVo.getMaterialId());
								   TrainingMaterialVo materialVo = new TrainingMaterialVo();
								   if(!ObjectUtils.isEmpty(material)) {
									   BeanUtils.copyProperties(material, materialVo);
									   BigDecimal duration = BigDecimal.ZERO;
									   if(materialVo.getIsVideo() == 1 && !StringUtils.isEmpty(materialVo.getDuration()) && !StringUtils.isEmpty(materialVo.getFinishRate())) {
										   // The required video time is the duration scaled by
										   // finishRate percent and rounded, e.g. 300 at 80 gives
										   // 240. For non-videos it is set to 0.
										   duration = new BigDecimal(materialVo.getDuration().toString()).multiply(materialVo.getFinishRate()).divide(new BigDecimal("100"),0,BigDecimal.ROUND_HALF_UP);
									   }
									   materialVo.setDuration(duration.intValue());
									   BigDecimal finishTime = BigDecimal.ZERO;
									   if(materialVo.getIsVideo() == 1) { //视频
										   // This uses the duration already scaled at 410, not the
										   // raw video length.
										   finishTime = new BigDecimal(materialVo.getDuration().toString()); 
									   }else {//需要观看的时长
										   finishTime = StringUtils.isEmpty(materialVo.getFinishTime())?BigDecimal.ZERO:new BigDecimal(materialVo.getFinishTime().toString());
									   }
									   Integer learnType = 4; //4-课程
									   TrainingUserViewTimeVo trainingViewVo = commonService.selectMaterialViewTime(
												user.getId(), learnType==0&& turns ==1 ?null:taskVo.getId(), learnType,materialVo.getId(),turns);
									   if(!StringUtils.isEmpty(trainingViewVo)) {
										   BigDecimal viewTime = new BigDecimal(StringUtils.isEmpty(trainingViewVo.getViewTimes())?0:trainingViewVo.getViewTimes().intValue());
										   // Rounded down, e.g. 120 of 240 gives 0.50. A required
										   // time of 0 counts as fully read.
										   BigDecimal readRate = finishTime.compareTo(new BigDecimal(0)) >0 ? viewTime.divide(finishTime,2,BigDecimal.ROUND_DOWN):BigDecimal.ONE;
										   taskVo.setReadRate(viewTime.compareTo(finishTime) >= 0?BigDecimal.ONE:readRate);
										   // The remaining time is clamped at 0 once the viewed
										   // time reaches the required time.
										   taskVo.setNeedReadTimes(viewTime.compareTo(finishTime) >= 0?0:finishTime.subtract(viewTime).intValue());
									   }else {
										   taskVo.setReadRate(BigDecimal.ZERO);
									   }
								   }
								   taskVo.setTrainingMaterialsVo(materialVo);
							   }
							   else if(taskVo.getTaskType() == 6 && !StringUtils.isEmpty(taskVo.getWorkId())) {//作业
								   TrainingWork trainingWork =  workMap.get(taskVo.getWorkId());
								   TrainingWorkVo trainingWorkVo = new TrainingWorkVo();
								   if(!ObjectUtils.isEmpty(trainingWork)) {
									   BeanUtils.copyProperties(trainingWork, trainingWorkVo);
									   // A failed assignment that cannot be resubmitted counts
									   // toward showing relearn for the stage.
									   if(taskVo.getTaskStatus() == 5 && trainingWork.getIsResubmit() != null && trainingWork.getIsResubmit() == 0) {
										   isPaperType = 1;//重新作答
									   }
								   }
								   taskVo.setTrainingWorkVo(trainingWorkVo);
							   }
							   // Without stages, the first task of every stage is open. With
							   // stages, only the very first task of the course is open by
							   // default.
							   if(isStage == 0 && j==0) {
								   isLock = 0;
							   }else if(isStage == 1 && i==0 && j == 0) {
								   isLock = 0;
							   }
							   // With stages, a stage's first task is locked if any task in an
							   // earlier stage is unfinished. isStageFinish never resets to 1, so
							   // a single unfinished task locks every later stage.
							   if(isStage == 1 && i!=0 && j==0 && isStageFinish ==0) {
								   isLock = 1; //整章锁定
							   }
							   if(isStage == 1) {
								   if(taskStatus !=3 && taskStatus !=4) {
									   isStageFinish = 0;
								   }
							   }
							   taskVo.setIsLock(isLock);
							   // A locked task cannot offer relearn. This clears the flag even if
							   // an earlier task in the stage had set it.
							   if(isLock == 1 && isPaperType == 1) {
								   isPaperType = 0; //锁定时不显示重学
							   }
							   taskVoList.add(taskVo);
						   }
					   }
					   courseStageVo.setTaskList(taskVoList);
					   // Relearn mode 1 reports relearn per stage. Mode 2 collects it across
					   // stages and reports it once on the course, below.
					   if(isRelearn == 1) { //阶段重学
						   courseStageVo.setIsPaperType(isPaperType);
						   if(isPaperType == 1) {
							   courseStageVo.setShowContent(messageSource.getMessage("training.course.stage.task.unpass", null, Authenticator.getInstance().getCurrentClient().getLocale()));
						   }
					   }
					   if(isPaperType == 1) {
						   isPaperTypes = 1;
					   }
				   }
				   courseStageVoList.add(courseStageVo);
			   }
 			   courseVo.setStageList(courseStageVoList);
			   if(isRelearn == 2) { //整课重学
				   courseVo.setIsPaperType(isPaperTypes);
				   if(isPaperTypes == 1) {
					   courseVo.setShowContent(messageSource.getMessage("training.course.task.unpass", null, Authenticator.getInstance().getCurrentClient().getLocale()));
				   }
			   }
		   }
		   
	   }
	   return courseVo;
   }

}
