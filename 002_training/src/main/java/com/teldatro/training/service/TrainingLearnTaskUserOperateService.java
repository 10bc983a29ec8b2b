/*
 * Contract to save, update and delete by id operation records of type TrainingLearnUserOperateVo;
 * save and update return an Integer.
 */
package com.teldatro.training.service;

import com.teldatro.training.vo.TrainingLearnUserOperateVo;

public interface TrainingLearnTaskUserOperateService {

	Integer saveTrainingLearnTaskUserOperate(TrainingLearnUserOperateVo trainingLearnUserOperateVo);

	void deleteLearnTaskUserOperate(Integer id);

	Integer updateLearnTaskUserOperate(TrainingLearnUserOperateVo trainingLearnUserOperateVo);
}
