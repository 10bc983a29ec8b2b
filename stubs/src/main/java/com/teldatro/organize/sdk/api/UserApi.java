// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.UserApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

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
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;
import java.util.Map;

/**
 * Users of the organize service. groupId is the enterprise (tenant) id.
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeUserApi")
public interface UserApi {

    /** One user by id; data is null when the id is unknown. */
    @GetMapping("/organize/user/getUserById")
    BaseResult<UsersPojo> getUserById(@RequestParam(value = "userId", required = false) Integer userId);

    /** The users of the ids, each id once; unknown ids are left out. */
    @PostMapping("/organize/user/getUserByIdList")
    BaseResult<List<UsersPojo>> getUserByIdList(@RequestBody(required = false) List<Integer> userIds);

    /** The enterprise's current users as {id, name}, optionally filtered by a name keyword and a post (duty) id. */
    @GetMapping("/organize/user/getSimpleUserByKeyWord")
    BaseResult<List<SimplePojo>> getSimpleUserByKeyWord(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                        @RequestParam(value = "keyword", required = false) String keyword,
                                                        @RequestParam(value = "dutiesId", required = false) Integer dutiesId);

    /** As getSimpleUserByKeyWord, with frozen/deleted filters (null = no filter; resigned users included when isDel is null). */
    @GetMapping("/organize/user/getSimpleUserByKeyWordAndFrozen")
    BaseResult<List<SimplePojo>> getSimpleUserByKeyWordAndFrozen(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                                 @RequestParam(value = "keyword", required = false) String keyword,
                                                                 @RequestParam(value = "dutiesId", required = false) Integer dutiesId,
                                                                 @RequestParam(value = "isFrozen", required = false) Integer isFrozen,
                                                                 @RequestParam(value = "isDel", required = false) Integer isDel);

    /** {id, name = showName} of the ids, each id once. */
    @PostMapping("/organize/user/getSimpleUserByIdList")
    BaseResult<List<SimplePojo>> getSimpleUserByIdList(@RequestBody(required = false) List<Integer> userIds);

    /** The users of an enterprise, optionally filtered (null = no filter); isFrozen 0 = enabled users only. */
    @GetMapping("/organize/user/getUserByGroupIdAndKey")
    BaseResult<List<UsersPojo>> getUserByGroupIdAndKey(@RequestParam(value = "keyword", required = false) String keyword,
                                                       @RequestParam(value = "groupId", required = false) Integer groupId,
                                                       @RequestParam(value = "userName", required = false) String userName,
                                                       @RequestParam(value = "employeeNumber", required = false) String employeeNumber,
                                                       @RequestParam(value = "mobilePhone", required = false) String mobilePhone,
                                                       @RequestParam(value = "isFrozen", required = false) Integer isFrozen);

    /** Ids of the enterprise's users created after time (yyyy-MM-dd HH:mm:ss). */
    @GetMapping("/organize/user/getUserGtCreateTime")
    BaseResult<List<Integer>> getUserGtCreateTime(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                  @RequestParam(value = "time", required = false) String time);

    /** Ids of the users that the user may see (data privilege scope). */
    @GetMapping("/organize/user/getUserPrivilegedUsers")
    BaseResult<List<Integer>> getUserPrivilegedUsers(@RequestParam(value = "userId", required = false) Integer userId,
                                                     @RequestParam(value = "groupId", required = false) Integer groupId);

    /** Users of a department. */
    @PostMapping("/organize/user/getUserByDepId")
    BaseResult<List<OrganizeUserPojo>> getUserByDepId(@RequestBody UserIdAndDepIdMo mo);

    /** Users of the enterprise whose name is one of userNames. */
    @PostMapping("/organize/user/getUserByUserNames")
    BaseResult<List<UsersPojo>> getUserByUserNames(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                   @RequestBody(required = false) List<String> userNames);

    /** One row per user: {id, parentId, parentShowName} of the user's direct superior. */
    @PostMapping("/organize/user/getParentUsersByUserIds")
    BaseResult<List<Map<String, Object>>> getParentUsersByUserIds(@RequestBody SimpleSuperUserMo mo);

    /** The post (duty) of each user, at most one row per user. */
    @PostMapping("/organize/user/getUserDutiesByUserIds")
    BaseResult<List<UserDutiesMo>> getUserDutiesByUserIds(@RequestBody SimpleSuperUserMo mo);

    /** Users holding any of the posts (duties). */
    @PostMapping("/organize/user/getSimpleUserByDutiesIds")
    BaseResult<List<UserDutiesMo>> getSimpleUserByDutiesIds(@RequestBody DutiesIdsMo mo);

    /** Resigned users of the enterprise. */
    @GetMapping("/organize/user/getResignUserByGroupId")
    BaseResult<List<SimplePojo>> getResignUserByGroupId(@RequestParam(value = "groupId", required = false) Integer groupId);

    /** {id, name = the user's id in the third-party system} of the ids. */
    @PostMapping("/organize/user/getTrilateralIdByIdList")
    BaseResult<List<SimplePojo>> getTrilateralIdByIdList(@RequestBody(required = false) List<Integer> userIds);

    /** Users found by employee number and/or user name. */
    @PostMapping("/organize/user/getUserByGroupIdAndKeyOrIds")
    BaseResult<List<UsersRelationPojo>> getUserByGroupIdAndKeyOrIds(@RequestBody UsersSimpleMo mo);

    /** Resolves uploaded rows (userName, mobilePhone, employeeNumber) to users: fills id and isAlready. */
    @PostMapping("/organize/user/checkUserPhoneOremployee")
    BaseResult<List<ChecckUsersMo>> checkUserPhoneOremployee(@RequestBody ChecckUsersApiMo mo);

    /** A page of users of the organizations in organizeId (csv); key "data" holds the rows. */
    @PostMapping("/organize/user/getUsersPageSdk")
    BaseResult<Map<String, Object>> getUsersPageSdk(@RequestBody UsersPagePojo pojo);
}
