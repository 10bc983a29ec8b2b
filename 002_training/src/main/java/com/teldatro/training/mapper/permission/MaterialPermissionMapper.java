package com.teldatro.training.mapper.permission;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.domain.MaterialPermissionDO;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * @Desc 素材业务数据权限表 mapper层
 */
@Repository
public interface MaterialPermissionMapper extends BaseMapper<MaterialPermissionDO> {

    /** BaseMapper CRUD */

    /** Extra */
    int batchInsert(List<MaterialPermissionDO> permissionList);

}
