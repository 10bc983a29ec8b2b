/*
 * Records one learner's results on one paper (attempt count, exam time, duration, score and
 * status), keeping the time and status also as text.
 */
package com.teldatro.training.export.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates accessors, equals, hashCode and toString; averageTime is held only as a String,
 * so no numeric duration is stored.
 */
@Data
public class TrainingLearnerPaperDetailVo implements Serializable {

    //人员id
    private Integer userId;

    //人员姓名
    private String showName;

    //工号
    private String jobNumber;

    //组织机构路径
    private String organizePath;

    //组织机构名称
    private String organizeName;

    //试卷id
    private Integer paperId;

    //考试次数
    private Integer paperNum;

    //考试时间
    private Date paperTime;

    //考试时间
    private String paperTimeStr;

    //考试时长
    private String averageTime;

    //考试分数
    private Double score;

    //考试状态
    private Integer status;

    //考试状态
    private String statusStr;


}
