/*
 * Counts reviewed and unreviewed items; both counts start at 0 rather than null, so callers can
 * add to them directly.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class ReviewNumVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 已批阅数
     */
    private Integer reviewNum = 0;

    /**
     * 待批阅数
     */
    private Integer unReviewNum = 0;
}
