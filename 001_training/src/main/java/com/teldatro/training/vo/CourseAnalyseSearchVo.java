/*
 * Serializable Lombok data holder for course-analysis search criteria; its int ids and ordering
 * fields read as zero when unset.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CourseAnalyseSearchVo implements Serializable {

    private int courseId;

    private int taskId;

    private int paperId;

    private String questionName;

    private int orderBy;

    private int order;
}
