/*
 * Mapper for TrainingExam and related question data. It covers a paged exam search, question
 * lookups by enterprise, type, title, material or id, a paged question list, type ids for an exam,
 * and exam lists by type or by id list. Two of the question queries return raw Map rows rather
 * than typed objects.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.vo.TrainingExamVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingExamMapper extends BaseMapper<TrainingExam> {
    /**
     * 根据分页 查询考试
     * @param page
     * @param enterpriseId
     * @param examTypeId
     * @param name
     * @param userIdsByName
     * @param startTime
     * @param endTime
     * @param status
     * @return
     */
    List<TrainingExamVo> selectExamByPage(@Param("page") Page<TrainingExamVo> page , @Param("enterpriseId") Integer enterpriseId, @Param("examTypeId") Integer examTypeId,
                                          @Param("name") String name, @Param("creaters") List<Integer> userIdsByName,
                                          @Param("startTime") String startTime , @Param("endTime") String endTime , @Param("status") Integer status);

    /**
     * Each row is a raw Map keyed by column name, so callers read values by key and cast them.
     * title and materialId filter alongside the type id list.
     */
    List<Map> selectQuestionTypeId(@Param("enterpriseId") Integer enterpriseId,@Param("typeIds") List<Integer> typeIds, @Param("title") String title,
                              @Param("materialId") Integer materialId);

    /**
     * 根据类型id查询题目
     * @param enterpriseId
     * @param typeIds
     * @return
     */
    List<Map> selectQuestionType(@Param("enterpriseId")Integer enterpriseId , @Param("typeIds") List<Integer> typeIds);

    /**
     * Returns only the type ids linked to a single exam id, not the question rows themselves.
     */
    List<Integer> selectRandomType(@Param("examId") Integer examId);

    /**
     * 根据分页 查询题目
     * @param trainingQuestionVoPage
     * @param enterpriseId
     * @param typeId
     * @param qusetionName
     * @param qusetionType
     * @param isNotType 1 是 0 否
     * @return
     */
    List<TrainingQuestionVo> selectQuestionListByPage(@Param("page") Page<TrainingQuestionVo> trainingQuestionVoPage, @Param("enterpriseId") Integer enterpriseId,
                                                      @Param("typeId") List<Integer> typeId, @Param("questionName") String qusetionName,
                                                      @Param("questionType") List<Integer> qusetionType, @Param("isNotType") Integer isNotType);


    /**
     * Loads TrainingQuestionVo rows for a whole list of question ids in one call, instead of one
     * query per id.
     */
    List<TrainingQuestionVo> selectQuestionById(@Param("ids") List<Integer> ids);

    /**
     * Takes a single type id and returns every exam of that type as TrainingExamVo.
     */
    List<TrainingExamVo> selectExamByType(@Param("typeId") Integer typeId);

    /**
     * Fetches TrainingExamVo rows for a list of exam ids in one call.
     */
    List<TrainingExamVo> selectExamByIds(@Param("ids") List<Integer> ids);

    /**
     * Also takes a list of exam ids and returns TrainingExamVo rows, but through its own
     * statement, so its result can differ from selectExamByIds.
     */
    List<TrainingExamVo> selectNotVersionList(@Param("examIds") List<Integer> examIds);
}
