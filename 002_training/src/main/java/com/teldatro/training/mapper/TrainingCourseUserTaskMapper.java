/*
 * Mapper for TrainingCourseUserTask. It covers a bulk insert, task lookups by course ids and a
 * status list, user-id lists per course, per-user course counts in a time window, and two grouped
 * counts over course and user lists.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCourseUserTaskMapper extends BaseMapper<TrainingCourseUserTask> {

    /**
     * 根据课程id 以及状态查询任务
     * @param courseIds
     * @param status
     * @return
     */
    List<TrainingCourseUserTaskVo> selectTaskByUser(@Param("courseIds") List<Integer> courseIds, @Param("status") List<Integer> status);

    int insertList(@Param("list") List<TrainingCourseUserTask> list);

    List<Integer> selectUserIdByCourseId(@Param("courseId")  Integer courseId);

    List<Integer> selectUserIdByCourseIdAndStatus(@Param("courseId")  Integer courseId);

    /**
     * startTime and endTime are java.util.Date values that bound the window. enterpriseId and
     * userIds narrow which users are counted.
     */
    List<TrainingCourseUserTaskVo> selectCourseCountByUser(@Param("enterpriseId") Integer enterpriseId,@Param("userIds") List<Integer> userIds,
                                                           @Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * Returns a boxed Integer, which MyBatis leaves null if the statement yields no row, so unbox
     * it with care.
     */
    Integer groupByUserNum(@Param("courseList") List<Integer> courseList, @Param("userIdList") List<Integer> userIdList);

    Integer groupByCourseNum(@Param("courseList") List<Integer> courseList, @Param("userIdList") List<Integer> userIdList);
}
