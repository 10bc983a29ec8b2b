/*
 * MyBatis-Plus mapper for TrainingUserQuestionPicture that adds one batch insert of a list bound
 * under the key list, returning the inserted-row count.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingUserQuestionPicture;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserQuestionPictureMapper extends BaseMapper<TrainingUserQuestionPicture> {

    int insertList(@Param("list") List<TrainingUserQuestionPicture> list);
}
