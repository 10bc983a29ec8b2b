/*
 * Maps one row of the is_training_gold_log table through MyBatis-Plus: a record of gold given to a
 * user for a business item, with type, description, amount, result flag and creation time.
 */
package com.teldatro.training.vo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_gold_log")
public class TrainingGoldLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 类型
     */
    private Integer type;

    /**
     * 业务id
     */
    private Integer projectId;

    /**
     * 描述
     */
    private String description;

    /**
     * 金币数
     */
    private Integer goldNum;

    /**
     * 发放结果：1成功 0失败
     */
    private Integer result;

    /**
     * 创建时间
     */
    private Date createTime;
}
