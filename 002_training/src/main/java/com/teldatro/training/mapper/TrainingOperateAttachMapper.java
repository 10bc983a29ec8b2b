/*
 * Exposes only the generic BaseMapper CRUD for TrainingOperateAttach.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingOperateAttach;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingOperateAttachMapper extends BaseMapper<TrainingOperateAttach> {

}
