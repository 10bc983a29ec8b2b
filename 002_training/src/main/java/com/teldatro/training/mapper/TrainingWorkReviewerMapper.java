/*
 * Mapper for TrainingWorkReviewer rows adding a batch insert and a parameterless query that
 * returns WorkNotifyVo rows.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingWorkReviewer;
import com.teldatro.training.vo.WorkNotifyVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 作业 审核者 数据表	Mapper 接口
 * </p>
 *
 */
@Repository
public interface TrainingWorkReviewerMapper extends BaseMapper<TrainingWorkReviewer> {


    /**
     * The list is bound as "list" for the XML statement to iterate; the int result is the affected
     * row count.
     */
    int insertList(@Param("list") List<TrainingWorkReviewer> list);

    List<WorkNotifyVo> selectGroupByUserId();
}
