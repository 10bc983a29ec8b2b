/*
 * Adds an insertList statement to the inherited BaseMapper CRUD for TrainingAppShow; it receives
 * the whole list in one call under the name list.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingAppShow;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingAppShowMapper extends BaseMapper<TrainingAppShow> {

    int insertList(@Param("list") List<TrainingAppShow> list);
}
