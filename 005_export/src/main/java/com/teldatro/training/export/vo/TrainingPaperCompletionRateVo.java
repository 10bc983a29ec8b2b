/*
 * Holds total and finished counts and a whole-number average score for a paper within a
 * department.
 */
package com.teldatro.training.export.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingPaperCompletionRateVo implements Serializable {



	private static final long serialVersionUID = 2054318238926689387L;
	private Integer totalNum;
	private Integer finishNum;
	private Integer avgScore;
	private String depName;
	private String paperName;

}
