// Stand-in for the organize service's users endpoints (com.teldatro.organize.sdk.api.UserApi),
// answered from is_training_users, is_training_user_organize, is_user_duties and is_training_department_new.
package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.ChecckUsersApiMo;
import com.teldatro.organize.common.model.mo.ChecckUsersMo;
import com.teldatro.organize.common.model.mo.DutiesIdsMo;
import com.teldatro.organize.common.model.mo.SimpleSuperUserMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UserIdAndDepIdMo;
import com.teldatro.organize.common.model.mo.UsersSimpleMo;
import com.teldatro.organize.common.model.pojo.OrganizeUserPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPagePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.common.model.pojo.UsersRelationPojo;
import com.teldatro.organize.sdk.api.UserApi;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class OrganizeUserController implements UserApi {

    private final OrgData data;

    public OrganizeUserController(OrgData data) {
        this.data = data;
    }

    private static boolean has(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /** keyword matches the show name, the account name or the employee number */
    private static Predicate<OrgData.User> keyword(String keyword) {
        if (!has(keyword)) {
            return u -> true;
        }
        String k = keyword.trim().toLowerCase();
        return u -> (u.getShowName() != null && u.getShowName().toLowerCase().contains(k))
                || (u.getUserName() != null && u.getUserName().toLowerCase().contains(k))
                || k.equalsIgnoreCase(u.getEmployeeNumber());
    }

    private static SimplePojo simple(OrgData.User u) {
        return Pojos.simple(u.getId(), u.getShowName());
    }

    @Override
    public BaseResult<UsersPojo> getUserById(Integer userId) {
        OrgData.User u = data.user(userId);
        return BaseResult.success(u == null ? null : Pojos.user(u));
    }

    @Override
    public BaseResult<List<UsersPojo>> getUserByIdList(List<Integer> userIds) {
        return BaseResult.success(data.users(userIds).stream().map(Pojos::user).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<SimplePojo>> getSimpleUserByKeyWord(Integer groupId, String keyword, Integer dutiesId) {
        return BaseResult.success(data.groupUsers(groupId).stream()
                .filter(u -> Objects.equals(u.getIsDel(), 0))
                .filter(keyword(keyword))
                .filter(u -> dutiesId == null || dutiesId.equals(u.getDutiesId()))
                .map(OrganizeUserController::simple).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<SimplePojo>> getSimpleUserByKeyWordAndFrozen(Integer groupId, String keyword, Integer dutiesId,
                                                                        Integer isFrozen, Integer isDel) {
        return BaseResult.success(data.groupUsers(groupId).stream()
                .filter(u -> isFrozen == null || isFrozen.equals(u.getIsFrozen()))
                .filter(u -> isDel == null || isDel.equals(u.getIsDel()))
                .filter(keyword(keyword))
                .filter(u -> dutiesId == null || dutiesId.equals(u.getDutiesId()))
                .map(OrganizeUserController::simple).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<SimplePojo>> getSimpleUserByIdList(List<Integer> userIds) {
        return BaseResult.success(data.users(userIds).stream().map(OrganizeUserController::simple).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<UsersPojo>> getUserByGroupIdAndKey(String keyword, Integer groupId, String userName,
                                                              String employeeNumber, String mobilePhone, Integer isFrozen) {
        return BaseResult.success(data.groupUsers(groupId).stream()
                .filter(u -> Objects.equals(u.getIsDel(), 0))
                .filter(u -> isFrozen == null || isFrozen.equals(u.getIsFrozen()))
                .filter(keyword(keyword))
                .filter(u -> !has(userName) || userName.equals(u.getUserName()) || userName.equals(u.getShowName()))
                .filter(u -> !has(employeeNumber) || employeeNumber.equals(u.getEmployeeNumber()))
                .filter(u -> !has(mobilePhone) || mobilePhone.equals(u.getMobilePhone()))
                .map(Pojos::user).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<Integer>> getUserGtCreateTime(Integer groupId, String time) {
        if (!has(time)) {
            return BaseResult.success(new ArrayList<>());
        }
        return BaseResult.success(data.query("SELECT id FROM is_training_users WHERE group_id = :g AND create_time > :t ORDER BY id",
                Integer.class, "g", groupId, "t", time.trim()));
    }

    @Override
    public BaseResult<List<Integer>> getUserPrivilegedUsers(Integer userId, Integer groupId) {
        return BaseResult.success(data.filterStatus(data.visibleUserIds(userId, groupId), null, 0));
    }

    @Override
    public BaseResult<List<OrganizeUserPojo>> getUserByDepId(UserIdAndDepIdMo mo) {
        OrgData.Dept dept = data.dept(mo.getDepId());
        if (dept == null) {
            return BaseResult.success(new ArrayList<>());
        }
        Integer frozen = Boolean.FALSE.equals(mo.getFrozen()) ? 0 : null;
        List<Integer> ids = data.memberIds(data.subtree(Collections.singletonList(dept.getOrganizeId())), frozen, 0);
        return BaseResult.success(data.users(ids).stream().map(u -> {
            OrganizeUserPojo p = new OrganizeUserPojo();
            p.setId(u.getId());
            p.setShowName(u.getShowName());
            return p;
        }).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<UsersPojo>> getUserByUserNames(Integer groupId, List<String> userNames) {
        Set<String> names = userNames == null ? Collections.emptySet() : new LinkedHashSet<>(userNames);
        return BaseResult.success(data.groupUsers(groupId).stream()
                .filter(u -> Objects.equals(u.getIsDel(), 0))
                .filter(u -> names.contains(u.getShowName()) || names.contains(u.getUserName()))
                .map(Pojos::user).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<Map<String, Object>>> getParentUsersByUserIds(SimpleSuperUserMo mo) {
        List<OrgData.User> users = data.users(mo.getUserList());
        Map<Integer, OrgData.User> parents = data.userMap(users.stream().map(OrgData.User::getParentId).collect(Collectors.toList()));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (OrgData.User u : users) {
            OrgData.User parent = parents.get(u.getParentId());
            // filterClose leaves out superiors whose account is frozen or resigned
            if (parent != null && Boolean.TRUE.equals(mo.getFilterClose())
                    && (!Objects.equals(parent.getIsFrozen(), 0) || !Objects.equals(parent.getIsDel(), 0))) {
                parent = null;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", u.getId());
            row.put("parentId", parent == null ? null : parent.getId());
            row.put("parentShowName", parent == null ? null : parent.getShowName());
            rows.add(row);
        }
        return BaseResult.success(rows);
    }

    private List<UserDutiesMo> duties(List<OrgData.User> users) {
        Map<Integer, String> names = new LinkedHashMap<>();
        data.query("SELECT id, group_id, name FROM is_user_duties", OrgData.Named.class).forEach(d -> names.put(d.getId(), d.getName()));
        List<UserDutiesMo> rows = new ArrayList<>();
        for (OrgData.User u : users) {
            if (u.getDutiesId() != null && names.containsKey(u.getDutiesId())) {
                UserDutiesMo mo = new UserDutiesMo();
                mo.setUserId(u.getId());
                mo.setDutieId(u.getDutiesId());
                mo.setDutieName(names.get(u.getDutiesId()));
                rows.add(mo);
            }
        }
        return rows;
    }

    @Override
    public BaseResult<List<UserDutiesMo>> getUserDutiesByUserIds(SimpleSuperUserMo mo) {
        return BaseResult.success(duties(data.users(mo.getUserList())));
    }

    @Override
    public BaseResult<List<UserDutiesMo>> getSimpleUserByDutiesIds(DutiesIdsMo mo) {
        Set<Integer> dutyIds = mo.getDutieId() == null ? Collections.emptySet() : new LinkedHashSet<>(mo.getDutieId());
        return BaseResult.success(duties(data.groupUsers(mo.getGroupId()).stream()
                .filter(u -> Objects.equals(u.getIsDel(), 0) && dutyIds.contains(u.getDutiesId()))
                .collect(Collectors.toList())));
    }

    @Override
    public BaseResult<List<SimplePojo>> getResignUserByGroupId(Integer groupId) {
        return BaseResult.success(data.groupUsers(groupId).stream()
                .filter(u -> Objects.equals(u.getIsDel(), 1))
                .map(OrganizeUserController::simple).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<SimplePojo>> getTrilateralIdByIdList(List<Integer> userIds) {
        return BaseResult.success(data.users(userIds).stream()
                .filter(u -> u.getTrilateralId() != null)
                .map(u -> Pojos.simple(u.getId(), u.getTrilateralId())).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<UsersRelationPojo>> getUserByGroupIdAndKeyOrIds(UsersSimpleMo mo) {
        return BaseResult.success(data.groupUsers(mo.getGroupId()).stream()
                .filter(u -> Objects.equals(u.getIsDel(), 0))
                .filter(u -> !Objects.equals(mo.getShowFrozen(), 0) || Objects.equals(u.getIsFrozen(), 0))
                .filter(u -> !has(mo.getEmployeeNumber()) || mo.getEmployeeNumber().trim().equals(u.getEmployeeNumber()))
                .filter(u -> !has(mo.getUserName()) || mo.getUserName().trim().equals(u.getShowName())
                        || mo.getUserName().trim().equals(u.getUserName()))
                .filter(u -> has(mo.getEmployeeNumber()) || has(mo.getUserName()))
                .map(u -> {
                    UsersRelationPojo p = new UsersRelationPojo();
                    p.setId(u.getId());
                    p.setShowName(u.getShowName());
                    p.setUserName(u.getUserName());
                    p.setEmployeeNumber(u.getEmployeeNumber());
                    return p;
                }).collect(Collectors.toList()));
    }

    /** Each row is matched by employee number, else mobile phone, else name: id is the user found, isAlready 1 when found. */
    @Override
    public BaseResult<List<ChecckUsersMo>> checkUserPhoneOremployee(ChecckUsersApiMo mo) {
        List<OrgData.User> users = data.groupUsers(mo.getGroupId()).stream()
                .filter(u -> Objects.equals(u.getIsDel(), 0)).collect(Collectors.toList());
        List<ChecckUsersMo> rows = mo.getUsersMoList() == null ? new ArrayList<>() : mo.getUsersMoList();
        for (ChecckUsersMo row : rows) {
            OrgData.User found = null;
            for (OrgData.User u : users) {
                if (has(row.getEmployeeNumber()) ? row.getEmployeeNumber().trim().equals(u.getEmployeeNumber())
                        : has(row.getMobilePhone()) ? row.getMobilePhone().trim().equals(u.getMobilePhone())
                        : has(row.getUserName()) && (row.getUserName().trim().equals(u.getShowName())
                        || row.getUserName().trim().equals(u.getUserName()))) {
                    found = u;
                    break;
                }
            }
            row.setId(found == null ? null : found.getId());
            row.setIsAlready(found == null ? 0 : 1);
        }
        return BaseResult.success(rows);
    }

    /** frozenNum 1 = frozen users only, 0 = enabled only; within the viewer's scope when userId is given. */
    @Override
    public BaseResult<Map<String, Object>> getUsersPageSdk(UsersPagePojo pojo) {
        List<Integer> orgIds = OrgData.csvIds(pojo.getOrganizeId());
        List<Integer> ids = data.memberIds(data.subtree(orgIds), pojo.getFrozenNum(), 0);
        if (pojo.getUserId() != null) {
            ids.retainAll(data.visibleUserIds(pojo.getUserId(), null));
        }
        int size = pojo.getPageSize() == null || pojo.getPageSize() <= 0 ? 10 : pojo.getPageSize();
        int number = pojo.getPageNumber() == null || pojo.getPageNumber() <= 0 ? 1 : pojo.getPageNumber();
        long from = Math.min((long) (number - 1) * size, ids.size());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (OrgData.User u : data.users(ids.subList((int) from, (int) Math.min(from + size, ids.size())))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", u.getId());
            row.put("showName", u.getShowName());
            row.put("userName", u.getUserName());
            row.put("employeeNumber", u.getEmployeeNumber());
            row.put("isFrozen", u.getIsFrozen());
            rows.add(row);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("data", rows);
        page.put("total", ids.size());
        page.put("pageNumber", number);
        page.put("pageSize", size);
        return BaseResult.success(page);
    }
}
