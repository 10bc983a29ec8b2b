package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobMap;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.vo.TrainingJobMapAndCertificationVo;
import com.teldatro.training.vo.TrainingJobMapVo;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingJobMapMapper extends BaseMapper<TrainingJobMap> {

    /**
     * 路线列表
     * @param page
     * @param enterpriseId
     * @param creatorId
     * @param name
     * @param state
     * @return
     */
    IPage<TrainingJobMapVo> selectMapPage(@Param("page")IPage<TrainingJobMapVo> page,@Param("enterpriseId") Integer enterpriseId,
                                          @Param("creatorId")Integer creatorId, @Param("name")String name,
                                          @Param("state")Integer state);

    /**
     * 获取路线认证列表
     * @param mapId
     * @return
     */
    List<Integer> selectCertificationIdsByMap(Integer mapId);

    /**
     * 根据路线id获取认证列表
     * @param mapId
     * @return
     */
    List<TrainingJobCertification> selectCertificationsByMapId(Integer mapId);

    /**
     * 根据认证id获取路线列表
     * @param ids
     * @return
     */
    List<TrainingJobMapVo> selectMapsByCertificationIds(@Param("ids") List ids);

    /**
     * 根据用户id和路线id获取用户任务列表
     * @param ids
     * @param mapId
     * @return
     */
    List<TrainingJobCertification> getJobByUserIdMapId(@Param("ids") List ids, @Param("mapId") Integer mapId);

    /**
     * 根据任务id获取用户任务
     * @param stageId
     * @param userId
     * @return
     */
    List<TrainingJobUserTask> selectUserTaskByStageId(@Param("stageId") Integer stageId, @Param("userId") Integer userId);

    /**
     * 根据用户任务id获取班次任务列表
     * @param userId
     * @param jobId
     * @return
     */
    List<TrainingJobShiftTaskVo> selectTaskVosByJobId(@Param("userId") Integer userId,
                                                      @Param("jobId") Integer jobId);

    /**
     * 获取我未完成的任务列表
     * @param page 分页
     * @param userId 用户id
     * @param enterpriseId 企业id
     * @param ids 任务id集合
     * @param courseIds 课程id集合
     * @param roleIds 岗位id集合
     * @param tagIds 标签id集合
     * @param orgIds 组织id集合
     * @return
     */
    List<TrainingJobStageTaskVo> getMyAllTaskByUserIdByPage(@Param("page") Page<TrainingJobStageTaskVo> page,@Param("userId") Integer userId,
                                                          @Param("enterpriseId") Integer enterpriseId,@Param("ids") List<Integer> ids,
                                                            @Param("courseIds") List<Integer> courseIds, @Param("roleIds") List<Integer> roleIds,
                                                            @Param("tagIds") List<Integer> tagIds, @Param("orgIds") List<String> orgIds);

    /**
     * 获取我未完成的任务列表 优化版
     * @param page 分页
     * @param userId 用户id
     * @param enterpriseId 企业id
     * @param ids 任务id集合
     * @param courseIds 课程id集合
     * @param roleIds 岗位id集合
     * @param tagIds 标签id集合
     * @param orgIds 组织id集合
     * @return
     */
    List<TrainingJobStageTaskVo> getMyAllTaskByUserIdVersionByPage(@Param("page") Page<TrainingJobStageTaskVo> page,
                                                                   @Param("userId") Integer userId,
                                                                   @Param("enterpriseId") Integer enterpriseId,
                                                                   @Param("ids") List<Integer> ids,
                                                                   @Param("courseIds") List<Integer> courseIds,
                                                                   @Param("roleIds") List<Integer> roleIds,
                                                                   @Param("tagIds") List<Integer> tagIds,
                                                                   @Param("orgIds") List<String> orgIds,
                                                                   @Param("createTime") Date createTime);

    /**
     * 获取我的培训课程和培训路线任务
     * @param page 分页
     * @param userId 用户id
     * @param enterpriseId 企业id
     * @param ids 我的培训路线id集合
     * @return
     */
    List<TrainingJobStageTaskVo> getMyTrainingByUserIdByPage(@Param("page") Page<TrainingJobStageTaskVo> page,@Param("userId") Integer userId,
                                                            @Param("enterpriseId") Integer enterpriseId,@Param("ids") List<Integer> ids);

    /**
     * 获取我的所有试卷列表
     * @param page 分页
     * @param userId 用户id
     * @param enterpriseId 企业id
     * @param roleIds 岗位id集合
     * @param tagIds 标签id集合
     * @param orgIds 组织id集合
     * @param createTime 创建时间
     * @return
     */
    List<TrainingJobStageTaskVo> getMyAllPaperByUserIdByPage(@Param("page") Page<TrainingJobStageTaskVo> page,@Param("userId") Integer userId,
                                                            @Param("enterpriseId") Integer enterpriseId,@Param("roleIds") List<Integer> roleIds,
                                                             @Param("tagIds") List<Integer> tagIds,@Param("orgIds") List<String> orgIds,
                                                             @Param("createTime") Date createTime);

    /**
     * 获取我所有的项目
     * @param page 分页
     * @param userId 用户id
     * @param enterpriseId 企业id
     * @return
     */
    List<TrainingJobStageTaskVo> getMyAllProjectByUserIdByPage(@Param("page") Page<TrainingJobStageTaskVo> page,@Param("userId") Integer userId,
                                                              @Param("enterpriseId") Integer enterpriseId);

    /**
     * 获取我的所有课程列表
     * @param page 分页
     * @param userId 用户id
     * @param enterpriseId 企业id
     * @param courseIds 课程id
     * @param roleIds 岗位id集合
     * @param tagIds 标签id集合
     * @param orgIds 组织id集合
     * @return
     */
    List<TrainingJobStageTaskVo> getMyAllCourseByUserIdByPage(@Param("page") Page<TrainingJobStageTaskVo> page,@Param("userId") Integer userId,
                                                             @Param("enterpriseId") Integer enterpriseId,@Param("courseIds") List<Integer> courseIds,
                                                              @Param("roleIds") List<Integer> roleIds, @Param("tagIds") List<Integer> tagIds,
                                                              @Param("orgIds") List<String> orgIds, @Param("createTime") Date createTime);


    /**
     * 根据证书id查找项目
     * @param jobIdList
     * @return
     */
    List<TrainingJobMapAndCertificationVo> selectMapNameByCertification(@Param("jobIdList") List<Integer> jobIdList);

}
