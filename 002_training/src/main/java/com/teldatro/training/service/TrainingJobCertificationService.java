package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.model.mo.ChecckUsersApiMo;
import com.teldatro.organize.common.model.mo.ChecckUsersMo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingJobCertificationVo;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingJobStageVo;
import com.teldatro.training.vo.TrainingJobUserTaskVo;

import java.util.List;
import java.util.Map;

/**
 * Certifications (jobs) together with their stages, stage tasks, offline shift schedules and user
 * results.
 */
public interface TrainingJobCertificationService{

    /**
     * 获取证书列表
     * @param page
     * @param organizeId
     * @param user
     * @return
     */
    Page<TrainingJobCertificationVo> selectJobCertificationByPage(Page<TrainingJobCertificationVo> page, Integer organizeId, Users user, String key, Integer type);

    /**
     * Returns a count, not a page, for the given filters; the page argument is still passed in.
     */
    Integer selectJobPageNum(Page<TrainingJobCertificationVo> page, Integer organizeId, Integer status, Users user,String landmarkId,Integer dataSource);
    /**
     * APP项目看板获取证书信息
     * @param page
     * @param userId
     * @param user
     * @param keyword
     * @return
     */
    Page<TrainingJobCertificationVo> selectJobCertificationAndMapByPage(Page<TrainingJobCertificationVo> page, Integer userId, Users user,String keyword);

    /**
     * 证书详情
     * @param trainingJobCertificationVo
     * @return
     */
    TrainingJobCertificationVo selectJobCertification(TrainingJobCertificationVo trainingJobCertificationVo);

    /**
     * 判断证书是否重复添加
     * @param trainingJobCertificationVo
     * @return
     */
    Integer selectJobCertificationByName(TrainingJobCertificationVo trainingJobCertificationVo);

    /**
     * 保存证书
     * @param trainingJobCertificationVo
     * @return
     */
    Integer insertJobCertification(TrainingJobCertificationVo trainingJobCertificationVo);

    /**
     * 修改证书信息
     * @param trainingJobCertificationVo
     * @return
     */
    Integer updateJobCertification(TrainingJobCertificationVo trainingJobCertificationVo);

    /**
     * 删除证书
     * @param trainingJobCertificationVo
     * @return
     */
    String deleteJobCertification(TrainingJobCertificationVo trainingJobCertificationVo, LogPojo logPojo);

    /**
     * 修改证书状态
     * @param trainingJobCertificationVo
     * @return
     */
    Integer updateJobCertificationStatus(TrainingJobCertificationVo trainingJobCertificationVo);

    /**
     * 获取阶段列表
     * @param trainingJobCertificationVo
     * @return
     */
    TrainingJobCertificationVo selectJobStages(TrainingJobCertificationVo trainingJobCertificationVo);

    /**
     * 查询阶段任务内容
     * @param trainingJobStageTaskVo
     * @return
     */
    TrainingJobStageTaskVo selectJobStageTasks(TrainingJobStageTaskVo trainingJobStageTaskVo);

    /**
     * 保存与修改阶段
     * @param trainingJobStageVo
     * @return
     */
    Integer insertJobStage(TrainingJobStageVo trainingJobStageVo);

    /**
     * 修改阶段标题
     * @param trainingJobStageVo
     * @return
     */
    Integer updateJobStage(TrainingJobStageVo trainingJobStageVo);

    /**
     * 删除阶段
     * @param trainingJobStageVo
     */
    void deleteJobStage(TrainingJobStageVo trainingJobStageVo);

    /**
     * 保存阶段排序
     * @param trainingJobStageVos
     */
    void saveStageSort(List<TrainingJobStageVo> trainingJobStageVos);

    /**
     * 添加阶段任务
     * @param trainingJobStageTaskVo
     */
    void insertJobStageTask(List<TrainingJobStageTaskVo> trainingJobStageTaskVo, Users users);

    /**
     * 修改阶段任务
     * @param trainingJobStageTaskVo
     * @return
     */
    Integer updateJobStageTask(TrainingJobStageTaskVo trainingJobStageTaskVo);

    /**
     * 删除阶段任务,一个阶段只有一个试卷与考试
     * @param trainingJobStageTaskVo
     */
    void deleteJobStageTask(TrainingJobStageTaskVo trainingJobStageTaskVo);

    /**
     * 保存任务排序
     * @param trainingJobStageTaskVo
     */
    void saveStageTaskSort(List<TrainingJobStageTaskVo> trainingJobStageTaskVo);

    /**
     * 保存任务是否绑定业务数据
     * @param trainingJobStageTaskVo
     */
    void saveStageTaskIsBinding(TrainingJobStageTaskVo trainingJobStageTaskVo, Users users);

    /**
     * 查询线下排期绑定部门
     * @param trainingJobStageTaskVo
     * @return
     */
    List<TrainingJobShiftTaskVo> selectJobTaskOrganizes(TrainingJobShiftTaskVo trainingJobStageTaskVo);

    /**
     * 查询离线排期的内容
     * @param trainingJobStageTaskVo
     * @return
     */
    List<TrainingJobStageTask> selectJobOfflineTasks(TrainingJobStageTaskVo trainingJobStageTaskVo);

    /**
     * 查询排期设置列表页
     * @param page
     * @param organizeId
     * @param user
     * @return
     */
    Page<TrainingJobStageTaskVo> selectJobOfflineTasksByPage(Page<TrainingJobStageTaskVo> page, Integer organizeId, String keyword, Users user);

