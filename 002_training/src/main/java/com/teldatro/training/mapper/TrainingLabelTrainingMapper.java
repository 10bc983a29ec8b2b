/*
 * Maps label-to-training link rows. It adds primary-key methods and lookups from a label id or a
 * training id to the inherited BaseMapper CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingLabelTraining;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLabelTrainingMapper extends BaseMapper<TrainingLabelTraining> {

    int deleteByPrimaryKey(Integer id);

    int insertSelective(TrainingLabelTraining record);

    TrainingLabelTraining selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(TrainingLabelTraining record);

    int updateByPrimaryKey(TrainingLabelTraining record);

    /**
     * 根据标签id获取关联课程
     * @param labelId
     * @return
     */
    List<TrainingLabelTraining> selectByLabelId(Integer labelId);


    List<TrainingLabelTraining> selectLearnByLabelId(@Param("labelId") Integer labelId, @Param("projectShow") Integer projectShow);

    /**
     * 根据课程id获取关联标签
     * @param trainingId
     * @return
     */
    List<TrainingLabelTraining> selectByTrainingId(Integer trainingId);

    /**
     * The int result is the row count reported for the statement, so 0 means nothing matched the
     * given trainingId.
     */
    int deleteByTrainingId(Integer trainingId);
}
