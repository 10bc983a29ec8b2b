/*
 * Carries one practice record's report row for a project: its index, time, training duration,
 * final score and its change, the six current dimension scores next to the previous attempt's six,
 * and the per-part scoring list. It holds no logic. Jackson writes createTime as minute-precision
 * text in GMT+8.
 */
package com.teldatro.training.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class CoachProjectReport implements Serializable {
    /**
     * Fixed at 1, so Java serialization treats instances as compatible while this value stays
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 序号
     */
    private int index;

    /**
     * 时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm", timezone = "GMT+8")
    private Date createTime;

    /**
     * 练习id
     */
    private Integer userRecordId;


    /**
     * 项目名称
     */
    private String projectName;

    /**
     * 训练时间 秒
     */
    private int trainingTime;

    /**
     * 最终得分
     */
    private int score;

    /**
     * 是否是最优成绩
     */
    private Integer isPass;

    /**
     * 是否变化 1.上升 0.不变 -1.下降
     */
    private int scoreChange;

    /**
     * 表达技能
     */
    private Integer scoreVerbal;

    /**
     * 专业知识
     */
    private Integer scoreKnowledge;

    /**
     * 需求挖掘
     */
    private Integer scorePertinence;

    /**
     * 营销逻辑
     */
    private Integer scoreCogency;

    /**
     * 语言组织
     */
    private Integer scoreLanguage;

    /**
     * 语言流畅
     */
    private Integer scoreFluency;

    /**
     * 上一次表达技能
     */
    private Integer scoreLastVerbal;

    /**
     * 上一次专业知识
     */
    private Integer scoreLastKnowledge;

    /**
     * 上一次需求挖掘
     */
    private Integer scoreLastPertinence;

    /**
     * 上一次营销逻辑
     */
    private Integer scoreLastCogency;

    /**
     * 上一次语言组织
     */
    private Integer scoreLastLanguage;

    /**
     * 上一次语言流畅
     */
    private Integer scoreLastFluency;

    /**
     * 具体评分
     */
    private List<CoachUserRecordPartVo> partList;
}
