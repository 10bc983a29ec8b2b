/*
 * Declares MyBatis queries over TrainingUserViewTime records. Beyond BaseMapper's generic CRUD, it
 * offers a batch insert, per-user and per-material time lookups, group-wide reports bounded by a
 * date window, and count and ranking aggregates. Most methods filter by some mix of group or
 * enterprise id, start and end dates and a user id list, passed under the @Param names their
 * statements use. List returns give an empty list when nothing matches, and object or Integer
 * returns give null for no row. The two int-returning reads make MyBatis throw a BindingException
 * if their statement yields null.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.dto.LearningCountInfoDto;
import com.teldatro.training.dto.StudyRankingDto;
import com.teldatro.training.dto.TrainingRankingDto;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingUserViewTimeDay;
import com.teldatro.training.vo.TrainingExeclVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserViewTimeMapper extends BaseMapper<TrainingUserViewTime> {

    /**
     * Binds the whole collection under the name list for the statement. The int result is the
     * affected-row count MyBatis reports for the insert.
     */
    int insertList(@Param("list") List<TrainingUserViewTime> featureList);

    //获取单个用户的学习时长
    int getReadTimeByUser(@Param("userId") Integer userId, @Param("limit") Integer limit);

    //获取用户人数的观看时间 最高的用户学习时间
    int getReadTimeByTime(@Param("userId") Integer userId, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * The lowercase u is part of the statement id. This method binds only to a statement named
     * selectViewTimeByuserId, not to the selectViewTimeByUserId spelling used by the other
     * view-time mappers.
     */
    List<TrainingUserViewTimeVo> selectViewTimeByuserId(@Param("learnType") Integer learnType
            , @Param("userIdList") List<Integer> userIdList
            , @Param("materialIdList") List<Integer> materialIdList
            , @Param("trainingIdList") List<Integer> trainingIdList
            , @Param("taskId") Integer taskId);

    /**
     * Returns one row. No match gives null, and more than one matching row makes MyBatis throw
     * TooManyResultsException, unlike the list-returning methods of this name in the other
     * mappers.
     */
    TrainingUserViewTimeVo selectMaterialViewTime(@Param("userId") Integer userId,
                                                  @Param("taskId") Integer taskId,
                                                  @Param("learnType") Integer learnType,
                                                  @Param("materialId") Integer materialId,
                                                  @Param("turns") Integer turns);

    //获取用户总学习时间
    List<TrainingUserViewTimeVo> selectTotalTimeByUser(@Param("enterpriseId") Integer enterpriseId,
                                                       @Param("userId") Integer userId,
                                                       @Param("startTime") Date startTime,
                                                       @Param("endTime") Date endTime);

    List<TrainingUserViewTimeVo> selectViewTimeByUserMaterial(@Param("userId") Integer userId,
                                                              @Param("turns") Integer turns, @Param("trainingId") Integer trainingId,
                                                              @Param("learnType") Integer learnType, @Param("taskId") Integer taskId);

    /**
     * Takes no arguments, so the rows it returns are chosen entirely by its statement.
     */
    List<TrainingUserViewTimeVo> selectTrainingDayGroup();

    List<TrainingUserViewTimeVo> selectTrainingLimitGroup(@Param("groupIds") List<Integer> groupIds);

    List<TrainingUserViewTimeVo> selectViewTimeByMaterials(@Param("materialIds") List<Integer> materialIds,
                                                           @Param("groupId") Integer groupId);

    /**
     * This method and selectViewTimeByMaterialsByDate take the same group, date window and single
     * userId. They differ only in narrowing by training ids or by material ids.
     */
    List<TrainingUserViewTimeVo> selectViewTimeByTrainingByDate  (@Param("trainingIds") List<Integer> trainingIds, @Param("groupId") Integer groupId,
                                                                  @Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("userId") Integer userId);

    List<TrainingUserViewTimeVo> selectViewTimeByMaterialsByDate(@Param("materialIds") List<Integer> materialIds, @Param("groupId") Integer groupId,
                                                                 @Param("startDate") Date startDate, @Param("endDate") Date endDate, @Param("userId") Integer userId);

    /**
     * studyOrder is handed to the statement along with the filters. The results come back as
     * TrainingExeclVo rather than view-time rows.
     */
    List<TrainingExeclVo> selectViewTimeOrderByUser(@Param("groupId") Integer groupId,
                                                    @Param("userIdList") List<Integer> userIdList,
                                                    @Param("startDate") Date startDate,
                                                    @Param("endDate") Date endDate,
                                                    @Param("studyOrder") Integer studyOrder);

    /**
     * Shares its group, user-list and date-window arguments with selectOtherLearnTypeByUser, so
     * both can be run over the same population and period.
     */
    List<TrainingUserViewTimeVo> selectTrainingLearnTypeByUser(@Param("groupId") Integer groupId,
                                                               @Param("userIdList") List<Integer> userIdList,
                                                               @Param("startDate") Date startDate,
                                                               @Param("endDate") Date endDate);

    List<TrainingUserViewTimeVo> selectOtherLearnTypeByUser(@Param("groupId") Integer groupId,
                                                            @Param("userIdList") List<Integer> userIdList,
                                                            @Param("startDate") Date startDate,
                                                            @Param("endDate") Date endDate);

    /**
     * Each result row's single column is mapped to an Integer, giving a flat list for one learn
     * type inside the group and window.
     */
    List<Integer> selectDistinctUsers(@Param("groupId") Integer groupId,
                                      @Param("learnType") Integer learnType,
                                      @Param("startDate") Date startDate,
                                      @Param("endDate") Date endDate);

    /**
     * Filters only by the time window, with no group or user limit, and returns full
     * TrainingUserViewTime entities.
     */
    List<TrainingUserViewTime> selectAllEnterpriseId(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    List<TrainingUserViewTimeVo> selectAllTimeByMaterial(@Param("trainingId") Integer trainingId,
                                                         @Param("learnType") Integer learnType, @Param("taskId") Integer taskId, @Param("userId") Integer userId,
                                                         @Param("turns") Integer turns, @Param("materialIds") List<Integer> materialIds);

    List<TrainingUserViewTimeVo> selectViewTimeByTrainingMaterial(@Param("trainingId") Integer trainingId,
                                                                  @Param("materialId") Integer materialId, @Param("groupId") Integer groupId);

    /**
     * Narrows by one material within a group. selectViewTimeByTrainingMaterial also narrows by a
     * training id.
     */
    List<TrainingUserViewTimeVo> selectViewTimeByMaterialUser(@Param("materialId") Integer materialId,
                                                              @Param("groupId") Integer groupId);

    /**
     * Returns a single TrainingUserViewTimeVo. A statement yielding more than one row would make
     * MyBatis throw TooManyResultsException.
     */
    TrainingUserViewTimeVo selectViewTimeByUsers(@Param("groupId") Integer groupId,
                                                 @Param("startTime") Date startTime,
                                                 @Param("endTime") Date endTime,
                                                 @Param("userIds") List<Integer> userIds,
                                                 @Param("taskId") Integer taskId);

    /**
     * Uses the same four-argument filter as the count methods below, but returns view-time rows.
     */
    List<TrainingUserViewTimeVo> selectViewTimeByDates(@Param("groupId")Integer groupId,
                                                       @Param("startTime")Date startTime,
                                                       @Param("endTime")Date endTime,
                                                       @Param("userIds") List<Integer> userIds);

    /**
     * Takes only the user id list, with no time or group bound.
     */
    List<TrainingUserViewTimeVo> selectLastJobByUserTime(@Param("userIds") List<Integer> userIds);

    /**
     * Returns a boxed Integer, so when the statement yields no row the caller receives null and
     * must check it before unboxing. The same holds for getSumViewTime.
     */
    Integer groupByUserNum(@Param("enterpriseId") Integer enterpriseId,
                           @Param("roleUserId") List<Integer> roleUserId,
                           @Param("startTime") Date startTime,
                           @Param("endTime") Date endTime);

    Integer getSumViewTime(@Param("enterpriseId") Integer enterpriseId,
                           @Param("roleUserId") List<Integer> roleUserId,
                           @Param("startTime") Date startTime,
                           @Param("endTime") Date endTime);

    /**
     * Single-row counterpart of the getLearningCountInfoBy methods below, with the same four
     * arguments. No row yields null.
     */
    LearningCountInfoDto selectViewTimeByUsersAndDate(@Param("groupId") Integer groupId,
                                                             @Param("startTime") Date startTime,
                                                             @Param("endTime") Date endTime,
                                                             @Param("userIds") List<Integer> userIds);

    /**
     * This method and the four that follow take identical group, window and user-list arguments
     * and differ only in the statement each binds to.
     */
    List<LearningCountInfoDto> getLearningCountInfoByMaterial(@Param("groupId") Integer groupId,
                                                                    @Param("startTime") Date startTime,
                                                                    @Param("endTime") Date endTime,
                                                                    @Param("userIds") List<Integer> userIds);

    List<LearningCountInfoDto> getLearningCountInfoByTraining(@Param("groupId") Integer groupId,
                                                                    @Param("startTime") Date startTime,
                                                                    @Param("endTime") Date endTime,
                                                                    @Param("userIds") List<Integer> userIds);

    List<LearningCountInfoDto> getLearningCountInfoByLearn(@Param("groupId") Integer groupId,
                                                                 @Param("startTime") Date startTime,
                                                                 @Param("endTime") Date endTime,
                                                                 @Param("userIds") List<Integer> userIds);

    List<LearningCountInfoDto> getLearningCountInfoByCourse(@Param("groupId") Integer groupId,
                                                                  @Param("startTime") Date startTime,
                                                                  @Param("endTime") Date endTime,
                                                                  @Param("userIds") List<Integer> userIds);

    List<LearningCountInfoDto> getLearningCountInfoByJob(@Param("groupId") Integer groupId,
                                                               @Param("startTime") Date startTime,
                                                               @Param("endTime") Date endTime,
                                                               @Param("userIds") List<Integer> userIds);

    List<StudyRankingDto> getStudyRanking(@Param("groupId") Integer groupId,
                                          @Param("startTime") Date startTime,
                                          @Param("endTime") Date endTime,
                                          @Param("userIds") List<Integer> userIds);

    /**
     * Unlike the getCourseRanking methods of the other view-time mappers, this one also takes a
     * training id list.
     */
    List<TrainingRankingDto> getCourseRanking(@Param("groupId") Integer groupId,@Param("trainingIdList") List<Integer> trainingIdList,
                                              @Param("startTime") Date startTime,
                                              @Param("endTime") Date endTime,
                                              @Param("userIds") List<Integer> userIds);

    List<LearningCountInfoDto> getLearningCountInfoByLearnAndCourseAndJob(@Param("groupId") Integer groupId,
                                                                                @Param("startTime") Date startTime,
                                                                                @Param("endTime") Date endTime,
                                                                                @Param("userIds") List<Integer> userIds);

    List<LearningCountInfoDto> getAllLearningCountInfo(@Param("groupId") Integer groupId,
                                                       @Param("startTime") Date startTime,
                                                       @Param("endTime") Date endTime,
                                                       @Param("userIds") List<Integer> userIds);

    /**
     * Returns TrainingUserViewTimeDay objects, the entity that TrainingUserViewTimeDayMapper
     * stores, for the given window only.
     */
    List<TrainingUserViewTimeDay> getDayViewTime(@Param("startTime") Date startTime,
                                                 @Param("endTime") Date endTime);

    /**
     * startTime is a String, so MyBatis binds it as text with no Date conversion. Its format has
     * to suit whatever the statement compares it with.
     */
    List<TrainingUserViewTimeDay> getTodayViewTimeList(@Param("userIdList") List<Integer> userIdList,
                                                       @Param("startTime") String startTime,
                                                       @Param("enterpriseId") Integer enterpriseId);
}
