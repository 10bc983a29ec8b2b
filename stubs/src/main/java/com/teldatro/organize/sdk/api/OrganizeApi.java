// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.OrganizeApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.DepIdAndFilterTagMo;
import com.teldatro.organize.common.model.pojo.OrganizeLevelPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;

/**
 * The organization tree (orgCode: 4 characters per level).
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeOrganizeApi")
public interface OrganizeApi {

    /** One organization; data is null when the id is unknown. */
    @GetMapping("/organize/organize/getOrganizeById")
    BaseResult<OrganizePojo> getOrganizeById(@RequestParam(value = "id", required = false) Integer id);

    /** Ids of the direct children of organizeId (null = the top level). */
    @GetMapping("/organize/organize/getChilldOrganizeByUserIdAndOrgId")
    BaseResult<List<Integer>> getChilldOrganizeByUserIdAndOrgId(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                                @RequestParam(value = "organizeId", required = false) Integer organizeId,
                                                                @RequestParam(value = "userId", required = false) Integer userId);

    /** Organizations {id, name} found by name or path ("A/B"). */
    @PostMapping("/organize/organize/getOrganizeIdByPath")
    BaseResult<List<SimplePojo>> getOrganizeIdByPath(@RequestBody DepIdAndFilterTagMo mo);

    /** Organizations by ids. */
    @PostMapping("/organize/organize/getAllOrganizeByIds")
    BaseResult<List<OrganizePojo>> getAllOrganizeByIds(@RequestBody OrganizeLevelPojo pojo);

    /** The root organization id of the enterprise. */
    @GetMapping("/organize/organize/getRootOrganize")
    BaseResult<Integer> getRootOrganize(@RequestParam(value = "groupId", required = false) Integer groupId);
}
