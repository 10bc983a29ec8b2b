/*
 * Reads and writes per-user task records for training jobs. Besides the inherited BaseMapper CRUD,
 * it offers a batch insert, a paged listing and an unpaged listing of user tasks filtered by stage
 * task, shift task, status and user id lists. It also has a per-status count query that returns
 * raw Map rows, and several queries that feed student analysis views by job, enterprise and user
 * lists. The paged listing takes its Page argument under the name page and returns a List, so the
 * paging data is carried by that Page object. Each list parameter is passed whole under its @Param
 * name, such as userIdList, jobUserIdList, jobIdList or userIds.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.vo.TrainingJobStudentAnalyseVo;
import com.teldatro.training.vo.TrainingJobUserTaskVo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * selectJobUserTaskStatusAndNum returns untyped Map rows, so callers read each column by key with
 * no compile-time check of names or types. In selectJobTaskLessSort the Java parameter stage is
 * bound as stageSort, so its statement must refer to stageSort, not stage.
 */
@Repository
public interface TrainingJobUserTaskMapper extends BaseMapper<TrainingJobUserTask> {

    /**
     * Writes every TrainingJobUserTask in the list through one mapped statement that sees the
     * collection under the name list, rather than one BaseMapper insert per row. The method
     * returns void, so callers get no row count back.
     */
    void insertList(@Param("list") List<TrainingJobUserTask> list);

    /**
     * 根据阶段任务id获取用户任务
     * @param page
     * @param stageTaskId
     * @return
     */
    List<TrainingJobUserTaskVo> selectJobUserTaskByPage(@Param("page") Page<TrainingJobUserTaskVo> page,
                                                                 @Param("stageTaskId") Integer stageTaskId,
                                                                 @Param("shiftTaskId") Integer shiftTaskId,
                                                                 @Param("taskStatus") Integer taskStatus,
                                                                 @Param("isUser") Integer isUser,
                                                                 @Param("userIdList") List<Integer> userIdList);

    /**
     * 获取用户未完成任务列表
     * @param stageTaskId
     * @param shiftTaskId
     * @param taskStatus
     * @param jobUserIdList
     * @return
     */
    List<TrainingJobUserTaskVo> selectJobUserTask(@Param("stageTaskId") Integer stageTaskId,
                                                  @Param("shiftTaskId")Integer shiftTaskId,
                                                  @Param("taskStatus") Integer taskStatus,
                                                  @Param("jobUserIdList") List<Integer> jobUserIdList,
                                                  @Param("isStart") Integer isStart);

    /**
     * 获取用户任务统计
     * @param jobId
     * @param stageTaskId
     * @return
     */
    List<Map> selectJobUserTaskStatusAndNum(@Param("jobId") Integer jobId,
                                            @Param("stageTaskId") Integer stageTaskId,
                                            @Param("taskType") Integer taskType,
                                            @Param("jobUserIdList") List<Integer> jobUserIdList);

    /**
     * 获取综合完成率前十
     * @param jobId
     * @return
     */
    List<Integer> selectUserIdByNum(@Param("jobId") Integer jobId);

    /**
     * 根据综合完成度列表取出需要展示的班级
     * @param userList
     * @return
     */
    List<TrainingJobStudentAnalyseVo> selectJobStudentDetail(@Param("userList") List<Integer> userList,
                                                             @Param("jobIdList") List<Integer> jobIdList,
                                                             @Param("enterpriseId")Integer enterpriseId,
                                                             @Param("learnStatus")Integer learnStatus);

    /**
     * 取出用户最新的项目进度
     * @param jobIdList
     * @return
     */
    List<TrainingJobStudentAnalyseVo> selectJobNews(@Param("jobIdList")List<Integer> jobIdList,
                                                    @Param("enterpriseId")Integer enterpriseId);

    /**
     * 根据阶段任务获取最小序号的任务
     * @param jobId
     * @param stage
     * @return
     */
    List<TrainingJobStudentAnalyseVo> selectJobTaskLessSort(@Param("jobId") Integer jobId,
                                                            @Param("stageSort") Integer stage,
                                                            @Param("taskSort") Integer taskSort);

    /**
     * 根据用户id获取所有班次用户最新的开始时间的项目
     * @param enterpriseId
     * @param userIds
     * @return
     */
    List<TrainingJobUserTaskVo> selectLastJobByUserTime(@Param("enterpriseId") Integer enterpriseId, @Param("userIds") List<Integer> userIds);

    /**
     * 根据用户id集合获取分析数量
     * @param enterpriseId
     * @param userIds
     * @return
     */
    List<TrainingJobUserTaskVo> selectJobCountByUser(@Param("enterpriseId") Integer enterpriseId, @Param("userIds") List<Integer> userIds);

}
