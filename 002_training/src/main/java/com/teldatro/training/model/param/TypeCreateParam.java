/*
 * Request fields for creating a material type; Lombok @Data generates getters, setters, equals,
 * hashCode and toString, and every field may be null.
 */
package com.teldatro.training.model.param;

import lombok.Data;

@Data
public class TypeCreateParam {
    /**
     * 素材类型名称
     */
    private String materialTypeName;

    /**
     * 素材类型级别
     */
    private Integer materialTypeLevel;

    /**
     * 模块
     */
    private Integer moduleType;
    /**
     * 来源id
     */
    private Integer sourceId;
}
