package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * @description: ai培训角色
 */
@Data
@TableName("is_training_coach_role")
public class CoachRole implements Serializable {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 7543896424334500317L;

    /**
     * 主键id
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 性别
     */
    private String roleSex;

    /**
     * 角色形象
     */
    private String roleImage;

    /**
     * 角色音色
     */
    private String roleTimbre;

    /**
     * 年龄
     */
    private Integer roleAge;

    /**
     * 角色性格
     */
    private String roleCharacter;

    /**
     * 社会身份
     */
    private String socialIdentity;

    /**
     * 角色背景
     */
    private String roleBackground;

}
