/*
 * Saves, updates and deletes a participant's task operation records through one mapper. Saving
 * stamps the create time and then inserts or updates, depending on whether the VO already has an
 * id.
 */
package com.teldatro.training.service.impl;

import com.teldatro.training.mapper.TrainingLearnUserOperateMapper;
import com.teldatro.training.service.TrainingLearnTaskUserOperateService;
import com.teldatro.training.vo.TrainingLearnUserOperateVo;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TrainingLearnTaskUserOperateServiceImpl implements TrainingLearnTaskUserOperateService {

    @Autowired
    private TrainingLearnUserOperateMapper trainingLearnUserOperateMapper;

    @Override
    public Integer saveTrainingLearnTaskUserOperate(TrainingLearnUserOperateVo trainingLearnUserOperateVo) {
        Date date = new Date();
        trainingLearnUserOperateVo.setCreateTime(date);
        // A null id means a new record, so it is inserted. Otherwise the existing row with that id
        // is updated, and the new create time is written too.
        if (trainingLearnUserOperateVo.getId() == null) {
            trainingLearnUserOperateMapper.insert(trainingLearnUserOperateVo);
        } else {
            trainingLearnUserOperateMapper.updateById(trainingLearnUserOperateVo);
        }
        // After an insert, this is the id set on the VO. After an update, it is the id the caller
        // passed in.
        return trainingLearnUserOperateVo.getId();
    }

    @Override
    public void deleteLearnTaskUserOperate(Integer learnTaskUserId) {
        // The parameter is used as the primary key of the operation record to delete.
        trainingLearnUserOperateMapper.deleteById(learnTaskUserId);
    }

    @Override
    public Integer updateLearnTaskUserOperate(TrainingLearnUserOperateVo trainingLearnUserOperateVo) {
        // This does not touch the create time. It returns the VO's id as passed in.
        trainingLearnUserOperateMapper.updateById(trainingLearnUserOperateVo);
        return trainingLearnUserOperateVo.getId();
    }
}
