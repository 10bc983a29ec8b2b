/*
 * Adds one filtered listing of TrainingNav to the BaseMapper CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingNav;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingNavMapper extends BaseMapper<TrainingNav> {
    /**
     * ids is a list, while isPublic and navId are boxed Integers that may be null.
     */
    List<TrainingNav> selectAll(@Param("ids")List<Integer> ids, @Param("isPublic") Integer isPublic, @Param("navId") Integer navId);
}
