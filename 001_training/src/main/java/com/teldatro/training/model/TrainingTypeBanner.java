/*
 * Maps one row of is_training_type_banner: a picture banner for materialTypeId within
 * enterpriseId, with a display sort, a name and a jump target. jumpType is an Integer code and
 * jumpDetail is its String payload; this class does not check that the two agree.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_type_banner")
public class TrainingTypeBanner implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer enterpriseId;

    private Integer materialTypeId;

    private Integer sort;

    private String picUrl;

    private String name;

    private Integer jumpType;

    private String jumpDetail;

    private Date createTime;

    private Integer creater;

    private Date updateTime;
}
