/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for these paper-result
 * fields, and the fixed serialVersionUID governs Java serialization compatibility.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingUserQuestion;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class TheirPapersVo implements Serializable {

	private static final long serialVersionUID = 6525496352634584864L;

	private Double score;
	
	private Integer userPapgerId;
	
	private Integer status;
	
	private Integer nextUserId;
	
	private Integer paperId;
	
	private String userName;
	
	private String myImageUrl;
	
	private Integer paperCount;
	
	private Date startTime;
	
	private Date endTime;
	
	private Integer ruleScore;
	
	/**
	 * Java serialization of this object also needs the list and its TrainingUserQuestion elements
	 * to be serializable.
	 */
	private List<TrainingUserQuestion> questionList;

	private Integer sourceType;
	
	
}
