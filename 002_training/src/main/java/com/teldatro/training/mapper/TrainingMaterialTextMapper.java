/*
 * Exposes only the BaseMapper CRUD inherited for TrainingMaterialText records.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingMaterialText;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialTextMapper extends BaseMapper<TrainingMaterialText> {

}
