package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingEnterpriseRemove;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingCollectionVo;
import com.teldatro.training.vo.TrainingCourseVo;
import com.teldatro.training.vo.TrainingDeptAnalysisVo;
import com.teldatro.training.vo.TrainingExeclVo;
import com.teldatro.training.vo.TrainingJobMapVo;
import com.teldatro.training.vo.TrainingLearnTaskUserVo;
import com.teldatro.training.vo.TrainingLearnerAnalysisVo;
import com.teldatro.training.vo.TrainingLearnerDetailVo;
import com.teldatro.training.vo.TrainingLearnerMaterialDetailVo;
import com.teldatro.training.vo.TrainingLearnerPaperDetailVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingSummaryVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingsVo;
import com.teldatro.training.vo.UserArchivesVo;
import com.teldatro.training.vo.UserCommentVo;
import com.teldatro.training.vo.UserScoreVo;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * Main training service: content editing, learner analysis, statistics and Excel export, mostly
 * scoped by the current Users.
 */
public interface TrainingService {

    List<TrainingExeclVo> selectExeclVoByUser(TrainingExeclVo param, Users user);

    void saveTraining(Training training, Users user);

    TrainingsVo selectNewTrainingContent(TrainingsVo trainingId, Users user);

    Integer saveNewTraining(TrainingsVo trainingsVo, Users users);

    void saveChapterAttachSort(TrainingsVo trainingsVo, Users user);

    /**
     * Filters come as separate parameters, many as Strings (times, duration, label id); the
     * implementation decides how to parse them and how null or blank values are treated.
     */
    Page<TrainingsVo> selectNewTrainingByPage(Page<TrainingsVo> page, Users user, String type, Integer navId, Integer groupIds, Integer status, String trainingLabelId, String duration, String startTime, String endTime, String keywords, Integer categoryId, Integer selectTagId, Integer sortType, Integer jobId, Integer trainingTimes, Integer isFavor, Integer learnStatus);

    /**
     * 获取培训总时长
     *
     * @param trainingId 培训id
     * @return 培训总时长
     */
    int getTotalDuration(Integer trainingId);

    /**
     * 获取资料时长
     * @param trainingMaterial
     * @return
     */
    Integer getDuration(TrainingMaterial trainingMaterial);

    List<TrainingMaterialTypeVo> selectAppTrainingType(Users user);

    Page<TrainingsVo> selectAppNewTrainingByPage(Page<TrainingsVo> trainingsVoPage, Users user, String type, Integer navId, Integer status, Integer categoryId);

    void saveTrainingCollection(TrainingCollectionVo trainingCollectionVo, Users user);

    void saveTrainingStars(TrainingCollectionVo trainingCollectionVo, Users user);

    TrainingsVo selectTrainingCollection(TrainingsVo trainingId, Users user);

    /**
     * 获取pc培训内容
     *
     * @param trainingVo 培训信息
     * @return
     */
    TrainingsVo selectTrainingContent(TrainingsVo trainingVo, Users user);

    /**
     * 添加公开课
     *
     * @param trainingsVo 培训信息
     * @return
     */
    Integer addRecommend(TrainingsVo trainingsVo, Users user);

    /**
     * 删除公开课
     *
     * @param trainingsVo
     * @param user
     */
    void deleteRecommend(TrainingsVo trainingsVo, Users user);

    /**
     * 公司存在公开课集合
     *
     * @param trainingsVo 培训信息
     * @return
     */
    List<TrainingsVo> selectUsingTraining(List<TrainingsVo> trainingsVo, Users user);


    /**
     * 更新培训列表
     *
     * @param trainingsVoList
     * @param user
     * @param logPojo
     */
    String updateTrainingList(List<TrainingsVo> trainingsVoList, Users user, LogPojo logPojo);

    /**
     * 获取web端培训地址
     *
     * @param trainingsVo 培训信息
     * @return
     */
    String selectTrainingUrl(TrainingsVo trainingsVo, Users user);

    /**
     * 更新培训信息
     * @param trainingsVo
     * @param user
     */
    void updateTraining(TrainingsVo trainingsVo, Users user);

    /**
     * 更新考卷
     * @param trainingPapersVo
     * @param user
     */
    void updatePaper(TrainingPapersVo trainingPapersVo, Users user);

