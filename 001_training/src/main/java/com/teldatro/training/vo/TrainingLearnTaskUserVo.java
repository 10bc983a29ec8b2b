/*
 * Holds one task-user record together with extra related values, such as names, times, rates and
 * answer and review state, so that a single object can carry them all.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLearnTaskUser;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; by default equals and hashCode
 * use only the fields declared here, not the inherited ones.
 */
@Data
public class TrainingLearnTaskUserVo extends TrainingLearnTaskUser implements Serializable {
    /**
     * Fixed version id; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2888432593536510264L;

    private String projectName;
    private String taskName;
    private String shiftName;
    private String groupName;
    private String supplemenName;
    private String employeeNumber;
    private String userName;
    private String organizeName;
    private Integer trainingPaperId;
    private Integer paperCount;
    private BigDecimal outRate;
    private BigDecimal useTimeVo;
    private BigDecimal cutTimeVo;
    private Date taskStartTime;
    private Date taskEndTime;
    private Integer isAllTime;
    private BigDecimal actTime;
    private String useTimeFormal;
    private Date commitTime;
    /**
     * This non-transient field is serialized along with its parent, so its class must be
     * serializable too.
     */
    private TrainingWorkUserAnswerVo workUserAnswerVo;
    private Integer workId;
    private Integer userAnswerId;
    private Integer reviewerId;
    private Integer userAnswerStatus;
    private Integer commitStatus;
    private Integer scoreRule;
    private Integer workStatus;
    private Boolean isPower;
    private Integer shiftStatus;
    private String role;
    private String post;
    private String parentName;
    private Integer parentUserId;
    private String userAccount;
    private Integer isReview;
    private Integer scoreType;
}
