package com.teldatro.training.service;

import com.teldatro.training.model.TrainingReviewHeadConfig;
import com.teldatro.training.model.Users;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface TrainingReviewConfigService {

    /**
     * 保存设置
     *
     * @param trainingReviewHeadConfig 设置
     */
    void saveConfig(TrainingReviewHeadConfig trainingReviewHeadConfig);

    /**
     * 获取配置
     * @param user
     * @return
     */
    TrainingReviewHeadConfig selectReviewDirectorConfig(Users user);
}
