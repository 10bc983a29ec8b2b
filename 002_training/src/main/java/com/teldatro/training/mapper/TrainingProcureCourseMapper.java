package com.teldatro.training.mapper;

import com.github.yulichang.base.MPJBaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingProcureCourse;
import com.teldatro.training.vo.TrainingProcureCourseVo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 外采课程Mapper接口
 */
@Repository
public interface TrainingProcureCourseMapper extends MPJBaseMapper<TrainingProcureCourse> {

    /**
     * 分页获取外采课程信息
     * @return
     */
    List<TrainingProcureCourseVo> selectTrainingProcureCourseByPage(Page<TrainingProcureCourseVo> page, int type, String title);

}
