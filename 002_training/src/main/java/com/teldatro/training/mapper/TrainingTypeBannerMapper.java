/*
 * MyBatis-Plus mapper for TrainingTypeBanner that declares nothing of its own, so it offers only
 * the generic CRUD methods inherited from BaseMapper.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingTypeBanner;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingTypeBannerMapper extends BaseMapper<TrainingTypeBanner> {

}
