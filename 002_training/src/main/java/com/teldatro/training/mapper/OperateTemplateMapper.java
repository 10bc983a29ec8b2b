/*
 * Combines the inherited BaseMapper CRUD for OperateTemplate with a selective insert and a paged
 * search that returns OperateTemplateVo rows.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.OperateTemplate;
import com.teldatro.training.vo.OperateTemplateVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface OperateTemplateMapper extends BaseMapper<OperateTemplate> {
    int insertSelective(OperateTemplate record);

    List<OperateTemplateVo> selectVoByPage(@Param("page") Page<OperateTemplateVo> page,
                                         @Param("enterpriseId") Integer enterpriseId,
                                         @Param("templateName") String templateName,
                                         @Param("isEnable") Integer isEnable);
}
