/*
 * Gives data access to shift task rows. The inherited BaseMapper methods cover single-entity
 * insert, select, update and delete for TrainingJobShiftTask, while the declared methods run named
 * query statements scoped mostly by a jobId. The paged methods take a Page object under the name
 * page and return a plain List, so any paging data travels through that Page object rather than
 * the return value.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingJobShiftTaskMapper extends BaseMapper<TrainingJobShiftTask> {

    /**
     * 获取线下课列表
     * @param page
     * @param jobId
     * @return
     */
    List<TrainingJobStageTaskVo> selectJobOfflineTasksByPage(@Param("page") Page<TrainingJobStageTaskVo> page,
                                                              @Param("jobId") Integer jobId, @Param("taskName") String taskName);

    /**
     * 获取班次列表
     * @param page
     * @param jobId
     * @param taskId
     * @param taskOrganize
     * @param creater
     * @param startTime
     * @param endTime
     * @return
     */
    List<TrainingJobShiftTaskVo> selectJobShiftTasksByPage(@Param("page") Page<TrainingJobShiftTaskVo> page,
                                                           @Param("jobId") Integer jobId, @Param("taskId") Integer taskId,
                                                           @Param("taskOrganize") String taskOrganize, @Param("creater") Integer creater,
                                                           @Param("startTime") String startTime, @Param("endTime") String endTime,
                                                           @Param("isCommon") Integer isCommon, @Param("userId") Integer userId);

    /**
     * The int result is the row count MyBatis reports for the statement, so a caller that gets 0
     * can tell that no row matched the given id.
     */
    int updateTimeById(@Param("id")Integer id);

    /**
     * 获取班次中的岗位组织
     * @param jobId
     * @return
     */
    List<TrainingJobShiftTaskVo> selectOrganizeByShiftTask(@Param("jobId") Integer jobId);

    /**
     * 获取项目下最小阶段序号的任务列表
     * @param jobId 项目id
     * @param stageSort 阶段任务顺序
     * @param taskSort 任务顺序
     * @return
     */
    List<TrainingJobStageTaskVo> selectJobLessSort(@Param("jobId") Integer jobId, @Param("stageSort") Integer stageSort, @Param("taskSort") Integer taskSort);

    /**
     * 根据阶段序号获取任务列表
     * @param jobIds 项目id集合
     * @return
     */
    List<TrainingJobStageTaskVo> selectJobTaskSort(@Param("jobIds") List<Integer> jobIds);
}
