/*
 * MyBatis-Plus mapper for TrainingUserCollection that adds a delete and a single-row lookup, both
 * keyed on a user id and training id pair, to BaseMapper's generic CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingUserCollection;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserCollectionMapper extends BaseMapper<TrainingUserCollection> {

    int deleteByUserIdTrainingId(@Param("userId") Integer userId, @Param("trainingId") Integer trainingId);

    /**
     * The return type is a single entity, so MyBatis gives null when no row matches and throws
     * when more than one does.
     */
    TrainingUserCollection selectByUserIdTrainingId(@Param("userId") Integer userId, @Param("trainingId") Integer trainingId);
}
