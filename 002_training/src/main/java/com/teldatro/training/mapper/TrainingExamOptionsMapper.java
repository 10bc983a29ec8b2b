/*
 * Mapper for TrainingExamOptions that adds a batch insert, taking the whole option list in one
 * call and returning an int result.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingExamOptions;

import feign.Param;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingExamOptionsMapper extends BaseMapper<TrainingExamOptions> {
    /**
     * 批量添加
     * @param optionsList
     * @return
     */
    int insertList(@Param("list") List<TrainingExamOptions> optionsList);
}
