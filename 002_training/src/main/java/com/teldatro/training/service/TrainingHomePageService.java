package com.teldatro.training.service;

import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingHomePageVo;

import java.util.Date;
import java.util.List;

/**
 * Data for the training home page: overview, charts and rankings.
 */
public interface TrainingHomePageService {

    /**
     * 培训首页数据总览
     * @param trainingHomePageVo
     * @param user
     * @return
     */
    TrainingHomePageVo selectTrainingHomeTotalData(TrainingHomePageVo trainingHomePageVo,Users user);

    /**
     * 培训首页试卷分析
     * @param trainingHomePageVo
     * @param user
     * @return
     */
    TrainingHomePageVo selectTrainingHomePaper(TrainingHomePageVo trainingHomePageVo,Users user);

    /**
     * 培训首页课程分析
     * @param trainingHomePageVo
     * @param user
     * @return
     */
    TrainingHomePageVo selectTrainingHomeCourse(TrainingHomePageVo trainingHomePageVo,Users user);

    /**
     * 培训首页证书分析
     * @param trainingHomePageVo
     * @param user
     * @return
     */
    List<TrainingHomePageVo> selectTrainingHomeJob(TrainingHomePageVo trainingHomePageVo,Users user);

    
    /**
     * Study information for an organize id and upload type within a time range; the result is
     * returned as a String.
     */
    String getStudyInfo(Integer organizeId, Integer uploadType, Date startTime, Date endTime);

    /**
     * 项目/证书数据
     * @param organizeId
     * @param uploadType
     * @param startTime
     * @param endTime
     * @return
     */
    String getProjectDataInfo(Integer organizeId, Integer uploadType, Date startTime ,Date endTime);

    /**
     * 获取计划饼图
     * @param organizeId
     * @param uploadType
     * @param startTime
     * @param endTime
     * @return
     */
    String getPlanDataInfo(Integer organizeId,Integer uploadType,Date startTime, Date endTime);

    /**
     * 学习数据
     * @param organizeId
     * @param uploadType
     * @param startTime
     * @param endTime
     * @return
     */
    String getTrainingDataInfo(Integer organizeId,Integer uploadType,Date startTime, Date endTime);

    /**
     * 获取考试饼图
     * @param organizeId
     * @param uploadType
     * @param startTime
     * @param endTime
     * @return
     */
    String getPaperDataInfo(Integer organizeId,Integer uploadType,Date startTime, Date endTime);

    /**
     * 学习排行
     * @param userId
     * @param organizeId
     * @return
     */
    String getTrainingRanking(Integer userId, Integer organizeId, Date startTime, Date endTime);

    /**
     * 学员排行
     * @param userId
     * @param organizeId
     * @return
     */
    String getMemberRanking(Integer userId, Integer organizeId, Date startTime, Date endTime);

    /**
     * 运营数据
     * @param organizeId
     * @param uploadType
     * @param startTime
     * @param endTime
     * @return
     */
    String getOperateDataInfo(Integer organizeId,Integer uploadType, Date startTime,Date endTime);
}
