/*
 * Maps one row of the is_training_course_push table through MyBatis-Plus annotations, with Lombok
 * @Data generating accessors, equals, hashCode and toString. The database fills id by
 * auto-increment, so it is null until the row is inserted. pushType and pushStatus hold the
 * integer codes listed on each field.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 培训课程推送表
 */
@Data
@TableName("is_training_course_push")
public class TrainingCoursePush implements Serializable {
    /**
     * Fixes the serialized form's version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = -942376829440140113L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 培训课程id
     */
    private Integer courseId;

    /**
     * 推送日期yyyy-MM-dd hh:mm:ss
     */
    private Date pushTime;

    /**
     * 推送类型 1参加 2监督
     */
    private Integer pushType;

    /**
     * 推送内容标题
     */
    private String pushTitle;

    /**
     * 推送内容内容
     */
    private String pushContent;

    /**
     * 推送人id
     */
    private Integer pushUserId;

    /**
     * 推送情况 0全部 1已读 2未读
     */
    private Integer pushStatus;

}
