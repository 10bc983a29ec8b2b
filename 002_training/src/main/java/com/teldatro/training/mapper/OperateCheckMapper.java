/*
 * Extends the inherited BaseMapper CRUD for OperateCheck with three custom reads that return view
 * objects. Two are paged searches scoped by enterprise id and check name, and one looks up a list
 * of check ids filtered by status. Every argument carries an @Param name, and the mapped
 * statements refer to it by that name.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.vo.JobOperateVo;
import com.teldatro.training.vo.OperateCheckVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface OperateCheckMapper extends BaseMapper<OperateCheck> {

    /**
     * 根据条件，分页查询作业考核信息
     * @param page
     * @return
     */
    List<OperateCheckVo> selectVoByPage(@Param("page") Page<OperateCheckVo> page,
                                    @Param("enterpriseId") Integer enterpriseId,
                                    @Param("checkName") String checkName, @Param("status") Integer status);

    /**
     * Paged like selectVoByPage, but it yields JobOperateVo rows and has no status filter.
     */
    List<JobOperateVo> getOperateCheckByPage(@Param("page") Page<JobOperateVo> page, @Param("enterpriseId") Integer enterpriseId,
                                             @Param("checkName") String checkName);

    /**
     * Not paged: the whole id list is bound as checkIdList, alongside status, in one call.
     */
    List<OperateCheckVo> selectListByStatus(@Param("checkIdList") List<Integer> checkIdList,@Param("status") Integer status);
}
