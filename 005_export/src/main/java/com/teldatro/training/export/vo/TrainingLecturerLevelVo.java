/*
 * Adds a count of lecturers and a creator name to the lecturer level model. Lombok @Data generates
 * the accessors.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingLecturerLevel;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingLecturerLevelVo extends TrainingLecturerLevel implements Serializable {

    /**
     *  已授课老师数量
     */
    private Integer lecturerCount;

    /**
     *  创建人名称
     */
    private String createName;
}
