/*
 * Serves the reviewer side of training assignments: it lists submitted answers a reviewer may
 * grade, shows answers with their files and review history, records a grade, and counts pending
 * and finished reviews. Reviewer scope comes from TrainingWorkReviewer rows for the current user
 * and enterprise. Rows without an answer id grant a whole work, rows with one grant only that
 * answer, and the two resulting id lists are handed to the answer mapper's queries. Grading
 * updates the answer, appends a log row, updates task schedule status through TrainingWorkService,
 * and passes the learner's notices to CommonUtil.handleTask. workNotify sends reviewers reminders
 * built from per-user pending counts.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingWorkDocumentMapper;
import com.teldatro.training.mapper.TrainingWorkMapper;
import com.teldatro.training.mapper.TrainingWorkReviewerMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerLogMapper;
import com.teldatro.training.mapper.TrainingWorkUserAnswerMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.model.TrainingWorkDocument;
import com.teldatro.training.model.TrainingWorkReviewer;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.model.TrainingWorkUserAnswerLog;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.AppTrainingLearnProjectService;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingWorkReviewerService;
import com.teldatro.training.service.TrainingWorkService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.ReviewByPageReq;
import com.teldatro.training.vo.ReviewNumVo;
import com.teldatro.training.vo.TrainingWorkUserAnswerVo;
import com.teldatro.training.vo.UnReviewListVo;
import com.teldatro.training.vo.WorkNotifyVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Holds no state besides its injected collaborators; each method builds its own queries, so calls
 * share nothing between requests.
 */
@Service
public class TrainingWorkReviewerServiceImpl implements TrainingWorkReviewerService {

	/**
	 * Inside workReview a local variable named log shadows this logger.
	 */
	private static final Logger log = LoggerFactory.getLogger(TrainingWorkReviewerServiceImpl.class);

	@Autowired
	private TrainingWorkReviewerMapper trainingWorkReviewerMapper;
	
	@Autowired
	private TrainingWorkUserAnswerMapper trainingWorkUserAnswerMapper;
	
	@Autowired
	private UserApi userApi;

	@Autowired
	private UserUtilService userUtilService;
	
	@Autowired
	private TrainingWorkDocumentMapper trainingWorkDocumentMapper;
	
	@Autowired
	private TrainingWorkMapper trainingWorkMapper;
	
	/**
	 * Called by workReview after a grade is saved, with a VO copied from the updated answer.
	 */
	@Autowired
	private TrainingWorkService trainingWorkService;
	
	@Autowired
	private TrainingWorkUserAnswerLogMapper trainingWorkUserAnswerLogMapper;
	
	/**
	 * Used for both websocket and push delivery in workReview and workNotify.
	 */
	@Autowired
	private JPushService jPushService;
	
	@Autowired
	private AppTrainingLearnProjectService appTrainingLearnProjectService;
	
	@Autowired
	private TrainingLearnShiftMapper trainingLearnShiftMapper;
	
	@Autowired
	private TrainingCourseMapper trainingCourseMapper;
	
