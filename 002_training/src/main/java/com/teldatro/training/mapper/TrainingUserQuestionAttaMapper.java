/*
 * MyBatis-Plus mapper for TrainingUserQuestionAtta that adds one batch insert of a list bound
 * under the key list, returning MyBatis's inserted-row count.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingUserQuestionAtta;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserQuestionAttaMapper extends BaseMapper<TrainingUserQuestionAtta> {

    int insertList(@Param("list") List<TrainingUserQuestionAtta> list);
}
