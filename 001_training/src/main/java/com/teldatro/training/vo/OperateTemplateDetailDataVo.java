/*
 * Holds one check result under a template detail: its name, the score it carries and whether it is
 * marked as a red line.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperateTemplateDetailDataVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Integer id;

    /**
     * 检查结果名称
     */
    private String dataName;

    /**
     * 分数
     */
    private Float score;

    /**
     * 是否红线
     */
    private Integer isRedline;
}
