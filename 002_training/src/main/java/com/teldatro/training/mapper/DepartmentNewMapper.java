/*
 * Declares primary-key delete, select and update plus full and selective insert for DepartmentNew,
 * keyed by did. It has no BaseMapper parent, so these declared statements are all it offers.
 */
package com.teldatro.training.mapper;

import com.teldatro.training.model.DepartmentNew;

import org.springframework.stereotype.Repository;

@Repository
public interface DepartmentNewMapper {
    int deleteByPrimaryKey(Integer did);

    int insert(DepartmentNew record);

    int insertSelective(DepartmentNew record);

    DepartmentNew selectByPrimaryKey(Integer did);

    int updateByPrimaryKeySelective(DepartmentNew record);

    int updateByPrimaryKey(DepartmentNew record);
}
