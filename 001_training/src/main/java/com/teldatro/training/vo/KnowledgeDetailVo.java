/*
 * Carries knowledge character counts as strings, plus a usage proportion.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class KnowledgeDetailVo {

    private String usedCharSize;
    private String exceedCharSize;
    private String totalCharSize;
    /** 使用比例 */
    private Float proportion;
}
