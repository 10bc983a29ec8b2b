/*
 * Carries paper counts and participant tallies for a report on top of the inherited user report
 * fields, together with the matching paper list.
 */
package com.teldatro.training.vo.paper;

import com.teldatro.training.vo.UserReportVo;
import com.teldatro.training.vo.TrainingPapersVo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok's generated equals and hashCode compare only the fields declared here, not the inherited
 * ones.
 */
@Data
public class PaperCountReportVo extends UserReportVo implements Serializable {
    private static final long serialVersionUID = -5107064881296443937L;
    /**
     * 发布试卷数
     */
    private Integer releaseNum = 0;
    /**
     * 参与人数
     */
    private Integer joinNum = 0;
    /**
     * 未交卷人数
     */
    private Integer unCommitNum = 0;
    /**
     * 未批阅人数
     */
    private Integer unRemarkNum = 0;
    /**
     * 未通过人数
     */
    private Integer unPassNum = 0;
    /**
     * 通过人数
     */
    private Integer passNum = 0;
    /**
     * 试卷列表
     */
    private List<TrainingPapersVo> trainingPaperVos;

}
