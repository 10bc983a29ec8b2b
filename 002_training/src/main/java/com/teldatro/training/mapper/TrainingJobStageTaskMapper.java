/*
 * Reads stage task data beyond the inherited BaseMapper CRUD for TrainingJobStageTask. It offers
 * one paged listing filtered by enterprise, map, certification and task ids, and one lookup that
 * takes a list of task ids and returns view objects.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.vo.TrainingJobStageTaskVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingJobStageTaskMapper extends BaseMapper<TrainingJobStageTask> {

    /**
     * 人员列表
     * @param page 分页
     * @param enterpriseId 企业id
     * @param mapId 路线id
     * @param certificationId 认证id
     * @param taskId 任务id
     * @return
     */
    List<TrainingJobStageTaskVo> selectJobOrganizeStudentByPage(@Param("page")Page<TrainingJobStageTaskVo> page,
                                                                @Param("enterpriseId") Integer enterpriseId,
                                                                @Param("mapId") Integer mapId,
                                                                @Param("certificationId") Integer certificationId,
                                                                @Param("taskId") Integer taskId);

    /**
     * 根据任务id查询项目名称集合
     * @param taskIdList
     * @return
     */
    List<TrainingJobStageTaskVo> selectJobMapByTaskId(@Param("taskIdList") List<Integer> taskIdList);

}
