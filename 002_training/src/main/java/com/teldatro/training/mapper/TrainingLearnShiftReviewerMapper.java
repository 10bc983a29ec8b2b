/*
 * Declares the MyBatis mapper for shift reviewers: BaseMapper CRUD plus a batch insert of a list
 * bound under the name list.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingLearnShiftReviewer;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLearnShiftReviewerMapper extends BaseMapper<TrainingLearnShiftReviewer> {

    int insertList(@Param("list") List<TrainingLearnShiftReviewer> list);
}
