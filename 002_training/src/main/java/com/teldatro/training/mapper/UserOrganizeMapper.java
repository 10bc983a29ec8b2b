/*
 * Mapper for user-to-organization links, resolving user ids from a list of organization ids and
 * organization views for an enterprise and a user-id list.
 */
package com.teldatro.training.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.teldatro.training.model.Organize;
import com.teldatro.training.model.UserOrganize;
import com.teldatro.training.vo.UserOrganizeVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserOrganizeMapper extends BaseMapper<UserOrganize> {
    List<Integer> selectUserIdsByOrganizeIds(@Param("organizeIds") List<Integer> organizeIds);

    /**
     * Returns an Organize rather than a UserOrganize, looked up by the organization id.
     */
    Organize selectByPrimaryKey(Integer organizeId);

    List<UserOrganizeVo> selectOrganizeByEnterpriseId(@Param("enterpriseId") Integer enterpriseId, @Param("userIds") List<Integer> userIds);

}
