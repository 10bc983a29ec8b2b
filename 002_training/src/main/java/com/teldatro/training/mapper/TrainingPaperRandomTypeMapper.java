/*
 * Mapper for TrainingPaperRandomType that adds one by-paper query to BaseMapper's generic CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingPaperRandomType;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingPaperRandomTypeMapper extends BaseMapper<TrainingPaperRandomType> {

    /**
     * Returns bare Integer values rather than entities, so callers get the column the query
     * selects without loading whole rows.
     */
    List<Integer> selectByPaperId(@Param("paperId") Integer paperId);
}
