/*
 * Mapper for TrainingJobExamine that adds a batch insert for a list of records.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingJobExamine;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingJobExamineMapper extends BaseMapper<TrainingJobExamine> {

    /**
     * The list is bound as list and written in one call. Because the method returns void, no row
     * count comes back.
     */
    void insertList(@Param("list")List<TrainingJobExamine> waitAddInsert);
}
