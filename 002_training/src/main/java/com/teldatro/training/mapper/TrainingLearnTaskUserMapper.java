package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.vo.AppAttendTaskVo;
import com.teldatro.training.vo.AppAttendUserVo;
import com.teldatro.training.vo.AppAuditUserVo;
import com.teldatro.training.vo.AppShiftDateVo;
import com.teldatro.training.vo.AppTrainingTaskNumVo;
import com.teldatro.training.vo.AppTrainingTaskStatusVo;
import com.teldatro.training.vo.AppTrainingTaskVo;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLearnTaskUserMapper extends BaseMapper<TrainingLearnTaskUser> {

    /**
     * 获取用户关联的课程列表===单独获取某个任务下的课程
     * @param shiftId
     * @param userId
     * @return
     */
    List<TrainingLearnTaskUserVo> selectLearnTask(@Param("shiftId")Integer shiftId, @Param("userId")Integer userId);

    /***
     * 获取某个班次下面关联的任务的数量
     * @param shiftId
     * @param userId
     * @return
     */
    Integer selectLearnTaskCount(@Param("shiftId")Integer shiftId, @Param("userId")Integer userId);

    /***
     * 获取已完成任务数和已完成任务总时长
     * @param shiftIds
     * @param userId
     * @return
     */
    List<AppTrainingTaskNumVo> summaryFinishNum(@Param("shiftIds")Set<Integer> shiftIds, @Param("userId")Integer userId);

    /**
     * 获取相关数据
     * @param shiftIds
     * @param userId
     * @return
     */
    List<AppTrainingTaskNumVo> selectSummaryFinishNum(@Param("shiftIds")Set<Integer> shiftIds, @Param("userId")Integer userId);

    /***
     * 移动端获取任务列表
     * @param userId
     * @param shiftId
     * @param versions
     * @return
     */
    List<AppTrainingTaskVo> selectTaskByShiftId(@Param("userId")Integer userId, @Param("shiftId")Integer shiftId, @Param("versions")Integer versions);

    /**
     * 移动端培训任务列表，带排序字段
     *
     * @param userId   当前用户ID
     * @param shiftId  班次ID
     * @param versions 0-1.0版本 1-1.1版本
     * @return
     */
    List<AppTrainingTaskVo> selectTaskByShiftIdSort(@Param("userId")Integer userId, @Param("shiftId")Integer shiftId, @Param("versions")Integer versions);

    /**
     * 更新我的任务的分数或者进度
     * @param id
     * @param userId
     * @param rate
     * @param score
     * @param passStatus
     * @param date
     */
    void updateLearnTaskScoreOrRate(@Param("scheduleId")Integer id, @Param("userId")Integer userId, @Param("rate")Integer rate, @Param("finialScore")BigDecimal score, @Param("status")Integer passStatus, @Param("endTime")Date date, @Param("useTime")Integer useTime);

    /**
     * 更新任务的状态为初始状态
     * @param scheduleId
     * @param id
     */
    void updateTaskDefaultStatus(@Param("scheduleId")Integer scheduleId, @Param("userId")Integer id);

    /**
     *更新任务为待上课状态
     * @param scheduleId
     * @param id
     */
    void updateTaskPendingStatus(@Param("scheduleId")Integer scheduleId, @Param("userId")Integer id);

    /**
     * 更新任务考勤状态
     * @param scheduleId
     * @param userId
     * @param ifLate
     * @param lateTime 迟到时间
     * @param date
     */
    void updateTaskAttendStatus(@Param("scheduleId")Integer scheduleId, @Param("userId")Integer userId, @Param("ifLate")Integer ifLate, @Param("lateTime")Integer lateTime, @Param("now")Date date);

    /**
     * 下课考勤插入下课时间
     * @param scheduleId
     * @param userId
     * @param ifEarly
     * @param date
     * @param earlyTime
     */
    void updateAttendEndTime(@Param("scheduleId") Integer scheduleId, @Param("userId") Integer userId, @Param("ifEarly")Integer ifEarly, @Param("attendDate") Date date, @Param("earlyTime") Integer earlyTime);
    /**
     * 批量保存学习任务员工关联
     * @param trainingLearnTaskUserList
     */
    void insertBatch(@Param("list")List<TrainingLearnTaskUser> trainingLearnTaskUserList);

    /***
     * 查询课程下用户的分数列表
     * @param page
     * @param scheduleIds
     * @param userIds
     * @param shiftIds
     * @param taskStatus
     * @return
     */
    List<TrainingLearnTaskUserVo> selectUserTasksByPage(@Param("page")Page<TrainingLearnTaskUserVo> page, @Param("scheduleIds")List<Integer> scheduleIds, @Param("userIds")List<Integer> userIds, @Param("shiftIds") List<Integer> shiftIds, @Param("taskStatus") List<Integer> taskStatus);

    /***
     *
     * @param scheduleIds
     * @param userIds
     * @param shiftIds
     * @param taskStatus
     * @return
     */
    List<TrainingLearnTaskUserVo> selectUserTasksByExecl(@Param("scheduleIds")List<Integer> scheduleIds, @Param("userIds")List<Integer> userIds, @Param("shiftIds") List<Integer> shiftIds, @Param("taskStatus") List<Integer> taskStatus);

    /**
     * 查询待考勤课列表
     *
     * @param page         分页参数
     * @param userId       用户ID
     * @param enterpriseId 企业ID
     * @param status       状态，0-未开始（待考勤）1-已开始（待考勤） 2-密码缺记（待考勤） 3-晚到（待考勤） 4-已考勤（待考勤） 5-早退（待考勤）
     * @return
     */
    List<AppAttendTaskVo> selectAttendListByPage(Page<AppAttendTaskVo> page, @Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId, @Param("status") Integer status, @Param("roleList") List<Integer> roleList);

    /**
     * 选择经理数量
     *
     * @param scheduleId 任务ID
     * @param userId     用户ID
     * @return
     */
    Integer selectManagerCount(@Param("scheduleId") Integer scheduleId, @Param("userId") Integer userId);

    /**
     * 选择学生数量
     *
     * @param scheduleId 任务ID
     * @param userId     用户ID
     * @return
     */
    Integer selectStudentCount(@Param("scheduleId") Integer scheduleId, @Param("userId") Integer userId);

    /**
     * 上课考勤次数统计
     *
     * @param scheduleId 任务ID
     * @return
     */
    AppTrainingTaskNumVo summaryStartAttendNum(@Param("scheduleId") Integer scheduleId);

    /**
     * 下课考勤次数统计
     *
     * @param scheduleId 任务ID
     * @return
     */
    AppTrainingTaskNumVo summaryEndAttendNum(@Param("scheduleId") Integer scheduleId);

    /**
     * 查询上课考勤学生信息列表
     *
     * @param page 分页参数
     * @param scheduleId 任务ID
     * @param type 状态，0-经理 1-学生
     * @return
     */
    List<AppAttendUserVo> selectStartAttendListByPage(@Param("page") Page<AppAttendUserVo> page, @Param("scheduleId") Integer scheduleId, @Param("type") Integer type);

    /**
     * 获取某一班次下某个用户培训完成情况
     * @param shiftId
     * @param userId
     * @return
     */
    AppTrainingTaskNumVo summaryFinishNumOneShift(@Param("shiftId") Integer shiftId, @Param("userId") Integer userId);

    /**
     * 修改任务
     * @param scheduleId
     * @param userId
     */
    void updateLearnTaskUserStatus(@Param("scheduleId") Integer scheduleId, @Param("userId") Integer userId);

    /**
     * 分页获取已经考勤的管理人员
     *
     * @param page 分页组件
     * @param scheduleId 任务ID
     * @param type 类型 0-普通考勤  1-评分考勤
     * @return
     */
    List<AppAuditUserVo> getAuditListByPage(@Param("page") Page<AppAuditUserVo> page, @Param("scheduleId") Integer scheduleId, @Param("type") Integer type);

    /**
     * 统计上课考勤人数
     *
     * @param scheduleId 任务ID
     * @return
     */
    Map<String, Object> getAttendUserNum(@Param("scheduleId") Integer scheduleId);

    /**
     *  统计已审核人数和未审核人数
     *
     * @param scheduleId 任务ID
     * @return
     */
    Map<String, Object> getAuditNum(@Param("scheduleId") Integer scheduleId);

    /**
     * 根据用户ID查询学员的上课时间
     *
     * @param userId 用户ID
     * @return
     */
    List<AppShiftDateVo> getShiftStartTime(@Param("userId") Integer userId);

    /**
     * 根据用户ID查询结束时间大于等于今天的任务
     *
     * @param userId 用户ID
     * @return
     */
    List<AppShiftDateVo> getShiftFinishTime(@Param("userId") Integer userId);

    /**
     * 根据用户ID查询班次对应的课程列表
     *
     * @param userId 用户ID
     * @return
     */
    List<AppTrainingTaskVo> getAllMyCourse(@Param("userId") Integer userId);

    /**
     * 查询我的任务的状态
     * @param userId 用户ID
     * @param shiftId 班次ID
     * @return
     */
    List<AppTrainingTaskStatusVo> selectMyTasksStatus(@Param("userId") Integer userId, @Param("shiftId") Integer shiftId);
}
