/*
 * Exposes only the generic CRUD inherited from MyBatis-Plus BaseMapper for TrainingMaterialAttach
 * records.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingMaterialAttach;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialAttachMapper extends BaseMapper<TrainingMaterialAttach> {

}
