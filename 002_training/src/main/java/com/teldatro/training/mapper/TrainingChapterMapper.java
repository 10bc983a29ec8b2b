/*
 * Extends the BaseMapper CRUD for TrainingChapter with a training-keyed delete and read, a
 * primary-key select, a getNewChapterId lookup and a list insert.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingChapter;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingChapterMapper extends BaseMapper<TrainingChapter> {

    int deleteByTrainingId(Integer trainingId);

    List<TrainingChapter> selectByTrainingId(Integer trainingId);

    TrainingChapter selectByPrimaryKey(Integer id);

    Integer getNewChapterId(@Param("chapterId") Integer chapterId,
                            @Param("trainingId") Integer trainingId);

    int insertList(@Param("list") List<TrainingChapter> list);
}
