/*
 * Maps one row of is_training_knowledge_question, which holds an enterprise's suggested-question
 * and manual-service settings. Its is-prefixed switches are stored as Integer rather than boolean.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * No field sets an update strategy, so under the default a null field leaves its column unchanged
 * on an update by id.
 */
@Data
@TableName("is_training_knowledge_question")
public class KnowledgeQuestion implements Serializable {

    private static final long serialVersionUID = -3326261135678116380L;

    /**
     * The database auto-increment column supplies this key. It is null until the insert fills it
     * in.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    //创建时间
    private Date createTime;
    //企业id
    private Integer enterpriseId;
    //是否启用猜你想问
    private Integer isOpen;
    //引导语
    private String guidance;
    //推荐模式
    private Integer recommendMode;
    //间隔更新时间（单位：小时）
    private Integer recommendHour;
    //展示推荐问数量
    private Integer recommendNum;
    //展示方式
    private Integer displayMode;
    //发送方式
    private Integer sendingTime;
    //是否启用人工客服
    private Integer isOpenManual;
    //回复话术
    private String replyText;
    //人工客服链接
    private String manualAddress;
    //是否启用自动更新
    private Integer isOpenAutoUpdate;
}
