/*
 * Holds one coaching project's data in serializable form. It covers the project's schedule, pass
 * score, scoring weights with matching on/off flags, manager and learner lists, parts, roles,
 * agents and third-party task identifiers. Lombok supplies all accessors, and Jackson writes the
 * two date fields as day-only strings. The class itself does no computation, so any consistency
 * between paired fields depends on whoever fills them.
 */
package com.teldatro.training.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.teldatro.training.model.CoachProjectAttach;
import com.teldatro.training.model.CoachRole;
import com.teldatro.training.vo.unit.UnitShowVo;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so two
 * instances are equal only when all fields, including list contents compared element by element,
 * are equal.
 */
@Data
public class CoachProjectVo implements Serializable {
    /**
     * Fixed so Java serialization keeps matching; changing it makes earlier serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4128315909220102544L;
    /**
     * 主键id
     */
    private Integer id;

    /**
     * 项目创建时间
     */
    private Date createTime;

    /**
     * 公司id
     */
    private Integer enterpriseId;

    /**
     * 创建人id
     */
    private Integer userId;

    /**
     * 项目名称
     */
    private String projectName;

    /**
     * 开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date startTime;

    /**
     * 结束时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date endTime;

    /**
     * 及格分数
     */
    private String passScore;

    /**
     * 练习次数
     */
    private Integer examChance;

    /**
     * 封面
     */
    private String cover;

    /**
     * 培训角色
     */
    private String trainingRole;

    /**
     * 对话场景
     */
    private String talkScene;

    /**
     * 语言表达能力评分占比
     */
    private Integer weightVerbal;

    /**
     * 语言表达能力都开启0关闭
     */
    private Integer openVerbal;

    /**
     * 知识掌握程度
     */
    private Integer weightKnowledge;

    /**
     * 知识掌握程度是否启用
     */
    private Integer openKnowledge;

    /**
     * 针对输入要求是否准确
     */
    private Integer weightPertinence;

    /**
     * 针对输入要求是否启用
     */
    private Integer openPertinence;

    /**
     * 论述是否有理有据
     */
    private Integer weightCogency;

    /**
     * 论述是否有理有据是否开启
     */
    private Integer openCogency;

    /**
     * 是否能清晰描述
     */
    private Integer weightLanguage;

    /**
     * 是否能清晰描述是否开启
     */
    private Integer openLanguage;

    /**
     * 口语流利不乱镇
     */
    private Integer weightFluency;

    /**
     * 口语流利不乱镇是否开启
     */
    private Integer openFluency;

    /**
     * 项目状态
     */
    private Integer projectStatus;

    /**
     * 管理人数组编号
     */
    private List<Integer> managerUserIdList;

    /**
     * Display entries for the managers, held beside managerUserIdList; the class does not derive
     * either list from the other.
     */
    private List<UnitShowVo> managerUserList;

    /**
     * 学习人编号数组
     */
    private List<Integer> userIdList;

    /**
     * Display entries for the learners, held beside userIdList and, like the manager pair, filled
     * independently.
     */
    private List<UnitShowVo> userList;

    private List<CoachProjectAttach> attachList;

    /**
     * Parts of the project, each carried as its own value object and serialized nested inside this
     * one.
     */
    private List<CoachProjectPartVo> partList;


    /**
     * 课程名称
     */
    private String partName;
    /**
     * 训练目标
     */
    private String target;

    /**
     * 已经完成人数
     */
    private Integer finishNumber;

    /**
     * 虚拟人练习记录
     */
    private Integer userRecordId;

    /**
     * 1未开始2进行中3已逾期
     */
    private Integer status;

    /**
     * Roles attached to the project, held as model objects rather than value objects.
     */
    private List<CoachRole> roleList;

    /**
     * 第三方用户编号
     */
    private String bizUserId;

    /**
     * 第三方任务编号
     */
    private String bizTaskId;

    private String bizType;

    /**
     * 音视频模式
     */
    private String bizInteract;

    /**
     * 前段是否展示方框提示
     */
    private Boolean dialogueTipFlag;

    /**
     * 虚拟人信息列表
     */
    private List<CoachAgentVo> agentList;
}
