/*
 * Gives TrainingOrderInfo the generic CRUD plus the join-query methods of MPJBaseMapper from
 * mybatis-plus-join, and declares none of its own.
 */
package com.teldatro.training.mapper;

import com.github.yulichang.base.MPJBaseMapper;
import com.teldatro.training.model.TrainingOrderInfo;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingOrderInfoMapper  extends MPJBaseMapper<TrainingOrderInfo> {


}
