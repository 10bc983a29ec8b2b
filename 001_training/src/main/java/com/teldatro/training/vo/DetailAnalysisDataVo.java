/*
 * Per-check-item statistics with item name, check and pass counts and a pass rate. All three
 * numbers start at 0 rather than null.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class DetailAnalysisDataVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 检查项名称
     */
    private String detailName;

    /**
     * 考核次数
     */
    private Integer checkNum = 0;

    /**
     * 通过次数
     */
    private Integer passNum = 0;

    /**
     * 通过率
     */
    private Float passRate = 0F;
}
