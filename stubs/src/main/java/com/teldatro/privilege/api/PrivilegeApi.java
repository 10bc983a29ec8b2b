// Stand-in for the privilege service's SDK interface com.teldatro.privilege.api.PrivilegeApi: only the members this server calls.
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
 * Privilege codes held through roles.
 */
@FeignClient(name = "teldatro-privilege", contextId = "privilegePrivilegeApi")
public interface PrivilegeApi {

    /** Whether the user holds the privilege code in the enterprise. */
    @GetMapping("/privilege/privilege/hasPrivileges")
    BaseResult<Boolean> hasPrivileges(@RequestParam(value = "userId", required = false) Integer userId,
                                      @RequestParam(value = "groupId", required = false) Integer groupId,
                                      @RequestParam(value = "code", required = false) String code);

    /** Users holding any of the privilege codes; parameter keys "groupId" and "privileges" (csv). */
    @PostMapping("/privilege/privilege/hasCoursePrivilegesUserList")
    BaseResult<List<UsersPojo>> hasCoursePrivilegesUserList(@RequestBody Map<String, Object> parameter);
}
