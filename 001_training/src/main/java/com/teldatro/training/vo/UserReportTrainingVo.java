/*
 * Serializable holder of one training's figures in a personal data report; Lombok @Data generates
 * the accessors, equals, hashCode and toString, and no other logic lives here.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * @ClassName UserReportTrainingVo
 * @Description 点扫 - 个人报告培训信息返回类
 */
@Data
public class UserReportTrainingVo implements Serializable {

    private static final long serialVersionUID = 5147433382309732827L;

    private String trainingName;

    private Integer isUsing;

    private Integer fileType;

    private Integer isShow;

    private Double standardTime;

    private BigDecimal score;

    /**
     * Primitive int counters such as this one read 0 when never set, whereas the boxed Integer and
     * Double fields read null.
     */
    private int recommend;

    private String createTime;

    private String updateTime;

    private int version;

    private Integer viewUserNum;

    private Integer viewTimes;

    private int studyNum;

    private int likeCount;

    private int finishNum;

    private Double studyTime;

    private int collectNum;

    private int commentUserNum;

    private int commentNum;

    private int downloads;

}
