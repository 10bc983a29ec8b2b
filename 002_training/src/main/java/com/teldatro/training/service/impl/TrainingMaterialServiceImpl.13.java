package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.google.common.collect.Lists;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.constants.PermissionConst;
import com.teldatro.training.mapper.TrainingLecturerLevelMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialAttachMapper;
import com.teldatro.training.mapper.TrainingMaterialLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialParameterMapper;
import com.teldatro.training.mapper.TrainingMaterialProductPictureMapper;
import com.teldatro.training.mapper.TrainingMaterialTextMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingLecturerLevel;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialAttach;
import com.teldatro.training.model.TrainingMaterialLecturer;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.TrainingMaterialText;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.UnitService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialSinglePermissionService;
import com.teldatro.training.vo.TrainingLecturerVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.math.BigDecimal;
import java.util.ArrayList;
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

@Service
@RefreshScope
public class TrainingMaterialServiceImpl implements TrainingMaterialService {

    @Autowired
    private TrainingMaterialMapper materialMapper;
    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;
    @Autowired
    private TrainingMaterialLecturerMapper materialLecturerMapper;
    @Autowired
    private TrainingLecturerMapper lecturerMapper;

    @Autowired
    private TrainingLecturerLevelMapper trainingLecturerLevelMapper;
    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingMaterialProductPictureMapper materialProductPictureMapper;
    @Autowired
    private MaterialSinglePermissionService materialSinglePermissionService;
    @Autowired
    private TrainingMaterialAttachMapper trainingMaterialAttachMapper;
    @Autowired
    private TrainingMaterialTextMapper trainingMaterialTextMapper;
    @Autowired
    private TrainingCommonService trainingCommonService;
    @Autowired
    private TrainingUserViewTimeMapper trainingUserViewTimeMapper;
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;
    @Autowired
    private TrainingMaterialParameterMapper trainingMaterialParameterMapper;
    @Autowired
    private MaterialTypeService materialTypeService;
    @Autowired
    private UnitService unitService;


    @Override
    public TrainingMaterialVo getMaterialBasicInformation(TrainingMaterialVo trainingMaterialVo) {
        Integer id = trainingMaterialVo.getId();
        TrainingMaterial trainingMaterial = materialMapper.selectById(id);
        // If no material has this id, the input object is returned unchanged, with no lecturers,
        // attachments or permission lists filled in.
        if(ObjectUtils.isEmpty(trainingMaterial)) {
            return trainingMaterialVo;
        }
        // Copying overwrites the caller's fields with the stored values, so the id and any other
        // fields present on the entity are replaced.
        BeanUtils.copyProperties(trainingMaterial,trainingMaterialVo);
        if(trainingMaterialVo.getMaterialTypeId() != null) {
            // The type name is set to the whole directory path, not just the leaf name.
            trainingMaterialVo.setMaterialTypeName(materialTypeService.getWholePathById(trainingMaterialVo.getMaterialTypeId()));
        }
        if(trainingMaterialVo.getCreater() != null) {
            UsersPojo usersPojo=userUtilService.selectUser(trainingMaterialVo.getCreater());
            if (!ObjectUtils.isEmpty(usersPojo)){
                trainingMaterialVo.setCreateName(usersPojo.getShowName());
                trainingMaterialVo.setCreateUrl(usersPojo.getThumbUrl());
            }
        }

        //获取讲师和内容资料
        getLecturersAndMaterialAttach(trainingMaterialVo);

        // Extra content depends on the stored file type: 6 loads the latest text record and 7
        // loads product pictures and parameters. Other types get neither.
        if(trainingMaterialVo.getFileType()!=null && trainingMaterialVo.getFileType() == 6) {
            //文字和图片资料
            LambdaQueryWrapper<TrainingMaterialText> wrapper1 = new LambdaQueryWrapper<>();
            // Several text rows may exist for one material. Ordering by id descending with limit 1
            // picks the most recently created one.
            wrapper1.eq(TrainingMaterialText::getMaterialId,id)
                    .orderByDesc(TrainingMaterialText::getId)
                    .last(" limit 1 ");//设置只获取最新创建的一条
            TrainingMaterialText trainingMaterialText = trainingMaterialTextMapper.selectOne(wrapper1);
            if(!ObjectUtils.isEmpty(trainingMaterialText)) {
                trainingMaterialVo.setContent(trainingMaterialText.getContent());
            }
        }else if (trainingMaterialVo.getFileType()!=null && trainingMaterialVo.getFileType() == 7){
            //获取产品的主图、副图和参数；
            LambdaQueryWrapper<TrainingMaterialProductPicture> wrapper = new LambdaQueryWrapper<>();
            // Pictures are ordered by sort before splitting, so both the main and secondary lists
            // keep that order. Picture types other than 1 and 2 are ignored.
            wrapper.eq(TrainingMaterialProductPicture::getMaterialId,trainingMaterialVo.getId())
            .orderByAsc(TrainingMaterialProductPicture::getSort);
            List<TrainingMaterialProductPicture> pictureList = materialProductPictureMapper.selectList(wrapper);
            List<TrainingMaterialProductPicture> mainProductPictureList =new ArrayList<>();
            List<TrainingMaterialProductPicture> productPictureList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(pictureList)){
                for (TrainingMaterialProductPicture picture :pictureList){
                    if (picture.getPictureType() == 1){
                        //主图
                        mainProductPictureList.add(picture);
                    }else if (picture.getPictureType() == 2){
                        //副图
                        productPictureList.add(picture);
                    }
                }
            }
            // For type 7 both lists are always set, even when they are empty.
            trainingMaterialVo.setProductMainPictureList(mainProductPictureList);
            trainingMaterialVo.setProductPictureList(productPictureList);

            LambdaQueryWrapper<TrainingMaterialParameter> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingMaterialParameter::getMaterialId,trainingMaterialVo.getId())
                    .orderByAsc(TrainingMaterialParameter::getSort);

