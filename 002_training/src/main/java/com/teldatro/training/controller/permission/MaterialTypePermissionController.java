/*
 * Provides REST endpoints under /training/material/type/permission for batch-creating, fully
 * replacing and listing the permissions of a material type. Each handler reads the current user
 * from ContextUtil, passes it to a service together with the request body or type id, and returns
 * that service's Result unchanged. Creating and listing go through MaterialTypePermissionService,
 * while the full update goes through TypePermissionManage.
 */
package com.teldatro.training.controller.permission;

import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.service.permission.material.TypePermissionManage;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionBO;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionCreateParam;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionUpdateAllParam;
import com.teldatro.training.util.ContextUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training/material/type/permission")
public class MaterialTypePermissionController {
    private static final Logger log = LoggerFactory.getLogger(MaterialTypePermissionController.class);
    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;
    /**
     * This is used only by updateAll; the other two endpoints use materialTypePermissionService.
     */
    @Autowired
    private TypePermissionManage typePermissionManage;


    @PostMapping("batch-create")
    public Result<Void> batchCreate(@RequestBody MaterialTypePermissionCreateParam param) {
        Users user = ContextUtil.getUser();
        // The caller is taken from the context on every request rather than from the body, so the
        // service gets both the parameters and the acting user.
        return materialTypePermissionService.create(param, user);
    }

    @PostMapping("update-all")
    public Result<Void> updateAll(@RequestBody MaterialTypePermissionUpdateAllParam param) {
        Users user = ContextUtil.getUser();
        // The whole permission update is passed to TypePermissionManage with the acting user, and
        // its Result is returned as is.
        return typePermissionManage.updateAll(param, user);
    }

    @PostMapping("get-permission-list")
    public Result<List<MaterialTypePermissionBO>> getPermissionList(@RequestParam Integer materialTypeId) {
        Users user = ContextUtil.getUser();
        return materialTypePermissionService.getList(materialTypeId, user);
    }
}
