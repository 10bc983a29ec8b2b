/*
 * Maps one row of the is_training_learn_project table to a Java object for MyBatis-Plus, which by
 * default matches each camelCase field to a snake_case column, so projectName maps to
 * project_name. Lombok's @Data generates the getters, setters, equals, hashCode and toString, and
 * Serializable lets instances be serialized.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The generated equals and hashCode compare every field, including id, so an instance's hash
 * changes once an insert fills in its key.
 */
@Data
@TableName("is_training_learn_project")
public class TrainingLearnProject implements Serializable {
    /**
     * Fixing this value keeps earlier serialized instances readable; changing it makes them fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1359487074417363569L;
    /**
     * Leave this null on insert: the database's auto-increment column assigns the value, which
     * MyBatis-Plus then writes back into this field.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 项目名称 */
    private String projectName;
    /** 项目状态 */
    private Integer status;
    /** 路径 */
    private String path;
    /** 项目类型 */
    private Integer projectType;
    /** 项目描述 */
    private String description;
    /** 项目负责人 */
    private String projectLeader;
    private String shiftManager;
    private String prefix;
    private Integer isGet;
    /** 考核类型 */
    private Integer examineType;
    /** 考核人 */
    private String examiner;
    /** 证书ID */
    private Integer certificateId;
    /** 证书名称 */
    private String certificateName;
    /** 证书地址 */
    private String certificatePath;
    private Integer isThrough;
    /** 是否同步 */
    private Integer isSynchro;
    /** 企业ID */
    private Integer enterpriseId;
    /** 完成文档 */
    private String finishDocument;
    /** 完成人ID */
    private Integer finisher;
    /** 完成时间 */
    private Date finishTime;
    /** 创建人ID */
    private Integer creater;
    /** 创建时间 */
    private Date createTime;
    private Integer isStudy;
    private Integer studyType;
    /** 及格率 */
    private BigDecimal passRate;
    /** 是否设置结束时间 */
    private Integer isSetEnd;
    /** 完成类型 */
    private Integer finishType;
    /** 是否要求提交文档材料 */
    private Integer isRequestWord;
    /** 是否要求提交材料附件 */
    private Integer isRequestAnnex;
    /** 复审类型 */
    private Integer reviewType;
    /** 是否修改 */
    private Integer isUpdate;
    /** 奖励金币 */
    private Integer awardGold;
}
