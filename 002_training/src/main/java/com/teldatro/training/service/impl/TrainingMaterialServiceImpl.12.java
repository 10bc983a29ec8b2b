package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingFeeMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialDownloadsMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingResourceMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialDownloads;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.vo.OpenUserViewTime;
import com.teldatro.training.vo.TrainingMaterialDownloadsVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@RefreshScope
@Service
public class TrainingMaterialServiceImpl implements TrainingMaterialService {
    

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;

    @Autowired
    private TrainingUserViewTimeMapper userViewTimeMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingFeeMapper trainingFeeMapper;

    @Autowired
    private TrainingQuestionTypeMapper trainingQuestionTypeMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private TrainingLearnProjectMapper trainingLearnProjectMapper;

    @Autowired
    private TrainingMaterialDownloadsMapper TrainingMaterialDownloadsMapper;

    @Autowired
    private ResourceService resourceService;

    @Autowired
    private TrainingResourceMapper trainingResourceMapper;

    /**
     * Splits the given type ids into two groups. Ids with no remaining record of their kind are
     * deleted from the material-type table in one batch; ids still referenced by some record are
     * returned and left in place. Example: materialTypeIds [3, 4, 5], where only type 4 has a live
     * material, deletes 3 and 5 and returns [4].
     */
    private List<Integer> deleteTypeIdList(List<Integer> materialTypeIds, List<Integer> examTypeIds, List<Integer> paperTypeIds, List<Integer> learnTypeIds, List<Integer> trainTypeIds, List<Integer> feeTypeIds, List<Integer> questionTypeIds) {
        List<Integer> deleteIds = new ArrayList<>();
        List<Integer> typeIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(materialTypeIds)) {
            deleteIds.addAll(materialTypeIds);
            LambdaQueryWrapper<TrainingMaterial> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(TrainingMaterial::getMaterialTypeId, materialTypeIds).eq(TrainingMaterial::getIsDel, 0);
            List<TrainingMaterial> trainingMaterialList = materialMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingMaterialList)) {
                List<Integer> typeIdList = trainingMaterialList.stream().map(TrainingMaterial::getMaterialTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                // retainAll changes the caller's list in place, so after the call it holds only
                // the ids still in use. The caller must pass a mutable list, because an immutable
                // one throws here.
                materialTypeIds.retainAll(typeIdList);
                // removeAll drops every copy of a matching id from deleteIds. This also removes an
                // equal id that an earlier category added, so an id used in any category is never
                // deleted.
                deleteIds.removeAll(typeIdList);
            } else {
                // This rebinds only the local variable, so the caller's list keeps its original
                // contents when no record matches.
                materialTypeIds = new ArrayList<>();
            }
            typeIds.addAll(materialTypeIds);
        }
        if (!CollectionUtils.isEmpty(examTypeIds)) {
            deleteIds.addAll(examTypeIds);
            LambdaQueryWrapper<TrainingExam> wrapper = new LambdaQueryWrapper<>();
            // Unlike the material, training and fee checks, this query has no deleted-flag filter.
            // Any row, deleted or not, keeps the type id in use.
            wrapper.in(TrainingExam::getExamTypeId, examTypeIds);
            List<TrainingExam> trainingExamList = trainingExamMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingExamList)) {
                List<Integer> typeIdList = trainingExamList.stream().map(TrainingExam::getExamTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                examTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                examTypeIds = new ArrayList<>();
            }
            typeIds.addAll(examTypeIds);
        }
        if (!CollectionUtils.isEmpty(paperTypeIds)) {
            deleteIds.addAll(paperTypeIds);
            LambdaQueryWrapper<TrainingPaper> wrapper = new LambdaQueryWrapper<>();
            // Paper rows are matched without a deleted-flag filter, as with exams.
            wrapper.in(TrainingPaper::getTypeId, paperTypeIds);
            List<TrainingPaper> trainingPaperList = trainingPaperMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingPaperList)) {
                List<Integer> typeIdList = trainingPaperList.stream().map(TrainingPaper::getTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                paperTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                paperTypeIds = new ArrayList<>();
            }
            typeIds.addAll(paperTypeIds);
        }
        if (!CollectionUtils.isEmpty(learnTypeIds)) {
            deleteIds.addAll(learnTypeIds);
            LambdaQueryWrapper<TrainingLearnProject> wrapper = new LambdaQueryWrapper<>();
            // Learning projects are matched by their project type field against the given ids.
            wrapper.in(TrainingLearnProject::getProjectType, learnTypeIds);
            List<TrainingLearnProject> trainingLearnList = trainingLearnProjectMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingLearnList)) {
                List<Integer> typeIdList = trainingLearnList.stream().map(TrainingLearnProject::getProjectType).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                learnTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                learnTypeIds = new ArrayList<>();
            }
            typeIds.addAll(learnTypeIds);
        }
        if (!CollectionUtils.isEmpty(trainTypeIds)) {
            deleteIds.addAll(trainTypeIds);
            LambdaQueryWrapper<Training> wrapper = new LambdaQueryWrapper<>();
            // Only trainings not flagged as deleted count as using a type.
            wrapper.in(Training::getTrainingType, trainTypeIds).eq(Training::getIsDel, 0);
            List<Training> trainingList = trainingMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingList)) {
                List<Integer> typeIdList = trainingList.stream().map(Training::getTrainingType).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                trainTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                trainTypeIds = new ArrayList<>();
            }
            typeIds.addAll(trainTypeIds);
        }
        if (!CollectionUtils.isEmpty(feeTypeIds)) {
            deleteIds.addAll(feeTypeIds);
            LambdaQueryWrapper<TrainingFee> wrapper = new LambdaQueryWrapper<>();
            // Fee rows use an is-delete flag rather than is-del, and only rows with the value 0
            // count.
            wrapper.in(TrainingFee::getTrainingType, feeTypeIds).eq(TrainingFee::getIsDelete, 0);
            List<TrainingFee> trainingFeeList = trainingFeeMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingFeeList)) {
                List<Integer> typeIdList = trainingFeeList.stream().map(TrainingFee::getTrainingType).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                feeTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                feeTypeIds = new ArrayList<>();
            }
            typeIds.addAll(feeTypeIds);
        }
        if (!CollectionUtils.isEmpty(questionTypeIds)) {
            deleteIds.addAll(questionTypeIds);
            LambdaQueryWrapper<TrainingQuestionType> wrapper = new LambdaQueryWrapper<>();
            // Question types are matched by their material id field against the given ids.
            wrapper.in(TrainingQuestionType::getMaterialId, questionTypeIds);
            List<TrainingQuestionType> trainingQuestionTypeList = trainingQuestionTypeMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(trainingQuestionTypeList)) {
                List<Integer> typeIdList = trainingQuestionTypeList.stream().map(TrainingQuestionType::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                questionTypeIds.retainAll(typeIdList);
                deleteIds.removeAll(typeIdList);
            } else {
                questionTypeIds = new ArrayList<>();
            }
            typeIds.addAll(questionTypeIds);
        }
        // An empty list is skipped so that no batch delete runs with an empty id set.
        if (!CollectionUtils.isEmpty(deleteIds)) {
            materialTypeMapper.deleteBatchIds(deleteIds);
        }
        // Ids are appended category by category, so an id in use in two categories appears twice
        // in the returned list.
        return typeIds;
    }

    @Override
    public String getOpenUserViewTimeList(Integer enterpriseId, Date startDate, Date endDate) {
        List<OpenUserViewTime> result = new ArrayList<>();
        LambdaQueryWrapper<TrainingUserViewTime> wrapper = new LambdaQueryWrapper<>();
        // If enterpriseId is null, this compares against null, so the query is expected to match
        // no rows.
        wrapper.eq(TrainingUserViewTime::getEnterpriseId, enterpriseId);
        if (startDate != null) {
            wrapper.ge(TrainingUserViewTime::getCreateTime, startDate);
        }
        if (endDate != null) {
            wrapper.le(TrainingUserViewTime::getCreateTime, endDate);
        }
        List<TrainingUserViewTime> materialList = userViewTimeMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(materialList)) {
            for (TrainingUserViewTime viewTime : materialList) {
                OpenUserViewTime vo = new OpenUserViewTime();
                vo.setUserId(viewTime.getUserId());
                vo.setMaterialId(viewTime.getMaterialId());
                vo.setViewTime(viewTime.getViewTime());
                vo.setCreateTime(viewTime.getCreateTime());
                vo.setAttachId(viewTime.getAttachId());
                vo.setTrainingId(viewTime.getTrainingId());
                vo.setTaskId(viewTime.getTaskId());
                vo.setLearnType(viewTime.getLearnType());
                result.add(vo);
            }
        }
        // Returns the JSON string of the wrapped list. When nothing matches, the list is empty
        // rather than null.
        return JsonResult.success(result);
    }

    @Override
    public void saveMaterialDownloads(TrainingMaterialDownloads trainingMaterialDownloads, Users user) {
        // A record with no material id is ignored entirely: nothing is inserted and no counter
        // changes.
        if (!ObjectUtils.isEmpty(trainingMaterialDownloads) && null != trainingMaterialDownloads.getMaterialId()) {
            // The user and enterprise always come from the current user, overwriting any values
            // the caller set on the record.
            trainingMaterialDownloads.setUserId(user.getId());
            trainingMaterialDownloads.setEnterpriseId(user.getGroupId());
            trainingMaterialDownloads.setCreater(user.getId());
            trainingMaterialDownloads.setCreateTime(new Date());
            TrainingMaterialDownloadsMapper.insert(trainingMaterialDownloads);

            TrainingMaterial trainingMaterial = materialMapper.selectById(trainingMaterialDownloads.getMaterialId());
            if (!ObjectUtils.isEmpty(trainingMaterial)) {
                // A null downloads value throws here when it is unboxed.
                trainingMaterial.setDownloads(trainingMaterial.getDownloads()+1);
                materialMapper.updateById(trainingMaterial);

                TrainingResource trainingResource = resourceService.getByMaterialId(trainingMaterial.getId());
                if (!ObjectUtils.isEmpty(trainingResource)) {
                    // Sets the resource's count to the material's new count instead of
                    // incrementing it separately, so the resource mirrors the material.
                    trainingResourceMapper.update(null, new LambdaUpdateWrapper<TrainingResource>()
                            .eq(TrainingResource::getId, trainingResource.getId())
                            .set(TrainingResource::getDownloads,trainingMaterial.getDownloads()));

                }
            }
        }
    }

    @Override
    public Page<TrainingMaterialDownloadsVo> getMaterialDownloadsByPage(Page<TrainingMaterialDownloadsVo> page, Integer materialId, Users user) {
        List<TrainingMaterialDownloadsVo> trainingMaterialDownloadsVoList = TrainingMaterialDownloadsMapper.selectMaterialDownloadsByPage(page,materialId,user.getGroupId());
        if (!CollectionUtils.isEmpty(trainingMaterialDownloadsVoList)) {
            // Distinct ids keep the user lookup to one entry per downloader.
            List<Integer> userIdList = trainingMaterialDownloadsVoList.stream().map(TrainingMaterialDownloads::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdList);

            for (TrainingMaterialDownloadsVo vo : trainingMaterialDownloadsVoList) {
                UsersPojo usersPojo = userMap.get(vo.getUserId());
                // Rows whose user is not found keep their names unset rather than being dropped.
                if (!ObjectUtils.isEmpty(usersPojo)) {
                    vo.setUserName(usersPojo.getUserName());
                    vo.setShowName(usersPojo.getShowName());
                }
            }
            // The page content is set only when rows exist. An empty result returns the page with
            // whatever content it already had.
            page.setContent(trainingMaterialDownloadsVoList);
        }
        return page;
    }

    @Override
    public List<TrainingMaterialDownloadsVo> getMaterialDownloads(Integer materialId, Users user) {
        List<TrainingMaterialDownloadsVo> trainingMaterialDownloadsVoList = TrainingMaterialDownloadsMapper.selectMaterialDownloads(materialId,user.getGroupId());
        if (!CollectionUtils.isEmpty(trainingMaterialDownloadsVoList)) {
            List<Integer> userIdList = trainingMaterialDownloadsVoList.stream().map(TrainingMaterialDownloads::getUserId).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdList);

            for (TrainingMaterialDownloadsVo vo : trainingMaterialDownloadsVoList) {
                UsersPojo usersPojo = userMap.get(vo.getUserId());
                if (!ObjectUtils.isEmpty(usersPojo)) {
                    vo.setUserName(usersPojo.getUserName());
                    vo.setShowName(usersPojo.getShowName());
                }
            }
        }
        return trainingMaterialDownloadsVoList;
    }

}
