/*
 * MyBatis-Plus entity for is_training_learn_task_user: one user's task in a shift, tied to a
 * learner, a project task schedule and a job user task. It holds status, rate, timing, a
 * BigDecimal score, lateness, early-leave and audit fields; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@TableName("is_training_learn_task_user")
public class TrainingLearnTaskUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer learnUserId;

    private Integer taskStatus;

    private Integer projectTaskScheduleId;

    private Integer userId;

    private Date endTime;

    private Integer rate;

    private Integer useTime;

    private Integer shiftId;

    private Integer jobUserTaskId;

    private Integer enterpriseId;

    private Date startTime;

    private BigDecimal score;

    private Date createTime;

    private Integer creatorId;

    /** 是否迟到 1是 0否 / 迟到分钟数 */
    private Integer ifLate;

    /**
     * Minutes late, stored as an Integer apart from ifLate; the class sets neither from the other,
     * so the two values can disagree.
     */
    private Integer lateTime;

    /** 是否早退 1是 0否 / 早退分钟数 */
    private Integer ifEarly;

    private Integer earlyTime;

    /** 考核人 / 考核时间 */
    private Integer auditId;

    private Date auditTime;
}
