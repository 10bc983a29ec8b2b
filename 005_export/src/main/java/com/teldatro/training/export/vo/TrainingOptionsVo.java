/*
 * Extends an option record with its question id, answer text, and the user's selection and
 * correctness flags.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingOptions;
import lombok.Data;

import java.io.Serializable;

/**
 * Lombok's generated equals and hashCode compare only the fields declared here, not the inherited
 * ones.
 */
@Data
public class TrainingOptionsVo extends TrainingOptions implements Serializable {



	private static final long serialVersionUID = 1137686764965022716L;
	private String optionsName;
	
	private Integer questionId;
	
	private String answer;
	
	private Integer isSelect;
	
	private String userOptions;
	
	private Integer isCorrect;

}
