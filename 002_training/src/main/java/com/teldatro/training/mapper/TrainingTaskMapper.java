package com.teldatro.training.mapper;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingTask;
import com.teldatro.training.model.TrainingTaskExample;
import com.teldatro.training.vo.TrainingTaskVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 培训任务mapper
 */
@Repository
public interface TrainingTaskMapper {
    /**
     * 根据任务id删除任务信息
     * @param id 任务id
     * @return
     */
    int deleteByPrimaryKey(Integer id);

    /**
     * 新增任务
     * @param record 任务信息
     * @return
     */
    int insert(TrainingTask record);

    /**
     * 选择性新增任务
     * @param record 任务信息
     * @return
     */
    int insertSelective(TrainingTask record);

    /**
     * 根据example获取任务信息
     * @param example 查询条件
     * @return
     */
    List<TrainingTask> selectByExample(TrainingTaskExample example);

    /**
     * 根据企业编号模糊搜索任务信息
     * @param page 分页对象
     * @param enterpriseId 企业id
     * @param name 任务名称
     * @return
     */
    List<TrainingTaskVo> selectTaskVoByPage(@Param("page")Page<TrainingTaskVo> page,
                                            @Param("enterpriseId") Integer enterpriseId, @Param("name")String name);

    /**
     * 根据任务id获取任务信息
     * @param id 任务id
     * @return
     */
    TrainingTask selectByPrimaryKey(Integer id);

    /**
     * 选择性更新任务信息
     * @param record 更新实体
     * @param example 更新条件
     * @return
     */
    int updateByExampleSelective(@Param("record") TrainingTask record, @Param("example") TrainingTaskExample example);

    /**
     * 更新任务信息
     * @param record 更新实体
     * @param example 更新条件
     * @return
     */
    int updateByExample(@Param("record") TrainingTask record, @Param("example") TrainingTaskExample example);

    /**
     * 选择性更新任务信息
     * @param record 任务信息
     * @return
     */
    int updateByPrimaryKeySelective(TrainingTask record);

    /**
     * 根据主键更新任务信息
     * @param record 任务信息
     * @return
     */
    int updateByPrimaryKey(TrainingTask record);
}
