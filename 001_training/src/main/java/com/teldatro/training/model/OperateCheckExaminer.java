/*
 * Maps is_training_operate_check_examiner through MyBatis-Plus: each row names one user as an
 * examiner of one operate check within an enterprise, with a free-text uncheckDescribe beside it,
 * under an auto-increment key.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 实操考核的考官
 */
@Data
@TableName("is_training_operate_check_examiner")
public class OperateCheckExaminer implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 实操考核id
     */
    private Integer operateCheckId;

    /**
     * 用户id
     */
    private Integer userId;

    private String uncheckDescribe;

    /**
     * 企业id
     */
    private Integer enterpriseId;

}
