/*
 * Extends a user's paper record with exam result details for display: elapsed time as text, pass
 * status, ranking among participants, the shown score beside the actual score and pass line,
 * marking and reading flags, right, wrong and total question counts, and user and organization
 * details.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingUserPaper;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Generated equals and hashCode compare only the fields added here, not inherited paper fields;
 * isSelect is a primitive int, so it reads 0 when unset while the other flags read null.
 */
@Data
public class TrainingUserPaperVo extends TrainingUserPaper implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 6239685933596078287L;
    /**
     *时分秒格式的用时
     */
    private String timeStr;

    /**
     * 是否合格
     */
    private Integer passStatus;

    /**
     * 本试卷排名
     */
    private Integer rankingNum;

    /**
     * 参与人数
     */
    private Integer joinNum;

    /**
     * 该项目考试份数
     */
    private Integer paperNum;

    /**
     * 前台看到的分数
     */
    private Integer scoreSelect;

    /**
     * 	后台看到的实际分数
     */
    private BigDecimal actScore;

    /**
     * 通过分数
     */
    private BigDecimal passLineScore;

    /**
     * 是否有未阅卷的题
     */
    private Integer isNotFinish;

    /**
     * 是否已阅
     */
    private int isSelect;

    /**
     * 错题个数
     */
    private Integer errorCount;

    /**
     * 对题个数
     */
    private Integer rightCount;

    /**
     * 总题目数
     */
    private Integer totalCount;

    /**
     * 考试id
     */
    private Integer examId;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 批卷人
     */
    private String markUserName;

    /**
     * 考试来源项目名称
     */
    private String sourceProjectName;

    /**
     * 该试卷是否已经有老师批改过
     */
    private Integer isRemark;

    /**
     * 该试卷是否已经有老师已读
     */
    private Integer isAutoRead;

    /**
     * 用户url
     */
    private String userUrl;

    /**
     * 是否是visitor
     */
    private Integer isVisitor;

    /**
     * 用户数据
     */
    private String userData;

    /**
     * 用户所在组织名称
     */
    private String organizeName;

}
