/*
 * Holds study statistics for one organisation node: learner, finisher and exam-paper completion
 * counts, with the node's level and leaf flag. @Data supplies accessors and equality over all
 * these fields.
 */
package com.teldatro.training.export.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingDeptAnalysisVo implements Serializable {
    /**
     * 组织节点id
     */
    private Integer organizeId;

    /**
     * 组织节点名称
     */
    private String name;

    /**
     * 学习人数
     */
    private Integer studyNum;

    /**
     * 完成人数
     */
    private Integer finishNum;

    /**
     * 试卷完成人数
     */
    private Integer paperNum;

    /**
     * 部门id
     */
    private Integer deptId;

    /**
     * 层级
     */
    private Integer organizeLevel;

    /**
     * 是否叶子节点
     */
    private Boolean isLeaf;
}
