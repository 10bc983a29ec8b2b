/*
 * Adds one query of TrainingMaterialVersionVo rows for a single material, taking a Page, to the
 * BaseMapper CRUD for TrainingMaterialVersion.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingMaterialVersion;
import com.teldatro.training.vo.TrainingMaterialVersionVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialVersionMapper extends BaseMapper<TrainingMaterialVersion> {

    /**
     * The keys are page and materialId, with no enterprise argument, unlike the downloads query.
     */
    List<TrainingMaterialVersionVo> selectMaterialVersionByPage(@Param("page") Page<TrainingMaterialVersionVo> page, @Param("materialId") Integer materialId);
}
