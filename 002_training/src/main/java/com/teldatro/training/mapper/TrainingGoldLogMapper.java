/*
 * Mapper for TrainingGoldLog, an entity taken from the vo package, using only BaseMapper's
 * inherited CRUD methods.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.vo.TrainingGoldLog;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingGoldLogMapper extends BaseMapper<TrainingGoldLog> {
}
