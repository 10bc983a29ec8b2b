// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.UserOrganizeApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserIdsAndDepIdsMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersOrgIdsAndTagsPojo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;
import java.util.Map;

/**
 * Users and the organization units they belong to. A unit id is "O_&lt;organizeId&gt;" for an
 * organization and "S_&lt;departmentId&gt;" for a department (shop).
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeUserOrganizeApi")
public interface UserOrganizeApi {

    /** userId -> names of the user's units: the ancestor organizations at the levels in levelList, or the departments (showDepartment). */
    @PostMapping("/organize/userOrganize/getUserOrganizeLevelByUserIds")
    BaseResult<Map<Integer, List<String>>> getUserOrganizeLevelByUserIds(@RequestBody UsersAndOrgsMo mo);

    /** Members of the given units (organizations include their sub-units), one row per (user, unit). */
    @PostMapping("/organize/userOrganize/getUserByOrganizeIdsOrDepId")
    BaseResult<List<UserAndParentNameMo>> getUserByOrganizeIdsOrDepId(@RequestBody UsersAndOrgsMo mo);

    /** userId -> names of the user's direct units. */
    @PostMapping("/organize/userOrganize/getUserOrganizeFirstByUserIds")
    BaseResult<Map<Integer, List<String>>> getUserOrganizeFirstByUserIds(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                                         @RequestBody(required = false) List<Integer> userIds,
                                                                         @RequestParam(value = "keyword", required = false) String keyword);

    /** The user's units (with their ancestors when showAllPath): "O_" -> organization ids, "S_" -> department ids. */
    @PostMapping("/organize/userOrganize/getUserOrganizeByUserIdAndOrg")
    BaseResult<Map<String, List<Integer>>> getUserOrganizeByUserIdAndOrg(@RequestBody UsersAndOrgsMo mo);

    /** userId -> full path strings of the user's units. */
    @PostMapping("/organize/userOrganize/getUserOrganizePathtByUserIds")
    BaseResult<Map<Integer, List<String>>> getUserOrganizePathtByUserIds(@RequestBody UsersAndOrgsMo mo);

    /** User ids in the given organizations/departments. */
    @PostMapping("/organize/userOrganize/getUserOrganizeByTagAndOrgIds")
    BaseResult<List<Integer>> getUserOrganizeByTagAndOrgIds(@RequestBody UsersOrgIdsAndTagsPojo pojo);

    /** Membership rows of the users. */
    @PostMapping("/organize/userOrganize/getUserOrganizeByUserIds")
    BaseResult<List<UserAndParentNameMo>> getUserOrganizeByUserIds(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                                   @RequestBody(required = false) List<Integer> userIds);

    /** Users in the given prefixed units, within the viewer's scope. */
    @PostMapping("/organize/userOrganize/getUserOrganizeByTypeIds")
    BaseResult<List<Integer>> getUserOrganizeByTypeIds(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                       @RequestParam(value = "userId", required = false) Integer userId,
                                                       @RequestBody(required = false) List<String> deptIds);

    /** Department id (as a string) -> its user ids. */
    @PostMapping("/organize/userOrganize/getDepUserByGroupId")
    BaseResult<Map<String, List<Integer>>> getDepUserByGroupId(@RequestBody UsersOrgIdsAndTagsPojo pojo);

    /** Ids of the users the manager may see. */
    @GetMapping("/organize/userOrganize/getUserIdsByPrivilegeUserId")
    BaseResult<List<Integer>> getUserIdsByPrivilegeUserId(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                          @RequestParam(value = "userId", required = false) Integer userId);

    /** Organizations at a level (or children of parentId/organizeId) with their users; key "O_id:hasChildren:level:name". */
    @PostMapping("/organize/userOrganize/getUserByLevel")
    BaseResult<Map<String, List<Integer>>> getUserByLevel(@RequestBody UsersOrgIdsAndTagsPojo pojo);

    /** Unit id -> its member rows. */
    @PostMapping("/organize/userOrganize/getUserMapByOrganizeIdsOrDepId")
    BaseResult<Map<String, List<UserAndParentNameMo>>> getUserMapByOrganizeIdsOrDepId(@RequestBody UsersAndOrgsMo mo);

    /** Organize ids the user belongs to. */
    @GetMapping("/organize/userOrganize/getOrganizeIdByUserIdAndGroupId")
    BaseResult<List<Integer>> getOrganizeIdByUserIdAndGroupId(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                              @RequestParam(value = "userId", required = false) Integer userId);

    /** One row per user with userId, showName, thumbUrl, depPathName, organizeName, depName, employeeNumber, parentName, shopIds, roleName. */
    @PostMapping("/organize/userOrganize/getOrganizeAndDepByUserIdsAndLocal")
    BaseResult<List<Map<Object, Object>>> getOrganizeAndDepByUserIdsAndLocal(@RequestBody UsersOrgIdsAndTagsPojo pojo);

    /** Members of unprefixed organize ids. */
    @PostMapping("/organize/userOrganize/getUserOrganizeByOrgIds")
    BaseResult<List<UserAndParentNameMo>> getUserOrganizeByOrgIds(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                                  @RequestBody(required = false) List<Integer> organizeIds);

    /** The users' organizations as rows {id, name}. */
    @PostMapping("/organize/userOrganize/getUserOrganizeByUserId")
    BaseResult<List<Map<String, Object>>> getUserOrganizeByUserId(@RequestBody(required = false) List<Integer> userIds,
                                                                  @RequestParam(value = "groupId", required = false) Integer groupId);

    /** Visible users: "userIds" -> active, "resignation" -> resigned. */
    @PostMapping("/organize/userOrganize/getUserIdsMapByPrivilegeUserId")
    BaseResult<Map<String, List<Integer>>> getUserIdsMapByPrivilegeUserId(@RequestBody UserIdsAndDepIdsMo mo);

    /** The user's shops {id, name} in the third-party system. */
    @GetMapping("/organize/userOrganize/getTrilateralDepIdByUserId")
    BaseResult<List<SimplePojo>> getTrilateralDepIdByUserId(@RequestParam(value = "userId", required = false) Integer userId,
                                                            @RequestParam(value = "groupId", required = false) Integer groupId);

    /** User ids of the organizations. */
    @PostMapping("/organize/userOrganize/getUserByOrganizeIds")
    BaseResult<List<Integer>> getUserByOrganizeIds(@RequestBody UsersAndOrgsMo mo);

    /** {id, name} of the users in the user's units. */
    @GetMapping("/organize/userOrganize/getUserListByUserOrganize")
    BaseResult<List<SimplePojo>> getUserListByUserOrganize(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                           @RequestParam(value = "userId", required = false) Integer userId);
}
