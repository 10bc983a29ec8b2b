/*
 * Declares queries over TrainingUserViewTimeDay records on top of BaseMapper's generic CRUD. Its
 * entity is the type that TrainingUserViewTimeMapper.getDayViewTime and getTodayViewTimeList
 * return, and both methods here take the same group, time-window and user-list filter.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.dto.LearningCountInfoDto;
import com.teldatro.training.dto.StudyRankingDto;
import com.teldatro.training.model.TrainingUserViewTimeDay;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingUserViewTimeDayMapper extends BaseMapper<TrainingUserViewTimeDay> {


    /**
     * Has the same name and signature as TrainingUserViewTimeMapper.getAllLearningCountInfo, but
     * it binds to a separate statement under this interface's namespace.
     */
    List<LearningCountInfoDto> getAllLearningCountInfo(@Param("groupId") Integer groupId,
                                                       @Param("startTime") Date startTime,
                                                       @Param("endTime") Date endTime,
                                                       @Param("userIds") List<Integer> userIds);

    List<StudyRankingDto> getStudyRanking(@Param("groupId") Integer groupId,
                                          @Param("startTime") Date startTime,
                                          @Param("endTime") Date endTime,
                                          @Param("userIds") List<Integer> userIds);

    
}
