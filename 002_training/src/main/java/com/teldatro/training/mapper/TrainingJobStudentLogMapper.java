/*
 * Offers just the inherited BaseMapper insert, select, update and delete for TrainingJobStudentLog
 * records.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingJobStudentLog;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingJobStudentLogMapper extends BaseMapper<TrainingJobStudentLog> {

}
