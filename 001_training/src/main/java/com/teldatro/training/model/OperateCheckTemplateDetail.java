/*
 * Maps one row of the is_training_operate_check_template_detail table as a MyBatis-Plus entity,
 * with Lombok's @Data generating getters, setters, equals, hashCode and toString, and Serializable
 * letting instances be serialized.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_operate_check_template_detail")
public class OperateCheckTemplateDetail implements Serializable {
    private static final long serialVersionUID = 8638018468658637536L;
    /**
     * With IdType.AUTO, the id is left null on insert so the database's auto-increment column
     * assigns it.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private Integer operateCheckTemplateId;

    private String categoryName;

    private String barCode;

    private String detailName;

    private String detailUrl;

    private String detailParameter;

    private Integer detailType;

    private Float score;

    private Integer isRedline;

    private Integer sort;

    private String detailRemark;

    private Integer questionId;

    private String  picturePath;

    private Integer hasPicture;
}
