/*
 * Adds a score and the display, organisation and role names to the KnowledgeFeedbackQuestion
 * fields it inherits, for listing rated messages.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.KnowledgeFeedbackQuestion;

import java.io.Serializable;

import lombok.Data;

@Data
public class RateMsgRecordVo extends KnowledgeFeedbackQuestion implements Serializable {

	private static final long serialVersionUID = -2052873184780465597L;
	
	 private Long score;
	   
	 private String showName;
	    
	 private String organizeNames;

	 private String roleNames;

}
