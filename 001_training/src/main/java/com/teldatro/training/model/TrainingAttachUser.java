package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的培训附件学习记录
 */
@Data
@TableName("is_training_attach_user")
public class TrainingAttachUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 自增id, 主键
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * attach的id
     */
    private Integer attachId;

    /**
     * 是否视频附件
     */
    private Integer isVideo;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 培训id
     */
    private Integer trainingId;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 视频大小
     */
    private Integer videoSize;

    /**
     * 已观看进度
     */
    private Integer playSize;

    /**
     * 是否完成
     */
    private Integer isFinish;

}
