/*
 * Extends the stored view-time record with display, statistics, date-range and id-list fields;
 * Lombok @Data generates their accessors, equals, hashCode and toString.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingUserViewTime;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class TrainingUserViewTimeVo extends TrainingUserViewTime implements Serializable {

    private static final long serialVersionUID = -1735951047838408150L;

    private String showName;
    private String thumbUrl;
    private String organizeName;
    /**
     * The numeric fields use wrapper types, so they stay null rather than zero when not populated.
     */
    private Integer isFinish;
    /**
     * BigDecimal keeps rate, hour and credit values as exact decimals rather than binary floating
     * point.
     */
    private BigDecimal readRate;
    private Integer viewTimes;
    private Integer readTimes;
    /**
     * These hold lists of ids rather than single ids, and each stays null until it is assigned.
     */
    private List<Integer> trainingIdList;
    private List<Integer> materialIdList;
    private Integer ranking;
    private BigDecimal readHour;
    private Integer certificateCount;
    private Date startDate;
    private Date endDate;
    private Integer paperId;
    private Integer isProgress;
    private Integer userNumber;
    private String dayDate;
    private Date finishTime;
    private BigDecimal credit;
    private Integer maxTime;

}
