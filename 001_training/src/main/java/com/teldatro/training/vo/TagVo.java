/*
 * Pairs a tag id with its name in one serializable object.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TagVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 标签id
     */
    private Integer id;

    /**
     * 标签名称
     */
    private String name;
}
