/*
 * Mutable bean for one module's report, carrying creator details, group and task counters, a rate,
 * and the user's study status and times; Lombok @Data generates its accessors.
 */
package com.teldatro.training.vo.level;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
public class UserLevelModuleReportVo implements Serializable {
    private static final long serialVersionUID = -1L;

    private String moduleName;

    private Integer moduleId;

    private Integer creator;

    private String createName;

    private String creatorDepartmentName;

    /**
     * Jackson writes and reads this as text in this pattern, with no zone and no fraction of a
     * second.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    private String managerName;

    /**
     * groupNum, taskNum and taskRate start at zero, so a new instance reports 0 rather than null;
     * the other Integer fields stay null until set.
     */
    private Integer groupNum = 0;

    private Integer taskNum = 0;
    private Integer totalLearnTime;

    private BigDecimal taskRate = BigDecimal.ZERO;

    private Integer userModuleStatus;  // 用户学习状态

    private Integer learnTime;  // 学习次数

    private Integer groupTaskNum;   // 学习组数

    private Integer taskFinishNum;  // 已学习组数

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastStudyTime;
}
