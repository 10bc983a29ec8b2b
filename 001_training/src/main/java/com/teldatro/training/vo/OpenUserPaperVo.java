/*
 * One exam attempt: record, user and paper ids, a score, creation, submit and marking times,
 * source type and a four-value paper status.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class OpenUserPaperVo implements Serializable {

    /**
     * The score is a Double wrapper, so it may be null where no score exists, and callers must
     * check before unboxing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 考试记录id
     */
    private Integer userPaperId;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 试卷id
     */
    private Integer paperId;

    /**
     * 成绩
     */
    private Double score;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 交卷时间
     */
    private Date submitTime;

    /**
     * 来源类型
     */
    private Integer sourceType;

    /**
     * 阅卷时间
     */
    private Date markingTime;

    /**
     * 考试状态：1待批阅 2通过 3未通过 4未交卷
     */
    private Integer paperStatus;
}
