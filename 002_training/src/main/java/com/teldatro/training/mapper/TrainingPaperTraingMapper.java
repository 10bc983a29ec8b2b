package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingPaperTraining;

import org.springframework.stereotype.Repository;

/**
 * 考卷课程关联表Mapper接口
 */
@Repository
public interface TrainingPaperTraingMapper extends BaseMapper<TrainingPaperTraining> {

}
