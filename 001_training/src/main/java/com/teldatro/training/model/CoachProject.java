/*
 * Maps one training project row of table is_training_coach_project through MyBatis-Plus, and
 * Lombok generates its getters, setters, equals and hashCode. The id is assigned by the database's
 * auto-increment on insert. Start and end dates go through Jackson as yyyy-MM-dd in GMT+8, so
 * their time of day is dropped in JSON. Because endTime uses the IGNORED update strategy, an
 * update by entity writes it even when it is null, which clears the stored end date.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * @description: ai培训项目
 */
@Data
@TableName("is_training_coach_project")
public class CoachProject implements Serializable {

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
     * 创建日期
     */
    private Date createTime;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * User id column, mapped by field name like the fields without annotations.
     */
    private Integer userId;

    /**
     * 项目名称
     */
    private String projectName;

    /**
     * 开始日期
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date startTime;

    /**
     * 结束日期
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Date endTime;

    /**
     * 通过成绩
     */
    private Integer passScore;

    /**
     * 考试机会
     */
    private Integer examChance;

    /**
     * 项目封面
     */
    private String cover;

    /**
     * 培训角色
     */
    private String trainingRole;

    /**
     * 适用场景
     */
    private String talkScene;

    /**
     * 语言表达权重
     */
    private Integer weightVerbal;
    /**
     * Each scoring dimension pairs an Integer weight with an Integer open field, starting with
     * verbal expression here.
     */
    private Integer openVerbal;

    /**
     * 专业知识权重
     */
    private Integer weightKnowledge;
    private Integer openKnowledge;

    /**
     * 内容相关性权重
     */
    private Integer weightPertinence;
    private Integer openPertinence;

    /**
     * 内容逻辑性权重
     */
    private Integer weightCogency;
    private Integer openCogency;

    /**
     * 专业用语权重
     */
    private Integer weightLanguage;
    private Integer openLanguage;

    /**
     * 流畅程度权重
     */
    private Integer weightFluency;
    /**
     * Fluency closes the six weight and open pairs.
     */
    private Integer openFluency;

    /**
     * 项目状态
     */
    private Integer projectStatus;

}
