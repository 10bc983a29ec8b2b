package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.dto.LearningCountInfoDto;
import com.teldatro.training.dto.StudyRankingDto;
import com.teldatro.training.dto.TrainingRankingDto;
import com.teldatro.training.model.TrainingUserViewTimeMaterial;
import com.teldatro.training.model.TrainingUserViewTimeTraining;
import com.teldatro.training.vo.MaterialStudyVo;
import com.teldatro.training.vo.TrainingRankingVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserViewTimeTrainingMapper extends BaseMapper<TrainingUserViewTimeTraining> {

    /**
     * 查询列表
     * @param groupId
     * @return
     */
    List<TrainingUserViewTimeTraining> selectUserTrainingByTrainingType(@Param("groupId") Integer groupId , @Param("trainingIdList") List<Integer> trainingIdList);

    /**
     * 查询不重复的用户
     * @param groupId
     * @param trainingId
     * @param learnType
     * @return
     */
    List<Integer> selectDistinctUserByTimes(@Param("groupId") Integer groupId , @Param("trainingId") Integer trainingId , @Param("learnType") Integer learnType);

    /**
     * 查询列表
     * @param groupId
     * @return
     */
    List<TrainingUserViewTimeTraining> selectUserTrainingByTraining(@Param("groupId") Integer groupId, @Param("trainingIdList") List<Integer> trainingIdList);

    /**
     * 查询课程学习信息
     * @param trainingIds
     * @return
     */
    List<TrainingUserViewTimeVo> selectViewTimeByTraining(@Param("trainingIds")List<Integer> trainingIds, @Param("groupId")Integer groupId);

    /**
     * 查询课程学习信息
     * @param trainingId
     * @return
     */
    List<TrainingUserViewTimeVo> selectViewTimeByTrainingMaterial(@Param("trainingId")Integer trainingId, @Param("materialId")Integer materialId, @Param("groupId")Integer groupId);

    /**
     * 根据日期查询
     * @param trainingIds
     * @param groupId
     * @param startDate
     * @param endDate
     * @return
     */
    List<TrainingUserViewTimeVo> selectViewTimeByTrainingByDate(@Param("trainingIds")List<Integer> trainingIds , @Param("groupId")Integer groupId , @Param("startDate")Date startDate , @Param("endDate") Date endDate, @Param("userId") Integer userId);

    /**
     * 查询考试信息
     * @param trainingId
     * @param materialId
     * @param groupId
     * @param userId
     * @return
     */
    List<TrainingUserViewTimeVo> selectMaterialViewTime(Integer groupId, Integer trainingId, Integer materialId, Integer taskId, Integer userId);

    /**
     * 查询学习类型下所有的时间
     * @param trainingId
     * @param learnType
     * @param taskId
     * @param userId
     * @param materialIds
     * @return
     */
    List<TrainingUserViewTimeVo> selectAllTimeByMaterial(@Param("trainingId") Integer trainingId, @Param("learnType")Integer learnType, @Param("taskId") Integer taskId, @Param("userId") Integer userId, @Param("turns") Integer turns, @Param("materialIds") List<Integer> materialIds);

    /**
     * 查询分组内所有信息
     * @param learnType
     * @param userIdList
     * @param materialIdList
     * @return
     */
    List<TrainingUserViewTimeVo> selectViewTimeByUserId(@Param("learnType") Integer learnType, @Param("userIdList")List<Integer> userIdList ,@Param("materialIdList")List<Integer> materialIdList ,@Param("trainingIdList")List<Integer> trainingIdList , @Param("taskId") Integer taskId);

    /**
     * 统计该人员的答题信息
     * @param userId
     * @param turns
     * @param trainingId
     * @param learnType
     * @return
     */
    List<TrainingUserViewTimeVo> selectViewTimeByUserMaterial(@Param("userId") Integer userId , @Param("turns") Integer turns,  @Param("trainingId") Integer trainingId, @Param("learnType") Integer learnType, @Param("taskId") Integer taskId);

    /**
     * 查询字段不同的 课程课程/ 考试课程信息
     * @param learnType
     * @param userId
     * @param materialIdList
     * @return
     */
    List<TrainingUserViewTimeVo> selectViewTimeByMaterial(@Param("learnType") Integer learnType, @Param("userId") Integer userId, @Param("materialIdList")List<Integer> materialIdList ,@Param("trainingIdList")List<Integer> trainingIdList , @Param("taskId") Integer taskId, @Param("turns") Integer turns);


    /**
     * 获取课程学习情况
     * @param groupId
     * @param userIdList
     * @param startDate
     * @param endDate
     * @return
     */
    List<TrainingUserViewTimeVo> selectTrainingLearnTypeByUser(@Param("groupId")Integer groupId,@Param("userIdList")List<Integer> userIdList,@Param("startDate")Date startDate,@Param("endDate") Date endDate);
    /**
     * 获取课程排行榜
     * @param enterpriseId
     * @param startTime
     * @param endTime
     * @return
     */
    List<TrainingRankingVo> getTrainingRanking(@Param("enterpriseId")Integer enterpriseId, @Param("startTime")Date startTime, @Param("endTime")Date endTime);

    Integer getTrainingRankingUser(@Param("trainingId")Integer trainingId,@Param("enterpriseId")Integer enterpriseId, @Param("startTime")Date startTime, @Param("endTime")Date endTime);

    /**
     * 获取积分明细
     * @param groupId
     * @param startTime
     * @param endTime
     * @param userIds
     * @return
     */
    List<LearningCountInfoDto> getLearningCountInfo(@Param("groupId")Integer groupId, @Param("startTime")Date startTime, @Param("endTime")Date endTime, @Param("userIds")List<Integer> userIds);

    /**
     * 通过时间范围和用户查看时间进行排名
     * @param groupId
     * @param startTime
     * @param endTime
     * @param userIds
     * @return
     */
    List<TrainingRankingDto> getCourseRanking(@Param("groupId")Integer groupId, @Param("trainingIdList")List<Integer> trainingIdList, @Param("startTime")Date startTime, @Param("endTime")Date endTime, @Param("userIds")List<Integer> userIds);

    /**
     * 学习排行榜
     * @param groupId
     * @param startTime
     * @param endTime
     * @param userIds
     * @return
     */
    List<StudyRankingDto> getStudyRanking(@Param("groupId")Integer groupId, @Param("startTime")Date startTime, @Param("endTime")Date endTime, @Param("userIds")List<Integer> userIds);

    /**
     * 素材学习反馈
     * @param page
     * @param enterpriseId
     * @param materialId
     * @param userIdList
     * @param status
     * @param finishTime
     * @return
     */
    List<TrainingUserViewTimeMaterial> getMaterialStudyByPage(@Param("page") Page<MaterialStudyVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                              @Param("materialId") Integer materialId,
                                                              @Param("userIdList") List<Integer> userIdList, @Param("status") Integer status, @Param("finiashTime") Integer finishTime, @Param("trainingId") Integer trainingId);
}
