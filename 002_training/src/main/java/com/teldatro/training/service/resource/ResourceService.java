/*
 * Declares the service for training resources, the records that a material or a training is looked
 * up through and that are grouped by type ID. Its operations fall into permission checks, creating
 * and updating resources, paged listings for different views, bulk moves and updates, and lookups
 * that translate between resource, material, training and type IDs.
 */
package com.teldatro.training.service.resource;

import com.teldatro.training.bo.Page;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.view.ResourcesVo;
import com.teldatro.training.param.resource.ResourceQueryParam;
import com.teldatro.training.vo.TrainingResourceVo;

import java.util.List;
import java.util.Map;

public interface ResourceService {

    // ***************************** 权限校验 ***********************************

    Integer valid(Integer resourceId, Users currentUser, int permissionType);

    String getResourceStatus(Integer resourcePushId, int resourceStatus, Integer companyId, Users currentUser, Integer userId);


    // ***************************** 设置课程资源 ***********************************

    Integer addResource(TrainingResource trainingResource, Users subject);

    Integer updateResource(TrainingResource trainingResource, Users subject);

    /**
     * Both batch savers take the same arguments, so the caller picks the behaviour only by which
     * method it calls.
     */
    void saveBatchResourceInPermission(ResourcesVo resourcesVo, Users subject);

    void saveBatchResourceNoPermission(ResourcesVo resourcesVo, Users subject);

    /**
     * Every paged listing takes the same query param and user and returns a Result-wrapped page.
     * They differ only in which listing they build.
     */
    Result<Page<TrainingResourceVo>> getResourceByPage(ResourceQueryParam param, Users subject);

    Result<Page<TrainingResourceVo>> getMyResourceByPage(ResourceQueryParam param, Users subject);

    Result<Page<TrainingResourceVo>> getMyCollectResourceByPage(ResourceQueryParam param, Users subject);

    Result<Page<TrainingResourceVo>> getMyHistoryResourceByPage(ResourceQueryParam param, Users subject);

    Result<Page<TrainingResourceVo>> getResourceByPageForAdmin(ResourceQueryParam param, Users subject);

    Result<Page<TrainingResourceVo>> getFirstPageResourceByPage(ResourceQueryParam param, Users subject);

    /**
     * The source and target type IDs are primitives, so neither can be null.
     */
    Result<Void> moveResourceByType(int fromId, int toId, Users subject);

    void updateResourceRecommend(TrainingResourceVo resourceVo, Users subject);

    /**
     * The caller is given by ID alone, unlike the other writers that take Users.
     */
    Result<Void> batchUpdateTypeId(List<Integer> ids, int targetId, Integer currentUserId);

    int countMaterialByType(Integer treeId);

    int countTrainByType(Integer treeId);

    /**
     * Looks a resource up from a material ID and a training ID in a single call.
     */
    TrainingResource getResource(Integer materialId, Integer trainId);

    List<TrainingResource> getListByTypeId(Integer treeId);

    TrainingResource getById(Integer id);

    List<TrainingResource> getListByIdList(List<Integer> idList);

    List<Integer> getIdListByMaterialIdList(List<Integer> materialIdListTemp);

    List<Integer> getIdListByTrainIdList(List<Integer> trainIdListTemp);

    /**
     * The map builders turn a whole ID list in one call instead of one lookup per ID.
     */
    Map<Integer, Integer> getMaterialIdResourceIdMap(List<Integer> materialIdList);

    Map<Integer, Integer> getResourceIdTypeIdMapByIdList(List<Integer> resourceIdList);

    Map<Integer, Integer> getTrainIdResourceIdMap(List<Integer> trainIdList);

    /**
     * Unlike getById, this wraps the record in a Result.
     */
    Result<TrainingResource> getResourceById(Integer id);

    Result<TrainingResource> getResourceByObject(Integer objectId, Integer objectType);

    Result<Void> batchUpdateShareable(List<Integer> idList, int shareable, Users subject);

    List<TrainingResourceVo> getResourceListData(List<TrainingResourceVo> list, Users subject);

    TrainingResource getByMaterialId(Integer materialId);

    TrainingResource getByTrainId(Integer trainId);

    /**
     * Returns only the resource ID, for callers that need no other field.
     */
    Integer getIdByMaterialId(Integer materialId);

    Integer getIdByTrainId(Integer trainId);

    /**
     * Takes the viewing user's ID as well as the resource ID.
     */
    void saveResourceAddViewCount(Integer id, Integer currentUserId);

}
