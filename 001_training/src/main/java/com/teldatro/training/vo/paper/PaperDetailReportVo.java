/*
 * Describes one paper for a detail report: its name, state and creation time, the linked project
 * and exam with their time window, and the score thresholds; the numeric totals default to zero.
 */
package com.teldatro.training.vo.paper;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class PaperDetailReportVo implements Serializable {
    /**
     * This value is fixed so that previously serialized instances still deserialize, and changing
     * it makes them incompatible.
     */
    private static final long serialVersionUID = -545291314449603424L;
    /**
     * 发布试卷数
     */
    private Integer releaseNum = 0;

    private String paperName;
    /**
     * 试卷状态
     */
    private Integer paperState;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 是否已关联考试
     */
    private Integer projectShow;
    /**
     * 考试项目名称
     */
    private String projectName;
    /**
     * 开始时间
     */
    private Date startTime;
    /**
     * 结束时间
     */
    private Date endTime;
    /**
     * 考试id
     */
    private Integer examId;
    /**
     * 考试名称
     */
    private String examName;
    /**
     * 总分
     */
    private BigDecimal totalScore = BigDecimal.ZERO;
    /**
     * 合格分
     */
    private BigDecimal passScore = BigDecimal.ZERO;
}
