/*
 * Reads and writes TrainingOptions rows tied to questions. Besides the BaseMapper CRUD it declares
 * inserts, TrainingOptionsVo lookups by one question, a list of question ids, a paper with user, a
 * user paper or a list of type ids, and deletion by question.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingOptions;
import com.teldatro.training.vo.TrainingOptionsVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingOptionsMapper extends BaseMapper<TrainingOptions> {


    /**
     * A separate statement from BaseMapper's insert, so the two can differ in which columns they
     * write.
     */
    int insertSelective(TrainingOptions trainingOptions);

    /**
     * The Java name trainingOptions is bound under the key list.
     */
    int insertList(@Param("list") List<TrainingOptions> trainingOptions);

    List<TrainingOptionsVo> selectVoByQuestionId(@Param("questionId") Integer questionId);

    /** Options of one exam question (the exam-options table), for questions of papers made from an exam. */
    List<TrainingOptionsVo> selectVoByExamQuestionId(@Param("examQuestionId") Integer examQuestionId);

    /**
     * The plural key questionIds takes a list, unlike selectVoByQuestionId.
     */
    List<TrainingOptionsVo> selectOptionsByQuestionId(@Param("questionIds") List<Integer> questionIds);

    /**
     * Requires both userId and paperId, each under its own key.
     */
    List<TrainingOptionsVo> selectVoByPaperId(@Param("userId") Integer userId, @Param("paperId") Integer paperId);

    List<TrainingOptionsVo> selectVoByUserPaperId(@Param("userPaperId") Integer userPaperId);

    int deleteByQuestionId(@Param("questionId") Integer questionId);

    /**
     * isAnswer is boxed, so it may be passed as null.
     */
    List<TrainingOptions> selectByQuestionId(@Param("questionId") Integer questionId, @Param("isAnswer") Integer isAnswer);

    List<TrainingOptionsVo> selectQuestionByTypeId(@Param("enterpriseId") Integer enterpriseId, @Param("typeIds") List<Integer> typeIds);
}
