/*
 * Serializable, mutable data holder for one user's ranking row, with score, department, paper
 * timing and finish counts; Lombok's @Data generates its getters, setters, equals, hashCode and
 * toString.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class TrainingPaperRankingUserVo implements Serializable {

	private Integer id;

	private Integer ranking;

	private String imageUrl;

	private String userName;

	private String showName;

	private Double score;

	private Date createTime;

	private String loginShowName;

	private String loginDepName;

	private String loginEmployeeNumber;

	private String title;

	private Date paperCreateTime;

	private Date paperTime;

	private Date paperStartTime;

	private Date paperEndTime;

	private Integer paperCount;

	private String employeeNumber;

	private String depName;

	private Integer userId;

	private Integer paperId;

	private String treeStr;

	private String roleName;

	private String paperName;

	/**
	 * Starts at 0 rather than null, so a row whose finish flag is never set still reads as 0.
	 */
	private Integer isFinish = 0;

	private Integer allPaperNum;

	private Integer finishPaperNum;

	private String shopName;

}
