/*
 * Gives OperateCheckExaminer rows the inherited MyBatis-Plus BaseMapper CRUD operations without
 * adding any statements of its own.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.OperateCheckExaminer;

import org.springframework.stereotype.Repository;

@Repository
public interface OperateCheckExaminerMapper extends BaseMapper<OperateCheckExaminer> {
  
}
