// Stand-in for the organize service's organization, department, enterprise, department-privilege,
// duties and system-parameter endpoints (com.teldatro.organize.sdk.api.OrganizeApi, DepartmentApi,
// EnterpriseGroupsApi, UserDepPrivilegeApi, UserDutiesApi, SysApi), answered from is_training_organize,
// is_training_department_new, is_enterprise_group, is_enterprise_category, is_training_users, is_user_duties and is_sysParams.
package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.DepIdAndFilterTagMo;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.OrganizeLevelPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.SysParamsPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.SysApi;
import com.teldatro.organize.sdk.api.UserDepPrivilegeApi;
import com.teldatro.organize.sdk.api.UserDutiesApi;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class OrganizeController implements OrganizeApi, DepartmentApi, EnterpriseGroupsApi, UserDepPrivilegeApi,
        UserDutiesApi, SysApi {

    private final OrgData data;

    public OrganizeController(OrgData data) {
        this.data = data;
    }

    // ---------------------------------------------------------------- OrganizeApi

    @Override
    public BaseResult<OrganizePojo> getOrganizeById(Integer id) {
        OrgData.Org o = data.org(id);
        return BaseResult.success(o == null ? null : Pojos.org(o));
    }

    @Override
    public BaseResult<List<Integer>> getChilldOrganizeByUserIdAndOrgId(Integer groupId, Integer organizeId, Integer userId) {
        return BaseResult.success(data.allOrgs().values().stream()
                .filter(o -> groupId == null || groupId.equals(o.getGroupId()))
                .filter(o -> Objects.equals(o.getPid(), organizeId) && !Objects.equals(o.getId(), organizeId))
                .map(OrgData.Org::getId).collect(Collectors.toList()));
    }

    /** Each entry is an organization name, or a path of names joined by "/" from the root. */
    @Override
    public BaseResult<List<SimplePojo>> getOrganizeIdByPath(DepIdAndFilterTagMo mo) {
        List<OrgData.Org> orgs = data.orgs(mo.getGroupId());
        Map<Integer, SimplePojo> found = new LinkedHashMap<>();
        for (String wanted : mo.getOrganizeIds() == null ? Collections.<String>emptyList() : mo.getOrganizeIds()) {
            if (wanted == null || wanted.trim().isEmpty()) {
                continue;
            }
            String w = wanted.trim().replaceAll("\\s*/\\s*", "/");
            for (OrgData.Org o : orgs) {
                String path = data.path(o.getId()).stream().map(OrgData.Org::getName).collect(Collectors.joining("/"));
                if (w.contains("/") ? (path.equals(w) || path.endsWith("/" + w)) : o.getName().equals(w)) {
                    found.put(o.getId(), Pojos.simple(o.getId(), o.getName()));
                }
            }
        }
        return BaseResult.success(new ArrayList<>(found.values()));
    }

    @Override
    public BaseResult<List<OrganizePojo>> getAllOrganizeByIds(OrganizeLevelPojo pojo) {
        Set<Integer> ids = pojo.getOrganizeIds() == null ? Collections.emptySet() : new LinkedHashSet<>(pojo.getOrganizeIds());
        return BaseResult.success(data.allOrgs().values().stream()
                .filter(o -> ids.contains(o.getId()))
                .filter(o -> pojo.getGroupId() == null || pojo.getGroupId().equals(o.getGroupId()))
                .map(Pojos::org).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<Integer> getRootOrganize(Integer groupId) {
        return BaseResult.success(data.orgs(groupId).stream().filter(o -> o.getPid() == null)
                .map(OrgData.Org::getId).findFirst().orElse(null));
    }

    // ---------------------------------------------------------------- DepartmentApi

    @Override
    public BaseResult<DepartmentPojo> getDepartmentById(Integer id) {
        OrgData.Dept d = data.dept(id);
        return BaseResult.success(d == null ? null : Pojos.dept(d));
    }

    @Override
    public BaseResult<List<Integer>> getDepIdsByEnterpriseId(Integer groupId) {
        return BaseResult.success(data.depts(groupId).stream().map(OrgData.Dept::getId).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<Integer>> changOrganizeIdsSdk(Integer groupId, List<String> depIds) {
        List<Integer> ids = new ArrayList<>();
        for (String depId : depIds == null ? Collections.<String>emptyList() : depIds) {
            ids.addAll(OrgData.csvIds(depId == null ? null : depId.replaceFirst("^[A-Za-z]+_", "")));
        }
        return BaseResult.success(data.deptsByIds(ids).stream()
                .filter(d -> groupId == null || groupId.equals(d.getGroupId()))
                .map(OrgData.Dept::getOrganizeId).distinct().collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<DepartmentPojo>> getDepListByEnterpriseId(Integer groupId) {
        return BaseResult.success(data.depts(groupId).stream().map(Pojos::dept).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<DepartmentPojo>> getDepartmentByIds(List<Integer> ids) {
        return BaseResult.success(data.deptsByIds(ids).stream().map(Pojos::dept).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- EnterpriseGroupsApi

    @Override
    public BaseResult<EnterpriseGroupMo> getEnterpriseByGroupIdApi(Integer groupId) {
        List<OrgData.Named> rows = data.query("SELECT id, name FROM is_enterprise_group WHERE id = :id", OrgData.Named.class, "id", groupId);
        if (rows.isEmpty()) {
            return BaseResult.success(null);
        }
        EnterpriseGroupMo mo = new EnterpriseGroupMo();
        mo.setId(rows.get(0).getId());
        mo.setName(rows.get(0).getName());
        return BaseResult.success(mo);
    }

    @Override
    public BaseResult<List<SimplePojo>> getAllCategories() {
        return BaseResult.success(data.query("SELECT id, name FROM is_enterprise_category ORDER BY id", OrgData.Named.class)
                .stream().map(c -> Pojos.simple(c.getId(), c.getName())).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- UserDepPrivilegeApi

    /** The shops of the user's organizations (onlyOwn), or of everything the user may see. */
    @Override
    public BaseResult<List<DepartmentPojo>> getPrivilegeDepBeanByUserIdAndGroupId(Integer userId, Integer groupId, Boolean onlyOwn) {
        List<Integer> own = data.memberships(Collections.singletonList(userId)).stream()
                .map(OrgData.Member::getOrganizeId).collect(Collectors.toList());
        List<OrgData.Dept> depts;
        if (Boolean.TRUE.equals(onlyOwn)) {
            depts = data.deptsOfOrgs(own);
        } else if (data.hasRoleType(userId, OrgData.SUPER_ADMIN)) {
            depts = data.depts(groupId);
        } else {
            depts = data.deptsOfOrgs(data.subtree(own));
        }
        return BaseResult.success(depts.stream()
                .filter(d -> groupId == null || groupId.equals(d.getGroupId()))
                .map(Pojos::dept).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- UserDutiesApi

    @Override
    public BaseResult<Map<String, Object>> getUserByDutiesIdOrUserId(List<Integer> userIds, Integer groupId, Integer dutiesId,
                                                                    String keyword, Integer pageNumber, Integer pageSize,
                                                                    Integer isFrozen) {
        List<OrgData.User> users = userIds == null || userIds.isEmpty() ? data.groupUsers(groupId) : data.users(userIds);
        String k = keyword == null ? null : keyword.trim().toLowerCase();
        users = users.stream()
                .filter(u -> groupId == null || groupId.equals(u.getGroupId()))
                .filter(u -> Objects.equals(u.getIsDel(), 0))
                .filter(u -> isFrozen == null || isFrozen.equals(u.getIsFrozen()))
                .filter(u -> dutiesId == null || dutiesId.equals(u.getDutiesId()))
                .filter(u -> k == null || k.isEmpty() || (u.getShowName() != null && u.getShowName().toLowerCase().contains(k))
                        || k.equalsIgnoreCase(u.getEmployeeNumber()))
                .collect(Collectors.toList());
        int size = pageSize == null || pageSize <= 0 ? 10 : pageSize;
        int number = pageNumber == null || pageNumber <= 0 ? 1 : pageNumber;
        long from = Math.min((long) (number - 1) * size, users.size());
        List<OrgData.User> page = users.subList((int) from, (int) Math.min(from + size, users.size()));

        Map<Integer, String> duties = new LinkedHashMap<>();
        data.query("SELECT id, group_id, name FROM is_user_duties", OrgData.Named.class).forEach(d -> duties.put(d.getId(), d.getName()));
        Map<Integer, OrgData.Org> orgs = data.allOrgs();
        Map<Integer, List<String>> orgNames = new LinkedHashMap<>();
        data.memberships(page.stream().map(OrgData.User::getId).collect(Collectors.toList())).forEach(m -> {
            if (orgs.containsKey(m.getOrganizeId())) {
                orgNames.computeIfAbsent(m.getUserId(), x -> new ArrayList<>()).add(orgs.get(m.getOrganizeId()).getName());
            }
        });
        List<Map<String, Object>> rows = new ArrayList<>();
        for (OrgData.User u : page) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", u.getId());
            row.put("showName", u.getShowName());
            row.put("employeeNumber", u.getEmployeeNumber());
            row.put("dutiesId", u.getDutiesId());
            row.put("dutiesName", duties.get(u.getDutiesId()));
            row.put("organizeName", String.join(",", orgNames.getOrDefault(u.getId(), new ArrayList<>())));
            row.put("url", u.getThumbUrl());
            rows.add(row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("date", rows);
        out.put("total", users.size());
        return BaseResult.success(out);
    }

    // ---------------------------------------------------------------- SysApi

    @Override
    public BaseResult<SysParamsPojo> getSysParam() {
        List<SysParamsPojo> rows = data.query("SELECT * FROM `is_sysParams` ORDER BY id LIMIT 1", SysParamsPojo.class);
        return BaseResult.success(rows.isEmpty() ? null : rows.get(0));
    }
}
