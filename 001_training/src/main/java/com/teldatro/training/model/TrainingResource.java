/*
 * Maps one row of the is_training_resource table, a file or folder in the training resource
 * library, to an object for MyBatis-Plus, with the id assigned by the database's auto-increment.
 * Each field without an annotation is treated as a column, and MyBatis-Plus applies its default
 * mapping from field names to column names. The fields marked @TableField(exist = false) are never
 * read from or written to the table. They only carry, in memory, the read, download and cache unit
 * groups and unit lists, and newId, for whichever code fills them in.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.vo.unit.UnitShowVo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString from every field, including
 * the non-column ones. Two instances with the same id but different in-memory unit lists are
 * therefore not equal.
 */
@Data
@TableName("is_training_resource")
public class TrainingResource implements Serializable {


    /**
     * A fixed serialVersionUID keeps serialized instances readable after fields are added or
     * removed. Changing this number makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 4917483923174918040L;
    /**
     * 主键ID
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 是否为文件: 若为文件夹，则该字段为所属文件的ID
     */
    private Integer objectId;

    /**
     * 名称
     */
    private String showName;

    /**
     * 文件或文件夹: 1-文件夹,2-文件
     */
    private Integer fileType;

    /**
     * 文件：文件后缀:文件夹：对应资源类别id
     */
    private Integer typeId;

    /**
     * 封面地址
     */
    private String coverUrl;

    /**
     * 封面类型：0-无封面 1-图片 2-视频
     */
    private Integer coverType;

    /**
     * 文件：当环网上传来的资源文件路径
     */
    private String path;

    /**
     * 是否对集团或公司可见(即是否被下发)  0-全集团可见  1-本地公司可见  {这里不存放具体下发给了哪家公司 ,下发记录请参考is_training_resource_issue
     * }
     */
    private Integer isUsing;

    /**
     * 是否有效：0-有效  1-无效
     */
    private Integer isShow;

    /**
     * 播放模式：1-环网模式：加密播放(环网播放插件)  2-非环网模式：外链播放
     */
    private Integer showMode;

    /**
     * 版本号
     */
    private Integer version;

    /**
     * 当前文件允许下载的次数
     */
    private Integer downloads;

    /**
     * This field is mapped to a column like the other unannotated fields. Unlike downloads, which
     * is a count, and downloadType, which is a permission mode, its values are not documented
     * here.
     */
    private Integer isDownload;

    /**
     * 阅读权限：0-不限制  1-按部门  2-按角色  3-指定人员
     */
    private Integer readType;

    /**
     * 下载权限：0-不可下载  1-按部门  2-按角色  3-指定人员
     */
    private Integer downloadType;


    /**
     * 缓存权限：0-不可缓存  1-按部门  2-按角色  3-指定人员
     */
    private Integer cacheType;

    /**
     * 是否可共享：0-否  1-是
     */
    private Integer shareable;

    /**
     * 共享是否包含游客：0-否  1--是
     */
    private Integer isVisitorShare;

    /**
     * 是否开启评论互动开关：0-关闭  1-开启
     */
    private Integer isComment;

    /**
     * 简介
     */
    private String introduction;

    /**
     * 梗概——>后台使用
     */
    private String synopsis;

    /**
     * 是否可用：1-可用  0-不可用(即已删除)
     */
    private Integer isDel;

    /**
     * 所属公司
     */
    private Integer enterpriseId;

    /**
     * 创建人
     */
    private Integer creater;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 修改人
     */
    private Integer updater;

    /**
     * 修改时间
     */
    private Date updateTime;



    /**
     * 阅读的单列分组
     */
    @TableField(exist = false)
    private UnitGroup readSingleGroup;

    /**
     * 阅读的单列队伍
     */
    @TableField(exist = false)
    private List<UnitShowVo> readSingleUnitShowList;

    /**
     * 下载单列分组
     */
    @TableField(exist = false)
    private UnitGroup downloadSingleGroup;

    /**
     * 下载的单列队伍
     */
    @TableField(exist = false)
    private List<UnitShowVo> downloadSingleUnitShowList;

    /**
     * 缓存的单列分组
     */
    @TableField(exist = false)
    private UnitGroup cacheSingleGroup;

    /**
     * 缓存单列队伍
     */
    @TableField(exist = false)
    private List<UnitShowVo> cacheSingleUnitShowList;

    /**
     * 新添加的项目对应的id
     */
    @TableField(exist = false)
    private Integer newId;

    /**
     * 浏览数
     */
    private Integer viewCount;

    /**
     * 点赞数
     */
    private Integer likeCount;

    /**
     * 评分
     */
    private BigDecimal score;

    /**
     * 是否推荐:0-否,1-是
     */
    private Integer recommend;

    /**
     * 是否为启用项目资源库:1-启用
     */
    private Integer projectShow;


    /**
     * 当前记录同步是否为从环网同步的
     */
    private Integer sourceId;

    /**
     * 是否开启极速学习模式,0-关闭,1-开启
     */
    private Integer isFastSpeed;

    /**
     * 是否统计倍速的学习信息,默认0-不统计,1-统计该资源的学习信息
     */
    private Integer isCountFastSpeed;

    /**
     * 是否开启环网内的拖拽式学习功能,默认0-关闭,1-开启
     */
    private Integer dragLearn;

    /**
     * 上次推送的结果,0-未推送过,1-上次推送成功,2-上次推送失败
     */
    private Integer isPush;

}
