/*
 * Carries one learning project for display or export, extending the stored project with creator
 * and type names, leader and member lists, member roles, counts of shifts, users, tasks and tasks
 * in each state, task and schedule lists, attached documents, clash and release flags and a total
 * score. It holds data only and has no behaviour of its own.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.Role;
import com.teldatro.training.export.model.TrainingLearnProject;
import com.teldatro.training.export.model.TrainingProjectDocument;
import com.teldatro.training.export.model.Users;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The counts and isClash are primitive ints, so they read 0 when never set, while isRelease is an
 * Integer and stays null until it is assigned.
 */
@Data
public class TrainingLearnProjectVo extends TrainingLearnProject implements Serializable {

    /**
     * A fixed version id keeps serialized project views compatible across compatible class
     * changes.
     */
    private static final long serialVersionUID = 2888432593536510264L;
    /**
     * 创建人名称
     */
    private String createName;

    /**
     * 类型学习名称
     */
    private String projectTypeName;

    /**
     * 项目经理列表
     */
    private List<Users> leaderList;

    /**
     * 项目成员列表
     */
    private List<Users> managerList;


    /**
     * 项目成员角色列表
     */
    private List<Role> managerRoleList;

    /**
     * 班次数量
     */
    private int shiftNum;

    /**
     * 用户数量
     */
    private int userNum;

    /**
     * 未开始任务数
     */
    private int notNum;

    /**
     * 进行中任务数
     */
    private int ingNum;

    /**
     * 待审核任务数
     */
    private int waitNum;

    /**
     * 已完成任务数
     */
    private int finishNum;

    /**
     * 任务列表
     */
    private List<TrainingProjectTaskVo> taskList;

    /**
     * 任务日程列表
     */
    private List<TrainingTaskScheduleVo> scheduleList;

    /**
     * 任务数量
     */
    private int taskNum;

    /**
     * 文档列表
     */
    private List<TrainingProjectDocument> documentList;

    /**
     * 是否冲突
     */
    private int isClash;

    /**
     * 是否发布
     */
    private Integer isRelease;

    /**
     * 总分
     */
    private BigDecimal totalScore;
}
