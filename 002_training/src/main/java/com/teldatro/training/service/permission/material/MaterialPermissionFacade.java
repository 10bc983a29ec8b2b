/*
 * Declares the permission queries the rest of the service layer uses for trainings, materials,
 * material types and resources. Several queries come in pairs: one form takes a Users object and
 * the other takes a bare user id or group id. Callers use these checks to filter ids, test a
 * single item or work out a download flag.
 */
package com.teldatro.training.service.permission.material;

import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.Users;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MaterialPermissionFacade {

    Set<Integer> getValidMaterialTypeIdSet(Users user, int permissionType, List<Integer> materialTypeIds);

    Set<Integer> getValidResourceIdSet(Users  users, int permissionCreate, List<Integer> resourceIdList);

    boolean isTrainContainsAll(Users user, Integer trainingId);

    boolean isTrainContainsAll(Integer groupId, Integer trainingId);

    Map<Integer, List<Integer>> getUserIdMapByTrainIdList(List<Integer> trainingIdList, Users users);

    Map<Integer, List<Integer>> getUserIdMapByTrainIdList(List<Integer> trainingIdList, Integer groupId);

    List<Integer> getValidUserIdByTrainId(Users user, Integer trainingId);

    List<Integer> getValidUserIdByTrainId(Integer groupId, Integer trainingId);

    boolean validMaterialTypeId(Users user, int permissionType, Integer materialTypeId);

    boolean validGlobal(Users user, int permissionType);

    /**
     * Returns an effective download flag rather than a boolean. It is worked out either from a
     * resource id plus a stored flag, or from a material.
     */
    Integer getIsDownload(Integer resourceId, Integer isDownload, Users user);

    Integer getIsDownload(TrainingMaterial materialVo, Users user);

    boolean validMaterial(Integer materialId, Users user, int permissionType);

    boolean validMaterial(Integer materialId, Integer userId, int permissionType);

    boolean validTrain(Integer trainId, Users user, int permissionType);

    boolean validTrain(Integer trainId, Integer userId, int permissionType);

    boolean validResource(Integer resourceId, Integer userId, int permissionType);

    /**
     * Returns a list of type ids. Callers must be ready for a null result as well as for an empty
     * list.
     */
    List<Integer> getValidTypeIdsWhenGlobalIsNull(Users user, int permissionViewMenu, Integer id);

}
