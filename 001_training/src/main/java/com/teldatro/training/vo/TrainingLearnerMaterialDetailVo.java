/*
 * Serializable Lombok data holder for one learner's progress on one material. It carries identity
 * and organization fields, and a study status, timestamps and seconds studied that mostly sit
 * beside String display fields. It also holds parent, file type and url values.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class TrainingLearnerMaterialDetailVo implements Serializable {

    private static final long serialVersionUID = 6027458711944821582L;

    private Integer userId;

    private String userName;

    private String showName;

    private String jobNumber;

    private String organizePath;

    private String organizeName;

    private Integer materialId;

    private Integer studyStatus;

    private String studyStatusStr;

    private Date startTime;

    private String startTimeStr;

    private Date finishTime;

    private String finishTimeStr;

    private Date lastTime;

    private String lastTimeStr;

    private Integer studySeconds;

    private String studyTimeStr;

    private String studyPercent;

    private String role;

    private String post;

    private String parentName;

    private Integer parentUserId;

    private Integer fileType;

    private String url;
}
