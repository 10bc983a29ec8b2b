/*
 * Mapper for TrainingCourseStageTask with a list update and two paged history queries. Both
 * queries return TrainingCourseVo rows for a user, narrowed by course ids, and the second is also
 * narrowed by enterprise and a creation time.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.vo.TrainingCourseVo;

import feign.Param;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCourseStageTaskMapper extends BaseMapper<TrainingCourseStageTask> {

    /**
     * Takes the whole list so that every task record is updated through a single mapper call.
     */
    int updateList(@Param("list") List<TrainingCourseStageTask> trainingCourseStageTask);

    List<TrainingCourseVo> selectAllHistoryByPage(@Param("page")Page<TrainingCourseVo> page,@Param("userId") Integer userId,@Param("courseIds") List<Integer> courseIds);

    List<TrainingCourseVo> selectCourseHistoryByPage(@Param("page")Page<TrainingCourseVo> page,@Param("userId") Integer userId, @Param("enterpriseId") Integer enterpriseId,
                                                     @Param("courseIds") List<Integer> courseIds, @Param("createTime") Date createTime);
}
