/*
 * Declares saving, deleting, updating and reading course configuration. deleteConfig receives its
 * ids as one String rather than a list, so callers and the implementation must agree on its
 * format.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.TrainingCourseConfig;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingCourseConfigVo;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;

import java.util.List;

public interface TrainingCourseConfigService {

    void saveConfig(List<TrainingCourseConfigVo> vo);

    void deleteConfig(String ids);

    void updateConfig(TrainingCourseConfig trainingCourseConfig);

    List<TrainingCourseConfig> selectCourseDirectorConfig(Users user);

    int selectCourseDirectorCount(Users user);

    Integer updateIsBindingTraining(TrainingCourseStageTaskVo trainingCourseStageTaskVo, Users user);
}
