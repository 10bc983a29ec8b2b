/*
 * Groups the paid courses of one material type under that type's id and name; feeList stays null
 * until set.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TypeFreeListVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 分类id
     */
    private Integer materialTypeId;

    /**
     * 分类名称
     */
    private String materialTypeName;

    /**
     * 分类下的付费课程
     */
    private List<AppFeeVo> feeList;
}
