/*
 * Mapper for UserOperate records used for reporting: queries filter by group or enterprise,
 * user-id lists and a start/end date window, and return operate rows, per-student detail views,
 * learning-count DTOs or per-user info DTOs.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.dto.LearningCountInfoDto;
import com.teldatro.training.dto.UserOperateInfoDto;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.vo.StudentOperateDetailVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 用户 操作记录表 Mapper 接口
 * </p>
 *
 */
@Repository
public interface UserOperateMapper extends BaseMapper<UserOperate> {

    /**
     * The Java parameter is userList but it is bound as "userIdList", so the XML statement must
     * use that name.
     */
    List<UserOperate> selectUserOperateList(@Param("groupId") Integer groupId, @Param("userIdList") List<Integer> userList,
                                            @Param("startDate") Date startDate,
                                            @Param("endDate") Date endDate);

    /**
     *
     * @param startTime
     * @param endTime
     * @param checkName
     * @param userId
     * @return
     */
    List<StudentOperateDetailVo> getStudentOperateDetail(@Param("startTime")Date startTime, @Param("endTime")Date endTime, @Param("checkName")String checkName, @Param("userId")Integer userId);

    /**
     * Unlike getStudentOperateDetail, this variant takes no time range or userId and filters only
     * by enterprise and checkName.
     */
    List<StudentOperateDetailVo> getAllStudentOperateDetail(@Param("enterpriseId")Integer enterpriseId, @Param("checkName")String checkName);

    /**
     * 获取排名数据
     * @param enterpriseId
     * @param userIds
     * @param startTime
     * @param endTime
     * @return
     */
    List<UserOperate> selectOperateCountByUser(@Param("enterpriseId")Integer enterpriseId, @Param("userIds")List<Integer> userIds, @Param("startTime")Date startTime, @Param("endTime")Date endTime);


    /**
     * Same inputs as getStudyRankingByOperation plus a type argument; both return
     * LearningCountInfoDto lists.
     */
    List<LearningCountInfoDto> getLearningCountInfo(@Param("groupId")Integer groupId, @Param("startTime")Date startTime, @Param("endTime")Date endTime, @Param("userIds")List<Integer> userIds, @Param("type")Integer type);

    List<UserOperateInfoDto> getUserOperateInfoByUserByDate(@Param("userIds")List<Integer> userIds, @Param("startTime")Date startTime, @Param("endTime")Date endTime, @Param("groupId")Integer groupId);


    /**
     * Takes groupId, the time window and userIds in the same order as getLearningCountInfo, minus
     * type.
     */
    List<LearningCountInfoDto> getStudyRankingByOperation(@Param("groupId")Integer groupId, @Param("startTime")Date startTime, @Param("endTime")Date endTime, @Param("userIds")List<Integer> userIds);
}
