/*
 * Extends the BaseMapper CRUD for TrainingChapterAttach with a chapter-keyed delete and view read,
 * a training-wide read and count, a getNewAttachId lookup and a list insert.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.vo.TrainingChapterAttachVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingChapterAttachMapper extends BaseMapper<TrainingChapterAttach> {

    int deleteByChapterId(Integer chapterId);

    List<TrainingChapterAttachVo> selectByChapterId(Integer chapterId);

    List<TrainingChapterAttach> selectAllByTrainingId(Integer trainingId);

    Integer selectCountByTrainingId(Integer trainingId);

    /**
     * Takes an attachId together with a chapterId, where the TrainingAttachMapper variant takes a
     * trainingId, and returns one boxed Integer.
     */
    Integer getNewAttachId(@Param("attachId") Integer attachId,@Param("chapterId") Integer chapterId);

    int insertList(@Param("list") List<TrainingChapterAttach> list);
}
