/*
 * Extends the learning-project model with display data for one project: publisher and
 * material-type names, leader, participant, role and reviewer lists, its tasks, schedules and
 * documents, plus status counters and scores. Lombok's @Data generates the accessors, and its
 * equals and hashCode compare only the fields declared here, not inherited ones. The int counters
 * default to 0 when never set, while Integer fields such as isRelease stay null.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.Role;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.Users;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 培训学习项目
 **/
@Data
public class TrainingLearnProjectVo extends TrainingLearnProject implements Serializable {

    /**
     * A fixed value keeps the serialized form stable across recompiles; changing it makes earlier
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2888432593536510264L;

    /**
     * 发布人姓名
     */
    private String createName;

    /**
     * 学习材料类型
     */
    private String projectTypeName;

    /**
     * 负责人集合
     */
    private List<Users> leaderList;

    /**
     * 参与人集合
     */
    private List<Users> managerList;

    /**
     * 参与部门 ： 参与岗位
     */
    private List<Role> managerRoleList;

    /**
     * 轮次放数量
     */
    private int shiftNum;

    /**
     * 学习成员数量
     */
    private int userNum;

    /**
     * 未开始的数量
     */
    private int notNum;

    /**
     * 进行中的数量
     */
    private int ingNum;

    /**
     * 等待数量
     */
    private int waitNum;

    /**
     * 学习完成数量
     */
    private int finishNum;

    /**
     * 学习任务列表
     */
    private List<TrainingProjectTaskVo> taskList;

    /**
     * 任务进度列表
     */
    private List<TrainingTaskScheduleVo> scheduleList;

    /**
     * 任务总数量
     */
    private int taskNum;

    /**
     * 学习得知材料
     */
    private List<TrainingProjectDocument> documentList;

    /**
     * 学习计划是否在所属项目时间周期内 : 0：项目时间周期外， 1：在项目周期内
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

    /**
     * 点评人
     */
    private List<Users> reviewerList;

    /**
     * 材料排名等级
     */
    private Integer materialTypeLevel;

    /**
     * 学习材料id
     */
    private Integer sourceId;

    /**
     * 项目材料id
     */
    private Integer originId;

    /**
     * 已获取的金币数
     */
    private Integer awardGold;


}
