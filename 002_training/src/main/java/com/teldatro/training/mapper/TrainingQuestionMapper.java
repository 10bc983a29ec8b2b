package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 问题Mapper接口
 */
@Repository
public interface TrainingQuestionMapper extends BaseMapper<TrainingQuestion> {

    /**
     * 根据考卷id删除与其关联的问题
     *
     * @param paperId 考卷id
     * @return 删除条数
     */
    int deleteByPaperId(Integer paperId);

    /**
     * 根据考卷id查询与其相关的问题列表
     *
     * @param paperId 考卷id
     * @return 考试问题列表
     */
    List<TrainingQuestionVo> selectVoByPaperId(@Param("paperId") Integer paperId, @Param("isAll") Integer isAll);

    /**
     * 根据新考试id查询与其相关的问题列表
     *
     * @param examId 考试id
     * @return 考试列表
     */
    List<TrainingQuestionVo> selectNewVoByPaperId(@Param("examId") Integer examId);

    /**
     * 根据企业ID获取随机问题列表
     *
     * @param groupId 企业ID
     * @return 问题列表
     */
    List<TrainingQuestionVo> selectRandByEnterpriseId(@Param("groupId") Integer groupId);

    /**
     * 根据问题类型获取问题列表
     *
     * @param questionType 问题类型
     * @param enterpriseId 企业ID
     * @return 问题列表
     */
    List<TrainingQuestion> selectByQuestionType(@Param("questionType") int questionType, @Param("enterpriseId") Integer enterpriseId);

    /**
     * 根据问题类型、分类ID获取问题列表
     *
     * @param questionType 问题类型
     * @param enterpriseId 企业ID
     * @param typeId 分类ID
     * @return 问题列表
     */
    List<TrainingQuestion> selectByQuestionTypeSize(@Param("questionType") Integer questionType, @Param("enterpriseId") Integer enterpriseId,
                                                    @Param("typeId") Integer typeId);

    /**
     * 根据问题类型、分类ID列表获取问题列表
     *
     * @param questionType 问题类型
     * @param enterpriseId 企业ID
     * @param typeIds 分类ID列表
     * @return 问题列表
     */
    List<TrainingQuestion> selectByQuestionTypeSizes(@Param("questionType") Integer questionType, @Param("enterpriseId") Integer enterpriseId,
                                                     @Param("typeIds") List<Integer> typeIds);

    /**
     * 独立抽取考试不同的题型
     *
     * @param page         分页对象
     * @param enterpriseId 编号
     * @param questionName 问题名称
     * @param questionType 问题类型
     * @return 考试列表
     */
    List<TrainingQuestionVo> selectVoByPage(@Param("page") Page<TrainingQuestionVo> page, @Param("enterpriseId") Integer enterpriseId,
                                            @Param("questionName") String questionName, @Param("questionType") Integer questionType,
                                            @Param("questionClass") Integer questionClass, @Param("isNotType") Integer isNotType,
                                            @Param("materialId") Integer materialId);

    /**
     * 获取考试题目
     *
     * @param page 分页对象
     * @param enterpriseId 企业id
     * @param questionName 题目名称
     * @param questionTypes 题目类型列表
     * @param questionClass 题目类别
     * @return 问题列表
     */
    List<TrainingQuestionVo> selectQuestionVosByPage(@Param("page") Page<TrainingQuestionVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                     @Param("questionName") String questionName, @Param("questionTypes") List<Integer> questionTypes,
                                                     @Param("questionClass") Integer questionClass, @Param("isNotType") Integer isNotType);

    /**
     * 根据题目类型、分类ID、数量随机获取问题列表
     *
     * @param questionType 问题类型
     * @param enterpriseId 企业ID
     * @param questionSize 数量
     * @param typeId 分类ID
     * @return 问题列表
     */
    List<TrainingQuestion> selectRandByQuestionType(@Param("questionType") int questionType, @Param("enterpriseId") Integer enterpriseId,
                                                    @Param("questionSize") int questionSize, @Param("typeId") Integer typeId);

    /**
     * 根据题目类型、分类ID列表、数量随机获取问题列表
     *
     * @param questionType 问题类型
     * @param enterpriseId 企业ID
     * @param questionSize 数量
     * @param typeIds 分类ID列表
     * @return 问题列表
     */
    List<TrainingQuestion> selectRandByQuestionTypes(@Param("questionType") int questionType, @Param("enterpriseId") Integer enterpriseId,
                                                     @Param("questionSize") int questionSize, @Param("typeIds") List<Integer> typeIds);

    /**
     * 根据考卷ID获取相关问题列表
     *
     * @param paperId 考卷ID
     * @return 问题列表
     */
    List<TrainingQuestion> selectByPaperId(@Param("paperId") Integer paperId);

    /**
     * 根据问题ID列表获取问题列表
     *
     * @param questionIds 问题ID列表
     * @return 问题列表
     */
    List<TrainingQuestion> selectByQuestionId(@Param("questionIds") List<Integer> questionIds);
}
