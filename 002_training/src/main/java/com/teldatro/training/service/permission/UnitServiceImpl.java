/*
 * Stores units, which are rows keyed by business type, business id and enterprise, and hands out
 * their ids. The types are user 1, tag 2, role 3, organization 4 and constant 9. Every single
 * write goes through insert, which first looks for a row with the same triple and reuses its id,
 * so several lookup methods create rows on demand. getListByUserId expands one user into the
 * user's own unit, the constant "1" unit, and units for the user's roles, tags and organizations,
 * batch-creating missing ones. The read side groups unit business ids by type and asks
 * UserUtilService for display views or user id lists.
 */
package com.teldatro.training.service.permission;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.domain.UnitDO;
import com.teldatro.training.mapper.permission.UnitMapper;
import com.teldatro.training.model.TrainingMaterialPowerUser;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.util.EnterpriseUtils;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UnitServiceImpl implements UnitService {

    private static final Logger log = LoggerFactory.getLogger(UnitServiceImpl.class);

    @Autowired
    private UnitMapper unitMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Override
    public List<UnitDO> insertByUnitGroup(Integer enterpriseId, UnitGroup unitGroup) {
        // A null group returns an empty list before the enterprise id is checked.
        if (unitGroup == null) {
            return Collections.emptyList();
        }
        EnterpriseUtils.assertIdValid(enterpriseId);
        List<UnitDO> resultList = Lists.newArrayList();
        // The order of these calls fixes the order of the result: users, tags, roles,
        // organizations, then constants.
        processList(unitGroup.getUserIds(), resultList, 1);
        processList(unitGroup.getTagIds(), resultList, 2);
        processList(unitGroup.getRoleIds(), resultList, 3);
        processList(unitGroup.getOrganizeIds(), resultList, 4);
        processList(unitGroup.getConstantIds(), resultList, 9);
        // processList leaves the enterprise unset, so it is filled here before insert. insert then
        // writes each row's id back onto the returned elements.
        for (UnitDO unitDO : resultList) {
            unitDO.setEnterpriseId(enterpriseId);
            this.insert(unitDO);
        }
        return resultList;
    }

    @Override
    public UnitDO insertByPowerUser(TrainingMaterialPowerUser powerUser) {
        UnitDO unitDO = new UnitDO();
        unitDO.setBizId(powerUser.getUserId());
        Integer type = powerUser.getType();
        // Maps power-user type codes to unit types: 5 to user 1, 3 to tag 2, 2 to role 3; any
        // other value, e.g. 4, is kept as is. type must not be null, because comparing it with an
        // int unboxes it.
        if (type == 5) {
            type = 1;
        } else if (type == 3) {
            type = 2;
        } else if (type == 2) {
            type = 3;
        }
        unitDO.setBizType(type);
        Integer enterpriseId = powerUser.getEnterpriseId();
        unitDO.setEnterpriseId(enterpriseId);
        this.insert(unitDO);
        return unitDO;
    }

    @Override
    public Long getIdByBizIdAndType(String bizId, int type, Integer groupId) {
        // Despite the name, this stores the unit when no row matches, then returns the existing or
        // new id.
        UnitDO unitDO = new UnitDO();
        unitDO.setBizId(bizId);
        unitDO.setBizType(type);
        unitDO.setEnterpriseId(groupId);
        this.insertByUnit(unitDO);
        return unitDO.getId();
    }

    /**
     * Requires bizId, bizType and a valid enterprise id, otherwise throws. The returned id is also
     * set on the argument, which most callers read instead.
     */
    private long insert(UnitDO unitDO) {
        if (unitDO.getBizId() == null) {
            throw new IllegalArgumentException("bizId can not be null");
        }
        if (unitDO.getBizType() == null) {
            throw new IllegalArgumentException("bizType can not be null");
        }
        EnterpriseUtils.assertIdValid(unitDO.getEnterpriseId());
        LambdaQueryWrapper<UnitDO> unitQuery = new LambdaQueryWrapper<>();
        unitQuery.eq(UnitDO::getBizType, unitDO.getBizType());
        unitQuery.eq(UnitDO::getEnterpriseId, unitDO.getEnterpriseId());
        unitQuery.eq(UnitDO::getBizId, unitDO.getBizId());
        UnitDO queryUnitDO = unitMapper.selectOne(unitQuery);
        // An existing row with the same type, enterprise and business id is reused, so repeated
        // calls never add a second row.
        if (queryUnitDO != null) {
            unitDO.setId(queryUnitDO.getId());
            return queryUnitDO.getId();
        }
        log.info("insert unitDO:{}", unitDO);
        unitMapper.insertIgnore(unitDO);
        // If insertIgnore leaves the id unset, the same triple query is run again to read the
        // stored row's id.
        if (unitDO.getId() != null) {
            return unitDO.getId();
        }
        queryUnitDO = unitMapper.selectOne(unitQuery);
        unitDO.setId(queryUnitDO.getId());
        return queryUnitDO.getId();
    }

    @Override
    public List<Long> getIdListByUserId(int userId) {
        return this.getListByUserId(userId).stream().map(UnitDO::getId).collect(Collectors.toList());
    }

    private List<UnitDO> getListByUserId(int userId) {
        ArrayList<UnitDO> resultList = Lists.newArrayList();

        UsersPojo usersPojo = userUtilService.selectUser(userId);

        Users user = new Users();
        user.setId(userId);
        user.setGroupId(usersPojo.getGroupId());
        Integer groupId = user.getGroupId();
        // Without a group the user gets no units at all, not even the constant one.
        if (groupId == null) {
            log.warn("groupId is null");
            return Lists.newArrayList();
        }
        LambdaQueryWrapper<UnitDO> userQuery = new LambdaQueryWrapper<>();
        userQuery.eq(UnitDO::getBizId, String.valueOf(userId));
        userQuery.eq(UnitDO::getBizType, 1);
        userQuery.eq(UnitDO::getEnterpriseId, groupId);
        // The user's own unit is read directly; it is created through insert only when missing.
        UnitDO unitDO = unitMapper.selectOne(userQuery);
        if (unitDO == null) {
            unitDO = createUnit(1, String.valueOf(userId), groupId);
            this.insert(unitDO);
        }
        resultList.add(unitDO);
        //常量
        resultList.add(getConstAllUnit(groupId));

        List<Integer> roleList = userUtilService.selectUserRoleList(user);
        if (CollectionUtils.isNotEmpty(roleList)) {
            // Role and tag ids are turned into strings because bizId is compared as a string.
            resultList.addAll(this.getUnitListByBizList(3, roleList.stream().map(String::valueOf).collect(Collectors.toList()), groupId));
        }

        List<Integer> tagList = userUtilService.selectUserTagList(user);
        if (CollectionUtils.isNotEmpty(tagList)) {
            resultList.addAll(this.getUnitListByBizList(2, tagList.stream().map(String::valueOf).collect(Collectors.toList()), groupId));
        }

        List<String> organizeList = userUtilService.selectUserOrganizeList(user);
        if (CollectionUtils.isNotEmpty(organizeList)) {
            resultList.addAll(this.getUnitListByBizList(4, organizeList, groupId));
        }

        return resultList;
    }

    private UnitDO getConstAllUnit(Integer groupId) {
        UnitDO unitDO = new UnitDO();
        unitDO.setBizId("1");
        unitDO.setBizType(9);
        unitDO.setEnterpriseId(groupId);
        this.insert(unitDO);
        return unitDO;
    }

    @Override
    public List<UnitDO> getListById(List<Long> unitIdList) {
        // An empty or null id list returns a new empty list without querying.
        if (CollectionUtils.isEmpty(unitIdList)){
            return Lists.newArrayList();
        }
        LambdaQueryWrapper<UnitDO> tagQuery = new LambdaQueryWrapper<>();
        tagQuery.in(UnitDO::getId, unitIdList);
        return unitMapper.selectList(tagQuery);
    }

    @Override
    public List<UnitShowVo> getShowListByUnitList(List<UnitDO> unitList) {
        if (CollectionUtils.isEmpty(unitList)){
            return Lists.newArrayList();
        }
        List<String> userIdList = Lists.newArrayList();
        List<String> role = Lists.newArrayList();
        List<String> tag = Lists.newArrayList();
        List<String> org = Lists.newArrayList();
        List<UnitShowVo> result = Lists.newArrayList();
        //业务类型：1：用户，2：标签，3：角色，4：组织，9：常量
        Map<String,Long> bizUnitIdMap = Maps.newHashMap();

        // Users, roles, tags and organizations are collected for one UserUtilService call.
        // Constant units are turned into a view here, with id "1" and type 6 whatever their bizId.
        for (UnitDO unitDO : unitList) {
            Integer bizType = unitDO.getBizType();
            if (bizType == 1) {
                userIdList.add(unitDO.getBizId());
            } else if (bizType == 3) {
                role.add(unitDO.getBizId());
            } else if (bizType == 2) {
                tag.add(unitDO.getBizId());
            } else if (bizType == 4) {
                org.add(unitDO.getBizId());
            } else if (bizType == 9) {
                if (StringUtils.equals(unitDO.getBizId(), "1")){
                    //所有类型
                    UnitShowVo view = buildConstantUnitShowView("1",6,unitDO.getId());
                    result.add(view);
                }else {
                    UnitShowVo view = buildConstantUnitShowView("1",6,unitDO.getId());
                    result.add(view);
                }
            }
            // Key is type and bizId joined by "-", e.g. "3-12" for role 12. If two units share a
            // key, the later one wins.
            bizUnitIdMap.put(bizType+"-"+unitDO.getBizId(),unitDO.getId());
        }
        // The enterprise comes from ContextUtil, not from the units' own enterpriseId.
        List<UnitShowVo> showList = userUtilService.getAllUserTypeData(userIdList, role, tag, org, ContextUtil.getEnterpriseId());
        for (UnitShowVo unitShowVo : showList) {
            String key = unitShowVo.getUnitType() + "-" + unitShowVo.getId();
            // A view whose type and id match no collected unit gets unit id 0.
            unitShowVo.setUnitId(bizUnitIdMap.getOrDefault(key, 0L));
        }
        result.addAll(showList);
        return result;
    }

    /**
     * unitType is always 9 and the name is empty; only the id, display type and unit id vary.
     */
    private UnitShowVo buildConstantUnitShowView(String bizId,int type,long unitId) {
        UnitShowVo view = new UnitShowVo();
        view.setId(bizId);
        view.setUnitType(9);
        view.setType(type);
        view.setName("");
        view.setUnitId(unitId);
        return view;
    }

    @Override
    public UnitDO insertByUnit(UnitDO unitDO) {
        this.insert(unitDO);
        return unitDO;
    }

    /**
     * The enterprise id is checked here as well as in insert, before the user unit is built.
     */
    private UnitDO insertByUserId(Integer userId,Integer enterpriseId) {
        EnterpriseUtils.assertIdValid(enterpriseId);
        UnitDO unitDO = new UnitDO();
        unitDO.setBizId(String.valueOf(userId));
        unitDO.setBizType(1);
        unitDO.setEnterpriseId(enterpriseId);
        return this.insertByUnit(unitDO);
    }

    @Override
    public Long getUnitIdByUserId(Integer userId, Integer enterpriseId) {
        return this.insertByUserId(userId, enterpriseId).getId();
    }

    @Override
    public Map<Long, UnitShowVo> getShowMap(List<Long> unitIdList) {
        List<UnitDO> list = getListById(unitIdList);
        List<UnitShowVo> showList = this.getShowListByUnitList(list);
        // Keyed by unit id; on duplicates the first view is kept. For example, several views with
        // unit id 0 collapse into one entry.
        return showList.stream().collect(Collectors.toMap(UnitShowVo::getUnitId, v -> v, (v1, v2) -> v1));
    }

    @Override
    public List<Integer> getAllUserIdByUnitIdList(List<Long> unitIdList, Integer groupId) {
        // Grouping mirrors getShowListByUnitList, but the result is user ids rather than views.
        if (CollectionUtils.isEmpty(unitIdList)) {
            return Lists.newArrayList();
        }
        List<UnitDO> unitDOList = this.getListById(unitIdList);
        List<String> userIdList = Lists.newArrayList();
        List<String> role = Lists.newArrayList();
        List<String> tag = Lists.newArrayList();
        List<String> org = Lists.newArrayList();
        //业务类型：1：用户，2：标签，3：角色，4：组织，9：常量
        for (UnitDO unitDO : unitDOList) {
            Integer bizType = unitDO.getBizType();
            if (bizType == 1) {
                userIdList.add(unitDO.getBizId());
            } else if (bizType == 3) {
                role.add(unitDO.getBizId());
            } else if (bizType == 2) {
                tag.add(unitDO.getBizId());
            } else if (bizType == 4) {
                org.add(unitDO.getBizId());
            } else if (bizType == 9) {
                if (StringUtils.equals(unitDO.getBizId(), "1")){
                    // A constant unit with bizId "1" ends the loop early: every user of that
                    // unit's enterprise is returned, and other units and groupId are ignored.
                    // Constant units with any other bizId add nothing.
                    return userUtilService.getUserListByGroupIdWithCache(unitDO.getEnterpriseId());
                }
            }
        }
        return userUtilService.getAllUserId(userIdList, role, tag, org, groupId);
    }

    @Override
    public long getUnitIdByConstantBiz(String constantBiz, Integer enterpriseId) {
        return this.getIdByBizIdAndType(constantBiz, 9, enterpriseId);
    }

    /**
     * An empty list returns 0 without calling the mapper.
     */
    private int batchInsert(List<UnitDO> unitList) {
        if (CollectionUtils.isEmpty(unitList)) {
            return 0;
        }
        return unitMapper.batchInsert(unitList);
    }

    private List<UnitDO> getUnitListByBizList(int bizType, List<String> bizList, Integer groupId) {
        LambdaQueryWrapper<UnitDO> tagQuery = new LambdaQueryWrapper<>();
        tagQuery.eq(UnitDO::getBizType, bizType);
        tagQuery.in(UnitDO::getBizId, bizList);
        tagQuery.eq(UnitDO::getEnterpriseId, groupId);

        List<UnitDO> existList = unitMapper.selectList(tagQuery);
        // Equal sizes mean every requested id already has a row. Duplicates in bizList break that
        // equality and fall through, where distinct keeps them from being inserted twice.
        if (existList.size() == bizList.size()) {
            return existList;
        }
        Set<String> existBizIdSet = existList.stream().map(UnitDO::getBizId).collect(Collectors.toSet());
        // Example: bizList ["5","7","7"] with only "5" stored gives noExistList ["7"], which is
        // batch-inserted and appended after the existing rows.
        List<UnitDO> noExistList = bizList.stream().filter(v -> !existBizIdSet.contains(v)).distinct().map(v -> createUnit(bizType, v, groupId)).collect(Collectors.toList());
        this.batchInsert(noExistList);
        existList.addAll(noExistList);

        return existList;
    }

    /**
     * Builds an unsaved unit with no id; callers decide whether to insert it.
     */
    private static UnitDO createUnit(int bizType, String bizId, Integer groupId) {
        UnitDO unitDO = new UnitDO();
        unitDO.setBizId(bizId);
        unitDO.setBizType(bizType);
        unitDO.setEnterpriseId(groupId);
        return unitDO;
    }

    /**
     * Appends unsaved units with only bizId and bizType set, leaving the enterprise to the caller.
     * It returns the same list it was given.
     */
    private List<UnitDO> processList(List<String> bizIdList, List<UnitDO> resultList, int bizType) {
        if (CollectionUtils.isEmpty(bizIdList)) {
            return resultList;
        }
        for (String bizId : bizIdList) {
            UnitDO unitDO = new UnitDO();
            unitDO.setBizId(bizId);
            unitDO.setBizType(bizType);
            resultList.add(unitDO);
        }
        return resultList;
    }
}