    /**
     * 获取数据
     * @param list
     * @param type
     * @return
     */
    Integer selectIsFinishView(List<Integer> list, List<Integer> list1, Integer type, Integer userId, Integer trainingId);

    /**
     * 获取上次查看某个培训内容的记录
     * @param trainingUserViewTimeVo
     * @param user
     * @return
     */
    TrainingUserViewTimeVo selectLastViewTime(TrainingUserViewTimeVo trainingUserViewTimeVo, Users user);

    /**
     * 执行sql语句
     * @param sql
     * @return
     */
    List<TrainingUserPaperVo> selectDataBySql(String sql);

    Page<TrainingsVo> selectNewWebTrainingByPage(Page<TrainingsVo> trainingsVoPage, Users user, String type, Integer navId, Integer isPage);

    /**
     * 获取学习概况
     * @param currentUser
     * @return
     */
    TrainingSummaryVo getSummaryById(Users currentUser, Integer userIds);

    /**
     * 学员概述(分页)
     * @param startTime
     * @param endTime
     * @param size
     * @param current
     * @return
     */
    Page<TrainingLearnerAnalysisVo> getLearnerPage(Integer size, Integer current, Integer type, Integer navId, Integer companyId, Integer categoryId, String label, String startTime, String endTime, Locale locale);

    /**
     * 学员概述(excel)
     * @param response
     * @param startTime
     * @param endTime
     */
    void getLearnerExcel(HttpServletResponse response,Integer type, Integer navId, Integer companyId, Integer categoryId, String label, String startTime, String endTime,String duration);

    /**
     *  学员分析(学员概况)
     */
    Map<String, Object> getLearnerSummary(Users currentUser, Integer trainingId);

    /**
     * 学员分析(题库维度)
     */
    List<TrainingLearnerDetailVo> getLearnerDetail(Integer type, Integer navId, Integer trainingId);

    /**
     * 学员分析(材料维度)
     */
    List<TrainingLearnerDetailVo> getMaterialAnalysis(Integer type, Integer navId);

    /**
     * 学员分析数据详情
     */
    Page<TrainingLearnerPaperDetailVo> getPaperDetailPage(Integer size, Integer current, Integer companyId, Integer type, Integer paperId, Integer trainingId, String userId, Integer status);

    /**
     * 学员分析数据详情
     */
    Page<TrainingLearnerMaterialDetailVo> getMaterialDetailPage(Integer size, Integer current, Integer companyId, Integer type, Integer paperId, Integer trainingId, String userId, Integer status);

    /**
     * 学员分析数据详情(材料维度)导出excel
     */
    void getMaterialDetailExcel(HttpServletResponse response, Integer companyId, Integer materialId, Integer paperId, Integer type, Integer status, String startTime, String endTime);

    /**
     * 学员分析数据详情(试卷维度)导出excel
     */
    void getPaperDetailExcel(HttpServletResponse response, Integer companyId, Integer type, Integer paperId, Integer examScoreType, Integer status, String startTime, String endTime, Integer trainingId);

    /**
     * 数据总览(部门分析)
     */
    Page<TrainingDeptAnalysisVo> getDeptAnalysisPage(Integer size, Integer current, Integer companyId, Integer trainingId, Integer departmentId, Integer type, Integer status, String userId);

    /**
     * 数据总览(部门分析)导出excel
     */
    void getDeptAnalysisExcel(HttpServletResponse response, Integer companyId, Integer departmentId, Integer trainingId, Integer type, Integer status, String userId);

    /**
     * 完成培训赠送金币
     */
    void updateGoldByFinishTraining(TrainingUserViewTime trainingUserViewTime);

    /**
     * Filters training records by the fields set on the TrainingsVo, scoped to the user.
     */
    List<Training> selectTrainingsByParams(TrainingsVo trainingsVo, Users user);

    void updateTrainingByOld(Users user);

    TrainingEnterpriseRemove selectOldTrainingRemove(Users user);

    /**
     * 统计培训学习数据总数
     * @param trainingExeclVo
     * @param user
     * @return
     */
    TrainingExeclVo selectTrainingExeclVoCount(TrainingExeclVo trainingExeclVo, Users user);

