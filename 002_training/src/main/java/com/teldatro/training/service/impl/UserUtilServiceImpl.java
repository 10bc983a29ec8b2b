/*
 * Resolves users, roles, tags, organizations and departments for the training module by calling
 * the organization, tag, role and privilege remote APIs, plus one local job-user table. Most
 * methods build a request object, make one remote call, check the result for null or an error
 * flag, and then stream its data into an id list or an id-keyed map, returning an empty collection
 * when nothing usable comes back. Organization ids are strings whose "O_" or "S_" prefix decides
 * whether the organization API or the department API resolves the number after it. getAllUserId
 * and getAllUserTypeData fan out to the per-kind lookups and join their results. The only shared
 * state is a Guava cache of each group's user ids, built in init after injection and read through
 * getUserListByGroupIdWithCache.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.SimpleSuperUserMo;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UserIdsAndDepIdsMo;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OrgVo;
import com.teldatro.training.vo.UserOrganizeAndDepVo;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Registered as a Spring singleton, so the cache built in init is one instance shared by every
 * caller of this bean.
 */
@Service
public class UserUtilServiceImpl implements UserUtilService {

    private static final Logger log = LoggerFactory.getLogger(UserUtilServiceImpl.class);

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private UserApi userApi;

    /**
     * Privilege-service user API, a different type from the organize UserApi above; used for
     * role-to-user lookups and the super-admin list.
     */
    @Autowired
    private com.teldatro.privilege.api.UserApi useApi;

    /**
     * 标签服务接口
     */
    @Autowired
    private TagApi tagApi;
    /**
     * 角色服务接口
     */
    @Autowired
    private RoleApi roleApi;

    /**
     * 组织架构数据接口
     */
    @Autowired
    private OrganizeApi organizeApi;

    /**
     * 部门接口
     */
    @Autowired
    private DepartmentApi departmentApi;

    /**
     * Reads training job user rows; only selectJobChildUserList uses it, to check whether a user
     * is directly assigned to a job.
     */
    @Autowired
    private TrainingJobUserMapper jobUserMapper;

    /**
     * Executor bean named "oldCommon" that runs the cache's background reloads, so a refresh never
     * blocks the thread that called get.
     */
    @Resource(name = "oldCommon")
    private Executor executor;


    /**
     * Maps a group id to the ids of all its users; assigned once in init and never replaced
     * afterwards.
     */
    private LoadingCache<Integer, List<Integer>> enterpriseAllUserCache;


    /**
     * Runs after all fields are injected, so the executor passed to asyncReloading below is
     * already set; getUserListByGroupIdWithCache depends on this method having run.
     */
    @PostConstruct
    public void init() {
        // An entry is reloaded in the background on the first read more than two minutes after it
        // was written, while that read still gets the old list; an entry not rewritten within five
        // minutes is evicted, and the next get loads it again synchronously.
        enterpriseAllUserCache = CacheBuilder.newBuilder()
                .expireAfterWrite(5L, TimeUnit.MINUTES)
                .refreshAfterWrite(2L, TimeUnit.MINUTES)
                .build(CacheLoader.asyncReloading(new CacheLoader<Integer, List<Integer>>() {

                    @Override
                    public List<Integer> load(Integer key) throws Exception {
                        // getUserListByGroupId returns an empty list instead of null, which
                        // matters because a LoadingCache rejects a null load result with an
                        // exception.
                        return getUserListByGroupId(key);
                    }
                }, executor));
    }

