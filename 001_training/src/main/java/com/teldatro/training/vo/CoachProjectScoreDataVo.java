/*
 * Groups one attempt's six dimension scores with its per-part scoring entities; Lombok @Data
 * supplies the accessors.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.CoachUserRecordPart;
import lombok.Data;

import java.util.List;

/**
 * Every score here is a primitive int, so an unset dimension reads 0 rather than null.
 */
@Data
public class CoachProjectScoreDataVo {
    /**
     * 表达技能
     */
    private int scoreVerbal;

    /**
     * 专业知识
     */
    private int scoreKnowledge;

    /**
     * 需求挖掘
     */
    private int scorePertinence;

    /**
     * 营销逻辑
     */
    private int scoreCogency;

    /**
     * 语言组织
     */
    private int scoreLanguage;

    /**
     * 语言流畅
     */
    private int scoreFluency;

    /**
     * 具体评分
     */
    private List<CoachUserRecordPart> partList;
}
