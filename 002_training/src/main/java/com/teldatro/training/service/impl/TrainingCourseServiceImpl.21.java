package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingCoursePushMapper;
import com.teldatro.training.mapper.TrainingCoursePushUserMapper;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.PaperAnalyse;
import com.teldatro.training.model.TrainingCoursePush;
import com.teldatro.training.model.TrainingCoursePushUser;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.CourseAnalyseSearchVo;
import com.teldatro.training.vo.CoursePushListVo;
import com.teldatro.training.vo.CoursePushNumVo;
import com.teldatro.training.vo.CoursePushUserVo;
import com.teldatro.training.vo.PaperAnalyseVo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

	@Autowired
	private TrainingUserPaperMapper trainingUserPaperMapper;
	@Autowired
	private TrainingPaperMapper trainingPaperMapper;
	@Autowired
	private UserApi userApi;
	@Autowired
	private RoleApi roleApi;
	@Autowired
	private UserUtilService userUtilService;
	@Autowired
	private TrainingCoursePushMapper trainingCoursePushMapper;
	@Autowired
	private TrainingCoursePushUserMapper trainingCoursePushUserMapper;
	@Autowired
	private TrainingExamMapper trainingExamMapper;
	@Autowired
	private TrainingUserQuestionMapper trainingUserQuestionMapper;
	@Autowired
	private TrainingQuestionMapper trainingQuestionMapper;
	@Autowired
	private TrainingQuestionTypeMapper trainingQuestionTypeMapper;
	@Autowired
	private TrainingExamQuestionMapper trainingExamQuestionMapper;
	@Autowired
	private MessageSource messageSource;



	@Override
	public String getCoursePushList(Integer courseId) {
		List<CoursePushListVo> result = new ArrayList<>();
		LambdaQueryWrapper<TrainingCoursePush> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingCoursePush::getCourseId,courseId);
		wrapper.orderByDesc(TrainingCoursePush::getPushTime);
		List<TrainingCoursePush> pushList = trainingCoursePushMapper.selectList(wrapper);
		if(!CollectionUtils.isEmpty(pushList)){
			for (TrainingCoursePush push: pushList) {
				CoursePushListVo vo = new CoursePushListVo();
				// The user is fetched remotely for each push, so a list of n pushes makes n user
				// calls and n recipient queries.
				BaseResult<com.teldatro.organize.common.model.pojo.UsersPojo> userResult = userApi.getUserById(push.getPushUserId());
				if (!userResult.getIsError() && userResult.getData() != null) {
					com.teldatro.organize.common.model.pojo.UsersPojo pojo = userResult.getData();
					vo.setPushUserName(pojo.getShowName());
				}
				vo.setPushTime(push.getPushTime());
				vo.setPushType(push.getPushType());
				LambdaQueryWrapper<TrainingCoursePushUser> userWrapper = new LambdaQueryWrapper<>();
				userWrapper.eq(TrainingCoursePushUser::getCoursePushId,push.getId());
				List<TrainingCoursePushUser> pushUserList = trainingCoursePushUserMapper.selectList(userWrapper);
				vo.setCoursePushId(push.getId());
				// The push count and the success count are both the number of recipient rows, so
				// they are always equal here.
				vo.setPushNum(pushUserList.size());
				vo.setSuccessNum(pushUserList.size());
				vo.setPushStatus(push.getPushStatus());
				vo.setPushContent(push.getPushContent());
				result.add(vo);
			}
		}
		return JsonResult.success(result);
	}

	@Override
	public String getCoursePushUserByPage(Users user, Page<CoursePushUserVo> page, Integer coursePushId, String userName, Integer isSuccess) {
		List<Integer> userIds =  null;
		// A name filter that matches no users returns at once with an empty result, rather than
		// querying without any user condition.
		if(!StringUtils.isEmpty(userName)){
			Map<String, Object> userMap = userUtilService.getCheckParameters(userName,null,null, user);
			userIds = (List<Integer>) userMap.get("userList");
			if(CollectionUtils.isEmpty(userIds)){
				// The page is returned without content being set on this path.
				return JsonResult.success(page);
			}
		}
		List<CoursePushUserVo> result = new ArrayList<>();
		List<TrainingCoursePushUser> pushUserList = trainingCoursePushUserMapper.selectByPage(page,coursePushId,userIds,isSuccess);
		if(!CollectionUtils.isEmpty(pushUserList)){
			//用户角色
			List<Integer> pushUserIdList = pushUserList.stream().map(TrainingCoursePushUser::getUserId).collect(Collectors.toList());
			Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
			if(!CollectionUtils.isEmpty(pushUserIdList)){
				Map<String,Object> parameter = new HashMap<>();
				parameter.put("userIds", org.apache.commons.lang.StringUtils.join(pushUserIdList,","));
				parameter.put("groupId",user.getGroupId());
				com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
				if (base != null){
					// If the role call returns a body with null data, userRoleMap becomes null,
					// and the lookup inside the loop below depends on it not being null.
					userRoleMap = base.getData();
				}
			}

			Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(pushUserIdList, user.getGroupId());
			Map<Integer, String> parentMap = userUtilService.selectParentMap(pushUserIdList, user.getGroupId());
			Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(pushUserIdList, user.getGroupId());

			for (TrainingCoursePushUser pushUser: pushUserList) {
				CoursePushUserVo vo = new CoursePushUserVo();
				BaseResult<com.teldatro.organize.common.model.pojo.UsersPojo> userResult = userApi.getUserById(pushUser.getUserId());
				if (!userResult.getIsError() && userResult.getData() != null) {
					com.teldatro.organize.common.model.pojo.UsersPojo pojo = userResult.getData();
					vo.setUserName(pojo.getShowName());
					vo.setEmployeeNumber(pojo.getEmployeeNumber());
					List<Integer> userIdList = new ArrayList<>();
					userIdList.add(pushUser.getUserId());
					// Organizations are looked up one user at a time, and only when the user
					// lookup succeeded. Multiple organizations are joined with ";" plus a newline.
					Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
					if(!CollectionUtils.isEmpty(organizeMap)){
						vo.setOrganizes(String.join(";\n", organizeMap.get(pushUser.getUserId())));
					}

					// isSuccess is set only when the user lookup succeeded, so it stays unset for
					// users that cannot be resolved.
					vo.setIsSuccess(pushUser.getIsSuccess());
				}
				if(!CollectionUtils.isEmpty(userRoleMap.get(pushUser.getUserId()))){
					StringBuilder role = new StringBuilder();
					for (RolePojo rolePojo: userRoleMap.get(pushUser.getUserId())) {
						role.append(rolePojo.getRoleName()).append(";\n");
					}
					// Trims the trailing ";" and newline, two characters, from the last role
					// appended.
					vo.setRole(role.substring(0, role.length()-2));
				}
				if(!CollectionUtils.isEmpty(dutiesMap)){
					if(dutiesMap.get(pushUser.getUserId()) != null){
						vo.setPost(dutiesMap.get(pushUser.getUserId()).getDutieName());
					}
				}
				if(!CollectionUtils.isEmpty(parentMap)){
					vo.setParentName(parentMap.get(pushUser.getUserId()));
				}
				if(!CollectionUtils.isEmpty(parentIdMap)){
					vo.setParentUserId(parentIdMap.get(pushUser.getUserId()));
				}
				result.add(vo);
			}
		}
		page.setContent(result);
		return JsonResult.success(page);
	}

	@Override
	public String getCoursePushNum(Users user,Integer coursePushId,String userName) {
		CoursePushNumVo result = new CoursePushNumVo();
		List<Integer> userIds =  null;
		if(!StringUtils.isEmpty(userName)){
			Map<String, Object> userMap = userUtilService.getCheckParameters(userName,null,null, user);
			userIds = (List<Integer>) userMap.get("userList");
			if(CollectionUtils.isEmpty(userIds)){
				return JsonResult.success(result);
			}
		}
		LambdaQueryWrapper<TrainingCoursePushUser> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingCoursePushUser::getCoursePushId,coursePushId);
		if(!CollectionUtils.isEmpty(userIds)){
			wrapper.in(TrainingCoursePushUser::getUserId,userIds);
		}
		List<TrainingCoursePushUser> totalList = trainingCoursePushUserMapper.selectList(wrapper);
		if(!CollectionUtils.isEmpty(totalList)){
			// Both totals use the same row count, so the success number always equals the total.
			result.setTotalNum(totalList.size());
			result.setSuccessNum(totalList.size());
		}
		return JsonResult.success(result);
	}

	@Override
	public String vaildPush(Integer enterpriseId, Integer courseId) {
		LambdaQueryWrapper<TrainingCoursePush> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingCoursePush::getEnterpriseId,enterpriseId);
		wrapper.eq(TrainingCoursePush::getCourseId, courseId);
		wrapper.between(TrainingCoursePush::getPushTime,DateUtils.getStartTimeOfDay(new Date()),DateUtils.getEndTimeOfDay(new Date()));
		List<TrainingCoursePush> list = trainingCoursePushMapper.selectList(wrapper);
		if(!CollectionUtils.isEmpty(list)){
			// The result is the number of pushes left today under a limit of two per enterprise
			// and course. For example, one push today returns 1, two return 0, and three return
			// -1.
			return JsonResult.success(2 - list.size());
		}
		return JsonResult.success(2);
	}

	@Override
	public PaperAnalyseVo selectCoursePaperAnalyse(CourseAnalyseSearchVo vo) {
		PaperAnalyseVo paperAnalyseVo = new PaperAnalyseVo();
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
		//每道题统计作答次数、答对次数


		TrainingPaper trainingPaper = trainingPaperMapper.selectById(vo.getPaperId());
		paperAnalyseVo.setPaperName(trainingPaper.getTitle());
		TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());

		//根据 courseId 和 taskId 查询已提交paper的id
		LambdaQueryWrapper<TrainingUserPaper> queryWrapper2 = new LambdaQueryWrapper<>();
		// Only submitted papers from this course and task are counted, so unsubmitted attempts do
		// not dilute the answer counts.
		queryWrapper2.ne(TrainingUserPaper::getSubmitTime, JDBCType.NULL);
		queryWrapper2.eq(TrainingUserPaper::getSourceProjectId,vo.getCourseId());
		queryWrapper2.eq(TrainingUserPaper::getSourceTaskId,vo.getTaskId());
		List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(queryWrapper2);
		// With no submitted papers the question query is skipped. Otherwise the in-condition would
		// be dropped by its guard and every user question would be read.
		if(CollectionUtils.isEmpty(userPaperList)) {
			paperAnalyseVo.setPaperAnalyseList(Collections.emptyList());
			return paperAnalyseVo;
		}
		List<Integer> userPaperIdList = userPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());
		LambdaQueryWrapper<TrainingUserQuestion> queryWrapper3 = new LambdaQueryWrapper<>();
		//根据名称模糊搜索
		queryWrapper3.in(!CollectionUtils.isEmpty(userPaperIdList), TrainingUserQuestion::getUserPaperId, userPaperIdList);
		// The name filter is applied only when a name is given, and it matches by substring.
		queryWrapper3.like(Objects.nonNull(vo.getQuestionName()),TrainingUserQuestion::getName,vo.getQuestionName());
		List<TrainingUserQuestion> trainingUserQuestionList = trainingUserQuestionMapper.selectList(queryWrapper3);
		Map<Integer, List<TrainingUserQuestion>> questionMap = trainingUserQuestionList.stream().collect(Collectors.groupingBy(TrainingUserQuestion::getQuestionId));
		List<PaperAnalyse> dataList = new ArrayList<>();
		AtomicInteger sort = new AtomicInteger(0);
		// questionMap is a HashMap, so the loop order and the sort values set here don't follow
		// the paper order. The list is sorted again below before it is returned.
		for(Map.Entry<Integer, List<TrainingUserQuestion>> entry : questionMap.entrySet()) {
			PaperAnalyse paperAnalyse = new PaperAnalyse();
			paperAnalyse.setSort(sort.incrementAndGet());
			//answerRightRate
			List<TrainingUserQuestion> paperAnalyseList = entry.getValue();
			paperAnalyse.setId(paperAnalyseList.get(0).getId());
			// Only non-empty answers count as answered. The correct count is taken over all rows
			// of the question, so it can in principle exceed the answered count if a row is
			// flagged correct and empty at once.
			List<TrainingUserQuestion> analyseCount = paperAnalyseList.stream().filter(e -> e.getIsEmpty() == 0).collect(Collectors.toList());
			List<TrainingUserQuestion> analyseRight = paperAnalyseList.stream().filter(e -> e.getIsCorrect() == 1).collect(Collectors.toList());
			paperAnalyse.setAnswerUser(analyseCount.size());
			paperAnalyse.setAnswerRightUser(analyseRight.size());
			// When nobody answered, the rate shows "-" and the numeric accuracy is -1, so these
			// questions still sort below any real accuracy of 0 or more.
			if(analyseCount.size() == 0){
				paperAnalyse.setAnswerRightRate("-");
				paperAnalyse.setAnswerRight(new BigDecimal(-1));
			}else{
				// Both values come from the same ratio in two forms: a display string and a
				// BigDecimal used for sorting. For example, 3 right out of 4 answered gives 0.75
				// in both.
				paperAnalyse.setAnswerRightRate(computeProportion2(analyseRight.size(),analyseCount.size()));
				paperAnalyse.setAnswerRight(computeProportion3(analyseRight.size(),analyseCount.size()));
			}

			// The question type of the first row stands for the whole group. Each type code maps
			// to a fixed display order: 0 first, then 3, 4, 2, 1, and any other code last with an
			// empty type name.
			int questionType = paperAnalyseList.get(0).getQuestionType();
			String typeName = "";
			if(questionType == 0){
				paperAnalyse.setOrder(1);
				typeName = messageSource.getMessage("training.user.details.singleChoiceQuestion",null,locale);
			}else if(questionType == 3){
				paperAnalyse.setOrder(2);
				typeName = messageSource.getMessage("training.user.details.multipleChoiceQuestion",null,locale);
			}else if(questionType == 4){
				paperAnalyse.setOrder(3);
				typeName = messageSource.getMessage("training.user.details.trueOrFalseQuestions",null,locale);
			}else if(questionType == 2){
				paperAnalyse.setOrder(4);
				typeName = messageSource.getMessage("training.user.details.fillBlankQuestion",null,locale);
			}else if(questionType == 1){
				paperAnalyse.setOrder(5);
				typeName = messageSource.getMessage("training.user.details.essayQuestion",null,locale);
			}else{
				paperAnalyse.setOrder(6);
			}
			paperAnalyse.setType(typeName);
			// With exam class 1 the grouping key is an exam question id and is resolved through
			// the exam question to the question. Otherwise the key is used directly as a question
			// id.
			if(trainingExam.getExamClass() == 1) {
				TrainingExamQuestion examQuestion = trainingExamQuestionMapper.selectById(entry.getKey());
				TrainingQuestion question = trainingQuestionMapper.selectById(examQuestion.getQuestionId());
				if(Objects.isNull(question.getTypeId())){
					paperAnalyse.setQuestionType("");
				}else{
					paperAnalyse.setQuestionType(trainingQuestionTypeMapper.selectById(question.getTypeId()).getTitle());
				}
				paperAnalyse.setName(question.getName());
			} else {
				TrainingQuestion question = trainingQuestionMapper.selectById(entry.getKey());
				if(Objects.isNull(question.getTypeId())){
					paperAnalyse.setQuestionType("");
				}else{
					paperAnalyse.setQuestionType(trainingQuestionTypeMapper.selectById(question.getTypeId()).getTitle());
				}
				paperAnalyse.setName(question.getName());
			}
			dataList.add(paperAnalyse);
		}
		List<PaperAnalyse> temp = new ArrayList<>();
		// Exam class 1 is ordered by row id only. Other exams are grouped by type order first,
		// then by row id.
		if(trainingExam.getExamClass() == 1){
			temp = dataList.stream().sorted(Comparator.comparing(PaperAnalyse::getId)).collect(Collectors.toList());
		}else{
			temp = dataList.stream().sorted(Comparator.comparing(PaperAnalyse::getOrder).thenComparing(PaperAnalyse::getId)).collect(Collectors.toList());
		}

		// Accuracy sorting starts again from dataList, so it replaces the default order computed
		// above rather than breaking ties with it. Only orderBy 1 is handled; any other nonzero
		// value keeps the default order. Questions nobody answered carry an accuracy of -1, so
		// they sort first ascending and last descending.
		if(vo.getOrderBy() != 0){
			if(vo.getOrderBy() == 1){
				//正确率
				if(vo.getOrder() == 1){
					//升序
					temp = dataList.stream().sorted(Comparator.comparing(PaperAnalyse::getAnswerRight)).collect(Collectors.toList());
				}else{
					//降序
					temp = dataList.stream().sorted(Comparator.comparing(PaperAnalyse::getAnswerRight).reversed()).collect(Collectors.toList());
				}
			}
		}
		// Sort numbers are given out again after the final ordering, which overwrites the loop
		// counter values set per map entry. For example, a third-place row becomes 3 no matter
		// which group it came from.
		for(int i = 0; i < temp.size(); i++) {
			temp.get(i).setSort(i + 1);
		}
		paperAnalyseVo.setPaperAnalyseList(temp);
		return paperAnalyseVo;
	}
}
