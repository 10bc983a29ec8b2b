/*
 * Holds one learner's progress on one study material as a serializable record, pairing the raw
 * status, times and seconds with String fields for their text form.
 */
package com.teldatro.training.export.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class TrainingLearnerMaterialDetailVo implements Serializable {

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

    //材料id
    private Integer materialId;

    //学习状态
    private Integer studyStatus;

    /**
     * Text counterpart of studyStatus; nothing in this class keeps the two values in step.
     */
    private String studyStatusStr;

    //开始时间
    private Date startTime;

    //开始时间
    private String startTimeStr;

    //结束时间
    private Date finishTime;

    //结束时间
    private String finishTimeStr;

    //最后时间
    private Date lastTime;

    //最后时间
    private String lastTimeStr;

    //学习时长
    private Integer studySeconds;

    //学习时长
    private String studyTimeStr;

    //进度
    private String studyPercent;


}