	/**
	 * Resolves notification texts for the caller's locale in workReview; workNotify uses fixed
	 * text instead.
	 */
	@Autowired
	private MessageSource messageSource;

	
	@Override
	public String getUnReviewByPage(Page<UnReviewListVo> page, ReviewByPageReq req, Users user) {
		// Both lists start empty and stay so when the user has no reviewer rows; they are passed
		// to the mapper as they are.
		List<Integer> workId = new ArrayList<>();
		List<Integer> userAnswerId = new ArrayList<>();
		LambdaQueryWrapper<TrainingWorkReviewer> reviewerWrapper = new LambdaQueryWrapper<>();
		// Reviewer rows are matched on both enterprise (group id) and user, so the same user id in
		// another group yields no scope here.
		reviewerWrapper.eq(TrainingWorkReviewer::getEnterpriseId,user.getGroupId());
		reviewerWrapper.eq(TrainingWorkReviewer::getUserId,user.getId());
		List<TrainingWorkReviewer> reviewerList = trainingWorkReviewerMapper.selectList(reviewerWrapper);
		if (!CollectionUtils.isEmpty(reviewerList)) {
			// Rows without an answer id grant a whole work, so their work ids are collected once
			// each; rows with an answer id contribute only that answer id.
			workId = reviewerList.stream().filter(e -> e.getUserAnswerId() == null)
					.map(TrainingWorkReviewer::getWorkId).distinct().collect(Collectors.toList());
			userAnswerId = reviewerList.stream().map(TrainingWorkReviewer::getUserAnswerId)
					.filter(Objects::nonNull).collect(Collectors.toList());
		}
		List<Integer> userList = new ArrayList<>();
		// Optional name filter: getCheckParameters reports through isEffect whether the name
		// narrowed the search, and when it did but matched nobody the page is returned as given
		// without running the query; otherwise an empty list is passed.
		if (!StringUtils.isEmpty(req.getShowName())) {
			Map<String, Object> userMap = userUtilService.getCheckParameters(req.getShowName(),null,null,user);
			if (userMap.get("isEffect").toString().equals("1")) {
				userList = (List<Integer>)userMap.get("userList");
				if(CollectionUtils.isEmpty(userList)) {
					return JsonResult.success(page);
				}
			}
		}
		// The mapper applies paging to the page object and returns the rows of the current page,
		// scoped by the work ids, answer ids and user ids built above.
		List<UnReviewListVo> list = trainingWorkUserAnswerMapper.getUnReviewByPage(page, req , workId, userList, userAnswerId);
		if(!CollectionUtils.isEmpty(list)) {
			// Names are resolved in one batch for the distinct submitter ids of this page rather
			// than one call per row.
			List<Integer> userIdList = list.stream().map(UnReviewListVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdList);
			for (UnReviewListVo unReviewListVo : list) {
				UsersPojo userPojo = userMap.get(unReviewListVo.getUserId());
				// Rows whose user is not found keep the show name the query returned.
				if(!ObjectUtils.isEmpty(userPojo)) {
					unReviewListVo.setShowName(userPojo.getShowName());
				}
			}
		}
		page.setContent(list);
		return JsonResult.success(page);
	}

