/*
 * Row model for one level map in the is_training_level_map table, which MyBatis-Plus reads and
 * writes through the annotations here. The database assigns the id on insert because it is an
 * auto-increment key. Lombok generates the accessors. Most fields are integer codes or counts with
 * no checks in this class, so callers must keep values within the documented codes.
 */
package com.teldatro.training.model.level;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok builds equals and hashCode from every field, including the mutable id, so an instance
 * changes hash when it is saved or edited and should not sit in a hash set meanwhile.
 */
@Data
@TableName("is_training_level_map")
public class TrainingLevelMap  implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable after field edits; changing it
     * makes previously serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 9149950737957748350L;
    /**
     * 等级地图ID
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 地图名称
     */
    private String mapName;

    /**
     * 地图类型
     */
    private Integer typeId;

    /**
     * 地图描述
     */
    private String  description;

    /**
     * 地图状态 1启用 2禁用
     */
    private Integer   status;

    /**
     * 地图体系类型 1正包含，2逆包含，3独立包含
     */
    private Integer   pathType;

    /**
     * 逆向学习前置条件，前面地图的学习的个数
     */
    private Integer preLearnNum;

    /**
     * 逆向学习后置条件，正向代表前面的地图可见，逆向代表后面的地图会被解锁,，且解锁的为learn_num个开始的后面的地图
     */
    private Integer   nextLearnNum;

    /**
     * 逆向显示前置条件，前面地图的可见的个数
     */
    private Integer   preShowNum;

    /**
     * 逆向正向显示后置条件
     */
    private Integer   nextShowNum;

    /**
     * 地图通知 1 开 2 关
     */
    private Integer   isNotification;

    /**
     * 通知内容
     */
    private String notificationMsg;

    /**
     * 学习地图是入组
     */
    private Integer   isJoin;

    /**
     * 学习地图是出组
     */
    private Integer   isQuit;

    /**
     * 0正常 1删除
     */
    private Integer isDel;

    /**
     * 企业ID
     */
    private Integer enterpriseId;

    /**
     * 发布时间
     */
    private Date releaseTime;

    /**
     * 发布者id
     */
    private Integer releaser;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 创建者ID
     */
    private Integer creater;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 更新者ID
     */
    private Integer updater;
}
