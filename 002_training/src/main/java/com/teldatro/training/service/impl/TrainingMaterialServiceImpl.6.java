package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.api.CheckItemMaterialApi;
import com.teldatro.check.Vo.MeterialDbviewVO;
import com.teldatro.check.Vo.MeterialPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialCommentMapper;
import com.teldatro.training.mapper.TrainingMaterialLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialComment;
import com.teldatro.training.model.TrainingMaterialLecturer;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingMaterialCommentVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@RefreshScope
@Service
public class TrainingMaterialServiceImpl implements TrainingMaterialService {
	@Autowired
	private TrainingMaterialMapper materialMapper;
    @Autowired
	private TrainingMaterialCommentMapper materialCommentMapper;
    @Autowired
	private UserApi userApi;
    @Autowired
	private TrainingMaterialLecturerMapper materialLecturerMapper;
    @Autowired
	private CheckItemMaterialApi checkApi;
    @Autowired
	private TrainingLecturerMapper lecturerMapper;
    @Autowired
    private MessageSource messageSource;
    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

	@Override
	public Page<TrainingMaterialVo> selectMaterialByPowerByPage(Page<TrainingMaterialVo> page, Integer id, Users user) {
		List<TrainingMaterialVo> materialVoList = null;
		// The second argument 1 is passed to both permission checks. A user with global power
		// reads straight from the mapper, and everyone else is limited to the valid type id set.
		boolean global = materialPermissionFacade.validGlobal(user, 1);
		if (!global) {
			Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);
			// An empty valid set leaves materialVoList null, so the returned page carries null
			// content rather than an empty list.
			if (!CollectionUtils.isEmpty(validMaterialTypeIdSet)) {
				if (id == null) {// get the list of material manage
					List<TrainingMaterialTypeVo> materialTypeList = this.getMaterialTypeListByUserPower(user, 1);

					// Types are paged in memory after the permission filtering, so the page count
					// reflects only the types this user may see.
					Page<TrainingMaterialTypeVo> typePage = ListUtil.myPage(materialTypeList, page.getPageNumber(), page.getPageSize());
					List<TrainingMaterialTypeVo> materialTypes = typePage.getContent();

					//组装成material重新返回
					materialVoList = new ArrayList<>();
					if (!CollectionUtils.isEmpty(materialTypes)) {
					    for (TrainingMaterialTypeVo vo : materialTypes) {
                            TrainingMaterialVo materialVo = getTrainingMaterialVo(vo);
                            materialVoList.add(materialVo);
                        }
					}
				} else {//get the subtypes and materials of one type
					// An id outside the user's valid type set leaves materialVoList null, and that
					// null is what gets set as the page content.
					if (validMaterialTypeIdSet.contains(id)) {
						Map<Integer, List<TrainingMaterialType>> childMap = getChildTypeList(user.getGroupId(), 1);
						List<TrainingMaterialTypeVo> materialTypeList = this.getTypeListByUserPower(id, validMaterialTypeIdSet, childMap);
						List<TrainingMaterialVo> trainingMaterialVoList = new ArrayList<>();

						if (!CollectionUtils.isEmpty(materialTypeList)) {
							for (TrainingMaterialTypeVo vo : materialTypeList) {
								TrainingMaterialVo materialVo = getTrainingMaterialVo(vo);
								trainingMaterialVoList.add(materialVo);
							}
						}

						LambdaQueryWrapper<TrainingMaterial> materialWrapper = new LambdaQueryWrapper<>();
						// Only rows that are not deleted, are shown and are in use are listed,
						// newest update first.
						materialWrapper.eq(TrainingMaterial::getMaterialTypeId, id).eq(TrainingMaterial::getIsDel,0)
								.eq(TrainingMaterial::getIsShow,1).eq(TrainingMaterial::getIsUsing,1)
								.orderByDesc(TrainingMaterial::getUpdateTime);
						List<TrainingMaterial> trainingMaterialList = this.materialMapper.selectList(materialWrapper);

						trainingMaterialVoList.addAll(this.getTrainingMaterialVoList(trainingMaterialList));

						// Subtypes come first and materials follow, and the combined list is paged
						// in memory, so a page can hold both kinds of rows.
						page = ListUtil.myPage(trainingMaterialVoList, page.getPageNumber(), page.getPageSize());
						materialVoList = page.getContent();
					}
				}
			}

		} else {
			if (id == null) {
				materialVoList = this.materialMapper.selectOnlyTypeByPage(page, null, user.getGroupId());
			} else {
				materialVoList = this.materialMapper.selectTypeAndMaterialByPage(page, id, null, user.getGroupId());
			}
		}

