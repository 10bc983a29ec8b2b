/*
 * Stores TrainingLearnManager relations. It adds a batch insert that passes the list under the
 * name list and a lookup of integer ids by a shift id.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingLearnManager;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLearnManagerMapper extends BaseMapper<TrainingLearnManager> {

    /**
     * 批量插入学习项目与考核关系
     * @param examineManagers
     * @return
     */
    int insertList(@Param("list") List<TrainingLearnManager> examineManagers);

    List<Integer> selectByshiftId(Integer shiftId);
}