    /**
     * 查询线下任务排期列表
     * @param page
     * @param user
     * @param organizeId
     * @param certificationId
     * @return
     */
    Page<TrainingJobShiftTaskVo> selectJobShiftTasksByPage(Page<TrainingJobShiftTaskVo> page, Users user, Integer organizeId, Integer certificationId, String key, Integer status,String startTime, String endTime);

    /**
     *
     * @param certificationId
     * @return
     */
    List<Integer> selectJobManagerList(Integer certificationId);

    /**
     * 查询排期详情
     * @param trainingJobShiftTaskVo
     * @return
     */
    TrainingJobShiftTaskVo selectJobShiftTask(TrainingJobShiftTaskVo trainingJobShiftTaskVo);

    /**
     * 保存排期详情
     * @param trainingJobShiftTaskVo
     * @return
     */
    Integer insertJobShiftTask(TrainingJobShiftTaskVo trainingJobShiftTaskVo);

    /**
     * 修改排期信息
     * @param trainingJobShiftTaskVo
     */
    void updateJobShiftTask(TrainingJobShiftTaskVo trainingJobShiftTaskVo);

    /**
     * 删除排期
     * @param trainingJobShiftTaskVo
     */
    void deleteJobShiftTask(TrainingJobShiftTaskVo trainingJobShiftTaskVo);

    /**
     *
     * @param jobId
     * @return
     */
    List<Integer> selectJobUserListByJobId(Integer jobId);

    /**
     * 班级观看学习记录
     * @param trainingJobStageVo
     * @param user
     * @return
     */
    List<TrainingJobStageVo> selectJobStageTaskAndNum(TrainingJobStageVo trainingJobStageVo, Users user);

    /**
     *
     * @param userTaskVo
     * @param user
     * @return
     */
    Map selectJobUserTaskStatusAndNum(TrainingJobUserTaskVo userTaskVo, Users user);

    /**
     * Pages the user task records of a job.
     */
    Page<TrainingJobUserTaskVo> selectJobUserTaskByPage(Page<TrainingJobUserTaskVo> page, Integer userId, Integer organizeId, String userName,Users user);

    /**
     * Unpaged form of selectJobUserTaskByPage, taking the same filters.
     */
    List<TrainingJobUserTaskVo> getJobUserTaskList(Integer userId, Integer organizeId, String userName,Users user);

    /**
     * 成绩管理列表页
     * @param page
     * @param userId
     * @param organizeId
     * @param userName
     * @param user
     * @return
     */
    Page<TrainingJobUserTaskVo> selectJobUserPaperByPage(Page<TrainingJobUserTaskVo> page, Integer userId, Integer organizeId, String userName,Users user);

    /**
     * Unpaged form of selectJobUserPaperByPage, taking the same filters.
     */
    List<TrainingJobUserTaskVo> getJobUserPaperList(Integer userId, Integer organizeId, String userName,Users user);

    /**
     * Returns the paper detail rows of the user task given.
     */
    List<TrainingJobUserTaskVo> selectUserPaperDetail(TrainingJobUserTaskVo trainingJobUserTaskVo);

    /**
     * Returns the offline shift records that match the given shift task object.
     */
    List<TrainingJobShiftTask> selectOfflineShift(TrainingJobShiftTaskVo trainingJobShiftTaskVo);

    /**
     * Pages users' offline task records.
     */
    Page<TrainingJobUserTaskVo> selectUserOfflineByPage(Page<TrainingJobUserTaskVo> page, Integer userId, Integer organizeId, String userName,Users user);

    /**
     * Unpaged form of selectUserOfflineByPage, taking the same filters.
     */
    List<TrainingJobUserTaskVo> getUserOfflineList(Integer userId, Integer organizeId, String userName,Users user);

    /**
     * Saves a certificate detail. The certificate detail id and the push user id are passed as
     * strings.
     */
    Integer saveCertificateDetail(Integer organizeId, String certificateDetailId, Integer identity, Integer authentication,Integer status, String pushUserId);

    /**
     * Checks whether a user has finished all tasks of a job. It returns nothing, so any outcome is
     * a side effect.
     */
    void getIsFinishAllTask(Integer jobId, Integer userId);

    /**
     * Sets the training status of a job.
     */
    void updateTrainingStatus(Integer jobId,Integer status);

    /**
     * Updates paper status for a job; it takes only the job id.
     */
    void updatePaperStatus(Integer jobId);

    /**
     * Sets the status of the user tasks under a job.
     */
    void updateUserTaskStatus(Integer jobId, Integer status);

    /**
     * Returns the given user's power over a certification as an Integer code.
     */
    Integer selectUserPower(TrainingJobCertificationVo trainingJobCertificationVo, Users users);

    /**
     * Returns which of the users in the request match, within the given organize id.
     */
    List<ChecckUsersMo> selectIsMatchUser(ChecckUsersApiMo checckUsersApiMo, Integer organizeId);

    /**
     * Saves analysis data for a finished student task.
     */
    void saveFinishStudentAnalyse(TrainingJobUserTask trainingJobUserTask);
    /**
     * 成绩管理列表页
     * @param page
     * @param jobId
     * @param lastMapId
     * @param userName
     * @param user
     * @return
     */
    Page<TrainingJobUserTaskVo> selectJobUserPaperByPage2(Page<TrainingJobUserTaskVo> page, Integer jobId, Integer lastMapId, String userName,Users user);

    /**
     * Unpaged form of selectJobUserPaperByPage2, filtering by job id and lastMapId.
     */
    List<TrainingJobUserTaskVo> getJobUserPaperList2(Integer jobId, Integer lastMapId, String userName,Users user);
}
