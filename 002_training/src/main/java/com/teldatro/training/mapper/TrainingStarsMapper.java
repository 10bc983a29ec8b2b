/*
 * Exposes only the generic MyBatis-Plus BaseMapper CRUD methods for TrainingStars entities.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingStars;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingStarsMapper extends BaseMapper<TrainingStars> {
}
