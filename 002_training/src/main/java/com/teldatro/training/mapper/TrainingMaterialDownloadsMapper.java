/*
 * Reads TrainingMaterialDownloadsVo rows for one material within one enterprise, adding two
 * queries to the inherited BaseMapper CRUD. Both queries share the materialId and enterpriseId
 * keys, and only one of them also takes a Page.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingMaterialDownloads;
import com.teldatro.training.vo.TrainingMaterialDownloadsVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialDownloadsMapper extends BaseMapper<TrainingMaterialDownloads> {


    /**
     * Takes the same two filters as selectMaterialDownloads, with the Page bound under the key
     * page.
     */
    List<TrainingMaterialDownloadsVo> selectMaterialDownloadsByPage(@Param("page") Page<TrainingMaterialDownloadsVo> page, @Param("materialId") Integer materialId, @Param("enterpriseId") Integer enterpriseId);

    List<TrainingMaterialDownloadsVo> selectMaterialDownloads(@Param("materialId") Integer materialId, @Param("enterpriseId") Integer enterpriseId);

}
