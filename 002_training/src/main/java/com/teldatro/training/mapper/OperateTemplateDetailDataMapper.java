/*
 * Supplies OperateTemplateDetailData rows with the inherited BaseMapper CRUD operations and
 * declares nothing further.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.OperateTemplateDetailData;

import org.springframework.stereotype.Repository;

@Repository
public interface OperateTemplateDetailDataMapper extends BaseMapper<OperateTemplateDetailData> {
}
