/*
 * Serializable Lombok data holder for a role id and its name, with no table mapping.
 */
package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 角色(编号与名称)
 */
@Data
public class Role implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String roleName;

}
