/*
 * Extends the BaseMapper CRUD for TrainingAndMaterial with deletes by training id or material id,
 * a material read and a chapter count per training, and a list insert.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.vo.TrainingMaterialVo;

import feign.Param;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingAndMaterialMapper extends BaseMapper<TrainingAndMaterial> {

    int deleteByTrainingId(Integer trainingId);

    int deleteByMaterialId(Integer materialId);

    /**
     * Both arguments are unannotated, so the statement reaches them positionally (param1, param2),
     * or by source name only when parameter names are kept in the build.
     */
    List<TrainingMaterialVo> selectMaterialByTraining(Integer trainingId,
                                                      Integer chapterId);

    Integer countChapterNum(Integer trainingId);

    int insertList(@Param("list") List<TrainingAndMaterial> list);
}
