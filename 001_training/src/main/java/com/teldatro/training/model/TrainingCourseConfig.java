/*
 * Entity for table is_training_course_config that stores course area ids and director ids as
 * strings for each enterprise. It also has two lists, kept out of the table, that hold resolved
 * names for display.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 课程配置(课程负责人与负责区域)
 */
@Data
@TableName("is_training_course_config")
public class TrainingCourseConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    private String courseAreaId;

    private String courseDirectorId;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * exist = false keeps this list out of generated inserts, updates and selects, so it is only
     * filled in code after loading.
     */
    @TableField(exist = false)
    private List<ReviewHead> userNameList;

    @TableField(exist = false)
    private List<CourseConfig> areaNameList;

}
