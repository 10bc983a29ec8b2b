package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingWorkUserAnswerLog;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 假如是有下级或审核人更改词句答案 会记录到该表
 * </p>
 *
 */
@Repository
public interface TrainingWorkUserAnswerLogMapper extends BaseMapper<TrainingWorkUserAnswerLog> {

}
