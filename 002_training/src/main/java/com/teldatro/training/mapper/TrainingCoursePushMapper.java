/*
 * Mapper for TrainingCoursePush that has only the generic create, read, update and delete methods
 * inherited from BaseMapper.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingCoursePush;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCoursePushMapper extends BaseMapper<TrainingCoursePush> {
}
