/*
 * Declares the MyBatis queries over TrainingUserViewTimeCourse records. Extending BaseMapper adds
 * the generic insert, select, update and delete operations for that entity. Each abstract method
 * here is bound to a mapped statement whose id is this interface's fully qualified name plus the
 * method name. The per-user methods filter by user, task, learn type, turns and material or
 * training ids and return TrainingUserViewTimeVo rows. The last three share a group, time-window
 * and user-list filter and return count or ranking DTOs. The interface holds no state, so calls
 * need no particular order.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.dto.LearningCountInfoDto;
import com.teldatro.training.dto.StudyRankingDto;
import com.teldatro.training.dto.TrainingRankingDto;
import com.teldatro.training.model.TrainingUserViewTimeCourse;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserViewTimeCourseMapper extends BaseMapper<TrainingUserViewTimeCourse> {

    public List<TrainingUserViewTimeVo> selectMaterialViewTime(Integer userId, Integer taskId, Integer learnType, Integer materialId, Integer turns);

    List<TrainingUserViewTimeVo> selectAllTimeByMaterial(@Param("trainingId") Integer trainingId,
                                                         @Param("learnType") Integer learnType, @Param("taskId") Integer taskId, @Param("userId") Integer userId,
                                                         @Param("turns") Integer turns, @Param("materialIds") List<Integer> materialIds);

    List<TrainingUserViewTimeVo> selectViewTimeByUserId(@Param("learnType") Integer learnType
            , @Param("userIdList") List<Integer> userIdList
            , @Param("materialIdList") List<Integer> materialIdList
            , @Param("trainingIdList") List<Integer> trainingIdList
            , @Param("taskId") Integer taskId);

    List<TrainingUserViewTimeVo> selectViewTimeByUserMaterial(@Param("userId") Integer userId,
                                                              @Param("turns") Integer turns, @Param("trainingId") Integer trainingId,
                                                              @Param("learnType") Integer learnType, @Param("taskId") Integer taskId);

    public List<TrainingUserViewTimeVo> selectViewTimeByMaterial(@Param("learnType") Integer learnType,
                                                                 @Param("userId") Integer userId, @Param("materialIdList") List<Integer> materialIdList,
                                                                 @Param("trainingIdList") List<Integer> trainingIdList, @Param("taskId") Integer taskId,
                                                                 @Param("turns") Integer turns);

    // 获取学习次数统计信息
    List<LearningCountInfoDto> getLearningCountInfo(@Param("groupId") Integer groupId,
                                                    @Param("startTime") Date startTime,
                                                    @Param("endTime") Date endTime,
                                                    @Param("userIds") List<Integer> userIds);
    /**
     * Takes the same group, window and user-list arguments as getLearningCountInfo, so the ranking
     * and the count can be requested over an identical population and period.
     */
    List<TrainingRankingDto> getCourseRanking(@Param("groupId") Integer groupId,
                                              @Param("startTime") Date startTime,
                                              @Param("endTime") Date endTime,
                                              @Param("userIds") List<Integer> userIds);

    List<StudyRankingDto> getStudyRanking(@Param("groupId") Integer groupId,
                                          @Param("startTime") Date startTime,
                                          @Param("endTime") Date endTime,
                                          @Param("userIds") List<Integer> userIds);
}
