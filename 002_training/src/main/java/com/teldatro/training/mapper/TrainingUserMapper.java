/*
 * MyBatis-Plus mapper for TrainingUser that adds delete, list, user-id and batch-insert statements
 * keyed on a training id, plus a filtered select.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserMapper extends BaseMapper<TrainingUser> {

    int deleteByTrainingId(Integer trainingId);

    List<TrainingUser> selectByTrainingId(Integer trainingId);

    List<Integer> selectUserIdsByTrainingId(Integer trainingId);

    int insertList(@Param("list") List<TrainingUser> list);

    /**
     * The id lists bind under roleIds, tagIds and orgIds. orgIds holds String values, while every
     * other id here is an Integer.
     */
    List<TrainingUser> selectByCondition(@Param("trainingId") Integer trainingId, @Param("userId") Integer userId, @Param("roleIds") List<Integer> roleIds, @Param("tagIds") List<Integer> tagIds, @Param("orgIds") List<String> orgIds);
}
