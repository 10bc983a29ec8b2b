/*
 * Holds one database row of a user's progress on a training topic, mapped by MyBatis-Plus to the
 * table named below. Lombok @Data generates getters, setters, equals, hashCode and toString over
 * every field. The attachment ids are kept together in one String.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;

/**
 * Because the id uses IdType.AUTO, the database assigns it on insert, so it is normally left null
 * on new objects.
 */
@TableName("is_training_user_progress")
@Data
public class TrainingUserProgress implements Serializable {
    /**
     * Keep this value fixed, or previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6654602446125621159L;

    /**
     * 用户主题资源进展主键表id
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 主题id
     */
    private Integer trainingId;

    /**
     * 主体资源总数
     */
    private Integer trainingCount;

    /**
     * 主题附件资源总数
     */
    private Integer trainingAttachCount;

    /**
     * 主题附件的id集合
     */
    private String trainingAttachIds;

    /**
     * 主题视频总数
     */
    private Integer trainingVideoSize;

    /**
     * 用户看过视频数量
     */
    private Integer trainingUserVideoSize;

    /**
     * 进展百分比
     */
    private Integer trainingProgress;

    /**
     * 用户id
     */
    private Integer userId;

    /**
     * 用户的企业id
     */
    private Integer enterpriseId;

    /**
     * 创建时间
     */
    private java.util.Date createTime;

    /**
     * 更新时间
     */
    private java.util.Date updateTime;

    /**
     * 该主题是否含有试卷 0 否 1 是
     */
    private Integer isPaper;
}
