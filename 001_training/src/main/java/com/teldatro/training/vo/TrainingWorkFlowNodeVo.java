/*
 * Holds the settings of one approval node in a workflow template: its level, whether one approver
 * suffices or all must sign, the approval strategies, who approves, and the fallback strategy and
 * approvers used when no approver is found. Lombok @Data generates the getters, setters, equals,
 * hashCode and toString. Several settings are stored twice, once as a parsed list or UnitGroup and
 * once as a String, and nothing in this class keeps the two forms in step.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.vo.unit.UnitShowVo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 模版审批流实体
 **/
@Data
public class TrainingWorkFlowNodeVo implements Serializable {
    /**
     * Java serialization compares this value when reading a stream, so keeping it fixed lets data
     * written before a compatible field change still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 模版id
     */
    private Integer flowTemplateId;

    /**
     * 模版版本信息
     */
    private Integer flowTemplateVersion;

    /**
     * 执行级别
     */
    private Integer level;

    /**
     *  审批方式 1-或签 2-会签
     */
    private Integer approvalType;

    /**
     *  列表存储审批策略：现有 1-逐级审批 0-跨级审批
     */
    private List<Integer> approvalStrategyList;

    /**
     *  审批策略使用','拼接
     */
    private String approvalStrategies;

    /**
     *  分组信息组装指定执行人： 1 2 3 -- 1 or （2,3）
     */
    private UnitGroup appointObjectGroup;

    /**
     *  手动指定执行人列表
     */
    private List<UnitShowVo> appointUserList;

    /**
     *  指定执行人分组信息
     */
    private String appointObjects;

    /**
     *  执行人为空时策略： 0 跳过审批环节，1、逐级审批，2、跨级审批
     */
    private Integer approvalUserEmptyStrategy;

    /**
     *  执行人为空时分组信息
     */
    private UnitGroup userEmptyObjectGroup;


    /**
     *  执行人为空时指定人员列表
     */
    private List<UnitShowVo> userEmptyUserList;

    /**
     *  执行人为空时分组信息
     */
    private String userEmptyObjects;

    /**
     *  审核层级使用层级策略，记录层级数量
     */
    private Integer deptLevel;


    /**
     *  审核层级使用岗位策略，并记录启用的岗位
     */
    private String appointPosts;


    /**
     *  审核层级使用岗位策略，并记录启用的岗位 分组信息
     */
    private UnitGroup appointPostGroup;

    /**
     *  审核层级使用岗位策略，并记录启用的岗位
     */
    private List<UnitShowVo> appointPostList;

}
