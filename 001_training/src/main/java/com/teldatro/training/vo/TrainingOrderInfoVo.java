/*
 * Extends a TrainingOrderInfo row with a course name, a list of buyer ids and a purchase date
 * range.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingOrderInfo;
import lombok.Data;
import org.springframework.format.annotation.DateTimeFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Spring binds startTime and endTime from request text in the yyyy-MM-dd pattern, so they carry no
 * time of day.
 */
@Data
public class TrainingOrderInfoVo extends TrainingOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 课程名称
     */
    private String trainingName;

    /**
     * 购买人
     */
    private List<Integer> userIdList;

    /**
     * 购买开始时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date startTime;

    /**
     * 购买结束时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date endTime;
}
