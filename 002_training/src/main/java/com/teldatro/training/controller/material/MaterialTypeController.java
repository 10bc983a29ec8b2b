/*
 * Endpoints for material categories: creating a category, listing the category tree under a
 * permission type, flat and paged listings, folder info with permissions, and a batch import built
 * from template download, file validation and file import. Tree listings go through
 * MaterialTypeService.selectAllMaterialTypeByPermissionType. Each caller supplies the permission
 * type differently: get-all-level-type reads it from the request, the management list fixes it at
 * 3, and the app list fixes it at 1. The paged and flat listings go through
 * TrainingMaterialService instead. For them, any moduleType other than 6 is restricted to the
 * caller's group.
 */
package com.teldatro.training.controller.material;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.material.MaterialTypeQueryParam;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.subject.permission.model.MaterialTypeInfoPermissionVO;
import com.teldatro.training.util.ContextUtil;
import com.teldatro.training.vo.TrainingMaterialTypeVo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 资料中心分类Controller
 **/
@RequestMapping("/training/material")
@RestController
public class MaterialTypeController {

    private static final Logger log = LoggerFactory.getLogger(MaterialTypeController.class);

    /**
     * Handles the category tree, folder permissions and the batch-import steps.
     */
    @Autowired
    private MaterialTypeService materialTypeService;
    /**
     * Handles the paged and flat category listings.
     */
    @Autowired
    private TrainingMaterialService materialService;

    /**
     * 资料中心：新增分类
     */
    @RequestMapping("/insertMaterialType")
    @ResponseBody
    public String insertMaterialType(TrainingMaterialType materialType) {
        // The category is bound from request parameters and passed through with no user lookup or
        // enterprise scoping.
        return materialTypeService.insertMaterialType(materialType);
    }

    /**
     * 获取全部层级分类
     * permissionType是权限分类
     */
    @RequestMapping("/get-all-level-type")
    public String getAllLevelType(@RequestBody MaterialTypeQueryParam queryParam) {
        Users user = ContextUtil.getUser();
        // The permission type comes from the request body itself, so the caller decides which
        // permission view the tree reflects.
        List<TrainingMaterialTypeVo> list = materialTypeService.selectAllMaterialTypeByPermissionType(queryParam, user, queryParam.getPermissionType());
        return JsonResult.success(list);
    }

    /**
     * 管理分类获取列表
     * permissionType是权限分类
     */
    @RequestMapping("/selectAllLevelMaterialTypeByManage")
    public String selectAllLevelMaterialTypeByManage(@RequestBody MaterialTypeQueryParam queryParam) {
        Users user = ContextUtil.getUser();
        // A fixed 3 replaces whatever permissionType the request body carries, so the management
        // view never depends on client input for it.
        int permissionType = 3;
        List<TrainingMaterialTypeVo> list = materialTypeService.selectAllMaterialTypeByPermissionType(queryParam, user, permissionType);
        return JsonResult.success(list);
    }

    /**
     * 获取分类列表，webApp用
     */
    @RequestMapping("/getAppTrainingMaterialType")
    public String getAppTrainingMaterialType() {
        Users user = ContextUtil.getUser();
        // This endpoint reads nothing from the request. It builds its own query with moduleType 1
        // and uses a fixed permissionType 1.
        MaterialTypeQueryParam param = new MaterialTypeQueryParam();
        param.setMaterialTypeName("");
        param.setModuleType(1);
        int permissionType = 1;
        List<TrainingMaterialTypeVo> list = materialTypeService.selectAllMaterialTypeByPermissionType(param, user, permissionType);
        return JsonResult.success(list);
    }

    /**
     * 资料中心：分类维护获取列表
     * moduleType不为6时按当前企业过滤
     */
    @RequestMapping(value = "/getMaterialTypeByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getMaterialTypeByPage(Page<TrainingMaterialTypeVo> page, TrainingMaterialTypeVo materialType) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // For every moduleType except 6, enterpriseId is overwritten with the caller's group id,
        // replacing any value sent in the request. With 6, the request's enterpriseId, or none, is
        // kept.
        if(materialType.getModuleType().compareTo(Integer.valueOf(6)) != 0 ) {
            materialType.setEnterpriseId(user.getGroupId());
        }
        // The service's returned page replaces the bound one before serialization.
        page = materialService.getMaterialTypeByPage(page, materialType, user);
        return JsonResult.success(page);
    }

    /**
     * 资料中心：获取分类列表
     */
    @RequestMapping(value = "/getMaterialType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getMaterialType(TrainingMaterialTypeVo materialType) {
        List<TrainingMaterialTypeVo> materialTypeList = new ArrayList<>();
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            // Uses the same moduleType 6 rule as getMaterialTypeByPage.
            if(materialType.getModuleType().compareTo(Integer.valueOf(6)) != 0 ) {
                materialType.setEnterpriseId(user.getGroupId());
            }
            materialTypeList = materialService.getMaterialType(materialType, user);
        } catch (Exception e) {
            log.error("", e);
            return "EXCEPTION";
        }
        return JsonResult.success(materialTypeList);
    }

    /**
     * 获取文件夹附带权限
     * @param materialTypeId 材料夹id
     * @return MaterialTypeInfoPermissionVO
     */
    @PostMapping("type/get-info-with-permission")
    public Result<MaterialTypeInfoPermissionVO> getInfoWithPermission(@RequestParam Integer materialTypeId) {
        // materialTypeId is a required parameter, so Spring rejects the request before this line
        // when it is missing.
        Users user = ContextUtil.getUser();
        return materialTypeService.getInfoWithPermission(materialTypeId, user);
    }

    /**
     * 材料分类批量导入，下载空模板
     */
    @RequestMapping("/downBatchMaterialType")
    @ResponseBody
    public String downBatchMaterialType() {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The empty template is produced for the caller's group.
        return materialTypeService.downBatchMaterialType(user.getGroupId());
    }

    /**
     * 材料分类批量导入，校验数据
     */
    @RequestMapping("/validBatchMaterialType")
    @ResponseBody
    public String validBatchMaterialType(@RequestParam(value = "file") MultipartFile file) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Validation receives the full user object, not just the group id.
        return materialTypeService.validBatchMaterialType(user, file);
    }

    /**
     * 材料分类批量导入，导入数据
     */
    @RequestMapping("/importBatchMaterialType")
    @ResponseBody
    public String importBatchMaterialType(@RequestParam(value = "file") MultipartFile file, @RequestParam(value = "taskId") Integer taskId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Both the file and taskId are required parameters; the taskId is forwarded to the service
        // with the file.
        return materialTypeService.importBatchMaterialType(user, file, taskId);
    }

}
