package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingStudyStatus;

import org.springframework.stereotype.Repository;

/**
 * 考试状态统计 mapper
 */
@Repository
public interface TrainingStudyStatusMapper extends BaseMapper<TrainingStudyStatus> {

}
