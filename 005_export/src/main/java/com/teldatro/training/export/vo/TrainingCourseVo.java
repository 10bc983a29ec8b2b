/*
 * Extends the course entity with the creator, assigned users and roles, managers, organisations,
 * tags and stages, plus per-course task, assignment and completion statistics. Lombok @Data
 * generates accessors and toString. @EqualsAndHashCode(callSuper = false) makes equals and
 * hashCode compare only the fields declared here, so two instances that differ only in inherited
 * course fields count as equal.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.Role;
import com.teldatro.training.export.model.TrainingCourse;
import com.teldatro.training.export.model.Users;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
@EqualsAndHashCode(callSuper = false)
public class TrainingCourseVo extends TrainingCourse implements Serializable{
    /**
     * Fixed serialization version: changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 4227286334262808760L;
    
    private String createName;

    private String createUrl;

    private List<Users> appointList;

    private List<Role> appointRoleList;

    private List<Users> managerList;

    private List<OrgVo> organizeList;

    private List<TagVo> tagList;

    private List<TrainingCourseStageVo> stageList;

    /**
     * These counts are boxed Integers, so they stay null rather than zero until set, and callers
     * must handle the unset case.
     */
    private Integer finishTaskNum;

    private Integer taskNum;

    private Integer appointNum;

    /**
     * 完成人数
     */
    private Integer finishNum;

    /**
     * 完成率 -- 完成条件
     */
    private BigDecimal finishRate;

    /**
     * 完成率 -- 要显示的值
     */
    private String finishRateValue;

    /**
     * 全部课程数
     */
    private Integer allCount;

    /**
     * 未开始课程数
     */
    private Integer notCount;

    /**
     * 进行中课程数
     */
    private Integer goingCount;

    /**
     * 按时课程数
     */
    private Integer onTimeCount;

    /**
     * 过期课程数
     */
    private Integer overTimeCount;

    /**
     * 任务类型
     */
    private Integer taskType;

    /**
     * 任务状态
     */
    private Integer taskStatus;

    /**
     * 课程轮次
     */
    private Integer turns;

    private Integer isPaperType;

    private String showContent;
}
