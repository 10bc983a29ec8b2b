/*
 * Manages training labels. It combines the inherited BaseMapper CRUD with primary-key methods of
 * its own and with lookups by name, nav id and enterprise id or by training id.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingLabel;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLabelMapper extends BaseMapper<TrainingLabel> {

    /**
     * The int results of these primary-key write methods are the row counts MyBatis reports, so 0
     * means no row matched the given id or record.
     */
    int deleteByPrimaryKey(Integer id);

    int insertSelective(TrainingLabel record);

    TrainingLabel selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(TrainingLabel record);

    int updateByPrimaryKey(TrainingLabel record);

    /**
     * 根据标签名和标签分类和企业id查找标签
     * @param name
     * @param trainingNavId
     * @param enterpriseId
     * @return
     */
    List<TrainingLabel> selectByNameAndNavIdAndEnpId(@Param("name") String name, @Param("trainingNavId") Integer trainingNavId,
                                                     @Param("enterpriseId") Integer enterpriseId);

    /**
     * 根据课程id查找标签
     * @param trainingId
     * @return
     */
    List<TrainingLabel> selectByTrainingId(Integer trainingId);
}
