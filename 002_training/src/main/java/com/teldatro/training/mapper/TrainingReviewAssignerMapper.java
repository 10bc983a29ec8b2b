package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingReviewAssigner;

import org.springframework.stereotype.Repository;

/**
 * 复核结果的汇总人 mapper
 */
@Repository
public interface TrainingReviewAssignerMapper extends BaseMapper<TrainingReviewAssigner> {
}
