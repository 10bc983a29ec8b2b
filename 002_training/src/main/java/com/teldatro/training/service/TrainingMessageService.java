/*
 * Declares six operations, each taking a TrainingMessageVo and the acting Users. Three return
 * nothing, one returns a List<Integer> and two return a TrainingMessageVo, so callers get results
 * only through those returns.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingMessageVo;

import java.util.List;

public interface TrainingMessageService {

    void saveTrainingMaterialMessage(TrainingMessageVo message,Users user);

    List<Integer> saveTrainingMessage(TrainingMessageVo message, Users user);

    TrainingMessageVo getTrainingMessageByMaterial(TrainingMessageVo message, Users user);

    TrainingMessageVo getTrainingMessage(TrainingMessageVo message, Users user);

    void saveTrainingTrainMessage(TrainingMessageVo message, Users user);

    TrainingMessageVo getTrainingMessageByTrain(TrainingMessageVo message, Users user);

}
