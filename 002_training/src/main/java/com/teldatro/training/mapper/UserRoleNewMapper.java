package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.UserRoleNew;

import org.springframework.stereotype.Repository;

/**
 * <p>
 * 用户角色新表 Mapper 接口
 * </p>
 *
 */
@Repository
public interface UserRoleNewMapper extends BaseMapper<UserRoleNew> {

}
