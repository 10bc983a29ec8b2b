/*
 * MyBatis-Plus entity for a row of is_training_user_operate_detail, one assessment item tied to a
 * user's operation record by userOperateId. Lombok's @Data generates the accessors, equals,
 * hashCode and toString, and the database assigns id by auto-increment.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
  * @description 用户进行考核的考核项细节(对应考核项表) is_training_user_operate_detail
 **/
@TableName("is_training_user_operate_detail")
@Data
public class UserOperateDetail implements Serializable {

    /**
     * The fixed id keeps serialized instances compatible across recompiles. Only comment uses
     * FieldStrategy.IGNORED, so an entity update writes it even when null and so clears a stored
     * comment.
     */
    private static final long serialVersionUID = -5146687039809573173L;
    /** AI识别ID **/
    @TableId(type = IdType.AUTO)
    private Integer id;

    /** 用户操作记录ID **/
    private Integer userOperateId;

    /** 分类名称 **/
    private String categoryName;

    /** 考核项项条形码 **/
    private String barCode;

    /** 考核项项名称 **/
    private String detailName;

    /** 正确答案图标 **/
    private String detailUrl;

    /** 考核项类型，1表示服务消仓等，2表示异常识别；当类型为2时，标准为异常；非2时为多规格相对应的数据 **/
    private Integer detailType;

    /** 是否抢红线 1 抢 2 不抢 相对应文档中的N 1  Y 2 **/
    private Integer isRedline;

    /** 分值 **/
    private Float totalScore;

    /** 得分 **/
    private Float score;

    /** 连点排序 **/
    private Integer sort;

    /** 该考核项是否正确 **/
    private Integer isRight;

    /** 评价内容 **/
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String comment;
}
