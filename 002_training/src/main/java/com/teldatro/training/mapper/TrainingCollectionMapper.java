/*
 * Mapper for TrainingCollection. Besides BaseMapper CRUD, it has one aggregate query that returns
 * a single TrainingCollectionVo summary for a training id.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingCollection;
import com.teldatro.training.vo.TrainingCollectionVo;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCollectionMapper extends BaseMapper<TrainingCollection> {

    TrainingCollectionVo selectCollectionCount(@Param("trainingId") Integer trainingId);

}
