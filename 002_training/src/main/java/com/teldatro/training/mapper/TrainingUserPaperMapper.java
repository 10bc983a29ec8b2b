/*
 * Declares the statements over TrainingUserPaper records on top of BaseMapper's CRUD. They cover
 * lookups by user and paper, paged lists filtered by group, user lists and date ranges,
 * score-based ranking values, marking lists, and statistics returned as DTOs. None of the methods
 * carries a SQL annotation, so each method name picks the mapped statement with the same id in
 * this interface's namespace. Names must therefore stay unique, because overloads would share one
 * statement. Methods ending in ByPage take a Page first, bound under the key page. Several methods
 * come in pairs with identical parameter lists, where one returns full rows and the other only
 * Integer user ids.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.dto.LearningCountInfoDto;
import com.teldatro.training.dto.UserPaperInfoDto;
import com.teldatro.training.example.TrainingUserPaperExample;
import com.teldatro.training.model.TrainingNav;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.vo.TrainingPaperRankingUserVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingUserPaperVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserPaperMapper extends BaseMapper<TrainingUserPaper> {

    int deleteByExample(TrainingUserPaperExample trainingUserPaperExample);

    /**
     * Bound to its own statement, separate from BaseMapper's selectById. As a single-row return,
     * it gives null when nothing matches.
     */
    TrainingUserPaper selectByPrimaryKey(Integer id);

    List<TrainingUserPaper> selectByUserPaperIds(@Param("ids") List<Integer> ids);

    /**
     * This method and updateByPrimaryKey each take the entity as their only argument, so its
     * properties bind by name. Each returns MyBatis's count of updated rows.
     */
    int updateByPrimaryKeySelective(TrainingUserPaper trainingUserPaper);

    int updateByPrimaryKey(TrainingUserPaper trainingUserPaper);

    /**
     * Records pass_state of a user paper: 1 when it is finished (status 2) with a score at
     * the paper's pass line (its fixed pass score when the pass line type is 1, else the percentage
     * of its exam's score, 100 without an exam), else 0.
     */
    int updatePassState(@Param("id") Integer id);

    /**
     * Returns a list, so zero, one or many matches come back without error.
     * selectByUserIdAndPaperIdById takes the same two keys.
     */
    List<TrainingUserPaper> selectByUserIdAndPaperId(@Param("userId") Integer userId, @Param("paperId") Integer paperId);

    /**
     * The boxed Integer return lets a no-row result come back as null, so check it before unboxing
     * into an int.
     */
    Integer selectUserAllPaperCount(@Param("userId") Integer userId);

    List<TrainingUserPaper> selectByUserIdAndPaperIdById(@Param("userId") Integer userId, @Param("paperId") Integer paperId);

    List<TrainingPaperVo> selectByUserIdByPage(@Param("page") Page<TrainingPaperVo> page, @Param("userId") Integer userId);

    /**
     * The groupId and the userIds list bind as separate keys, with the list available for
     * collection use in the mapped SQL.
     */
    List<TrainingPaperRankingUserVo> selectRankingUserVoByGroupIdByPage(@Param("page") Page<TrainingPaperRankingUserVo> page, @Param("groupId") Integer groupId, @Param("userIds") List<Integer> userIds);

    /**
     * The score is a boxed Double and the result a boxed Integer, so either can be null. A null
     * result must be checked before arithmetic on the ranking number.
     */
    Integer selectRankingUserVoByGroupIdRankingNum(@Param("groupId") Integer groupId, @Param("score") Double score);

    List<TrainingPaperRankingUserVo> selectRankingUserVoByUserIdByPage(@Param("page") Page<TrainingPaperRankingUserVo> page, @Param("userId") Integer userId, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * The paper id binds under the key papaerId, spelled that way, so the mapped SQL must use that
     * key. Renaming it on either side alone breaks the binding.
     */
    List<TrainingPaperRankingUserVo> selectPaperRankingUserVoByGroupIdByPage(@Param("page") Page<TrainingPaperRankingUserVo> page, @Param("groupId") Integer groupId, @Param("papaerId") Integer paperId, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("userIds") List<Integer> userIds);

    //paper rank
    List<TrainingPaperRankingUserVo> selectByPaperIdRankingByPage(@Param("page") Page<TrainingPaperRankingUserVo> page, @Param("groupId") Integer groupId, @Param("paperId") Integer paperId, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("userIds") List<Integer> userIds);

    //paper scoreDetails
    List<TrainingPaperRankingUserVo> selectByPaperIdScoreByPage(@Param("page") Page<TrainingPaperRankingUserVo> page, @Param("groupId") Integer groupId, @Param("paperId") Integer paperId, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("userIds") List<Integer> userIds);

    /**
     * Takes exactly the same arguments as selectByPaperIdRankingByPage and
     * selectByPaperIdScoreByPage but returns only Integer user ids.
     */
    List<Integer> selectUserIdsByPaperIdRankingByPage(@Param("page") Page<TrainingPaperRankingUserVo> page, @Param("groupId") Integer groupId, @Param("paperId") Integer paperId, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("userIds") List<Integer> userIds);

    /**
     * The paper id is again bound as papaerId, as it also is in selectAllByPaperIdAndUserId.
     */
    List<TrainingPaperRankingUserVo> selectByPaperIdAndUserId(@Param("userId") Integer userId, @Param("papaerId") Integer paperId);

    List<TrainingPaperVo> selectAllByPaperIdAndUserId(@Param("userId") Integer userId, @Param("papaerId") Integer paperId, @Param("userPaperId") Integer userPaperId);

    /**
     * selectByEndStatusByPage shares this parameter list exactly. navList carries whole
     * TrainingNav objects rather than ids.
     */
    List<TrainingPaperVo> selectByStatusByPage(@Param("page") Page<TrainingPaperVo> page, @Param("navList") List<TrainingNav> navList, @Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId, @Param("status") Integer status, @Param("showOptions") Integer showOptions);

    List<TrainingPaperVo> selectByEndStatusByPage(@Param("page") Page<TrainingPaperVo> page, @Param("navList") List<TrainingNav> navList, @Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId, @Param("status") Integer status, @Param("showOptions") Integer showOptions);

    /**
     * The paper id list binds under paperIdList, and the method returns a flat list of Integer
     * values for the given status.
     */
    List<Integer> selectIdGroupByPaperId(@Param("paperIdList") List<Integer> paperIdList, @Param("status") Integer status);

    List<TrainingUserPaper> selectByPaperStatus(@Param("paperId") Integer paperId, @Param("status") Integer status);

    List<TrainingUserPaper> selectAllByPaperId(@Param("paperId") Integer paperId);

    List<TrainingPaperVo> selectUserCenterByPage(@Param("page") Page<TrainingPaperVo> page, @Param("paperName") String paperName, @Param("enterpriseId") Integer enterpriseId, @Param("order") String order, @Param("startDate") Date startDate, @Param("endDate") Date endDate);

    /**
     * With a single-object return, MyBatis throws if more than one row matches and gives null for
     * none. selectPaperRankingByUserId and selectNextUserPaper follow the same rule.
     */
    TrainingPaperRankingUserVo selectRankingByUserId(@Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId);

    TrainingPaperRankingUserVo selectPaperRankingByUserId(@Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId, @Param("paperId") Integer paperId);

    /**
     * Takes the same parameters as selectPassByPage and selectUnPassByPage, plus a caller-supplied
     * now value for time comparison.
     */
    List<TrainingPaperVo> selectUnTakeTestByPage(@Param("page") Page<TrainingPaperVo> page, @Param("navList") List<TrainingNav> navList, @Param("paperName") String paperName, @Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId, @Param("paperUserList") List<TrainingPaperUser> paperUserList, @Param("now") Date now, @Param("showOptions") Integer showOptions);

    List<TrainingPaperVo> selectPassByPage(@Param("page") Page<TrainingPaperVo> page, @Param("navList") List<TrainingNav> navList, @Param("paperName") String paperName, @Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId, @Param("paperUserList") List<TrainingPaperUser> paperUserList, @Param("showOptions") Integer showOptions);

    List<TrainingPaperVo> selectUnPassByPage(@Param("page") Page<TrainingPaperVo> page, @Param("navList") List<TrainingNav> navList, @Param("paperName") String paperName, @Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId, @Param("paperUserList") List<TrainingPaperUser> paperUserList, @Param("showOptions") Integer showOptions);

    /**
     * min and max are primitive doubles, so callers cannot pass null for them, unlike the boxed
     * paperId. selectUserIdsByUserScoreByPage takes the same arguments and returns only user ids.
     */
    List<TrainingPaperRankingUserVo> selectPaperByUserScoreByPage(@Param("page") Page<TrainingPaperRankingUserVo> page, @Param("paperId") Integer paperId, @Param("min") double min, @Param("max") double max, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("userIds") List<Integer> userIds);

    List<Integer> selectUserIdsByUserScoreByPage(@Param("page") Page<TrainingPaperRankingUserVo> page, @Param("paperId") Integer paperId, @Param("min") double min, @Param("max") double max, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("userIds") List<Integer> userIds);

    List<Integer> selectUserIdsByPaperId(@Param("paperId") Integer paperId);

    List<TrainingPaperVo> selectPapersByuserIdByPage(@Param("page") Page<TrainingPaperVo> page, @Param("userId") Integer userId, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("enterpriseId") Integer enterpriseId);

    /**
     * now is passed in by the caller here as well, alongside the name filter and the user.
     */
    List<TrainingPaperVo> selectByPaperOverDueByPage(@Param("page") Page<TrainingPaperVo> page, @Param("paperName") String paperName, @Param("enterpriseId") Integer enterpriseId, @Param("now") Date now, @Param("userId") Integer userId);

    /**
     * The boxed Integer result may be null when the statement yields no row, so unboxing it
     * without a check can throw.
     */
    Integer selectByPaperIdRankingDetail(@Param("paperId") Integer paperId, @Param("score") Double score, @Param("userIds") List<Integer> userIds);

    /**
     * A list return gives an empty list rather than null when no rows match.
     */
    List<Integer> selectByUserIds(@Param("userIds") List<Integer> userIds, @Param("paperId") Integer paperId);

    /**
     * Shares its parameter list with selectPapersByUserIdsExcelByPage, which is a separate
     * statement with its own SQL.
     */
    List<TrainingPaperRankingUserVo> selectPapersByUserIdsByPage(@Param("page") Page<TrainingPaperRankingUserVo> page, @Param("paperId") Integer paperId, @Param("userIds") List<Integer> userIds);

    List<TrainingPaperRankingUserVo> selectPapersByUserIdsExcelByPage(@Param("page") Page<TrainingPaperRankingUserVo> page, @Param("paperId") Integer paperId, @Param("userIds") List<Integer> userIds);

    /**
     * The single unannotated argument can be named freely in the SQL. The boxed result may be
     * null, and getPaperDoCount behaves the same.
     */
    Integer getQuestionDoCount(Integer questionId);

    Integer getPaperDoCount(Integer paperId);

    /**
     * Rows come back as column-label maps instead of a typed VO, so the map keys follow the SQL's
     * column aliases.
     */
    List<Map<String, Object>> selectByVisitorNewByPage(@Param("page") Page<Map<String, Object>> page, @Param("enterpriseId") Integer enterpriseId, @Param("paperId") Integer paperId);

    TrainingUserPaper selectNextUserPaper(@Param("paperId") Integer paperId);

    /**
     * 获取分数排行
     */
    Integer selectScoreRankingByPaperId(@Param("paperId") Integer paperId, @Param("score") BigDecimal score, @Param("scoreSelect") Integer scoreSelect, @Param("sourceType") Integer sourceType, @Param("sourceProjectId") Integer sourceProjectId, @Param("sourceTaskId") Integer sourceTaskId, @Param("sourceShiftId") Integer sourceShiftId);

    /**
     * 获取访客的分数排行
     *
     * @param paperId 试卷id
     * @param score   分数
     * @return 排行数量
     */
    Integer selectVisitorScoreRankingByPaperId(@Param("paperId") Integer paperId, @Param("score") BigDecimal score, @Param("scoreSelect") Integer scoreSelect);

    /**
     * 根据groupId userIds 试卷名称 排序
     */
    List<TrainingUserPaper> selectTrainingPaperList(@Param("groupId") Integer groupId, @Param("userIds") List<Integer> userIds, @Param("title") String title, @Param("startDate") Date startTime, @Param("endDate") Date endTime, @Param("sourceType") Integer sourceType, @Param("sourceProjectId") Integer sourceProjectId, @Param("sourceTaskId") Integer sourceTaskId, @Param("sourceShiftId") Integer sourceShiftId);

    /**
     * startTime and endTime are Strings here, unlike the Date bounds elsewhere in this mapper, so
     * their format is whatever the caller passes. userId, userIds and loginUserIds bind as three
     * separate keys.
     */
    List<TrainingUserPaperVo> selectMarkPapersByPage(@Param("page") Page<TrainingUserPaperVo> page, @Param("userId") Integer userId, @Param("userIds") List<Integer> userIds, @Param("loginUserIds") List<Integer> loginUserIds, @Param("paperStatus") Integer paperStatus, @Param("paperName") String paperName, @Param("startTime") String startTime, @Param("endTime") String endTime, @Param("sourceType") Integer sourceType, @Param("sortStatus") Integer sortStatus, @Param("userPaperName") String userPaperName, @Param("userName") String userName, @Param("userPaperType") Integer userPaperType);

    /**
     * Unpaged variant filtered only by userId and paperStatus.
     */
    List<TrainingUserPaperVo> selectMarkPapersList(@Param("userId") Integer userId, @Param("paperStatus") Integer paperStatus);

    /**
     * The Java argument userPaperId binds under the key trainingUserPaperId. The other filters
     * match selectMarkPapersByPage, minus page, paperStatus and sortStatus.
     */
    List<Integer> selectNextUserPaperByUserId(@Param("userId") Integer userId, @Param("trainingUserPaperId") Integer userPaperId, @Param("userIds") List<Integer> userIds, @Param("loginUserIds") List<Integer> loginUserIds, @Param("paperName") String paperName, @Param("startTime") String startTime, @Param("endTime") String endTime, @Param("sourceType") Integer sourceType, @Param("userPaperName") String userPaperName, @Param("userName") String userName, @Param("userPaperType") Integer userPaperType);

    /**
     * Takes no arguments, so its rows depend only on the mapped statement.
     */
    List<TrainingUserPaperVo> selectMarkPaperByUserId();

    /**
     * 考试数量
     */
    List<TrainingUserPaperVo> selectPaperCountByUserPaperId(@Param("groupId") Integer groupId, @Param("userIds") List<Integer> userIds, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * Here groupId comes last, after the date range, as it does in getUserPaperInfoByUserByDate.
     * The ranking queries above take it first, so calls must follow each signature.
     */
    Integer getPaperUserNumByUserByDate(@Param("userIds") List<Integer> userIds, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("groupId") Integer groupId);

    List<UserPaperInfoDto> getUserPaperInfoByUserByDate(@Param("userIds") List<Integer> userIds, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("groupId") Integer groupId);

    /**
     * 获取数量学习历史、日、月、年
     */
    List<LearningCountInfoDto> getLearningCountInfo(@Param("groupId") Integer groupId, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("userIds") List<Integer> userIds, @Param("type") Integer type);

    /**
     * 获取学习考试排行批量
     */
    List<LearningCountInfoDto> getStudyRankingByPaper(@Param("groupId") Integer groupId, @Param("startTime") Date startTime, @Param("endTime") Date endTime, @Param("userIds") List<Integer> userIds);
}
