/*
 * Mapper for TrainingWork rows with no statements beyond the generic CRUD that BaseMapper
 * provides.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingWork;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingWorkMapper extends BaseMapper<TrainingWork> {

}
