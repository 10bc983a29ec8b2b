/*
 * Serializable Lombok class with no fields of its own.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 检查图片明细
 */
@Data
public class CheckImageDetailVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
