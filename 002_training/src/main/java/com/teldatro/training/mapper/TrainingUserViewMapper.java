/*
 * MyBatis-Plus mapper for TrainingUserView with no methods of its own, so only BaseMapper's
 * generic CRUD is available.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingUserView;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserViewMapper extends BaseMapper<TrainingUserView> {

}
