/*
 * Carries total and successful push counts. Both start at 0, so a fresh instance serializes zeros
 * rather than nulls.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CoursePushNumVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 推送总人数
     */
    private Integer totalNum = 0;

    /**
     * 推送成功人数
     */
    private Integer successNum = 0;
}
