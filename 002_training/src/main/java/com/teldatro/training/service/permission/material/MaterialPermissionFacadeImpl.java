/*
 * Answers permission questions by mapping trainings and materials onto their training resource,
 * then asking the resource, material-type and remote user services. A user whom
 * CommonRemoteService reports as super passes the global check. validResource first needs an
 * enterprise id from ContextUtil. After that it accepts super users, and for anyone else it asks
 * ResourceSinglePermissionService about that one resource. Material and training checks look up
 * their resource id through ResourceService and then go through validResource. getIsDownload
 * builds on those checks using permission type 4.
 */
package com.teldatro.training.service.permission.material;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.material.MaterialService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.service.resource.ResourceSinglePermissionService;
import com.teldatro.training.util.ContextUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialPermissionFacadeImpl implements MaterialPermissionFacade {

    private static final Logger log = LoggerFactory.getLogger(MaterialPermissionFacadeImpl.class);

    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private MaterialSinglePermissionService materialSinglePermissionService;

    @Autowired
    private ResourceSinglePermissionService resourceSinglePermissionService;

    @Autowired
    private MaterialService materialService;

    @Autowired
    private ResourceService resourceService;

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;

    @Autowired
    private MaterialTypeService materialTypeService;

    /**
     * Hands the check straight to the type permission service. Unlike getValidResourceIdSet, there
     * is no super-user shortcut here.
     */
    @Override
    public Set<Integer> getValidMaterialTypeIdSet(Users user, int permissionType, List<Integer> materialTypeIds) {
        return materialTypePermissionService.getValidMaterialTypeIdSet(user, permissionType, materialTypeIds);
    }

    /**
     * Super users get every requested id back, copied into a HashSet so duplicates collapse: ids
     * [3, 3, 7] give {3, 7}. Other users get whatever subset the resource permission service
     * grants.
     */
    @Override
    public Set<Integer> getValidResourceIdSet(Users user, int permissionType, List<Integer> resourceIds) {
        boolean global = validGlobal(user, permissionType);
        if(global) {
            return Sets.newHashSet(resourceIds);
        } else {
            return resourceSinglePermissionService.getValidResourceIdSet(user, permissionType, resourceIds);
        }
    }

    /**
     * Looks up the training's resource, then asks the resource service with a fixed argument of 1
     * and the user's group id. Only the group id is read, so this overload agrees with the groupId
     * overload for the same group.
     */
    @Override
    public boolean isTrainContainsAll(Users user, Integer trainId) {
        TrainingResource resource = resourceService.getByTrainId(trainId);
        return resourceSinglePermissionService.isTrainContainsAll(resource.getId(), 1, user.getGroupId());
    }

    @Override
    public boolean isTrainContainsAll(Integer groupId, Integer trainId) {
        TrainingResource resource = resourceService.getByTrainId(trainId);
        return resourceSinglePermissionService.isTrainContainsAll(resource.getId(), 1, groupId);
    }

    /**
     * Both overloads forward to the same lookup keyed by group id. This form only takes
     * user.getGroupId() from the Users object.
     */
    @Override
    public Map<Integer, List<Integer>> getUserIdMapByTrainIdList(List<Integer> trainingIdList, Users users) {
        return resourceSinglePermissionService.getUserIdMapByTrainIdList(trainingIdList, users.getGroupId());
    }

    @Override
    public Map<Integer, List<Integer>> getUserIdMapByTrainIdList(List<Integer> trainingIdList, Integer groupId) {
        return resourceSinglePermissionService.getUserIdMapByTrainIdList(trainingIdList, groupId);
    }

    @Override
    public List<Integer> getValidUserIdByTrainId(Users user, Integer trainId) {
        return resourceSinglePermissionService.getUserIdByTrainId(trainId, user.getGroupId());
    }

    @Override
    public List<Integer> getValidUserIdByTrainId(Integer groupId, Integer trainId) {
        return resourceSinglePermissionService.getUserIdByTrainId(trainId, groupId);
    }

    @Override
    public boolean validMaterialTypeId(Users user, int permissionType, Integer typeId) {
        return materialTypePermissionService.valid(typeId, user, permissionType);
    }

    /**
     * The permission type is never read. The result depends only on whether the remote service
     * reports the user as super.
     */
    @Override
    public boolean validGlobal(Users user, int permissionType) {
        Boolean isSuper = commonRemoteService.isSuper(user.getId());
        if(isSuper) {
            return true;
        }
        return false;
    }

    /**
     * Normalises a stored download flag. Null becomes 0. Any value other than 1 is returned
     * unchanged, so 2 stays 2. A flag of 1 stays 1 only when the user also holds download
     * permission on the resource; otherwise it becomes 0.
     */
    @Override
    public Integer getIsDownload(Integer resourceId, Integer isDownload, Users user) {
        if(isDownload == null) {
            return 0;
        }
        if(isDownload != 1) {
            return isDownload;
        }
        // 4: download permission
        boolean valid = validResource(resourceId, user.getId(), 4);
        return valid ? 1 : 0;
    }

    @Override
    public Integer getIsDownload(TrainingMaterial materialVo, Users user) {
        // Reloads the material by id, so the stored isDownload value decides, not the flag on the
        // passed object. The rest follows the resource overload but checks through validMaterial.
        TrainingMaterial material = materialService.getById(materialVo.getId());
        Integer isDownload = material.getIsDownload();
        if(isDownload == null) {
            return 0;
        }
        if(isDownload != 1) {
            return isDownload;
        }
        boolean valid = validMaterial(material.getId(), user, 4);
        return valid ? 1 : 0;
    }

    @Override
    public boolean validMaterial(Integer materialId, Users user, int permissionType) {
        return validMaterial(materialId, user.getId(), permissionType);
    }

    /**
     * The material id is turned into its resource id and checked like any other resource. A
     * material therefore shares its resource's permissions.
     */
    @Override
    public boolean validMaterial(Integer materialId, Integer userId, int permissionType) {
        Integer resourceId = resourceService.getIdByMaterialId(materialId);
        return validResource(resourceId, userId, permissionType);
    }

    @Override
    public boolean validTrain(Integer trainId, Users user, int permissionType) {
        return validTrain(trainId, user.getId(), permissionType);
    }

    /**
     * Same route as validMaterial: the training id becomes its resource id, and the resource
     * decides.
     */
    @Override
    public boolean validTrain(Integer trainId, Integer userId, int permissionType) {
        Integer resourceId = resourceService.getIdByTrainId(trainId);
        return validResource(resourceId, userId, permissionType);
    }

    /**
     * The enterprise-context check runs first, so without an enterprise id even a super user is
     * refused. The super-user shortcut applies only after that check passes.
     */
    @Override
    public boolean validResource(Integer resourceId, Integer userId, int permissionType) {
        if(ContextUtil.getEnterpriseId() == null) {
            return false;
        }
        boolean global = validGlobal(userId);
        if(global) {
            return true;
        }
        return resourceSinglePermissionService.valid(resourceId, userId, permissionType);
    }

    /**
     * Id-based twin of the public validGlobal, used by validResource, which has only a user id.
     */
    private boolean validGlobal(Integer userId) {
        Boolean isSuper = commonRemoteService.isSuper(userId);
        if(isSuper) {
            return true;
        }
        return false;
    }

    @Override
    public List<Integer> getValidTypeIdsWhenGlobalIsNull(Users user, int permissionType, Integer categoryId) {
        // A positive category expands to all nested child types plus the category itself. For
        // example, category 5 with children 8 and 9 filters the list [8, 9, 5]. The list returned
        // by getChildTypeIdListNest must accept add.
        if(categoryId != null && categoryId > 0) {
            List<Integer> materialTypeIds = materialTypeService.getChildTypeIdListNest(categoryId);
            materialTypeIds.add(categoryId);
            Set<Integer> validMaterialTypeIdSet = getValidMaterialTypeIdSet(user, permissionType, materialTypeIds);
            return Lists.newArrayList(validMaterialTypeIdSet);

        } else {
            boolean global = validGlobal(user, permissionType);
            if(global) {
                // Null, rather than an empty list, marks the super-user case. It is reachable only
                // when no positive category is given, because the category branch in this method
                // has no such shortcut.
                return null;
            }
            // With no category, the two-argument overload supplies the user's valid types
            // directly, without a list to filter.
            Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, permissionType);
            return Lists.newArrayList(validMaterialTypeIdSet);
        }
    }
}
