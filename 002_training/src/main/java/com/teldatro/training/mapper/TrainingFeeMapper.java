/*
 * Mapper for TrainingFee with two paged queries, both taking the project's Page object bound as
 * page. One returns AppFeeVo rows for a given id list. The other returns TrainingFeeVo rows
 * filtered by title, training type, status, fee way, creator, and a Date range from beginDate to
 * endDate.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.vo.AppFeeVo;
import com.teldatro.training.vo.TrainingFeeVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingFeeMapper extends BaseMapper<TrainingFee> {
    /**
     * 分页查询你学过的课程
     * @param variables
     * @param idList
     * @return
     */
    List<AppFeeVo> getFreeByPage(@Param("page") Page<AppFeeVo> variables , @Param("idList") List<Integer> idList);

    /**
     * 分页查询课程
     * @return
     */
    List<TrainingFeeVo> selectTrainingFeeByPage(@Param("page") Page<TrainingFeeVo> page, @Param("title") String title,
                                                @Param("trainingType") Integer trainingType, @Param("status") Integer status, @Param("feeWay") Integer feeWay,
                                                @Param("creator") Integer creator, @Param("beginDate") Date beginDate, @Param("endDate") Date endDate);

}
