// Stand-in for the organize service's user <-> organization endpoints
// (com.teldatro.organize.sdk.api.UserOrganizeApi), answered from is_training_user_organize, is_training_organize,
// is_training_department_new and is_training_users. A unit "O_n" holds organization n and all below it; "S_n" holds
// department n's organization (and below); resigned users are left out unless asked for.
package stubs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserIdsAndDepIdsMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class UserOrganizeController implements UserOrganizeApi {

    private final OrgData data;

    public UserOrganizeController(OrgData data) {
        this.data = data;
    }

    /** userId -> the organizations it belongs to (directly). */
    private Map<Integer, List<OrgData.Org>> directOrgs(Collection<Integer> userIds) {
        Map<Integer, OrgData.Org> all = data.allOrgs();
        Map<Integer, List<OrgData.Org>> out = new LinkedHashMap<>();
        for (OrgData.Member m : data.memberships(userIds)) {
            OrgData.Org o = all.get(m.getOrganizeId());
            if (o != null) {
                out.computeIfAbsent(m.getUserId(), k -> new ArrayList<>()).add(o);
            }
        }
        return out;
    }

    private static <K> void putIfAny(Map<K, List<String>> map, K key, Collection<String> values) {
        if (!values.isEmpty()) {
            map.put(key, new ArrayList<>(values));
        }
    }

    /** The member rows of one unit: one row per member, naming the organization it belongs to. */
    private List<UserAndParentNameMo> unitMembers(String unit, Integer groupId, Integer isFrozen, Integer isDel) {
        Map<Integer, OrgData.Org> all = data.allOrgs();
        Set<Integer> orgIds = data.unitOrgs(unit);
        orgIds.removeIf(id -> groupId != null && !Objects.equals(all.get(id).getGroupId(), groupId));
        Set<Integer> keep = new LinkedHashSet<>(data.memberIds(orgIds, isFrozen, isDel));
        List<UserAndParentNameMo> rows = new ArrayList<>();
        for (OrgData.Member m : data.membersOf(orgIds)) {
            if (keep.contains(m.getUserId())) {
                rows.add(Pojos.member(m.getUserId(), all.get(m.getOrganizeId())));
            }
        }
        return rows;
    }

    private static List<Integer> userIdsOf(List<UserAndParentNameMo> rows) {
        return rows.stream().map(UserAndParentNameMo::getUserId).distinct().collect(Collectors.toList());
    }

    @Override
    public BaseResult<Map<Integer, List<String>>> getUserOrganizeLevelByUserIds(UsersAndOrgsMo mo) {
        Map<Integer, List<String>> out = new LinkedHashMap<>();
        Map<Integer, List<OrgData.Org>> direct = directOrgs(mo.getUserIdList());
        for (Map.Entry<Integer, List<OrgData.Org>> e : direct.entrySet()) {
            Set<String> names = new LinkedHashSet<>();
            if (Boolean.TRUE.equals(mo.getShowDepartment())) {
                // the shops the user works in
                data.deptsOfOrgs(e.getValue().stream().map(OrgData.Org::getId).collect(Collectors.toList()))
                        .forEach(d -> names.add(d.getName()));
            } else if (mo.getLevelList() != null && !mo.getLevelList().isEmpty()) {
                for (OrgData.Org o : e.getValue()) {
                    for (OrgData.Org a : data.path(o.getId())) {
                        if (mo.getLevelList().contains(a.getLevel())) {
                            names.add(a.getName());
                        }
                    }
                }
            } else {
                e.getValue().forEach(o -> names.add(o.getName()));
            }
            putIfAny(out, e.getKey(), names);
        }
        return BaseResult.success(out);
    }

    @Override
    public BaseResult<List<UserAndParentNameMo>> getUserByOrganizeIdsOrDepId(UsersAndOrgsMo mo) {
        List<UserAndParentNameMo> rows = new ArrayList<>();
        for (String unit : mo.getOrganizeIds() == null ? Collections.<String>emptyList() : mo.getOrganizeIds()) {
            rows.addAll(unitMembers(unit, mo.getGroupId(), mo.getIsFrozenNum(), mo.getIsDelete()));
        }
        return BaseResult.success(rows);
    }

    @Override
    public BaseResult<Map<Integer, List<String>>> getUserOrganizeFirstByUserIds(Integer groupId, List<Integer> userIds, String keyword) {
        Map<Integer, List<String>> out = new LinkedHashMap<>();
        directOrgs(userIds).forEach((userId, orgs) -> putIfAny(out, userId,
                orgs.stream().map(OrgData.Org::getName).distinct().collect(Collectors.toList())));
        return BaseResult.success(out);
    }

    @Override
    public BaseResult<Map<String, List<Integer>>> getUserOrganizeByUserIdAndOrg(UsersAndOrgsMo mo) {
        List<OrgData.Org> direct = directOrgs(Collections.singletonList(mo.getUserId()))
                .getOrDefault(mo.getUserId(), new ArrayList<>());
        Set<Integer> orgIds = new LinkedHashSet<>();
        for (OrgData.Org o : direct) {
            if (Boolean.TRUE.equals(mo.getShowAllPath())) {
                data.path(o.getId()).forEach(a -> orgIds.add(a.getId()));
            } else {
                orgIds.add(o.getId());
            }
        }
        List<Integer> deptIds = data.deptsOfOrgs(direct.stream().map(OrgData.Org::getId).collect(Collectors.toList()))
                .stream().map(OrgData.Dept::getId).collect(Collectors.toList());
        Map<String, List<Integer>> out = new LinkedHashMap<>();
        out.put("O_", new ArrayList<>(orgIds));
        out.put("S_", deptIds);
        return BaseResult.success(out);
    }

    @Override
    public BaseResult<Map<Integer, List<String>>> getUserOrganizePathtByUserIds(UsersAndOrgsMo mo) {
        Map<Integer, List<String>> out = new LinkedHashMap<>();
        directOrgs(mo.getUserIdList()).forEach((userId, orgs) -> {
            Set<String> paths = new LinkedHashSet<>();
            for (OrgData.Org o : orgs) {
                String path = data.path(o.getId()).stream().map(OrgData.Org::getName).collect(Collectors.joining("/"));
                List<OrgData.Dept> shops = Boolean.TRUE.equals(mo.getShowDepartment())
                        ? data.deptsOfOrgs(Collections.singletonList(o.getId())) : Collections.emptyList();
                if (shops.isEmpty()) {
                    paths.add(path);
                }
                for (OrgData.Dept d : shops) {
                    paths.add(d.getName().equals(o.getName()) ? path : path + "/" + d.getName());
                }
            }
            putIfAny(out, userId, paths);
        });
        return BaseResult.success(out);
    }

    @Override
    public BaseResult<List<Integer>> getUserOrganizeByTagAndOrgIds(UsersOrgIdsAndTagsPojo pojo) {
        Set<Integer> orgIds = new LinkedHashSet<>();
        if (pojo.getOrganizeId() != null) {
            orgIds.addAll(pojo.getOrganizeId());
        }
        data.deptsByIds(pojo.getDepartmentIds()).forEach(d -> orgIds.add(d.getOrganizeId()));
        return BaseResult.success(data.memberIds(data.subtree(orgIds), null, 0));
    }

    @Override
    public BaseResult<List<UserAndParentNameMo>> getUserOrganizeByUserIds(Integer groupId, List<Integer> userIds) {
        List<UserAndParentNameMo> rows = new ArrayList<>();
        directOrgs(userIds).forEach((userId, orgs) -> orgs.forEach(o -> rows.add(Pojos.member(userId, o))));
        return BaseResult.success(rows);
    }

    @Override
    public BaseResult<List<Integer>> getUserOrganizeByTypeIds(Integer groupId, Integer userId, List<String> deptIds) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String unit : deptIds == null ? Collections.<String>emptyList() : deptIds) {
            ids.addAll(userIdsOf(unitMembers(unit, groupId, null, 0)));
        }
        if (userId != null) {
            ids.retainAll(data.visibleUserIds(userId, groupId));
        }
        return BaseResult.success(new ArrayList<>(ids));
    }

    @Override
    public BaseResult<Map<String, List<Integer>>> getDepUserByGroupId(UsersOrgIdsAndTagsPojo pojo) {
        List<OrgData.Dept> depts = pojo.getDepartmentIds() == null || pojo.getDepartmentIds().isEmpty()
                ? data.depts(pojo.getGroupId()) : data.deptsByIds(pojo.getDepartmentIds());
        Integer frozen = Boolean.FALSE.equals(pojo.getFrozen()) ? 0 : null;
        Map<String, List<Integer>> out = new LinkedHashMap<>();
        for (OrgData.Dept d : depts) {
            out.put(String.valueOf(d.getId()),
                    data.memberIds(data.subtree(Collections.singletonList(d.getOrganizeId())), frozen, 0));
        }
        return BaseResult.success(out);
    }

    @Override
    public BaseResult<List<Integer>> getUserIdsByPrivilegeUserId(Integer groupId, Integer userId) {
        return BaseResult.success(data.filterStatus(data.visibleUserIds(userId, groupId), null, 0));
    }

    @Override
    public BaseResult<Map<String, List<Integer>>> getUserByLevel(UsersOrgIdsAndTagsPojo pojo) {
        List<OrgData.Org> orgs = data.orgs(pojo.getGroupId());
        List<OrgData.Org> chosen;
        if (pojo.getParentId() != null) {
            chosen = orgs.stream().filter(o -> pojo.getParentId().equals(o.getPid())).collect(Collectors.toList());
        } else if (pojo.getOrganizeId() != null && !pojo.getOrganizeId().isEmpty()) {
            chosen = orgs.stream().filter(o -> pojo.getOrganizeId().contains(o.getId())).collect(Collectors.toList());
        } else {
            int level = pojo.getLevel() == null ? 1 : pojo.getLevel();
            chosen = orgs.stream().filter(o -> o.getLevel() == level).collect(Collectors.toList());
        }
        Map<String, List<Integer>> out = new LinkedHashMap<>();
        for (OrgData.Org o : chosen) {
            boolean hasChildren = orgs.stream().anyMatch(c -> o.getId().equals(c.getPid()));
            String key = "O_" + o.getId() + ":" + hasChildren + ":" + o.getLevel() + ":" + o.getName();
            out.put(key, data.memberIds(data.subtree(Collections.singletonList(o.getId())), null, 0));
        }
        return BaseResult.success(out);
    }

    @Override
    public BaseResult<Map<String, List<UserAndParentNameMo>>> getUserMapByOrganizeIdsOrDepId(UsersAndOrgsMo mo) {
        Map<String, List<UserAndParentNameMo>> out = new LinkedHashMap<>();
        for (String unit : mo.getOrganizeIds() == null ? Collections.<String>emptyList() : mo.getOrganizeIds()) {
            out.put(unit, unitMembers(unit, mo.getGroupId(), mo.getIsFrozenNum(), mo.getIsDelete()));
        }
        return BaseResult.success(out);
    }

    @Override
    public BaseResult<List<Integer>> getOrganizeIdByUserIdAndGroupId(Integer groupId, Integer userId) {
        return BaseResult.success(directOrgs(Collections.singletonList(userId)).getOrDefault(userId, new ArrayList<>())
                .stream().filter(o -> groupId == null || groupId.equals(o.getGroupId()))
                .map(OrgData.Org::getId).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<Map<Object, Object>>> getOrganizeAndDepByUserIdsAndLocal(UsersOrgIdsAndTagsPojo pojo) {
        List<OrgData.User> users = data.users(pojo.getUserIds());
        Map<Integer, List<OrgData.Org>> direct = directOrgs(pojo.getUserIds());
        Map<Integer, OrgData.User> parents = data.userMap(users.stream().map(OrgData.User::getParentId).collect(Collectors.toList()));
        List<Map<Object, Object>> rows = new ArrayList<>();
        for (OrgData.User u : users) {
            List<OrgData.Org> orgs = direct.getOrDefault(u.getId(), new ArrayList<>());
            List<OrgData.Dept> shops = data.deptsOfOrgs(orgs.stream().map(OrgData.Org::getId).collect(Collectors.toList()));
            List<String> roles = data.query("SELECT r.id, r.group_id, r.role_name AS name FROM is_training_user_role_new ur "
                    + "JOIN is_training_role r ON r.id = ur.role_id WHERE ur.user_id = :u ORDER BY r.id", OrgData.Named.class, "u", u.getId())
                    .stream().map(OrgData.Named::getName).collect(Collectors.toList());
            OrgData.User parent = parents.get(u.getParentId());
            Map<Object, Object> row = new LinkedHashMap<>();
            row.put("userId", u.getId());
            row.put("showName", u.getShowName());
            row.put("thumbUrl", u.getThumbUrl());
            row.put("depPathName", Boolean.TRUE.equals(pojo.getShowDepPath()) ? orgs.stream()
                    .map(o -> data.path(o.getId()).stream().map(OrgData.Org::getName).collect(Collectors.joining("/")))
                    .collect(Collectors.joining(",")) : null);
            row.put("organizeName", orgs.stream().map(OrgData.Org::getName).distinct().collect(Collectors.joining(",")));
            row.put("depName", shops.stream().map(OrgData.Dept::getName).collect(Collectors.joining(",")));
            row.put("employeeNumber", u.getEmployeeNumber());
            row.put("parentName", parent == null ? null : parent.getShowName());
            row.put("shopIds", shops.stream().map(d -> String.valueOf(d.getId())).collect(Collectors.joining(",")));
            row.put("roleName", String.join(",", roles));
            rows.add(row);
        }
        return BaseResult.success(rows);
    }

    @Override
    public BaseResult<List<UserAndParentNameMo>> getUserOrganizeByOrgIds(Integer groupId, List<Integer> organizeIds) {
        List<UserAndParentNameMo> rows = new ArrayList<>();
        for (Integer id : organizeIds == null ? Collections.<Integer>emptyList() : organizeIds) {
            rows.addAll(unitMembers("O_" + id, groupId, null, 0));
        }
        return BaseResult.success(rows);
    }

    @Override
    public BaseResult<List<Map<String, Object>>> getUserOrganizeByUserId(List<Integer> userIds, Integer groupId) {
        Map<Integer, OrgData.Org> orgs = new LinkedHashMap<>();
        directOrgs(userIds).values().forEach(list -> list.forEach(o -> orgs.put(o.getId(), o)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (OrgData.Org o : orgs.values()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", o.getId());
            row.put("name", o.getName());
            rows.add(row);
        }
        return BaseResult.success(rows);
    }

    @Override
    public BaseResult<Map<String, List<Integer>>> getUserIdsMapByPrivilegeUserId(UserIdsAndDepIdsMo mo) {
        Set<Integer> ids = new LinkedHashSet<>(data.visibleUserIds(mo.getUserId(), mo.getGroupId()));
        if (mo.getOrganizeIds() != null && !mo.getOrganizeIds().isEmpty()) {
            Set<Integer> inUnits = new LinkedHashSet<>();
            for (String unit : mo.getOrganizeIds()) {
                data.membersOf(data.unitOrgs(unit)).forEach(m -> inUnits.add(m.getUserId()));
            }
            ids.retainAll(inUnits);
        }
        if (mo.getRoleIds() != null && !mo.getRoleIds().isEmpty()) {
            ids.retainAll(data.query("SELECT user_id FROM is_training_user_role_new WHERE role_id IN (:r)", Integer.class, "r", mo.getRoleIds()));
        }
        Map<String, List<Integer>> out = new LinkedHashMap<>();
        out.put("userIds", data.filterStatus(ids, null, 0));
        out.put("resignation", data.filterStatus(ids, null, 1));
        return BaseResult.success(out);
    }

    @Override
    public BaseResult<List<SimplePojo>> getTrilateralDepIdByUserId(Integer userId, Integer groupId) {
        List<Integer> orgIds = directOrgs(Collections.singletonList(userId)).getOrDefault(userId, new ArrayList<>())
                .stream().map(OrgData.Org::getId).collect(Collectors.toList());
        return BaseResult.success(data.deptsOfOrgs(orgIds).stream()
                .map(d -> Pojos.simple(d.getId(), d.getName())).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<Integer>> getUserByOrganizeIds(UsersAndOrgsMo mo) {
        List<Integer> orgIds = new ArrayList<>();
        for (String id : mo.getOrganizeIds() == null ? Collections.<String>emptyList() : mo.getOrganizeIds()) {
            orgIds.addAll(OrgData.csvIds(id.replaceFirst("^O_", "")));
        }
        return BaseResult.success(data.memberIds(orgIds, null, 0));
    }

    @Override
    public BaseResult<List<SimplePojo>> getUserListByUserOrganize(Integer groupId, Integer userId) {
        List<Integer> orgIds = directOrgs(Collections.singletonList(userId)).getOrDefault(userId, new ArrayList<>())
                .stream().map(OrgData.Org::getId).collect(Collectors.toList());
        return BaseResult.success(data.users(data.memberIds(data.subtree(orgIds), null, 0)).stream()
                .map(u -> Pojos.simple(u.getId(), u.getShowName())).collect(Collectors.toList()));
    }
}
