/*
 * Maps one row of table is_training_operate_template_detail through MyBatis-Plus, with the id
 * filled by the database's auto-increment on insert. Lombok's @Data supplies getters, setters,
 * equals, hashCode and toString, and @NoArgsConstructor supplies the empty constructor.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 操作考核模版详情
 * </p>
 *
 */
@Data
@NoArgsConstructor
@TableName("is_training_operate_template_detail")
public class OperateTemplateDetail implements Serializable {

    /**
     * Pins the serialized form's version; changing it makes instances serialized under the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7128323449325002732L;
    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 操作考核模版id
     */
    private Integer operateTemplateId;
    /**
     * 操作考核分类id
     */
    private Integer operateCategoryId;
    /**
     * 业务id
     */
    private Integer businessId;
    /**
     * 条码
     */
    private String barCode;
    /**
     * 详情类型
     */
    private Integer detailType;
    /**
     * 名称
     */
    private String detailName;
    /**
     * 详情地址
     */
    private String detailUrl;
    /**
     * 分值
     */
    private Float score;
    /**
     * 是否红线
     */
    private Integer isRedline;
    /**
     * 排序
     */
    private Integer sort;


}
