/*
 * Declares MyBatis queries over TrainingUserViewTimeJob records, with BaseMapper supplying generic
 * CRUD for the entity. Its per-user lookups take the same arguments as the course mapper's. Each
 * binds to its own statement in this interface's namespace, so changing a signature here leaves
 * the other mappers untouched. selectViewTimesByUserMaterial adds a batch lookup over several
 * users and materials at once, and the closing three methods aggregate by group, time window and
 * user list.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.dto.LearningCountInfoDto;
import com.teldatro.training.dto.StudyRankingDto;
import com.teldatro.training.dto.TrainingRankingDto;
import com.teldatro.training.model.TrainingUserViewTimeJob;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserViewTimeJobMapper extends BaseMapper<TrainingUserViewTimeJob> {

    public List<TrainingUserViewTimeVo> selectMaterialViewTime(Integer userId, Integer taskId, Integer learnType, Integer materialId, Integer turns);

    List<TrainingUserViewTimeVo> selectAllTimeByMaterial(@Param("trainingId") Integer trainingId,
                                                         @Param("learnType") Integer learnType, @Param("taskId") Integer taskId, @Param("userId") Integer userId,
                                                         @Param("turns") Integer turns, @Param("materialIds") List<Integer> materialIds);

    /**
     * Filters by lists of users, materials and trainings but by a single task id. As with every
     * List return here, no match gives an empty list rather than null.
     */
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

    /**
     * Takes only a user id list and a material id list. Unlike the other lookups, it passes no
     * learn type, task or turns value to its statement.
     */
    List<TrainingUserViewTimeVo> selectViewTimesByUserMaterial(@Param("userIds") List<Integer> userIds, @Param("materialIdList") List<Integer> materialIdList);

    // 获取学习次数统计信息
    List<LearningCountInfoDto> getLearningCountInfo(@Param("groupId") Integer groupId,
                                                    @Param("startTime") Date startTime,
                                                    @Param("endTime") Date endTime,
                                                    @Param("userIds") List<Integer> userIds);

    List<TrainingRankingDto> getCourseRanking(@Param("groupId") Integer groupId,
                                              @Param("startTime") Date startTime,
                                              @Param("endTime") Date endTime,
                                              @Param("userIds") List<Integer> userIds);
    /**
     * The start and end Date values go through MyBatis's default Date handling, which binds a
     * timestamp, so the time of day in each bound affects the window.
     */
    List<StudyRankingDto> getStudyRanking(@Param("groupId") Integer groupId,
                                          @Param("startTime") Date startTime,
                                          @Param("endTime") Date endTime,
                                          @Param("userIds") List<Integer> userIds);
}
