/*
 * MyBatis-Plus mapper for TrainingUserViewTimeCheck whose added queries all return
 * TrainingUserViewTimeVo rows. They filter by training, learn type, task, user, turns and lists of
 * material, user or training ids.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingUserViewTimeCheck;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserViewTimeCheckMapper extends BaseMapper<TrainingUserViewTimeCheck> {

    List<TrainingUserViewTimeVo> selectMaterialViewTime(Integer trainingId, Integer learnType, Integer taskId, Integer userId, Integer turns);

    List<TrainingUserViewTimeVo> selectAllTimeByMaterial(@Param("trainingId") Integer trainingId, @Param("learnType") Integer learnType, @Param("taskId") Integer taskId, @Param("userId") Integer userId, @Param("turns") Integer turns, @Param("materialIds") List<Integer> materialIds);

    List<TrainingUserViewTimeVo> selectViewTimeByUserId(@Param("learnType") Integer learnType, @Param("userIdList") List<Integer> userIdList, @Param("materialIdList") List<Integer> materialIdList, @Param("trainingIdList") List<Integer> trainingIdList, @Param("taskId") Integer taskId);

    /**
     * The five Integer filters sit in a different order from selectViewTimeByMaterial and
     * selectMaterialViewTime. Swapped arguments still compile, so each call must match this exact
     * signature.
     */
    List<TrainingUserViewTimeVo> selectViewTimeByUserMaterial(@Param("userId") Integer userId, @Param("turns") Integer turns, @Param("trainingId") Integer trainingId, @Param("learnType") Integer learnType, @Param("taskId") Integer taskId);

    List<TrainingUserViewTimeVo> selectViewTimeByMaterial(@Param("learnType") Integer learnType, @Param("userId") Integer userId, @Param("materialIdList") List<Integer> materialIdList, @Param("trainingIdList") List<Integer> trainingIdList, @Param("taskId") Integer taskId, @Param("turns") Integer turns);

}
