/*
 * Offers only BaseMapper's inherited CRUD, typed to TrainingReviewHeadConfig despite the
 * interface's shorter name.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingReviewHeadConfig;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingReviewConfigMapper extends BaseMapper<TrainingReviewHeadConfig> {
}
