package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.domain.MaterialPermissionDO;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.event.EventHelper;
import com.teldatro.training.mapper.TrainingLecturerLevelMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialAttachMapper;
import com.teldatro.training.mapper.TrainingMaterialCommentMapper;
import com.teldatro.training.mapper.TrainingMaterialLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialParameterMapper;
import com.teldatro.training.mapper.TrainingMaterialProductPictureMapper;
import com.teldatro.training.mapper.TrainingMaterialTextMapper;
import com.teldatro.training.mapper.TrainingResourceMapper;
import com.teldatro.training.mapper.permission.MaterialPermissionMapper;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingLecturerLevel;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialAttach;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.TrainingMaterialLecturer;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.TrainingMaterialText;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.bo.ResourceUpdateBo;
import com.teldatro.training.model.view.ResourcesVo;
import com.teldatro.training.param.material.MaterialBatchUpdateFinishRateParam;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.param.material.MaterialBatchUpdateShareableParam;
import com.teldatro.training.param.material.MaterialBatchUpdateTypeParam;
import com.teldatro.training.param.material.MaterialCopyUpdateParam;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.permission.material.MaterialSinglePermissionService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.vo.TrainingLecturerVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@RefreshScope
@Service
public class TrainingMaterialServiceImpl implements TrainingMaterialService {
	@Autowired
	private TrainingMaterialMapper materialMapper;

	@Autowired
	private TrainingMaterialCommentMapper materialCommentMapper;

	@Autowired
	private TrainingMaterialLecturerMapper materialLecturerMapper;

	@Autowired
	private TrainingLecturerMapper lecturerMapper;

	@Autowired
	private TrainingLecturerLevelMapper trainingLecturerLevelMapper;

	@Autowired
	private UserUtilService userUtilService;

	@Autowired
	private TrainingMaterialLecturerMapper trainingMaterialLecturerMapper;

	@Autowired
	private TrainingMaterialProductPictureMapper materialProductPictureMapper;

	@Autowired
	private MaterialSinglePermissionService materialSinglePermissionService;

	@Autowired
	private TrainingMaterialAttachMapper trainingMaterialAttachMapper;

	@Autowired
	private TrainingMaterialTextMapper trainingMaterialTextMapper;

	@Autowired
	private TrainingMaterialParameterMapper trainingMaterialParameterMapper;

	@Autowired
	private ResourceService resourceService;

	@Autowired
	private TrainingResourceMapper trainingResourceMapper;

	@Autowired
	private MaterialPermissionMapper materialPermissionMapper;


	@Override
	public Result<Void> batchUpdatePermission(MaterialBatchUpdatePermissionParam param, Users user) {
		ResourceUpdateBo resourceUpdateBo = new ResourceUpdateBo();
		resourceUpdateBo.setType(1);
		List<Integer> materialIdList = param.getMaterialIdList();
		Integer singleType = param.getSingleType();
		Integer permissionType = param.getPermissionType();
		if (permissionType == 1) {
			materialMapper.batchUpdateReadType(materialIdList, singleType, user.getId());
			resourceUpdateBo.setReadType(singleType);
		} else if (permissionType == 4) {
			materialMapper.batchUpdateDownloadType(materialIdList, param.getIsDownload(), singleType, user.getId());
			resourceUpdateBo.setIsDownload(param.getIsDownload());
			resourceUpdateBo.setDownloadType(singleType);
		} else {
			return ResultUtils.fail();
		}
		resourceUpdateBo.setType(1);
		ResourcesVo resourcesVo = new ResourcesVo();
		resourcesVo.setObjectIdList(materialIdList);
		resourcesVo.setResourceUpdateBo(resourceUpdateBo);
		resourceService.saveBatchResourceInPermission(resourcesVo, user);
		materialSinglePermissionService.batchUpdate(param);
		return ResultUtils.success();
	}

	@Override
	public Result<Void> batchUpdateShareable(MaterialBatchUpdateShareableParam param, Users user) {
		List<Integer> materialIdList = param.getMaterialIdList();
		int shareable = param.getShareable();
		materialMapper.batchUpdateShareable(materialIdList, shareable, user.getId());
		List<Integer> resourceIdList = resourceService.getIdListByMaterialIdList(materialIdList);
		resourceService.batchUpdateShareable(resourceIdList, shareable, user);
		return ResultUtils.success();
	}

