/*
 * Declares MyBatis queries over TrainingUserViewTimeMaterial records, with BaseMapper supplying
 * generic CRUD. Along with the per-user lookups it shares with the other view-time mappers, it
 * serves material-level reports. These cover distinct users, export rows, member rankings keyed by
 * enterprise, user counts with a finish-time filter, paged study records and per-id counts. Each
 * method binds by name to a statement in this interface's namespace. Same-named methods in
 * TrainingUserViewTimeMapper, such as groupByUserNum with its different arguments, are therefore
 * separate queries.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.dto.LearningCountInfoDto;
import com.teldatro.training.dto.StudyRankingDto;
import com.teldatro.training.dto.TrainingRankingDto;
import com.teldatro.training.model.TrainingUserViewTimeMaterial;
import com.teldatro.training.model.view.IdCountVo;
import com.teldatro.training.vo.MaterialStudyVo;
import com.teldatro.training.vo.MemberRankingVo;
import com.teldatro.training.vo.TrainingExeclVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserViewTimeMaterialMapper extends BaseMapper<TrainingUserViewTimeMaterial> {

    /**
     * Has the same arguments and result type as selectViewTimeByMaterials in
     * TrainingUserViewTimeMapper, but reads through this interface's own statement.
     */
    List<TrainingUserViewTimeVo> selectViewTimeByMaterials(@Param("materialIds") List<Integer> materialIds,
                                                           @Param("groupId") Integer groupId);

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

    List<TrainingUserViewTimeVo> selectViewTimeByMaterialUser(@Param("materialId") Integer materialId,
                                                              @Param("groupId") Integer groupId);

    /**
     * Filters by one learn type and a date window inside a group and returns a flat Integer list.
     * It has the same signature as TrainingUserViewTimeMapper.selectDistinctUsers.
     */
    List<Integer> selectDistinctUsers(@Param("groupId") Integer groupId,
                                      @Param("learnType") Integer learnType,
                                      @Param("startDate") Date startDate,
                                      @Param("endDate") Date endDate);

    List<TrainingExeclVo> selectViewTimeOrderByUser(@Param("groupId") Integer groupId,
                                                    @Param("userIdList") List<Integer> userIdList,
                                                    @Param("startDate") Date startDate,
                                                    @Param("endDate") Date endDate,
                                                    @Param("studyOrder") Integer studyOrder);

    /**
     * Takes the same group, user-list and date-window filter as selectViewTimeOrderByUser, but no
     * studyOrder value.
     */
    List<TrainingExeclVo> selectViewTimesDate(@Param("groupId") Integer groupId,
                                              @Param("userIdList") List<Integer> userIdList,
                                              @Param("startDate") Date startDate,
                                              @Param("endDate") Date endDate);


    /**
     * Has the same signature as the method of this name in TrainingUserViewTimeJobMapper, but
     * binds to this namespace's statement.
     */
    List<TrainingUserViewTimeVo> selectViewTimesByUserMaterial(@Param("userIds") List<Integer> userIds, @Param("materialIdList") List<Integer> materialIdList);

    /**
     * Keyed by enterpriseId and a time window only, with no group or user list.
     */
    List<MemberRankingVo> getMemberRanking(@Param("enterpriseId") Integer enterpriseId,
                                           @Param("startTime") Date startTime,
                                           @Param("endTime") Date endTime);
    // 获取学习次数统计信息
    List<LearningCountInfoDto> getLearningCountInfo(@Param("groupId") Integer groupId,
                                                    @Param("startTime") Date startTime,
                                                    @Param("endTime") Date endTime,
                                                    @Param("userIds") List<Integer> userIds);
    List<TrainingRankingDto> getCourseRanking(@Param("groupId") Integer groupId,
                                              @Param("startTime") Date startTime,
                                              @Param("endTime") Date endTime,
                                              @Param("userIds") List<Integer> userIds);
    List<StudyRankingDto> getStudyRanking(@Param("groupId") Integer groupId,
                                          @Param("startTime") Date startTime,
                                          @Param("endTime") Date endTime,
                                          @Param("userIds") List<Integer> userIds);
    
    /**
     * The start bound is a LocalDateTime while the end bound is a Date, so the two reach the
     * statement as different Java types. Callers holding only Dates must convert the start. A
     * boxed Integer is returned, null when no row comes back.
     */
    Integer groupByUserNum(@Param("enterpriseId") Integer enterpriseId,
                           @Param("roleUserId") List<Integer> roleUserId,
                           @Param("materialId") Integer materialId,
                           @Param("startTime") LocalDateTime startTime,
                           @Param("endTime") Date endTime,
                           @Param("finishTime") Integer finishTime);

    /**
     * Takes the same arguments as groupByUserNum except that startTime is a Date.
     */
    Integer groupByUserNumAndMaterial(@Param("enterpriseId") Integer enterpriseId,
                                      @Param("roleUserId") List<Integer> roleUserId,
                                      @Param("materialId") Integer materialId,
                                      @Param("startTime") Date startTime,
                                      @Param("endTime") Date endTime,
                                      @Param("finishTime") Integer finishTime);

    /**
     * The finishTime argument reaches the statement under the name finiashTime, so the query must
     * use that spelling. The page object is bound as page, and the result is a list of entities
     * rather than MaterialStudyVo.
     */
    List<TrainingUserViewTimeMaterial> getMaterialStudyByPage(@Param("page") Page<MaterialStudyVo> pagination,
                                                             @Param("enterpriseId") Integer enterpriseId,
                                                             @Param("materialId") Integer materialId,
                                                             @Param("userIdList") List<Integer> userIdList,
                                                             @Param("status") Integer status,
                                                             @Param("finiashTime") Integer finishTime);

    /**
     * Returns IdCountVo rows for the enterprise and material id list. No match yields an empty
     * list rather than null.
     */
    List<IdCountVo> countMaterialStudy(@Param("enterpriseId") Integer enterpriseId,
                                       @Param("materialIdList") List<Integer> materialIdList);
}
