/*
 * Maps one row of is_training_project_document, which holds only a projectId, a type code and
 * creation audit fields; the row has no name, path or content column of its own.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_project_document")
public class TrainingProjectDocument implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer projectId;

    private Integer type;

    private Date createTime;

    private Integer creater;
}
