/*
 * Provides diagnostic endpoints under /training/dev-test that exist only when the dev profile is
 * active. They echo a configuration value, raise or log a RuntimeException, check JSON body
 * binding, and call the material permission and unit services directly with caller-supplied IDs.
 * @RefreshScope lets the echoed value follow a changed training.ok after a context refresh.
 */
package com.teldatro.training.controller.test;

import com.teldatro.training.domain.PermissionDO;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.permission.UnitService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.util.ContextUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Profile;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 开发环境测试接口
 *
 */
@RestController
@RefreshScope
@Profile("dev")
@RequestMapping("/training/dev-test")
public class DevTestController {

    private static final Logger log = LoggerFactory.getLogger(DevTestController.class);

    /**
     * Falls back to the literal "default" when training.ok is unset, so /ok then answers
     * "ok:default".
     */
    @Value("${training.ok:default}")
    private String ok;

    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;
    @Autowired
    private UnitService unitService;

    @RequestMapping("ok")
    public String ok() {
        return "ok:" + ok;
    }

    @RequestMapping("error")
    public String error(String msg) {
        // A null msg is replaced by "msg", and the exception is left to the framework's error
        // handling.
        throw new RuntimeException(StringUtils.defaultString(msg, "msg"));
    }

    @PostMapping("log-error")
    public String logError(String msg) {
        // The exception is created only to be logged, and the caller still receives "success".
        RuntimeException e = new RuntimeException(StringUtils.defaultString(msg, "msg"));
        log.error("msg: {}", e);
        return "success";
    }

    @PostMapping("parse-error")
    public Result<Object> parseError(@RequestBody PermissionDO param) {
        // The body is bound to PermissionDO and otherwise ignored, so reaching this line only
        // shows that deserialization succeeded.
        return ResultUtils.success("aaa");
    }

    @PostMapping("valid-permission")
    public boolean validPermission(Integer materialId, int userId, int permissionType, int enterpriseId) {
        // The enterprise ID is stored in ContextUtil before the check, and a bare Users carrying
        // only group and user IDs is built. The facade therefore evaluates the identity chosen by
        // the caller, not a logged-in user.
        ContextUtil.setEnterpriseId(enterpriseId);
        Users users = new Users();
        users.setGroupId(enterpriseId);
        users.setId(userId);
        return materialPermissionFacade.validMaterial(materialId, users, permissionType);
    }

    @PostMapping("get-unit-by-user-id")
    public List<Long> getUnitByUserId(int userId) {
        // The service's list of IDs is returned directly as the response body.
        return unitService.getIdListByUserId(userId);
    }

}
