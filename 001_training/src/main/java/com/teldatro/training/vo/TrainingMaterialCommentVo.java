/*
 * Adds a likes count and a list of lecturer model objects to the material comment model, with
 * Lombok-generated accessors.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterialComment;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingMaterialCommentVo extends TrainingMaterialComment implements Serializable {

    private static final long serialVersionUID = 5558581020428685298L;

    private Integer likes;

    private List<TrainingLecturer> lecturerVoList;

}
