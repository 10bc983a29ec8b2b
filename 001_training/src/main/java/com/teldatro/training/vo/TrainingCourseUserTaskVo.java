/*
 * Carries a training-course user task together with per-user display fields, status counts, score,
 * read rate and nested paper and training views, as one serializable object. Lombok generates the
 * accessors, toString, equals and hashCode from these fields.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingCourseUserTask;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class TrainingCourseUserTaskVo extends TrainingCourseUserTask implements Serializable {

    private static final long serialVersionUID = -2823649075541683405L;

    /**
     * 完成数
     */
    private Integer FinishNum;

    private Integer taskNum;

    private String employeeNumber;

    private String userName;

    private String showName;

    private String organizeName;

    private String parentName;

    private Date appointTime;

    private Integer notCount;

    private Integer goingCount;

    private Integer finishCount;

    private Integer failCount;

    private Integer totalCount;

    private Integer waitCount;

    private Integer paperCount;

    private BigDecimal score;

    private String timeStr;

    private BigDecimal readRate;

    private String taskName;

    private Integer taskType;

    private List<TrainingUserPaperVo> trainingUserPaperVoList;

    private TrainingsVo trainingsVo;

    private Integer learnCount;

}
