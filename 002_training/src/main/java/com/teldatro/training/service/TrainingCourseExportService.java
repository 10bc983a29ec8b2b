/*
 * Declares course task queries in paged and list form, each in two variants, one with a 2 suffix.
 * The paged forms take the acting Users object, while the list forms take enterpriseId and userId
 * separately, so a caller switching from one to the other must pass those two values explicitly.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;

import java.util.List;

public interface TrainingCourseExportService {

    Page<TrainingCourseUserTaskVo> selectCourseTrainingByPage(Page<TrainingCourseUserTaskVo>page,Integer courseId, String userName, Integer status, Users user);

    List<TrainingCourseUserTaskVo> getCourseTrainingList(Integer courseId, String userName, Integer status, Integer enterpriseId,Integer userId);

    Page<TrainingCourseUserTaskVo> selectCourseTrainingByPage2(Page<TrainingCourseUserTaskVo>page,Integer courseId, String userName, Integer status, Users user);

    List<TrainingCourseUserTaskVo> getCourseTrainingList2(Integer courseId, String userName, Integer status, Integer enterpriseId,Integer userId);
}
