/*
 * Adds one custom read to the inherited BaseMapper CRUD for OperateTemplateDetail: it takes a
 * businessId, bound by name, and yields a single boxed Integer.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.OperateTemplateDetail;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface OperateTemplateDetailMapper extends BaseMapper<OperateTemplateDetail> {

    Integer groupByBusinessId(@Param("businessId")Integer businessId);
}
