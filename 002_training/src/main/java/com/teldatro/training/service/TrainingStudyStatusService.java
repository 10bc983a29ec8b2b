package com.teldatro.training.service;

/**
 * <p>
 * 学习状态表 服务类
 * </p>
 *
 */
public interface TrainingStudyStatusService {
}
