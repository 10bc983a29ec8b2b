/*
 * Mapper for TrainingExistEnterprise that adds a batch insert bound as list. It returns void, so
 * callers get no row count back.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingExistEnterprise;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingExistEnterpriseMapper extends BaseMapper<TrainingExistEnterprise> {
    /**
     * 批量添加
     * @param list
     */
    void insertList(@Param("list") List<TrainingExistEnterprise> list);
}
