/*
 * Lombok @Data value object for one user's project history and ranking: best and latest score,
 * rank, display and organisation names, a per-project score map keyed by project id, and the list
 * of report records.
 */
package com.teldatro.training.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class ProjectHistoryVo implements Serializable{

	/**
	 * 最高分
	 */
	private int topScore;
	
	/**
	 * 排名
	 */
	private int ranking;
	
	/**
	 * 用户id
	 */
	private Integer userId;
	
	/**
	 * 真实名称
	 */
	private String showName;
	
	/**
	 * 机构名称
	 */
	private String organizeNames;
	
	/**
	 * 最新成绩
	 */
	private Integer score;
	
	private String thumbUrl;
	
	/**
	 * key : projectId , score
	 */
	private Map<Integer, Integer> scoreMap;
	
	/**
	 * 记录列表
	 */
	private List<CoachProjectReport> recordList;
}
