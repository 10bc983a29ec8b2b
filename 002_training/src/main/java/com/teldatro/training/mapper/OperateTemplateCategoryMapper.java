/*
 * Inherits BaseMapper CRUD for OperateTemplateCategory and declares an extra insertSelective
 * statement, whose int result is the affected-row count.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.OperateTemplateCategory;

import org.springframework.stereotype.Repository;

@Repository
public interface OperateTemplateCategoryMapper extends BaseMapper<OperateTemplateCategory> {
    int insertSelective(OperateTemplateCategory record);
}
