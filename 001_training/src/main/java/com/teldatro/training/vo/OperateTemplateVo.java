/*
 * Holds an operation template with its step list; Lombok adds only getters and setters, so equals
 * compares object identity.
 */
package com.teldatro.training.vo;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * @Description 操作模板
 *
 */
@Getter
@Setter
public class OperateTemplateVo {
    /**
     * 模板id
     */
    private Integer id;
    /**
     * 模板名称
     */
    private String templateName;
    /**
     * 是否禁用
     */
    private Integer isEnable;
    /**
     * 步骤数量
     */
    private int categoryNum;
    /**
     * 步骤明细数量
     */
    private int questionNum;

    private Integer hasMaterial;

    /**
     * Nothing in this class keeps categoryNum or questionNum in step with this list's contents.
     */
    private List<OperateTemplateCategoryVo> categoryList;

    private Integer enterpriseId;



}
