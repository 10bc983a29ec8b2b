/*
 * Holds one graded check item of a user's attempt: its ids, name, red-line flag, full and earned
 * score, answer, correctness, note, scan flag and attached files.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.UserOperateAtta;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * score is the earned value and totalScore the maximum; both are Float, so sums over many items
 * can pick up rounding error.
 */
@Data
public class UserOperateDetailDataVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Integer id;

    /**
     * 执行结果id
     */
    private Integer userOperateId;

    /**
     * 明细id
     */
    private Integer userOperateDetailId;

    /**
     * 检查结果名称
     */
    private String dataName;

    /**
     * 是否红线
     */
    private Integer isRedline;

    /**
     * 总分
     */
    private Float totalScore;

    /**
     * 实际得分
     */
    private Float score;

    /**
     * 答案
     */
    private String answer;

    /**
     * 是否回答正确
     */
    private Integer isRight;

    /**
     * 评分备注
     */
    private String comment;

    /**
     * 是否需要扫码：1是
     */
    private Integer isNeedScan;

    /**
     * 附件
     */
    private List<UserOperateAtta> attaList;
}
