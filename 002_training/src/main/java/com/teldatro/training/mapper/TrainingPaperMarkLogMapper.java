package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingPaperMarkLog;

import org.springframework.stereotype.Repository;

/**
 * 考卷手动改分日志表 Mapper 接口
 */
@Repository
public interface TrainingPaperMarkLogMapper extends BaseMapper<TrainingPaperMarkLog> {

}
