/*
 * Adds display, count and import-result fields to the lecturer model. Every added field is a
 * String or a boxed Integer, so each stays null until it is set. Lombok @Data generates the
 * accessors, and its equals and hashCode compare only the fields declared here, not the inherited
 * ones.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingLecturer;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingLecturerVo extends TrainingLecturer implements Serializable {

    /**
     * 企业名称
     */
    private String organizeName;

    /**
     *  缩略图地址
     */
    private String thumbUrl;

    /**
     *  讲师描述
     */
    private String speakerDescription;

    /**
     *  用户名称
     */
    private String userName;

    /**
     *  创建人姓名
     */
    private String createName;

    /**
     *  训练次数
     */
    private Integer trainingCount;

    /**
     *  老师等级
     */
    private String levelName;

    /**
     * Set only through the generated setter; this class derives no value for it from any other
     * field.
     */
    private String durationFormal;

    /**
     *  授课次数
     */
    private Integer shiftCount;

    private String shiftFormal;

    /**
     *  员工编号
     */
    private String employeeNumber;

    /**
     *  是否已被设置为授课老师
     */
    private  Integer isAlready;

    /**
     *  行号
     */
    private  Integer rowNum;

    /**
     *  失败原因
     */
    private String reason;
}
