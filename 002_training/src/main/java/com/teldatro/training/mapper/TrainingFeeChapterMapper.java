/*
 * Mapper for TrainingFeeChapter that has only the generic create, read, update and delete methods
 * inherited from BaseMapper.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingFeeChapter;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingFeeChapterMapper extends BaseMapper<TrainingFeeChapter> {
}
