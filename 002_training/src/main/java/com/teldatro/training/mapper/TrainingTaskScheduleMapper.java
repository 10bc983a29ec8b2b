package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingTaskSchedule;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 定时任务安排
 */
@Repository
public interface TrainingTaskScheduleMapper extends BaseMapper<TrainingTaskSchedule> {

    /**
     * 根据任务分类获取任务安排信息
     *
     * @param shiftId 任务分类
     * @return 任务安排信息
     */
    TrainingTaskSchedule selectTaskScheduleByShiftId(@Param("shiftId") Integer shiftId);

    /**
     * 根据任务分类获取任务安排信息
     *
     * @param shiftId 任务分类
     * @return 任务安排信息
     */
    List<TrainingTaskSchedule> selectTaskScheduleByShiftIds(@Param("shiftId") Integer shiftId);

    /**
     * 数据同步
     *
     * @param userId 用户id
     * @param trainingIdOld 原先轮次课程id
     * @param trainingId 需同步轮次课程id
     * @param projectId 中台项目id
     * @return 拥有两个轮次任务id
     */
    Integer getSyncTrainingId(@Param("userId") Integer userId, @Param("trainingIdOld") Integer trainingIdOld,
                              @Param("trainingId")Integer trainingId, @Param("projectId")Integer projectId);

    /**
     * Only the id is passed, so the new time value comes from the SQL itself, not from the caller.
     * Returns the rows updated.
     */
    int updateTimeById(@Param("id") Integer id);

    /**
     * Like updateTimeById, but for the sign time. Only the id is supplied.
     */
    int updateSignTimeById(@Param("id") Integer id);

    /**
     * Bound as "ids" and applied to every id in the list. An empty list may produce invalid SQL.
     */
    int updateScoreAndTimeById(@Param("ids") List<Integer> ids);

}
