/*
 * Carries one user's learning-task record together with joined display data (names of project,
 * task, shift, group, user and organization, paper counts, timing figures and a nested answer
 * object), so callers can read everything from one object.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingLearnTaskUser;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok's generated equals and hashCode cover only the fields declared in this class, not the
 * inherited ones.
 */
@Data
public class TrainingLearnTaskUserVo extends TrainingLearnTaskUser implements Serializable {
    private static final long serialVersionUID = 2888432593536510264L;

    private String projectName;

    private String taskName;

    private String shiftName;

    private String groupName;

    private String supplemenName;

    private String employeeNumber;

    private String userName;

    private String organizeName;

    private Integer trainingPaperId;//试卷id

    private Integer paperCount;//试题数

    private BigDecimal outRate;

    private BigDecimal useTimeVo;

    private BigDecimal cutTimeVo;

    private Date taskStartTime;

    private Date taskEndTime;

    private Integer isAllTime;

    private BigDecimal actTime;

    private String useTimeFormal;

    private Date commitTime;

    private TrainingWorkUserAnswerVo workUserAnswerVo;

    private Integer workId;

    private Integer userAnswerId;
}
