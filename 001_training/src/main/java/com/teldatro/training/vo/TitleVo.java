/*
 * Bundles a title with the ids it belongs to: a business id, paper id, exam id and enterprise id,
 * all nullable Integers.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TitleVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 业务id
     */
    private Integer id;

    /**
     * 试卷id
     */
    private Integer paperId;

    /**
     * 考试id
     */
    private Integer examId;

    /**
     * 标题
     */
    private String title;

    /**
     * 企业id
     */
    private Integer enterpriseId;
}
