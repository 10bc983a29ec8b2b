package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Deletion is marked by the isDelete flag rather than by removing the row.
 */
@Data
@TableName("is_training_user_question_picture")
public class TrainingUserQuestionPicture implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 用户试题id
     */
    private Integer userQuestionId;

    /**
     * 图片路径
     */
    private String picturePath;

    /**
     * 图片类型
     */
    private Integer pictureType;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 是否删除，0：否，1：是
     */
    private Integer isDelete;
}
