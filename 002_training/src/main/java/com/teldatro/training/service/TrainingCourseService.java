package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStage;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.CourseAnalyseSearchVo;
import com.teldatro.training.vo.CoursePushUserVo;
import com.teldatro.training.vo.PaperAnalyseVo;
import com.teldatro.training.vo.TrainingCoursePushVo;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;
import com.teldatro.training.vo.TrainingCourseStageVo;
import com.teldatro.training.vo.TrainingCourseUserTaskVo;
import com.teldatro.training.vo.TrainingCourseVo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * Course operations: details, stages, tasks, sort order, analysis, app views and push plans. Most
 * methods take the acting user as their last argument.
 */
public interface TrainingCourseService {

    /**
     * 查询课程详情（基本信息，阶段信息，任务信息）
     * @param trainingCourseVo
     * @param user
     * @return
     */
    TrainingCourseVo selectTrainingCourse(TrainingCourseVo trainingCourseVo,Users user);

    /**
     * 保存课程（基本信息）
     * @param trainingCourseVo
     * @param user
     * @return
     */
    Integer saveTrainingCourse(TrainingCourseVo trainingCourseVo, Users user);

    /**
     * 复制课程（课程全部信息）
     * @param trainingCourseVo
     * @param user
     * @return
     */
    Integer saveCopyTrainingCourse(TrainingCourseVo trainingCourseVo, Users user);

    /**
     * 修改课程状态
     * @param trainingCourseVo
     * @param user
     */
    void updateTrainingCourse(TrainingCourseVo trainingCourseVo, Users user);

    /**
     * 删除课程（删除所有信息）
     * @param trainingCourseVo
     * @param user
     * @param logPojo
     */
    String deleteCourse(TrainingCourseVo trainingCourseVo, Users user,LogPojo logPojo);

    /**
     * 保存/修改课程阶段
     * @param trainingCourseStageVo
     * @param user
     * @return
     */
    Integer saveTrainingCourseStage(TrainingCourseStageVo trainingCourseStageVo, Users user);

    /**
     * 删除课程阶段,及阶段下的任务
     * @param trainingCourseStageVo
     * @param user
     */
    void deleteCourseStage(TrainingCourseStageVo trainingCourseStageVo, Users user);

    /**
     * 保存/修改课程阶段任务
     * @param trainingCourseStageTaskVo
     * @param user
     * @return
     */
    Integer saveTrainingCourseStageTask( TrainingCourseStageTaskVo trainingCourseStageTaskVo, Users user);

    /**
     * 删除课程阶段任务
     * @param trainingCourseStageTaskVo
     * @param user
     */
    void deleteCourseStageTask(TrainingCourseStageTaskVo trainingCourseStageTaskVo, Users user);

    /**
     * 修改课程阶段排序
     * @param trainingCourseStages
     * @param user
     */
    void updateStageSort(List<TrainingCourseStage> trainingCourseStages, Users user);

    /**
     * 修改课程任务排序
     * @param trainingCourseStageTasks
     * @param user
     */
    void updateTaskSort(List<TrainingCourseStageTask> trainingCourseStageTasks, Users user);

    /**
     * 查询课程列表
     * @param page
     * @param user
     * @param keyword
     * @param courseState
     * @return
     */
    Page<TrainingCourseVo> selectTrainingCourseByPage(Page<TrainingCourseVo> page, Users user, String keyword, Integer courseState);

    /**
     * 查询课程用户状态
     * @param trainingCourseVo
     * @param user
     * @return
     */
    TrainingCourseVo selectCourseUserStatus(TrainingCourseVo trainingCourseVo, Users user);

    /**
     * 查询部门对于课程的开启状态
     * @param courseType
     * @param userId
     * @param userName
     * @param user
     * @return
     */
    List<Integer> selectCourseOrganizeStatus(Integer courseType, Integer userId, String userName,Users user);

    /**
     * 查询课程学员分析
     * @param page
     * @param courseId
     * @param user
     * @param userName
     * @param organizeId
     * @param status
     * @return
     */
    Page<TrainingCourseUserTaskVo> selectCourseUserAnalysisByPage(Page<TrainingCourseUserTaskVo> page, Integer courseId, Users user, String userName, Integer organizeId,String studyTime,Integer status, Integer dataSource, String appPersonUserName);

    /**
     * 查询所有学员
     * @param courseId
     * @param userName
     * @param organizeId
     * @param studyTime
     * @param status
     * @return
     */
    List<TrainingCourseUserTaskVo> getCourseUserAnalysisList(Integer courseId, String userName, Integer organizeId,String studyTime,Integer status, String userIds,Integer organizes,Integer organizeId1);

