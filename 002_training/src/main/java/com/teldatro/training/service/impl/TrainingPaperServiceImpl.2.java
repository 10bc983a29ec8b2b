package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Role;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingExamService;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.TagVo;
import com.teldatro.training.vo.TrainingExamQuestionVo;
import com.teldatro.training.vo.TrainingPapersVo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Slf4j
@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

	@Autowired
	private TrainingPaperMapper paperMapper;

	@Autowired
	private TrainingPaperUserMapper trainingPaperUserMapper;

	@Autowired
	private TrainingExamService trainingExamService;

	@Autowired
	private UserApi userApi;

	@Autowired
	private UserUtilService userUtilService;

	@Autowired
	private TrainingExaminerMapper trainingExaminerMapper;


	@Autowired
	private TrainingExamMapper trainingExamMapper;

	@Autowired
	private TrainingMaterialTypeMapper trainingMaterialTypeMapper;


	@Autowired
	private JPushService jPushService;

	@Autowired
	private TagApi tagApi;

	@Autowired
	private OrganizeApi organizeApi;

	@Autowired
	private RoleApi roleApi;

	@Autowired
	private DepartmentApi departmentApi;

	@Autowired
	private MessageSource messageSource;

	@Autowired
	private LogApi logApi;


	/**
	 * 删除试卷
	 */
	@Override
	public String deletePaper(Integer paperId, LogPojo pojo) {
		TrainingPaper paper = paperMapper.selectById(paperId);
		if (!pojo.getEnterpriseId().equals(paper.getEnterpriseId()))
			return JsonResult.error("NO_PERMISSION", "无权限删除");
		paperMapper.deleteById(paperId);

		if (!StringUtils.isEmpty(paperId)) {
			try {
				jPushService.deleteMessages(paperId, "TYPE_PAPER_SYSTEM", null, null, 1);
			} catch (Exception e) {
				log.error("删除推送信息", e);
			}
		}

		pojo.setI18nParam(paper.getTitle());
		logApi.save(pojo);

		return JsonResult.success();
	}

	/**
	 * 展示试卷详情
	 */
	@Override
	public TrainingPapersVo showPaperDetail(Integer paperId) {

		//判断试卷是否存在
		TrainingPaper trainingPaper = paperMapper.selectById(paperId);
		TrainingPapersVo trainingPaperVo = new TrainingPapersVo();
		if (!ObjectUtils.isEmpty(trainingPaper)) {

			Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

			trainingPaperVo.setPaperName(trainingPaper.getTitle());
			BeanUtils.copyProperties(trainingPaper, trainingPaperVo);
			if (!StringUtils.isEmpty(trainingPaper.getExamId())) {
				List<TrainingExamQuestionVo> trainingExamQuestionVos = trainingExamService.selectExamQuestion(trainingPaper.getExamId());
				trainingPaperVo.setTrainingExamQuestionVos(trainingExamQuestionVos);
				TrainingExam trainingExam = trainingExamMapper.selectById(trainingPaper.getExamId());
				if (!ObjectUtils.isEmpty(trainingExam)) {
					String examName = trainingExam == null ? "" : trainingExam.getName();
					BigDecimal totalScore = trainingExam.getScore();
					trainingPaperVo.setTotalScore(totalScore);
					trainingPaperVo.setExamName(examName);
				}
			}


			StringBuffer sb = new StringBuffer("");

			List<UserBo> users = new ArrayList<>();
			//查询谁可以查看
			//可见范围：1：部分用户，0:全部
			if (trainingPaper.getLookLevel() != null && trainingPaper.getLookLevel() == 1) {
				List<Integer> whoCanSeeList = trainingPaperUserMapper.selectUserIdsByPaperId(trainingPaperVo.getId());
				if (!CollectionUtils.isEmpty(whoCanSeeList)) {
					BaseResult<List<UsersPojo>> base = userApi.getUserByIdList(whoCanSeeList);
					if (base != null && !CollectionUtils.isEmpty(base.getData())) {
						List<UsersPojo> pojoList = base.getData();
						for (UsersPojo pojo : pojoList) {
							UserBo bo = new UserBo();
							bo.setId(pojo.getId());
							bo.setShowName(pojo.getShowName());
							sb.append(pojo.getShowName()).append("，");
							users.add(bo);
						}
					}
					if (sb.length() > 0) {
						sb.delete(sb.length() - 1, sb.length());
					}
				}

			} else {
				sb.append(messageSource.getMessage("training.all.people", null, locale));
			}
			LambdaQueryWrapper<TrainingPaperUser> roleWrapper = new LambdaQueryWrapper<>();
			roleWrapper.eq(TrainingPaperUser::getPaperId, paperId);
			roleWrapper.isNotNull(TrainingPaperUser::getRoleId);
			List<TrainingPaperUser> roleUserList = trainingPaperUserMapper.selectList(roleWrapper);
			if (!CollectionUtils.isEmpty(roleUserList)) {
				List<Integer> roleIds = roleUserList.stream().map(TrainingPaperUser::getRoleId)
						.filter(Objects::nonNull)
						.distinct()
						.collect(Collectors.toList());

				com.teldatro.privilege.response.BaseResult<List<RolePojo>> base = roleApi.getRolePojoByIdList(roleIds);
				List<Role> rolesList = new ArrayList<>();
				if (base != null && !CollectionUtils.isEmpty(base.getData()))
				{
					List<RolePojo> pojoList = base.getData();
					for (RolePojo pojo : pojoList){
						Role role = new Role();
						role.setId(pojo.getId());
						role.setRoleName(pojo.getRoleName());
						rolesList.add(role);
						if (sb.length() > 1)
							sb.append(","+pojo.getRoleName());
						else sb.append(pojo.getRoleName());
					}
				}
				trainingPaperVo.setRoleList(rolesList);
			}
			LambdaQueryWrapper<TrainingPaperUser> tagWrapper = new LambdaQueryWrapper<>();
			tagWrapper.eq(TrainingPaperUser::getPaperId, paperId);
			tagWrapper.isNotNull(TrainingPaperUser::getTagId);
			List<TrainingPaperUser> tagUserList = trainingPaperUserMapper.selectList(tagWrapper);
			if (!CollectionUtils.isEmpty(tagUserList)) {
				List<Integer> tagIds = tagUserList.stream().map(TrainingPaperUser::getTagId)
						.filter(Objects::nonNull)
						.distinct()
						.collect(Collectors.toList());

				List<TagVo> tagList = new ArrayList<>();
				for(Integer tagId : tagIds)
				{
					BaseResult<UserTagMo> result = tagApi.getUsersTagById(tagId);
					if(!result.getIsError() && result.getData() != null)
					{
						UserTagMo pojo = result.getData();
						TagVo tag = new TagVo();
						tag.setId(pojo.getId());
						tag.setName(pojo.getTagName());
						tagList.add(tag);
						if (sb.length() > 1)
							sb.append(","+pojo.getTagName());
						else sb.append(pojo.getTagName());
					}
				}
				trainingPaperVo.setTagList(tagList);
			}
			LambdaQueryWrapper<TrainingPaperUser> orgWrapper = new LambdaQueryWrapper<>();
			orgWrapper.eq(TrainingPaperUser::getPaperId, paperId);
			orgWrapper.isNotNull(TrainingPaperUser::getOrganizeId);
			List<TrainingPaperUser> orgUserList = trainingPaperUserMapper.selectList(orgWrapper);
			if (!CollectionUtils.isEmpty(orgUserList)) {
				List<String> organizeIds = orgUserList.stream().map(TrainingPaperUser::getOrganizeId)
						.filter(Objects::nonNull)
						.distinct()
						.collect(Collectors.toList());
				List<OrgVo> orgList = new ArrayList<>();
				for(String organizeId : organizeIds)
				{
					if(organizeId.startsWith("O_")){
						String [] orgSplit = organizeId.split("O_");
						BaseResult<OrganizePojo> result = organizeApi.getOrganizeById(Integer.parseInt(orgSplit[1]));
						if(!result.getIsError() && result.getData() != null)
						{
							OrganizePojo pojo = result.getData();
							OrgVo org = new OrgVo();
							org.setId(organizeId);
							org.setName(pojo.getName());
							orgList.add(org);
							if (sb.length() > 1)
								sb.append(","+pojo.getName());
							else sb.append(pojo.getName());
						}
					}
					else if(organizeId.startsWith("S_"))
					{
						String [] depSplit = organizeId.split("S_");
						BaseResult<DepartmentPojo> result = departmentApi.getDepartmentById(Integer.parseInt(depSplit[1]));
						if(!result.getIsError() && result.getData() != null)
						{
							DepartmentPojo pojo = result.getData();
							OrgVo org = new OrgVo();
							org.setId(organizeId);
							org.setName(pojo.getName());
							orgList.add(org);
							if (sb.length() > 1)
								sb.append(","+pojo.getName());
							else sb.append(pojo.getName());
						}
					}
				}
				trainingPaperVo.setOrganizeList(orgList);
			}

			List<UserBo> examiners = new ArrayList<>();
			StringBuffer sbExaminer = new StringBuffer("");
			if (trainingPaperVo.getReviewerType() != null) {
				List<Integer> userIdList = new ArrayList<>();
				if (trainingPaperVo.getReviewerType() == 1) {
					//创建人:去paper表中获取
					userIdList.add(trainingPaperVo.getCreater());

				}
				//指定人:获取指定人员
				else if (trainingPaperVo.getReviewerType() == 4) {
					LambdaQueryWrapper<TrainingExaminer> queryWrapper = new LambdaQueryWrapper<>();
					queryWrapper.eq(TrainingExaminer::getTrainingPaperId, paperId);
					queryWrapper.eq(Objects.nonNull(trainingPaper.getEnterpriseId()),
							TrainingExaminer::getEnterpriseId, trainingPaper.getEnterpriseId());
					List<TrainingExaminer> trainingExaminerList =
							trainingExaminerMapper.selectList(queryWrapper);
					if (!CollectionUtils.isEmpty(trainingExaminerList)) {
						userIdList = trainingExaminerList.stream().map(TrainingExaminer::getUserId).collect(Collectors.toList());
					}
				}

				if (!CollectionUtils.isEmpty(userIdList)) {
					Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);
					for (Integer userId : userIdList) {
						UserBo userBo = new UserBo();
						UsersPojo usersPojo = usersPojoMap.get(userId);
						userBo.setId(userId);
						userBo.setShowName(usersPojo.getShowName());
						userBo.setUserName(usersPojo.getUserName());
						examiners.add(userBo);
					}
					if (!CollectionUtils.isEmpty(examiners)) {
						examiners.stream().forEach(u -> {
									sbExaminer.append(u.getShowName()).append("，");
								}
						);
						sbExaminer.delete(sbExaminer.length() - 1, sbExaminer.length());
					}
				}
			}
			trainingPaperVo.setExaminerNames(sbExaminer.toString());
			trainingPaperVo.setPaperUserNames(sb.toString());
			trainingPaperVo.setExaminerIds(examiners);
			trainingPaperVo.setPaperUserIds(users);


			if(trainingPaperVo.getTypeId() != null)
			{
				TrainingMaterialType trainingMaterialType=trainingMaterialTypeMapper.selectById(trainingPaperVo.getTypeId());
				if (!ObjectUtils.isEmpty(trainingMaterialType)){
					trainingPaperVo.setTypeName(trainingMaterialType.getMaterialTypeName());
					trainingPaperVo.setMaterialTypeLevel(trainingMaterialType.getMaterialTypeLevel());
					trainingPaperVo.setSourceId(trainingMaterialType.getSourceId());
					trainingPaperVo.setOriginId(trainingMaterialType.getOriginId());

				}
			}
		}

		return trainingPaperVo;
	}

}
