/*
 * Maps one row of table is_training_coach_user_record_scene through MyBatis-Plus, with Lombok
 * generating accessors. Each row holds one question and answer, both as text and voice fields, a
 * standard script, the same six dimension scores plus an overall score as the user record, and a
 * summa text.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 教练版用户记录-场景化问答
 */
@Data
@TableName("is_training_coach_user_record_scene")
public class CoachUserRecordScene implements Serializable {

    private static final long serialVersionUID = 8501879684875454298L;

    /**
     * The key comes from the database's auto-increment column, not from the caller.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * Jackson writes this field as a GMT+8 minute-precision string, so seconds are dropped in JSON
     * output.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm", timezone = "GMT+8")
    private Date createTime;

    private Integer userRecordPartId;

    private Integer userId;

    private String question;

    private String questionVoice;

    private String answer;

    private String answerVoice;

    private String standardScript;

    private Integer scoreVerbal;

    private Integer scoreKnowledge;

    private Integer scorePertinence;

    private Integer scoreCogency;

    private Integer scoreLanguage;

    private Integer scoreFluency;

    private Integer score;

    private String summa;

}
