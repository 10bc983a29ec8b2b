/*
 * Counts one paper's submitted, reviewed, passed and failed results, plus a display string, as a
 * serializable Lombok data class.
 */
package com.teldatro.training.export.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingLearnerPaperAnalysisVo implements Serializable {

    //试卷ID
    private Integer paperId;

    //已提交数量
    private Integer paperNum;

    //已批阅数量
    private Integer reviewNum;

    //通过数量
    private Integer passNum;

    //未通过数量
    private Integer failedNum;

    //显示内容
    private String showStr;
}
