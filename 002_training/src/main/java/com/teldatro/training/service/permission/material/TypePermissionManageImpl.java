/*
 * Updates a material library's cover and extend options and its permission entries, then passes
 * the result on to the library's materials, trainings and child libraries. The caller is checked
 * with permission type 3 and the library is loaded before anything is written. MaterialTypeService
 * then recomputes and saves extend from the options, and the submitted items are written only when
 * the new extend is not 1. Next, the parent's permissions are copied or the normal change handling
 * runs. Last, the children are processed with the extendPass value read before the update.
 */
package com.teldatro.training.service.permission.material;

import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionUpdateAllParam;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionUpdateParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TypePermissionManageImpl implements TypePermissionManage {

    /**
     * Used here for the access check, for item updates and for both ways of applying permissions.
     */
    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;
    @Autowired
    private MaterialTypeService materialTypeService;


    @Override
    public Result<Void> updateAll(MaterialTypePermissionUpdateAllParam param, Users currentUser) {
        Integer materialTypeId = param.getMaterialTypeId();
        // 更新权限的权限范围校验
        boolean valid = this.materialTypePermissionService.valid(materialTypeId, currentUser, 3);
        // A denied caller gets a failure before the lookup, so nothing is read or written.
        if (!valid) {
            return ResultUtils.fail("permission denied");
        }
        TrainingMaterialType materialType = this.materialTypeService.getById(materialTypeId);
        if (materialType == null) {
            return ResultUtils.fail("material type not found");
        }
        // This is read before the option setters and processCoverExtend run, because the child
        // processing at the end is given this earlier value.
        Integer preExtendPass = materialType.getExtendPass();

        // A null option keeps the stored value, so a request may carry only one of the two.
        if (param.getOptionCover() != null) {
            materialType.setOptionCover(param.getOptionCover());
        }
        if (param.getOptionExtend() != null) {
            materialType.setOptionExtend(param.getOptionExtend());
        }
        // 进行extend变更
        this.materialTypeService.processCoverExtend(materialType);
        // extend is read only after both calls, so the branches below see the recomputed value,
        // not the one that was loaded.
        this.materialTypeService.updateExtendAndCoverAll(materialType);
        Integer extend = materialType.getExtend();

        if (extend != 1) {
            // 非强制继承才会进行权限内容的更新
            List<MaterialTypePermissionUpdateParam> itemList = param.getItemList();
            for (MaterialTypePermissionUpdateParam item : itemList) {
                // Each item is set to the library ID from the request, whatever ID it carried.
                item.setMaterialTypeId(param.getMaterialTypeId());
                this.materialTypePermissionService.update(item, currentUser);
            }
        }
        // 权限应用到素材和训练中去
        Integer sourceId = materialType.getSourceId();
        // For example, with sourceId 5 and extend 1 the permissions of library 5 are copied onto
        // this one. With no sourceId, or any other extend, onMaterialTypePermissionChange runs
        // instead.
        if (sourceId != null && extend == 1) {
            // 存在父节点 && 本节点是继承状态 --> 走根据父节点进行权限覆盖
            this.materialTypePermissionService.overridePermissionForExtend(sourceId, materialType.getId());
        } else {
            // 其他的还是走常规流程
            this.materialTypePermissionService.onMaterialTypePermissionChange(materialTypeId);
        }

        // 处理子级extend变更以及权限变更
        this.materialTypeService.processChildExtendAndPermission(materialType, preExtendPass);
        return ResultUtils.success();
    }


}
