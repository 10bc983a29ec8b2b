/*
 * Adds one filtered lookup of TrainingMaterialPowerVo rows to the generic BaseMapper CRUD for
 * TrainingMaterialPower.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingMaterialPower;
import com.teldatro.training.vo.TrainingMaterialPowerVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialPowerMapper extends BaseMapper<TrainingMaterialPower> {

    /**
     * powerType and materialTypeIds are lists, while isAll and userType are boxed Integers, so
     * either may be passed as null.
     */
    List<TrainingMaterialPowerVo> selectMaterialPower(@Param("enterpriseId") Integer enterpriseId, @Param("powerType") List<Integer> powerType,
                                                      @Param("materialTypeIds") List<Integer> materialTypeIds,@Param("isAll")Integer isAll,@Param("userType")Integer userType);

}
