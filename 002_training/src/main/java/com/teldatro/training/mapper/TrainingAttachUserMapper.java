/*
 * Maps TrainingAttachUser rows. Alongside the inherited BaseMapper CRUD it declares its own
 * primary-key statements, reads filtered by attach, video flag, user, training and finish state,
 * deletes by training or by training and user, a list insert, and a per-user TrainingAttachVo
 * read. The filter parameters are boxed Integers and lists, each bound by @Param name, so nulls
 * pass straight through to the mapped statements, which decide how they are treated.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.TrainingAttachUser;
import com.teldatro.training.vo.TrainingAttachVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingAttachUserMapper extends BaseMapper<TrainingAttachUser> {

    int deleteByPrimaryKey(Integer id);

    int deleteByTrainingId(Integer trainingId);

    int insertSelective(TrainingAttachUser record);

    /**
     * Returns whole rows and can narrow to a userIds list; selectUserIdsByUserId takes the same
     * filters minus that list and returns only user ids.
     */
    List<TrainingAttachUser> selectByUserId(@Param("attachId") Integer attachId,
                                            @Param("isVideo") Integer isVideo,
                                            @Param("userId") Integer userId,
                                            @Param("trainingId") Integer trainingId,
                                            @Param("userIds") List<Integer>userIds,
                                            @Param("isFinish") Integer isFinish);

    List<Integer> selectUserIdsByUserId(@Param("attachId") Integer attachId,
                                        @Param("isVideo") Integer isVideo,
                                        @Param("userId") Integer userId,
                                        @Param("trainingId") Integer trainingId,
                                        @Param("isFinish") Integer isFinish);

    /**
     * Takes a training, a playCount and a candidate userIds list, and returns user ids.
     */
    List<Integer> selectUserIdsFinish(@Param("trainingId") Integer trainingId,
                                      @Param("playCount") Integer playCount,
                                      @Param("userIds") List<Integer> userIds);

    /**
     * Uses the same attach, video, user, training and finish filters as selectByUserId, but
     * without the user id list.
     */
    List<TrainingAttachUser> selectAttachIsFinish(@Param("isFinish") Integer isFinish,
                                                  @Param("userId") Integer userId,
                                                  @Param("trainingId") Integer trainingId,
                                                  @Param("attachId") Integer attachId,
                                                  @Param("isVideo") Integer isVideo);

    TrainingAttachUser selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(TrainingAttachUser record);

    int updateByPrimaryKey(TrainingAttachUser record);

    int deleteByTrainingAndUserId(@Param("trainingId") Integer trainingId,
                                  @Param("userId") Integer userId);

    int insertList(@Param("list") List<TrainingAttachUser> list);

    /**
     * Its single unannotated userId can be referenced under any name in the mapped statement.
     */
    List<TrainingAttachVo> selectUserTrainingFinish(Integer userId);
}
