/*
 * Mapper for TrainingWorkUserAnswer rows that serves review lists: two paged queries and one
 * unpaged query take the same request object and id-list filters, and a parameterless query
 * returns WorkNotifyVo rows.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingWorkUserAnswer;
import com.teldatro.training.vo.ReviewByPageReq;
import com.teldatro.training.vo.UnReviewListVo;
import com.teldatro.training.vo.WorkNotifyVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 作业答案 用户记录表 Mapper 接口
 * </p>
 *
 */
@Repository
public interface TrainingWorkUserAnswerMapper extends BaseMapper<TrainingWorkUserAnswer> {

    List<UnReviewListVo> getUnReviewByPage(@Param("page") Page<UnReviewListVo> page, @Param("req") ReviewByPageReq req,
                                           @Param("workIdList") List<Integer> workIdList,@Param("userList") List<Integer> userList,
                                           @Param("userAnswerIdList") List<Integer> userAnswerIdList);

    /**
     * Takes exactly the same arguments as getUnReviewByPage, so callers can switch between the two
     * lists without building different filters.
     */
    List<UnReviewListVo> getReviewByPage(@Param("page") Page<UnReviewListVo> page, @Param("req") ReviewByPageReq req,
                                          @Param("workIdList") List<Integer> workIdList,@Param("userList") List<Integer> userList,
                                          @Param("userAnswerIdList") List<Integer> userAnswerIdList);

    /**
     * Unpaged variant that also takes a single userAnswerId in addition to the same request and
     * list filters.
     */
    List<UnReviewListVo> getUnReview(@Param("req")ReviewByPageReq req, @Param("userAnswerId") Integer userAnswerId,  @Param("workIdList") List<Integer> workIdList,
                                     @Param("userList") List<Integer> userList, @Param("userAnswerIdList") List<Integer> userAnswerIdList);

    List<WorkNotifyVo> selectGroupByUserId();
}
