/*
 * Carries one user's training task for export, adding to the inherited task fields the person's
 * employee number, name, organization and duty, a list of organization ids used as a filter, paper
 * count, submission rate, time figures and shift name. Lombok @Data generates the getters and
 * setters.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingJobUserTask;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * @Discription: 用户任务VO类
 */
@Data
public class TrainingJobUserTaskVo extends TrainingJobUserTask implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable while the class changes compatibly;
     * altering it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 2510345739969391078L;

    /**
     * 员工编号
     */
    private String employeeNumber;

    /**
     * 培训人员名称
     */
    private String userName;

    /**
     * 培训人员组织名称
     */
    private String organizeName;

    /**
     * 岗位ID
     */
    private Integer dutiesId;

    /**
     * 岗位名称
     */
    private String dutiesName;

    /**
     * 地区筛选条件
     */
    private List<String> organizeIds;

    /**
     * 答题时间描述
     */
    private String useTimeFormal;

    /**
     * 试卷数量
     */
    private Integer paperCount;

    /**
     * 提交率
     */
    private BigDecimal outRate;

    /**
     * 花费时间
     */
    private BigDecimal useTimeVo;

    /**
     * 减 花费时间
     */
    private BigDecimal cutTimeVo;
    /**
     * 实际开始时间
     */
    private Date taskStartTime;

    /**
     * 实际结束时间
     */
    private Date taskEndTime;

    /**
     * 是否是忽略时间
     */
    private Integer isAllTime;
    /**
     * actTime carries no description here; like useTimeVo and cutTimeVo it is a BigDecimal time
     * value.
     */
    private BigDecimal actTime;

    /**
     * 班次名
     */
    private String shiftName;
}