	@Override
	public String getUserAnswer(Integer userId, Integer userAnswerId) {
		TrainingWorkUserAnswerVo userAnswerVo = new TrainingWorkUserAnswerVo();
		TrainingWorkUserAnswer userAnswer = trainingWorkUserAnswerMapper.selectById(userAnswerId);
		// Copies the answer's matching properties into the VO before work, user and log details
		// are layered on top.
		BeanUtils.copyProperties(userAnswer, userAnswerVo);
		LambdaQueryWrapper<TrainingWorkDocument> wrapper4 = new LambdaQueryWrapper<>();
		// Only documents of type 2 linked to this answer are returned, ordered by id ascending.
		wrapper4.eq(TrainingWorkDocument::getAnswerId,userAnswerVo.getId()).eq(TrainingWorkDocument::getDocumentType,2).orderByAsc(TrainingWorkDocument::getId);
		List<TrainingWorkDocument> documentAnswerList = trainingWorkDocumentMapper.selectList(wrapper4);
		userAnswerVo.setWorkDocumentList(documentAnswerList);
		// Work name, pass type, full score and pass score come from the parent work so they can be
		// shown beside the answer.
		TrainingWork work = trainingWorkMapper.selectById(userAnswer.getWorkId());
		userAnswerVo.setWorkName(work.getWorkName());
		userAnswerVo.setPassType(work.getPassType());
		userAnswerVo.setFullScore(work.getFullScore());
		userAnswerVo.setPassScore(work.getPassScore());
		BaseResult<UsersPojo> myUserResult = userApi.getUserById(userAnswer.getUserId());
		// User details are filled only when the user service reports no error; otherwise name,
		// thumbnail and organizes stay as copied.
		if(!myUserResult.getIsError()) {
			UsersPojo userPojo = myUserResult.getData();
			userAnswerVo.setShowName(userPojo.getShowName());
			userAnswerVo.setThumbUrl(userPojo.getThumbUrl());
			List<Integer> userIdList = new ArrayList<>();
			userIdList.add(userPojo.getId());
			// organizeMap is keyed by user id; only the first organize string for this user is
			// shown.
			Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
			if(!CollectionUtils.isEmpty(organizeMap)) {
				List<String> list = organizeMap.get(userPojo.getId());
				userAnswerVo.setOrganizes(list.get(0));
			}
		}
		LambdaQueryWrapper<TrainingWorkUserAnswerLog> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingWorkUserAnswerLog::getUserAnswerId, userAnswerId);
		// Logs come newest first; the list is set only when non-empty, so an answer with no
		// reviews keeps the VO's default log list.
		wrapper.orderByDesc(TrainingWorkUserAnswerLog::getCreateTime);
		List<TrainingWorkUserAnswerLog> list = trainingWorkUserAnswerLogMapper.selectList(wrapper);
		if(!CollectionUtils.isEmpty(list)) {
			userAnswerVo.setLogList(list);
		}
		return JsonResult.success(userAnswerVo);
	}

	@Override
	public String getUserAnswerNew(Integer userId, Integer userAnswerId,Integer turns) {
		List<TrainingWorkUserAnswerVo> userAnswerVoList = new ArrayList<>();
		TrainingWorkUserAnswer userAnswer = trainingWorkUserAnswerMapper.selectById(userAnswerId);
		// A missing answer, or one without user or work id, yields an empty list rather than an
		// error.
		if(ObjectUtils.isEmpty(userAnswer) || userAnswer.getUserId() == null || userAnswer.getWorkId() == null) {
			return JsonResult.success(userAnswerVoList);
		}
		LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper1 = new LambdaQueryWrapper<>();
		// turns narrows the result to one round only when given; status 0 rows are left out, and
		// ids ascend so the oldest attempt comes first.
		wrapper1.eq(TrainingWorkUserAnswer::getWorkId, userAnswer.getWorkId())
				.eq(TrainingWorkUserAnswer::getUserId, userAnswer.getUserId())
				.eq(turns!=null,TrainingWorkUserAnswer::getTurns, turns)
				.ne(TrainingWorkUserAnswer::getStatus, 0)
				.orderByAsc(TrainingWorkUserAnswer::getId);
		List<TrainingWorkUserAnswer> userAnswerList = trainingWorkUserAnswerMapper.selectList(wrapper1);
		List<Integer> userAnswerIdList = userAnswerList.stream().map(TrainingWorkUserAnswer::getId).collect(Collectors.toList());
		// No matching attempt, for example a turn with no submissions, returns the empty list
		// before any further lookups.
		if(CollectionUtils.isEmpty(userAnswerIdList)) {
			return JsonResult.success(userAnswerVoList);
		}
		TrainingWork work = trainingWorkMapper.selectById(userAnswer.getWorkId());
		//批量获取作业文件
		LambdaQueryWrapper<TrainingWorkDocument> wrapper4 = new LambdaQueryWrapper<>();
		// One IN query fetches type-2 documents for all attempts, then groupingBy splits them per
		// answer id; an attempt without documents gets null from the map.
		wrapper4.in(TrainingWorkDocument::getAnswerId,userAnswerIdList).eq(TrainingWorkDocument::getDocumentType,2).orderByAsc(TrainingWorkDocument::getId);
		List<TrainingWorkDocument> documentAnswerList = trainingWorkDocumentMapper.selectList(wrapper4);
		Map<Integer, List<TrainingWorkDocument>> trainingWorkDocumentMap = new HashMap<>();
		if(!CollectionUtils.isEmpty(documentAnswerList)) {
			trainingWorkDocumentMap = documentAnswerList.stream().collect(Collectors.groupingBy(TrainingWorkDocument::getAnswerId));
		}
		// Starts from a blank pojo and an empty organizes string so the loop below can read them
		// even when the user service call fails.
		UsersPojo userPojo = new UsersPojo();
		String organizes = "";
		BaseResult<UsersPojo> myUserResult = userApi.getUserById(userAnswer.getUserId());
		if(!myUserResult.getIsError()) {
			userPojo = myUserResult.getData();
			List<Integer> userIdList = new ArrayList<>();
			userIdList.add(userPojo.getId());
			Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
			if(!CollectionUtils.isEmpty(organizeMap)) {
				List<String> list = organizeMap.get(userPojo.getId());
				organizes = list.get(0);
			}
		}
		//获取作业记录
		LambdaQueryWrapper<TrainingWorkUserAnswerLog> wrapper = new LambdaQueryWrapper<>();
		// Logs of all attempts are fetched together, newest first; groupingBy keeps that order
		// inside each answer's list.
		wrapper.in(TrainingWorkUserAnswerLog::getUserAnswerId, userAnswerIdList);
		wrapper.orderByDesc(TrainingWorkUserAnswerLog::getCreateTime);
		List<TrainingWorkUserAnswerLog> list = trainingWorkUserAnswerLogMapper.selectList(wrapper);
		Map<Integer, List<TrainingWorkUserAnswerLog>> trainingWorkUserAnswerLogMap = new HashMap<>();
		if(!CollectionUtils.isEmpty(list)) {
			trainingWorkUserAnswerLogMap = list.stream().collect(Collectors.groupingBy(TrainingWorkUserAnswerLog::getUserAnswerId));
		}
		TrainingWorkUserAnswerVo userAnswerVo = null;
		// Each attempt gets its own VO carrying the shared work and user fields; attempts with ids
		// 5, 8 and 9 give three VOs in that order.
		for (TrainingWorkUserAnswer trainingWorkUserAnswer : userAnswerList) {
			userAnswerVo= new TrainingWorkUserAnswerVo();
			BeanUtils.copyProperties(trainingWorkUserAnswer, userAnswerVo);
			userAnswerVo.setWorkName(work.getWorkName());
			userAnswerVo.setPassType(work.getPassType());
			userAnswerVo.setFullScore(work.getFullScore());
			userAnswerVo.setPassScore(work.getPassScore());
			userAnswerVo.setWorkDocumentList(trainingWorkDocumentMap.get(trainingWorkUserAnswer.getId()));
			userAnswerVo.setShowName(userPojo.getShowName());
			userAnswerVo.setThumbUrl(userPojo.getThumbUrl());
			userAnswerVo.setOrganizes(organizes);
			if(!CollectionUtils.isEmpty(trainingWorkUserAnswerLogMap.get(trainingWorkUserAnswer.getId()))) {
				userAnswerVo.setLogList(trainingWorkUserAnswerLogMap.get(trainingWorkUserAnswer.getId()));
			}
			userAnswerVoList.add(userAnswerVo);
		}
		return JsonResult.success(userAnswerVoList);
	}

	@Override
	public String workReview(ReviewByPageReq req,Users user,Integer userAnswerId, Float score, String comment, Integer isPass) {
		TrainingWorkUserAnswer userAnswer = trainingWorkUserAnswerMapper.selectById(userAnswerId);
		TrainingWork work = trainingWorkMapper.selectById(userAnswer.getWorkId());
		// The current user is stored as remarker together with the review time.
		userAnswer.setRemarker(user.getId());
		userAnswer.setRemarkTime(new Date());
		// A score sets status against the work's pass score: with pass score 60, a score of 59.5
		// gives status 2 and a score of 60 gives status 3.
		if(score!=null) {
			// new BigDecimal(float) keeps the float's binary value, so a score such as 85.1f
			// carries its float rounding error rather than being exactly 85.1.
			userAnswer.setScore(new BigDecimal(score));
			if (score >= work.getPassScore().floatValue()) {
				userAnswer.setStatus(3);
			} else {
				userAnswer.setStatus(2);
			}
		}
		// A null or empty comment is stored as an empty string.
		userAnswer.setComment(StringUtils.isEmpty(comment)?"":comment);
		// isPass is applied after the score, so it overrides the status the score chose: score 40
		// with isPass 1 ends as status 3. Values other than 0 and 1 leave the status as it was.
		if(isPass !=null) {
			if(isPass == 1) {
				userAnswer.setStatus(3);
			}else if(isPass == 0) {
				userAnswer.setStatus(2);
			}
		}
		// The answer row is written back before the log row and follow-up steps read its fields.
		trainingWorkUserAnswerMapper.updateById(userAnswer);
		
		// Review history row that getUserAnswer and getUserAnswerNew later return as the log list.
		TrainingWorkUserAnswerLog log = new TrainingWorkUserAnswerLog();
		log.setUserAnswerId(userAnswerId);
		log.setCreateTime(new Date());
		log.setComment(StringUtils.isEmpty(userAnswer.getComment())?"":userAnswer.getComment());
		// The reviewer's display name is looked up; if the user service reports an error the log
		// row has no remarker name.
		BaseResult<UsersPojo> myUserResult = userApi.getUserById(user.getId());
		if(!myUserResult.getIsError()) {
			UsersPojo usersPojo = myUserResult.getData();
			log.setRemarkerName(usersPojo.getShowName());
		}
		log.setPassType(work.getPassType());
		// Score and status are read from the updated answer, so the log matches what was saved,
		// including the previous score when none was given.
		log.setScore(userAnswer.getScore());
		log.setStatus(userAnswer.getStatus());
		trainingWorkUserAnswerLogMapper.insert(log);
		
		TrainingWorkUserAnswerVo vo = new TrainingWorkUserAnswerVo();
		BeanUtils.copyProperties(userAnswer, vo);
		
		// Passes a copy of the updated answer so schedule status follows the new grade.
		trainingWorkService.updateTaskScheduleStatusByWork(vo);
		
        // The locale is read here, outside the Runnable, and captured as an effectively final
        // local for the message lookups inside it.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
		CommonUtil.handleTask(new Runnable() {
			@Override
			public void run() {
				try {
					String passName = messageSource.getMessage("training.work.pass.detail", null, locale);
					String notPassName = messageSource.getMessage("training.work.not.pass.detail", null, locale);
					String warn = messageSource.getMessage("training.work.review.warn", null, locale);
					String answerStatus = null;
					// Status 2 picks the not-pass text and status 3 the pass text; any other
					// status leaves answerStatus null.
					if (userAnswer.getStatus().equals(2)) {
						answerStatus = notPassName;
					}else if (userAnswer.getStatus().equals(3)) {
						answerStatus = passName;
					}
					TaskMessageBody body = new TaskMessageBody();
					body.setTitleStr(answerStatus);
					body.setType(112);
					// The whole answer is serialized as the push payload; vo receives the warn
					// title before it is serialized for the websocket message.
					body.setTaskJson(JSONObject.toJSONString(userAnswer));
					vo.setTitle(warn);
					// The inner catch covers delivery and the outer one the message lookups; both
					// only print the stack trace, so a failed notice is dropped.
					try {
						jPushService.sendWebSocket(answerStatus,answerStatus,userAnswer.getUserId(), userAnswer.getEnterpriseId(),
								userAnswer.getId(), "TYPE_TRAININ_WORK_AFTER", JSONObject.toJSONString(vo), new Date(), 1, 0, null,null);
						jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAININ_WORK_AFTER", userAnswer.getUserId(), warn, answerStatus,body);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The reviewer scope is loaded again to look up the next answer still in this reviewer's
		// scope.
		LambdaQueryWrapper<TrainingWorkReviewer> reviewerWrapper = new LambdaQueryWrapper<>();
		reviewerWrapper.eq(TrainingWorkReviewer::getEnterpriseId, user.getGroupId());
		reviewerWrapper.eq(TrainingWorkReviewer::getUserId, user.getId());
		List<TrainingWorkReviewer> reviewerList = trainingWorkReviewerMapper.selectList(reviewerWrapper);
		// With no reviewer rows the grade stays saved, the call returns an empty success, and the
		// learning update below is not reached.
		if(CollectionUtils.isEmpty(reviewerList)) {
			return JsonResult.success();
		}
		List<Integer> userList = new ArrayList<>();
		// Same name filter as the list query, so the next answer respects the reviewer's search; a
		// name that matches nobody returns an empty success.
		if (!StringUtils.isEmpty(req.getShowName())) {
			Map<String, Object> userMap = userUtilService.getCheckParameters(req.getShowName(),null,null,user);
			if (userMap.get("isEffect").toString().equals("1")) {
				userList = (List<Integer>)userMap.get("userList");
				if(CollectionUtils.isEmpty(userList)) {
					return JsonResult.success();
				}
			}
		}
		List<Integer> workIdList = new ArrayList<>();
		List<Integer> userAnswerIdList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(reviewerList)) {
			workIdList = reviewerList.stream().filter(e->e.getUserAnswerId() == null).map(TrainingWorkReviewer::getWorkId).distinct().collect(Collectors.toList());
			userAnswerIdList = reviewerList.stream().map(TrainingWorkReviewer::getUserAnswerId).filter(Objects::nonNull).collect(Collectors.toList());
		}
		//学习项目，员工学习情况更新
		if(userAnswer.getSourceType() == 3) {
			appTrainingLearnProjectService.updateLearUserStatus(userAnswer.getSourceShiftId(),
					userAnswer.getUserId());
		}
		// getUnReview gets the just-graded id and the same scope; the first row is returned and
		// totalNum holds how many rows came back, so 4 rows return the first row with totalNum 4.
		List<UnReviewListVo> review = trainingWorkUserAnswerMapper.getUnReview(req, userAnswerId, workIdList, userList, userAnswerIdList);
		if(!CollectionUtils.isEmpty(review)) {
			UnReviewListVo result = review.get(0);
			result.setTotalNum(review.size());
			return JsonResult.success(result);
		}
		return JsonResult.success();
	}

	@Override
	public String getReviewByPage(Page<UnReviewListVo> page, ReviewByPageReq req, Users user) {
		List<Integer> workId = new ArrayList<>();
		List<Integer> userAnswerId = new ArrayList<>();
		LambdaQueryWrapper<TrainingWorkReviewer> reviewerWrapper = new LambdaQueryWrapper<>();
		reviewerWrapper.eq(TrainingWorkReviewer::getEnterpriseId,user.getGroupId());
		reviewerWrapper.eq(TrainingWorkReviewer::getUserId,user.getId());
		List<TrainingWorkReviewer> reviewerList = trainingWorkReviewerMapper.selectList(reviewerWrapper);
		if (!CollectionUtils.isEmpty(reviewerList)) {
			// Scope lists are built the same way as in getUnReviewByPage.
			workId = reviewerList.stream().filter(e -> e.getUserAnswerId() == null)
					.map(TrainingWorkReviewer::getWorkId).distinct().collect(Collectors.toList());
			userAnswerId = reviewerList.stream().map(TrainingWorkReviewer::getUserAnswerId)
					.filter(Objects::nonNull).collect(Collectors.toList());
		}
		List<Integer> userList = new ArrayList<>();
		if (!StringUtils.isEmpty(req.getShowName())) {
			Map<String, Object> userMap = userUtilService.getCheckParameters(req.getShowName(),null,null,user);
			if (userMap.get("isEffect").toString().equals("1")) {
				userList = (List<Integer>)userMap.get("userList");
				if(CollectionUtils.isEmpty(userList)) {
					return JsonResult.success(page);
				}
			}
		}
		// Paged query over graded answers, taking the same scope arguments as the unreviewed list.
		List<UnReviewListVo> list = trainingWorkUserAnswerMapper.getReviewByPage(page, req , workId, userList, userAnswerId);
		if(!CollectionUtils.isEmpty(list)) {
			List<Integer> userIdList = list.stream().map(UnReviewListVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdList);
			// Remarker ids are resolved in a second batch because the grader of a row can be
			// another reviewer.
			List<Integer> remarkerIdList = list.stream().map(UnReviewListVo::getRemarker).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			Map<Integer, UsersPojo> remarkerMap = userUtilService.selectUserMap(remarkerIdList);
			for (UnReviewListVo unReviewListVo : list) {
				UsersPojo pojo1 = userMap.get(unReviewListVo.getUserId());
				if(!ObjectUtils.isEmpty(pojo1)) {
					unReviewListVo.setShowName(pojo1.getShowName());
				}
				UsersPojo pojo2 = remarkerMap.get(unReviewListVo.getRemarker());
				if(!ObjectUtils.isEmpty(pojo2)) {
					unReviewListVo.setRemarkerName(pojo2.getShowName());
				}
				// canReview is cleared per row from the source record: a shift with status 4 for
				// source type 3, or a course with status 3 for source type 5; other rows keep the
				// value the query returned. Each qualifying row costs one extra query.
				if (unReviewListVo.getSourceType() != null) {
					if (unReviewListVo.getSourceType().equals(3) && unReviewListVo.getSourceShiftId() != null) {
						TrainingLearnShift shift = trainingLearnShiftMapper.selectById(unReviewListVo.getSourceShiftId());
						if (shift != null && shift.getStatus().equals(4)) {
							unReviewListVo.setCanReview(0);
						}
					}
					if (unReviewListVo.getSourceType().equals(5) && unReviewListVo.getSourceProjectId() != null) {
						TrainingCourse trainingCourse = trainingCourseMapper.selectById(unReviewListVo.getSourceProjectId());
						if (!ObjectUtils.isEmpty(trainingCourse) && trainingCourse.getStatus().equals(3)) {
							unReviewListVo.setCanReview(0);
						}
					}
				}
			}
		}
		page.setContent(list);
		return JsonResult.success(page);
	}

	@Override
	public String getReviewNum(Integer groupId, Integer userId) {
		ReviewNumVo vo = new ReviewNumVo();
		LambdaQueryWrapper<TrainingWorkReviewer> reviewerWrapper = new LambdaQueryWrapper<>();
		reviewerWrapper.eq(TrainingWorkReviewer::getEnterpriseId, groupId);
		reviewerWrapper.eq(TrainingWorkReviewer::getUserId, userId);
		List<TrainingWorkReviewer> reviewerList = trainingWorkReviewerMapper.selectList(reviewerWrapper);
		// With no reviewer rows the VO is returned with its default values.
		if(!CollectionUtils.isEmpty(reviewerList)) {
			List<Integer> workIds = reviewerList.stream().filter(e->e.getUserAnswerId()==null).map(TrainingWorkReviewer::getWorkId).collect(Collectors.toList());
			List<Integer> userAnswerIds = new ArrayList<>();
			if(!CollectionUtils.isEmpty(workIds)) {
				LambdaQueryWrapper<TrainingWorkUserAnswer> unAnswerWrapper = new LambdaQueryWrapper<>();
			    // Answers with status 1 in the granted works count as pending.
			    unAnswerWrapper.in(TrainingWorkUserAnswer::getWorkId, workIds)
			    .eq(TrainingWorkUserAnswer::getStatus, 1)
			    .eq(TrainingWorkUserAnswer::getIsLast, 1);
			    List<TrainingWorkUserAnswer> unReviewNum = trainingWorkUserAnswerMapper.selectList(unAnswerWrapper);
			    if( !CollectionUtils.isEmpty(unReviewNum) ) {
			    	userAnswerIds = unReviewNum.stream().map(TrainingWorkUserAnswer::getId).distinct().collect(Collectors.toList());
			    	// These ids are kept so that an answer granted both through its work and
			    	// singly is counted once.
			    	vo.setUnReviewNum(unReviewNum.size());
			    }
			}
			List<Integer> userAnsweIdList = reviewerList.stream().filter(e->e.getUserAnswerId() != null).map(TrainingWorkReviewer::getUserAnswerId).distinct().collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(userAnsweIdList)) {
				LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper1 = new LambdaQueryWrapper<>();
				wrapper1.in(TrainingWorkUserAnswer::getId, userAnsweIdList).in(TrainingWorkUserAnswer::getStatus, 1).eq(TrainingWorkUserAnswer::getIsLast, 1);
				List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = trainingWorkUserAnswerMapper.selectList(wrapper1);
				if (!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
					List<Integer> userAnsweIdList2 = trainingWorkUserAnswerList.stream()
						.map(TrainingWorkUserAnswer::getId).collect(Collectors.toList());
					// removeAll drops answers already counted through their work: work-wide ids
					// {10, 11} and single grants {11, 12} give 2 + 1 = 3 pending.
					userAnsweIdList2.removeAll(userAnswerIds);
					vo.setUnReviewNum(userAnsweIdList2.size()+vo.getUnReviewNum());
				}
			}
			// Statuses 2 and 3, the two outcomes workReview writes, count as reviewed.
			List<Integer> statusList = new ArrayList<>();
			statusList.add(2);
			statusList.add(3);
			if(!CollectionUtils.isEmpty(workIds)) {
				LambdaQueryWrapper<TrainingWorkUserAnswer> answerWrapper = new LambdaQueryWrapper<>();
				answerWrapper.in(TrainingWorkUserAnswer::getWorkId, workIds).in(TrainingWorkUserAnswer::getStatus, statusList).eq(TrainingWorkUserAnswer::getIsLast, 1);
				List<TrainingWorkUserAnswer> reviewNum = trainingWorkUserAnswerMapper.selectList(answerWrapper);
				if(!CollectionUtils.isEmpty(reviewNum)) {
					vo.setReviewNum(reviewNum.size());
				}
			}
			if(!CollectionUtils.isEmpty(userAnsweIdList)) {
				LambdaQueryWrapper<TrainingWorkUserAnswer> wrapper1 = new LambdaQueryWrapper<>();
				wrapper1.in(TrainingWorkUserAnswer::getId, userAnsweIdList).in(TrainingWorkUserAnswer::getStatus, statusList).eq(TrainingWorkUserAnswer::getIsLast, 1);
				List<TrainingWorkUserAnswer> trainingWorkUserAnswerList = trainingWorkUserAnswerMapper.selectList(wrapper1);
				if(!CollectionUtils.isEmpty(trainingWorkUserAnswerList)) {
					// Reviewed single-answer grants are added to the work-wide reviewed count.
					vo.setReviewNum(vo.getReviewNum()+trainingWorkUserAnswerList.size());
				}
			}
		}
		return JsonResult.success(vo);
	}

	@Override
	public void workNotify() {
		List<WorkNotifyVo> userList = trainingWorkUserAnswerMapper.selectGroupByUserId();
		// Nothing is handed to CommonUtil.handleTask when no user has pending answers.
		if(!CollectionUtils.isEmpty(userList)) {
			CommonUtil.handleTask(new Runnable() {
				@Override
				public void run() {
					try {
						TaskMessageBody body = null;
						// MessageFormat fills {0} with the pending count using the default
						// locale's number format, so 1234 becomes 1,234 in an English locale.
						String reviewDetail = "您当前有{0}个作业待批阅，请至web端<培训-批阅管理-作业批阅>中及时批阅";
						String warn = "作业批阅提醒";
						// One try wraps the whole loop, so an exception for one user stops
						// delivery to the remaining users in this run.
						for (WorkNotifyVo workNotifyVo : userList) {
							workNotifyVo.setTitle(warn);
							// A fresh body per user carries that user's VO as JSON, with the title
							// set just above.
							body = new TaskMessageBody();
							body.setType(111);
							body.setTaskJson(JSONObject.toJSONString(workNotifyVo));
							// The user id is passed both as recipient and as the related record
							// id; the last two arguments give a message key and the count as text.
							jPushService.sendWebSocket(warn,MessageFormat.format(reviewDetail, workNotifyVo.getNum()), workNotifyVo.getUserId(),
									workNotifyVo.getEnterpriseId(), workNotifyVo.getUserId(),
									"TYPE_TRAININ_WORK",
									JSONObject.toJSONString(workNotifyVo), new Date(), 1, 0,
									"training.job.course.review.detail", workNotifyVo.getNum().toString());
							jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAININ_WORK",
									workNotifyVo.getUserId(), warn,
									MessageFormat.format(reviewDetail, workNotifyVo.getNum()), body);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
