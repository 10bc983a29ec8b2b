/*
 * Adds a paged lookup of TrainingActivityUser entities to the inherited BaseMapper CRUD.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingActivityUser;
import com.teldatro.training.vo.TrainingActivityUserVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingActivityUserMapper extends BaseMapper<TrainingActivityUser> {
    List<TrainingActivityUser> selectByPage(@Param("page") Page<TrainingActivityUserVo> page,
                                            @Param("activityId") Integer activityId,
                                            @Param("applyMode") Integer applyMode,
                                            @Param("userIds") List<Integer> userIds);
}
