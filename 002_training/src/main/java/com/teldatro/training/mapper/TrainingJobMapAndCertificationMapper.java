package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingJobMapAndCertification;

import org.springframework.stereotype.Repository;

/**
 * 项目为证书联表mapper
 */
@Repository
public interface TrainingJobMapAndCertificationMapper extends BaseMapper<TrainingJobMapAndCertification> {

}
