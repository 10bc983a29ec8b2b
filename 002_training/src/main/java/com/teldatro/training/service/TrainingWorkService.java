/*
 * Declares operations on training work: reading, inserting and updating a work definition,
 * creating a work from a type and naviId, and saving, reading and updating a user's answers with
 * their status, overtime check and task-schedule status. Most methods take the acting Users
 * object.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.TrainingWork;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingWorkUserAnswerVo;
import com.teldatro.training.vo.TrainingWorkVo;
import com.teldatro.training.vo.WorkStatusVo;

public interface TrainingWorkService {
    TrainingWorkVo selectTrainingWorkVo(TrainingWorkVo trainingWorkVo, Users user);

    Integer insertWork(TrainingWorkVo trainingWorkVo, Users user);

    void updateWork(TrainingWorkVo trainingWorkVo, Users user);

    /**
     * Takes no Users and returns a TrainingWork entity, while insertWork returns an Integer.
     */
    TrainingWork insertSameWork(Integer type, Integer naviId);

    TrainingWorkVo selectTrainingWorkUserAnswerVo(TrainingWorkVo trainingWorkVo, Users user);

    TrainingWorkVo selectUserWorkAnswerVo(TrainingWorkUserAnswerVo trainingWorkUserAnswerVo);

    void saveUserAnswer(TrainingWorkUserAnswerVo trainingWorkUserAnswerVo, Users user);

    void updateTrainingWorkUserAnswerStatus(TrainingWorkUserAnswerVo trainingWorkUserAnswerVo, Users user);

    /**
     * Takes only the answer object, with no Users, unlike the answer-status update above it.
     */
    void updateTaskScheduleStatusByWork(TrainingWorkUserAnswerVo trainingWorkUserAnswerVo);

    Integer selectWorkIsOverTime(TrainingWorkUserAnswerVo trainingWorkUserAnswerVo, Users user);

    WorkStatusVo selectWorkStatus(TrainingWorkUserAnswerVo trainingWorkUserAnswerVo, Users user);
}
