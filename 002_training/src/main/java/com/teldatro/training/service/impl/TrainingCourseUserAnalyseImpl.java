/*
 * Spring service for TrainingCourseUserAnalyse records whose whole behavior is inherited from
 * MyBatis-Plus ServiceImpl, which is bound to TrainingCourseUserAnalyseMapper. It declares no
 * methods of its own and only holds a logger.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.teldatro.training.mapper.TrainingCourseUserAnalyseMapper;
import com.teldatro.training.model.TrainingCourseUserAnalyse;
import com.teldatro.training.service.TrainingCourseUserAnalyseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TrainingCourseUserAnalyseImpl extends ServiceImpl<TrainingCourseUserAnalyseMapper, TrainingCourseUserAnalyse> implements TrainingCourseUserAnalyseService {

    private static final Logger log = LoggerFactory.getLogger(TrainingCourseUserAnalyseImpl.class);


}
