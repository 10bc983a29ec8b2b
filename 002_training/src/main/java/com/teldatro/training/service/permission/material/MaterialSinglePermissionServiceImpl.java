/*
 * Turns material ids into training resources through ResourceService, then passes the permission
 * work to ResourceSinglePermissionService. Material permissions are therefore stored and checked
 * as resource permissions. Each material-level call first looks up the matching resource or
 * resource id, and only then delegates. Some lookups handle a material with no resource by
 * returning a default, namely an empty list or false.
 */
package com.teldatro.training.service.permission.material;

import com.teldatro.training.domain.UnitDO;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.material.MaterialBatchUpdatePermissionParam;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.service.resource.ResourceSinglePermissionService;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialSinglePermissionServiceImpl implements MaterialSinglePermissionService {

    private static final Logger log = LoggerFactory.getLogger(MaterialSinglePermissionServiceImpl.class);

    @Autowired
    private ResourceService resourceService;

    @Autowired
    private ResourceSinglePermissionService resourceSinglePermissionService;


    @Override
    public boolean insertMaterial(TrainingMaterialVo materialVo) {
        return true;
    }

    @Override
    public boolean updateMaterial(TrainingMaterial materialOld, TrainingMaterialVo materialVo) {
        return true;
    }

    @Override
    public boolean onMaterialTypePermissionChange(Integer materialTypeId) {
        return true;
    }

    /**
     * Converts the whole material id list into resource ids in one lookup, then resets
     * type-derived permissions on those resources.
     */
    @Override
    public void resetTypePermissionByMaterialIdList(List<Integer> materIdList) {
        List<Integer> resourceIdList = resourceService.getIdListByMaterialIdList(materIdList);
        resourceSinglePermissionService.resetTypePermissionByResourceIdList(resourceIdList);
    }

    @Override
    public boolean onMaterialTypeListPermissionChange(List<Integer> materialTypeIdList) {
        return true;
    }

    @Override
    public String syncMaterialPermission(Integer startMaterialTypeId, Integer endMaterialTypeId) {
        return "";
    }

    /**
     * The parameter object is passed through unchanged. The resource service applies the batch
     * change.
     */
    @Override
    public void batchUpdate(MaterialBatchUpdatePermissionParam param) {
        resourceSinglePermissionService.batchUpdate(param);
    }

    /**
     * Resolves the material's resource first, because the unit list is kept per resource id.
     */
    @Override
    public List<UnitShowVo> getSingleUnitShowListByMaterial(Integer materialId, int permissionType) {
        TrainingResource resource = resourceService.getByMaterialId(materialId);
        return resourceSinglePermissionService.getSingleUnitShowListByMaterial(resource.getId(), permissionType);
    }

    /**
     * A material with no resource yields an empty, modifiable list rather than null, so callers
     * can iterate without a check.
     */
    @Override
    public List<UnitDO> getUnitListByMaterialAndPermissionType(Integer materialId, int permissionType) {
        TrainingResource resource = resourceService.getByMaterialId(materialId);
        if (resource == null) {
            return new ArrayList<>();
        }
        return resourceSinglePermissionService.getUnitListByMaterialAndPermissionType(resource.getId(), permissionType);
    }

    /**
     * A material with no matching resource is refused outright, before any permission lookup.
     * Unlike the facade, this check passes the whole Users object to the resource service.
     */
    @Override
    public boolean validMaterial(Integer materialId, Users user, int permissionType) {
        TrainingResource resource = resourceService.getByMaterialId(materialId);
        if (resource == null) {
            return false;
        }
        return resourceSinglePermissionService.valid(resource.getId(), user, permissionType);
    }

    /**
     * Forwards all three arguments unchanged. Type ids come from the resource permission data,
     * filtered by permission type and source.
     */
    @Override
    public List<Integer> getMaterialTypeIdListByPermissionTypeAndSource(Users user, Integer permissionType, int permissionSource) {
        return resourceSinglePermissionService.getMaterialTypeIdListByPermissionTypeAndSource(user, permissionType, permissionSource);
    }





}
