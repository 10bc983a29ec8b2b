package com.teldatro.training.service.viewTime;

import com.teldatro.training.model.Users;

/**
 * 查看时常同步服务层
 */
public interface ViewTimeService {

    /**
     * 单个具体的培训同步被学习时常以及完成状态
     *
     * @param trainId 培训编号
     * @param user 用户
     */
    void syncLearnViewTime(Integer trainId, Users user);

    /**
     * 同步课程中各个培训被学习时常和状态
     * @param courseId 课程编号
     * @param user 用户
     */
    void syncCourseViewTime(Integer courseId, Users user);

    /**
     * 同步某个员工培训课程进度数据
     * @param planId 考试计划编号
     * @param user 用户
     */
    void syncJobViewTime(Integer planId, Users user);

    /**
     * 保存用户完成时长
     *
     * @param userId      用户ID
     * @param resourceId  资源ID
     * @param companyId   公司Id
     */
    void saveViewTimeFinishTime(Integer userId, Integer resourceId, Integer companyId);

    /**
     * 保存用户对应的学习状态
     * @param userId 用户编号
     * @param trainId 培训编号
     */
    void saveStudyStatus(Integer userId, Integer trainId);
}
