/*
 * MyBatis-Plus entity for is_training_user_operate_detail_data_scan, a recognition result stamped
 * with createTime. It is tied to a specification row by userOperateDetailDataId and to the
 * operation record by userOperateId.
 */
package com.teldatro.training.export.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
  * @description 用户进行考核的考核项细节(细节表) is_training_user_operate_detail_data_scan
 **/
@TableName("is_training_user_operate_detail_data_scan")
@Data
public class UserOperateDetailDataScan implements Serializable {

    /**
     * No field sets an update strategy, so every field follows the configured default. isRight
     * uses the same codes as the specification rows: 0 right, 1 wrong, 2 manual review.
     */
    private static final long serialVersionUID = 7507416222470334987L;
    /** AI识别ID **/
    @TableId(type = IdType.AUTO)
    private Integer id;

    /** 创建日期 **/
    private Date createTime;

    /** 用户操作记录ID **/
    private Integer userOperateId;

    /** 用户操作记录规格ID **/
    private Integer userOperateDetailDataId;

    /** 细节名称 **/
    private String detailName;

    /** 识别结果 **/
    private String answer;

    /** 0 表示对 1 表示错 2 表示需要人工审核 **/
    private Integer isRight;
}
