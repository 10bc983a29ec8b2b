/*
 * Mapper for TrainingWorkUsers rows; besides BaseMapper CRUD it declares a batch insert that takes
 * a list bound as "list" and returns the affected row count.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingWorkUsers;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 作业 -发放用户表 Mapper 接口
 * </p>
 *
 */
@Repository
public interface TrainingWorkUsersMapper extends BaseMapper<TrainingWorkUsers> {


    int insertList(@Param("list") List<TrainingWorkUsers> list);
}
