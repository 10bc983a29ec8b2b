/*
 * Extends TrainingProjectTask with a list of schedule views and a sort string, with accessors
 * generated by Lombok.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingProjectTask;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.List;

/**
 * With callSuper false, equals and hashCode compare only scheduleList and sortList, ignoring every
 * inherited field.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class TrainingProjectTaskVo extends TrainingProjectTask implements Serializable {
    private static final long serialVersionUID = -7938763407221410361L;

    private List<TrainingTaskScheduleVo> scheduleList;

    private String sortList;

}
