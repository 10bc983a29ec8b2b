/*
 * Holds one level's tracking report: level and release details, a per-user result list and a
 * per-module department breakdown, with accessors, equals, hashCode and toString generated by
 * Lombok's @Data.
 */
package com.teldatro.training.vo.level;

import com.teldatro.training.vo.module.ModuleDepTaskVo;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 关卡跟踪表
 */
@Data
public class LevelResultReportVo implements Serializable {
	/**
	 * A fixed version id, so deserialization checks against this constant instead of one computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = -1L;

	/**
	 * 关卡名称
	 */
	private String levelName;
	/**
	 * 所属导图名称
	 */
	private String mapName;
	/**
	 * 关卡状态
	 */
	private Integer levelStatus;
	/**
	 * 发布人名称
	 */
	private String releaserName;
	/**
	 * 发布人机构名称
	 */
	private String releaserOrganizeName;
	/**
	 * 发布时间
	 */
	private Date releaseTime;
	/**
	 * 模块数量
	 */
	private Integer moduleNum;
	/**
	 *用户情况
	 */
	private List<LevelResultUserVo> levelReportVos;
	/**
	 * 各模块部门情况
	 */
	private List<ModuleDepTaskVo> moduleDepTaskVos;


}
