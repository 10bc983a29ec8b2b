package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialLecturerMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialProductPictureMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialLecturer;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.vo.TrainingLecturerVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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
    private TrainingMaterialTypeMapper materialTypeMapper;

    @Autowired
    private TrainingMaterialLecturerMapper materialLecturerMapper;

    @Autowired
    private TrainingLecturerMapper lecturerMapper;

    @Autowired
    private TrainingMaterialProductPictureMapper materialProductPictureMapper;

    @Override
    public String updateMaterialSortByDrag(Users user, TrainingMaterialTypeVo trainingMaterialTypeVo) {
        Date now = new Date();
        if (!CollectionUtils.isEmpty(trainingMaterialTypeVo.getTrainingMaterialTypeList())) {
            List<Integer> trainingMaterialTypeIds = trainingMaterialTypeVo.getTrainingMaterialTypeList().stream().map(trainingMaterialType ->
                    trainingMaterialType.getId()).filter(id -> null != id).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(trainingMaterialTypeIds)) {
                Integer showOrder = trainingMaterialTypeVo.getShowOrder() != null ? trainingMaterialTypeVo.getShowOrder() : 1;
                Integer materialTypeLevel = trainingMaterialTypeVo.getMaterialTypeLevel();
                Integer moduleType = trainingMaterialTypeVo.getModuleType();
                Integer sourceId = trainingMaterialTypeVo.getSourceId();
                //当前拖动分类的id
                Integer handleTypeId = trainingMaterialTypeIds.get(0);
                TrainingMaterialType handleType = materialTypeMapper.selectById(handleTypeId);
                materialTypeLevel = handleType.getMaterialTypeLevel();
                //拖动
                if (trainingMaterialTypeIds.size() > 1) {
                    //moveType, 1表示向上移动，2表示向下移动
                    Integer moveType = trainingMaterialTypeVo.getMoveType() != null ? trainingMaterialTypeVo.getMoveType() : 1;
                    //当前的sort值
                    Integer sort1 = handleType.getSort();
                    //移动到指定id的sort值
                    TrainingMaterialType trainingMaterialType2 = materialTypeMapper.selectById(trainingMaterialTypeIds.get(1));
                    //判断是否为同一个父级分类，限制跨父级分类移动顺序（暂不支持）
                    if (!trainingMaterialType2.getMaterialTypeLevel().equals(materialTypeLevel)) {
                        return JsonResult.error("\u65e0\u6cd5\u8de8\u7236\u7ea7\u5206\u7c7b\u79fb\u52a8\u987a\u5e8f", null);
                    }
                    Integer sort2 = trainingMaterialType2.getSort();
                    LambdaUpdateWrapper<TrainingMaterialType> wrapper1 = new LambdaUpdateWrapper<>();
                    wrapper1.set(TrainingMaterialType::getSort, sort2)
                            .set(TrainingMaterialType::getUpdater, user.getId())
                            .set(TrainingMaterialType::getUpdateTime, now);
                    wrapper1.eq(TrainingMaterialType::getId, handleType.getId());
                    materialTypeMapper.update(null, wrapper1);
                    //需要修改的分类数据
                    LambdaUpdateWrapper<TrainingMaterialType> wrapper2 = new LambdaUpdateWrapper<>();
                    wrapper2.set(TrainingMaterialType::getUpdater, user.getId())
                            .set(TrainingMaterialType::getUpdateTime, now);
                    //向上移动
                    if (moveType == 1) {
                        //顺序优先
                        if (showOrder == 1) {
                            wrapper2.setSql(" sort = sort + 1")
                                    .le(TrainingMaterialType::getSort, sort1)
                                    .ge(TrainingMaterialType::getSort, sort2);
                        } else {
                            wrapper2.setSql(" sort = sort - 1")
                                    .le(TrainingMaterialType::getSort, sort2)
                                    .ge(TrainingMaterialType::getSort, sort1);
                        }
                    } else {
                        //向下移动
                        if (showOrder == 1) {
                            wrapper2.setSql(" sort = sort - 1")
                                    .ge(TrainingMaterialType::getSort, sort1)
                                    .le(TrainingMaterialType::getSort, sort2);
                        } else {
                            wrapper2.setSql(" sort = sort + 1")
                                    .ge(TrainingMaterialType::getSort, sort2)
                                    .le(TrainingMaterialType::getSort, sort1);
                        }
                    }
                    wrapper2.eq(TrainingMaterialType::getModuleType, moduleType)
                            .eq(TrainingMaterialType::getMaterialTypeLevel, materialTypeLevel)
                            .ne(TrainingMaterialType::getId, handleType.getId())
                            .eq(sourceId != null, TrainingMaterialType::getSourceId, sourceId);
                    if (user.getGroupId() != null) {
                        wrapper2.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId());
                    } else {
                        if (handleType.getEnterpriseId() != null) {
                            wrapper2.eq(TrainingMaterialType::getEnterpriseId, handleType.getEnterpriseId());
                        } else {
                            wrapper2.isNull(TrainingMaterialType::getEnterpriseId);
                        }
                    }
                    materialTypeMapper.update(null, wrapper2);
                } else {
                    //置顶
                    Integer isTop = trainingMaterialTypeVo.getIsTop();
                    //moveType, 1表示向上移动，2表示向下移动
                    Integer moveType = trainingMaterialTypeVo.getMoveType();
                    Integer sort1 = handleType.getSort();
                    LambdaQueryWrapper<TrainingMaterialType> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingMaterialType::getModuleType, moduleType)
                            .eq(TrainingMaterialType::getMaterialTypeLevel, materialTypeLevel)
                            .eq(sourceId != null, TrainingMaterialType::getSourceId, sourceId);
                    if (user.getGroupId() != null) {
                        wrapper1.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId());
                    } else {
                        wrapper1.isNull(TrainingMaterialType::getEnterpriseId);
                    }
                    if ((isTop != null && isTop == 1) || (isTop == null && moveType != null && moveType == 2)) {
                        //顺序优先
                        if (showOrder == 1) {
                            if (isTop == null && moveType != null) {
                                wrapper1.ne(TrainingMaterialType::getId, handleType.getId())
                                        .ge(TrainingMaterialType::getSort, sort1);
                            }
                            wrapper1.orderByAsc(TrainingMaterialType::getSort)
                                    .orderByAsc(TrainingMaterialType::getId);
                        } else {
                            if (isTop == null && moveType != null) {
                                wrapper1.ne(TrainingMaterialType::getId, handleType.getId())
                                        .le(TrainingMaterialType::getSort, sort1);
                            }
                            wrapper1.orderByDesc(TrainingMaterialType::getSort)
                                    .orderByDesc(TrainingMaterialType::getId);
                        }
                    } else {
                        //顺序优先
                        if (showOrder == 1) {
                            if (isTop == null && moveType != null) {
                                wrapper1.ne(TrainingMaterialType::getId, handleType.getId())
                                        .le(TrainingMaterialType::getSort, sort1);
                            }
                            wrapper1.orderByDesc(TrainingMaterialType::getSort)
                                    .orderByDesc(TrainingMaterialType::getId);
                        } else {
                            if (isTop == null && moveType != null) {
                                wrapper1.ne(TrainingMaterialType::getId, handleType.getId())
                                        .ge(TrainingMaterialType::getSort, sort1);
                            }
                            wrapper1.orderByAsc(TrainingMaterialType::getSort)
                                    .orderByAsc(TrainingMaterialType::getId);
                        }
                    }
                    List<TrainingMaterialType> trainingMaterialTypes = materialTypeMapper.selectList(wrapper1);
                    //移动到指定id的sort值
                    TrainingMaterialType trainingMaterialType2 = trainingMaterialTypes.get(0);
                    Integer sort2 = trainingMaterialType2.getSort();
                    LambdaUpdateWrapper<TrainingMaterialType> wrapper3 = new LambdaUpdateWrapper<>();
                    wrapper3.set(TrainingMaterialType::getSort, sort2)
                            .set(TrainingMaterialType::getUpdater, user.getId())
                            .set(TrainingMaterialType::getUpdateTime, now);
                    wrapper3.eq(TrainingMaterialType::getId, handleType.getId());
                    materialTypeMapper.update(null, wrapper3);
                    //需要修改的分类数据
                    LambdaUpdateWrapper<TrainingMaterialType> wrapper2 = new LambdaUpdateWrapper<>();
                    wrapper2.set(TrainingMaterialType::getUpdater, user.getId())
                            .set(TrainingMaterialType::getUpdateTime, now);
                    //向上移动
                    if ((isTop != null && isTop == 1) || (isTop == null && moveType != null && moveType == 1)) {
                        //顺序优先
                        if (showOrder == 1) {
                            wrapper2.setSql(" sort = sort + 1")
                                    .le(TrainingMaterialType::getSort, sort1)
                                    .ge(TrainingMaterialType::getSort, sort2);
                        } else {
                            wrapper2.setSql(" sort = sort - 1")
                                    .le(TrainingMaterialType::getSort, sort2)
                                    .ge(TrainingMaterialType::getSort, sort1);
                        }
                    } else {
                        //向下移动
                        if (showOrder == 1) {
                            wrapper2.setSql(" sort = sort - 1")
                                    .ge(TrainingMaterialType::getSort, sort1)
                                    .le(TrainingMaterialType::getSort, sort2);
                        } else {
                            wrapper2.setSql(" sort = sort + 1")
                                    .ge(TrainingMaterialType::getSort, sort2)
                                    .le(TrainingMaterialType::getSort, sort1);
                        }
                    }
                    wrapper2.eq(TrainingMaterialType::getModuleType, moduleType)
                            .eq(TrainingMaterialType::getMaterialTypeLevel, materialTypeLevel)
                            .ne(TrainingMaterialType::getId, handleType.getId())
                            .eq(sourceId != null, TrainingMaterialType::getSourceId, sourceId);
                    if (user.getGroupId() != null) {
                        wrapper2.eq(TrainingMaterialType::getEnterpriseId, user.getGroupId());
                    } else {
                        if (handleType.getEnterpriseId() != null) {
                            wrapper2.eq(TrainingMaterialType::getEnterpriseId, handleType.getEnterpriseId());
                        } else {
                            wrapper2.isNull(TrainingMaterialType::getEnterpriseId);
                        }
                    }
                    materialTypeMapper.update(null, wrapper2);
                }
            }
        }
        return JsonResult.success();
    }

    @Override
    public void updateMaterialPictureShow(List<TrainingMaterial> materials, Users user) {
        if (!CollectionUtils.isEmpty(materials)) {
            List<Integer> materialIds = materials.stream().map(TrainingMaterial::getId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingMaterialProductPicture> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingMaterialProductPicture::getMaterialId, materialIds)
                    .eq(TrainingMaterialProductPicture::getPictureType, 1);
            List<TrainingMaterialProductPicture> pictureList = materialProductPictureMapper.selectList(wrapper1);
            materialIds = new ArrayList<>();
            if (!CollectionUtils.isEmpty(pictureList)) {
                materialIds = pictureList.stream().map(TrainingMaterialProductPicture::getMaterialId).distinct().collect(Collectors.toList());
            }
            if (!CollectionUtils.isEmpty(materialIds)) {
                Date now = new Date();
                for (TrainingMaterial material : materials) {
                    if (materialIds.contains(material.getId())) {
                        material.setUpdateTime(now);
                        material.setUpdater(user.getId());
                        materialMapper.updateById(material);
                    }
                }
            }
        }
    }

    @Override
    public TrainingMaterialVo selectMaterialDetail(TrainingMaterialVo materialVo, Users user) {
        TrainingMaterial material = materialMapper.selectById(materialVo.getId());
        if (!ObjectUtils.isEmpty(material)) {
            BeanUtils.copyProperties(material, materialVo);
            if (material.getMaterialTypeId() != null) {
                //查询所属分类
                TrainingMaterialType trainingMaterialType = materialTypeMapper.selectById(material.getMaterialTypeId());
                if (!ObjectUtils.isEmpty(trainingMaterialType)) {
                    materialVo.setMaterialTypeName(trainingMaterialType.getMaterialTypeName());
                    materialVo.setMaterialTypeLevel(trainingMaterialType.getMaterialTypeLevel());
                    materialVo.setSourceId(trainingMaterialType.getSourceId());
                    materialVo.setOriginId(trainingMaterialType.getOriginId());
                }
            }
            //关联的讲师信息
            LambdaQueryWrapper<TrainingMaterialLecturer> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingMaterialLecturer::getMaterialId, materialVo.getId())
                    .eq(TrainingMaterialLecturer::getType, 1);
            List<TrainingMaterialLecturer> trainingMaterialLecturerList = materialLecturerMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(trainingMaterialLecturerList)) {
                List<Integer> lecturerIdList = trainingMaterialLecturerList.stream().map(TrainingMaterialLecturer::getLecturerId).filter(lecturerId -> null != lecturerId).distinct().collect(Collectors.toList());
                List<TrainingLecturer> lecturerList = lecturerMapper.selectBatchIds(lecturerIdList);
                List<TrainingLecturerVo> lecturerVoList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(lecturerList)) {
                    for (TrainingLecturer trainingLecturer : lecturerList) {
                        TrainingLecturerVo trainingLecturerVo = new TrainingLecturerVo();
                        BeanUtils.copyProperties(trainingLecturer, trainingLecturerVo);
                        lecturerVoList.add(trainingLecturerVo);
                    }
                }
                materialVo.setLecturerVoList(lecturerVoList);
            }
        }
        return materialVo;
    }
}
