/*
 * Extends a TrainingProcureCourse row with a course name, an expiring count held as text, and
 * lists of fee-course ids and training ids.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingProcureCourse;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * dueSize is a String, so it must be parsed before any arithmetic.
 */
@Data
public class TrainingProcureCourseVo extends TrainingProcureCourse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 课程名称
     */
    private String trainingName;

    /**
     * 到期数量
     */
    private String dueSize;

    /**
     * 课程id列表
     */
    private List<Integer> trainingFeeIdList;

    /**
     * 培训id列表
     */
    private List<Integer> trainingIdList;
}
