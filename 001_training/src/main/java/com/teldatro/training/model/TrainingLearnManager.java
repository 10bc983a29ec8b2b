/*
 * MyBatis-Plus entity for is_training_learn_manager, which assigns a user to a project with a
 * managerType, a roleId and a shiftId, plus creator and creation time; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_learn_manager")
public class TrainingLearnManager implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer projectId;

    private Integer userId;

    private Integer managerType;

    private Integer shiftId;

    private Integer roleId;

    private Date createTime;

    private Integer creater;
}
