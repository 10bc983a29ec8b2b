package com.teldatro.training.model.post;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("is_training_post_config")
public class TrainingPostConfig implements Serializable {
    /**
     * Fixed serialVersionUID keeps serialized instances compatible when fields are added; change
     * it only when compatibility must break.
     */
    private static final long serialVersionUID = 9188301254203026419L;
    /**
     * 岗位配置id
     */
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 是否支持app推送   0:不支持   1:支持
     */
    private Integer isApp;

    /**
     * app推送链接
     */
    private String appUrl;

    /**
     * 是否支持web推送  0:不支持   1:支持
     */
    private Integer isWeb;

    /**
     * web推送链接
     */
    private String webUrl;

    /**
     * 应发布人数开关  0:关闭   1:开启
     */
    private Integer postNum;

    /**
     * 是否含有岗位模块     0:都没有  1:岗位模块  2：400
     */
    private Integer postModule;

    /**
     * 完成学习数  0:不设置   1:设置
     */
    private Integer isFinishLearn;

    /**
     * 是否配置岗位   0:不配置   1:配置
     */
    private Integer isPost;

    /**
     * 是否配置提交排行榜   0:不配置   1:配置
     */
    private Integer isRank;

    /**
     * 学习完成率开关  0:关闭   1:开启
     */
    private Integer isStudyRate;

    /**
     * 路径类型 0:岗位管理后台设置  1：PC后台设置  2：APP后台设置
     */
    private Integer pathType;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 创建人
     */
    private Integer creater;

    /**
     * 修改时间
     */
    private Date updateTime;

    /**
     * 修改人
     */
    private Integer updater;
}