            List<TrainingMaterialParameter> parameterList = trainingMaterialParameterMapper.selectList(wrapper1);
            trainingMaterialVo.setParameterList(parameterList);
        }
        //获取阅读权限的清单，1：阅读，4：下载
        List<UnitShowVo> readShowList  = materialSinglePermissionService.getSingleUnitShowListByMaterial(id, 1);
        trainingMaterialVo.setReadSingleUnitShowList(readShowList);
        //获取下载权限的清单
        List<UnitShowVo> downloadShowList  = materialSinglePermissionService.getSingleUnitShowListByMaterial(id, 4);
        trainingMaterialVo.setDownloadSingleUnitShowList(downloadShowList);
        return trainingMaterialVo;

    }
    /**
     * 获取讲师信息和资料附件
     * @param trainingMaterialVo
     */
    private void getLecturersAndMaterialAttach(TrainingMaterialVo trainingMaterialVo) {
        //查询讲师信息
        LambdaQueryWrapper<TrainingMaterialLecturer> wrapper1 = new LambdaQueryWrapper<>();
        // Only lecturer links with type 1 are used. Lecturer ids are de-duplicated and nulls are
        // dropped before the batch load.
        wrapper1.eq(TrainingMaterialLecturer::getMaterialId,trainingMaterialVo.getId())
                .eq(TrainingMaterialLecturer::getType,1);
        List<TrainingMaterialLecturer> trainingMaterialLecturers = materialLecturerMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingMaterialLecturers)) {
            List<Integer> trainingLecturerIds = trainingMaterialLecturers.stream().map(TrainingMaterialLecturer::getLecturerId).
                    filter(Objects::nonNull).
                    distinct().
                    collect(Collectors.toList());
            // The lecturer list stays unset when no link carries a lecturer id. It becomes an
            // empty list when the ids match no lecturer rows.
            if(!CollectionUtils.isEmpty(trainingLecturerIds)) {
                List<TrainingLecturerVo> trainingLecturerVoList = Lists.newArrayList();
                List<TrainingLecturer> trainingLecturerList = lecturerMapper.selectBatchIds(trainingLecturerIds);
                if(!CollectionUtils.isEmpty(trainingLecturerList)) {
                    List<Integer> levelIdList = trainingLecturerList.stream().map(TrainingLecturer::getLevelId).
                            filter(Objects::nonNull).
                            distinct().
                            collect(Collectors.toList());
                    List<TrainingLecturerLevel> trainingLecturerLevelList = trainingLecturerLevelMapper.selectBatchIds(levelIdList);
                    // Lecturer levels are indexed by id so that each lecturer's level name is
                    // found without a query per lecturer. A lecturer whose level is not found
                    // keeps a null level name.
                    Map<Integer, TrainingLecturerLevel> lecturerLevelMap =
                            trainingLecturerLevelList.stream().collect(Collectors.toMap(TrainingLecturerLevel::getId, Function.identity()));

                    for (TrainingLecturer trainingLecturer : trainingLecturerList) {
                        TrainingLecturerVo trainingLecturerVo = new TrainingLecturerVo();
                        BeanUtils.copyProperties(trainingLecturer,trainingLecturerVo);
                        TrainingLecturerLevel trainingLecturerLevel = lecturerLevelMap.get(trainingLecturerVo.getLevelId());
                        if(!ObjectUtils.isEmpty(trainingLecturerLevel)) {
                            trainingLecturerVo.setLevelName(trainingLecturerLevel.getLevelName());
                        }
                        trainingLecturerVoList.add(trainingLecturerVo);

                    }
                }
                trainingMaterialVo.setLecturerVoList(trainingLecturerVoList);
            }
        }


        //附件
        LambdaQueryWrapper<TrainingMaterialAttach> wrapper2 = new LambdaQueryWrapper<>();
        // Attachments must have type 1 and not be deleted. The list is only set when at least one
        // matches, otherwise the field keeps whatever value it already had.
        wrapper2.eq(TrainingMaterialAttach::getMaterialId,trainingMaterialVo.getId())
                .eq(TrainingMaterialAttach::getType,1)
                .eq(TrainingMaterialAttach::getIsDel,0);
        List<TrainingMaterialAttach> trainingMaterialAttachs = trainingMaterialAttachMapper.selectList(wrapper2);
        if(!CollectionUtils.isEmpty(trainingMaterialAttachs)) {
            trainingMaterialVo.setTrainingMaterialAttachList(trainingMaterialAttachs);
        }
    }

    /**
     * 获取该目录及子目录下所有的目录
     * @param materialTypeVo
     * @param trainingMaterialTypeIds
     * @param childMap
     * @return
     */
    private List<TrainingMaterialTypeVo> getTypesByMaterials(TrainingMaterialTypeVo materialTypeVo, List<Integer> trainingMaterialTypeIds, Map<Integer, List<TrainingMaterialType>> childMap) {
        // Returns the filtered child directories of materialTypeVo. The node itself is never added
        // here; the caller decides that.
        List<TrainingMaterialTypeVo> trainingMaterialTypeVos = Lists.newArrayList();
        // Leaf directories have no childMap entry, so they yield an empty list rather than null.
        List<TrainingMaterialType> trainingMaterialTypes = childMap.get(materialTypeVo.getId());
        if(!CollectionUtils.isEmpty(trainingMaterialTypes)) {
            for(TrainingMaterialType materialType : trainingMaterialTypes) {
                TrainingMaterialTypeVo trainingMaterialTypeVo = new TrainingMaterialTypeVo();
                BeanUtils.copyProperties(materialType,trainingMaterialTypeVo);
                //获取子目录
                List<TrainingMaterialTypeVo> nextLevelTypeVoList = getTypesByMaterials(trainingMaterialTypeVo,trainingMaterialTypeIds,childMap);
                // A directory that holds materials is kept with its own subtree. A directory
                // without materials is dropped, and its surviving children are lifted into this
                // level. For example, with A→B→C where only A and C hold materials, C ends up
                // directly under A.
                if(trainingMaterialTypeIds.contains(trainingMaterialTypeVo.getId())) {
                    //有资料直接挂在其父类目录下
                    if(!CollectionUtils.isEmpty(nextLevelTypeVoList)) {
                        trainingMaterialTypeVo.setMaterialTypeVoList(nextLevelTypeVoList);
                    }
                    trainingMaterialTypeVos.add(trainingMaterialTypeVo);
                }else {
                    //没有资料
                    if(!CollectionUtils.isEmpty(nextLevelTypeVoList)) {
                        //目录之间进行连接
                        trainingMaterialTypeVos.addAll(nextLevelTypeVoList);
                    }
                }
            }

        }
        return trainingMaterialTypeVos;
    }
    /**
     * 获取用户所在公司团队下有资料的目录ID
     * @param user
     * @return
     */
    private List<Integer> getTypeIdListByMaterial(Users user){
        List<Integer> typeIds = Lists.newArrayList();
        LambdaQueryWrapper<TrainingMaterial> wrapper1 = new LambdaQueryWrapper<>();
        // A null group id matches materials whose enterprise id is null, rather than dropping the
        // filter and matching every enterprise.
        if(user.getGroupId()!=null) {
            wrapper1.eq(TrainingMaterial::getEnterpriseId,user.getGroupId());
        }else {
            wrapper1.isNull(TrainingMaterial::getEnterpriseId);
        }
        // Only materials that are in use, shown and not deleted count toward directory ids.
        // Duplicates and null type ids are removed.
        wrapper1.eq(TrainingMaterial::getIsUsing,1)
                .eq(TrainingMaterial::getIsShow,1)
                .eq(TrainingMaterial::getIsDel,0);
        List<TrainingMaterial> trainingMaterialList = materialMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingMaterialList)) {
            typeIds = trainingMaterialList.stream().map(TrainingMaterial::getMaterialTypeId).
                    filter(Objects::nonNull).
                    distinct().
                    collect(Collectors.toList());
        }
        return typeIds;

    }
    /**
     * 获取用户所在公司团队下所有的目录ID
     * @param user
     * @param moduleType
     * @return
     */
    private List<Integer> getAllTypeIdList(Users user,Integer moduleType){
        List<Integer> typeIds = Lists.newArrayList();
        LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
        // The same null-group rule applies here as for materials, with an added restriction to the
        // given module type.
        if(user.getGroupId()!=null) {
            wrapper1.eq(TrainingMaterialType::getEnterpriseId,user.getGroupId());
        }else {
            wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
        }
        wrapper1.eq(TrainingMaterialType::getModuleType, moduleType);
        List<TrainingMaterialType> trainingMaterialTypeList = materialTypeMapper.selectList(wrapper1);
        if(!CollectionUtils.isEmpty(trainingMaterialTypeList)) {
            // Ids are taken as stored. If no directory matches, the empty list created above is
            // returned.
            typeIds = trainingMaterialTypeList.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
        }
        return typeIds;

    }

    /**
     * APP获取资料列表
     * @param page
     * @param user
     * @param title
     * @param materialTypeId
     * @param orderBy
     * @return
     */
    @Override
    public Page<TrainingMaterialVo> getAppTrainingMaterialByPage(Page<TrainingMaterialVo> page,Users user,String title, Integer materialTypeId, Integer orderBy) {
        List<Integer> materialTypeIds;//筛选目录id列表
        // A null type id means no directory filter. Otherwise the filter covers the chosen
        // directory plus every nested child directory.
        if (materialTypeId == null) {
            materialTypeIds = null;
        } else {
            materialTypeIds = materialTypeService.getChildTypeIdListNest(materialTypeId);
            // The chosen directory is added to its descendant list so that materials filed
            // directly in it are included.
            materialTypeIds.add(materialTypeId);
        }
        // Global readers get a null unit list, so the mapper query does no unit filtering. Other
        // users are limited to the units they belong to.
        boolean global=materialPermissionFacade.validGlobal(user,1);
        List<Long> unitIdList;
        if(global){
            unitIdList=null;
        } else {
            unitIdList=unitService.getIdListByUserId(user.getId());
            // A user with no units can see nothing, so the page is returned without content and
            // without running a query.
            if (CollectionUtils.isEmpty(unitIdList)) {
                return page;
            }
        }
        //权限类型为可阅读
        List<Integer> permissionList = PermissionConst.getListByPermissionType(1);
        //默认排序方式，创建时间
        List<TrainingMaterialVo> list=null;
        // A null orderBy falls back to the creation-time ordering used for 1. Value 2 uses the
        // read-based query. Any other value leaves list null, and that null is stored as the page
        // content.
        if (orderBy == null || orderBy==1){
            list = materialMapper.selectAppTrainingMaterialByPage(page, user.getGroupId(), title, materialTypeIds, unitIdList, permissionList, 1);
        } else if (orderBy == 2){
            list = materialMapper.selectAppTrainingMaterialReadByPage(page, user.getGroupId(), title, materialTypeIds, unitIdList, permissionList, 2);
        }
        //获取上次查看
        if(!CollectionUtils.isEmpty(list)){
            LambdaQueryWrapper<TrainingUserViewTime> wrapper1 = new LambdaQueryWrapper<>();
            // Only the user's newest view record is used. At most one material on the page gets
            // isLastView 1, and only if that material appears on this page.
            wrapper1.eq(TrainingUserViewTime::getUserId, user.getId())
                    .orderByDesc(TrainingUserViewTime::getId)
                    .last(" limit 1 ");//设置只获取最新创建的一条
            TrainingUserViewTime trainingUserViewTime = trainingUserViewTimeMapper.selectOne(wrapper1);
            Integer trainingMaterialId = null;
            if(!ObjectUtils.isEmpty(trainingUserViewTime)) {
                trainingMaterialId = trainingUserViewTime.getMaterialId();
            }
            // Rates and counts are looked up in batch for the page ids. Ids missing from either
            // map leave readRate or studyCount null.
            List<Integer> trainingMaterialIdList = list.stream().map(TrainingMaterial::getId).collect(Collectors.toList());
            //获取阅读率
            Map<Integer, BigDecimal> rateMap = trainingCommonService.getMaterialsRate(trainingMaterialIdList,user);
            //获取学习人数
            Map<Integer, Integer> countMap = trainingCommonService.getMaterialStudyCount(trainingMaterialIdList,user);
            for (TrainingMaterialVo trainingMaterialVo : list) {
                if(trainingMaterialId!=null && trainingMaterialId.equals(trainingMaterialVo.getId())) {
                    trainingMaterialVo.setIsLastView(1);
                }else {
                    trainingMaterialVo.setIsLastView(0);
                }
                trainingMaterialVo.setReadRate(rateMap.get(trainingMaterialVo.getId()));
                trainingMaterialVo.setStudyCount(countMap.get(trainingMaterialVo.getId()));
            }
        }
        page.setContent(list);
        return page;
    }


    //APP查看文字资料
    @Override
    public TrainingMaterialVo getMaterialText(TrainingMaterialVo trainingMaterialVo) {
        // Mirrors the text lookup in getMaterialBasicInformation but does not check the file type.
        // Any material's latest text row, if one exists, is returned as content.
        TrainingMaterial trainingMaterial = materialMapper.selectById(trainingMaterialVo.getId());
        if(ObjectUtils.isEmpty(trainingMaterial)) {
            return trainingMaterialVo;
        }
        BeanUtils.copyProperties(trainingMaterial,trainingMaterialVo);
        LambdaQueryWrapper<TrainingMaterialText> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingMaterialText::getMaterialId,trainingMaterialVo.getId())
                .orderByDesc(TrainingMaterialText::getId)
                .last(" limit 1");//设置只获取最后创建的一条
        TrainingMaterialText trainingMaterialText = trainingMaterialTextMapper.selectOne(wrapper1);
        if(!ObjectUtils.isEmpty(trainingMaterialText)) {
            trainingMaterialVo.setContent(trainingMaterialText.getContent());
        }
        return trainingMaterialVo;
    }

}
