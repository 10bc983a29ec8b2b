/*
 * Adds extra fields to a training course: lists of users, roles, organizations, tags and stages,
 * plus counters, rates, a date and a map of task lists. Lombok generates all of its accessors, and
 * the class holds no logic of its own.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.Role;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.Users;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Without callSuper, the generated equals and hashCode compare only the fields declared here, so
 * inherited course fields play no part.
 */
@Data
public class TrainingCourseVo extends TrainingCourse implements Serializable {

    /**
     * Changing this value stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = 4227286334262808760L;

    private String createName;

    private String createUrl;

    private List<Users> appointList;

    private List<Role> appointRoleList;

    private List<Users> managerList;

    private List<OrgVo> organizeList;

    private List<TagVo> tagList;

    private List<TrainingCourseStageVo> stageList;

    private Integer finishTaskNum;

    private Integer taskNum;

    private Integer appointNum;

    private Integer finishNum;

    /**
     * Nothing here keeps this number and the string below in step.
     */
    private BigDecimal finishRate;

    private String finishRateValue;

    private Integer allCount;

    private Integer notCount;

    private Integer goingCount;

    private Integer onTimeCount;

    private Integer overTimeCount;

    private Integer taskType;

    private Integer taskStatus;

    private Integer turns;

    private Integer isPaperType;

    private String showContent;

    private Date lastTime;

    private Integer totalTaskSize;

    private Integer noStartSize;

    private Integer startingSize;

    private Integer finishOnTimeSize;

    private Integer finishOverTimeSize;

    private String myCertificatePath;

    /**
     * Generated setters assign collections directly, without copying them.
     */
    private Map<String, List<TrainingCourseUserTaskVo>> userTaskMap;

    private BigDecimal unLearnRate;

    private BigDecimal learningRate;

    private Integer isCopy;
}
