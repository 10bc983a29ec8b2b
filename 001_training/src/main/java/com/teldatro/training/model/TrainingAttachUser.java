/*
 * Maps one row of is_training_attach_user, linking a user, a training and an attachment and
 * holding that user's progress on it: video size, amount played and a finished flag. Lombok's
 * @Data generates the accessors, equals, hashCode and toString.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@TableName("is_training_attach_user")
@Data
public class TrainingAttachUser implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 8894020658684331186L;

    /**
     * 自增ID
     */
      @TableId(value = "id", type = IdType.AUTO)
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
