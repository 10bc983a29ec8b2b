/*
 * Adds an enterprise id and a user id to the fields inherited from the Organize model, so both
 * travel in one serializable object.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.Organize;
import lombok.Data;

import java.io.Serializable;

@Data
public class OrganizeVo extends Organize implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 企业id
     */
    private Integer groupId;

    /**
     * 用户id
     */
    private Integer userId;
}
