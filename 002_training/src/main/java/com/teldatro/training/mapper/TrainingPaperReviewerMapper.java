/*
 * Mapper for TrainingPaperReviewer rows that adds a list-based insert to the generic BaseMapper
 * CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingPaperReviewer;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingPaperReviewerMapper extends BaseMapper<TrainingPaperReviewer> {

    /**
     * The list is bound under the name list for the SQL mapping, and the return value is the
     * affected row count.
     */
    int insertList(@Param("list") List<TrainingPaperReviewer> list);
}
