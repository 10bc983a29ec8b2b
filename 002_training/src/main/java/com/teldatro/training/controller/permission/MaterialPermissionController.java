/*
 * Provides two administrative POST endpoints under /training/material/permission: one copies a
 * source directory's permissions to several target directories, and one syncs material permissions
 * across a range of material type ids. Each handler first compares the pass parameter with the
 * PASS constant and returns a failure response when they differ. Otherwise it returns the result
 * of the matching permission service unchanged.
 */
package com.teldatro.training.controller.permission;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.material.MaterialSinglePermissionService;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.service.resource.ResourceSinglePermissionService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training/material/permission")
public class MaterialPermissionController {
    private static final Logger log = LoggerFactory.getLogger(MaterialPermissionController.class);

    @Autowired
    private MaterialSinglePermissionService materialSinglePermissionService;

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;

    @Autowired
    private MaterialTypeService materialTypeService;

    @Autowired
    private ResourceSinglePermissionService resourceSinglePermissionService;

    /**
     * The pass request parameter has to equal this value exactly for either endpoint to run.
     */
    private static final String PASS = "<PASS>";

    /**
     * 批量复制目录的权限
     */
    @PostMapping("copy-permission")
    public Result<Object> copyPermission(@RequestParam Integer enterpriseId, @RequestParam Integer sourceTypeId,
                                         @RequestParam String targetTypeIds, @RequestParam String pass) {
        // StringUtils.equals treats null without throwing, so a null pass counts as a mismatch and
        // returns ResultUtils.fail().
        if(!StringUtils.equals(pass, PASS)){
            return ResultUtils.fail();
        }
        // targetTypeIds is passed on as one raw string and is not split here.
        return materialTypePermissionService.copyPermission(enterpriseId, sourceTypeId, targetTypeIds);
    }

    @PostMapping("sync-material-permission")
    public String syncMaterialPermission(@RequestParam Integer startMaterialTypeId, @RequestParam Integer endMaterialTypeId
                                                        , @RequestParam String pass ){
        // On a mismatch this endpoint returns the JsonResult.error() string, whereas
        // copyPermission returns a failed Result object.
        if(!StringUtils.equals(pass, PASS)){
            return JsonResult.error();
        }
        // Both bounds are passed on as given, and nothing here checks that the start id is not
        // above the end id.
        return resourceSinglePermissionService.syncMaterialPermission(startMaterialTypeId, endMaterialTypeId);
    }
}
