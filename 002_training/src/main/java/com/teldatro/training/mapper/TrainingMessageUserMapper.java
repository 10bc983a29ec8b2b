/*
 * Adds a bulk insert to the BaseMapper CRUD for TrainingMessageUser.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingMessageUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingMessageUserMapper extends BaseMapper<TrainingMessageUser> {

    /**
     * The batch is bound under the key list, and the int is the affected-row count.
     */
    int insertList(@Param("list") List<TrainingMessageUser> list);

}
