/*
 * Learning overview query holding a counting cycle type, paper and select types, and paging with
 * no defaults.
 */
package com.teldatro.training.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LearningOverviewReq {
    /**
     * 计算类型 1: 正常学习
     * 2:补考学习 3:全体学习
     */
    private Integer countCycleType;
    private Integer paperType;
    private Integer selectType;
    private Integer pageSize;
    private Integer pageNum;
}
