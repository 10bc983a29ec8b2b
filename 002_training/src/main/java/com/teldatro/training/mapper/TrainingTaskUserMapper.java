/*
 * Mapper for TrainingTaskUser rows that adds two lookups by task ID to BaseMapper's generic CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingTaskUser;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingTaskUserMapper extends BaseMapper<TrainingTaskUser> {

    List<TrainingTaskUser> selectByByTaskId(Integer taskId);

    /**
     * Returns only Integer user IDs instead of full TrainingTaskUser rows.
     */
    List<Integer> selectUserIdByByTaskId(Integer taskId);

}
