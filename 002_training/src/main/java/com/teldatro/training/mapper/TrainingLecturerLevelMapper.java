/*
 * Exposes only the inherited MyBatis-Plus BaseMapper operations for TrainingLecturerLevel rows,
 * with no custom queries.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingLecturerLevel;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLecturerLevelMapper extends BaseMapper<TrainingLecturerLevel> {
}
