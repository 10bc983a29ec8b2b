/*
 * Mapper for TrainingPaperRandom rows that adds a lookup and a removal keyed by paper ID to the
 * inherited BaseMapper CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingPaperRandom;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 考卷试题排版
 */
@Repository
public interface TrainingPaperRandomMapper extends BaseMapper<TrainingPaperRandom> {

    List<TrainingPaperRandom> selectByPaperId(Integer paperId);

    /**
     * Returns the number of rows removed for the given paper ID, so zero means the paper had none.
     */
    int deleteByPaperId(Integer paperId);

}
