/*
 * Mapper for TrainingWorkDocument rows whose one added statement inserts a whole list in a single
 * call; other CRUD comes from BaseMapper.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingWorkDocument;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingWorkDocumentMapper extends BaseMapper<TrainingWorkDocument> {
    int insertList(@Param("list") List<TrainingWorkDocument> list);
}
