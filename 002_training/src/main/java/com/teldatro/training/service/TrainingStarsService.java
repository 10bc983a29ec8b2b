package com.teldatro.training.service;

import com.teldatro.training.model.TrainingStars;
import com.teldatro.training.model.Users;

import java.util.List;

/**
 * <p>
 * 课程收藏表 服务类
 * </p>
 *
 */

public interface TrainingStarsService {

    /**
     * 保存点赞记录
     *
     * @param trainingStars 点赞信息
     * @param user          用户
     */
    void save(TrainingStars trainingStars, Users user);

    /**
     * 获取培训的点赞数据
     *
     * @param trainingId 培训id
     * @param user       用户
     * @return
     */
    List<TrainingStars> selectTrainStarsList(int trainingId, Users user);

    /**
     * 获取用户点赞课程的数量
     *
     * @param user 用户
     * @return
     */
    List<TrainingStars> selectTrainStarsByUserId(Users user);

    /**
     * 获取点赞数据
     *
     * @return
     */
    List<TrainingStars> selectAll();
}