    /**
     * 查询学员及考试情况(分页版)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Page<TrainingExeclVo> selectExeclVoByUserByPage(TrainingExeclVo param, Users user);

    /**
     * 查询学员及考试情况(分页版)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Page<TrainingExeclVo> selectTrainingByUserByPage(TrainingExeclVo param, Users user);

    /**
     * 查询学员及考试情况(excel版)
     *
     * @param response 文件
     * @param param    检索条件
     * @param user     当前登录用户信息
     * @return
     */
    String selectExeclVoByUserByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 员工培训简介(excel版)
     *
     * @param response 文件
     * @param param    检索条件
     * @param user     当前登录用户信息
     */
    void selectUserTrainingByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 查询培训及考试情况(excel版)
     *
     * @param response 文件
     * @param param    检索条件
     * @param user     当前登录用户信息
     */
    void selectTrainingByUserByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 查询部门培训及考试情况(分页版)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Page<TrainingExeclVo> selectExeclVoByDepByPage(TrainingExeclVo param, Users user);

    /**
     * 查询部门培训及考试情况(分页版)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Page<TrainingExeclVo> selectTrainingByDepByPage(TrainingExeclVo param, Users user);

    /**
     * 查询部门培训及考试情况(excel版)
     *
     * @param response 文件
     * @param param    检索条件
     * @param user     当前登录用户信息
     */
    void selectExeclVoByDepByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 查询部门培训及考试情况(excel版)
     *
     * @param response 文件
     * @param param    检索条件
     * @param user     当前登录用户信息
     */
    void selectTrainingByDepByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 查询角色培训及考试情况(分页版)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Page<TrainingExeclVo> selectExeclVoByRoleByPage(TrainingExeclVo param, Users user);

    /**
     * 查询角色培训及考试情况(excel版)
     *
     * @param response 文件
     * @param param    检索条件
     * @param user     当前登录用户信息
     */
    void selectExeclVoByRoleByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 查询岗位培训及考试情况(分页版)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Page<TrainingExeclVo> selectExeclVoByTrainByPage(TrainingExeclVo param, Users user);

    /**
     * 查询岗位培训及考试情况(excel版)
     *
     * @param response 文件
     * @param param    检索条件
     * @param user     当前登录用户信息
     */
    void selectExeclVoByTrainByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 查询岗位培训及考试情况(excel版)
     *
     * @param response 文件
     * @param param    检索条件
     * @param user     当前登录用户信息
     */
    void selectMainByStudentByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 查询岗位培训及考试情况(分页版)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Page<TrainingExeclVo> selectMainByStudentByPage(TrainingExeclVo param, Users user);

    /**
     * 员工培训简介(分页)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Page<TrainingExeclVo> selectUserTrainingsByPage(TrainingExeclVo param, Users user);

    /**
     * 员工培训简介(员工数量)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Map<String, Integer> selectUserTrainingsTotal(TrainingExeclVo param, Users user);

    /**
     * 获取期末考试占比
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Map selectStudentPaperStatus(TrainingExeclVo param, Users user);

    /**
     * 学员分组考试运行情况(分页版)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Page<TrainingExeclVo> selectStudentPaperByPage(TrainingExeclVo param, Users user);

    /**
     * 岗位承训班培训运行情况(集合)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    List<TrainingExeclVo> getStudentPaperList(TrainingExeclVo param, Users user);

    /**
     * 岗位承训班培训运行情况(excel版)
     *
     * @param response 文件
     * @param param    检索条件
     * @param user     当前登录用户信息
     */
    void selectStudentPaperByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 课程进度运行情况(分页版)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Page<TrainingCourseVo> selectTrainingByPage(TrainingExeclVo param, Users user);

    /**
     * 课程进度运行情况(部门版)
     *
     * @param param  检索条件
     * @param user   当前登录用户信息
     * @return
     */
    Map<String, Integer> selectTrainingStatus(TrainingExeclVo param, Users user);

    /**
     * 课程进度运行情况(excel版)
     *
     * @param response 文件
     * @param param    检索条件
     * @param user     当前登录用户信息
     */
    void selectTrainingByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 学员学习情况 成绩详情
     *
     * @param paperId 试卷id
     * @return
     */
    UserScoreVo selectUserScoreVo(int paperId);

