package com.teldatro.training.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaperManagementItemAnalysisVo {
    private String questionName;
    private Integer questionType;
    private String questionBank;
    private Integer answerUser;
    private Integer answerRightUser;
    /**
     * The correct-answer rate is a preformatted string and is not computed from answerUser and
     * answerRightUser here.
     */
    private String answerRightRate;
    private Integer examQuestionId;
    private Integer questionId;
    private Integer examClass;
}
