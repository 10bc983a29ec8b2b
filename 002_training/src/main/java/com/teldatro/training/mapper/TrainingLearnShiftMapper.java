/*
 * Declares the MyBatis mapper for training shifts. It offers primary-key insert, update, delete
 * and select beside BaseMapper's inherited ones, a single shift lookup per user, three paged shift
 * lists sharing one filter set, and a group-name query. MyBatis matches each method to its
 * statement by name, and no state is kept between calls.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLearnShiftMapper extends BaseMapper<TrainingLearnShift> {
    /**
     * Returns the number of rows deleted, 0 when no shift has that id.
     */
    int deleteByPrimaryKey(Integer id);

    /**
     * Returns the affected row count; which fields are written is decided by the mapped statement.
     */
    int insertSelective(TrainingLearnShift record);


    /**
     * Returns null when no shift has the given id.
     */
    TrainingLearnShift selectByPrimaryKey(Integer id);

    TrainingLearnShiftVo selectShiftById(Integer shiftId, Integer userId);

    /**
     * Returns the number of rows updated, 0 when no row matches the record.
     */
    int updateByPrimaryKeySelective(TrainingLearnShift record);

    /**
     * Full-record counterpart of updateByPrimaryKeySelective, also returning the updated row
     * count.
     */
    int updateByPrimaryKey(TrainingLearnShift record);

    /**
     * creatorId is a list despite its singular name, and status is a single value. The time
     * filters are strings, so their format must match what the statement compares.
     */
    List<TrainingLearnShiftVo> selectLearnShiftByPage(@Param("page") Page<TrainingLearnShiftVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                      @Param("shiftName") String shiftName, @Param("status") Integer status, @Param("creatorId") List<Integer> creatorId,
                                                      @Param("startTime") String startTime, @Param("endTime") String endTime,
                                                      @Param("createTime") String createTime, @Param("projectId") Integer projectId);
    /**
     * Passes userId, isSuper and root on top of the selectLearnShiftByPage filters.
     */
    List<TrainingLearnShiftVo> selectLearnShifManagerByPage(@Param("page") Page<TrainingLearnShiftVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                            @Param("shiftName") String shiftName, @Param("status") Integer status, @Param("creatorId") List<Integer> creatorId,
                                                            @Param("startTime") String startTime, @Param("endTime") String endTime,
                                                            @Param("createTime") String createTime, @Param("projectId") Integer projectId,
                                                            @Param("userId") Integer userId, @Param("isSuper") Integer isSuper,
                                                            @Param("root") Integer root);

    /**
     * Same parameter list as selectLearnShifManagerByPage, bound to its own statement.
     */
    List<TrainingLearnShiftVo> selectLearnShifHelpManagerByPage(@Param("page") Page<TrainingLearnShiftVo> page, @Param("enterpriseId") Integer enterpriseId,
                                                                @Param("shiftName") String shiftName, @Param("status") Integer status, @Param("creatorId") List<Integer> creatorId,
                                                                @Param("startTime") String startTime, @Param("endTime") String endTime,
                                                                @Param("createTime") String createTime, @Param("projectId") Integer projectId,
                                                                @Param("userId") Integer userId, @Param("isSuper") Integer isSuper,
                                                                @Param("root") Integer root);

    List<TrainingLearnShift> selectShiftGroupName(@Param("projectId") Integer projectId, @Param("type") Integer type, @Param("userId") Integer userId, @Param("shiftIds") List<Integer> shiftIds);
}
