/*
 * Maps one row of the is_training_operate_check_template_detail_data table as a MyBatis-Plus
 * entity, with @Data supplying accessors and value equality.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_operate_check_template_detail_data")
public class OperateCheckTemplateDetailData implements Serializable {
    private static final long serialVersionUID = 2252256223625251188L;
    /**
     * IdType.AUTO relies on the database's auto-increment column to supply this key on insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private Integer operateCheckTemplateId;

    private Integer operateCheckTemplateDetailId;

    private String dataName;

    private Float score;

    private Integer isRedline;
}
