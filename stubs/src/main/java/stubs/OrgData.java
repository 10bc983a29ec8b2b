// Stand-in for the organize and privilege services' storage: reads users, organizations,
// departments (shops), memberships, duties, tags and roles from the MariaDB tables that the
// program's own SQL reads too (stubs-schema.sql), and works out trees, unit
// members ("O_n" = organization n with its sub-organizations, "S_n" = department n) and each
// user's visible users.
package stubs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class OrgData {

    /** role_type of is_training_role */
    public static final int SUPER_ADMIN = 1;
    public static final int SYSTEM_ADMIN = 2;

    @Data
    public static class User {
        private Integer id;
        private Integer groupId;
        private String userName;
        private String showName;
        private String password;
        private String employeeNumber;
        private String mobilePhone;
        private String mail;
        private String thumbUrl;
        private Integer dutiesId;
        private Integer parentId;
        private String trilateralId;
        private Integer isFrozen;
        private Integer isDel;
        private Date createTime;
    }

    @Data
    public static class Org {
        private Integer id;
        private Integer groupId;
        private Integer pid;
        private String name;
        private String orgCode;
        private Integer otype;

        public int getLevel() {
            return orgCode == null ? 0 : orgCode.length() / 4;
        }
    }

    @Data
    public static class Dept {
        private Integer id;
        private Integer groupId;
        private Integer organizeId;
        private String name;
        private String address;
        private Double latitude;
        private Double longitude;
        private String trilateralId;
    }

    @Data
    public static class Member {
        private Integer userId;
        private Integer organizeId;
    }

    @Data
    public static class Named {
        private Integer id;
        private Integer groupId;
        private String name;
        private Integer type;
    }

    private final NamedParameterJdbcTemplate jdbc;

    public OrgData(NamedParameterJdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    // ---------------------------------------------------------------- plain reads

    public <T> List<T> query(String sql, Class<T> type, Object... namesAndValues) {
        MapSqlParameterSource params = new MapSqlParameterSource();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.addValue((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        if (type == Integer.class || type == String.class || type == Long.class) {
            return jdbc.queryForList(sql, params, type);
        }
        return jdbc.query(sql, params, new BeanPropertyRowMapper<>(type));
    }

    public int update(String sql, Object... namesAndValues) {
        MapSqlParameterSource params = new MapSqlParameterSource();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.addValue((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return jdbc.update(sql, params);
    }

    private static List<Integer> ids(Collection<Integer> ids) {
        if (ids == null) {
            return Collections.emptyList();
        }
        return ids.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

    public User user(Integer id) {
        if (id == null) {
            return null;
        }
        List<User> list = query("SELECT * FROM is_training_users WHERE id = :id", User.class, "id", id);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The users of the ids, each once, in id order; unknown ids left out. */
    public List<User> users(Collection<Integer> ids) {
        List<Integer> list = ids(ids);
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        return query("SELECT * FROM is_training_users WHERE id IN (:ids) ORDER BY id", User.class, "ids", list);
    }

    /** All users of an enterprise (resigned and frozen ones too), in id order. */
    public List<User> groupUsers(Integer groupId) {
        return query("SELECT * FROM is_training_users WHERE group_id = :g ORDER BY id", User.class, "g", groupId);
    }

    public Map<Integer, User> userMap(Collection<Integer> ids) {
        Map<Integer, User> map = new LinkedHashMap<>();
        users(ids).forEach(u -> map.put(u.getId(), u));
        return map;
    }

    public Org org(Integer id) {
        return id == null ? null : allOrgs().get(id);
    }

    /** Every organization row by id (the tree is small; read on each call so writes show at once). */
    public Map<Integer, Org> allOrgs() {
        Map<Integer, Org> map = new LinkedHashMap<>();
        query("SELECT * FROM is_training_organize ORDER BY org_code, id", Org.class).forEach(o -> map.put(o.getId(), o));
        return map;
    }

    public List<Org> orgs(Integer groupId) {
        return allOrgs().values().stream().filter(o -> Objects.equals(o.getGroupId(), groupId)).collect(Collectors.toList());
    }

    public Dept dept(Integer id) {
        if (id == null) {
            return null;
        }
        List<Dept> list = query("SELECT * FROM is_training_department_new WHERE id = :id", Dept.class, "id", id);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Dept> depts(Integer groupId) {
        return query("SELECT * FROM is_training_department_new WHERE group_id = :g ORDER BY id", Dept.class, "g", groupId);
    }

    public List<Dept> deptsByIds(Collection<Integer> ids) {
        List<Integer> list = ids(ids);
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        return query("SELECT * FROM is_training_department_new WHERE id IN (:ids) ORDER BY id", Dept.class, "ids", list);
    }

    /** The departments (shops) hanging under the organizations. */
    public List<Dept> deptsOfOrgs(Collection<Integer> orgIds) {
        List<Integer> list = ids(orgIds);
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        return query("SELECT * FROM is_training_department_new WHERE organize_id IN (:ids) ORDER BY id", Dept.class, "ids", list);
    }

    /** The membership rows of the users (user -> organization). */
    public List<Member> memberships(Collection<Integer> userIds) {
        List<Integer> list = ids(userIds);
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        return query("SELECT user_id, organize_id FROM is_training_user_organize WHERE user_id IN (:ids) ORDER BY user_id, organize_id",
                Member.class, "ids", list);
    }

    /** The membership rows of the organizations (exactly these, no sub-organizations). */
    public List<Member> membersOf(Collection<Integer> orgIds) {
        List<Integer> list = ids(orgIds);
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        return query("SELECT user_id, organize_id FROM is_training_user_organize WHERE organize_id IN (:ids) ORDER BY organize_id, user_id",
                Member.class, "ids", list);
    }

    // ---------------------------------------------------------------- trees and units

    /** The organizations with all their descendants. */
    public Set<Integer> subtree(Collection<Integer> orgIds) {
        Map<Integer, Org> all = allOrgs();
        Set<Integer> out = new LinkedHashSet<>();
        List<Integer> todo = new ArrayList<>(ids(orgIds));
        while (!todo.isEmpty()) {
            Integer id = todo.remove(0);
            if (all.containsKey(id) && out.add(id)) {
                for (Org o : all.values()) {
                    if (Objects.equals(o.getPid(), id)) {
                        todo.add(o.getId());
                    }
                }
            }
        }
        return out;
    }

    /** The organization and its ancestors, root first. */
    public List<Org> path(Integer orgId) {
        Map<Integer, Org> all = allOrgs();
        List<Org> path = new ArrayList<>();
        Set<Integer> seen = new LinkedHashSet<>();
        Org o = all.get(orgId);
        while (o != null && seen.add(o.getId())) {
            path.add(0, o);
            o = o.getPid() == null ? null : all.get(o.getPid());
        }
        return path;
    }

    /** The organizations a unit id stands for: "O_n" -> n and below, "S_n" -> department n's organization and below, "n" -> n and below. */
    public Set<Integer> unitOrgs(String unit) {
        if (unit == null) {
            return new LinkedHashSet<>();
        }
        String u = unit.trim();
        try {
            if (u.startsWith("S_") || u.startsWith("D_")) {
                Dept d = dept(Integer.valueOf(u.substring(2)));
                return d == null ? new LinkedHashSet<>() : subtree(Collections.singletonList(d.getOrganizeId()));
            }
            if (u.startsWith("O_")) {
                u = u.substring(2);
            }
            return subtree(Collections.singletonList(Integer.valueOf(u)));
        } catch (NumberFormatException e) {
            return new LinkedHashSet<>();
        }
    }

    /** Ids of users (status-filtered) that are members of the organizations. */
    public List<Integer> memberIds(Collection<Integer> orgIds, Integer isFrozen, Integer isDel) {
        List<Integer> userIds = membersOf(orgIds).stream().map(Member::getUserId).distinct().collect(Collectors.toList());
        return filterStatus(userIds, isFrozen, isDel);
    }

    /** Keeps the users whose is_frozen/is_del match (null = any frozen state; is_del null = not resigned). */
    public List<Integer> filterStatus(Collection<Integer> userIds, Integer isFrozen, Integer isDel) {
        return users(userIds).stream()
                .filter(u -> isFrozen == null || Objects.equals(u.getIsFrozen(), isFrozen))
                .filter(u -> Objects.equals(u.getIsDel(), isDel == null ? 0 : isDel))
                .map(User::getId).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- roles and scope

    public boolean hasRoleType(Integer userId, int roleType) {
        if (userId == null) {
            return false;
        }
        return !query("SELECT r.id FROM is_training_user_role_new ur JOIN is_training_role r ON r.id = ur.role_id WHERE ur.user_id = :u AND r.role_type = :t",
                Integer.class, "u", userId, "t", roleType).isEmpty();
    }

    /**
     * Ids of the users a user may see: everyone in the enterprise for its super admin, else the
     * members of the user's organizations and everything below them, and the user itself.
     * Resigned users included; callers filter.
     */
    public List<Integer> visibleUserIds(Integer userId, Integer groupId) {
        User viewer = user(userId);
        if (viewer == null) {
            return new ArrayList<>();
        }
        Integer g = groupId == null ? viewer.getGroupId() : groupId;
        if (hasRoleType(userId, SUPER_ADMIN) || hasRoleType(userId, SYSTEM_ADMIN)) {
            return groupUsers(g).stream().map(User::getId).collect(Collectors.toList());
        }
        Set<Integer> orgIds = subtree(memberships(Collections.singletonList(userId)).stream()
                .map(Member::getOrganizeId).collect(Collectors.toList()));
        Set<Integer> out = new LinkedHashSet<>();
        out.add(userId);
        membersOf(orgIds).forEach(m -> out.add(m.getUserId()));
        return users(out).stream().filter(u -> Objects.equals(u.getGroupId(), g)).map(User::getId).collect(Collectors.toList());
    }

    public static List<Integer> csvIds(String csv) {
        List<Integer> out = new ArrayList<>();
        if (csv == null) {
            return out;
        }
        for (String part : csv.split(",")) {
            String p = part.trim();
            if (p.matches("-?\\d{1,9}")) {
                out.add(Integer.valueOf(p));
            }
        }
        return out.stream().distinct().collect(Collectors.toList());
    }
}
