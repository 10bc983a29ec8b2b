/*
 * Mapper for TrainingExaminer records. It adds a user lookup for a paper within an enterprise, a
 * paper-id list for one user, and a bulk insert.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.model.TrainingExaminer;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 考试成员mapper
 */
@Repository
public interface TrainingExaminerMapper extends BaseMapper<TrainingExaminer> {


    /**
     * 根据id查询未考试用户
     * @param paperId 试卷id
     * @return
     */
    List<UserBo> selectUserBoByPaperId(@Param("paperId") Integer paperId,@Param("enterpriseId") Integer enterpriseId);

    /**
     * 根据用户id查询试卷id
     * @param userId 用户id
     * @return
     */
    List<Integer> selectPapaerIdByUserId(@Param("userId") Integer userId);


    /**
     * The list is bound under the name list, and all examiner rows are written in one call.
     */
    int insertList(@Param("list") List<TrainingExaminer> trainingExaminerList);
}
