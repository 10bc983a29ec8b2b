/*
 * Mapper for TrainingProjectDocument rows that adds a bulk insert to BaseMapper's generic CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingProjectDocument;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingProjectDocumentMapper extends BaseMapper<TrainingProjectDocument> {

    /**
     * The records are bound as list, and the method is declared void, so callers get no inserted
     * row count back.
     */
    void insertList(@Param("list")List<TrainingProjectDocument> list);
}