	@Override
	public TrainingMaterialVo getMaterialCollection(TrainingMaterialVo trainingMaterialVo, Users user) {
		TrainingMaterial trainingMaterial = materialMapper.selectById(trainingMaterialVo.getId());
		if (!ObjectUtils.isEmpty(trainingMaterial)) {
			BeanUtils.copyProperties(trainingMaterial, trainingMaterialVo);
			if (trainingMaterial.getCreater() != null) {
				UsersPojo usersPojo = userUtilService.selectUser(trainingMaterial.getCreater());
				if (!ObjectUtils.isEmpty(usersPojo)) {
					trainingMaterialVo.setCreateName(usersPojo.getShowName());
					trainingMaterialVo.setCreateUrl(usersPojo.getThumbUrl());
				}
			}
		}
		LambdaQueryWrapper<TrainingMaterialComment> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingMaterialComment::getMaterialId, trainingMaterialVo.getId()).eq(TrainingMaterialComment::getUserId, user.getId())
				.eq(TrainingMaterialComment::getType, 1);
		List<TrainingMaterialComment> commentList = materialCommentMapper.selectList(wrapper1);
		trainingMaterialVo.setIsCollect(0);
		trainingMaterialVo.setIsLike(0);
		if (!CollectionUtils.isEmpty(commentList)) {
			TrainingMaterialComment materialComment = commentList.get(0);
			trainingMaterialVo.setMaterialCommentId(materialComment.getId());
			trainingMaterialVo.setIsCollect(materialComment.getIsCollect());
			trainingMaterialVo.setIsLike(materialComment.getIsLike());
		}
		LambdaQueryWrapper<TrainingMaterialLecturer> wrapper2 = new LambdaQueryWrapper<>();
		wrapper2.eq(TrainingMaterialLecturer::getMaterialId, trainingMaterialVo.getId()).eq(TrainingMaterialLecturer::getType, 1);
		List<TrainingMaterialLecturer> trainingMaterialLecturerList = materialLecturerMapper.selectList(wrapper2);
		if (!CollectionUtils.isEmpty(trainingMaterialLecturerList)) {
			List<Integer> lecturerIdList = trainingMaterialLecturerList.stream().map(TrainingMaterialLecturer::getLecturerId).distinct().collect(Collectors.toList());
			trainingMaterialVo.setLecturerVoList(getLecturerList(lecturerIdList));
		}
		return trainingMaterialVo;
	}

	private List<TrainingLecturerVo> getLecturerList(List<Integer> lecturerIdList) {
		List<TrainingLecturer> lecturerList = lecturerMapper.selectBatchIds(lecturerIdList);
		List<TrainingLecturerVo> lecturerVoList = Lists.newArrayList();
		if (!CollectionUtils.isEmpty(lecturerList)) {
			List<Integer> userIdList = lecturerList.stream().map(TrainingLecturer::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(userIdList);
			List<Integer> levelIdList = lecturerList.stream().map(TrainingLecturer::getLevelId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			Map<Integer, TrainingLecturerLevel> lecturerLevelMap = Maps.newHashMap();
			if (!CollectionUtils.isEmpty(levelIdList)) {
				List<TrainingLecturerLevel> trainingLecturerLevelList = trainingLecturerLevelMapper.selectBatchIds(levelIdList);
				lecturerLevelMap = trainingLecturerLevelList.stream().collect(Collectors.toMap(TrainingLecturerLevel::getId, Function.identity()));
			}
			for (TrainingLecturer trainingLecturer : lecturerList) {
				TrainingLecturerVo trainingLecturerVo = new TrainingLecturerVo();
				BeanUtils.copyProperties(trainingLecturer, trainingLecturerVo);
				if (trainingLecturerVo.getLecturerType() == 0 && trainingLecturerVo.getUserId() != null) {
					UsersPojo pojo = pojoMap.get(trainingLecturerVo.getUserId());
					if (!ObjectUtils.isEmpty(pojo)) {
						trainingLecturerVo.setLecturerName(pojo.getShowName());
						trainingLecturerVo.setUserImg(pojo.getThumbUrl());
					}
				}
				TrainingLecturerLevel trainingLecturerLevel = lecturerLevelMap.get(trainingLecturerVo.getLevelId());
				if (!ObjectUtils.isEmpty(trainingLecturerLevel)) {
					trainingLecturerVo.setLevelName(trainingLecturerLevel.getLevelName());
				}
				lecturerVoList.add(trainingLecturerVo);
			}
		}
		return lecturerVoList;
	}

	@Override
	public Result<Void> batchUpdateFinishRate(MaterialBatchUpdateFinishRateParam param, Users user) {
		materialMapper.batchUpdateFinishRate(param.getMaterialIdList(), param.getFinishRate(), user.getId());
		return ResultUtils.success();
	}
	@Override
	public Result<Void> batchUpdateTypeId(MaterialBatchUpdateTypeParam param, Users user) {
		List<Integer> materialIdList = param.getMaterialIdList();
		if(CollectionUtils.isEmpty(materialIdList)) {
			return ResultUtils.success();
		}
		Integer materialId = materialIdList.get(0);
		TrainingMaterial material = getMaterialById(materialId);
		materialMapper.updateTypeByIdList(materialIdList, param.getTypeId(), user.getId());
		List<Integer> resourceIdList = resourceService.getIdListByMaterialIdList(materialIdList);
		Result<Void> voidResult = resourceService.batchUpdateTypeId(resourceIdList, param.getTypeId(), user.getId());
		EventHelper.sendMaterialTypeStatCountEvent(this, param.getTypeId(), material.getMaterialTypeId());
		return voidResult;
	}

	@Override
	public Result<Void> copyMaterial(MaterialCopyUpdateParam param, Users user) {
		TrainingMaterial material = materialMapper.selectById(param.getMaterialId());
		if(material == null) {
			return ResultUtils.fail("素材不存在");
		}
		List<Integer> typeIdList = param.getTypeIdList();
		if(CollectionUtils.isEmpty(typeIdList)) {
			return ResultUtils.fail("分类不能为空");
		}
		LambdaQueryWrapper<TrainingMaterial> materWrapper = new LambdaQueryWrapper<>();
		materWrapper.in(TrainingMaterial::getMaterialTypeId, param.getTypeIdList());
		materWrapper.eq(TrainingMaterial::getFileType, material.getFileType());
		materWrapper.eq(TrainingMaterial::getMaterialName, material.getMaterialName());
		materWrapper.eq(TrainingMaterial::getIsDel, 0);
		List<TrainingMaterial> existList = materialMapper.selectList(materWrapper);
		if(!CollectionUtils.isEmpty(existList)) {
			return ResultUtils.fail("分类下已存在相同的课件");
		}

		for (Integer typeId : typeIdList) {
			TrainingMaterial newMaterial = new TrainingMaterial();
			BeanUtils.copyProperties(material, newMaterial);
			newMaterial.setId(null);
			newMaterial.setCreater(user.getId());
			newMaterial.setCreateTime(new Date());
			newMaterial.setUpdater(user.getId());
			newMaterial.setUpdateTime(new Date());
			newMaterial.setMaterialTypeId(typeId);
			materialMapper.insert(newMaterial);

			LambdaQueryWrapper<TrainingResource> wrapper = new LambdaQueryWrapper<>();
			wrapper.eq(TrainingResource::getObjectId, material.getId());
			TrainingResource resource = trainingResourceMapper.selectOne(wrapper);
			TrainingResource newResource = new TrainingResource();
			BeanUtils.copyProperties(resource, newResource);
			newResource.setId(null);
			newResource.setObjectId(newMaterial.getId());
			newResource.setCreater(user.getId());
			newResource.setCreateTime(new Date());
			newResource.setUpdater(user.getId());
			newResource.setUpdateTime(new Date());
			newResource.setDownloads(0);
			newResource.setViewCount(0);
			newResource.setLikeCount(0);
			newResource.setScore(new BigDecimal(0));
			newResource.setTypeId(typeId);
			trainingResourceMapper.insert(newResource);

			LambdaQueryWrapper<TrainingMaterialAttach> attaWrapper = new LambdaQueryWrapper<>();
			attaWrapper.eq(TrainingMaterialAttach::getMaterialId, param.getMaterialId());
			List<TrainingMaterialAttach> attachList = trainingMaterialAttachMapper.selectList(attaWrapper);
			if(!CollectionUtils.isEmpty(attachList)) {
				for (TrainingMaterialAttach attach : attachList) {
					TrainingMaterialAttach newAttach = new TrainingMaterialAttach();
					BeanUtils.copyProperties(attach, newAttach);
					newAttach.setId(null);
					newAttach.setMaterialId(newMaterial.getId());
					newAttach.setCreateTime(new Date());
					trainingMaterialAttachMapper.insert(newAttach);
				}
			}

			LambdaQueryWrapper<TrainingMaterialLecturer> lectWrapper = new LambdaQueryWrapper<>();
			lectWrapper.eq(TrainingMaterialLecturer::getMaterialId, param.getMaterialId());
			List<TrainingMaterialLecturer> list = trainingMaterialLecturerMapper.selectList(lectWrapper);
			if(!CollectionUtils.isEmpty(list)) {
				for (TrainingMaterialLecturer lect : list) {
					TrainingMaterialLecturer newLect = new TrainingMaterialLecturer();
					BeanUtils.copyProperties(lect, newLect);
					newLect.setId(null);
					newLect.setMaterialId(newMaterial.getId());
					newLect.setCreaterId(user.getId());
					newLect.setCreateTime(new Date());
					trainingMaterialLecturerMapper.insert(newLect);
				}
			}

			LambdaQueryWrapper<TrainingMaterialParameter> paramWrapper = new LambdaQueryWrapper<>();
			paramWrapper.eq(TrainingMaterialParameter::getMaterialId, param.getMaterialId());
			List<TrainingMaterialParameter> paramList = trainingMaterialParameterMapper.selectList(paramWrapper);
			if(!CollectionUtils.isEmpty(paramList)) {
				for (TrainingMaterialParameter parameter : paramList) {
					TrainingMaterialParameter newParam = new TrainingMaterialParameter();
					BeanUtils.copyProperties(parameter, newParam);
					newParam.setId(null);
					newParam.setMaterialId(newMaterial.getId());
					newParam.setCreateTime(new Date());
					trainingMaterialParameterMapper.insert(newParam);
				}
			}

			LambdaQueryWrapper<MaterialPermissionDO> perWrapper = new LambdaQueryWrapper<>();
			perWrapper.eq(MaterialPermissionDO::getResourceId, resource.getId());
			List<MaterialPermissionDO> perList = materialPermissionMapper.selectList(perWrapper);
			if(!CollectionUtils.isEmpty(perList)) {
				for (MaterialPermissionDO per : perList) {
					MaterialPermissionDO newPer = new MaterialPermissionDO();
					BeanUtils.copyProperties(per, newPer);
					newPer.setId(null);
					newPer.setResourceId(newResource.getId());
					materialPermissionMapper.insert(newPer);
				}
			}

			LambdaQueryWrapper<TrainingMaterialText> textWrapper = new LambdaQueryWrapper<>();
			textWrapper.eq(TrainingMaterialText::getMaterialId, param.getMaterialId());
			List<TrainingMaterialText> textList = trainingMaterialTextMapper.selectList(textWrapper);
			if(!CollectionUtils.isEmpty(textList)) {
				for (TrainingMaterialText text : textList) {
					TrainingMaterialText newText = new TrainingMaterialText();
					BeanUtils.copyProperties(text, newText);
					newText.setId(null);
					newText.setMaterialId(newMaterial.getId());
					newText.setCreateTime(new Date());
					newText.setCreater(user.getId());
					trainingMaterialTextMapper.insert(newText);
				}
			}

			LambdaQueryWrapper<TrainingMaterialProductPicture> picWrapper = new LambdaQueryWrapper<>();
			picWrapper.eq(TrainingMaterialProductPicture::getMaterialId, param.getMaterialId());
			List<TrainingMaterialProductPicture> picList = materialProductPictureMapper.selectList(picWrapper);
			if(!CollectionUtils.isEmpty(picList)) {
				for (TrainingMaterialProductPicture pic : picList) {
					TrainingMaterialProductPicture newPic = new TrainingMaterialProductPicture();
					BeanUtils.copyProperties(pic, newPic);
					newPic.setId(null);
					newPic.setMaterialId(newMaterial.getId());
					newPic.setCreateTime(new Date());
					newPic.setCreater(user.getId());
					materialProductPictureMapper.insert(newPic);
				}
			}
		}
		return ResultUtils.success();
	}
}
