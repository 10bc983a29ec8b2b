package com.teldatro.training.mapper.permission;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.domain.PermissionUnitRelDO;

import org.springframework.stereotype.Repository;

/**
 * @Desc 资源集合与组织关联表 mapper层
 */
@Repository
public interface PermissionUnitRelMapper extends BaseMapper<PermissionUnitRelDO> {

    /** BaseMapper CRUD */

}
