/*
 * MyBatis-Plus entity for is_training_job_map: a named map owned by an enterprise, with state
 * flags and creator and update data. TrainingJobMapAndCertification has a mapId field for relating
 * certifications to a map; @Data generates accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 岗位地图
 */
@Data
@TableName("is_training_job_map")
public class TrainingJobMap implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private String mapName;

    private Integer creatorId;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * state and isThrough are nullable Integer flags. Under MyBatis-Plus's default NOT_NULL field
     * strategy, an update that leaves one null keeps the stored column unchanged.
     */
    private Integer state;

    private Integer isThrough;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新人id
     */
    private Integer updater;

    /**
     * 更新时间
     */
    private Date updateTime;

}
