package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingCourseConfigMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperReviewerMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingCourseConfig;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperReviewer;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingExamService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OpenUserPaperVo;
import com.teldatro.training.vo.TrainingPapersVo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

	@Autowired
	private TrainingPaperMapper paperMapper;
	@Autowired
	private TrainingPaperUserMapper trainingPaperUserMapper;
	@Autowired
	private UserUtilService userUtilService;
	@Autowired
	private TrainingExaminerMapper trainingExaminerMapper;
	@Autowired
	private TrainingExamService examService;
	@Autowired
	private TrainingUserPaperMapper trainingUserPaperMapper;

	@Autowired
	private TrainingPaperMapper trainingPaperMapper;
	@Autowired
	private UserOrganizeApi userOrganizeApi;
	@Autowired
	private TagApi tagApi;

	@Autowired
	private TrainingPaperReviewerMapper trainingPaperReviewerMapper;
	@Autowired
	private TrainingCourseConfigMapper trainingCourseConfigMapper;

	@Override
	public void save85PaperReviewers(Integer enterpriseId) {
		Date now = new Date();
		//查找评卷人类型为2的试卷
		LambdaQueryWrapper<TrainingPaper> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingPaper::getEnterpriseId, enterpriseId)
				.eq(TrainingPaper::getReviewerType, 2);
		List<TrainingPaper> trainingPaperList = this.trainingPaperMapper.selectList(wrapper1);
		if (CollectionUtils.isEmpty(trainingPaperList)) {
			return;
		}
		//获取这些试卷下状态为1的用户考试记录
		List<Integer> trainingPaperIdList = trainingPaperList.stream().map(TrainingPaper::getId).collect(Collectors.toList());
		LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper<>();
		wrapper2.eq(TrainingUserPaper::getEnterpriseId, enterpriseId)
				.in(TrainingUserPaper::getTrainingPaperId, trainingPaperIdList)
				.eq(TrainingUserPaper::getPaperStatus, 1)
				.isNotNull(TrainingUserPaper::getUserId);
		List<TrainingUserPaper> trainingUserPaperList = this.trainingUserPaperMapper.selectList(wrapper2);
		if (CollectionUtils.isEmpty(trainingUserPaperList)) {
			return;
		}

		List<Integer> userIdList = trainingUserPaperList.stream().map(TrainingUserPaper::getUserId).distinct().collect(Collectors.toList());
		//通过用户查找用户的课程负责人
		LambdaQueryWrapper<TrainingCourseConfig> wrapper3 = new LambdaQueryWrapper<>();
		wrapper3.eq(TrainingCourseConfig::getEnterpriseId, enterpriseId);
		List<TrainingCourseConfig> trainingCourseConfigList = this.trainingCourseConfigMapper.selectList(wrapper3);
		Map<Integer, List<String>> userMap = new HashMap<>();
		List<String> orgIds = null;
		List<String> userIds = null;
		if (!CollectionUtils.isEmpty(trainingCourseConfigList)) {
			for (Integer userId : userIdList) {
				orgIds = new ArrayList<>();
				userIds = new ArrayList<>();
				//查询用户所属组织
				UsersAndOrgsMo mo = new UsersAndOrgsMo();
				mo.setGroupId(enterpriseId);
				mo.setUserId(userId);
				mo.setRetainAll(false);
				mo.setShowAllPath(true);
				BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
				if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
					Map<String, List<Integer>> map = orgResult.getData();
					if (!CollectionUtils.isEmpty(map.get("O_"))) {
						List<Integer> list = map.get("O_");
						for (Integer id : list) {
							orgIds.add("O_" + id);
						}
					}
					if (!CollectionUtils.isEmpty(map.get("S_"))) {
						List<Integer> list = map.get("S_");
						for (Integer id : list) {
							orgIds.add("S_" + id);
						}
					}
				}
				if (CollectionUtils.isEmpty(orgIds)) {
					userMap.put(userId, userIds);
					continue;
				}

				List<String> courseDirector = new ArrayList<>();
				for (TrainingCourseConfig trainingCourseConfig : trainingCourseConfigList) {
					if (StringUtils.isEmpty(trainingCourseConfig.getCourseAreaId())) {
						continue;
					}
					List<String> areaIdList = Arrays.asList(trainingCourseConfig.getCourseAreaId().split(","));
					if (CollectionUtils.isEmpty(areaIdList)) {
						continue;
					}
					for (String areaId : areaIdList) {
						if (orgIds.contains(areaId)) {
							courseDirector.add(trainingCourseConfig.getCourseDirectorId());
							break;
						}
					}
				}
				for (String s : courseDirector) {
					userIds.addAll(Arrays.asList(s.split(",")));
				}
				userMap.put(userId, userIds);
			}
		}


		List<Integer> trainingUserPaperIdList = trainingUserPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());
		LambdaQueryWrapper<TrainingPaperReviewer> wrapper4 = new LambdaQueryWrapper<>();
		wrapper4.eq(TrainingPaperReviewer::getEnterpriseId, enterpriseId).in(TrainingPaperReviewer::getUserPaperId, trainingUserPaperIdList);
		List<TrainingPaperReviewer> trainingPaperReviewerList = this.trainingPaperReviewerMapper.selectList(wrapper4);
		Map<Integer, List<TrainingPaperReviewer>> trainingPaperReviewerMap = new HashMap<>();
		if(!CollectionUtils.isEmpty(trainingPaperReviewerList)){
			trainingPaperReviewerMap = trainingPaperReviewerList.stream().collect(Collectors.groupingBy(TrainingPaperReviewer::getUserPaperId));
		}
		List<TrainingPaperReviewer> trainingPaperReviewers = new ArrayList<>();
		TrainingPaperReviewer trainingPaperReviewer = null;
		for (TrainingUserPaper trainingUserPaper : trainingUserPaperList) {
			List<String> userIdStrList = userMap.get(trainingUserPaper.getUserId());
			if(CollectionUtils.isEmpty(trainingPaperReviewerMap.get(trainingUserPaper.getId()))){
				if(!CollectionUtils.isEmpty(userIdStrList)){
					for (String userId : userIdStrList) {
						if(!StringUtils.isEmpty(userId)){
							trainingPaperReviewer = new TrainingPaperReviewer();
							trainingPaperReviewer.setUserId(Integer.valueOf(userId));
							trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
							trainingPaperReviewer.setEnterpriseId(enterpriseId);
							trainingPaperReviewer.setCreateTime(now);
							trainingPaperReviewers.add(trainingPaperReviewer);
						}
					}
				}
			}
		}
		if(!CollectionUtils.isEmpty(trainingPaperReviewers)){
			this.trainingPaperReviewerMapper.insertList(trainingPaperReviewers);
		}
	}

	@Override
	public Integer selectPaperIsUserPower(TrainingPapersVo papersVo, Users user) {
		Integer isPower = 0;
		TrainingPaper paper = this.paperMapper.selectById(papersVo.getId());
		if (ObjectUtils.isEmpty(paper)) {
			return 2;
		}
		if (user.getGroupId() == null || (!user.getGroupId().equals(paper.getEnterpriseId()))) {
			return 4;
		}
		if (ObjectUtils.isEmpty(paper.getLookLevel())) {
			return 1;
		}

		LambdaQueryWrapper<TrainingPaperUser> wrapper2 = new LambdaQueryWrapper<>();
		wrapper2.eq(TrainingPaperUser::getUserId, user.getId()).eq(TrainingPaperUser::getPaperId, papersVo.getId());
		List<TrainingPaperUser> userPaperList = this.trainingPaperUserMapper.selectList(wrapper2);
		if (!CollectionUtils.isEmpty(userPaperList)) {
			return 1;
		}
		// 用户岗位
		List<Integer> roleList = this.userUtilService.selectUserRoleList(user);
		if (!CollectionUtils.isEmpty(roleList)) {
			LambdaQueryWrapper<TrainingPaperUser> roleWrapper = new LambdaQueryWrapper<>();
			roleWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
			roleWrapper.eq(TrainingPaperUser::getPaperId, papersVo.getId());
			roleWrapper.in(TrainingPaperUser::getRoleId, roleList);
			List<TrainingPaperUser> rolePaper = this.trainingPaperUserMapper.selectList(roleWrapper);
			if (!CollectionUtils.isEmpty(rolePaper)) {
				return 1;
			}
		}
		// 标签
		BaseResult<List<UserTagMo>> tagResult = this.tagApi.getUsersTagByUserId(user.getId());
		if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
			List<Integer> tagIds = tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList());
			if ((!CollectionUtils.isEmpty(tagIds))) {
				LambdaQueryWrapper<TrainingPaperUser> tagWrapper = new LambdaQueryWrapper<>();
				tagWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
				tagWrapper.eq(TrainingPaperUser::getPaperId, papersVo.getId());
				tagWrapper.in(TrainingPaperUser::getTagId, tagIds);
				List<TrainingPaperUser> tagPaper = this.trainingPaperUserMapper.selectList(tagWrapper);
				if (!CollectionUtils.isEmpty(tagPaper)) {
					return 1;
				}
			}
		}
		List<String> orgIds = new ArrayList<>();
		//查询用户所属组织
		UsersAndOrgsMo mo = new UsersAndOrgsMo();
		mo.setGroupId(user.getGroupId());
		mo.setUserId(user.getId());
		mo.setRetainAll(false);
		mo.setShowAllPath(true);
		BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
		if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
			Map<String, List<Integer>> map = orgResult.getData();
			if (!CollectionUtils.isEmpty(map.get("O_"))) {
				List<Integer> list = map.get("O_");
				for (Integer id : list) {
					orgIds.add("O_" + id);
				}
			}
			if (!CollectionUtils.isEmpty(map.get("S_"))) {
				List<Integer> list = map.get("S_");
				for (Integer id : list) {
					orgIds.add("S_" + id);
				}
			}
		}
		if (!CollectionUtils.isEmpty((orgIds))) {
			LambdaQueryWrapper<TrainingPaperUser> orgWrapper = new LambdaQueryWrapper<>();
			orgWrapper.eq(TrainingPaperUser::getEnterpriseId, user.getGroupId());
			orgWrapper.eq(TrainingPaperUser::getPaperId, papersVo.getId());
			orgWrapper.in(TrainingPaperUser::getOrganizeId, orgIds);
			List<TrainingPaperUser> orgPaper = this.trainingPaperUserMapper.selectList(orgWrapper);
			if (!CollectionUtils.isEmpty(orgPaper)) {
				return 1;
			}
		}
		return isPower;
	}

	@Override
	public String getOpenUserPaperList(Integer enterpriseId, Date startDate, Date endDate) {
		List<OpenUserPaperVo> result = new ArrayList<>();
		LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingUserPaper::getEnterpriseId, enterpriseId);
		if (startDate != null) {
			wrapper.ge(TrainingUserPaper::getCreateTime, startDate);
		}
		if (endDate != null) {
			wrapper.le(TrainingUserPaper::getCreateTime, endDate);
		}
		List<TrainingUserPaper> list = this.trainingUserPaperMapper.selectList(wrapper);
		if (!CollectionUtils.isEmpty(list)) {
			List<Integer> paperIds = list.stream().map(TrainingUserPaper::getTrainingPaperId).distinct().collect(Collectors.toList());
			List<TrainingPaper> paperList = this.paperMapper.selectBatchIds(paperIds);
			Map<Integer, TrainingPaper> paperMap = paperList.stream().collect(Collectors.toMap(TrainingPaper::getId, Function.identity()));
			OpenUserPaperVo vo = null;
			for (TrainingUserPaper userPaper : list) {
				vo = new OpenUserPaperVo();
				vo.setUserPaperId(userPaper.getId());
				vo.setUserId(userPaper.getUserId());
				vo.setPaperId(userPaper.getTrainingPaperId());
				vo.setScore(userPaper.getScore().doubleValue());
				vo.setCreateTime(userPaper.getCreateTime());
				vo.setSubmitTime(userPaper.getSubmitTime());
				vo.setSourceType(userPaper.getSourceType());
				vo.setMarkingTime(userPaper.getMarkingTime());
				TrainingPaper paper = paperMap.get(userPaper.getTrainingPaperId());
				Integer passLine = !ObjectUtils.isEmpty(paper) && paper.getPassLine() != null ? paper.getPassLine().intValue() : 60;
				BigDecimal totalScore = new BigDecimal(100);
				if (userPaper.getPaperStatus() == 0) {
					vo.setPaperStatus(4);
					continue;
				}
				if (userPaper.getPaperStatus() == 1) {
					vo.setPaperStatus(1);
				} else {
					if (userPaper.getScore().compareTo(totalScore.multiply(new BigDecimal(passLine)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)) < 0) {
						vo.setPaperStatus(3);
					} else {
						vo.setPaperStatus(2);
					}
				}
				result.add(vo);
			}
		}
		return JsonResult.success(result);
	}

	@Override
	public Integer insertSamePaper(Integer trainingPaperId, Integer projectShow, Users user) {
		Date now = new Date();
		TrainingPaper paper = trainingPaperMapper.selectById(trainingPaperId);
		paper.setId(null);
		paper.setProjectShow(projectShow);
		paper.setIsTraining(1);
		paper.setCreater(user.getId());
		paper.setCreateTime(now);
		if (paper.getExamId() != null && (StringUtils.isEmpty(paper.getPaperType()) || paper.getPaperType() == 1)) {
			Integer newExamId = examService.updateCopyExam(paper.getExamId(), user.getId());
			paper.setExamId(newExamId);
		}
		trainingPaperMapper.insert(paper);

		LambdaQueryWrapper<TrainingExaminer> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingExaminer::getTrainingPaperId, trainingPaperId);
		List<TrainingExaminer> trainingExaminerList = this.trainingExaminerMapper.selectList(wrapper1);

		if (!CollectionUtils.isEmpty(trainingExaminerList)) {
			for (TrainingExaminer trainingExaminer : trainingExaminerList) {
				trainingExaminer.setId(null);
				trainingExaminer.setTrainingPaperId(paper.getId());
			}
			this.trainingExaminerMapper.insertList(trainingExaminerList);
		}
		LambdaQueryWrapper<TrainingPaperUser> paperUserWrapper = new LambdaQueryWrapper<>();
		paperUserWrapper.eq(TrainingPaperUser::getPaperId, trainingPaperId);
		List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(paperUserWrapper);
		if (!CollectionUtils.isEmpty(paperUserList)) {
			for (TrainingPaperUser paperUser : paperUserList) {
				paperUser.setId(null);
				paperUser.setPaperId(paper.getId());
			}
			this.trainingPaperUserMapper.insertList(paperUserList);
		}

		return paper.getId();
	}
}
