package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserDepPrivilegeApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckExaminerMapper;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.OperateTemplateCategoryMapper;
import com.teldatro.training.mapper.OperateTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateTemplateDetailMapper;
import com.teldatro.training.mapper.OperateTemplateMapper;
import com.teldatro.training.mapper.TrainingCheckDimensionMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialParameterMapper;
import com.teldatro.training.mapper.TrainingMaterialProductPictureMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.UserOperateAttaMapper;
import com.teldatro.training.mapper.UserOperateDetailDataMapper;
import com.teldatro.training.mapper.UserOperateDetailDataScanMapper;
import com.teldatro.training.mapper.UserOperateDetailMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateTemplate;
import com.teldatro.training.model.OperateTemplateCategory;
import com.teldatro.training.model.OperateTemplateDetail;
import com.teldatro.training.model.OperateTemplateDetailData;
import com.teldatro.training.model.TrainingCheckDimension;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OperateTemplateCategoryVo;
import com.teldatro.training.vo.OperateTemplateDetailDataVo;
import com.teldatro.training.vo.OperateTemplateDetailVo;
import com.teldatro.training.vo.OperateTemplateVo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {


	@Autowired
	private TrainingCheckDimensionMapper trainingCheckDimensionMapper;
	@Autowired
	private OperateTemplateMapper operateTemplateMapper;
	@Autowired
	private OperateTemplateCategoryMapper operateTemplateCategoryMapper;
	@Autowired
	private OperateTemplateDetailMapper operateTemplateDetailMapper;
	@Autowired
	private TrainingQuestionMapper trainingQuestionMapper;
	@Autowired
	private OperateCheckMapper operateCheckMapper;
	@Autowired
	private OperateTemplateDetailDataMapper operateTemplateDetailDataMapper;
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
	private RoleApi roleApi;
	@Autowired
	private UserOperateMapper userOperateMapper;
	@Autowired
	private UserOperateDetailMapper userOperateDetailMapper;
	@Autowired
	private UserOperateDetailDataMapper userOperateDetailDataMapper;
	@Autowired
	private UserUtilService userUtilService;
	@Autowired
	private TrainingMaterialMapper trainingMaterialMapper;

	@Autowired
	private UserOperateDetailDataScanMapper userOperateDetailDataScanMapper;
	@Autowired
	private RedisBaseApi redisBaseApi;
	@Autowired
	private UserOrganizeApi userOrganizeApi;
	@Autowired
	private JPushService jPushService;
	@Autowired
	private UserOperateAttaMapper userOperateAttaMapper;
	@Autowired
	private TrainingMaterialProductPictureMapper trainingMaterialProductPictureMapper;
	@Autowired
	private TrainingMaterialParameterMapper trainingMaterialParameterMapper;
	@Autowired
	private TrainingJobCertificationMapper trainingJobCertificationMapper;
	@Autowired
	private TrainingJobCertificationService trainingJobCertificationService;
	@Autowired
	private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
	@Autowired
	private TrainingJobUserMapper trainingJobUserMapper;
	@Autowired
	private TrainingJobUserTaskMapper trainingJobUserTaskMapper;
	@Autowired
	private KafkaTemplate<String,String> kafkaTemplate;
	@Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;
	@Value("${kafkaTrainingTopic}")
    private String kafkaTrainingTopic;
	@Autowired
	private UserDepPrivilegeApi userDepPrivilegeApi;

	@Autowired
    private MessageSource messageSource;

	@Autowired
    private LogApi logApi;

	@Override
	public String getCheckDimensionList(Integer groupId) {
		LambdaQueryWrapper<TrainingCheckDimension> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingCheckDimension::getEnterpriseId,groupId);
		wrapper.orderByAsc(TrainingCheckDimension::getSort);
		List<TrainingCheckDimension> list = trainingCheckDimensionMapper.selectList(wrapper);

		if(CollectionUtils.isEmpty(list)) {
			Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
//			初始化默认打标维度
			TrainingCheckDimension cd = new TrainingCheckDimension();
			cd.setCreateTime(new Date());
			cd.setEnterpriseId(groupId);
			cd.setName(messageSource.getMessage("training.operate.take",null, locale));
			cd.setIsSystem(1);
			cd.setSort(1);
			trainingCheckDimensionMapper.insert(cd);
			list = new ArrayList<TrainingCheckDimension>();
			list.add(cd);
			TrainingCheckDimension cd1 = new TrainingCheckDimension();
			cd1.setCreateTime(new Date());
			cd1.setEnterpriseId(groupId);
			cd1.setName(messageSource.getMessage("training.operate.points",null, locale));
			cd1.setIsSystem(0);
			cd1.setSort(2);
			trainingCheckDimensionMapper.insert(cd1);
			list.add(cd1);
		}
		return JsonResult.success(list);
	}

	@Override
	public void saveCheckDimensionOrder(List<TrainingCheckDimension> order) {
		int num = 1;
		for(TrainingCheckDimension label:order){
			label.setSort(num);
			trainingCheckDimensionMapper.updateById(label);
			num ++;
		}
	}

	@Override
	public String vaildCheckDimension(Integer groupId, String name) {
		LambdaQueryWrapper<TrainingCheckDimension> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingCheckDimension::getEnterpriseId,groupId);
		wrapper.eq(TrainingCheckDimension::getName,name);
		List<TrainingCheckDimension> list = trainingCheckDimensionMapper.selectList(wrapper);
		if(CollectionUtils.isEmpty(list)){
			return JsonResult.success();
		}
		return JsonResult.error();
	}



	@Override
	public String saveOperateTemplate(OperateTemplateVo vo) {
		if(vo.getId() == null){
			OperateTemplate template = new OperateTemplate();
			template.setCreateTime(new Date());
			template.setEnterpriseId(vo.getEnterpriseId());
			template.setTemplateName(vo.getTemplateName());
			template.setIsEnable(vo.getIsEnable());
			LambdaQueryWrapper<OperateTemplate> wrapper = new LambdaQueryWrapper<OperateTemplate>();
			wrapper.eq(OperateTemplate::getEnterpriseId,vo.getEnterpriseId());
			wrapper.orderByDesc(OperateTemplate::getSort);
			List<OperateTemplate> tempList = operateTemplateMapper.selectList(wrapper);
			if(CollectionUtils.isEmpty(tempList)){
				template.setSort(1);
			}else{
				template.setSort(tempList.get(0).getSort() + 1);
			}
			operateTemplateMapper.insertSelective(template);

			List<OperateTemplateCategoryVo> categoryList = vo.getCategoryList();
			if (!CollectionUtils.isEmpty(categoryList)) {
				int sort = 0;
				for (OperateTemplateCategoryVo categoryVo : categoryList) {
					LambdaQueryWrapper<OperateTemplateCategory> categoryWrapper = new LambdaQueryWrapper<>();
					categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId,template.getId());
					categoryWrapper.eq(OperateTemplateCategory::getCategoryName,categoryVo.getCategoryName());
					List<OperateTemplateCategory> existList = operateTemplateCategoryMapper.selectList(categoryWrapper);
					if(!CollectionUtils.isEmpty(existList)){
						return JsonResult.error(null , "EXIST_DATA");
					}
					OperateTemplateCategory category = new OperateTemplateCategory();
					category.setCreateTime(new Date());
					category.setOperateTemplateId(template.getId());
					category.setCategoryName(categoryVo.getCategoryName());
					category.setSort(sort);
					operateTemplateCategoryMapper.insertSelective(category);

					if(!CollectionUtils.isEmpty(categoryVo.getDetailList())){
						for (int i = 0; i < categoryVo.getDetailList().size(); i++) {
							sort = sort + 1;
							OperateTemplateDetailVo detailVo = categoryVo.getDetailList().get(i);
							OperateTemplateDetail detail = new OperateTemplateDetail();
							detail.setCreateTime(new Date());
							detail.setOperateTemplateId(template.getId());
							detail.setOperateCategoryId(category.getId());
							detail.setBusinessId(detailVo.getBusinessId());
							detail.setDetailType(detailVo.getDetailType());
							if(detailVo.getDetailType().equals(1)){
								TrainingQuestion question = trainingQuestionMapper.selectById(detailVo.getBusinessId());
								detail.setDetailName(question.getName());
							}
							if(detailVo.getDetailType().equals(2)){
								TrainingMaterial material = trainingMaterialMapper.selectById(detailVo.getBusinessId());
								detail.setBarCode(material.getBarCode());
								detail.setDetailName(material.getMaterialName());
								detail.setDetailUrl(material.getMaterialPath());
							}
							detail.setScore(detailVo.getScore());
							detail.setIsRedline(detailVo.getIsRedline());
							detail.setSort(sort);
							operateTemplateDetailMapper.insert(detail);

							if(detailVo.getDetailType().equals(2)){
								float total = 0F;
								List<OperateTemplateDetailDataVo> dataList = detailVo.getDataList();
                                for (int j = 0; j < dataList.size(); j++) {
                                	OperateTemplateDetailDataVo dataVo = dataList.get(j);
									OperateTemplateDetailData data = new OperateTemplateDetailData();

                                	TrainingMaterial material = trainingMaterialMapper.selectById(detailVo.getBusinessId());
                                	if(material != null && material.getIsPictureShow() != null && material.getIsPictureShow().equals(1)){
										LambdaQueryWrapper<TrainingMaterialProductPicture> pictureWrapper = new LambdaQueryWrapper<>();
										pictureWrapper.eq(TrainingMaterialProductPicture::getEnterpriseId,vo.getEnterpriseId());
										pictureWrapper.eq(TrainingMaterialProductPicture::getMaterialId,detailVo.getBusinessId());
										List<TrainingMaterialProductPicture> pictureList = trainingMaterialProductPictureMapper.selectList(pictureWrapper);
										if(!CollectionUtils.isEmpty(pictureList)){
											detail.setDetailUrl(JSONObject.toJSONString(pictureList));
										}

									}
									LambdaQueryWrapper<TrainingMaterialParameter> parameterWrapper = new LambdaQueryWrapper<>();
									parameterWrapper.eq(TrainingMaterialParameter::getEnterpriseId,vo.getEnterpriseId());
									parameterWrapper.eq(TrainingMaterialParameter::getMaterialId,detailVo.getBusinessId());
									parameterWrapper.eq(TrainingMaterialParameter::getIsShow,1);
									List<TrainingMaterialParameter> paramList = trainingMaterialParameterMapper.selectList(parameterWrapper);
									if(!CollectionUtils.isEmpty(paramList)){
										detail.setDetailParameter(JSONObject.toJSONString(paramList));
									}

									data.setOperateTemplateId(template.getId());
									data.setOperateTemplateDetailId(detail.getId());
									data.setDataName(dataVo.getDataName());
									data.setScore(dataVo.getScore());
									data.setIsRedline(dataVo.getIsRedline());
									operateTemplateDetailDataMapper.insert(data);
									total += dataVo.getScore();
                                }
								detail.setScore(total);
								operateTemplateDetailMapper.updateById(detail);
							}
                        }
					}
				}
			}
		}else{
			OperateTemplate template = operateTemplateMapper.selectById(vo.getId());
			if(template != null){
				template.setTemplateName(vo.getTemplateName());
				template.setIsEnable(vo.getIsEnable());
				operateTemplateMapper.updateById(template);

				LambdaQueryWrapper<OperateTemplateCategory> categoryWrapper = new LambdaQueryWrapper<>();
				categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId,template.getId());
				operateTemplateCategoryMapper.delete(categoryWrapper);

				LambdaQueryWrapper<OperateTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
				detailWrapper.eq(OperateTemplateDetail::getOperateTemplateId,template.getId());
				operateTemplateDetailMapper.delete(detailWrapper);

				LambdaQueryWrapper<OperateTemplateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
				detailDataWrapper.eq(OperateTemplateDetailData::getOperateTemplateId,template.getId());
				operateTemplateDetailDataMapper.delete(detailDataWrapper);

				List<OperateTemplateCategoryVo> categoryList = vo.getCategoryList();
				if (!CollectionUtils.isEmpty(categoryList)) {
					int sort = 0;
					for (OperateTemplateCategoryVo categoryVo : categoryList) {
						categoryWrapper = new LambdaQueryWrapper<>();
						categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId,template.getId());
						categoryWrapper.eq(OperateTemplateCategory::getCategoryName,categoryVo.getCategoryName());
						List<OperateTemplateCategory> existList = operateTemplateCategoryMapper.selectList(categoryWrapper);
						if(!CollectionUtils.isEmpty(existList)){
							return JsonResult.error(null , "EXIST_DATA");
						}
						OperateTemplateCategory category = new OperateTemplateCategory();
						category.setId(categoryVo.getId());
						category.setCreateTime(new Date());
						category.setOperateTemplateId(template.getId());
						category.setCategoryName(categoryVo.getCategoryName());
						category.setSort(sort);
						operateTemplateCategoryMapper.insertSelective(category);

						if(!CollectionUtils.isEmpty(categoryVo.getDetailList())){
							int detailSort = categoryVo.getDetailList().size();
								for (OperateTemplateDetailVo detailVo : categoryVo.getDetailList()){
								sort = sort + 1;
								OperateTemplateDetail detail = new OperateTemplateDetail();
								detail.setId(detailVo.getId());
								detail.setCreateTime(new Date());
								detail.setOperateTemplateId(template.getId());
								detail.setOperateCategoryId(category.getId());
								detail.setBusinessId(detailVo.getBusinessId());
								detail.setDetailType(detailVo.getDetailType());
								if(detailVo.getDetailType().equals(1)){
									TrainingQuestion question = trainingQuestionMapper.selectById(detailVo.getBusinessId());
									detail.setDetailName(question.getName());
								}
								if(detailVo.getDetailType().equals(2)){
									TrainingMaterial material = trainingMaterialMapper.selectById(detailVo.getBusinessId());
									detail.setBarCode(material.getBarCode());
									detail.setDetailName(material.getMaterialName());
								}
								detail.setScore(detailVo.getScore());
								detail.setIsRedline(detailVo.getIsRedline());
								detail.setSort(detailSort-1);
								operateTemplateDetailMapper.insert(detail);

								if(detailVo.getDetailType().equals(2)){
									float total = 0F;
									List<OperateTemplateDetailDataVo> dataList = detailVo.getDataList();
									for (int j = 0; j < dataList.size(); j++) {
										OperateTemplateDetailDataVo dataVo = dataList.get(j);
										OperateTemplateDetailData data = new OperateTemplateDetailData();

										TrainingMaterial material = trainingMaterialMapper.selectById(detailVo.getBusinessId());
										if(material != null && material.getIsPictureShow() != null && material.getIsPictureShow().equals(1)){
											LambdaQueryWrapper<TrainingMaterialProductPicture> pictureWrapper = new LambdaQueryWrapper<>();
											pictureWrapper.eq(TrainingMaterialProductPicture::getEnterpriseId,vo.getEnterpriseId());
											pictureWrapper.eq(TrainingMaterialProductPicture::getMaterialId,detailVo.getBusinessId());
											List<TrainingMaterialProductPicture> pictureList = trainingMaterialProductPictureMapper.selectList(pictureWrapper);
											if(!CollectionUtils.isEmpty(pictureList)){
												detail.setDetailUrl(JSONObject.toJSONString(pictureList));
											}

										}
										LambdaQueryWrapper<TrainingMaterialParameter> parameterWrapper = new LambdaQueryWrapper<>();
										parameterWrapper.eq(TrainingMaterialParameter::getEnterpriseId,vo.getEnterpriseId());
										parameterWrapper.eq(TrainingMaterialParameter::getMaterialId,detailVo.getBusinessId());
										parameterWrapper.eq(TrainingMaterialParameter::getIsShow,1);
										List<TrainingMaterialParameter> paramList = trainingMaterialParameterMapper.selectList(parameterWrapper);
										if(!CollectionUtils.isEmpty(paramList)){
											detail.setDetailParameter(JSONObject.toJSONString(paramList));
										}

										data.setOperateTemplateId(template.getId());
										data.setOperateTemplateDetailId(detail.getId());
										data.setDataName(dataVo.getDataName());
										data.setScore(dataVo.getScore());
										data.setIsRedline(dataVo.getIsRedline());
										operateTemplateDetailDataMapper.insert(data);
										total += dataVo.getScore();
									}
									detail.setScore(total);
									operateTemplateDetailMapper.updateById(detail);
								}

							}
						}
					}
				}

			}else {
				Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
				return JsonResult.error(null, "operateTemplateId"+messageSource.getMessage("training.operate.not.exist", null, locale));
			}
		}
		return JsonResult.success();
	}




}
