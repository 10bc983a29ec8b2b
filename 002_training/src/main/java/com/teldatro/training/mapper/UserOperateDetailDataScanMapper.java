package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.UserOperateDetailDataScan;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 扫描表 Mapper 接口
 * </p>
 *
 */
@Repository
public interface UserOperateDetailDataScanMapper extends BaseMapper<UserOperateDetailDataScan> {

}
