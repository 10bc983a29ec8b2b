/*
 * Serializable data holder for an offline activity, carrying its batches, its creator and updater
 * ids, and the statistics of the selected student batches; Lombok @Data generates the accessors,
 * equals, hashCode and toString. When Jackson serializes it, createTime is written as yyyy-MM-dd
 * HH:mm:ss in GMT+8, whatever the server's time zone.
 */
package com.teldatro.training.vo.offline;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class OfflineActivityVo implements Serializable {

    /**
     * A fixed version id lets serialized instances still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    /**
     * 活动名称
     */
    private String activityName;
    /**
     * 活动描述
     */
    private String activityDesc;
    /**
     * 完成标准
     */
    private Integer completeStandard;

    /**
     * 活动状态
     */
    private Integer status;

    /**
     * 企业ID
     */
    private Integer enterpriseId;

    /**
     * 包含开课批次数量
     */
    private Integer batchCount;
    /**
     * 创建时间
     */
    @JsonFormat(locale = "zh", timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    /**
     * 活动包含的开课内容
     */
    private List<OfflineActivityBatchVo> batchList;

    /**
     * 更新人
     */
    private Integer updater;
    /**
     * 创建人
     */
    private Integer creator;
    /**
     * 达标要求描述
     */
    private String completeStandardDesc;

    /**
     * 所选学员批次(统计)
     */
    private List<StudentBatchItemVo> studentBatchList;


}
