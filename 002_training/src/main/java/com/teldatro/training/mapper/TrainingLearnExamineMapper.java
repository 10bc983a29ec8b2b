/*
 * Handles TrainingLearnExamine rows. On top of the inherited BaseMapper CRUD, it adds a batch
 * insert of a whole list under the name list and a lookup that returns view objects.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingLearnExamine;
import com.teldatro.training.vo.TrainingLearnExamineVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLearnExamineMapper extends BaseMapper<TrainingLearnExamine> {

    List<TrainingLearnExamineVo> selectTrainingLearnExamine( Integer losonrId);

    int insertList(@Param("list") List<TrainingLearnExamine> list);

}
