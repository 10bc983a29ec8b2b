/*
 * MyBatis-Plus entity for is_training_job_map_and_certification, a link row pairing a
 * certificationId with a mapId inside one enterprise, plus two ordering values; @Data generates
 * accessors.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * 岗位地图与岗位认证的关系
 */
@Data
@TableName("is_training_job_map_and_certification")
public class TrainingJobMapAndCertification implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer certificationId;

    private Integer mapId;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 排序
     */
    private Integer sort;

    /**
     * A nullable Integer kept beside sort; neither value is kept in order by this class.
     */
    private Integer lastSort;

}
