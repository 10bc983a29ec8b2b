// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.DepartmentApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;

/**
 * Departments (shops), the leaves under organizations.
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeDepartmentApi")
public interface DepartmentApi {

    /** One department; data is null when the id is unknown. */
    @GetMapping("/organize/department/getDepartmentById")
    BaseResult<DepartmentPojo> getDepartmentById(@RequestParam(value = "id", required = false) Integer id);

    /** All department ids of the enterprise. */
    @GetMapping("/organize/department/getDepIdsByEnterpriseId")
    BaseResult<List<Integer>> getDepIdsByEnterpriseId(@RequestParam(value = "groupId", required = false) Integer groupId);

    /** The organize ids that the given departments ("S_id" or plain id) hang under. */
    @PostMapping("/organize/department/changOrganizeIdsSdk")
    BaseResult<List<Integer>> changOrganizeIdsSdk(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                  @RequestBody(required = false) List<String> depIds);

    /** All departments of the enterprise. */
    @GetMapping("/organize/department/getDepListByEnterpriseId")
    BaseResult<List<DepartmentPojo>> getDepListByEnterpriseId(@RequestParam(value = "groupId", required = false) Integer groupId);

    /** Departments by ids. */
    @PostMapping("/organize/department/getDepartmentByIds")
    BaseResult<List<DepartmentPojo>> getDepartmentByIds(@RequestBody(required = false) List<Integer> ids);
}
