/*
 * MyBatis-Plus mapper for TrainingUserQuestion records. It adds two batch inserts, lookups keyed
 * by user paper, paper, question and user, Double score queries per user paper, and a per-question
 * summary.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserQuestionMapper extends BaseMapper<TrainingUserQuestion> {

    /**
     * Takes TrainingUserQuestionVo objects rather than the entity and returns the inserted-row
     * count. insertBatch takes entities and returns nothing.
     */
    int insertList(@Param("list") List<TrainingUserQuestionVo> list);

    void insertBatch(@Param("list") List<TrainingUserQuestion> list);

    List<TrainingUserQuestion> selectByUserPaperId(@Param("userPaperId") Integer userPaperId, @Param("isCorrect") Integer isCorrect);

    /**
     * isCorrect is a primitive int here but a boxed Integer in selectByUserPaperId and
     * selectScoreByUserPaperId, so only those two can receive null. The Page is typed for
     * TrainingQuestionVo even though the rows are TrainingUserQuestion.
     */
    List<TrainingUserQuestion> selectByUserIdByPage(@Param("page") Page<TrainingQuestionVo> page, @Param("userId") Integer userId, @Param("isCorrect") int isCorrect);

    List<TrainingUserQuestion> selectByPaperIdAndQuestionId(@Param("userId") Integer userId, @Param("paperId") Integer paperId, @Param("questionId") Integer questionId);

    List<TrainingUserQuestion> selectAllByPaperId(@Param("paperId") Integer paperId);

    List<TrainingUserQuestion> selectByUserPaperIdAndQuestionId(@Param("userPaperId") Integer userPaperId, @Param("questionId") Integer questionId);

    /**
     * The boxed Double return means a no-row result is null, and selectOriginScoreByUserPaperId
     * works the same way.
     */
    Double selectScoreByUserPaperId(@Param("userPaperId") Integer userPaperId, @Param("isCorrect") Integer isCorrect);

    Double selectOriginScoreByUserPaperId(@Param("userPaperId") Integer userPaperId);

    List<TrainingUserQuestion> selectVoByUserPaperIdAndType(@Param("userPaperId") Integer userPaperId, @Param("questionType") int questionType);

    //考试排名
    List<TrainingUserQuestion> selectAllUserQuestion(@Param("paperId") Integer paperId, @Param("userIds") List<Integer> userIds);

    List<TrainingUserQuestion> selectQuestionsByPaperId(@Param("userId") Integer userId, @Param("paperId") Integer paperId);

    List<TrainingUserQuestion> selectQuestionsByUserPaperId(@Param("userPaperId") Integer userPaperId);

    /**
     * Returns one object for the given question and exam id lists. More than one row makes MyBatis
     * throw.
     */
    TrainingQuestionVo selectCountByQuestion(@Param("questionIdList") List<Integer> questionIdList, @Param("examIds") List<Integer> examIds);
}
