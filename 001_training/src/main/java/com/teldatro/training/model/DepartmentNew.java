/*
 * A plain serializable holder, with no table mapping, that carries a department's organizeId.
 */
package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 部门(门店), 由组织服务的 DepartmentPojo 复制而来
 */
@Data
public class DepartmentNew implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 组织id
     */
    private Integer organizeId;

}
