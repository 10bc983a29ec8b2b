package com.teldatro.training.mapper.permission;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.domain.PermissionDO;

import org.springframework.stereotype.Repository;

/**
 * @Desc 资源集合表 mapper层
 */
@Repository
public interface PermissionMapper extends BaseMapper<PermissionDO> {

    /** BaseMapper CRUD */

}
