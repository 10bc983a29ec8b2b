package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserQuestionPictureMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserProgress;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionTypeVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.UserOrganizeVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService
{
	
	@Autowired
	private TrainingPaperMapper paperMapper;
	
	@Autowired
	private TrainingQuestionMapper questionMapper;
	
	@Autowired
	private TrainingUserPaperMapper userPaperMapper;
	
	@Autowired
	private TrainingUserQuestionMapper userQuestionMapper;
	
	@Autowired
	private TrainingAttachMapper trainingAttachMapper;
	
	@Autowired
	private TrainingVideoMapper trainingVideoMapper;
	
	@Autowired
	private TrainingQuestionTypeMapper trainingQuestionTypeMapper;
	
	@Autowired
	private MessageSource messageSource;
	
	@Autowired
	private UserApi userApi;
	
	@Autowired
	private UserOrganizeApi userOrganizeApi;
	
	@Autowired
	private TrainingUserQuestionPictureMapper userQuestionPictureMapper;
	
	@Autowired
	private UserUtilService userUtilService;
	
	@Autowired
    private LogApi logApi;
	
	@Override
	public TrainingUserProgress getTotalVideoTime(Integer trainingId)
	{
		Integer trainingAttachCount = 0;
		Integer trainingCount = 0;
		Integer trainingVideoSize = 0;
		List<TrainingAttach> trainingAttach = trainingAttachMapper.selectByTrainingId(trainingId);
		List<TrainingVideo> trainingVideo = trainingVideoMapper.selectByTrainingId(trainingId);
		StringBuffer sb = new StringBuffer();
		if(trainingAttach != null)
		{
			trainingAttachCount = trainingAttach.size();
			if(trainingAttach.size() > 0)
			{
				for(TrainingAttach trainingVideo2 : trainingAttach)
				{
					sb.append(trainingVideo2.getId()).append(",");
				}
				// Drops the trailing comma, so three attachments with ids 5, 8 and 9 give "5,8,9".
				// It is only reached when at least one id was appended, so the buffer is never
				// empty here.
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		if(trainingVideo != null)
		{
			// The total count is attachments plus videos, but it is only assigned when the video
			// list is non-null. A null video list leaves it at 0 even when attachments exist.
			trainingCount = trainingAttachCount + trainingVideo.size();
			if(trainingVideo.size() > 0)
			{
				for(TrainingVideo trainingVideo2 : trainingVideo)
				{
					// Videos without a duration add nothing, so the total is the sum of the known
					// durations only.
					if(trainingVideo2.getDuration() != null)
					{
						trainingVideoSize = trainingVideoSize + trainingVideo2.getDuration();
					}
				}
			}
		}
		TrainingUserProgress trainingUserProgress = new TrainingUserProgress();
		trainingUserProgress.setCreateTime(new Date());
		trainingUserProgress.setTrainingAttachCount(trainingAttachCount);
		trainingUserProgress.setTrainingCount(trainingCount);
		trainingUserProgress.setTrainingId(trainingId);
		trainingUserProgress.setTrainingUserVideoSize(0);
		trainingUserProgress.setTrainingVideoSize(trainingVideoSize);
		trainingUserProgress.setTrainingProgress(0);
		// When there are no attachments the ids field is left unset rather than set to an empty
		// string.
		if(sb.length() > 0)
		{
			trainingUserProgress.setTrainingAttachIds(sb.toString());
		}
		
		return trainingUserProgress;
	}
	
	@Override
	public TrainingPaperVo getMobileQuestionListIsPass(Integer paperId, Integer groupId, Integer userId)
	{
		TrainingPaperVo result = new TrainingPaperVo();
		List<TrainingUserPaper> list = userPaperMapper.selectByUserIdAndPaperId(userId, paperId);
		// Only the first user paper returned for this user and paper is used. When there is none,
		// a null id is passed on to the question lookup.
		Integer userPaperId = null;
		if(!CollectionUtils.isEmpty(list))
		{
			userPaperId = list.get(0).getId();
		}
		List<TrainingUserQuestion> userQuestionList = userQuestionMapper.selectByUserPaperId(userPaperId, null);
		List<TrainingQuestionVo> questionList = new ArrayList<>();
		for(TrainingUserQuestion questionVo : userQuestionList)
		{
			TrainingQuestionVo question = new TrainingQuestionVo();
			question.setId(questionVo.getQuestionId());
			question.setQuestionName(questionVo.getName());
			question.setQuestionType(questionVo.getQuestionType());
			question.setRemark(questionVo.getRemark());
			// A question flagged as empty is reported with isCorrect 2, whatever correctness value
			// is stored for it.
			if(questionVo.getIsEmpty() != null && questionVo.getIsEmpty() == 1)
			{
				question.setIsCorrect(2);
			}else
			{
				question.setIsCorrect(questionVo.getIsCorrect());
			}
			question.setScore(questionVo.getScore().doubleValue());
			question.setOriginScore(questionVo.getOriginScore().doubleValue());
			// For type 4 the answer comes from the question definition's isCorrect, so
			// setRightAnswer can only fill rightAnswer for that type here.
			if(questionVo.getQuestionType() == 4)
			{
				TrainingQuestion trainingQuestion = questionMapper.selectById(questionVo.getQuestionId());
				if(trainingQuestion != null)
				{
					question.setAnswer(trainingQuestion.getIsCorrect());
				}
			}
			setRightAnswer(question);
			question.setOptionsList(JSONArray.parseArray(questionVo.getOptionsData(), TrainingOptionsVo.class));
			questionList.add(question);
		}
		result.setQuestionList(questionList);
		return result;
	}
	/**
	 * Derives rightAnswer from isCorrect and answer. isCorrect 1 with answer 0 gives 1, and
	 * isCorrect 1 with any other answer gives 0. Any other isCorrect inverts this: answer 0 gives
	 * 0, otherwise 1. If either input is null, rightAnswer is left untouched.
	 */
	private void setRightAnswer(TrainingQuestionVo question)
	{
		if(question.getIsCorrect() != null && question.getAnswer() != null)
		{
			if(question.getIsCorrect()==1)
			{
				if(question.getAnswer()==0)
				{
					question.setRightAnswer(1);
				}else
				{
					question.setRightAnswer(0);
				}
			}else
			{
				if(question.getAnswer()==0)
				{
					question.setRightAnswer(0);
				}else
				{
					question.setRightAnswer(1);
				}
			}
		}
	}
	
	@Override
	public TrainingPaper getTrainingPaper(Integer paperId)
	{
		return paperMapper.selectById(paperId);
	}

	@Override
	public TrainingQuestionType addQuestionType(TrainingQuestionType trainingQuestionType) 
	{
		// A present id means update. createTime is only stamped on insert, so an update keeps
		// whatever createTime the caller supplied.
		if(trainingQuestionType.getId() != null)
		{
			trainingQuestionTypeMapper.updateByPrimaryKey(trainingQuestionType);
		}else
		{
			trainingQuestionType.setCreateTime(new Date());
			trainingQuestionTypeMapper.insert(trainingQuestionType);
		}
		return trainingQuestionType;
	}

	@Override
	public List<TrainingQuestionTypeVo> getQuestionType(Integer enterpriseId, String typeName, Integer materialId) 
	{
		List<TrainingQuestionTypeVo> list = trainingQuestionTypeMapper.selectByEnterpriseId(enterpriseId, typeName, materialId);
        if(!CollectionUtils.isEmpty(list)){
            // Creator ids are made distinct before the lookup. Collectors.toMap below throws
            // IllegalStateException if the user service returns the same id twice.
            List<Integer> userIds = list.stream().map(TrainingQuestionType::getCreater).distinct().collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(userIds)){
                BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIds);
                if(base!=null && !CollectionUtils.isEmpty(base.getData())){
                    Map<Integer, SimplePojo> map = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
                    for(TrainingQuestionTypeVo vo:list){
                        SimplePojo pojo = map.get(vo.getCreater());
                        // A creator not found in the user lookup gets an empty name instead of
                        // null.
                        vo.setCreateName(StringUtils.isEmpty(pojo)?"":pojo.getName());
                    }
                }
            }
        }
		return list;
	}

	@Override
	public String delQuestionType(Integer id, LogPojo pojo) {
		TrainingQuestionType questionType = trainingQuestionTypeMapper.selectById(id);
			// A type that does not exist, or that has no enterprise, is rejected before the
			// ownership check. This keeps the equals call below from comparing against a missing
			// enterprise.
			if(ObjectUtils.isEmpty(questionType)||questionType.getEnterpeiseId()==null){
                return JsonResult.error();
            }
            else if(!pojo.getEnterpriseId().equals(questionType.getEnterpeiseId())){
                return JsonResult.error("NO_PERMISSION","无权限删除");
            }
		trainingQuestionTypeMapper.deleteByPrimaryKey(id);
		// The log entry is saved only after a successful delete and carries the deleted type's
		// title.
		pojo.setI18nParam(questionType.getTitle());
        logApi.save(pojo);
		return JsonResult.success();
	}

	@Override
	public List<TrainingQuestion> getQuestionByType(Integer type, Integer enterpriseId) {
		return questionMapper.selectByQuestionType(type, enterpriseId);
		
	}

	@Override
	public List<TrainingQuestionType> getQuestionTypeByTitile(String title, Integer enterpriseId) 
	{
		return trainingQuestionTypeMapper.selectByTitle(title, enterpriseId);
	}

	@Override
	public Page<TrainingPaperVo> selectPapersByuserIdByPage(Page<TrainingPaperVo> page, Integer userId, Date startTime, Date endTime, Integer enterpriseId)
	{
		List<TrainingPaperVo> trainingPaperVo = userPaperMapper.selectPapersByuserIdByPage(page, userId, startTime, endTime, enterpriseId);
		// 根据试卷查询排名
		if(!CollectionUtils.isEmpty(trainingPaperVo))
		{
			for(TrainingPaperVo trainingPaperVo2 : trainingPaperVo)
			{
				if(trainingPaperVo2.getId() != null)
				{
					// Ranking is the number returned by the ranking query plus one, so a result of
					// 0 gives rank 1 and a result of 2 gives rank 3. Rows without an id keep no
					// ranking.
					trainingPaperVo2.setRanking(userPaperMapper.selectByPaperIdRankingDetail(trainingPaperVo2.getPaperId(), trainingPaperVo2.getScore(), null) + 1);
				}
			}
		}
		page.setContent(trainingPaperVo);
		return page;
	}

	@Override
	public Map<String, List<TrainingQuestionVo>> getErrorQuestionListByIdExcel(String userPaperIds,
			Integer status, Locale locale, Integer paperId, Users users, String organizeIds, Date startTime, Date endTime , String userName){
		Map<String,List<TrainingQuestionVo>> map = new LinkedHashMap<>();
		List<Integer> userPaperIdList = new ArrayList<>();
		// Explicit ids take precedence over paperId. The ids are comma-separated, and
		// Integer.parseInt throws NumberFormatException on a blank or non-numeric segment such as
		// "1,,2" or "1, 2".
		if (!StringUtils.isEmpty(userPaperIds)) {
			String[] split = userPaperIds.split(",");
			for (String userPaperId:split) {
				userPaperIdList.add(Integer.parseInt(userPaperId));
			}
		}else if(!StringUtils.isEmpty(paperId)){
			Page<TrainingPaperVo> page = new Page<>();
			// One page of up to 10000 rows stands in for the whole paper. Only papers that have a
			// score are exported.
			page.setPageSize(10000);
			page.setPageNumber(1);
			Page<TrainingPaperVo> paperPage = getWebUserCenterByPaperIdByPage(page, userName, paperId, null, null, startTime, endTime, users, organizeIds);
			if (!CollectionUtils.isEmpty(paperPage.getContent())) {
				for (TrainingPaperVo trainingUserPaper : paperPage.getContent()) {
					if(trainingUserPaper.getScore() != null) {
						userPaperIdList.add(trainingUserPaper.getId());
					}
				}
			}
		}
		List<TrainingUserPaper> trainingUserPaperList = new ArrayList<>();
		Map<Integer, UsersPojo> pojoMap = new HashMap<>();
		List<Integer> userIds = new ArrayList<>();
		// With no user papers, userIds stays empty and the export map comes back empty. The
		// organize lookup below still runs.
		if (!CollectionUtils.isEmpty(userPaperIdList)) {
			trainingUserPaperList = userPaperMapper.selectBatchIds(userPaperIdList);
			userIds = trainingUserPaperList.stream().map(TrainingUserPaper::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			pojoMap = userUtilService.selectUserMap(userIds);
		}
		List<UserOrganizeVo> userOrganizeVos = new ArrayList<>();
		List<UserAndParentNameMo> userAndParentNameMos = userOrganizeApi.getUserOrganizeByUserIds(users.getGroupId(), userIds).getData();
		Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIds);
		for (UserAndParentNameMo mo : userAndParentNameMos){
			UserOrganizeVo vo = new UserOrganizeVo();
			vo.setOrganizeId(mo.getOrganizeId());
			vo.setOtype(mo.getOtype());
			vo.setOrganizeName(mo.getOrganizeName());
			vo.setGroupId(users.getGroupId());
			UsersPojo usersPojo = userMap.get(mo.getUserId());
			vo.setUserName(usersPojo.getShowName());
			vo.setUserId(mo.getUserId());
			userOrganizeVos.add(vo);
		}
		// All user questions of the paper are loaded once and then split per user paper in the
		// loop. This avoids one query per paper.
		List<TrainingUserQuestion> trainingUserQuestions = userQuestionMapper.selectAllByPaperId(paperId);
		Map<Integer, List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
		List<Integer> userQuestionIdList = new ArrayList<>();
		if (!CollectionUtils.isEmpty(trainingUserQuestions)) {
			for (TrainingUserQuestion userQuestion : trainingUserQuestions) {
				// Only type 1 answers can carry pictures, so only their ids are used in the
				// picture query.
				if (userQuestion.getQuestionType()==1){ //只查询题型为1的作答图片
					userQuestionIdList.add(userQuestion.getId());
				}
			}
			if (!CollectionUtils.isEmpty(userQuestionIdList)) {
				LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
				// Pictures of type 1 that are not deleted.
				wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionIdList).eq(TrainingUserQuestionPicture::getPictureType, 1).eq(TrainingUserQuestionPicture::getIsDelete, 0);
				List<TrainingUserQuestionPicture> userQuestionPictures = userQuestionPictureMapper.selectList(wrapper3);
				if (!CollectionUtils.isEmpty(userQuestionPictures)) {
					// Groups the pictures by user question. The merge function appends to the
					// existing list, so a question with three pictures maps to a single list of
					// three.
					picMap = userQuestionPictures.stream()
							.collect(Collectors.toMap(
									TrainingUserQuestionPicture::getUserQuestionId,
									e -> new ArrayList<TrainingUserQuestionPicture>(Arrays.asList(e)), // 每个值初始化为包含当前元素的数组对象
									(oldList, newList) -> {
										oldList.addAll(newList);
										return oldList;
									}
							));
				}
			}
		}

		String scoreLocal = messageSource.getMessage("training.ranking.score",null, locale);
		String name = messageSource.getMessage("training.ranking.name",null, locale);
		String Department = messageSource.getMessage("Department",null, locale);
		String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber",null, locale);
		String paperTime = messageSource.getMessage("training.user.details.paperTime",null, locale);
		for(TrainingUserPaper trainingUserPaper:trainingUserPaperList){
			List<TrainingQuestionVo> result = new ArrayList<>();
			List<TrainingUserQuestion> userQuestionList = new ArrayList<>();
			for (TrainingUserQuestion TrainingUserQuestion1 : trainingUserQuestions) {
				if(TrainingUserQuestion1.getUserPaperId().intValue()==trainingUserPaper.getId().intValue()){
					// A null status exports every question. Otherwise only questions whose
					// isCorrect equals status are kept.
					if(status==null||TrainingUserQuestion1.getIsCorrect().intValue()==status.intValue()){
						userQuestionList.add(TrainingUserQuestion1);
					}
				}
			}
			// Placeholders used when the paper has no matching questions or no resolvable user.
			String userNameNew ="\t";
			String depName ="   ";
			String userEmployeeNumber = "   ";
			if(!CollectionUtils.isEmpty(userQuestionList)){
				for(TrainingUserQuestion userQuestion:userQuestionList){
					TrainingQuestionVo questionVo = new TrainingQuestionVo();
					questionVo.setId(userQuestion.getId());
					questionVo.setQuestionName(userQuestion.getName());
					questionVo.setQuestionType(userQuestion.getQuestionType());
					questionVo.setIsCorrect(userQuestion.getIsCorrect());
					questionVo.setScore(userQuestion.getScore().doubleValue());
					if(!StringUtils.isEmpty(userQuestion.getRemark())){
						questionVo.setRemark(userQuestion.getRemark());
					}
					List<TrainingOptionsVo> optionsList = JSONObject.parseArray(userQuestion.getOptionsData(),TrainingOptionsVo.class);
					questionVo.setOptionsList(optionsList);
					questionVo.setUserQuestionPictureList(picMap.get(userQuestion.getId()));
					result.add(questionVo);
				}

				// The name, department and employee number stored at login take precedence over
				// the current user record. A null department or employee number keeps its
				// placeholder.
				if(!StringUtils.isEmpty(trainingUserPaper) && !StringUtils.isEmpty(trainingUserPaper.getLoginShowName()))
				{
					userNameNew = trainingUserPaper.getLoginShowName();
					if(trainingUserPaper.getLoginDepName() != null) {
						depName = trainingUserPaper.getLoginDepName();
					}
					if(trainingUserPaper.getLoginEmployeeNumber() != null) {
						userEmployeeNumber = trainingUserPaper.getLoginEmployeeNumber();
					}
				}else if(!StringUtils.isEmpty(trainingUserPaper.getUserId())){
					UsersPojo pojo = pojoMap.get(trainingUserPaper.getUserId());
					if(!StringUtils.isEmpty(pojo)){
						userNameNew = pojo.getShowName();
						userEmployeeNumber = pojo.getEmployeeNumber();
						depName = userUtilService.selectUserOrganizeName(trainingUserPaper.getEnterpriseId(),Collections.singletonList(trainingUserPaper.getUserId())).get(trainingUserPaper.getUserId());
					}
				}
			}
			// The key is a localized header line: name, score, department, employee number and
			// submit time. LinkedHashMap keeps the papers in query order, and two papers producing
			// the same header would overwrite each other.
			map.put(name+"："+userNameNew+","+scoreLocal+"："+trainingUserPaper.getScore()+","+Department+": "+depName+","+employeeNumber+": "+userEmployeeNumber+","+paperTime+": "+ DateUtils.format(trainingUserPaper.getUpdateTime(), DateUtils.FORMAT_LONG), result);
		}
		return map;
	}
}
