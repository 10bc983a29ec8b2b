/*
 * Wraps calls to the organization service and the privilege service. Most methods turn a
 * BaseResult response into a plain list or map. The exception is getUserOrganizeByTagAndOrgIds,
 * which returns the raw BaseResult. The other methods fall back to a new empty collection when the
 * response has no data, and those that read getIsError also fall back when it is set, so callers
 * can iterate the result directly.
 */
package com.teldatro.training.delegate;

import com.google.common.collect.Lists;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.PrivilegeApi;
import com.teldatro.privilege.pojo.UsersPojo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @Description 用户组织Delegator
 */
@Service
public class UserOrganizeDelegate {

	@Autowired
	private UserOrganizeApi userOrganizeApi;

	@Autowired
	private PrivilegeApi privilegeApi;

	/**
	 * 获取用户组织关系
	 * @param pojo
	 */
	public BaseResult<List<Integer>> getUserOrganizeByTagAndOrgIds(@RequestBody UsersOrgIdsAndTagsPojo pojo) {
		// The response passes through unchanged, so the caller must check it for an error flag and
		// null data itself.
		return  userOrganizeApi.getUserOrganizeByTagAndOrgIds(pojo);
	}

	/**
	 * 获取组织下面的用户
	 * @param groupId
	 * @param userId
	 */
	public List<SimplePojo>  getUserListByUserOrganize(@RequestParam Integer groupId, @RequestParam Integer userId){
		BaseResult<List<SimplePojo>> baseResult = userOrganizeApi.getUserListByUserOrganize(groupId, userId);
		// A null response and an empty data list both produce a new mutable ArrayList, so the two
		// cases look alike to the caller.
		if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
			return baseResult.getData();
		}
		return Lists.newArrayList();
	}

	/**
	 * 查询用户的组织id
	 * @param userIds
	 * @param groupId
	 */
	public List<Map<String, Object>> getUserOrganizeByUserId(@RequestBody List<Integer> userIds, @RequestParam Integer groupId) {
		BaseResult<List<Map<String, Object>>> baseResult = userOrganizeApi.getUserOrganizeByUserId(userIds, groupId);
		if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
			return baseResult.getData();
		}
		return Lists.newArrayList();
	}

	/**
	 * 通过组织id查询user
	 * @param organizeIds
	 * @param groupId
	 * @param isFrozenNum
	 * @param isDelete
	 */
	public Map<String, List<UserAndParentNameMo>> getUserByOrganizeIdMap(@RequestBody List<String> organizeIds, @RequestParam Integer groupId, @RequestParam Integer isFrozenNum, @RequestParam Integer isDelete) {
		// CollectionUtils.isEmpty covers both null and empty input, and either returns early
		// without a remote call.
		if (CollectionUtils.isEmpty(organizeIds)) {
			return new HashMap<>();
		}
		// Duplicate ids are dropped in first-seen order, so [a, b, a] becomes [a, b]; reassigning
		// the parameter leaves the caller's list untouched.
		organizeIds = organizeIds.stream().distinct().collect(Collectors.toList());
		UsersAndOrgsMo mo = new UsersAndOrgsMo();
		mo.setGroupId(groupId);
		mo.setOrganizeIds(organizeIds);
		mo.setIsFrozenNum(isFrozenNum);
		mo.setIsDelete(isDelete);
		BaseResult<Map<String, List<UserAndParentNameMo>>> userMapByOrganizeIdsOrDepId = userOrganizeApi.getUserMapByOrganizeIdsOrDepId(mo);
		// The remote map is returned only when the error flag is false and the map has at least
		// one entry; otherwise a new empty HashMap is returned.
		if (!userMapByOrganizeIdsOrDepId.getIsError() && !CollectionUtils.isEmpty(userMapByOrganizeIdsOrDepId.getData())) {
			return userMapByOrganizeIdsOrDepId.getData();
		}
		return new HashMap<>();
	}

	/**
	 * 查询有对应权限的用户
	 * @param groupId
	 * @param privileges
	 */
	public List<UsersPojo> getCoursePrivilegesUserList(@RequestParam Integer groupId, @RequestParam String privileges) {
		// The privilege API takes its arguments as a map keyed by the literal names groupId and
		// privileges.
		Map<String, Object> map = new HashMap<>();
		map.put("groupId", groupId);
		map.put("privileges", privileges);
		// 调用privilege接口，获取权限下面的用户
		com.teldatro.privilege.response.BaseResult<List<UsersPojo>> baseResult = privilegeApi.hasCoursePrivilegesUserList(map);
		if (!baseResult.getIsError() && !CollectionUtils.isEmpty(baseResult.getData())) {
			return baseResult.getData();
		}
		return Lists.newArrayList();
	}
}
