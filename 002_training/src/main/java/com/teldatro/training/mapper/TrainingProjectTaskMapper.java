package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingProjectTask;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 人资任务中心Mapper接口
 * </p>
 */
@Repository
public interface TrainingProjectTaskMapper extends BaseMapper<TrainingProjectTask> {

}
