/*
 * Maps one row of the is_training_material table for MyBatis-Plus, with Lombok generating the
 * accessors. Each field is a column except relationId and isCache, which are marked exist = false:
 * they can be carried on the object but are never read from or written to the table. The id is
 * filled by the database's auto-increment on insert. The four document-cloud fields marked
 * FieldStrategy.IGNORED are always included in updates, so setting them to null clears the stored
 * values. Other fields follow the default update strategy.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates getters, setters, a no-argument constructor, and equals, hashCode and toString
 * over every field, including the two non-column fields.
 */
@Data
@TableName(value = "is_training_material")
public class TrainingMaterial implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled; changing it
     * makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 2272902123041378680L;
    /**
     * 主键id
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /**
     * 关联素材id
     */
    @TableField(exist = false)
    private Integer relationId;
    /**
     * 素材名称
     */
    private String materialName;
    /**
     * 展示名称
     */
    private String showName;
    /**
     * 文件类型
     */
    private Integer fileType;
    /**
     * 素材分类id
     */
    private Integer materialTypeId;
    /**
     * 封面
     */
    private String coverUrl;
    /**
     * 封面类型
     */
    private Integer coverType;
    /**
     * 素材路径
     */
    private String materialPath;
    /**
     * 素材状态
     */
    private Integer materialStatus;
    /**
     * 是否培训使用
     */
    private Integer isTrainUsing;
    /**
     * 是否视频
     */
    private Integer isVideo;
    /**
     * 文件大小
     */
    private Long size;
    /**
     * 时长
     */
    private Integer duration;
    /**
     * 是否使用
     */
    private Integer isUsing;
    /**
     * 是否展示
     */
    private Integer isShow;
    /**
     * 评论开关
     */
    private Integer isComment;
    /**
     * 完成率
     */
    private BigDecimal finishRate;
    /**
     * 完成时间
     */
    private Integer finishTime;
    /**
     * 企业id
     */
    private Integer enterpriseId;
    /**
     * 创建人id
     */
    private Integer creater;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 是否允许下载
     */
    private Integer isDownload;
    /**
     * 是否商品
     */
    private Integer isCommodity;
    /**
     * 条形码
     */
    private String barCode;
    /**
     * 商品编码
     */
    private String productCode;
    /**
     * 课程描述
     */
    private String description;
    /**
     * 是否删除
     */
    private Integer isDel;
    /**
     * 旧资源路径
     */
    private String oldPath;
    /**
     * 是否展示图片
     */
    private Integer isPictureShow;
    /**
     * 更新人
     */
    private Integer updater;
    /**
     * 更新时间
     */
    private Date updateTime;
    /**
     * 是否已转换
     */
    private Integer isFormat;
    /**
     * 是否可转发
     */
    private Integer shareable;
    /**
     * 文档云  介绍
     */
    private String introduction;
    /**
     * 文档云  文档摘要
     */
    private String synopsis;
    /**
     * 文档云  文档id
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String docBizId;
    /**
     * 文档云  文档创建时间
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Date docCreateTime;
    /**
     * 文档云  文档发布时间
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private Date docReleaseTime;
    /**
     * 分类id
     */
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String cateBizId;

    /**
     * 学分
     */
    private BigDecimal credit;
    /**
     * 分享人
     */
    private Integer shareId;

    /**
     * 分享用户id
     */
    private Integer shareUserId;

    /**
     * 分享时间
     */
    private Date shareTime;

    /**
     * 是否有水印
     */
    private Integer hasWatermark;

    /**
     * 转码任务ID
     */
    private Long taskId;

    /**
     * 三种清晰度视频地址
     */
    private String url480;
    /**
     * Address of the 720 resolution variant, next to url480 and url1080 as one of the three
     * resolution addresses.
     */
    private String url720;
    /**
     * Address of the 1080 resolution variant; like the other two, it is a plain column with no
     * field-level strategy.
     */
    private String url1080;

    /**
     * 缓存标识
     */
    @TableField(exist = false)
    private Integer isCache;

    /**
     * These unannotated columns use the global update strategy, unlike the IGNORED document-cloud
     * fields above, so a null here does not necessarily overwrite the stored value.
     */
    private Integer readType;

    private Integer downloadType;

    private Integer downloads;

    private Integer likeCount;

    private BigDecimal score;

    private Integer version;

    private Integer recommend;
}
