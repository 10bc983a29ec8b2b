/*
 * MyBatis-Plus entity for is_training_material_version: one version of a material file, with name,
 * file type, path, video flag, size, duration and version number, plus creation data; @Data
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
@TableName("is_training_material_version")
public class TrainingMaterialVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer materialId;

    private String materialName;

    private Integer fileType;

    private String materialPath;

    private Integer isVideo;

    /**
     * This is a Long rather than an Integer, so sizes above 2147483647 fit.
     */
    private Long size;

    private Integer duration;

    private Integer version;

    private Date createTime;

    private Integer creater;
}
