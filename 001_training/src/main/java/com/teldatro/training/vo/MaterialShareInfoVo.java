/*
 * Mutable value object; Lombok's @Data generates accessors, equals, hashCode and toString from its
 * four fields.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class MaterialShareInfoVo {

    /**
     * 路径
     * */
    private String path;

    /**
     * 分享人
     * */
    private String shareUserName;

    /**
     * 分享时间
     * */
    private String shareTime;

    private Integer relationId;
}
