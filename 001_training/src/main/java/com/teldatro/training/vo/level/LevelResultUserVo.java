/*
 * Holds one user's row in a level report, with module details as LevelResultUserModuleVo entries;
 * instances are collected in LevelResultReportVo's levelReportVos list.
 */
package com.teldatro.training.vo.level;

import com.teldatro.training.vo.UserDataVo;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 关卡结果追踪表-用户
 */
@Data
public class LevelResultUserVo implements Serializable {
	private static final long serialVersionUID = -1L;
	/**
	 * 用户信息
	 */
	private UserDataVo userDataVo;
	/**
	 * 关卡是否完成
	 */
	private Integer isLevel;
	/**
	 * 学习进度
	 */
	private BigDecimal learnProgress;
	/**
	 * 模块完成情况
	 */
	private Boolean moduleIsComplete;
	/**
	 * 各模块结果
	 */
	private List<LevelResultUserModuleVo> moduleList;

}
