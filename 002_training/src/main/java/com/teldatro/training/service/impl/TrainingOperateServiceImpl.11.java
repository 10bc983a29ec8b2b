package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckExaminerMapper;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.OperateTemplateMapper;
import com.teldatro.training.mapper.UserOperateAttaMapper;
import com.teldatro.training.mapper.UserOperateDetailDataMapper;
import com.teldatro.training.mapper.UserOperateDetailDataScanMapper;
import com.teldatro.training.mapper.UserOperateDetailMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckExaminer;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckTemplateDetailData;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.OperateTemplate;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.UserOperateAtta;
import com.teldatro.training.model.UserOperateDetail;
import com.teldatro.training.model.UserOperateDetailData;
import com.teldatro.training.model.UserOperateDetailDataScan;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.OperateRankingVo;
import com.teldatro.training.vo.UserOperateDetailDataVo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {

	@Autowired
	private OperateTemplateMapper operateTemplateMapper;
	@Autowired
	private OperateCheckMapper operateCheckMapper;
	@Autowired
	private OperateCheckUserMapper operateCheckUserMapper;
	@Autowired
	private OperateCheckExaminerMapper operateCheckExaminerMapper;
	@Autowired
	private OperateCheckTemplateMapper operateCheckTemplateMapper;
	@Autowired
	private OperateCheckTemplateDetailMapper operateCheckTemplateDetailMapper;
	@Autowired
	private OperateCheckTemplateDetailDataMapper operateCheckTemplateDetailDataMapper;
	@Autowired
	private UserApi userApi;
	@Autowired
	private UserOperateMapper userOperateMapper;
	@Autowired
	private UserOperateDetailMapper userOperateDetailMapper;
	@Autowired
	private UserOperateDetailDataMapper userOperateDetailDataMapper;
	@Autowired
	private UserUtilService userUtilService;
	@Autowired
	private UserOperateDetailDataScanMapper userOperateDetailDataScanMapper;
	@Autowired
	private RedisBaseApi redisBaseApi;
	@Autowired
	private JPushService jPushService;
	@Autowired
	private UserOperateAttaMapper userOperateAttaMapper;
	@Autowired
	private MessageSource messageSource;
	@Autowired
	private LogApi logApi;

	@Override
	public String getUserOperateDetailDataById(Integer userOperateDetailDataId) {
		UserOperateDetailDataVo userOperateDetailDataVo = new UserOperateDetailDataVo();
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
		String take = messageSource.getMessage("training.operate.take", null, locale);
		UserOperateDetailData userOperateDetailData = userOperateDetailDataMapper.selectById(userOperateDetailDataId);
		BeanUtils.copyProperties(userOperateDetailData, userOperateDetailDataVo);
		if (take.equals(userOperateDetailData.getDataName())) {
			userOperateDetailDataVo.setIsNeedScan(1);
		}

		LambdaQueryWrapper<UserOperateAtta> userOperateAttaQueryWrapper = new LambdaQueryWrapper<>();
		userOperateAttaQueryWrapper.eq(UserOperateAtta::getDetailType, 2);
		userOperateAttaQueryWrapper.eq(UserOperateAtta::getBusinessKey, userOperateDetailData.getId());
		List<UserOperateAtta> uList = userOperateAttaMapper.selectList(userOperateAttaQueryWrapper);
		if (!CollectionUtils.isEmpty(uList)) {
			userOperateDetailDataVo.setAttaList(uList);
		}

		return JsonResult.success(userOperateDetailDataVo);
	}

    @Override
	public String vaildOperateTemplate(Integer groupId, Integer id, String name) {
		LambdaQueryWrapper<OperateTemplate> operateTemplateQueryWrapper = new LambdaQueryWrapper<>();
		operateTemplateQueryWrapper.eq(OperateTemplate::getEnterpriseId, groupId);
		operateTemplateQueryWrapper.eq(OperateTemplate::getTemplateName, name);
		if (id != null) {
			operateTemplateQueryWrapper.ne(OperateTemplate::getId, id);
		}
		List<OperateTemplate> list = operateTemplateMapper.selectList(operateTemplateQueryWrapper);
		if (!CollectionUtils.isEmpty(list)) {
			return JsonResult.error(null, "EXIST_DATA");
		}
		return JsonResult.success();
	}

	@Override
	public String deleteOperateTemplate(String operateTemplateIds, LogPojo pojo) {
		String[] idsStr = operateTemplateIds.split(",");
		StringBuffer templateNames = new StringBuffer();
		for (int i = 0; i < idsStr.length; i++) {
			if(StringUtils.isEmpty(idsStr[i])) {
				continue;
			}
			OperateTemplate operateTemplate = operateTemplateMapper.selectById(Integer.parseInt(idsStr[i]));
			if (!pojo.getEnterpriseId().equals(operateTemplate.getEnterpriseId())) {
				return JsonResult.error("NO_PERMISSION", "无权限删除");
			}
			this.deleteOperateTemplateById(Integer.parseInt(idsStr[i]));
			templateNames.append(";" + operateTemplate.getTemplateName());
		}

		pojo.setI18nParam(templateNames.substring(1));
		logApi.save(pojo);

		return JsonResult.success();
	}

	@Override
	public String vaildDeleteOperate(Integer operateTemplateId) {
		LambdaQueryWrapper<OperateCheck> operateCheckQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckQueryWrapper.eq(OperateCheck::getOperateTemplateId, operateTemplateId);
		operateCheckQueryWrapper.orderByDesc(OperateCheck::getCreateTime);
		List<OperateCheck> list = operateCheckMapper.selectList(operateCheckQueryWrapper);
		for (OperateCheck operateCheck : list) {
			if ((!operateCheck.getStatus().equals(0) && !operateCheck.getStatus().equals(3)
					&& operateCheck.getStartTime() != null && operateCheck.getEndTime() != null)
					&& (operateCheck.getStartTime().before(new Date())
							&& operateCheck.getEndTime().after(new Date()))) {
				operateCheck.setStatus(2);
			} else {
				if (operateCheck.getEndTime() != null) {
					if (operateCheck.getEndTime().before(new Date())) {
						operateCheck.setStatus(3);
					}
				}
			}
		}
		return JsonResult.success(list);
	}

	@Override
	public String vaildBatchDeleteOperate(String operateTemplateIds) {
		String[] idsStr = operateTemplateIds.split(",");
		List<String> idList = Arrays.asList(idsStr);
		LambdaQueryWrapper<OperateCheck> operateCheckQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckQueryWrapper.in(OperateCheck::getOperateTemplateId, idList);
		List<OperateCheck> list = operateCheckMapper.selectList(operateCheckQueryWrapper);
		if (!CollectionUtils.isEmpty(list)) {
			List<Integer> templateIdList = list.stream().map(OperateCheck::getOperateTemplateId)
					.collect(Collectors.toList());
			List<OperateTemplate> templateList = operateTemplateMapper.selectBatchIds(templateIdList);
			return JsonResult.success(templateList);
		}
		return JsonResult.success();
	}

	@Override
	public String operateCheckPublish(Integer operateCheckId, Integer isPublic) {
		OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
		if (operateCheck != null) {
			operateCheck.setStatus(isPublic);
		}

		operateCheckMapper.updateById(operateCheck);
		return JsonResult.success();
	}

	@Override
	public String operateCheckClose(Integer operateCheckId) {
		OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
		if (operateCheck != null) {
			operateCheck.setStatus(3);
		}
		operateCheck.setEndTime(new Date());
		operateCheck.setIsClose(1);
		operateCheckMapper.updateById(operateCheck);

		// 更新所有消息状态
		jPushService.updateMessagesByObjectType(operateCheck.getId(), "TYPE_OPEADD_USER_TYPE", null, null,
				1, DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		jPushService.updateMessagesByObjectType(operateCheck.getId(), "TYPE_OPEADD_EXAMINER_TYPE", null,
				null, 1, DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		return JsonResult.success();
	}

	@Override
	public OperateRankingVo getOperateRanking(Integer userId, Integer operateCheckId) {
		OperateRankingVo result = new OperateRankingVo();
		List<OperateRankingVo> rankingList = new ArrayList<>();
		List<OperateRankingVo> ingList = new ArrayList<>();
		OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
		
		LambdaQueryWrapper<OperateCheckUser> operateCheckUserQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckUserQueryWrapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
		List<OperateCheckUser> userList = operateCheckUserMapper.selectList(operateCheckUserQueryWrapper);
		if (!CollectionUtils.isEmpty(userList)) {
			result.setTotalUserNum(userList.size());
			for (OperateCheckUser operateCheckUser : userList) {
				OperateRankingVo operateRankingVo = new OperateRankingVo();
				BaseResult<UsersPojo> myUserResult = userApi.getUserById(operateCheckUser.getUserId());
				if (!myUserResult.getIsError()) {
					UsersPojo userPojo = myUserResult.getData();
					// 设置用户基本信息
					operateRankingVo.setUserId(userPojo.getId());
					operateRankingVo.setShowName(userPojo.getShowName());
					operateRankingVo.setUserName(userPojo.getUserName());
					operateRankingVo.setThumbUrl(userPojo.getThumbUrl());
					List<Integer> userIdList = new ArrayList<>();
					userIdList.add(userPojo.getId());
					Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList,
							userPojo.getGroupId());
					if (!CollectionUtils.isEmpty(organizeMap)) {
						List<String> list = organizeMap.get(userPojo.getId());
						operateRankingVo.setOrganizes(list.get(0));
					}
				}
				LambdaQueryWrapper<UserOperate> userOperateQueryWrapper = new LambdaQueryWrapper<>();
				userOperateQueryWrapper.eq(UserOperate::getEnterpriseId, operateCheckUser.getEnterpriseId());
				userOperateQueryWrapper.eq(UserOperate::getUserId, operateCheckUser.getUserId());
				userOperateQueryWrapper.eq(UserOperate::getOperateCheckId, operateCheckUser.getOperateCheckId());
				userOperateQueryWrapper.eq(UserOperate::getStatus, 3);
				List<UserOperate> userOperateList = userOperateMapper.selectList(userOperateQueryWrapper);
				if (operateCheck.getCheckType().equals(0)) {
					if (CollectionUtils.isEmpty(userOperateList)) {
						operateRankingVo.setCheckTotalNum(operateCheck.getCheckNumber());
						operateRankingVo.setCheckNum(0);
						ingList.add(operateRankingVo);
						continue;
					} else if (userOperateList.size() < operateCheck.getCheckNumber()) {
						operateRankingVo.setCheckTotalNum(operateCheck.getCheckNumber());
						operateRankingVo.setCheckNum(userOperateList.size());
						ingList.add(operateRankingVo);
						continue;
					}

				} else {
					if (CollectionUtils.isEmpty(userOperateList)) {
						operateRankingVo.setCheckTotalNum(1);
						operateRankingVo.setCheckNum(0);
						ingList.add(operateRankingVo);
						continue;
					}
				}

				if (operateCheck.getCheckScoreChoice().equals("0")) {
					for (UserOperate userOperate : userOperateList) {
						// 取测评完成的考核分数最高的分数
						if (userOperate.getScore() != null && operateRankingVo.getScore() <= userOperate.getScore()) {
							operateRankingVo.setScore(userOperate.getScore());
						}
					}
				} else if (operateCheck.getCheckScoreChoice().equals("1")) {
					for (int j = userOperateList.size() - 1; j >= 0; j--) {
						UserOperate userOperate = userOperateList.get(j);
						if (userOperate.getScore() != null) {
							operateRankingVo.setScore(userOperate.getScore());
							break;
						}
					}
				}

				rankingList.add(operateRankingVo);
			}

			Collections.sort(rankingList, new Comparator<OperateRankingVo>() {
				public int compare(OperateRankingVo arg0, OperateRankingVo arg1) {
					return arg1.getScore().compareTo(arg0.getScore());
				}
			});

			if (!CollectionUtils.isEmpty(rankingList)) {
				for (int i = 0; i < rankingList.size(); i++) {
					OperateRankingVo operateRankingVo = rankingList.get(i);
					operateRankingVo.setMyRanking(i + 1);
					if (operateRankingVo.getUserId().equals(userId)) {
						result.setMyRanking(operateRankingVo.getMyRanking());
						result.setCheckNum(operateRankingVo.getCheckNum());
						result.setCheckTotalNum(operateRankingVo.getCheckTotalNum());
						result.setUserId(operateRankingVo.getUserId());
						result.setShowName(operateRankingVo.getShowName());
						result.setUserName(operateRankingVo.getUserName());
						result.setThumbUrl(operateRankingVo.getThumbUrl());
						result.setOrganizes(operateRankingVo.getOrganizes());
						result.setScore(operateRankingVo.getScore());
					}

				}
			}

			if (!CollectionUtils.isEmpty(ingList)) {
				for (OperateRankingVo operateRankingVo : ingList) {
					if (operateRankingVo.getUserId().equals(userId)) {
						result.setCheckNum(operateRankingVo.getCheckNum());
						result.setCheckTotalNum(operateRankingVo.getCheckTotalNum());
						result.setUserId(operateRankingVo.getUserId());
						result.setShowName(operateRankingVo.getShowName());
						result.setUserName(operateRankingVo.getUserName());
						result.setThumbUrl(operateRankingVo.getThumbUrl());
						result.setOrganizes(operateRankingVo.getOrganizes());
						result.setScore(operateRankingVo.getScore());
					}

				}
			}
		} else {
			return result;
		}

		result.setRankingList(rankingList);
		result.setIngList(ingList);

		return result;
	}

	@Override
	public String deleteOperateCheck(Integer operateCheckId, LogPojo pojo) {
		OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
		if (pojo != null) {
			if (!pojo.getEnterpriseId().equals(operateCheck.getEnterpriseId())) {
				return JsonResult.error("NO_PERMISSION", "无权限删除");
			}
		}

		LambdaQueryWrapper<UserOperate> userOperateQueryWrapper = new LambdaQueryWrapper<>();
		userOperateQueryWrapper.eq(UserOperate::getOperateCheckId, operateCheckId);
		List<UserOperate> userOperateList = userOperateMapper.selectList(userOperateQueryWrapper);
		if (!CollectionUtils.isEmpty(userOperateList)) {
			for (UserOperate userOperate : userOperateList) {
				// 删除所有详情数据
				LambdaQueryWrapper<UserOperateDetailDataScan> userOperateDetailDataScanQueryWrapper = new LambdaQueryWrapper<>();
				userOperateDetailDataScanQueryWrapper.eq(UserOperateDetailDataScan::getUserOperateId,
						userOperate.getId());
				userOperateDetailDataScanMapper.delete(userOperateDetailDataScanQueryWrapper);
				LambdaQueryWrapper<UserOperateDetailData> userOperateDetailDataQueryWrapper = new LambdaQueryWrapper<>();
				userOperateDetailDataQueryWrapper.eq(UserOperateDetailData::getUserOperateId, userOperate.getId());
				userOperateDetailDataMapper.delete(userOperateDetailDataQueryWrapper);
				// 删除所有详情项
				LambdaQueryWrapper<UserOperateDetail> userOperateDetailQueryWrapper = new LambdaQueryWrapper<>();
				userOperateDetailQueryWrapper.eq(UserOperateDetail::getUserOperateId, userOperate.getId());
				userOperateDetailMapper.delete(userOperateDetailQueryWrapper);
				// 删除人员操作表
				userOperateMapper.deleteById(userOperate.getId());
				
				if (pojo != null) {
					pojo.setI18nParam(userOperate.getCheckName());
					logApi.save(pojo);
				}
			}
		}

		LambdaQueryWrapper<OperateCheckTemplate> operateCheckTemplateQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckTemplateQueryWrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheckId);
		List<OperateCheckTemplate> operateCheckTemplateList = operateCheckTemplateMapper
				.selectList(operateCheckTemplateQueryWrapper);
		if (!CollectionUtils.isEmpty(operateCheckTemplateList)) {
			for (OperateCheckTemplate operateCheckTemplate : operateCheckTemplateList) {
				LambdaQueryWrapper<OperateCheckTemplateDetailData> operateCheckTemplateDetailDataQueryWrapper = new LambdaQueryWrapper<>();
				operateCheckTemplateDetailDataQueryWrapper.eq(OperateCheckTemplateDetailData::getOperateCheckTemplateId,
						operateCheckTemplate.getId());
				operateCheckTemplateDetailDataMapper.delete(operateCheckTemplateDetailDataQueryWrapper);

				LambdaQueryWrapper<OperateCheckTemplateDetail> operateCheckTemplateDetailQueryWrapper = new LambdaQueryWrapper<>();
				operateCheckTemplateDetailQueryWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId,
						operateCheckTemplate.getId());
				operateCheckTemplateDetailMapper.delete(operateCheckTemplateDetailQueryWrapper);

				operateCheckTemplateMapper.deleteById(operateCheckTemplate.getId());
			}
		}

		LambdaQueryWrapper<OperateCheckExaminer> operateCheckExaminerQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckExaminerQueryWrapper.eq(OperateCheckExaminer::getOperateCheckId, operateCheckId);
		List<OperateCheckExaminer> operateCheckExaminerList = operateCheckExaminerMapper
				.selectList(operateCheckExaminerQueryWrapper);
		for (OperateCheckExaminer operateCheckExaminer : operateCheckExaminerList) {
			jPushService.deleteMessages(operateCheckId, "TYPE_OPEADD_EXAMINER_TYPE",
					operateCheckExaminer.getUserId(), null, 1);
		}
		operateCheckExaminerMapper.delete(operateCheckExaminerQueryWrapper);

		LambdaQueryWrapper<OperateCheckUser> operateCheckUserQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckUserQueryWrapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
		List<OperateCheckUser> list = operateCheckUserMapper.selectList(operateCheckUserQueryWrapper);
		for (OperateCheckUser operateCheckUser : list) {
			jPushService.deleteMessages(operateCheckId, "TYPE_OPEADD_USER_TYPE", operateCheckUser.getUserId(),
					null, 1);
		}

		operateCheckUserMapper.delete(operateCheckUserQueryWrapper);

		operateCheckMapper.deleteById(operateCheckId);

		return JsonResult.success();
	}

	@Override
	public String vaildOperateCheck(Integer groupId, Integer id, Integer jobId, String name, Integer source) {
		LambdaQueryWrapper<OperateCheck> operateCheckQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckQueryWrapper.eq(OperateCheck::getEnterpriseId, groupId);
		operateCheckQueryWrapper.eq(OperateCheck::getCheckName, name);
		if (jobId != null) {// 岗位
			operateCheckQueryWrapper.eq(OperateCheck::getBusinessKey, jobId);
		}
		if (source != null) {
			operateCheckQueryWrapper.eq(OperateCheck::getSource, source);
		}
		if (id != null) {
			operateCheckQueryWrapper.ne(OperateCheck::getId, id);
		}
		List<OperateCheck> list = operateCheckMapper.selectList(operateCheckQueryWrapper);
		if (!CollectionUtils.isEmpty(list)) {
			return JsonResult.error(null, "EXIST_DATA");
		}

		return JsonResult.success();
	}

	@Override
	public String checkIngExaminer(Integer userId, Integer userOperateId) {

		this.redisBaseApi.setExpire("checkIngExaminer" + userOperateId, userId + "", 30);

		com.teldatro.pojo.BaseResult<String> result1 = redisBaseApi.get("checkIngUser" + userOperateId);
		if (!result1.getIsError()) {
			return JsonResult.success(result1.getData());
		} else {
			return JsonResult.error(null, result1.getMessage());
		}
	}

	@Override
	public String checkIngUser(Integer userId, Integer userOperateId) {
		this.redisBaseApi.setExpire("checkIngUser" + userOperateId, userId + "", 30);

		com.teldatro.pojo.BaseResult<String> result1 = redisBaseApi.get("checkIngExaminer" + userOperateId);
		if (!result1.getIsError()) {
			return JsonResult.success(result1.getData());
		} else {
			return JsonResult.error(null, result1.getMessage());
		}
	}
}
