/*
 * Describes one approval workflow template: its id, number and version, its node settings, the
 * strategy for each level, the owning enterprise, its creator, the business record it applies to
 * and the currently active level. Each entry in nodes is a TrainingWorkFlowNodeVo, and Lombok
 * @Data supplies the accessors and value equality.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 审核流模版
 **/
@Data
public class TrainingWorkFlowVo implements Serializable {


    /**
     * Declared explicitly so that Java serialization does not derive an id from the class shape,
     * which would change whenever generated members change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 自增id
     */
    private Integer id;

    /**
     * 模版编号
     */
    private String templateNo;

    /**
     * 模版版本号
     */
    private Integer templateVersion;

    /**
     * 审批流节点详情
     */
    private List<TrainingWorkFlowNodeVo> nodes;

    /**
     *  任务类型：1 新增审核流 2 历史数据迭代
     */
    private Integer changeType;

    /**
     * 模版审批各层级执行策略
     */
    private List<Integer> needUserStrategy;

    /**
     * 企业id
     */
    private Integer enterpriseId;

    /**
     * 该模版创建用户id
     */
    private Integer createUserId;

    /**
     * 业务id
     */
    private Integer workId;


    /**
     * 当前激活的层级
     */
    private Integer activeLevel;
}
