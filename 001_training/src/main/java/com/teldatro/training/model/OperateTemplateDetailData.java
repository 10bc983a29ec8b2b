/*
 * Maps a row of is_training_operate_template_detail_data as a MyBatis-Plus entity. Each row hangs
 * under one template detail through operateTemplateDetailId and operateTemplateId, and carries its
 * own name, score and red-line flag.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_operate_template_detail_data")
public class OperateTemplateDetailData implements Serializable {

    private static final long serialVersionUID = -6569974716369789968L;

    /**
     * Database-generated key; leave it null on insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 操作模板ID
     */
    private Integer operateTemplateId;
    /**
     * 操作模板详情ID
     */
    private Integer operateTemplateDetailId;
    /**
     * 详情数据名称
     */
    private String dataName;
    /**
     * 分数
     */
    private Float score;
    /**
     * 是否是红线
     */
    private Integer isRedline;

}
