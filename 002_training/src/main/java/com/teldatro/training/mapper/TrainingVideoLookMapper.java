/*
 * MyBatis-Plus mapper for TrainingVideoLook rows; BaseMapper supplies generic CRUD, and the
 * declared methods add statements bound to mapper XML that work by primary key, by user and video,
 * or by enterprise and video.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingVideoLook;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingVideoLookMapper extends BaseMapper<TrainingVideoLook> {
    int deleteByPrimaryKey(Integer id);

    int deleteByVideoId(@Param("userId") Integer userId, @Param("videoId") Integer videoId);

    int insertSelective(TrainingVideoLook record);

    List<Integer> selectByTrainingId(@Param("enterpriseId") Integer enterpriseId, @Param("videoId") Integer videoId);

    TrainingVideoLook selectByPrimaryKey(Integer id);

    List<Integer> selectUserIdsByVideoId(Integer videoId);

    int updateByPrimaryKeySelective(TrainingVideoLook record);

    int updateByPrimaryKey(TrainingVideoLook record);
}
