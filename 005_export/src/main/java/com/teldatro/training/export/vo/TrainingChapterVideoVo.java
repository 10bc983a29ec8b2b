/*
 * Chapter video record plus its training and material ids; @Data's equals and hashCode ignore the
 * inherited fields.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingChapterVideo;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingChapterVideoVo extends TrainingChapterVideo implements Serializable {
    private static final long serialVersionUID = 6011137124527303528L;
    private Integer trainingId;
    private Integer materialId;
}
