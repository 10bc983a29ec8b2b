/*
 * Gives TrainingLoginUser rows the generic MyBatis-Plus BaseMapper operations and declares nothing
 * further.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingLoginUser;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLoginUserMapper extends BaseMapper<TrainingLoginUser> {
}
