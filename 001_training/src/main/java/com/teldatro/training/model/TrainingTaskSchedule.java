/*
 * Maps one row of is_training_task_schedule, the schedule of a task inside projectId and shiftId.
 * It holds the linked paper, training, material or work, the time window, scores and rates,
 * lecturers, place, sign window and sort order.
 */
package com.teldatro.training.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
@TableName("is_training_task_schedule")
public class TrainingTaskSchedule implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.AUTO)
    private Integer id;

    private Integer paperId;

    private Integer shiftId;

    private Integer projectId;

    private Integer taskId;

    private Integer taskType;

    private Integer trainingId;

    private Integer isSync;

    private Integer materialId;

    private Integer workId;

    private Date startTime;

    private Date endTime;

    /**
     * trainingIdOld, paperIdOld and workIdOld are separate columns beside trainingId, paperId and
     * workId, and this class does not keep them in step.
     */
    private Integer trainingIdOld;

    private BigDecimal fullScore;

    private BigDecimal qualifiedScore;

    private BigDecimal passLine;

    private String taskName;

    private Integer paperIdOld;

    private BigDecimal taskRate;

    private Integer workIdOld;

    private String lecturerId;

    private String examineId;

    private String description;

    private Integer isOut;

    private BigDecimal outRate;

    private Integer isScore;

    private String path;

    private String taskPlace;

    private Date signStart;

    /**
     * signStarts and signEnds are different columns from signStart and signEnd, differing by one
     * letter; mixing them up still compiles but maps the wrong column.
     */
    private Date signStarts;

    private Date signEnd;

    private Date signEnds;

    private Integer sort;

    private Date createTime;

    private Integer creater;
}
