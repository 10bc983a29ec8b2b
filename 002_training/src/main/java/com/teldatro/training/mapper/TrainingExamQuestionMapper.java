package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingExamQuestion;

import feign.Param;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 试题关联表mapper
 */
@Repository
public interface TrainingExamQuestionMapper extends BaseMapper<TrainingExamQuestion> {

    /**
     * 批量添加试题关联记录
     * @param examQuestionList
     * @return
     */
    int insertList(@Param("list") List<TrainingExamQuestion> examQuestionList);

    /**
     * 根据试题 查询试卷
     *
     * @param questionIdList
     * @return
     */
    List<Integer> selectExamByQuestion(@Param("questionIdList") List<Integer> questionIdList);
}
