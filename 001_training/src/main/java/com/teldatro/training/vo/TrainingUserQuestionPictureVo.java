/*
 * Serializable view type for a user's question picture, adding no fields beyond its model.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingUserQuestionPicture;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingUserQuestionPictureVo extends TrainingUserQuestionPicture implements Serializable {
    private static final long serialVersionUID = -3457821016540161111L;
}
