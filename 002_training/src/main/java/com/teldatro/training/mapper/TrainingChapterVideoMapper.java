/*
 * MyBatis-Plus mapper for TrainingChapterVideo rows. It adds deletes by id or chapter, selective
 * insert and update, lookups by chapter, chapter list or training, a count per training, and an
 * attachment-id lookup scoped to a chapter.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingChapterVideo;
import com.teldatro.training.vo.TrainingVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingChapterVideoMapper extends BaseMapper<TrainingChapterVideo> {
    int deleteByPrimaryKey(Integer id);

    int deleteByChapterId(Integer chapterId);

    int insertSelective(TrainingChapterVideo record);

    List<TrainingChapterVideo> selectByChapterId(Integer chapterId);

    /**
     * Takes a list of training ids in one call and returns TrainingVo projections rather than
     * entity rows.
     */
    List<TrainingVo> selectByTrainingId(@Param("trainingIds") List<Integer> trainingIds);

    List<TrainingChapterVideo> selectAllByTrainingId(Integer trainingId);

    TrainingChapterVideo selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(TrainingChapterVideo record);

    int updateByPrimaryKey(TrainingChapterVideo record);

    Integer selectCountByTrainingId(Integer trainingId);

    /**
     * Returns a boxed Integer, which MyBatis leaves null when the statement finds no row, so
     * callers should unbox with care.
     */
    Integer getNewAttachId(@Param("attachId") Integer attachId, @Param("chapterId") Integer chapterId);

    List<TrainingChapterVideo> selectByChapterList(@Param("chapterIdList") List<Integer> chapterIdList);
}
