/*
 * Maps a row of is_training_coach_project_attach through MyBatis-Plus: a named attachment address
 * tied to a project by projectId and keyed by an auto-increment id. All fields are plain
 * accessors, and nothing here checks the name or the address.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 教练版项目附件
 */
@Data
@TableName("is_training_coach_project_attach")
public class CoachProjectAttach implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 项目id
     */
    private Integer projectId;

    /**
     * 附件名称
     */
    private String attachName;

    /**
     * 附件地址
     */
    private String attachUrl;

}
