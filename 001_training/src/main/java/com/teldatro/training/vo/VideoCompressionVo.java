/*
 * Wraps the data object of a video compression callback, so the callback body maps onto this type.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class VideoCompressionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 回调数据
     */
    private VideoDataVo data;
}
