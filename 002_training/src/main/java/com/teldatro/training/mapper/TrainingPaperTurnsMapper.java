package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingPaperTurns;

import org.springframework.stereotype.Repository;

/**
 * 轮次
 */
@Repository
public interface TrainingPaperTurnsMapper extends BaseMapper<TrainingPaperTurns> {
}
