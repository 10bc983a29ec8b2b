/*
 * Maps one is_training_recommend_train row via MyBatis-Plus. The row places a resource id at an
 * integer sort position for an enterprise, with create and update audit fields.
 */
package com.teldatro.training.model.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_recommend_train")
public class RecommendTrainDo implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    /**
     * Nothing in this class keeps sort values unique or ordered; callers must order by it
     * themselves.
     */
    private Integer sort;

    private Integer resourceId;

    private Date createTime;

    private Integer creater;

    private Date updateTime;

    private Integer updater;
}
