/*
 * Serializable view object that extends TrainingJobShiftTask with its documents, lecturers,
 * managers and display state; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingJobDocument;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.Users;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingJobShiftTaskVo extends TrainingJobShiftTask implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable across builds as long as this
     * value is left unchanged.
     */
    private static final long serialVersionUID = 1324869343424654327L;
    private List<TrainingJobDocument> documentList;
    private List<TrainingLecturer> lecturerList;
    private List<Users> managerList;
    //参与人数
    private Integer joinNum;
    //创建人名称
    private String createName;
    //该子任务的状态 0:全部显示 1：筛选showSign为1的显示,2:筛选showSign为2的显示 3:状态不同时显示
    private Integer isSign;
    //该子任务是否已经完成（完成后不可编辑） 0未开始 1 进行中 2已完成 3 预留
    private Integer taskStatus = 0;
    //课程要在多个时间显示，为每个时间定义一个id
    private Integer taskScheduleId;
    //课程签到签退设置状态 additional_training 1:显示打卡（签到签退） 0：不显示打卡更新状态为提交就行
    private Integer taskSelfStatus;
}
