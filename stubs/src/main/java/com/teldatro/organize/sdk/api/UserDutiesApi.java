// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.UserDutiesApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;
import java.util.Map;

/**
 * Users with their posts (duties).
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeUserDutiesApi")
public interface UserDutiesApi {

    /**
     * A page of users (of userIds, or of a post) with their posts. Key "date" holds the rows
     * {id, showName, employeeNumber, dutiesId, dutiesName, organizeName, url}, key "total" their count.
     */
    @PostMapping("/organize/userDuties/getUserByDutiesIdOrUserId")
    BaseResult<Map<String, Object>> getUserByDutiesIdOrUserId(@RequestBody(required = false) List<Integer> userIds,
                                                             @RequestParam(value = "groupId", required = false) Integer groupId,
                                                             @RequestParam(value = "dutiesId", required = false) Integer dutiesId,
                                                             @RequestParam(value = "keyword", required = false) String keyword,
                                                             @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
                                                             @RequestParam(value = "pageSize", required = false) Integer pageSize,
                                                             @RequestParam(value = "isFrozen", required = false) Integer isFrozen);
}
