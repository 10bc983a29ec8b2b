/*
 * MyBatis-Plus entity for is_training_label: a named label within an enterprise that carries a
 * navId, a picture and a sort value; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_label")
public class TrainingLabel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With AUTO, the database assigns id on insert and MyBatis-Plus writes it back here.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String name;

    private Integer navId;

    private Integer enterpriseId;

    /** 标签图片 */
    private String picUrl;

    /** 排序 */
    private Integer sort;
}
