/*
 * Exposes only the inherited MyBatis-Plus BaseMapper operations for TrainingLoginUserLog rows,
 * with no custom queries.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingLoginUserLog;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLoginUserLogMapper extends BaseMapper<TrainingLoginUserLog> {
}
