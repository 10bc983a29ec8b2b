/*
 * MyBatis-Plus entity for is_training_lecturer: a lecturer profile in an enterprise with status,
 * name, a userId link, type, levelId, sex, description, image and create and update data; @Data
 * generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_lecturer")
public class TrainingLecturer implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer status;

    private Integer enterpriseId;

    private String lecturerName;

    private Integer userId;

    /**
     * An Integer type code; TrainingLecturerLevel also carries a lecturerType column.
     */
    private Integer lecturerType;

    private Integer levelId;

    private Integer sex;

    private String description;

    private String userImg;

    private Date createTime;

    private Integer createId;

    private Date updateTime;
}
