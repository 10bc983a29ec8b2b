/*
 * Maps one row of the is_training_operate_template_detail table to a MyBatis-Plus entity, with
 * Lombok generating accessors, equals, hashCode and toString. Each row links by integer IDs to an
 * operate template, category, business and question. It carries scoring data (score, red-line
 * flag, sort order) along with descriptive text and a picture path.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_operate_template_detail")
public class OperateTemplateDetail implements Serializable {

    private static final long serialVersionUID = -7128323449325002732L;

    /**
     * The database assigns the id on insert (IdType.AUTO), so leave it null when saving a new row.
     * MyBatis-Plus writes the generated key back into this field.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private Date createTime;
    /**
     * 操作模板ID
     */
    private Integer operateTemplateId;
    /**
     * 操作类别ID
     */
    private Integer operateCategoryId;
    /**
     * 业务ID
     */
    private Integer businessId;
    /**
     * 条码
     */
    private String barCode;
    /**
     * 详情类型
     */
    private Integer detailType;
    /**
     * 详情名称
     */
    private String detailName;

    private String detailUrl;
    /**
     * 详情参数
     */
    private String detailParameter;
    /**
     * 分数
     */
    private Float score;
    /**
     * 是否是红线
     */
    private Integer isRedline;
    /**
     * 序号
     */
    private Integer sort;
    /**
     * 详情描述
     */
    private String detailRemark;
    /**
     * 题目ID
     */
    private Integer questionId;
    /**
     * 图片路径
     */
    private String picturePath;

    /**
     * 是否有过图片
     */
    private Integer hasPicture;
}
