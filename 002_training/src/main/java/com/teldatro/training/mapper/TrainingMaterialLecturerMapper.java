/*
 * Adds a bulk insert to the generic BaseMapper CRUD for TrainingMaterialLecturer.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingMaterialLecturer;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMaterialLecturerMapper extends BaseMapper<TrainingMaterialLecturer> {

    /**
     * The batch is bound under the key list, and the int is the affected-row count that MyBatis
     * reports.
     */
    int insertList(@Param("list") List<TrainingMaterialLecturer> list);

}
