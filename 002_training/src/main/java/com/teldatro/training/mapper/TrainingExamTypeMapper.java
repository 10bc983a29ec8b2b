/*
 * Mapper for TrainingExamType that adds one lookup driven by an example record.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingExamType;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingExamTypeMapper extends BaseMapper<TrainingExamType> {

    /**
     * Takes a TrainingExamType as the single parameter, so the statement reads that object's
     * properties directly. It returns every record the statement matches.
     */
    List<TrainingExamType> selectExamTypeBySameName(TrainingExamType examType);
}
