package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.UserOperateDetailData;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 分类检测数据 Mapper 接口
 * </p>
 *
 */
@Repository
public interface UserOperateDetailDataMapper extends BaseMapper<UserOperateDetailData> {

}
