package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;

/**
 * User details attached to a ModuleTaskUserInfoVo.
 */
@Data
public class UserInfoVo implements Serializable {

    /**
     * The explicit value keeps serialized copies loadable when fields are added.
     */
    private static final long serialVersionUID = 1L;
}
