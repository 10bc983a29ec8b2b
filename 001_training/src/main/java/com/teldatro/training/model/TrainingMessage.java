/*
 * MyBatis-Plus entity for is_training_message: a titled message whose content refers to an object
 * through objectType and objectId, with an appointType, an enterprise and create and update data.
 * TrainingMessageUser rows point back to it through messageId.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_message")
public class TrainingMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String objectType;

    private Integer objectId;

    private String title;

    private String content;

    private Integer appointType;

    private Integer enterpriseId;

    private Date createTime;

    private Integer creater;

    private Date updateTime;

    private Integer updater;
}
