/*
 * Mapper for UserOperateDetail rows; its one added query takes a userOperateId and returns a list
 * of strings, one per result row.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.UserOperateDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 用户操作类别明细表 Mapper 接口
 * </p>
 *
 */
@Repository
public interface UserOperateDetailMapper extends BaseMapper<UserOperateDetail> {
    List<String> groupByCatagory(@Param("userOperateId") Integer userOperateId);
}
