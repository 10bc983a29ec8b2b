/*
 * Adds the file type and url, taken from the linked material, to a TrainingFeeChapterAttach row so
 * one object describes the file.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingFeeChapterAttach;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingFeeChapterAttachVo extends TrainingFeeChapterAttach implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 文件类型（取自教材）
     */
    private Integer fileType;

    /**
     * 文件地址（取自教材）
     */
    private String url;
}
