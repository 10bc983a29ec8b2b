/*
 * Declares user-directory lookups for the training module that turn user, role, tag, organization
 * and group identifiers into user ID lists, single records or maps. Map results are keyed by the
 * same ID type the caller passes in: Integer for users, roles and tags, and String for
 * organizations. Many methods take a groupId next to the ID list, which scopes each lookup to one
 * group.
 */
package com.teldatro.training.service;

import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.UserOrganizeAndDepVo;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface UserUtilService {

    List<Integer> selectChildUserList(List<Integer> jobIds, Users user, Boolean flag);

    /**
     * 判断用户的权限
     */
    List<Integer> getUserIdsMapByPrivilegeUserId(Integer privilegeUserId, Integer type,Integer groupId, List<Integer> userIds, List<String> organizeIds);

    List<Integer> selectJobChildUserList(List<Integer> organizeIds, Integer groupId, Users user, Boolean flag);

    UsersPojo selectUser(Integer userId);

    String getUserNameById(Integer userId);

    Map<Integer, UsersPojo> selectUserMap(List<Integer> userIds);

    RolePojo selectRole(Integer roleId);

    Map<Integer, RolePojo> selectRoleMap(List<Integer> roleIds);

    UserTagMo selectTag(Integer tagId);

    Map<Integer, UserTagMo> selectTagMap(List<Integer> tagIds, Integer groupId);

    OrgVo selectOrg(String organizeId);

    Map<String, OrgVo> selectOrgMap(List<String> organizeId);

    Map<Integer, List<String>> selectOrganizeMap(List<Integer> userIds, Integer groupId);

    Map<Integer, String> selectParentMap(List<Integer> userIds, Integer groupId);

    Map<Integer, Integer> selectParentIdMap(List<Integer> userIds, Integer groupId);

    Map<Integer, UserDutiesMo> selectDutiesMap(List<Integer> userIds, Integer groupId);

    /**
     * Returns a loosely typed Map<String, Object>, so callers must know each key and cast its
     * value themselves.
     */
    Map<String, Object> getCheckParameters(String parameter, Integer type,List<String> userOrganizeIds, Users users);

    List<Integer> getFuzzyUserList(String parameter, Users users);

    List<Integer> selectUserRoleList(Users users);

    List<Integer> selectUserTagList(Users users);

    List<String> selectUserOrganizeList(Users users);

    List<Integer> selectUsersByRoles(List<Integer> roleIds, Integer groupId);

    /**
     * Values are lists, so each key can carry several RolePojo entries.
     */
    Map<Integer, List<RolePojo>> selectRolesByUsers(List<Integer> userIdSet, Integer groupId);

    List<Integer> selectUserIdsByOrganizeIds(List<String> organizeIds, Integer groupId);

    /**
     * Unlike the role and organization variants, tag lookups take an extra Integer type, as does
     * selectUserByTagIdMap.
     */
    List<Integer> selectUserIdsByTagIds(List<Integer> tagIds, Integer groupId,Integer type);

    List<Integer> selectUserTageByUserId(Integer id);

    Map<Integer, String> selectUserOrganizeName(Integer groupId, List<Integer> userIds);

    /**
     * Takes a Date alongside the group, the only method here with a time parameter.
     */
    List<Integer> selectOverGroupTime(Integer groupId, Date date);

    Map<Integer, String> selectShopPath(Integer groupId);

    /**
     * Has the same parameter and return types as getUserListByGroupId, so swapping one call for
     * the other compiles without change.
     */
    List<Integer> getUserListByGroupIdWithCache(Integer groupId);

    List<Integer> getUserListByGroupId(Integer groupId);

    List<Integer> getResignUserByGroupId(Integer groupId);

    Map<String, List<Integer>> selectUserByOrganizeIdMap(List<String> organizeIdList,Integer groupId);

    Map<Integer,List<Integer>> selectUserByRoleIdMap(List<Integer> roleId,Integer groupId);

    Map<Integer,List<Integer>> selectUserByTagIdMap(List<Integer> tagIds,Integer groupId,Integer type);

    Map<Integer, UserOrganizeAndDepVo> getUserOrganizeAndDepVoMap(Integer groupId, List<Integer> userIds);

    /**
     * All four filter lists are Strings here, including role and tag IDs that other methods take
     * as Integer lists.
     */
    List<UnitShowVo> getAllUserTypeData(List<String> orgIds, List<String> roleIds, List<String> userTagIds,List<String> dutyIds,Integer groupId);

    List<Integer> getSuperAdminByGroupId(Integer groupId);

    /**
     * Overload of getAllUserId that adds a reportUserId; the five-argument form below has no such
     * parameter.
     */
    List<Integer> getAllUserId(List<String> orgIds, List<String> orgType, List<String> roleIds, List<String> userTagIds,Integer groupId,Integer reportUserId);

    List<Integer> getAllUserId(List<String> organizeId, List<String> orgType, List<String> roleId, List<String> userTagIds,Integer groupId);
}
