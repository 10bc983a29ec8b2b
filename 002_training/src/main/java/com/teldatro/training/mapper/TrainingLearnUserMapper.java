package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.vo.AppTrainingShiftNumVo;
import com.teldatro.training.vo.AppTrainingTaskNumVo;
import com.teldatro.training.vo.TrainingLearnUserVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * MyBatis-Plus mapper for user-shift rows, with BaseMapper giving the basic CRUD. The methods
 * taking List or Set parameters pass the collection as-is into the SQL. Where an empty collection
 * can arrive, the statement has to handle it. The enterpriseId parameter of selectLearnUserByPage
 * is a list, while the same name elsewhere in this interface is a single Integer. Likewise,
 * shiftIds and userIds in selectLearnPassStatusList are bound from the parameters named shiftId
 * and userId.
 */
@Repository
public interface TrainingLearnUserMapper extends BaseMapper<TrainingLearnUser> {

    /***
     * 查询用户班次信息
     * @param page
     * @param learnStatus
     * @param shiftId
     * @param enterpriseId
     * @param userList
     * @return
     */
    List<TrainingLearnUserVo> selectLearnUserByPage(@Param("page") Page<TrainingLearnUserVo> page, @Param("learnStatus")Integer learnStatus, @Param("shiftId")Integer shiftId, @Param("enterpriseId") List<Integer> enterpriseId, @Param("userList")List<Integer> userList);

    /***
     * 根据名称获取用户id
     * @param creater
     * @return
     */
    List<Integer> selectUserIdByName(@Param("enterpriseId") Integer enterpriseId, @Param("creater")String creater);

    /***
     * 根据班次id获取关联的用户
     * @param shiftId
     * @return
     */
    List<TrainingLearnUserVo> selectUserByShiftId(@Param("shiftId")Integer shiftId);

    /***
     * 根据班次id和用户id获取关联的学员
     * @param shiftId
     * @param userId
     * @return
     */
    Integer selectUserByShiftIdAndUserId(@Param("shiftId")Integer shiftId, @Param("userId")Integer userId);

    /**
     * 根据班次获取用户
     * @param shiftId
     * @return
     */
    List<Integer> selectUsersByShiftIdAndUserId(@Param("shiftId")Integer shiftId);

    /**
     * 根据班次获取学员信息
     * @param shiftId
     * @return
     */
    List<TrainingLearnUserVo> selectUsersByShiftId(@Param("shiftId")Integer shiftId);

    /**
     * 统计各班次的学员人数
     * @param shiftIds
     * @return
     */
    List<AppTrainingShiftNumVo> summaryUserNum(@Param("shiftIds")Set<Integer> shiftIds);

    /**
     * 分页查询学员的学习情况
     * @param page
     * @param shiftId
     * @param projectId
     * @param groupName
     * @param userList
     * @param enterpriseId
     * @param creatorId
     * @return
     */
    List<TrainingLearnUserVo> selectUserTaskByPage(@Param("page") Page<TrainingLearnUserVo> page, @Param("shiftId") List<Integer> shiftId, @Param("projectId") Integer projectId, @Param("groupName") String groupName, @Param("userList") List<Integer> userList, @Param("enterpriseId") Integer enterpriseId, @Param("creatorId") Integer creatorId);

    /**
     * 查询学员的学习情况（导出Excel用）
     * @param shiftId
     * @param projectId
     * @param groupName
     * @param userList
     * @param enterpriseId
     * @param creatorId
     * @return
     */
    List<TrainingLearnUserVo> selectUserTaskByExcel(@Param("shiftId") List<Integer> shiftId, @Param("projectId") Integer projectId, @Param("groupName") String groupName, @Param("userList") List<Integer> userList, @Param("enterpriseId") Integer enterpriseId, @Param("creatorId") Integer creatorId);

    /**
     * 修改为学员未组织学习
     * @param shiftId
     * @param userId
     */
    void updateTaskDefaultStatus(@Param("shiftId") Integer shiftId, @Param("userId") Integer userId);

    /**
     * 批量更新考试结果
     * @param shiftId
     * @param userId
     * @param passStatus
     * @param num
     * @param learnStatus
     */
    void updateTaskFinishStatus(@Param("shiftId") Integer shiftId, @Param("userId") Integer userId, @Param("passStatus") Integer passStatus, @Param("score")BigDecimal num, @Param("learnStatus")Integer learnStatus);

    /**
     * 重新学习或者重新考试
     * @param shiftId
     * @param userId
     */
    void updateTaskUnFinishStatus(@Param("shiftId") Integer shiftId, @Param("userId") Integer userId);

    /**
     * 批量更新数据
     * @param list
     */
    void updateBatch(@Param("list") List<TrainingLearnUserVo> list);

    /**
     * 批量添加员工学习班次多对多
     * @param trainingLearnUserList
     */
    void batchInsertLearnUser(@Param("list")List<TrainingLearnUserVo> trainingLearnUserList);

    /**
     * 统计学习任务完成人数
     *
     * @param shiftId
     * @return
     */
    AppTrainingTaskNumVo summaryFinishNum(@Param("shiftId") Integer shiftId);
    /**
     * 修改完成状态
     * @param id
     */
    void updateOnlyStatusById(@Param("id") Integer id);

    /**
     * 根据班次ID查询通过状态数量
     * @param enterpriseId
     * @param shiftId
     * @param passStatus
     * @return
     */
    List<TrainingLearnUserVo> selectLearnPassStatusList(@Param("enterpriseId") Integer enterpriseId, @Param("shiftIds") List<Integer> shiftId, @Param("userIds") List<Integer> userId, @Param("passStatus") Integer passStatus);

    /**
     * 计算完成结果状态
     * @param enterpriseId
     * @param userList
     * @param start
     * @param end
     * @return
     */
    List<TrainingLearnUserVo> selectLearnCountByUser(@Param("enterpriseId") Integer enterpriseId, @Param("userIds") List<Integer> userList, @Param("startTime") Date start, @Param("endTime") Date end);

    /**
     * 根据用户id，集团id获取培训个数
     * @param enterpriseId
     * @param roleUserId
     * @param startDate
     * @param endDate
     * @return
     */
    Integer groupByShiftNum(@Param("enterpriseId") Integer enterpriseId, @Param("roleUserId") List<Integer> roleUserId, @Param("startTime") Date startDate, @Param("endTime") Date endDate);

    /**
     * 根据用户id，集团id获取参训人数
     * @param enterpriseId
     * @param roleUserId
     * @param startDate
     * @param endDate
     * @return
     */
    Integer groupByUserNum(@Param("enterpriseId") Integer enterpriseId, @Param("roleUserId") List<Integer> roleUserId, @Param("startTime") Date startDate, @Param("endTime") Date endDate);

    /**
     * 根据用户id，集团id获取完成参训人数
     * @param enterpriseId
     * @param roleUserId
     * @param startDate
     * @param endDate
     * @return
     */
    Integer groupByFinishUserNum(@Param("enterpriseId") Integer enterpriseId, @Param("roleUserId") List<Integer> roleUserId, @Param("startTime") Date startDate, @Param("endTime") Date endDate);
}
