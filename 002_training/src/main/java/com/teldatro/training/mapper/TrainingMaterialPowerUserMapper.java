/*
 * Adds a batch insert to the BaseMapper CRUD for TrainingMaterialPowerUser.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingMaterialPowerUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialPowerUserMapper extends BaseMapper<TrainingMaterialPowerUser> {

    /**
     * Returns void, so unlike the insertList methods of the other mappers here it gives the caller
     * no affected-row count. The batch is bound under the key list.
     */
    void insertBatch(@Param("list")List<TrainingMaterialPowerUser> powerUsers);
}
