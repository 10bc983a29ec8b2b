/*
 * Maps TrainingNavCategory rows linking a nav to a category. Besides the BaseMapper CRUD, it
 * declares its own primary-key and selective statements and deletes by nav id or by category id.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingNavCategory;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingNavCategoryMapper extends BaseMapper<TrainingNavCategory>{
    int deleteByPrimaryKey(Integer id);

    int deleteByNavId(Integer navId);

    /**
     * insertSelective and updateByPrimaryKeySelective are statements separate from BaseMapper's
     * insert and updateById, so changing one leaves the other as it is.
     */
    int insertSelective(TrainingNavCategory record);

    TrainingNavCategory selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(TrainingNavCategory record);

    int updateByPrimaryKey(TrainingNavCategory record);

    /**
     * Both keys take boxed Integers, so either may be passed as null.
     */
    List<TrainingNavCategory> selectByNavIdAndCategoryId(@Param("navId") Integer navId, @Param("categoryId") Integer categoryId);

    int deleteByCategoryId(Integer categoryId);
}
