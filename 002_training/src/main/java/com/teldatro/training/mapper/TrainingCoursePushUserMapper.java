/*
 * Mapper for TrainingCoursePushUser with one paged query over the users of a course push.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingCoursePushUser;
import com.teldatro.training.vo.CoursePushUserVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingCoursePushUserMapper extends BaseMapper<TrainingCoursePushUser> {

    /**
     * Rows come back as TrainingCoursePushUser entities, filtered by coursePushId, a list of user
     * ids and the isSuccess value.
     */
    List<TrainingCoursePushUser> selectByPage(@Param("page") Page<CoursePushUserVo> page, @Param("coursePushId") Integer coursePushId, @Param("userIds") List<Integer> userIds,@Param("isSuccess") Integer isSuccess);
}
