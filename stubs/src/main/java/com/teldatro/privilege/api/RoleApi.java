// Stand-in for the privilege service's SDK interface com.teldatro.privilege.api.RoleApi: only the members this server calls.
package com.teldatro.privilege.api;

import com.teldatro.privilege.mo.UserRoleMo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;
import java.util.Map;

/**
 * Roles of the privilege service.
 */
@FeignClient(name = "teldatro-privilege", contextId = "privilegeRoleApi")
public interface RoleApi {

    /** userId -> the user's roles; parameter keys "userIds" (csv) and "groupId". */
    @PostMapping("/privilege/role/getUserRoleList")
    BaseResult<Map<Integer, List<RolePojo>>> getUserRoleList(@RequestBody Map<String, Object> parameter);

    /** Roles by ids. */
    @PostMapping("/privilege/role/getRolePojoByIdList")
    BaseResult<List<RolePojo>> getRolePojoByIdList(@RequestBody(required = false) List<Integer> roleIds);

    /** One role; data is null when the id is unknown. */
    @GetMapping("/privilege/role/getRolePojoById")
    BaseResult<RolePojo> getRolePojoById(@RequestParam(value = "roleId", required = false) Integer roleId);

    /** A role by name; parameter keys "roleName" and "groupId"; data is null when not found. */
    @PostMapping("/privilege/role/getRoleByName")
    BaseResult<RolePojo> getRoleByName(@RequestBody Map<String, Object> parameter);

    /** Role ids of the user. */
    @GetMapping("/privilege/role/getRoleIdsByUser")
    BaseResult<List<Integer>> getRoleIdsByUser(@RequestParam(value = "userId", required = false) Integer userId,
                                               @RequestParam(value = "groupId", required = false) Integer groupId);

    /** User-role rows of the roles. */
    @PostMapping("/privilege/role/geteByGroupIdAndRoleIds")
    BaseResult<List<UserRoleMo>> geteByGroupIdAndRoleIds(@RequestBody(required = false) List<Integer> roleIds,
                                                         @RequestParam(value = "groupId", required = false) Integer groupId);
}
