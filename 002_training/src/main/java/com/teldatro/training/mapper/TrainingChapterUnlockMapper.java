/*
 * MyBatis-Plus mapper for TrainingChapterUnlock records. It adds a lookup by user and chapter, a
 * full update by primary key, and a list of unlock rows for one paper and user.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingChapterUnlock;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingChapterUnlockMapper extends BaseMapper<TrainingChapterUnlock> {
    /**
     * The Java parameter is named id but is bound as chapterId. Because the method returns one
     * record, MyBatis raises an error if more than one row matches.
     */
    TrainingChapterUnlock selectByUserIdChapterId(@Param("userId") Integer userId, @Param("chapterId") Integer id);

    int updateByPrimaryKey(TrainingChapterUnlock record);

    List<TrainingChapterUnlock> selectByPaperIdUnlock(@Param("paperId")Integer paperId, @Param("userId")Integer userId);
}
