package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingPaperUserTurns;

import org.springframework.stereotype.Repository;

/**
 * 轮次和考卷用户
 */
@Repository
public interface TrainingPaperUserTurnsMapper extends BaseMapper<TrainingPaperUserTurns> {
}
