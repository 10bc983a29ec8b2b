/*
 * Mapper for TrainingPaperUser rows that adds user-ID lookups and a list insert to BaseMapper's
 * generic CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingPaperUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingPaperUserMapper extends BaseMapper<TrainingPaperUser> {

    /**
     * Returns Integer values only, not TrainingPaperUser entities.
     */
    List<Integer> selectUserIdsByPaperId(Integer paperId);

    /**
     * The records are bound as list, and the affected row count is returned.
     */
    int insertList(@Param("list") List<TrainingPaperUser> list);

    /**
     * Takes Integer IDs bound as list and returns Integer values.
     */
    List<Integer> selectUsers(@Param("list") List<Integer> list);

}