    /**
     * 学员学习情况 评论详情
     *
     * @param page   分页框架
     * @param status 评论详情
     * @return
     */
    Page<UserCommentVo> selectUserCommentVo(Page<UserCommentVo> page, int status);

    /**
     * 用户专用档案
     *
     * @param param 检索参数
     * @return
     */
    UserArchivesVo selectUserArchives(TrainingExeclVo param);

    /**
     * 班主任获取项目发布/进行中/已结束列表
     *
     * @param param 检索参数
     * @return
     */
    Page<TrainingExeclVo> selectProjectByPage(TrainingExeclVo param, Users user);

    /**
     * 班主任获取项目发布数量
     *
     * @param param 检索参数
     * @return
     */
    List<TrainingExeclVo> getProjectList(TrainingExeclVo param, Users user);

    /**
     * 班主任获取项目发布
     *
     * @param param 检索参数
     * @return
     */
    Map<String, Integer> selectProjectByStatus(TrainingExeclVo param, Users user);


    /**
     * 班主任获取项目下载
     *
     * @param param 检索参数
     */
    void selectProjectByExecl(HttpServletResponse response, TrainingExeclVo param, Users user);

    /**
     * 判断是否有相同的名称
     * @param trainingsVo
     * @return
     */
    Boolean cheackSameTrainingName(TrainingsVo trainingsVo, Users user);

    /**
     * 公开课获取培训内容
     * @param trainingsVo
     * @return
     */
    TrainingsVo selectTrainingContentOpen(TrainingsVo trainingsVo);

    /**
     * Returns a loosely typed map about the user's access to one training; the keys are set by the
     * implementation.
     */
    Map<String, Object> selectIsTrainingPower(Integer trainingId, Users user);

    /**
     * Takes no arguments, so it works over all stored data instead of one user or training; it
     * suits a scheduled job.
     */
    void computeStudyStatus();

    /**
     * List forms of the paged and Excel queries above, with the same filters but no paging, which
     * lets exports reuse one query.
     */
    List<TrainingExeclVo> selectUserTraining(TrainingExeclVo trainingExeclVo, Users user);
    List<TrainingExeclVo> selectTrainingByUser(TrainingExeclVo trainingExeclVo, Users user);
    List<TrainingExeclVo> selectExeclVoByDep(TrainingExeclVo trainingExeclVo, Users user);
    List<TrainingExeclVo> selectExeclVoByRole(TrainingExeclVo trainingExeclVo, Users user);
    List<TrainingExeclVo> selectExeclVoByTrain(TrainingExeclVo trainingExeclVo, Users user);
    /**
     * Overloads the void Excel method of the same name; the difference is the HttpServletResponse
     * parameter, and this form returns the rows.
     */
    List<TrainingExeclVo> selectMainByStudentByExecl(TrainingExeclVo trainingExeclVo, Users user);
    List<TrainingLearnerMaterialDetailVo> getMaterialDetailExcelList(Integer companyId, Integer type, Integer paperId, Integer trainingId, Integer status, String userId);
    List<TrainingLearnerPaperDetailVo> getPaperDetailExcelList(Integer companyId, Integer type, Integer paperId, Integer trainingId, Integer status, String startTime, String endTime, Integer examScoreType);
    List<TrainingLearnerAnalysisVo> getLearnerExcelList(Integer type, Integer navId, Integer companyId, Integer categoryId, String label, String startTime, String endTime, String duration, Locale locale);

    /**
     * 学习任务(培训任务列表)
     * @return
     */
    List<TrainingLearnTaskUserVo> getUserTrainTask(Map params);

    List<TrainingExeclVo> selectTrainingByDep(TrainingExeclVo trainingExeclVo, Users user);

    List<TrainingJobMapVo> getUserCertification(TrainingExeclVo trainingExeclVo, Users user);

    Training getById(Integer trainingId);

    /**
     * Returns the open training list as a String for the given company and date range.
     */
    String getOpenTrainingList(Integer companyId,String trainingName,Date startTime,Date endTime);

    String getOpenPaperList(Integer companyId,Date startTime,Date endTime);

    void getWeekExecl(HttpServletResponse response,Date startTime,Date endTime);
}
