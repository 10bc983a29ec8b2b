package com.teldatro.training.service.material;

import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Looks up training materials and derives per-material completion rate and study status from a
 * viewer's recorded view time.
 */
public interface MaterialService {
    /**
     * 通过资料id查询资料信息
     * @param materialId
     * @return
     */
    TrainingMaterial getById(Integer materialId);

    /**
     * 获取资料的完成率
     * @param trainingMaterial
     * @param viewTime
     * @return
     */
    BigDecimal getMaterialFinishRate(TrainingMaterial trainingMaterial, Integer viewTime);

    /**
     * 获取资料的学习状态
     * @param trainingMaterialId
     * @param trainingMaterialMap
     * @param trainingViewMap
     * @param studyStatus
     * @return
     */
    Integer getMaterialStudyStatus(Integer trainingMaterialId, Map<Integer, TrainingMaterial> trainingMaterialMap,
                                                  Map<Integer, List<TrainingUserViewTimeVo>> trainingViewMap, Integer studyStatus);
}
