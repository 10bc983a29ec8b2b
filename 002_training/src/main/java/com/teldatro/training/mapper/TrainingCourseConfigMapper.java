/*
 * Mapper for TrainingCourseConfig that has only the generic create, read, update and delete
 * methods inherited from BaseMapper.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingCourseConfig;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCourseConfigMapper extends BaseMapper<TrainingCourseConfig> {
}