		page.setContent(materialVoList);
		return page;
	}

	/**
	 * Wraps a material type as a material row so types and materials can share one list. Size 0
	 * and isCommodity 0 are fixed for type rows, and fileType and path stay unset.
	 */
	private TrainingMaterialVo getTrainingMaterialVo(TrainingMaterialTypeVo vo) {
		TrainingMaterialVo materialVo = new TrainingMaterialVo();
		materialVo.setId(vo.getId());
		materialVo.setMaterialName(vo.getMaterialTypeName());
		materialVo.setCreater(vo.getCreater());
		materialVo.setCreateTime(vo.getCreateTime());
		materialVo.setUpdateTime(vo.getUpdateTime());
		materialVo.setSize(0);
		materialVo.setIsCommodity(0);
		return materialVo;
	}

	/**
	 * Copies material fields into view objects one to one. An empty or null input gives an empty
	 * list, never null.
	 */
	private List<TrainingMaterialVo> getTrainingMaterialVoList(List<TrainingMaterial> trainingMaterialList) {
		List<TrainingMaterialVo> materialVoList = new ArrayList<>();
		if (!CollectionUtils.isEmpty(trainingMaterialList)) {
			for (TrainingMaterial trainingMaterial : trainingMaterialList) {
				TrainingMaterialVo materialVo = new TrainingMaterialVo();
				materialVo.setId(trainingMaterial.getId());
				materialVo.setFileType(trainingMaterial.getFileType());
				materialVo.setMaterialName(trainingMaterial.getMaterialName());
				materialVo.setMaterialPath(trainingMaterial.getMaterialPath());
				materialVo.setMaterialTypeId(trainingMaterial.getMaterialTypeId());
				materialVo.setCreater(trainingMaterial.getCreater());
				materialVo.setCreateTime(trainingMaterial.getCreateTime());
				materialVo.setUpdater(trainingMaterial.getUpdater());
				materialVo.setUpdateTime(trainingMaterial.getUpdateTime());
				materialVo.setSize(trainingMaterial.getSize());
				materialVo.setIsCommodity(trainingMaterial.getIsCommodity());
				materialVoList.add(materialVo);
			}
		}

		return materialVoList;
	}
	@Override
	public TrainingMaterialCommentVo selectMaterialComment(Integer materialId, Users user) {
		LambdaQueryWrapper<TrainingMaterialComment> commentWrapper=new LambdaQueryWrapper<>();
        commentWrapper.eq(TrainingMaterialComment::getMaterialId, materialId)
			.eq(TrainingMaterialComment::getUserId, user.getId())
			.eq(TrainingMaterialComment::getType, 1);
        List<TrainingMaterialComment> commentList=this.materialCommentMapper.selectList(commentWrapper);
		TrainingMaterialCommentVo comment=new TrainingMaterialCommentVo();
		comment.setMaterialId(materialId);
		comment.setUserId(user.getId());
		comment.setStars(0);
		comment.setIsLike(0);
		if (!CollectionUtils.isEmpty(commentList)) {
			TrainingMaterialComment existingComment = commentList.get(0);
			comment.setId(existingComment.getId());
			comment.setStars(existingComment.getStars());
			comment.setIsLike(existingComment.getIsLike());
		}

		comment.setLikes(0);
		LambdaQueryWrapper<TrainingMaterialComment> likeWrapper=new LambdaQueryWrapper<>();
		likeWrapper.eq(TrainingMaterialComment::getMaterialId, materialId)
			.eq(TrainingMaterialComment::getIsLike,1)
			.eq(TrainingMaterialComment::getType,1);
		// The like count is the number of type-1 comments marked liked, counted in memory by
		// loading every matching row.
		List<TrainingMaterialComment> likeList=this.materialCommentMapper.selectList(likeWrapper);
		if (!CollectionUtils.isEmpty(likeList)) {
			comment.setLikes(likeList.size());
		}

		LambdaQueryWrapper<TrainingMaterialLecturer> lecturerWrapper=new LambdaQueryWrapper<>();
		lecturerWrapper.eq(TrainingMaterialLecturer::getMaterialId,materialId)
			.eq(TrainingMaterialLecturer::getType,1);
		List<TrainingMaterialLecturer> lecturerLinks=this.materialLecturerMapper.selectList(lecturerWrapper);
		if (!CollectionUtils.isEmpty(lecturerLinks)) {
			// Lecturer ids are de-duplicated before the batch lookup. With no links, the lecturer
			// list stays unset.
			List<Integer> lecturerIdList = lecturerLinks.stream().map(TrainingMaterialLecturer::getLecturerId)
				.distinct().collect(Collectors.toList());
			List<TrainingLecturer> lecList=this.lecturerMapper.selectBatchIds(lecturerIdList);
			comment.setLecturerVoList(lecList);
		}
		
		return comment;
	}
	@Override
	public void updateMaterialComment(TrainingMaterialComment trainingMaterialComment) {
		if (trainingMaterialComment.getId() == null) {
			this.materialCommentMapper.insert(trainingMaterialComment);
		} else {
			this.materialCommentMapper.updateById(trainingMaterialComment);
		}
	}

	@Override
	public TrainingMaterial getMaterialById(Integer id) {
		return this.materialMapper.selectById(id);
	}
	@Override
	public List<TrainingMaterialVo> selectUsingMaterial(Integer materialId, Users user) {
		Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
		List<Integer> materialIdList=Collections.singletonList(materialId);
		List<TrainingMaterialVo> usingTrainList= this.materialMapper.selectUsingMaterial(materialIdList,user.getGroupId());
		MeterialPojo meterialPojo=new MeterialPojo();
		meterialPojo.setIds(materialIdList);
		meterialPojo.setType(2);
		BaseResult<List<MeterialDbviewVO>> dbshopViewBase=this.checkApi.getRelateDbshopView(meterialPojo);
		// A null result from the check service skips only the related rows, and local usages are
		// still returned.
		if (dbshopViewBase != null) {
			List<MeterialDbviewVO> dbviewVOList=dbshopViewBase.getData();
			if(!CollectionUtils.isEmpty(dbviewVOList)){
				for(MeterialDbviewVO vo:dbviewVOList){
					TrainingMaterialVo materialVo=new TrainingMaterialVo();
					// Related rows already get a localized module name, so they match none of the
					// raw keys in the translation below and keep that name.
					String moduleName=this.messageSource.getMessage("training.material.module.name",null,locale);
					materialVo.setModulName(moduleName);
					materialVo.setTaskName(vo.getDbviewshopName());
					materialVo.setId(vo.getMaterialId());
					materialVo.setCreater(vo.getCreater());
					usingTrainList.add(materialVo);
				}
			}
		}
		if (!CollectionUtils.isEmpty(usingTrainList)) {
			List<Integer> userIdList=usingTrainList.stream().map(TrainingMaterial::getCreater).distinct().collect(Collectors.toList());
			com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> simplePojoBaseList=this.userApi.getSimpleUserByIdList(userIdList);
			// When the user service returns null, creator names stay empty and raw module keys
			// such as "train" are left untranslated.
			if (simplePojoBaseList != null) {
				String trainName=this.messageSource.getMessage("training.job.train.name",null, locale);
				String jobName=this.messageSource.getMessage("training.job.job.name",null, locale);
				String learnName=this.messageSource.getMessage("training.learn.title",null, locale);
				String courseName=this.messageSource.getMessage("training.job.course.name",null, locale);
				// Collectors.toMap throws on a duplicate user id, so this relies on the user
				// service returning each requested id at most once.
				Map<Integer,  SimplePojo> simplePojoMap=simplePojoBaseList.getData().stream().collect(Collectors.toMap( SimplePojo::getId, Function.identity()));
				for (TrainingMaterialVo vo : usingTrainList) {
					SimplePojo pojo=simplePojoMap.get(vo.getCreater());
					// StringUtils.isEmpty on an object is only a null check here, so creators not
					// found by the user service keep no name.
					if (!StringUtils.isEmpty(pojo)) {
						vo.setCreateName(pojo.getName());
					}

					// Raw module keys from the mapper are swapped for localized titles, and
					// unknown keys are left as they are.
					if("train".equals(vo.getModulName())){
						vo.setModulName(trainName);
					}else if("job".equals(vo.getModulName())){
						vo.setModulName(jobName);
					}else if("learn".equals(vo.getModulName())){
						vo.setModulName(learnName);
					}else if("course".equals(vo.getModulName())){
						vo.setModulName(courseName);
					}
				}
			}
		}
		return usingTrainList;
	}
	@Override
	public List<TrainingMaterialVo> selectUsingMaterialList(List<Integer> materialList, Users user) {
		Locale locale= Authenticator.getInstance().getCurrentClient().getLocale();
		List<TrainingMaterialVo> usingTrainList=new ArrayList<>();
		// The empty list built above is replaced at once by the mapper result, so entries from the
		// check service are appended to that mapper list.
		usingTrainList= this.materialMapper.selectUsingMaterial(materialList,user.getGroupId());
		MeterialPojo meterialPojo=new MeterialPojo();
		meterialPojo.setIds(materialList);
		meterialPojo.setType(2);
		BaseResult<List<MeterialDbviewVO>> dbshopViewBase=this.checkApi.getRelateDbshopView(meterialPojo);
		if (dbshopViewBase != null) {
			List<MeterialDbviewVO> dbviewVOList=dbshopViewBase.getData();
			if(!CollectionUtils.isEmpty(dbviewVOList)){
				for(MeterialDbviewVO vo:dbviewVOList){
					TrainingMaterialVo materialVo=new TrainingMaterialVo();
					String moduleName=this.messageSource.getMessage("training.material.module.name",null,locale);
					materialVo.setModulName(moduleName);
					materialVo.setMaterialName(vo.getMaterialName());
					materialVo.setId(vo.getMaterialId());
					materialVo.setCreater(vo.getCreater());
					usingTrainList.add(materialVo);
				}
			}
		}
		if (!CollectionUtils.isEmpty(usingTrainList)) {
			// Entries are grouped by material id so only the first entry per id survives; a
			// material used by several modules or tasks is reported once, in first-seen order.
			Map<Integer,List<TrainingMaterialVo>> map = usingTrainList.stream().collect(Collectors.groupingBy(TrainingMaterial::getId));
			List<Integer>  materialIdList=usingTrainList.stream().map(TrainingMaterial::getId).distinct().collect(Collectors.toList());
			usingTrainList=new ArrayList<>();
			for (Integer materialId:materialIdList ) {
				TrainingMaterialVo vo=map.get(materialId).get(0);
				usingTrainList.add(vo);
			}
			List<Integer> userIdList=usingTrainList.stream().map(TrainingMaterial::getCreater).distinct().collect(Collectors.toList());
			com.teldatro.organize.common.base.BaseResult<List<SimplePojo>> simplePojoBaseList=this.userApi.getSimpleUserByIdList(userIdList);
			if (simplePojoBaseList != null) {
				String trainName=this.messageSource.getMessage("training.job.train.name",null, locale);
				String jobName=this.messageSource.getMessage("training.job.job.name",null, locale);
				String learnName=this.messageSource.getMessage("training.learn.title",null, locale);
				String courseName=this.messageSource.getMessage("training.job.course.name",null, locale);
				// Collectors.toMap throws on a duplicate user id, so this relies on the user
				// service returning each requested id at most once.
				Map<Integer,  SimplePojo> simplePojoMap=simplePojoBaseList.getData().stream().collect(Collectors.toMap( SimplePojo::getId, Function.identity()));
				for (TrainingMaterialVo vo : usingTrainList) {
					SimplePojo pojo=simplePojoMap.get(vo.getCreater());
					if (!StringUtils.isEmpty(pojo)) {
						vo.setCreateName(pojo.getName());
					}
					if("train".equals(vo.getModulName())){
						vo.setModulName(trainName);
					}else if("job".equals(vo.getModulName())){
						vo.setModulName(jobName);
					}else if("learn".equals(vo.getModulName())){
						vo.setModulName(learnName);
					}else if("course".equals(vo.getModulName())){
						vo.setModulName(courseName);
					}
				}
			}
		}
		return usingTrainList;
	}

}