    /**
     * 查询学员重新学习的课程内容
     * @param trainingCourseStageTaskVo
     * @param user
     * @return
     */
    TrainingCourseVo selectUserRelearnCourse(TrainingCourseStageTaskVo trainingCourseStageTaskVo, Users user);

    /**
     * 任务统计
     * @param trainingCourseVo
     * @param user
     * @return
     */
    TrainingCourseVo selectCourseTaskAnalysis(TrainingCourseVo trainingCourseVo,Users user);

    /**
     * 查询某个课程任务学员的统计数据
     * @param trainingCourseStageTaskVo
     * @param user
     * @return
     */
    TrainingCourseUserTaskVo selectCourseUserTaskStatus(TrainingCourseStageTaskVo trainingCourseStageTaskVo, Users user);

    /**
     * Returns the paper records of course users, filtered by the given course user task; the
     * acting user is passed in alongside the filter.
     */
    List<TrainingCourseUserTaskVo> selectCourseUserPaper(TrainingCourseUserTaskVo trainingCourseUserTaskVo,Users user);

    /**
     * APP课程列表查询
     * @param trainingCourseVo
     * @param user
     * @return
     */
    TrainingCourseVo selectAppCourse(TrainingCourseVo trainingCourseVo, Users user);

    /**
     * app课程详情查询
     * @param trainingCourseVo
     * @param user
     * @return
     */
    TrainingCourseVo selectAppCourseContent(TrainingCourseVo trainingCourseVo,Users user);

    /**
     * Marks a single course stage for relearning in the app on behalf of the given user.
     */
    void updateAppCourseRelearn(TrainingCourseStageVo trainingCourseStageVo, Users user);

    /**
     * List form of updateAppCourseRelearn, taking several stages in one call; an empty list gives
     * it nothing to act on.
     */
    void updateAppCourseRelearnNew(List<TrainingCourseStageVo> trainingCourseStageVos, Users user);

    /**
     * app培训历史查询
     * @param page
     * @param courseType
     * @param organizeId
     * @param user
     * @return
     */
    Page<TrainingCourseVo> selectAppTrainingHistory(Page<TrainingCourseVo> page, Integer courseType, Integer organizeId, Users user);

    /**
     * Records that a user started a course task; the course is named by type and id, together with
     * a role and a task id.
     */
    void saveCourseTaskStart(Integer courseType, Integer courseId, Integer roleId, Integer taskId,Integer userId);

    /**
     * Records that a user ended a course task; it takes the same identifying arguments as
     * saveCourseTaskStart.
     */
    void saveCourseTaskEnd(Integer courseType, Integer courseId, Integer roleId, Integer taskId, Integer userId);

    /**
     * Checks whether the user has finished the courses tied to the given role ids. It returns
     * nothing, so any outcome is a side effect.
     */
    void getIsFinishCourse(List<Integer> roleIds, Integer userId);

    /**
     * Updates the users of a role when it is closed, for the given organize id and state value.
     */
    void updateRoleUsersByClose(Integer roleId, Integer organize, Integer state);

    /**
     * 新增课程推送计划
     * @param trainingCoursePushVo
     * @return
     */
    String addCoursePush(TrainingCoursePushVo trainingCoursePushVo);

    /**
     * 获取该课程的所有推送计划
     * @param courseId
     * @return
     */
    String getCoursePushList(Integer courseId);

    /**
     * 获取该课程的所有推送人员
     * @param user
     * @param page
     * @param courseId
     * @param pushDate
     * @return
     */
    String getCoursePushUserByPage(Users user, Page<CoursePushUserVo> page, Integer courseId, String pushDate,Integer pushDateStatus);

    /**
     * 课程推送人员数量
     * @param user
     * @param courseId
     * @param pushDate
     * @return
     */
    String getCoursePushNum(Users user, Integer courseId, String pushDate);

    /**
     * 验证是否可以再次推送
     * @param pushId
     * @param courseId
     * @return
     */
    String vaildPush(Integer pushId, Integer courseId);

    /**
     * Builds the paper analysis for a course from the given search object.
     */
    PaperAnalyseVo selectCoursePaperAnalyse(CourseAnalyseSearchVo courseAnalyseSearchVo);

    /**
     * Writes the course analysis as an Excel file straight to the HTTP response instead of
     * returning a value.
     */
    void selectCourseAnalyseByExcel(HttpServletResponse response, CourseAnalyseSearchVo courseAnalyseSearchVo);

    /**
     * Returns a map describing the given user's power over the course; the keys are set by the
     * implementation.
     */
    Map<String, Object> selectIsCoursePower(Integer courseId, Users user);

    /**
     * Looks up a course entity by id; no user is passed in.
     */
    TrainingCourse getTrainingCourseById(Integer courseId);
}
