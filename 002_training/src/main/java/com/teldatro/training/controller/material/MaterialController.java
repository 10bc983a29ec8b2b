/*
 * REST endpoints for material management: paged queries, batch updates of permission, shareable
 * flag, finish rate and type, copying, and study-record listing and export. Each handler resolves
 * the current user, through either ContextUtil.getUser or
 * Authenticator.getInstance().getCurrentUser. It then hands the request data plus that user, or
 * the user's group id, to TrainingMaterialService and returns the service's answer as is. Only
 * getMaterialByPageV2 and getAppTrainingMaterialByPage add logic of their own: default values for
 * missing query fields, and an early return when no user is present.
 */
package com.teldatro.training.controller.material;

import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.material.MaterialBatchUpdateFinishRateParam;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.param.material.MaterialBatchUpdateShareableParam;
import com.teldatro.training.param.material.MaterialBatchUpdateTypeParam;
import com.teldatro.training.param.material.MaterialCopyUpdateParam;
import com.teldatro.training.param.material.MaterialQueryParam;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.vo.MaterialStudyVo;
import com.teldatro.training.vo.TrainingMaterialVo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 资料管理
 */
@RequestMapping("/training/material")
@RestController
public class MaterialController {

    private static final Logger log = LoggerFactory.getLogger(MaterialController.class);

    /**
     * All endpoints delegate to this single service; the controller keeps no other state.
     */
    @Autowired
    private TrainingMaterialService materialService;

    /**
     * 分页查询资料，排序和权限类型缺省时填默认值
     */
    @PostMapping("get-material-by-page-v2")
    public String getMaterialByPageV2(@RequestBody MaterialQueryParam param) {
        // The user is taken from the request context before the defaults are applied and passed
        // alongside the param.
        Users user = ContextUtil.getUser();
        // The defaults apply only when a field is null. Any value the client sends, whatever it
        // is, passes through untouched. Missing fields end up as orderType 2, orderByColumn 1 and
        // permissionType 4.
        if (param.getOrderType() == null) {
            param.setOrderType(2);
        }
        if (param.getOrderByColumn() == null) {
            param.setOrderByColumn(1);
        }
        // Of the three defaults, only a missing permissionType is logged, at warn level.
        if (param.getPermissionType() == null) {
            log.warn("get-material-by-page-v2 permissionType is null, set default Download");
            param.setPermissionType(4);
        }
        return materialService.getMaterialByPageV2(param, user);
    }

    /**
     * 更新材料权限
     * @param param 参数
     * @return Void
     */
    @PostMapping("batch-update-permission")
    public Result<Void> batchUpdatePermission(@RequestBody MaterialBatchUpdatePermissionParam param) {
        // The batch-update endpoints below all follow this shape: the request body plus the
        // current user go to the service, and its Result is returned unchanged.
        Users user = ContextUtil.getUser();
        return materialService.batchUpdatePermission(param, user);
    }

    /**
     * 更新材料可分享属性
     * @param param 参数
     * @return Void
     */
    @PostMapping("batch-update-shareable")
    public Result<Void> batchUpdateShareable(@RequestBody MaterialBatchUpdateShareableParam param) {
        Users user = ContextUtil.getUser();
        return materialService.batchUpdateShareable(param, user);
    }

    /**
     * 更新材料完成率
     * @param param 参数
     * @return Void
     */
    @PostMapping("batch-update-finish-rate")
    public Result<Void> batchUpdateFinishRate(@RequestBody MaterialBatchUpdateFinishRateParam param) {
        Users user = ContextUtil.getUser();
        return materialService.batchUpdateFinishRate(param, user);
    }

    /**
     * 更新材料归属类型
     * @param param 参数
     * @return Void
     */
    @PostMapping("batch-update-type")
    public Result<Void> batchUpdateType(@RequestBody MaterialBatchUpdateTypeParam param) {
        Users user = ContextUtil.getUser();
        // The endpoint name says type, but the call goes to batchUpdateTypeId.
        return materialService.batchUpdateTypeId(param, user);
    }

    @RequestMapping("/getAppTrainingMaterialByPage")
    public String getAppTrainingMaterialByPage(Page<TrainingMaterialVo> page, String title, Integer trainingType, Integer orderBy) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // When there is no user, or a user without an id, the response is the bare string
        // INVALID_TOKEN rather than a JsonResult.
        if (user == null || user.getId() == null) {
            return "INVALID_TOKEN";
        }
        // page is replaced by the page the service returns, and that returned page is what gets
        // serialized.
        page = materialService.getAppTrainingMaterialByPage(page, user, title, trainingType, orderBy);
        return JsonResult.success(page);
    }

    /**
     * 复制文件
     * @param param 参数
     * @return Void
     */
    @PostMapping("copyMaterial")
    public Result<Void> copyMaterial(@RequestBody MaterialCopyUpdateParam param) {
        Users user = ContextUtil.getUser();
        return materialService.copyMaterial(param, user);
    }

    /**
     * 资料中心：详情记录，学习记录，考试记录，写字记录
     */
    @PostMapping("getMaterialStudyByPage")
    public Result<Page<MaterialStudyVo>> getMaterialStudyByPage(Page<MaterialStudyVo> page, Integer materialId, Integer status, String showName,
                                                                Integer roleId, String organizeIds, String depIds,
                                                                @RequestParam(required = false, defaultValue = "false") boolean forTrain, @RequestParam(required = false) Integer trainId) {
        // Records are scoped to the caller's group id. When absent, forTrain is false and trainId
        // is null.
        Users user = Authenticator.getInstance().getCurrentUser();
        return materialService.getMaterialStudyByPage(page, user.getGroupId(), materialId, status, showName, roleId, organizeIds, depIds, forTrain, trainId);
    }

    /**
     * 导出资料中心：详情记录，学习记录，考试记录，写字记录
     */
    @PostMapping("exportMaterialStudyByPage")
    public Result<ExportTaskPojo> exportMaterialStudyByPage(Page<MaterialStudyVo> page, Integer materialId,
                                                            Integer status, String showName,
                                                            Integer roleId, String organizeIds, String depIds,
                                                            @RequestParam(required = false, defaultValue = "false") boolean forTrain, @RequestParam(required = false) Integer trainId,
                                                            @RequestParam(required = false, defaultValue = "false") boolean all) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Takes the same filters as getMaterialStudyByPage plus the all flag, which defaults to
        // false. The result is an ExportTaskPojo, not the rows themselves.
        return materialService.exportMaterialStudyByPage(page, user.getGroupId(), materialId, status, showName, roleId, organizeIds, depIds, forTrain, trainId, all);
    }

    @PostMapping("getStringByMaterialId")
    public Result<List<String>> getStringByMaterialId(Integer materialId, String text) {
        // No user is resolved here, so the result depends only on materialId and text.
        return materialService.getStringByMaterialId(materialId, text);
    }

}
