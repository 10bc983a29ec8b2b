// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.UserDepPrivilegeApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;

/**
 * The departments a user may act for.
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeUserDepPrivilegeApi")
public interface UserDepPrivilegeApi {

    /** The user's departments; onlyOwn = only those the user belongs to (not the ones below the user's organizations). */
    @GetMapping("/organize/userDepPrivilege/getPrivilegeDepBeanByUserIdAndGroupId")
    BaseResult<List<DepartmentPojo>> getPrivilegeDepBeanByUserIdAndGroupId(@RequestParam(value = "userId", required = false) Integer userId,
                                                                           @RequestParam(value = "groupId", required = false) Integer groupId,
                                                                           @RequestParam(value = "onlyOwn", required = false) Boolean onlyOwn);
}
