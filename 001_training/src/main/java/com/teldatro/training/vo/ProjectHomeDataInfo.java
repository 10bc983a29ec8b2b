/*
 * Three int counters for a project home summary (total, covered and finished), each 0 until set.
 */
package com.teldatro.training.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ProjectHomeDataInfo implements Serializable {
	private static final long serialVersionUID = 7677660333764676992L;

	private int projectNum;
	
	private int projectCoverNum;
	
	private int projectFinishNum;
	
}
