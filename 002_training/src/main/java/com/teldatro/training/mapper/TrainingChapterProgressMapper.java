/*
 * MyBatis-Plus mapper for TrainingChapterProgress rows. BaseMapper supplies generic CRUD, and this
 * interface adds selective insert and update, a progress lookup, and a paged query of the people
 * on a training. Each @Param name is how the bound statement refers to that argument.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingChapterProgress;
import com.teldatro.training.vo.TrainingVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingChapterProgressMapper extends BaseMapper<TrainingChapterProgress> {
    int insertSelective(TrainingChapterProgress record);

    /**
     * Returns every row matching the filters. userId, trainingId, progress and enterpriseId are
     * scalar filters, and userIds is passed as a separate list.
     */
    List<TrainingChapterProgress> selectByUserId(@Param("userId") Integer userId, @Param("trainingId") Integer trainingId, @Param("progress") Integer progress, @Param("enterpriseId") Integer enterpriseId, @Param("userIds") List<Integer> userIds);

    /**
     * 根据培训的id查询观看此课程的人
     *
     * @param page
     * @return
     */
    List<TrainingVo> selectUsersByPage(@Param("page") Page<TrainingVo> page, @Param("userIds") List<Integer> userIds, @Param("finishUserIds") List<Integer> finishUserIds, @Param("trainingId") Integer trainingId);

    int updateByPrimaryKeySelective(TrainingChapterProgress record);

    int updateByPrimaryKey(TrainingChapterProgress record);
}
