/*
 * Exposes POST maintenance endpoints under /training/backdoor that hand straight to injected
 * services. There are two range-based sync jobs for material types, a permission check that first
 * puts the enterprise id into ContextUtil, and two unit lookups. Each method is a thin
 * pass-through: its result is wrapped by ResultUtils.success unless the service already returns a
 * Result. RefreshScope makes Spring rebuild this bean when configuration is refreshed.
 */
package com.teldatro.training.controller.backdoor;

import com.teldatro.training.domain.UnitDO;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.UnitService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RefreshScope
@RequestMapping("/training/backdoor")
public class BackdoorController {

    private static final Logger log = LoggerFactory.getLogger(BackdoorController.class);

    private static final String PASS = "PASSWORD_PLACEHOLDER";

    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Autowired
    private UnitService unitService;

    @Autowired
    private MaterialTypeService materialTypeService;

    /**
     * 补数据迁移
     */
    @PostMapping("sync-material-type-id-path")
    public Result<Object> syncMaterialTypeIdPath(@RequestParam Integer startMaterialTypeId, @RequestParam Integer endMaterialTypeId){
        // Both bounds are required request params and go unchanged to the service, whose Result is
        // returned as is.
        return this.materialTypeService.syncMaterialTypeIdPath(startMaterialTypeId, endMaterialTypeId);
    }

    /**
     * 同步素材分类的统计数
     */
    @PostMapping("sync-material-type-stat-count")
    public Result<Object> syncMaterialTypeStatCount(@RequestParam Integer startMaterialTypeId, @RequestParam Integer endMaterialTypeId){
        return this.materialTypeService.syncMaterialTypeStatCount(startMaterialTypeId, endMaterialTypeId);
    }

    /**
     * userId, permissionType and enterpriseId are primitive ints, so a request missing any of them
     * fails binding, while resourceId may arrive as null.
     */
    @PostMapping("valid-permission")
    public Result<Boolean> validPermission(Integer resourceId, int userId, int permissionType, int enterpriseId) {
        // This is set before the check because validResource takes no enterprise id, so the
        // context is how this endpoint supplies it.
        ContextUtil.setEnterpriseId(enterpriseId);
        return ResultUtils.success(materialPermissionFacade.validResource(resourceId, userId, permissionType));
    }

    @PostMapping("get-unit-by-user-id")
    public Result<List<Long>> getUnitByUserId(int userId) {
        return ResultUtils.success(unitService.getIdListByUserId(userId));
    }

    @PostMapping("get-unit-show-by-id")
    public Result<List<UnitShowVo>> getUnitByUserId(String units) {
        // Parses a comma list such as "3, 7" into [3, 7]: split merges adjacent commas, and trim
        // drops spaces. A null units value or a non-numeric piece throws.
        final String[] split = StringUtils.split(units, ",");
        final List<Long> collect = Arrays.stream(split).map(v -> Long.parseLong(StringUtils.trim(v))).collect(Collectors.toList());
        // Loads the unit records first, then converts that list to display objects in a second
        // service call.
        final List<UnitDO> unitList = unitService.getListById(collect);
        return ResultUtils.success(unitService.getShowListByUnitList(unitList));
    }

}
