/*
 * Maps one row of is_training_question: a question of questionType with text, picture, remark and
 * flags, owned by enterpriseId and grouped by typeId, with create and update audit fields.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_question")
public class TrainingQuestion implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer questionType;

    private String name;

    private String picturePath;

    private String remark;

    private Integer isUpload;

    private Integer isCorrect;

    private Integer enterpriseId;

    private Integer typeId;

    /**
     * Named isDelete here but isDel in TrainingPaper, so each query condition must use its own
     * class's field name.
     */
    private Integer isDelete;

    private Integer paperId;

    private Date createTime;

    private Integer creater;

    private Date updateTime;

    private Integer updater;
}
