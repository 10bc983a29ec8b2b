package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.UserOperateAtta;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 判题数据表	Mapper 接口
 * </p>
 *
 */
@Repository
public interface UserOperateAttaMapper extends BaseMapper<UserOperateAtta> {

}
