// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.EnterpriseGroupsApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;

/**
 * Enterprises (groups) and the global category list.
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeEnterpriseGroupsApi")
public interface EnterpriseGroupsApi {

    /** The enterprise; data is null when the id is unknown. */
    @GetMapping("/organize/enterpriseGroups/getEnterpriseByGroupIdApi")
    BaseResult<EnterpriseGroupMo> getEnterpriseByGroupIdApi(@RequestParam(value = "groupId", required = false) Integer groupId);

    /** The global categories {id, name}. */
    @GetMapping("/organize/enterpriseGroups/getAllCategories")
    BaseResult<List<SimplePojo>> getAllCategories();
}
