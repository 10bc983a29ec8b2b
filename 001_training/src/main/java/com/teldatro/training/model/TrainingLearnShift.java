/*
 * MyBatis-Plus entity for is_training_learn_shift: a shift within a project and enterprise. It
 * holds name, group and manager text, a time window, flags for online start, time limits and
 * messaging, a jobShiftId link and finish data; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_learn_shift")
public class TrainingLearnShift implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    private String shiftName;

    private Integer projectId;

    private Integer status;

    private String groupName;

    private String supplemenName;

    private String shiftManager;

    private Date startTime;

    private Date endTime;

    /**
     * These are Integer flags, not booleans, so null, 0 and other values can all occur, and code
     * reading them has to handle null.
     */
    private Integer isOnlineNow;

    private Integer isNotimeLimit;

    private Integer isSendMessage;

    private Integer jobShiftId;

    private String finishDocument;

    private Date finishTime;

    private Integer finisher;

    private Date createTime;

    private Integer creatorId;
}
