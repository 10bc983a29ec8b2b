/*
 * Groups the detail items of one template category under its id and name, so a category and its
 * items travel as one serializable object.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class OperateTemplateCategoryVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 分类id
     */
    private Integer id;

    /**
     * 分类名称
     */
    private String categoryName;

    /**
     * 分类下的明细
     */
    private List<OperateTemplateDetailVo> detailList;
}
