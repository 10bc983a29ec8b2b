/*
 * Declares the MyBatis mapper for shift records. It offers record lists filtered by user or user
 * list, status, shift name and string time range, a reviewer listing with no arguments, and a
 * batch insert.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingLearnShiftRecord;
import com.teldatro.training.vo.TrainingLearnShiftRecordVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingLearnShiftRecordMapper extends BaseMapper<TrainingLearnShiftRecord> {

    /**
     * Only this paged form takes status and sortStatus.
     */
    List<TrainingLearnShiftRecordVo> selectLearnShiftRecordByPage(@Param("page") Page<TrainingLearnShiftRecordVo> page, @Param("userId") Integer userId,
                                                                  @Param("userIdList") List<Integer> userIdList, @Param("status") Integer status,
                                                                  @Param("shiftName") String shiftName, @Param("startTime") String startTime,
                                                                  @Param("endTime") String endTime, @Param("sortStatus") Integer sortStatus);

    /**
     * Unpaged list with the same user, name and time filters but no status.
     */
    List<TrainingLearnShiftRecordVo> selectLearnShiftRecordList(@Param("userId") Integer userId, @Param("userIdList") List<Integer> userIdList,
                                                                @Param("shiftName") String shiftName, @Param("startTime") String startTime,
                                                                @Param("endTime") String endTime);

    List<TrainingLearnShiftRecordVo> selectTrainingLearnProjectShiftReviewer();

    List<TrainingLearnShiftRecordVo> selectLearnShiftRecordListByStatus(@Param("userId") Integer userId, @Param("status") Integer status);

    /**
     * The records are bound under the name list for the statement, and the call returns the
     * inserted row count.
     */
    int insertList(@Param("list") List<TrainingLearnShiftRecord> list);
}
