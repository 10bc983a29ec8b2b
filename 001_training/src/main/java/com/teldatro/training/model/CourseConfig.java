package com.teldatro.training.model;

import lombok.Data;

/**
 * 区域课程配置
 */
@Data
public class CourseConfig {
    /**
     * 组织ID
     */
    private String organizeId;

    /**
     * 区域名称
     */
    private String areaName;
}
