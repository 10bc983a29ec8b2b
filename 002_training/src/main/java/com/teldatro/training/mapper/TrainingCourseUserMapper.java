/*
 * Mapper for TrainingCourseUser that adds a bulk insert, writing a list of course-user records in
 * one call.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingCourseUser;

import feign.Param;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCourseUserMapper extends BaseMapper<TrainingCourseUser> {

    int insertList(@Param("list") List<TrainingCourseUser> list);
}
