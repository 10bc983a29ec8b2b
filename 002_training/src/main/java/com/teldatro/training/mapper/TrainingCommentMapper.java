/*
 * Mapper for TrainingComment rows. It adds selective insert and update, a paged comment list for a
 * training filtered by comment type, and two lookups keyed by a comment id.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingComment;
import com.teldatro.training.vo.TrainingCommentVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCommentMapper extends BaseMapper<TrainingComment> {

    int insertSelective(TrainingComment record);

    int updateByPrimaryKeySelective(TrainingComment record);

    /**
     * The page object is bound as page so the statement can read its paging values. trainingId and
     * commentType narrow which comments come back.
     */
    List<TrainingCommentVo> getTrainingCommentByPage(@Param("page") Page<TrainingCommentVo> page, @Param("trainingId") Integer trainingId, @Param("commentType") Integer commentType);

    List<TrainingCommentVo> getNextCommentByTrain(@Param("id") Integer id);

    List<TrainingComment> getCommentByReply(@Param("id") Integer id);

}
