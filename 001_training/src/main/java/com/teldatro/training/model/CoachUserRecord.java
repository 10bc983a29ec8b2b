/*
 * Maps one row of table is_training_coach_user_record through MyBatis-Plus, and Lombok @Data
 * generates its accessors, equals, hashCode and toString. Each row pairs a user and enterprise
 * with a project, six per-dimension scores plus an overall score, submission time, status, pass
 * flag and token usage.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 教练版用户记录
 *
 */
@Data
@TableName("is_training_coach_user_record")
public class CoachUserRecord implements Serializable {

    private static final long serialVersionUID = -4232086443851453226L;

    /**
     * The database's auto-increment column assigns the key, so it stays null until the row is
     * inserted.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Date createTime;

    private Integer enterpriseId;

    private Integer projectId;

    private String projectName;

    private Integer userId;

    private Integer scoreVerbal;

    private Integer scoreKnowledge;

    private Integer scorePertinence;

    private Integer scoreCogency;

    private Integer scoreLanguage;

    private Integer scoreFluency;

    private Integer score;

    private Date submitTime;

    private Integer recordStatus;

    private Integer isPass;

    private Integer useToken;


}
