/*
 * Maps one row of is_training_study_status: a status code for each trainingId, userId and
 * fileType, with finishTime and createTime. There is no updateTime, so a change of status is not
 * timestamped here.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_study_status")
public class TrainingStudyStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer status;

    private Date finishTime;

    private Integer trainingId;

    private Integer userId;

    private Integer fileType;

    private Date createTime;
}
