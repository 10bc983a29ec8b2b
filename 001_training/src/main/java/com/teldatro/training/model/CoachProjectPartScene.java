/*
 * Maps is_training_coach_project_part_scene through MyBatis-Plus; a scene row keeps only its
 * auto-increment key and the partId of the segment it sits under.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 教练版项目课程环节下的对话场景
 */
@Data
@TableName("is_training_coach_project_part_scene")
public class CoachProjectPartScene implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer partId;

}
