package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingStudyStatusMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMaterialMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeTrainingMapper;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingStudyStatus;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.train.TrainService;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {
   
    @Autowired
    private TrainingUserPaperMapper userPaperMapper;
    @Autowired
    private TrainingStudyStatusMapper trainingStudyStatusMapper;
   
    @Autowired
    private TrainingMaterialMapper materialMapper;
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
  
    @Autowired
    private TrainingCommonService commonService;
    @Autowired
    private TrainingUserViewTimeTrainingMapper trainingUserViewTimeTrainingMapper;
    @Autowired
    private TrainingUserViewTimeMaterialMapper trainingUserViewTimeMaterialMapper;
   
    @Autowired
    private TrainService trainService;

    @Override
    public void updateStudyStatus(int userPaperId) {

        LambdaQueryWrapper<TrainingUserPaper> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TrainingUserPaper::getId,userPaperId);
        // Only papers with source type 1 trigger a status update; any other source, or an unknown
        // id, leaves the status unchanged.
        queryWrapper.eq(TrainingUserPaper::getSourceType,1);
        TrainingUserPaper userPaper = userPaperMapper.selectOne(queryWrapper);
        if(Objects.nonNull(userPaper)){

            int userId = userPaper.getUserId();
            int projectId = userPaper.getSourceProjectId();
            int groupId = userPaper.getEnterpriseId();

            List<Integer> paperIdList = new ArrayList<>();
      
            //已经学习的时间
            List<TrainingUserViewTimeVo> trainingViewList = trainingUserViewTimeTrainingMapper.selectViewTimeByTraining(Collections.singletonList(projectId),groupId);
            Map<Integer, List<TrainingUserViewTimeVo>> viewMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(trainingViewList)){
                viewMap = trainingViewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getTrainingId));
            }

            LambdaQueryWrapper<TrainingChapterAttach> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingChapterAttach::getTrainingId,projectId).eq(TrainingChapterAttach::getIsDel,0);
            List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper2);
            Map<Integer,List<TrainingChapterAttach>> trainingChapterAttachMap = new HashMap<>();
            Map<Integer,TrainingMaterial> materialMap = new HashMap<>();
            Map<Integer,List<TrainingUserViewTimeVo>> viewMaterialMap = new HashMap<>();
            Map<Integer,List<TrainingUserPaper>> userPaperMap = new HashMap<>();
            // With no active attachments every lookup map stays empty rather than null, so the
            // completion check always receives non-null maps.
            if(!CollectionUtils.isEmpty(trainingChapterAttachList)){
                trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));

                // Attachments carry either a material or a paper; null ids are dropped and
                // duplicates removed before the batch queries, and the batch query is skipped when
                // the list is empty.
                List<Integer> materialIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(materialIdList)){
                    List<TrainingMaterial> mateList = materialMapper.selectBatchIds(materialIdList);
                    // toMap throws IllegalStateException on duplicate ids; selectBatchIds returns
                    // each id at most once, so this holds as long as ids are unique.
                    materialMap = mateList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));

                    //已经学习的时间
                    List<TrainingUserViewTimeVo> materialViewList = trainingUserViewTimeMaterialMapper.selectViewTimeByMaterials(materialIdList,groupId);
                    if(!CollectionUtils.isEmpty(materialViewList)){
                        viewMaterialMap = materialViewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
                    }
                }

                //试卷Id
                paperIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(paperIdList)){
                    LambdaQueryWrapper<TrainingUserPaper> wrapper4 = new LambdaQueryWrapper<>();
                    // Only submitted papers from the same source type count; papers of every user
                    // are loaded, not only this user's, and the completion check receives the user
                    // id to pick them out.
                    wrapper4.in(TrainingUserPaper::getTrainingPaperId,paperIdList).eq(TrainingUserPaper::getSourceType,1).isNotNull(TrainingUserPaper::getSubmitTime);
                    List<TrainingUserPaper> trainingUserPaperList = userPaperMapper.selectList(wrapper4);
                    if(!CollectionUtils.isEmpty(trainingUserPaperList)){
                        userPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                    }
                }
            }

            //是否已完成培训 2：已完成
            Map<String, Object> map = commonService.selectIsFinishTraining(projectId, userId,viewMap,viewMaterialMap,trainingChapterAttachMap, materialMap, userPaperMap);

            // The "status" entry must be present and numeric; a missing key throws
            // NullPointerException and a non-numeric value throws NumberFormatException. Status 2
            // means the training is finished.
            int status = Integer.parseInt(map.get("status").toString());

            LambdaQueryWrapper<TrainingStudyStatus> queryWrapper1 = new LambdaQueryWrapper<>();
            queryWrapper1.eq(TrainingStudyStatus::getTrainingId,projectId);
            queryWrapper1.eq(TrainingStudyStatus::getUserId,userId);
            queryWrapper1.orderByDesc(TrainingStudyStatus::getId);
            List<TrainingStudyStatus> statusList = trainingStudyStatusMapper.selectList(queryWrapper1);
            if(!CollectionUtils.isEmpty(statusList)){
                // Rows are ordered by id descending, so only the newest status record for this
                // training and user is updated; older duplicates are left as they are.
                TrainingStudyStatus trainingStudyStatus = statusList.get(0);
                // 如果状态已经是全部完成，不再更新
                if(trainingStudyStatus.getStatus() != null && trainingStudyStatus.getStatus() == 2){
                    return;
                }
                trainingStudyStatus.setStatus(status);
                // The finish time is set only on the first transition to 2, so a record that
                // already holds a finish time keeps it.
                if(status == 2 && trainingStudyStatus.getFinishTime() == null){
                    trainingStudyStatus.setFinishTime(new Date());
                }
                trainingStudyStatusMapper.updateById(trainingStudyStatus);

            }else{
                // The view count is bumped only when the first status record is created, so each
                // user adds to it at most once per training.
                TrainingStudyStatus trainingStudyStatus = getTrainingStudyStatus(status, projectId, userId);
                trainingStudyStatusMapper.insert(trainingStudyStatus);
                //更新培训（观看人数）
                trainService.saveTrainingViewCount(projectId);
            }
        }
    }

    /**
     * Builds a new status record for a first-time learner. The finish time is set only when the
     * computed status is already 2, and the file type is always 8.
     */
    private TrainingStudyStatus getTrainingStudyStatus(int status, int projectId, int userId) {
        TrainingStudyStatus trainingStudyStatus = new TrainingStudyStatus();
        trainingStudyStatus.setStatus(status);
        trainingStudyStatus.setTrainingId(projectId);
        trainingStudyStatus.setUserId(userId);
        trainingStudyStatus.setCreateTime(new Date());
        if(status == 2){
            trainingStudyStatus.setFinishTime(new Date());
        }
        trainingStudyStatus.setFileType(8);
        return trainingStudyStatus;
    }

}
