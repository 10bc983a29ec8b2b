/*
 * Adds a bulk insert to the generic BaseMapper CRUD for TrainingMaterialProductPicture.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingMaterialProductPicture;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialProductPictureMapper extends BaseMapper<TrainingMaterialProductPicture> {

    /**
     * The batch is bound under the key list, and the int is the row count.
     */
    int insertList(@Param("list") List<TrainingMaterialProductPicture> list );
}
