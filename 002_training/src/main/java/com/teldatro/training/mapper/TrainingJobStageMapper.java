/*
 * Exposes only the inherited BaseMapper CRUD operations for TrainingJobStage rows and adds no
 * queries of its own.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingJobStage;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingJobStageMapper extends BaseMapper<TrainingJobStage> {

}
