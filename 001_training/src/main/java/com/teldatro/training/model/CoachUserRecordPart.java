/*
 * Maps is_training_coach_user_record_part: for one practice record, identified by userRecordId, it
 * holds a segment's name, target and score, with name and target stored as text on the row rather
 * than as a segment id.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 教练版用户练习记录中每个课程环节的得分
 */
@Data
@TableName("is_training_coach_user_record_part")
public class CoachUserRecordPart implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer userRecordId;

    private String partName;

    private String target;

    private Integer score;

}
