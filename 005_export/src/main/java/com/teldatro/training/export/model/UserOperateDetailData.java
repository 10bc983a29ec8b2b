/*
 * MyBatis-Plus entity for is_training_user_operate_detail_data, one specification line under an
 * assessment item. It links to its item by userOperateDetailId and to the operation record by
 * userOperateId, and holds the recognized answer and its scoring. Lombok's @Data generates the
 * accessors.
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
  * @description 用户进行考核项的账页规格明细(对应考核项规格表) is_training_user_operate_detail_data
 **/
@TableName("is_training_user_operate_detail_data")
@Data
public class UserOperateDetailData implements Serializable {

    /**
     * score, isRight and comment use FieldStrategy.IGNORED, so an entity update writes them even
     * when null and resets the stored grading.
     */
    private static final long serialVersionUID = 3202530946687702595L;
    /** 考核项规格数据ID **/
    @TableId(type = IdType.AUTO)
    private Integer id;

    /** 用户操作记录ID **/
    private Integer userOperateId;

    /** 用户操作记录细节ID **/
    private Integer userOperateDetailId;

    /** 规格名称 **/
    private String dataName;

    /** 是否抢红线 1 抢 2 不抢 相对应文档中的N 1  Y 2**/
    private Integer isRedline;

    /** 分值 **/
    private Float totalScore;

    /** 得分 **/
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Float score;

    /** 识别结果 **/
    private String answer;

    /** 0 表示对 1 表示错 2 表示需要人工审核 **/
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Integer isRight;

    /** 评价内容 **/
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String comment;
}
