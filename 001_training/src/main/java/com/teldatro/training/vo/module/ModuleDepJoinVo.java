package com.teldatro.training.vo.module;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @description: 部门维度考试进程Vo
 **/
@Data
public class ModuleDepJoinVo {

    /**
     * 部门名称
     * */
    private String departmentName;

    /**
     * 下发人数
     * */
    private Integer releaseCount = 0;

    /**
     * 覆盖人数
     * */
    private Integer coverCount = 0;

    /**
     * 覆盖人次
     * */
    private Integer coverNum = 0;

    /**
     * 学习人数
     * */
    private Integer studyCount = 0;

    /**
     * 学习人次
     * */
    private Integer studyNum = 0;

    /**
     * 完成人次
     * */
    private Integer finishNum = 0;

    /**
     * 完成率
     * */
    private BigDecimal finishRate = BigDecimal.ZERO;
}
