/*
 * Maps Organize rows. On top of the BaseMapper CRUD it declares its own primary-key statements and
 * hierarchy reads: finding a group's root, resolving parent and child id lists, and resolving the
 * organize ids tied to a user's permissions. Several reads are scoped by groupId and accept id
 * lists bound by name.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.Organize;
import com.teldatro.training.vo.OrganizeVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface OrganizeMapper extends BaseMapper<Organize> {

    int deleteByPrimaryKey(Integer id);

    int insertSelective(Organize record);

    Organize selectByPrimaryKey(Integer id);

    int updateByPrimaryKeySelective(Organize record);

    int updateByPrimaryKey(Organize record);

    Organize findRootOrganize(@Param("groupId") Integer groupId);

    List<Organize> selectByUserId(@Param("userId") Integer userId);

    List<Integer> getChildOrganizeIds(@Param("organizeId") Integer organizeId);

    List<Integer> getPermissionOrganizeIdsByUserId(@Param("userId") Integer userId);

    List<Organize> selectIdByGroupIdAndOtype(@Param("groupId") Integer groupId,@Param("otype") Integer otype);

    /**
     * Its single unannotated id can be referenced under any name in the mapped statement, unlike
     * the annotated methods around it.
     */
    List<Integer> SelectChildIds(Integer id);

    List<Organize> getOrganizeByPidList(@Param("groupId") Integer groupId,@Param("pIds")List<Integer> pIds);

    List<Organize> getOrganByIdList(@Param("groupId") Integer groupId,@Param("ids")List<Integer> ids);

    List<OrganizeVo> selectByGroupIdAndUserid(@Param("groupId") Integer groupId);
}
