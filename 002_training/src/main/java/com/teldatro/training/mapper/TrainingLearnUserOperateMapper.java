/*
 * Declares the MyBatis-Plus mapper for TrainingLearnUserOperate rows. It adds one batch insert
 * that takes a list of view objects rather than entities. The inherited BaseMapper methods cover
 * single-row work.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingLearnUserOperate;
import com.teldatro.training.vo.TrainingLearnUserOperateVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLearnUserOperateMapper extends BaseMapper<TrainingLearnUserOperate> {

    /**
     * 批量添加员工考勤多对多
     * @param trainingLearnUserOperateList
     */
    void batchInsertLearnUserOperate(@Param("list")List<TrainingLearnUserOperateVo> trainingLearnUserOperateList);
}
