/*
 * Pairs an organization id with its display name; the id is a prefixed string, not a number.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class OrgVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 组织id（O_/S_前缀）
     */
    private String id;

    /**
     * 组织名称
     */
    private String name;
}
