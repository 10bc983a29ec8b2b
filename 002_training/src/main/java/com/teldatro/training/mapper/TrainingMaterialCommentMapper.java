/*
 * Gives TrainingMaterialComment records the inherited BaseMapper CRUD and declares no statements
 * of its own.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingMaterialComment;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialCommentMapper extends BaseMapper<TrainingMaterialComment> {

}
