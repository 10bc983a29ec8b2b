/*
 * Mapper for TrainingVideoSize records, adding lookups by primary key, enterprise and user, plus
 * selective insert and update, to the BaseMapper CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingVideoSize;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface TrainingVideoSizeMapper extends BaseMapper<TrainingVideoSize> {
    int deleteByPrimaryKey(Integer id);

    int insertSelective(TrainingVideoSize record);

    List<TrainingVideoSize> selectByEnterpriseId(Integer enterpriseId);

    TrainingVideoSize selectByPrimaryKey(Integer id);

    /**
     * Returns one record per user id; if the query matched several rows MyBatis would throw rather
     * than pick one.
     */
    TrainingVideoSize selectByUserId(Integer userId);

    int updateByPrimaryKeySelective(TrainingVideoSize record);

    int updateByPrimaryKey(TrainingVideoSize record);
}
