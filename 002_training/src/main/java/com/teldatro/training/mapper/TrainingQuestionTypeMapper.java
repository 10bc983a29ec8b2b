/*
 * Question-category data access for TrainingQuestionType, with lookups by key, title and
 * enterprise, plus updates and deletes, on top of BaseMapper's CRUD. Every method that takes the
 * enterprise binds it under the name enterpeiseId, so the mapped SQL must use that spelling.
 * Changing only one side of that binding would break it.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.vo.TrainingQuestionTypeVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 问题分类Mapper接口
 */
@Repository
 public interface TrainingQuestionTypeMapper extends BaseMapper<TrainingQuestionType> {
    /**
     * 根据问题分类ID获取问题分类
     * @param id 问题分类ID
     * @return 问题分类
     */
    TrainingQuestionType selectByPrimaryKey (Integer id);

    /**
     * 根据标题模糊搜索问题分类
     * @param title 标题
     * @return 问题分类列表
     */
    List<TrainingQuestionType> selectByTitle(@Param("title") String title, @Param("enterpeiseId") Integer enterpriseId);

    /**
     * 根据问题分类ID更新问题分类标题
     * @param record
     * @return 更新条数
     */
    int updateByPrimaryKey (TrainingQuestionType record);

    /**
     * typeName and materialId are extra filters alongside the enterprise, and the results come
     * back as TrainingQuestionTypeVo view objects rather than entities.
     */
    List<TrainingQuestionTypeVo> selectByEnterpriseId(@Param("enterpeiseId") Integer enterpeiseId,
                                                      @Param("typeName") String typeName,
                                                      @Param("materialId") Integer materialId);

    /**
     * Takes a single unannotated Integer and returns the number of rows deleted.
     */
    int deleteByPrimaryKey (Integer id);

    /**
     * createTime is passed as a String rather than a Date, so callers format it first, and the
     * void return gives no update count.
     */
    void updateMaterialType(@Param("materialId") Integer materialId,@Param("enterpeiseId")Integer enterpeiseId,
                            @Param("creater")Integer creater,@Param("createTime")String createTime);
}
