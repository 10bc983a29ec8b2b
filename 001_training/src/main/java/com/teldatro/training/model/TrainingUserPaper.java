/*
 * Maps one row of is_training_user_paper, one user's sitting of trainingPaperId within
 * enterpriseId. It holds the submit time, attempt count, pass and paper states, score, source
 * project, task and shift, and marking details. Some paper settings, such as title, screenNum and
 * isAutoRead, are also held on the row.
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
@TableName("is_training_user_paper")
public class TrainingUserPaper implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer trainingPaperId;

    private Integer enterpriseId;

    private Integer userId;

    private Date submitTime;

    private Integer paperCount;

    private Integer passState;

    private Integer paperStatus;

    private BigDecimal score;

    private Integer loginUserId;

    private Integer sourceType;

    private Integer sourceProjectId;

    private Integer sourceTaskId;

    private Integer sourceShiftId;

    private Integer screenNum;

    private String title;

    private Integer isAutoRead;

    /**
     * loginShowName, loginDepName and loginEmployeeNumber are text held on this row, so they keep
     * whatever was written and do not follow later changes elsewhere.
     */
    private String loginShowName;

    private String loginDepName;

    private String loginEmployeeNumber;

    private Integer userPaperType;

    private Date paperCreateTime;

    private Integer isReview;

    private Date markingTime;

    private Integer markingUserId;

    private String picUrl;

    private Integer trainingNavId;

    private Integer lookLevel;

    private Date createTime;

    private Date updateTime;
}
