/*
 * Groups one module's result for a user in a level report: the user's module record, the module
 * itself and its group tasks, nested in LevelResultUserVo's moduleList.
 */
package com.teldatro.training.vo.level;

import com.teldatro.training.vo.module.ModuleGroupTaskVo;
import com.teldatro.training.vo.module.TrainingModuleUserVo;
import com.teldatro.training.vo.module.TrainingModuleVo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 关卡结果追踪表-模块
 */
@Data
public class LevelResultUserModuleVo implements Serializable {
	private static final long serialVersionUID = -1L;

	private TrainingModuleUserVo trainingModuleUserVo;

	/**
	 * No default is assigned, so this stays null until a setter fills it.
	 */
	private List<ModuleGroupTaskVo> moduleGroupTaskVoList;

	private TrainingModuleVo trainingModuleVo;

}
