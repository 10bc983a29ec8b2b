/*
 * Gives only the inherited BaseMapper CRUD methods for TrainingJobUser rows and declares nothing
 * else.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingJobUser;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingJobUserMapper extends BaseMapper<TrainingJobUser> {

}
