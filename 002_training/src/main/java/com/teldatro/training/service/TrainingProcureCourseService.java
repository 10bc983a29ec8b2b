/*
 * Declares a paged course listing and four course-changing operations. Each of the four changes
 * returns a String and takes the acting Users, and the two list-based ones accept several course
 * ids per call.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingProcureCourseVo;

import java.util.List;

public interface TrainingProcureCourseService {

    /**
     * companyId is a primitive int, so null cannot be passed.
     */
    Page<TrainingProcureCourseVo> selectTrainingProcureCourseByPage(Page<TrainingProcureCourseVo> page, int companyId, String name, Users user);

    String saveTrainingProcureCourse(TrainingProcureCourseVo trainingProcureCourseVo, Users user);

    String addTrainingProcureCourse(int courseId, int status, Users user);

    String removeTrainingProcureCourse(List<Integer> courseIds, Users user);

    String detachTrainingProcureCourse(List<Integer> courseIds, Users user);
}
