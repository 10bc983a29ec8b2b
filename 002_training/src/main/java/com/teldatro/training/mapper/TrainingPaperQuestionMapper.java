package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.example.TrainingPaperQuestionExample;
import com.teldatro.training.model.TrainingPaperQuestion;
import com.teldatro.training.model.TrainingQuestion;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 考卷问题Mapper接口
 */
@Repository
public interface TrainingPaperQuestionMapper extends BaseMapper<TrainingPaperQuestion> {

    /**
     * 条件删除
     *
     * @param example 条件
     * @return 删除条数
     */
    int deleteByExample(TrainingPaperQuestionExample example);

    /**
     * 插入考卷问题关联表
     *
     * @param record 考卷问题关联
     * @return 影响条数
     */
    int insertSelective(TrainingPaperQuestion record);

    /**
     * 更新实体对象
     *
     * @param record 考卷问题关联表
     * @return 条数
     */
    int updateByPrimaryKey(TrainingPaperQuestion record);

    /**
     * 根据考卷ID删除数据
     *
     * @param paperId 考卷ID
     * @return 删除条数
     */
    int deleteByPaperId(Integer paperId);

    /**
     * 根据考卷ID和问题ID获取考卷问题关联表数据
     *
     * @param paperId    考卷ID
     * @param questionId 问题ID
     * @return 考卷问题关联表列表
     */
    List<TrainingPaperQuestion> selectByPaperIdQuestionId(@Param("paperId") Integer paperId, @Param("questionId") Integer questionId);

    /**
     * 根据问题ID列表获取考卷ID列表
     *
     * @param questionList 问题列表
     * @return 考卷ID列表
     */
    List<Integer> selectPaperIdByQuestionList(@Param("questionList") List<TrainingQuestion> questionList);

    /**
     * 根据考卷ID获取相关问题
     *
     * @param paperId 考卷ID
     * @return 问题列表
     */
    List<TrainingPaperQuestion> selectByPaperId(@Param("paperId") Integer paperId);

    /**
     * 根据考卷IDs获取相关问题
     *
     * @param paperIds 考卷ID列表
     * @return 问题列表
     */
    List<TrainingPaperQuestion> selectByPaperIds(@Param("paperIds") List<Integer> paperIds);

    /**
     * 根据考卷ID获取总分
     *
     * @param paperId 考卷ID
     * @return 分数总值
     */
    BigDecimal selectScoreByPaperId(@Param("paperId") Integer paperId);
}
