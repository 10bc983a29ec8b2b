/*
 * Mapper for TrainingCourseUserAnalyse that has only the generic CRUD methods inherited from
 * BaseMapper.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingCourseUserAnalyse;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCourseUserAnalyseMapper extends BaseMapper<TrainingCourseUserAnalyse> {

}
