/*
 * Extends the stored user question record with pictures, answer options, attachments and answer
 * text; Lombok @Data generates accessors, equals, hashCode and toString for the added fields.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingUserQuestionVo extends TrainingUserQuestion implements Serializable {

	private static final long serialVersionUID = -4685077627365905485L;

	/**
	 * The model picture list and the view picture list are separate fields, and each is set on its
	 * own.
	 */
	private List<TrainingUserQuestionPicture> userQuestionPictureList;

	private List<TrainingUserQuestionPictureVo> userQuestionPictureVoList;
	
	private List<TrainingOptionsVo> optionsVoList;

	private List<TrainingUserQuestionAtta> attaList;

	/**
	 * A wrapper Integer, so it stays null rather than zero until it is set.
	 */
	private Integer isLog;

	private String questionName;

	private String typeName;

	private String userAnswer;

	private String rightAnswer;

}
