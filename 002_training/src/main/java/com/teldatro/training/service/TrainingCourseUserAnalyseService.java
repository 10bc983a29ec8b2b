package com.teldatro.training.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.teldatro.training.model.TrainingCourseUserAnalyse;

/**
 * <p>
 * 课程学员分析表 服务类
 * </p>
 *
 */
public interface TrainingCourseUserAnalyseService extends IService<TrainingCourseUserAnalyse> {

}
