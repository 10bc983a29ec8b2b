/*
 * Statistics for one rule: name, type, category, image, check and pass counts and a pass rate.
 * Per-item DetailAnalysisDataVo entries sit in dataList. Counts and rate start at 0, while
 * dataList stays null until it is set.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class DetailAnalysisVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 细则名称
     */
    private String detailName;

    /**
     * 细则类型
     */
    private Integer detailType;

    /**
     * 分类名称
     */
    private String categoryName;

    /**
     * 细则图片
     */
    private String detailUrl;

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

    /**
     * 检查项统计
     */
    private List<DetailAnalysisDataVo> dataList;
}
