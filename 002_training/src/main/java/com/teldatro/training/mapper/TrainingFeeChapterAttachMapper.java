/*
 * Mapper for TrainingFeeChapterAttach that adds a batch insert of attachment records.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingFeeChapterAttach;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingFeeChapterAttachMapper extends BaseMapper<TrainingFeeChapterAttach> {

    /**
     * Writes the whole list in one call and returns an int result.
     */
    int insertList(@Param("list") List<TrainingFeeChapterAttach> trainingFeeChapterAttachList);
}
