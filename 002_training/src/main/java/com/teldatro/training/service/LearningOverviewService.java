package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.LearningOverviewReq;
import com.teldatro.training.vo.CourseRankingVo;
import com.teldatro.training.vo.DataScreeningVo;
import com.teldatro.training.vo.PaperInfoVo;
import com.teldatro.training.vo.PaperTrendVo;
import com.teldatro.training.vo.StudyRankingVo;
import com.teldatro.training.vo.StudyTrendVo;
import com.teldatro.training.vo.TrainingInfoVo;

/**
 * Every query takes the same request type and the user; the two ranking methods return pages.
 */
public interface LearningOverviewService {

    /**
     * 数据筛选
     * @param req 请求参数
     * @param user 用户
     * @return 数据筛选信息
     */
    DataScreeningVo getDataScreening(LearningOverviewReq req, Users user);

    /**
     * 学习趋势
     * @param req 请求参数
     * @param user 用户
     * @return 趋势图
     */
    StudyTrendVo getStudyTrend(LearningOverviewReq req, Users user);

    /**
     * 试卷趋势
     * @param req 请求参数
     * @param user 用户
     * @return 趋势图
     */
    PaperTrendVo getPaperTrend(LearningOverviewReq req, Users user);

    /**
     * 考培信息
     * @param req 请求参数
     * @param user 用户
     * @return 考培信息
     */
    TrainingInfoVo getTrainingInfo(LearningOverviewReq req, Users user);

    /**
     * 试卷数据
     * @param req 请求参数
     * @param user 用户
     * @return 试卷数据信息
     */
    PaperInfoVo getPaperInfo(LearningOverviewReq req, Users user);

    /**
     * 课程排行榜
     * @param req 请求参数
     * @param user 用户
     * @return 分页列表
     */
    Page<CourseRankingVo> getTrainingRanking(LearningOverviewReq req, Users user);

    /**
     * 学习排行榜
     * @param req 请求参数
     * @param user 用户
     * @return 分页列表
     */
    Page<StudyRankingVo> getStudyRanking(LearningOverviewReq req, Users user);
}
