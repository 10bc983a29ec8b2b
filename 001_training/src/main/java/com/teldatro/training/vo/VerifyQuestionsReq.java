/*
 * Carries a grader's verdict on one check item: the detail and data ids it targets, the score, a
 * correctness code, a note and attached files.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.UserOperateAtta;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Both ids point at rows of a user's attempt; any of these fields may be null when not sent.
 */
@Data
public class VerifyQuestionsReq implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 考核明细id
     */
    private Integer userOperateDetailId;

    /**
     * 考核明细数据id
     */
    private Integer userOperateDetailDataId;

    /**
     * 得分
     */
    private Float score;

    /**
     * 是否正确：-1不适用 -2待批
     */
    private Integer isRight;

    /**
     * 评分备注
     */
    private String comment;

    /**
     * 附件
     */
    private List<UserOperateAtta> attaList;
}
