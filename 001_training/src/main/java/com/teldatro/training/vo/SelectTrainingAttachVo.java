/*
 * Pairs a training id with an attachment file name in one serializable object.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class SelectTrainingAttachVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 培训id
     */
    private Integer trainingId;

    /**
     * 附件名称
     */
    private String fileName;
}
