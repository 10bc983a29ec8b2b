package com.teldatro.training.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaperManagementItemAnalysisVo {
    private String questionName;
    private String questionType;
    private String questionBank;
    private Integer answerUser;
    private Integer answerRightUser;
    /**
     * The correct-answer rate is not computed from answerUser and answerRightUser here.
     */
    private java.math.BigDecimal answerRightRate;
    private Integer examQuestionId;
    private Integer questionId;
    private Integer examClass;
}
