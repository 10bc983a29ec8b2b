package com.teldatro.training.vo;

import com.teldatro.training.model.ShiftManager;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class AppTrainingShiftVo implements Serializable {
	
	private Integer projectId; //项目id
	
	private String projectName; //项目名称

	private Integer shiftId; // 班次id

	private String path; // 项目路径

	private String shiftName; // 班次名称

	private String supplemenName; // 组织类型

	private Integer isThrough; // 是否贯穿

	private Date startTime; // 开始时间

	private Date endTime; // 结束时间

	private Integer isNoTimeLimit; // 是否不限时间

	private Integer passStatus; // 是否通过

	private Integer learnStatus; // 学习状态

	private Date createTime; // 创建时间

	private Integer userNum; // 用户数量

	private Integer totalNum; // 总任务数

	private Integer finishNum; // 完成的任务数

	private Integer isScore;

	private Integer studyType; // 学习类型

	private BigDecimal passRate; // 通过率

	private BigDecimal totalScore; // 总分数

	private BigDecimal score; // 得分

	private Integer shiftStatus; // 计划状态

	/**
	 * Unlike the Integer fields, this primitive can never be null; an unset value reads as 0.
	 */
	private int status;

	private List<ShiftManager> shiftManagerList; // 分配人员
}
