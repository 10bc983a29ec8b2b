/*
 * Maps one row of the is_training table through MyBatis-Plus, with Lombok's @Data generating the
 * getters, setters, equals, hashCode and toString. The database assigns id on insert because of
 * IdType.AUTO. Every field without an annotation is read and written as a column named from the
 * field under MyBatis-Plus's usual camel-to-underscore mapping. relationId is marked exist =
 * false, so it is never selected or saved and lives only on the object. All numeric fields use
 * wrapper types, so null means "not set" rather than zero.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 直播表
 */
@TableName("is_training")
@Data
public class Training implements Serializable {

    /**
     * Fixing this value lets serialized instances keep deserializing after fields are added.
     * Changing it makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4689161156062054992L;

    /**
     * 主键ID
     */
    @TableId(value = "id",type = IdType.AUTO)
    private Integer id;

    /**
     * 分享时跳转的id（根据分享类型跳转id）
     */
    @TableField(exist = false)
    private Integer relationId;

    /**
     * 封面地址
     */
    private String path;

    /**
     * 封面类型：0-系统封面，1-自定义封面
     */
    private Integer coverType;

    /**
     * 主题，标题
     */
    private String title;

    /**
     * Has no annotation, so, like synopsis below, it is persisted to a column named after the
     * field.
     */
    private String description;

    private String synopsis;


    /**
     * 讲者
     */
    private String speaker;

    /**
     * 讲者简介
     */
    private String speakerDescription;

    /**
     * 讲者头像
     */
    private String headUrl;

    /**
     * 是否私有：1-私有，2-公开
     */
    private Integer isPrivate;

    /**
     * 开始直播时间
     */
    private Date startTime;

    /**
     * 预计直播时长，单位：分钟
     */
    private Integer duration;

    /**
     * 状态：0-录制视频；1-创建成功，未开始直播（预约）；2、直播中；3、直播结束；4、待审核（视频）
     */
    private Integer status;

    /**
     * 直播房间号
     */
    private Integer roomId;

    /**
     * 创建者
     */
    private String announcer;

    /**
     * 心跳包，用于查看主播是否在线
     */
    private Integer heartBeat;

    /**
     * 创建人
     */
    private Integer creator;

    /**
     * 所属企业
     */
    private Integer enterpriseId;

    /**
     * 是否有回播
     */
    private Integer hasRecord;

    /**
     * 最后一次修改时间
     */
    private Date updateTime;

    /**
     * 回播url（获取录制文件id后调用录制文件详情接口，返回m3u8）
     */
    private String hlsUrl;

    /**
     * 推流url
     */
    private String rtmpUrl;

    /**
     * 直播拉流
     */
    private String flvUrl;

    /**
     * 是否@全体<br />
     * 0-未@全体<br />
     * 1-@全体
     */
    private Integer isAtall;

    /**
     * 推荐
     */
    private String isRecommend;

    /**
     * (类型 0直播 1视频)
     */
    private String type;

    /**
     * 分类id，对应is_training_navs表
     */
    private Integer trainingNavId;

    /**
     * 主讲人身份(0-普通员工 2-创建者)
     */
    private String speakerIdentity;

    /**
     * 用户自行推流地址
     */
    private String rtmpPush;

    /**
     * 直播预计时长
     */
    private Integer paperTime;

    /**
     * 推荐排序
     */
    private Integer isRecommendOrder;

    /**
     * 是否有关联章节

0 无章节
1 有章节

     */
    private Integer isChapter;

    /**
     * 章节显示模式

0随场景切换
1 横版单屏
2 竖版单屏
3横版双屏
4 竖版双屏
5 横版三屏
6 竖版三屏

     */
    private Integer chapterModel;

    /**
     * 是否锁屏
     */
    private Integer isLock;

    /**
     * 分享开关
     */
    private Integer isShare;

    /**
     * 访客分享开关
     */
    private Integer isVisitorShare;

    /**
     * 问卷ID
     */
    private Integer paperId;

    /**
     * 资源ID
     */
    private Integer sourceId;

    /**
     * 是否在全部直播展示<br />
     * 0-不展示<br />
     * 1-展示
     */
    private Integer projectShow;

    /**
     * 直播类型<br />
     * 0-普通直播<br />
     * 1-标准直播
     */
    private Integer trainingType;

    /**
     * 是否支持评论 1支持0不支持
     */
    private Integer isComment;

    /**
     * 视频来源 0 回播结束后生成  1 自定义上传
     */
    private Integer sourceType;

    /**
     * 是否支持接收推送
     */
    private Integer isPush;

    /**
     * 添加方式（0:创建，1:分享）
     */
    private Integer addType;

    /**
     * 付费配置id
     */
    private Integer trainingFeeId;

    /**
     * 防作弊 1为防作弊，0为取消
     */
    private Integer isCheat;

    /**
     * 停留时间
     */
    private Integer intervalMinute;

    /**
     * 更新人
     */
    private Integer updater;

    /**
     * 是否发送证书
     */
    private Integer isSendCertificate;

    /**
     * 证书id
     */
    private Integer certificateId;

    /**
     * 自定义推送 1-是，0-否
     */
    private Integer customizedPush;

    /**
     * 直播推送消息
     */
    private String pushMessage;

    /**
     * 直播推送标题
     */
    private String pushTitle;

    /**
     * 删除标志，1：删除，0：正常
     */
    private Integer isDel;

    /**
     * 是否显示：0-不显示 1-显示
     */
    private Integer isShow;

    /**
     * 是否启用
     */
    private Integer isUsing;

    /**
     * 开启分享的直播id
     */
    private Integer shareId;

    /**
     * 分享人的id
     */
    private Integer shareUserId;

    /**
     * 分享时间
     */
    private Date shareTime;

    /**
     * Because this is a wrapper, an update by id under MyBatis-Plus's default not-null strategy
     * leaves the stored count untouched when the field is null. A value of 0, by contrast,
     * overwrites it.
     */
    private Integer viewCount;

    private Integer likeCount;

    /**
     * BigDecimal keeps the score exact. The Lombok equals compares it with BigDecimal.equals,
     * which is scale-sensitive, so 2.0 and 2.00 make two otherwise identical objects unequal.
     */
    private java.math.BigDecimal score;

    private Integer version;

    /**
     * An Integer column separate from the String isRecommend field. Each is stored on its own, and
     * setting one does not change the other.
     */
    private Integer recommend;

}
