/*
 * Adds a like count and a list of lecturer records for the replies to the material comment model.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingLecturer;
import com.teldatro.training.export.model.TrainingMaterialComment;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingMaterialCommentVo extends TrainingMaterialComment implements Serializable {

    /**
     * Fixed, so serialized instances stay readable after compatible field changes; changing it
     * breaks reading older serialized data.
     */
    private static final long serialVersionUID = 5558581020428685298L;

    /**
     * 赞
     */
    private Integer likes;

    /**
     * 回复人
     */
    private List<TrainingLecturer> lecturerVoList;


}
