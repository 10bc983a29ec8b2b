// Stand-in for the privilege service's SDK interface com.teldatro.privilege.api.UserApi: only the members this server calls.
package com.teldatro.privilege.api;

import com.teldatro.privilege.pojo.UsersPojo;
import com.teldatro.privilege.response.BaseResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;
import java.util.Map;

/**
 * Users as the privilege service sees them (roles, admins, privilege codes).
 */
@FeignClient(name = "teldatro-privilege", contextId = "privilegeUserApi")
public interface UserApi {

    /** Users holding any of the roles (roleIds csv). */
    @GetMapping("/privilege/user/getUserByRoleIds")
    BaseResult<List<UsersPojo>> getUserByRoleIds(@RequestParam(value = "roleIds", required = false) String roleIds,
                                                 @RequestParam(value = "groupId", required = false) Integer groupId);

    /** roleId -> its users; parameter keys "groupId" and "roleIds" (csv). */
    @PostMapping("/privilege/user/getUserMapByRoleIds")
    BaseResult<Map<Integer, List<UsersPojo>>> getUserMapByRoleIds(@RequestBody Map<String, Object> parameter);

    /** The enterprise's super admins. */
    @GetMapping("/privilege/user/getSuperAdminByGroupId")
    BaseResult<List<UsersPojo>> getSuperAdminByGroupId(@RequestParam(value = "groupId", required = false) Integer groupId);

    /** Ids of the users holding a privilege code; parameter keys "groupId" and "privilegeName". */
    @PostMapping("/privilege/user/getHasPrivilegeUserIdList")
    BaseResult<List<Integer>> getHasPrivilegeUserIdList(@RequestBody Map<String, Object> parameter);

    /** Whether the user is a super admin (of groupId, or of any enterprise when null). */
    @GetMapping("/privilege/user/isSuperAdmin")
    BaseResult<Boolean> isSuperAdmin(@RequestParam(value = "userId", required = false) Integer userId,
                                     @RequestParam(value = "groupId", required = false) Integer groupId);

    /** Whether the user is a system admin. */
    @GetMapping("/privilege/user/isSystemAdmin")
    BaseResult<Boolean> isSystemAdmin(@RequestParam(value = "userId", required = false) Integer userId,
                                      @RequestParam(value = "groupId", required = false) Integer groupId);
}
