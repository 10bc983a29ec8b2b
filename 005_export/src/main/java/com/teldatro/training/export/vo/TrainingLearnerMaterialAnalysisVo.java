/*
 * Holds study counts for one material: its id, the study count, the finish count and a total, as a
 * serializable Lombok @Data bean.
 */
package com.teldatro.training.export.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class TrainingLearnerMaterialAnalysisVo implements Serializable {

    /**
     * 材料id
     */
    private Integer materialId;

    /**
     * 学习次数
     */
    private Integer studyNum;

    /**
     * 完成次数
     */
    private Integer finishNum;

    /**
     * 总学习数量
     */
    private Integer totalNum;
}
