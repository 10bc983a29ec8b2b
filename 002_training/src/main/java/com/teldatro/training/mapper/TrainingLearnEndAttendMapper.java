/*
 * Provides only the inherited BaseMapper CRUD operations for TrainingLearnEndAttend entities, with
 * no custom queries.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingLearnEndAttend;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLearnEndAttendMapper extends BaseMapper<TrainingLearnEndAttend> {
}
