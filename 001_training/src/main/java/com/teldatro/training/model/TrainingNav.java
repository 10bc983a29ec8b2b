/*
 * MyBatis-Plus entity for is_training_nav: a navigation entry with a picture, name, enterprise,
 * public flag and sort value. TrainingLabel rows refer to it through navId.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

@Data
@TableName("is_training_nav")
public class TrainingNav implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private String picUrl;

    /** 导航名称 */
    private String name;

    /** 所属企业（公共导航为空） */
    private Integer enterpriseId;

    /** 是否公共导航：1是 0否 */
    private Integer isPublic;

    private Integer sort;
}
