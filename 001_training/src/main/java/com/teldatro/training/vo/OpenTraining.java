/*
 * Serializable holder for a training course with its chapter list and participant user IDs; Lombok
 * @Data generates accessors, equals, hashCode and toString.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 培训列表
 * 
 */
@Data
public class OpenTraining implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompiles.
     */
    private static final long serialVersionUID = 6117493134833735941L;

    private Integer trainingId;

    private String trainingName;
    /**
     * The type is held both as an id and as a display name; nothing here keeps the two in step.
     */
    private Integer trainingTypeId;
    private String trainingTypeName;
    private String description;
    private String synopsis;

    /**
     * 章节列表
     */
    private List<OpenTrainingChapter> chapterList;
    /**
     * 培训状态
     */
    private Integer trainingStatus;
    /**
     * 创建者
     */
    private Integer creator;

    /**
     * 开始时间
     */
    private Date startTime;

    //参与用户
    private List<Integer> needUserList;
}
