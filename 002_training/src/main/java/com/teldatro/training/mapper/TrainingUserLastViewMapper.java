/*
 * MyBatis-Plus mapper for TrainingUserLastView with no methods of its own, so only BaseMapper's
 * generic CRUD is available.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingUserLastView;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserLastViewMapper extends BaseMapper<TrainingUserLastView> {

}
