/*
 * Adds a bulk insert to the BaseMapper CRUD for TrainingMaterialParameter.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingMaterialParameter;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialParameterMapper extends BaseMapper<TrainingMaterialParameter> {


    /**
     * The list is bound under the key list, and the int is the affected-row count.
     */
    int insertList(@Param("list") List<TrainingMaterialParameter> list);

}
