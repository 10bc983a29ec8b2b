/*
 * Resolves organizations and users through the remote organize and user APIs, and narrows lists of
 * user ids. findUserIdsByOrganize walks each given organization's subtree with
 * findAllChildOrganizeids, fetches the users of that whole subtree, and merges the results.
 * getUserListNew starts from the users of the given organizations, or from every user of the
 * enterprise when none are given, and then intersects that list with a name-keyword search through
 * rootRetainAllNew. getPOrganizeName builds a hyphen-joined path of names from an in-memory list
 * by following parent ids.
 */
package com.teldatro.training.service.impl;

import com.alibaba.druid.util.StringUtils;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.mapper.OrganizeMapper;
import com.teldatro.training.mapper.UserOrganizeMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Organize;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.OrganizeService;
import com.teldatro.training.util.ResultCheckUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class OrganizeServiceImpl implements OrganizeService {

    private static final Logger log = LoggerFactory.getLogger(OrganizeServiceImpl.class);

	@Autowired
	private OrganizeMapper organizeMapper;

	@Autowired
	private UserOrganizeMapper userOrganizeMapper;

	@Autowired
	private UserApi userApi;

	@Autowired
	private UserOrganizeApi userOrganizeApi;

	@Autowired
	private OrganizeApi organizeApi;

	@Override
	public String getRootOrganize(int enterpriseId) {
		// A successful result with data gives the root id with an "O_" prefix, for example data 12
		// gives "O_12"; any other result gives null.
		BaseResult<Integer> result = this.organizeApi.getRootOrganize(enterpriseId);
		if (ResultCheckUtils.okOrganizeWithData(result)){
			return "O_" + result.getData();
		}else {
			return null;
		}
	}

	/**
	 * Depth-first walk that appends into the caller's list, with children before their parent: for
	 * 1 with leaf children 2 and 3 the list becomes [2, 3, 1]. Every call reads the current
	 * authenticated user, so one must be set.
	 */
	public void findAllChildOrganizeids(List<Integer> organizeIds, Integer organizeId){

		Users users = Authenticator.getInstance().getCurrentUser();
		List<Integer> childOrganizeIds = (List)this.organizeApi
				.getChilldOrganizeByUserIdAndOrgId(users.getGroupId(),organizeId,users.getId()).getData();

		if(childOrganizeIds.size()>0){
			for (Integer cid : childOrganizeIds) {
				findAllChildOrganizeids(organizeIds, cid);
			}
		}
		// Each organization is added only after all of its descendants.
		organizeIds.add(organizeId);
	}


	@Override
	public List<Integer> findUserIdsByOrganize(List<Integer> organizeIds){
		// A contains check before each add keeps the first-seen order and drops users found in
		// more than one subtree.
		List<Integer> userIds = new ArrayList<Integer>();
		for (Integer organizeId : organizeIds) {
			List<Integer> userIds2 = this.findUserIds(organizeId);
			for (Integer userId : userIds2) {
				if(!userIds.contains(userId)){
					userIds.add(userId);
				}
			}
		}
		return userIds;
	}


	/**
	 * Gathers the organization and all its descendants, then sends their ids as strings in a
	 * single user lookup.
	 */
	private List<Integer> findUserIds(Integer organizeId){
		List<Integer> resultUsers = new ArrayList<>();
		List<Integer> organizeIds = new ArrayList<>();
		findAllChildOrganizeids(organizeIds,organizeId);


		UsersAndOrgsMo mo = new UsersAndOrgsMo();
		mo.setOrganizeIds(organizeIds.stream().map(String::valueOf).collect(Collectors.toList()));

		resultUsers = this.userOrganizeApi.getUserByOrganizeIds(mo).getData();

		return resultUsers;
	}

	/**
	 * Prepends names while climbing parent ids. With 3 ("Sales", parent 1) and 1 ("HQ", no
	 * parent), name "East" and orgId 3 give "Sales-East" and then "HQ-Sales-East". An id missing
	 * from the list returns the name built so far.
	 */
	@Override
	public String getPOrganizeName(String name,Integer orgId,List<Organize> organizes){
		Organize organize = null;
		for (Organize o : organizes) {
			if(o.getId().equals(orgId)){
				organize = o;
				break;
			}
		}
		if(organize ==null) {
			return name;
		}
		name = organize.getName()+"-"+name;
		if(organize.getPid()==null) {
			return name;
		}
		return getPOrganizeName(name,organize.getPid(), organizes);
	}

	@Override
	public List<Integer> getUserListNew(Users user, String organizeIds, String userIds, String userName,Integer enterpriseId) {
		List<Integer> rootRetainAll = null;
		// Any exception is logged, and the method then returns the empty list created just below.
		try {
			/** 记录已筛选条件 */
			rootRetainAll = new ArrayList<>();

			List<Integer>userIdsByOrganizeIdsList = new ArrayList<>();
			// When organizations are given and they resolve to no users, the method returns null
			// instead of an empty list.
			if (!StringUtils.isEmpty(organizeIds)) {
				List<String> organizeIdList = Arrays.asList(organizeIds.split(","));
				UsersAndOrgsMo mo = new UsersAndOrgsMo();
				mo.setGroupId(user.getGroupId());
				mo.setOrganizeIds(organizeIdList);
				BaseResult<List<UserAndParentNameMo>> base = this.userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
				if(base != null && !CollectionUtils.isEmpty(base.getData())){
					userIdsByOrganizeIdsList  = base.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
				}
				if(org.apache.commons.collections.CollectionUtils.isEmpty(userIdsByOrganizeIdsList)){
					return null;
				}
			}else{
				// With no organizations, every user of the enterprise is a candidate. This search
				// uses enterpriseId, while the name search below uses the user's group id.
				BaseResult<List<SimplePojo>> base =  this.userApi.getSimpleUserByKeyWord(enterpriseId, null, null);
				if(base != null && !org.apache.commons.collections.CollectionUtils.isEmpty(base.getData())){
					userIdsByOrganizeIdsList = base.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
				}
			}

			List<Integer> userIdsByUserName = new ArrayList<>();
			if (!StringUtils.isEmpty(userName)) {
				BaseResult<List<SimplePojo>> base = this.userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, null);
				if(base != null && !CollectionUtils.isEmpty(base.getData())){
					userIdsByUserName = base.getData().stream().map(SimplePojo::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
				}

				// Intersects the two lists in place. An empty name-search result empties the whole
				// list.
				rootRetainAll=rootRetainAllNew(user,userIdsByOrganizeIdsList,userIdsByUserName);
			} else {
				rootRetainAll.addAll(userIdsByOrganizeIdsList);
			}

		} catch (Exception e) {
			log.error("",e);
		}

		return rootRetainAll;
	}

	/**
	 * Returns the first list after it has kept only the ids present in every other non-null list.
	 * That first list is changed in place, and a null or empty first list comes back as it is.
	 */
	public List<Integer> rootRetainAllNew(Users user,List<Integer>... argList){
		List<Integer> userIdsList = argList[0];
		if(userIdsList == null || userIdsList.size() <= 0) return userIdsList;
		for (int i = 0; i < argList.length; i++) {
			if(argList[i] != null) userIdsList.retainAll(argList[i]);
		}

		return userIdsList;
	}
}
