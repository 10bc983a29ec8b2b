// Stand-in for the privilege service (com.teldatro.privilege.api.RoleApi, UserApi, PrivilegeApi),
// answered from is_training_role, is_training_user_role_new, is_role_privilege and is_training_users. A super admin role
// (role_type 1) holds every privilege of its enterprise.
package stubs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.teldatro.privilege.api.PrivilegeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.api.UserApi;
import com.teldatro.privilege.mo.UserRoleMo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.privilege.response.BaseResult;

import lombok.Data;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class PrivilegeController implements RoleApi, UserApi, PrivilegeApi {

    @Data
    public static class UserRole {
        private Integer userId;
        private Integer roleId;
        private Integer groupId;
        private String roleName;
        private String showName;
    }

    private static final String USER_ROLES = "SELECT ur.user_id, r.id AS role_id, r.group_id, r.role_name, u.show_name "
            + "FROM is_training_user_role_new ur JOIN is_training_role r ON r.id = ur.role_id JOIN is_training_users u ON u.id = ur.user_id ";

    private final OrgData data;

    public PrivilegeController(OrgData data) {
        this.data = data;
    }

    private static <T> BaseResult<T> ok(T value) {
        return new BaseResult<>("0", "SUCCESS", "操作成功", value, false);
    }

    /** A parameter that holds ids as csv text or as a JSON list. */
    private static List<Integer> ids(Object value) {
        if (value instanceof Collection) {
            return OrgData.csvIds(((Collection<?>) value).stream().map(String::valueOf).collect(Collectors.joining(",")));
        }
        return OrgData.csvIds(value == null ? null : String.valueOf(value));
    }

    private static Integer intOf(Object value) {
        List<Integer> list = OrgData.csvIds(value == null ? null : String.valueOf(value));
        return list.isEmpty() ? null : list.get(0);
    }

    private List<OrgData.Named> roles(String where, Object... params) {
        return data.query("SELECT id, group_id, role_name AS name, role_type AS type FROM is_training_role WHERE " + where + " ORDER BY id",
                OrgData.Named.class, params);
    }

    /** user-role rows of users that have not resigned */
    private List<UserRole> userRoles(String where, Object... params) {
        return data.query(USER_ROLES + "WHERE u.is_del = 0 AND " + where + " ORDER BY ur.user_id, r.id", UserRole.class, params);
    }

    private static UsersPojo user(UserRole r) {
        UsersPojo p = new UsersPojo();
        p.setId(r.getUserId());
        p.setShowName(r.getShowName());
        p.setGroupId(r.getGroupId());
        return p;
    }

    private static List<UsersPojo> distinctUsers(List<UserRole> rows) {
        Map<Integer, UsersPojo> users = new LinkedHashMap<>();
        rows.forEach(r -> users.putIfAbsent(r.getUserId(), user(r)));
        return new ArrayList<>(users.values());
    }

    /** Users holding any of the codes through a role, and the super admins. */
    private List<UserRole> holders(Integer groupId, List<String> codes) {
        if (codes.isEmpty()) {
            return new ArrayList<>();
        }
        return userRoles("(:g IS NULL OR r.group_id = :g) AND (r.role_type = 1 OR r.id IN "
                + "(SELECT role_id FROM is_role_privilege WHERE code IN (:c)))", "g", groupId, "c", codes);
    }

    private static List<String> codes(Object csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String c : String.valueOf(csv).split(",")) {
                if (!c.trim().isEmpty()) {
                    out.add(c.trim());
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- RoleApi

    @Override
    public BaseResult<Map<Integer, List<RolePojo>>> getUserRoleList(Map<String, Object> parameter) {
        List<Integer> userIds = ids(parameter.get("userIds"));
        Integer groupId = intOf(parameter.get("groupId"));
        Map<Integer, List<RolePojo>> out = new LinkedHashMap<>();
        if (userIds.isEmpty()) {
            return ok(out);
        }
        for (UserRole r : data.query(USER_ROLES + "WHERE ur.user_id IN (:u) AND (:g IS NULL OR r.group_id = :g) ORDER BY ur.user_id, r.id",
                UserRole.class, "u", userIds, "g", groupId)) {
            RolePojo p = new RolePojo();
            p.setId(r.getRoleId());
            p.setRoleName(r.getRoleName());
            p.setGroupId(r.getGroupId());
            out.computeIfAbsent(r.getUserId(), k -> new ArrayList<>()).add(p);
        }
        return ok(out);
    }

    @Override
    public BaseResult<List<RolePojo>> getRolePojoByIdList(List<Integer> roleIds) {
        if (roleIds == null || roleIds.isEmpty()) {
            return ok(new ArrayList<>());
        }
        return ok(roles("id IN (:ids)", "ids", roleIds).stream().map(Pojos::role).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<RolePojo> getRolePojoById(Integer roleId) {
        List<OrgData.Named> list = roles("id = :id", "id", roleId);
        return ok(list.isEmpty() ? null : Pojos.role(list.get(0)));
    }

    @Override
    public BaseResult<RolePojo> getRoleByName(Map<String, Object> parameter) {
        Object name = parameter.get("roleName");
        List<OrgData.Named> list = roles("role_name = :n AND (:g IS NULL OR group_id = :g)",
                "n", name == null ? null : String.valueOf(name).trim(), "g", intOf(parameter.get("groupId")));
        return ok(list.isEmpty() ? null : Pojos.role(list.get(0)));
    }

    @Override
    public BaseResult<List<Integer>> getRoleIdsByUser(Integer userId, Integer groupId) {
        return ok(data.query("SELECT r.id FROM is_training_user_role_new ur JOIN is_training_role r ON r.id = ur.role_id "
                + "WHERE ur.user_id = :u AND (:g IS NULL OR r.group_id = :g) ORDER BY r.id", Integer.class, "u", userId, "g", groupId));
    }

    @Override
    public BaseResult<List<UserRoleMo>> geteByGroupIdAndRoleIds(List<Integer> roleIds, Integer groupId) {
        if (roleIds == null || roleIds.isEmpty()) {
            return ok(new ArrayList<>());
        }
        return ok(userRoles("r.id IN (:r) AND (:g IS NULL OR r.group_id = :g)", "r", roleIds, "g", groupId).stream().map(r -> {
            UserRoleMo mo = new UserRoleMo();
            mo.setUserId(r.getUserId());
            mo.setRoleId(r.getRoleId());
            return mo;
        }).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- UserApi

    @Override
    public BaseResult<List<UsersPojo>> getUserByRoleIds(String roleIds, Integer groupId) {
        List<Integer> ids = OrgData.csvIds(roleIds);
        if (ids.isEmpty()) {
            return ok(new ArrayList<>());
        }
        return ok(distinctUsers(userRoles("r.id IN (:r) AND (:g IS NULL OR r.group_id = :g)", "r", ids, "g", groupId)));
    }

    @Override
    public BaseResult<Map<Integer, List<UsersPojo>>> getUserMapByRoleIds(Map<String, Object> parameter) {
        List<Integer> ids = ids(parameter.get("roleIds"));
        Map<Integer, List<UsersPojo>> out = new LinkedHashMap<>();
        if (ids.isEmpty()) {
            return ok(out);
        }
        for (UserRole r : userRoles("r.id IN (:r) AND (:g IS NULL OR r.group_id = :g)", "r", ids, "g", intOf(parameter.get("groupId")))) {
            out.computeIfAbsent(r.getRoleId(), k -> new ArrayList<>()).add(user(r));
        }
        return ok(out);
    }

    @Override
    public BaseResult<List<UsersPojo>> getSuperAdminByGroupId(Integer groupId) {
        return ok(distinctUsers(userRoles("r.role_type = 1 AND (:g IS NULL OR r.group_id = :g)", "g", groupId)));
    }

    @Override
    public BaseResult<List<Integer>> getHasPrivilegeUserIdList(Map<String, Object> parameter) {
        return ok(distinctUsers(holders(intOf(parameter.get("groupId")), codes(parameter.get("privilegeName"))))
                .stream().map(UsersPojo::getId).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<Boolean> isSuperAdmin(Integer userId, Integer groupId) {
        return ok(!userRoles("ur.user_id = :u AND r.role_type = 1 AND (:g IS NULL OR r.group_id = :g)", "u", userId, "g", groupId).isEmpty());
    }

    @Override
    public BaseResult<Boolean> isSystemAdmin(Integer userId, Integer groupId) {
        return ok(!userRoles("ur.user_id = :u AND r.role_type = 2", "u", userId).isEmpty());
    }

    // ---------------------------------------------------------------- PrivilegeApi

    @Override
    public BaseResult<Boolean> hasPrivileges(Integer userId, Integer groupId, String code) {
        return ok(holders(groupId, codes(code)).stream().anyMatch(r -> r.getUserId().equals(userId)));
    }

    @Override
    public BaseResult<List<UsersPojo>> hasCoursePrivilegesUserList(Map<String, Object> parameter) {
        return ok(distinctUsers(holders(intOf(parameter.get("groupId")), codes(parameter.get("privileges")))));
    }
}
