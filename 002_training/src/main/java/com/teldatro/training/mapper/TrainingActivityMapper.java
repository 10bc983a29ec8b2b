/*
 * Adds one paged search, returning TrainingActivityVo rows, to the inherited BaseMapper CRUD for
 * TrainingActivity.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingActivity;
import com.teldatro.training.vo.TrainingActivityVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingActivityMapper extends BaseMapper<TrainingActivity> {

    /**
     * Filters by enterprise, name, status and a time window. The window bounds arrive as Strings,
     * so no date parsing or validation happens at this interface, and their format is left to the
     * caller.
     */
    List<TrainingActivityVo> selectByPage(@Param("page") Page<TrainingActivityVo> page,
                                          @Param("enterpriseId") Integer enterpriseId,
                                          @Param("activityName") String activityName,
                                          @Param("activityStatus") Integer activityStatus,
                                          @Param("activityStartTime") String activityStartTime,
                                          @Param("activityEndTime") String activityEndTime);
}
