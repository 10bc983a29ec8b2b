package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingCourseVo;

import java.util.Date;

/**
 * Statistics for training courses; the time bounds are passed as strings in some methods and as
 * Date in others.
 */
public interface TrainingCourseStatisticalService {

    /**
     * 数据统计列表
     * @param page
     * @param user
     * @param userId
     * @param uploadType
     * @param startTime
     * @param endTime
     * @param keyword
     * @return
     */
    Page<TrainingCourseVo> courseStatisticalByPage(Page<TrainingCourseVo> page, Users user, Integer userId, Integer uploadType, String startTime, String endTime, String keyword);

    /**
     * 课程统计
     * @param user
     * @param courseId
     * @param startTime
     * @param endTime
     * @param userId
     * @return
     */
    TrainingCourseVo detail(Users user,Integer courseId,String startTime,String endTime,Integer userId);

    /**
     * 通过角色获取培训计划
     * @param userId
     * @param startTime
     * @param endTime
     * @return
     */
    String getOpenCourseList(Integer userId, Date startTime, Date endTime);
}
