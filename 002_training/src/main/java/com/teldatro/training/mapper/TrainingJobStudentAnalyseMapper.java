/*
 * Persists student analysis records. Alongside the inherited single-row BaseMapper operations, it
 * adds a batch insert that receives the whole list under the name list.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingJobStudentAnalyse;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingJobStudentAnalyseMapper extends BaseMapper<TrainingJobStudentAnalyse> {

    /**
     * 批量插入人员统计分析
     * @param list
     */
    void insertList(@Param("list") List<TrainingJobStudentAnalyse> list);
}
