package com.teldatro.training.dto;

/**
 * 考生信息dto
 */
public class ExamineeInfoDto {

    /**
     * 用户id
     */
    private Integer examineeId;

    /**
     * 用户名
     */
    private Integer name;

    /**
     * 用户类型
     */
    private Integer userType;
}
