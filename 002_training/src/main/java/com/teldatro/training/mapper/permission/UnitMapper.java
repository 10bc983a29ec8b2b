/*
 * Unit table access: BaseMapper CRUD plus a single insert-ignore and a batch insert whose list is
 * bound as unitList.
 */
package com.teldatro.training.mapper.permission;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.domain.UnitDO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @Desc 组织单元表 mapper层
 */
@Repository
public interface UnitMapper extends BaseMapper<UnitDO> {

    /** BaseMapper CRUD */

    int insertIgnore(UnitDO unit);

    /**
     * Returns the affected row count.
     */
    int batchInsert(@Param("unitList") List<UnitDO> unitList);
}