    @Override
    public List<Integer> selectChildUserList(List<Integer> userIdList, Users user, Boolean isBoolean) {
        List<Integer> baseIds = new ArrayList<>();
        // Asks the organize service for the ids of every user the given user has privilege over
        // within the user's group.
        BaseResult<List<Integer>> baseResult = userOrganizeApi.getUserIdsByPrivilegeUserId(user.getGroupId(), user.getId());
        // Spring's StringUtils.isEmpty accepts any Object and is true only for null or an empty
        // String, so here it works as a null check on the result.
        if (!StringUtils.isEmpty(baseResult)) {
            baseIds = baseResult.getData();
        }
        // When the flag is false the whole subordinate list is returned unfiltered; when it is
        // true the result is narrowed to the requested ids.
        if (isBoolean) {
            if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(baseIds)) {
                // Keeps only subordinates that were also requested, changing the list taken from
                // the remote result in place; for example subordinates [1,2,3] and userIdList
                // [2,4] give [2].
                baseIds.retainAll(userIdList);
            } else {
                // An empty requested list or an empty subordinate list gives an empty result, not
                // the unfiltered list.
                baseIds = new ArrayList<>();
            }
        }
        return baseIds;
    }

    @Override
    public List<Integer> getUserIdsMapByPrivilegeUserId(Integer enterpriseId, Integer userId, Integer userStatus, List<Integer> roleIds, List<String> organizeIds) {

        // The organize and role filters are set only when non-empty, so an empty list leaves the
        // field unset in the request rather than sending an empty filter.
        UserIdsAndDepIdsMo userIdsAndDepIdsMo = new UserIdsAndDepIdsMo();
        userIdsAndDepIdsMo.setGroupId(enterpriseId);
        userIdsAndDepIdsMo.setUserId(userId);
        userIdsAndDepIdsMo.setStatus(userStatus);
        if (!CollectionUtils.isEmpty(organizeIds)) {
            userIdsAndDepIdsMo.setOrganizeIds(organizeIds);
        }
        if (!CollectionUtils.isEmpty(roleIds)) {
            userIdsAndDepIdsMo.setRoleIds(roleIds);
        }
        BaseResult<Map<String, List<Integer>>> userIdsMapByPrivilegeUserId = userOrganizeApi.getUserIdsMapByPrivilegeUserId(userIdsAndDepIdsMo);
        // Logs the entire remote response as JSON, which can be large for groups with many users.
        log.info("getUserIdsMapByPrivilegeUserId userId = {} userStatus= {} result:{}", userId, userStatus, JSON.toJSONString(userIdsMapByPrivilegeUserId));
        if (userIdsMapByPrivilegeUserId != null && !userIdsMapByPrivilegeUserId.getIsError()) {
            Map<String, List<Integer>> data = userIdsMapByPrivilegeUserId.getData();

            // A null status returns active and resigned users together, with "userIds" first and
            // "resignation" after; status 1 returns only "resignation" and status 0 only
            // "userIds".
            if (userStatus == null) {
                List<Integer> result = new ArrayList<>();
                List<Integer> userIds = data.get("userIds");
                List<Integer> resignation = data.get("resignation");
                if (!CollectionUtils.isEmpty(userIds)) {
                    result.addAll(userIds);
                }
                if (!CollectionUtils.isEmpty(resignation)) {
                    result.addAll(resignation);
                }
                return result;
            } else {
                if (userStatus == 1) {
                    // Map.get returns null when the service omits the key, so for status 1 or 0
                    // the caller can receive null rather than an empty list.
                    return data.get("resignation");
                } else if (userStatus == 0) {
                    return data.get("userIds");
                }
            }
        }
        // Reached on a null or error response, and also for any status value other than null, 0 or
        // 1.
        return new ArrayList<>();
    }

    /**
     * 查询下级用户
     *
     * @param userIdList
     * @param user
     * @param isBoolean
     * @return
     */
    @Override
    public List<Integer> selectJobChildUserList(List<Integer> userIdList, Integer jobId, Users user, Boolean isBoolean) {
        List<Integer> baseIds = new ArrayList<>();
        // Same subordinate lookup as selectChildUserList; the job check below decides whether that
        // list is used at all.
        BaseResult<List<Integer>> baseResult = userOrganizeApi.getUserIdsByPrivilegeUserId(user.getGroupId(), user.getId());
        if (!StringUtils.isEmpty(baseResult)) {
            baseIds = baseResult.getData();
        }
        if (isBoolean) {
            // 查询专项指派
            LambdaQueryWrapper<TrainingJobUser> wrapper = new LambdaQueryWrapper<>();
            // Looks for a row that assigns this user to this job with job type 1; only whether a
            // row exists matters, not its contents.
            wrapper
                    .eq(TrainingJobUser::getJobId, jobId)
                    .eq(TrainingJobUser::getJobType, 1)
                    .eq(TrainingJobUser::getUserId, user.getId());
            //判断当前用户是否在归属用户中
            List<TrainingJobUser> jobUserList = this.jobUserMapper.selectList(wrapper);
            // With no assignment row the user sees only requested users who are also their
            // subordinates, as in selectChildUserList; for example subordinates [5,6] and
            // userIdList [6,7] give [6].
            if (CollectionUtils.isEmpty(jobUserList)) {
                //如果不是指派用户则判断下级用户
                if (!CollectionUtils.isEmpty(userIdList) && !CollectionUtils.isEmpty(baseIds)) {
                    baseIds.retainAll(userIdList);
                } else {
                    baseIds = new ArrayList<>();
                }
            } else {
                // An assigned user bypasses the subordinate restriction and gets every requested
                // id, copied into a fresh list so later changes do not touch the caller's list.
                baseIds = new ArrayList<>();
                baseIds.addAll(userIdList);
            }
        }
        return baseIds;
    }

    /**
     * 查询用户
     *
     * @param userId
     * @return
     */
    @Override
    public UsersPojo selectUser(Integer userId) {
        // Starts with an empty pojo so a null remote result yields an empty object, but a non-null
        // result whose data is null makes this method return null.
        UsersPojo pojo = new UsersPojo();
        BaseResult<UsersPojo> userPojo = userApi.getUserById(userId);
        if (userPojo != null) {
            pojo = userPojo.getData();
        }
        return pojo;
    }

    /**
     * 根据用户id获取用户名称
     *
     * @param userId
     * @return
     */
    @Override
    public String getUserNameById(Integer userId) {
        // A null id, a missing user and a user with an empty show name all produce "" rather than
        // null.
        if (userId == null) {
            return "";
        }
        UsersPojo usersPojo = this.selectUser(userId);
        if (usersPojo == null) {
            return "";
        }
        // defaultIfEmpty turns both null and "" into ""; a non-empty show name is returned
        // unchanged.
        return org.apache.commons.lang3.StringUtils.defaultIfEmpty(usersPojo.getShowName(), "");

    }

    /**
     * 查询用户
     *
     * @param userIds
     * @return
     */
    @Override
    public Map<Integer, UsersPojo> selectUserMap(List<Integer> userIds) {
        // Returns an empty map without calling the service when the id list is null or empty.
        Map<Integer, UsersPojo> pojoMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userIds)) {
            BaseResult<List<UsersPojo>> base = userApi.getUserByIdList(userIds);
            if (base != null) {
                if (!CollectionUtils.isEmpty(base.getData())) {
                    // Keys the users by id; toMap has no merge function here, so two users with
                    // the same id in the response throw IllegalStateException.
                    pojoMap = base.getData().stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
                }
            }
        }
        return pojoMap;
    }

    /**
     * 查询角色
     *
     * @param roleId
     * @return
     */
    @Override
    public RolePojo selectRole(Integer roleId) {
        // Returns the data straight from the privilege result; there is no error-flag check, so a
        // role that is not found comes back as whatever data the service put in the result.
        com.teldatro.privilege.response.BaseResult<RolePojo> base = this.roleApi.getRolePojoById(roleId);
        return base.getData();
    }

    /**
     * 查询角色
     *
     * @param roleIds
     * @return
     */
    @Override
    public Map<Integer, RolePojo> selectRoleMap(List<Integer> roleIds) {
        Map<Integer, RolePojo> pojoMap = new HashMap<>();
        // The remote call is made even for a null or empty id list; only the response is checked.
        com.teldatro.privilege.response.BaseResult<List<RolePojo>> base = this.roleApi.getRolePojoByIdList(roleIds);
        if (base != null) {
            if (!CollectionUtils.isEmpty(base.getData())) {
                // Role ids in the response must be unique, because toMap without a merge function
                // throws IllegalStateException on a repeated key.
                pojoMap = base.getData().stream().collect(Collectors.toMap(RolePojo::getId, Function.identity()));
            }
        }
        return pojoMap;
    }

    /**
     * 查询标签
     *
     * @param tagId
     * @return
     */
    @Override
    public UserTagMo selectTag(Integer tagId) {
        // The tag result is unwrapped without a null or error check.
        BaseResult<UserTagMo> result = tagApi.getUsersTagById(tagId);
        return result.getData();
    }

    /**
     * 查询标签
     *
     * @param tagIds
     * @return
     */
    @Override
    public Map<Integer, UserTagMo> selectTagMap(List<Integer> tagIds, Integer groupId) {
        // groupId goes into the request alongside the tag ids, so tags are looked up within that
        // group.
        Map<Integer, UserTagMo> pojoMap = new HashMap<>();
        DepAndTagsPojo pojo = new DepAndTagsPojo();
        pojo.setTagIds(tagIds);
        pojo.setGroupId(groupId);
        BaseResult<List<UserTagMo>> base = this.tagApi.getUsersTagByIds(pojo);
        // Only the error flag is checked here, not whether the result itself is null.
        if (!base.getIsError()) {
            if (!CollectionUtils.isEmpty(base.getData())) {
                pojoMap = base.getData().stream().collect(Collectors.toMap(UserTagMo::getId, Function.identity()));
            }
        }
        return pojoMap;
    }

    /**
     * 查询组织
     *
     * @param organizeId
     * @return
     */
    @Override
    public OrgVo selectOrg(String organizeId) {
        OrgVo org = new OrgVo();
        // "O_12".split("O_") gives ["", "12"], so element 1 is the numeric id; a non-numeric
        // remainder makes Integer.parseInt throw NumberFormatException.
        if (organizeId.startsWith("O_")) {
            String[] orgSplit = organizeId.split("O_");
            BaseResult<OrganizePojo> result = this.organizeApi.getOrganizeById(Integer.parseInt(orgSplit[1]));
            // When the lookup fails the returned OrgVo keeps null id and name instead of being
            // null.
            if (!result.getIsError() && result.getData() != null) {
                OrganizePojo pojo = result.getData();
                org.setId(organizeId);
                org.setName(pojo.getName());
            }
        } else if (organizeId.startsWith("S_")) {
            String[] depSplit = organizeId.split("S_");
            BaseResult<DepartmentPojo> result = this.departmentApi.getDepartmentById(Integer.parseInt(depSplit[1]));
            if (!result.getIsError() && result.getData() != null) {
                DepartmentPojo pojo = result.getData();
                org.setId(organizeId);
                org.setName(pojo.getName());
            }
        }
        // Callers always get an object back and should check its id to tell whether the lookup
        // succeeded.
        return org;
    }

    /**
     * 查询组织
     *
     * @param organizeIds
     * @return
     */
    @Override
    public Map<String, OrgVo> selectOrgMap(List<String> organizeIds) {
        Map<String, OrgVo> pojoMap = new HashMap<>();

        List<OrgVo> orgList = new ArrayList<>();
        // Makes one remote call per id, so the call count grows with the list; a null organizeIds
        // list throws NullPointerException at this loop.
        for (String organizeId : organizeIds) {
            // Each id is resolved exactly as in selectOrg, but ids that cannot be resolved are
            // left out of the map instead of mapping to an empty OrgVo.
            if (organizeId.startsWith("O_")) {
                String[] orgSplit = organizeId.split("O_");
                BaseResult<OrganizePojo> result = this.organizeApi.getOrganizeById(Integer.parseInt(orgSplit[1]));
                if (!result.getIsError() && result.getData() != null) {
                    OrganizePojo pojo = result.getData();
                    OrgVo org = new OrgVo();
                    org.setId(organizeId);
                    org.setName(pojo.getName());
                    orgList.add(org);
                }
            } else if (organizeId.startsWith("S_")) {
                String[] depSplit = organizeId.split("S_");
                BaseResult<DepartmentPojo> result = this.departmentApi.getDepartmentById(Integer.parseInt(depSplit[1]));
                if (!result.getIsError() && result.getData() != null) {
                    DepartmentPojo pojo = result.getData();
                    OrgVo org = new OrgVo();
                    org.setId(organizeId);
                    org.setName(pojo.getName());
                    orgList.add(org);
                }
            }
        }
        if (!CollectionUtils.isEmpty(orgList)) {
            // Keyed by the original prefixed string; the same id passed twice gives two OrgVo with
            // one key, and toMap throws IllegalStateException on that duplicate.
            pojoMap = orgList.stream().collect(Collectors.toMap(OrgVo::getId, Function.identity()));
        }

        return pojoMap;
    }

    /**
     * 查询组织
     *
     * @param userIds
     * @return
     */
    @Override
    public Map<Integer, List<String>> selectOrganizeMap(List<Integer> userIds, Integer groupId) {
        Map<Integer, List<String>> pojoMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userIds)) {
            // The third argument is passed as null; the service returns, per user id, a list of
            // organization strings that is used here unchanged.
            BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeFirstByUserIds(groupId, userIds, null);
            if (base != null) {
                // ObjectUtils.isEmpty treats an empty map as empty, so an empty response leaves
                // the freshly created HashMap in place.
                if (!ObjectUtils.isEmpty(base.getData())) {
                    pojoMap = base.getData();
                }
            }
        }
        return pojoMap;
    }

    /**
     * 查询上级名称
     *
     * @param userIds
     * @return
     */
    @Override
    public Map<Integer, String> selectParentMap(List<Integer> userIds, Integer groupId) {
        Map<Integer, String> parentMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userIds)) {
            SimpleSuperUserMo mo = new SimpleSuperUserMo();
            mo.setGroupId(groupId);
            mo.setUserList(userIds);
            // Sets the close filter to true on the request and scopes the lookup to groupId; each
            // response row is a loose map for one user.
            mo.setFilterClose(true);
            BaseResult<List<Map<String, Object>>> baseParent = userApi.getParentUsersByUserIds(mo);
            if (baseParent != null) {
                List<Map<String, Object>> parentList = baseParent.getData();
                if (!CollectionUtils.isEmpty(parentList)) {
                    // These are reset at the top of every row so a missing "id" or name in one row
                    // never carries over from the row before.
                    Integer idValue = null;
                    String parentName = "";
                    for (Map<String, Object> map : parentList) {
                        idValue = null;
                        parentName = "";

                        // Reads the keys by name rather than by position; "id" is parsed through
                        // toString, so a numeric or a string value both work.
                        for (String key : map.keySet()) {
                            if ("id".equals(key)) {
                                idValue = Integer.valueOf(map.get(key).toString());
                            } else if ("parentShowName".equals(key)) {
                                // A missing, null or empty parent name stays "", so every row that
                                // has an id gets a non-null name.
                                if (!StringUtils.isEmpty(map.get(key))) {
                                    parentName = map.get(key).toString();
                                }
                            }
                        }

                        // Rows without an "id" are skipped; if two rows share an id the later one
                        // overwrites the earlier.
                        if (idValue != null) {
                            parentMap.put(idValue, parentName);
                        }
                    }
                }
            }
        }
        return parentMap;
    }

    /**
     * 查询上级id
     *
     * @param userIds
     * @return
     */
    @Override
    public Map<Integer, Integer> selectParentIdMap(List<Integer> userIds, Integer groupId) {
        // Same request and row walk as selectParentMap, but it reads the parent's id instead of
        // the parent's display name.
        Map<Integer, Integer> parentMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userIds)) {
            SimpleSuperUserMo mo = new SimpleSuperUserMo();
            mo.setGroupId(groupId);
            mo.setUserList(userIds);
            mo.setFilterClose(true);
            BaseResult<List<Map<String, Object>>> baseParent = userApi.getParentUsersByUserIds(mo);
            if (baseParent != null) {
                List<Map<String, Object>> parentList = baseParent.getData();
                if (!CollectionUtils.isEmpty(parentList)) {
                    Integer idValue = null;
                    Integer parentId = null;
                    for (Map<String, Object> map : parentList) {
                        idValue = null;
                        parentId = null;

                        for (String key : map.keySet()) {
                            if ("id".equals(key)) {
                                idValue = Integer.valueOf(map.get(key).toString());
                            } else if ("parentId".equals(key)) {
                                // A missing or empty "parentId" leaves null, and HashMap stores
                                // that null, so a user without a parent still appears as a key
                                // with a null value.
                                if (!StringUtils.isEmpty(map.get(key))) {
                                    parentId = Integer.valueOf(map.get(key).toString());
                                }
                            }
                        }

                        if (idValue != null) {
                            // Callers must use containsKey, or treat a null value as no parent,
                            // because get returns null both for an unknown user and for a user
                            // without a parent.
                            parentMap.put(idValue, parentId);
                        }
                    }
                }
            }
        }
        return parentMap;
    }

    /**
     * 查询岗位名称
     *
     * @param userIds
     * @return
     */
    @Override
    public Map<Integer, UserDutiesMo> selectDutiesMap(List<Integer> userIds, Integer groupId) {
        Map<Integer, UserDutiesMo> pojoMap = new HashMap<>();
        // Any exception raised in this block is logged and the method still returns the map built
        // so far, usually the empty one.
        try {
            if (!CollectionUtils.isEmpty(userIds)) {
                SimpleSuperUserMo mo = new SimpleSuperUserMo();
                mo.setUserList(userIds);
                mo.setGroupId(groupId);
                BaseResult<List<UserDutiesMo>> base = userApi.getUserDutiesByUserIds(mo);
                if (base != null) {
                    List<UserDutiesMo> pojoList = base.getData();
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        // Users must appear at most once in the response; a repeated user id makes
                        // toMap throw, and the catch below turns that into an empty result.
                        pojoMap = pojoList.stream().collect(Collectors.toMap(UserDutiesMo::getUserId, Function.identity()));
                    }
                }
            }
        } catch (Exception e) {
            log.error("岗位集合", e);
        } finally {
            // Returning from finally also replaces any exception not caught above, so this method
            // never throws.
            return pojoMap;
        }
    }

    /**
     * 查询条件
     *
     * @param userName
     * @param dutiesId
     * @param organizeIds
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getCheckParameters(String userName, Integer dutiesId, List<String> organizeIds, Users user) {
        // isEffect records whether at least one filter was given (1) or none (0); callers need it
        // to tell "no filter" apart from "filter matched nobody", because both can give an empty
        // userList.
        int isEffect = 0;
        List<Integer> userList = new ArrayList<>();
        //判断是否有查询条件
        if (!StringUtils.isEmpty(userName) || !StringUtils.isEmpty(dutiesId)) {
            BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWord(user.getGroupId(), userName, dutiesId);
            if (base != null) {
                // Only a null result is checked before streaming the data, and ids are made
                // distinct.
                List<Integer> pojoList = base.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                userList.addAll(pojoList);
            }
            isEffect = 1;
        }
        if (!CollectionUtils.isEmpty(organizeIds)) {
            UsersAndOrgsMo mo = new UsersAndOrgsMo();
            mo.setGroupId(user.getGroupId());
            mo.setOrganizeIds(organizeIds);
            BaseResult<List<UserAndParentNameMo>> base = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
            if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                List<Integer> pojoList = base.getData().stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
                // When the keyword filter already ran, the organization filter intersects with it;
                // for example keyword users [1,2,3] and organization users [2,3,4] give [2,3];
                // otherwise the organization users become the whole list.
                if (isEffect == 1) {
                    userList.retainAll(pojoList);
                } else {
                    userList.addAll(pojoList);
                }
            } else {
                // An empty organization result wipes out the keyword matches too, so the combined
                // filter matches nobody while isEffect is still set to 1.
                userList = new ArrayList<>();
            }
            isEffect = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("isEffect", isEffect);
        map.put("userList", userList);
        return map;
    }

    /**
     * 模糊查询人员
     *
     * @param userName
     * @param user
     * @return
     */
    @Override
    public List<Integer> getFuzzyUserList(String userName, Users user) {
        List<Integer> userList = Lists.newArrayList();
        // Searches the whole group by name with the three extra filters passed as null; unlike
        // getCheckParameters, there is no duty filter.
        BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByKeyWordAndFrozen(user.getGroupId(), userName, null, null, null);
        if (base != null) {
            if (!CollectionUtils.isEmpty(base.getData())) {
                List<Integer> pojoList = base.getData().stream().map(SimplePojo::getId).distinct().collect(Collectors.toList());
                userList.addAll(pojoList);
            }
        }
        return userList;
    }

    /**
     * 查询用户角色集合
     *
     * @param user
     * @return java.util.List<java.lang.Integer>
     */
    @Override
    public List<Integer> selectUserRoleList(Users user) {
        // Role ids come from the privilege service for the user's id and group; an empty or
        // missing result becomes a new empty list.
        com.teldatro.privilege.response.BaseResult<List<Integer>> base = roleApi.getRoleIdsByUser(user.getId(), user.getGroupId());
        List<Integer> roleList = new ArrayList<>();
        if (base != null) {
            if (!CollectionUtils.isEmpty(base.getData())) {
                roleList = base.getData();
            }
        }
        return roleList;
    }

    /**
     * 查询用户标签集合
     *
     * @param user
     * @return java.util.List<java.lang.Integer>
     */
    @Override
    public List<Integer> selectUserTagList(Users user) {
        // The result is unwrapped after only an error-flag check; tag ids are not deduplicated
        // here, unlike selectUserTageByUserId.
        BaseResult<List<UserTagMo>> base = tagApi.getUsersTagByUserId(user.getId());
        List<Integer> tagList = new ArrayList<>();
        if (!base.getIsError()) {
            if (!CollectionUtils.isEmpty(base.getData())) {
                List<UserTagMo> moList = base.getData();
                tagList = moList.stream().map(UserTagMo::getId).collect(Collectors.toList());
            }
        }
        return tagList;
    }

    /**
     * 查询用户组织，岗位集合
     *
     * @param user
     * @return java.util.List<java.lang.String>
     */
    @Override
    public List<String> selectUserOrganizeList(Users user) {
        List<String> orgIds = new ArrayList<>();
        UsersAndOrgsMo mo = new UsersAndOrgsMo();
        mo.setGroupId(user.getGroupId());
        mo.setUserId(user.getId());
        // Sends retainAll false and showAllPath true; the response maps "O_" and "S_" to numeric
        // organization and department ids.
        mo.setRetainAll(false);
        mo.setShowAllPath(true);
        BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
        if (!orgResult.getIsError()) {
            if (!CollectionUtils.isEmpty(orgResult.getData())) {
                Map<String, List<Integer>> map = orgResult.getData();
                // Organization ids are emitted before department ids, each prefixed back into
                // string form; for example {"O_":[3], "S_":[8,9]} gives ["O_3","S_8","S_9"].
                if (!CollectionUtils.isEmpty(map.get("O_"))) {
                    List<Integer> list = map.get("O_");
                    for (Integer id : list) {
                        orgIds.add("O_" + id);
                    }
                }
                if (!CollectionUtils.isEmpty(map.get("S_"))) {
                    List<Integer> list = map.get("S_");
                    for (Integer id : list) {
                        orgIds.add("S_" + id);
                    }
                }
            }
        }
        return orgIds;
    }

    /**
     * 根据角色集合查询用户集合
     *
     * @param roleList
     * @return java.util.List<java.lang.Integer>
     */
    @Override
    public List<Integer> selectUsersByRoles(List<Integer> roleList, Integer groupId) {
        List<Integer> pojoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(roleList)) {
            // The privilege API takes ids as one comma-joined string, so [4,9] becomes "4,9".
            String roleIdStr = org.apache.commons.lang.StringUtils.join(roleList, ",");
            com.teldatro.privilege.response.BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> baseResult = useApi.getUserByRoleIds(roleIdStr, groupId);
            if (baseResult != null) {
                if (!CollectionUtils.isEmpty(baseResult.getData())) {
                    // Null ids are dropped and duplicates removed, since a user holding several of
                    // the roles would otherwise appear once per role.
                    pojoList = baseResult.getData().stream().map(com.teldatro.privilege.pojo.UsersPojo::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                }
            }
        }
        return pojoList;
    }

    /**
     * 根据用户集合查询用户拥有的角色集合
     *
     * @param userIdList
     * @param groupId
     * @return
     */
    @Override
    public Map<Integer, List<RolePojo>> selectRolesByUsers(List<Integer> userIdList, Integer groupId) {
        Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userIdList)) {
            // User ids go in comma-joined, together with groupId, in a parameter map; the response
            // is used as is, keyed by user id.
            String userStr = org.apache.commons.lang.StringUtils.join(userIdList, ",");
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("userIds", userStr);
            parameter.put("groupId", groupId);
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if (base != null && base.getData() != null) {
                roleMap = base.getData();
            }
        }
        return roleMap;
    }

    @Override
    public List<Integer> selectUserIdsByOrganizeIds(List<String> organizeIdList, Integer groupId) {
        List<Integer> userIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(organizeIdList)) {
            UsersAndOrgsMo mo = new UsersAndOrgsMo();
            mo.setGroupId(groupId);
            mo.setOrganizeIds(organizeIdList);
            // Accepts both "O_" and "S_" ids in one request; the service resolves users for both
            // kinds.
            BaseResult<List<UserAndParentNameMo>> baseResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
            if (!Objects.isNull(baseResult)) {
                if (!CollectionUtils.isEmpty(baseResult.getData())) {
                    // Null user ids are dropped and duplicates removed, since a user can belong to
                    // several of the given units.
                    userIds = baseResult.getData().stream().map(UserAndParentNameMo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                }
            }
        }
        return userIds;
    }

    @Override
    public List<Integer> selectUserIdsByTagIds(List<Integer> tagIdList, Integer groupId, Integer userId) {
        List<Integer> userIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(tagIdList)) {
            DepAndTagsPojo pojo = new DepAndTagsPojo();
            pojo.setGroupId(groupId);
            pojo.setTagIds(tagIdList);

            // Without a user id the request sets the all-super flag instead of scoping to a user;
            // getAllUserId's five-argument overload always takes this path.
            if (userId == null) {
                pojo.setAllSuperDate(true);
            } else {
                pojo.setUserId(userId);

            }
            BaseResult<List<Map<String, Object>>> baseResult = tagApi.getUsersByTags(pojo);
            if (!Objects.isNull(baseResult)) {
                if (!Objects.isNull(baseResult.getData())) {
                    for (Map<String, Object> map : baseResult.getData()) {
                        // Each row's "id" is cast directly to Integer, so the service must return
                        // it as an Integer; ids are not deduplicated, so a user can appear more
                        // than once.
                        Integer id = (Integer) map.get("id");
                        userIds.add(id);
                    }
                }
            }
        }
        return userIds;
    }

    @Override
    public List<Integer> selectUserTageByUserId(Integer userId) {
        List<Integer> tagIds = new ArrayList<>();
        if (!Objects.isNull(userId)) {
            BaseResult<List<UserTagMo>> baseResult = tagApi.getUsersTagByUserId(userId);
            if (!Objects.isNull(baseResult)) {
                if (!CollectionUtils.isEmpty(baseResult.getData())) {
                    // Null tag ids are dropped and duplicates removed; a null userId skips the
                    // remote call and returns an empty list.
                    tagIds = baseResult.getData().stream().map(UserTagMo::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                }
            }
        }
        return tagIds;
    }


    @Override
    public Map<Integer, String> selectUserOrganizeName(Integer groupId, List<Integer> userIdList) {
        Map<Integer, String> userOrganizeMap = new HashMap<>();
        // The lookup is sent even for a null or empty user list; only the response is checked.
        BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeFirstByUserIds(groupId, userIdList, null);
        if (base != null) {
            if (!ObjectUtils.isEmpty(base.getData())) {
                Map<Integer, List<String>> map = base.getData();
                for (Integer userId : map.keySet()) {
                    StringBuilder organizeName = new StringBuilder();

                    List<String> strList = map.get(userId);
                    if (!CollectionUtils.isEmpty(strList)) {
                        for (String name : strList) {
                            // Each entry is a slash-separated path and only its last segment is
                            // kept; for example "Region/Store A" becomes "Store A".
                            String[] datas = name.split("/");
                            organizeName.append(datas[datas.length - 1]).append(";\n");
                        }
                    }
                    // 去掉末尾的 ";\n"
                    userOrganizeMap.put(userId, organizeName.length() >= 2 ? organizeName.substring(0, organizeName.length() - 2) : organizeName.toString());
                }
            }
        }
        return userOrganizeMap;
    }

    @Override
    public List<Integer> selectOverGroupTime(Integer groupId, Date dateTime) {
        List<Integer> userRemoveList = new ArrayList<>();
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe; the
        // date is formatted in the JVM's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Returns ids of users in the group created after the given time, as decided by the user
        // service.
        BaseResult<List<Integer>> base = userApi.getUserGtCreateTime(groupId, format.format(dateTime));
        if (base != null) {
            if (!CollectionUtils.isEmpty(base.getData())) {
                userRemoveList = base.getData();
            }
        }

        return userRemoveList;
    }

    @Override
    public Map<Integer, String> selectShopPath(Integer groupId) {
        // Always returns a new empty mutable map whatever group is passed, so callers get no shop
        // paths from it.
        return new HashMap<>();
    }

    @Override
    public List<Integer> getUserListByGroupIdWithCache(Integer groupId) {
        try {
            // Every caller receives the same cached list instance until the next reload, so
            // changing the returned list changes what later callers see.
            return enterpriseAllUserCache.get(groupId);
        } catch (ExecutionException e) {
            // Load failures are wrapped in ExecutionException by the cache and rethrown here
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<Integer> getUserListByGroupId(Integer groupId) {
        // Passing null name and null duty fetches every user of the group; this is also the
        // cache's load function.
        BaseResult<List<SimplePojo>> baseResult = userApi.getSimpleUserByKeyWord(groupId, null, null);
        if (!baseResult.getIsError() && !CollectionUtils.isEmpty(baseResult.getData())) {
            return baseResult.getData().stream().map(SimplePojo::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        }
        return Lists.newArrayList();
    }


    @Override
    public List<Integer> getResignUserByGroupId(Integer groupId) {
        BaseResult<List<SimplePojo>> resignUserByGroupId = userApi.getResignUserByGroupId(groupId);
        if (resignUserByGroupId == null || CollectionUtils.isEmpty(resignUserByGroupId.getData())) {
            // Returns null, not an empty list, when there are no resigned users or the result is
            // missing, so callers must check for null.
            return null;
        }
        return resignUserByGroupId.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
    }

    @Override
    public Map<String, List<Integer>> selectUserByOrganizeIdMap(List<String> organizeIds, Integer groupId) {
        if (CollectionUtils.isEmpty(organizeIds)) {
            return new HashMap<>();
        }
        // Duplicate organization ids are removed before the request, and both the request and the
        // response are logged as JSON.
        organizeIds = organizeIds.stream().distinct().collect(Collectors.toList());
        UsersAndOrgsMo mo = new UsersAndOrgsMo();
        mo.setGroupId(groupId);
        mo.setOrganizeIds(organizeIds);
        log.info("getUserByOrganizeIdsOrDepId param:{}", JSON.toJSONString(mo));
        BaseResult<Map<String, List<UserAndParentNameMo>>> userMapByOrganizeIdsOrDepId = userOrganizeApi.getUserMapByOrganizeIdsOrDepId(mo);
        log.info("getUserByOrganizeIdsOrDepId result:{}", JSON.toJSONString(userMapByOrganizeIdsOrDepId));
        if (!userMapByOrganizeIdsOrDepId.getIsError() && !CollectionUtils.isEmpty(userMapByOrganizeIdsOrDepId.getData())) {
            // Turns each organization's user objects into their ids, keeping order and not
            // removing duplicates; organizations the service leaves out of its response do not
            // appear in the map.
            return userMapByOrganizeIdsOrDepId.getData().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().stream().map(UserAndParentNameMo::getUserId).collect(Collectors.toList())));
        }
        return new HashMap<>();
    }

    @Override
    public Map<Integer, List<Integer>> selectUserByRoleIdMap(List<Integer> roleIds, Integer groupId) {
        Map<Integer, List<Integer>> result = new HashMap<>();
        if (CollectionUtils.isEmpty(roleIds)) {
            return result;
        }
        // Role ids are deduplicated and comma-joined, so [3,3,7] becomes "3,7".
        String roleIdStr = roleIds.stream().distinct().map(it -> it.toString()).collect(Collectors.joining(","));
        Map<String, Object> map = new HashMap<>();
        map.put("roleIds", roleIdStr);
        map.put("groupId", groupId);
        log.info("getUserByRoleIds param :{}", roleIdStr);
        com.teldatro.privilege.response.BaseResult<Map<Integer, List<com.teldatro.privilege.pojo.UsersPojo>>> userMapByRoleIds = useApi.getUserMapByRoleIds(map);
        log.info("getUserByRoleIds result:{}", JSON.toJSONString(userMapByRoleIds));
        if (userMapByRoleIds == null || CollectionUtils.isEmpty(userMapByRoleIds.getData())) {
            return result;
        }
        Map<Integer, List<com.teldatro.privilege.pojo.UsersPojo>> data = userMapByRoleIds.getData();
        // Copies each role's users into a list of ids in the returned map; duplicates and null ids
        // are kept as the service returned them.
        data.forEach((k, v) -> result.put(k, v.stream().map(com.teldatro.privilege.pojo.UsersPojo::getId).collect(Collectors.toList())));
        return result;
    }

    @Override
    public Map<Integer, List<Integer>> selectUserByTagIdMap(List<Integer> tagIds, Integer groupId, Integer userId) {
        if (CollectionUtils.isEmpty(tagIds)) {
            return new HashMap<>();
        }
        // Tag ids are deduplicated before the request, and userId is sent even when it is null.
        tagIds = tagIds.stream().distinct().collect(Collectors.toList());
        DepAndTagsPojo pojo = new DepAndTagsPojo();
        pojo.setGroupId(groupId);
        pojo.setTagIds(tagIds);
        pojo.setUserId(userId);
        log.info("getUsersByTags param:{}", JSON.toJSONString(pojo));
        BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
        log.info("getUsersByTags result:{}", JSON.toJSONString(tagResult));
        if (tagResult.getIsError() || CollectionUtils.isEmpty(tagResult.getData())) {
            return new HashMap<>();
        }
        List<Map<String, Object>> data = tagResult.getData();
        Map<Integer, List<Integer>> result = new HashMap<>();
        for (Map<String, Object> map : data) {
            // Each response row is one user, with its tags in "tagIds" as a single id or a
            // comma-separated string; rows without "tagIds" are skipped.
            Object tagIdsObject = map.get("tagIds");
            if (tagIdsObject != null) {
                String tagIdsStr = tagIdsObject.toString();
                // Inverts the user-to-tags rows into tag-to-users; for example the row {id: 7,
                // tagIds: "3,5"} adds 7 under both 3 and 5.
                if (tagIdsStr.contains(",")) {
                    Arrays.asList(tagIdsStr.split(",")).forEach(tagIdStr -> {
                        // Every tag in the string gets a key, including tags that were not
                        // requested, and a tag id that is not a number throws
                        // NumberFormatException.
                        Integer tagId = Integer.valueOf(tagIdStr);
                        Integer userIdValue = (Integer) map.get("id");
                        List<Integer> tagIdList = result.get(tagId);
                        if (tagIdList == null) {
                            tagIdList = new ArrayList<>();
                            result.put(tagId, tagIdList);
                        }
                        tagIdList.add(userIdValue);
                    });
                } else {
                    // Single-tag rows take the same path without splitting; the user id is cast
                    // straight to Integer, so a user listed twice for a tag is added twice.
                    Integer tagId = Integer.valueOf(tagIdsStr);
                    Integer userIdValue = (Integer) map.get("id");
                    List<Integer> tagIdList = result.get(tagId);
                    if (tagIdList == null) {
                        tagIdList = new ArrayList<>();
                        result.put(tagId, tagIdList);
                    }
                    tagIdList.add(userIdValue);
                }
            }
        }
        return result;
    }


    @Override
    public Map<Integer, UserOrganizeAndDepVo> getUserOrganizeAndDepVoMap(Integer groupId, List<Integer> userIds) {
        if (!CollectionUtils.isEmpty(userIds)) {
            // Duplicate user ids are removed; a null or empty list is sent to the service
            // unchanged.
            userIds = userIds.stream().distinct().collect(Collectors.toList());
        }
        UsersOrgIdsAndTagsPojo pojo = new UsersOrgIdsAndTagsPojo();
        pojo.setGroupId(groupId);
        pojo.setUserIds(userIds);
        // The locale comes from the current client held by Authenticator, so this method needs a
        // logged-in request context.
        pojo.setLocale(Authenticator.getInstance().getCurrentClient().getLocale());
        pojo.setShowDepPath(Boolean.FALSE);
        log.info("getOrganizeAndDepByUserIdsAndLocal groupId :{},userIds : {} ", groupId, JSON.toJSONString(userIds));
        BaseResult<List<Map<Object, Object>>> userOrganizesResult = userOrganizeApi.getOrganizeAndDepByUserIdsAndLocal(pojo);
        log.info("getOrganizeAndDepByUserIdsAndLocal result {}", JSON.toJSONString(userOrganizesResult));
        Map<Integer, UserOrganizeAndDepVo> userOrganizeAndDepMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userOrganizesResult.getData())) {
            List<Map<Object, Object>> userOrganizesMap = userOrganizesResult.getData();
            List<UserOrganizeAndDepVo> userOrganizeAndDeps = new ArrayList<>();
            for (Map<Object, Object> userOrganizes : userOrganizesMap) {
                UserOrganizeAndDepVo userOrganizeAndDep = new UserOrganizeAndDepVo();
                userOrganizeAndDep.setUserId((Integer) userOrganizes.get("userId"));
                userOrganizeAndDep.setUserName((String) userOrganizes.get("showName"));
                userOrganizeAndDep.setThumbUrl((String) userOrganizes.get("thumbUrl"));
                String depPathName = Objects.isNull(userOrganizes.get("depPathName")) ? "" : (String) userOrganizes.get("depPathName");
                String organizeName = Objects.isNull(userOrganizes.get("organizeName")) ? "" : (String) userOrganizes.get("organizeName");
                // Joins the department path and the organization name with a comma only when both
                // are non-empty; for example "East/Store1" and "HQ" give "East/Store1,HQ", while
                // an empty path leaves just "HQ".
                userOrganizeAndDep.setOrganizeName(depPathName + (StringUtils.isEmpty(depPathName) ? "" : (StringUtils.isEmpty(organizeName) ? "" : ",")) + organizeName);
                userOrganizeAndDep.setDepName((String) userOrganizes.get("depName"));
                userOrganizeAndDep.setJobNumber((String) userOrganizes.get("employeeNumber"));
                // A missing parent name becomes ""; every other field is cast directly from the
                // row and may be null.
                userOrganizeAndDep.setShopLeader(userOrganizes.get("parentName") != null ? (String) userOrganizes.get("parentName") : "");
                userOrganizeAndDep.setShopIds((String) userOrganizes.get("shopIds"));
                userOrganizeAndDep.setRole((String) userOrganizes.get("roleName"));
                userOrganizeAndDeps.add(userOrganizeAndDep);
            }
            if (userOrganizeAndDeps.size() > 0) {
                // If the service returns one user more than once, the first row wins through the
                // merge function instead of throwing.
                userOrganizeAndDepMap = userOrganizeAndDeps.stream().collect(Collectors.toMap(UserOrganizeAndDepVo::getUserId, Function.identity(), (u1, u2) -> u1));
            }
        }
        return userOrganizeAndDepMap;
    }

    @Override
    public List<UnitShowVo> getAllUserTypeData(List<String> userIdList, List<String> roleIdList, List<String> tagIdList, List<String> organizeIdList, Integer enterpriseId) {
        // Users come first, then roles, tags and organizations, so that order shows in the
        // combined list; the list from the user helper is mutable, which is why the others can be
        // appended to it.
        List<UnitShowVo> list = getShowListByUserIds(userIdList);
        list.addAll(getShowListByRoleIds(roleIdList));
        list.addAll(getShowListByTagIds(tagIdList, enterpriseId));
        list.addAll(getShowListByOrgIds(organizeIdList));

        return list;
    }

    private List<UnitShowVo> getShowListByUserIds(List<String> userIdList) {
        List<UnitShowVo> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(userIdList)) {
            return list;
        }
        // Null entries are dropped, but any other non-numeric id string throws
        // NumberFormatException.
        List<Integer> intUserIdList = userIdList.stream().filter(Objects::nonNull).map(Integer::parseInt).collect(Collectors.toList());
        BaseResult<List<UsersPojo>> base = userApi.getUserByIdList(intUserIdList);
        if (base != null) {
            if (!CollectionUtils.isEmpty(base.getData())) {
                for (UsersPojo usersPojo : base.getData()) {
                    // User rows are built with constructor code 1 and unit type 1.
                    UnitShowVo unitShowVo = new UnitShowVo(usersPojo.getId(), usersPojo.getShowName(), 1);
                    unitShowVo.setUnitType(1);
                    list.add(unitShowVo);
                }
            } else {
                return list;
            }
        }
        return list;
    }

    private List<UnitShowVo> getShowListByRoleIds(List<String> idList) {
        List<UnitShowVo> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(idList)) {
            return list;
        }
        List<Integer> intIdList = idList.stream().filter(Objects::nonNull).map(Integer::parseInt).collect(Collectors.toList());
        com.teldatro.privilege.response.BaseResult<List<RolePojo>> base = roleApi.getRolePojoByIdList(intIdList);
        if (base != null) {
            if (!CollectionUtils.isEmpty(base.getData())) {
                for (RolePojo pojo : base.getData()) {
                    // Role rows pair constructor code 2 with unit type 3, so the two codes differ
                    // for roles.
                    UnitShowVo unitShowVo = new UnitShowVo(pojo.getId(), pojo.getRoleName(), 2);
                    unitShowVo.setUnitType(3);
                    list.add(unitShowVo);
                }
            } else {
                return list;
            }
        }
        return list;
    }

    /**
     * enterpriseId is an int here, so a null Integer passed in by getAllUserTypeData fails with
     * NullPointerException on unboxing.
     */
    private List<UnitShowVo> getShowListByTagIds(List<String> idList, int enterpriseId) {
        List<UnitShowVo> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(idList)) {
            return list;
        }
        DepAndTagsPojo param = new DepAndTagsPojo();
        param.setTagIds(idList.stream().filter(Objects::nonNull).map(Integer::parseInt).collect(Collectors.toList()));
        param.setGroupId(enterpriseId);
        BaseResult<List<UserTagMo>> base = tagApi.getUsersTagByIds(param);
        if (!base.getIsError()) {
            if (!CollectionUtils.isEmpty(base.getData())) {
                for (UserTagMo pojo : base.getData()) {
                    // Tag rows pair constructor code 3 with unit type 2.
                    UnitShowVo unitShowVo = new UnitShowVo(pojo.getId(), pojo.getTagName(), 3);
                    unitShowVo.setUnitType(2);
                    list.add(unitShowVo);
                }
            } else {
                return list;
            }
        }
        return list;
    }

    private List<UnitShowVo> getShowListByOrgIds(List<String> idList) {
        List<UnitShowVo> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(idList)) {
            return list;
        }
        for (String organizeId : idList) {
            if (organizeId.startsWith("O_")) {
                String[] orgSplit = organizeId.split("O_");
                // Resolves each prefixed id with one remote call, as in selectOrgMap, but also
                // requires the returned pojo to have a non-null id before adding a row.
                BaseResult<OrganizePojo> result = this.organizeApi.getOrganizeById(Integer.parseInt(orgSplit[1]));
                if (!result.getIsError() && !ObjectUtils.isEmpty(result.getData())) {
                    if (result.getData().getId() != null) {
                        OrganizePojo pojo = result.getData();
                        // Organization and department rows both use code 4, and the prefixed
                        // string id is kept as the row id so the two kinds stay distinct.
                        UnitShowVo unitShowVo = new UnitShowVo(organizeId, pojo.getName(), 4);
                        unitShowVo.setUnitType(4);
                        list.add(unitShowVo);
                    }
                }
            } else if (organizeId.startsWith("S_")) {
                String[] depSplit = organizeId.split("S_");
                BaseResult<DepartmentPojo> result = this.departmentApi.getDepartmentById(Integer.parseInt(depSplit[1]));
                if (!result.getIsError() && !ObjectUtils.isEmpty(result.getData())) {
                    if (result.getData().getId() != null) {
                        DepartmentPojo pojo = result.getData();
                        UnitShowVo unitShowVo = new UnitShowVo(organizeId, pojo.getName(), 4);
                        unitShowVo.setUnitType(4);
                        list.add(unitShowVo);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public List<Integer> getAllUserId(List<String> userIdList, List<String> roleIdList, List<String> tagIdList, List<String> organizeIdList, Integer groupId, Integer user) {
        List<Integer> userIds = Lists.newArrayList();
        if (!CollectionUtils.isEmpty(userIdList)) {
            // Direct user ids are parsed without a null filter, unlike the role and tag lists, so
            // a null entry throws.
            userIds.addAll(userIdList.stream().map(Integer::parseInt).collect(Collectors.toList()));
        }
        if (!CollectionUtils.isEmpty(roleIdList)) {
            List<Integer> roleUserIds = selectUsersByRoles(roleIdList.stream().filter(Objects::nonNull).map(Integer::parseInt).collect(Collectors.toList()), groupId);
            if (!CollectionUtils.isEmpty(roleUserIds)) {
                userIds.addAll(roleUserIds);
            }
        }

        // Organization ids stay as prefixed strings, since selectUserIdsByOrganizeIds accepts both
        // "O_" and "S_" forms.
        if (!CollectionUtils.isEmpty(organizeIdList)) {
            List<Integer> orgUserIds = selectUserIdsByOrganizeIds(organizeIdList, groupId);
            if (!CollectionUtils.isEmpty(orgUserIds)) {
                userIds.addAll(orgUserIds);
            }
        }

        if (!CollectionUtils.isEmpty(tagIdList)) {
            // When user is null the tag lookup runs with the all-super flag set; otherwise it is
            // scoped to that user.
            List<Integer> tagUserIds = selectUserIdsByTagIds(tagIdList.stream().filter(Objects::nonNull).map(Integer::parseInt).collect(Collectors.toList()), groupId, user);
            if (!CollectionUtils.isEmpty(tagUserIds)) {
                userIds.addAll(tagUserIds);
            }
        }

        if (!CollectionUtils.isEmpty(userIds)) {
            // Removes duplicates while keeping the first occurrence, so the order is direct users,
            // then role, organization and tag users.
            userIds = userIds.stream().distinct().collect(Collectors.toList());
        }
        return userIds;
    }

    @Override
    public List<Integer> getAllUserId(List<String> userIds, List<String> roleIdList, List<String> tagIdList, List<String> organizeIdList, Integer groupId) {

        // Delegates with a null user, so tag members are resolved without being scoped to any
        // user.
        return this.getAllUserId(userIds, roleIdList, tagIdList, organizeIdList, groupId, null);
    }


    @Override
    public List<Integer> getSuperAdminByGroupId(Integer enterpriseId) {
        com.teldatro.privilege.response.BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> base = useApi.getSuperAdminByGroupId(enterpriseId);
        if (base != null) {
            if (!CollectionUtils.isEmpty(base.getData())) {
                // Super-admin ids come back in service order without null filtering or
                // deduplication; a missing or empty result becomes an empty list.
                return base.getData().stream().map(com.teldatro.privilege.pojo.UsersPojo::getId).collect(Collectors.toList());
            }
        }
        return Lists.newArrayList();
    }
}
