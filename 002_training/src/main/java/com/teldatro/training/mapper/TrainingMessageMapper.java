/*
 * Gives TrainingMessage records only the inherited BaseMapper CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingMessage;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMessageMapper extends BaseMapper<TrainingMessage> {

}
