/*
 * Maps is_training_coach_aliyun_user_node through MyBatis-Plus with only its auto-increment
 * Integer key mapped, so @Data gives just getId and setId, plus equals, hashCode and toString over
 * that key.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 教练版用户练习的节点记录
 */
@Data
@TableName("is_training_coach_aliyun_user_node")
public class CoachAliyunUserNode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

}
