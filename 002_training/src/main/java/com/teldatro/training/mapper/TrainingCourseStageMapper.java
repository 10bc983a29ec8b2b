/*
 * Mapper for TrainingCourseStage that adds one method taking a whole list of stage records for a
 * batch update.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingCourseStage;

import feign.Param;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCourseStageMapper extends BaseMapper<TrainingCourseStage> {


    int updateList(@Param("list") List<TrainingCourseStage> list);
}
