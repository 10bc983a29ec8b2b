/*
 * A serializable view of a job-shift training task that extends the task model with its documents,
 * lecturers, manager users, attendance count, creator name, sign-in flag and status fields.
 * Lombok's @Data generates the accessors, equals and hashCode.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingJobDocument;
import com.teldatro.training.export.model.TrainingJobShiftTask;
import com.teldatro.training.export.model.TrainingLecturer;
import com.teldatro.training.export.model.Users;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 转岗培训任务
 *
 */
@Data
public class TrainingJobShiftTaskVo extends TrainingJobShiftTask implements Serializable {

    /**
     * Fixed serialization version; changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1324869343424654327L;

    /**
     * 附件
     */
    private List<TrainingJobDocument> documentList;

    /**
     * 讲师
     */
    private List<TrainingLecturer> lecturerList;

    private List<Users> managerList;

    /**
     * 参会人(实到人数)
     */
    private Integer joinNum;

    /**
     * 创建人
     */
    private String createName;

    /**
     * 是否已经签到
     */
    private Integer isSign;

    /**
     * 任务状态
     */
    private Integer taskStatus;

    /**
     * 任务执行者对应关系id
     */
    private Integer taskScheduleId;

    /**
     * 主体任务完成状态
     */
    private Integer taskSelfStatus;

    {
        // Runs on every construction, so taskStatus starts at 0 rather than null; the other
        // Integer fields start null.
        taskStatus = 0;
    }

}
