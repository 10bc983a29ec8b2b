/*
 * Declares the service contract for training material types, which form a parent–child hierarchy
 * addressed by id, parent id and id path. It covers permission-filtered listing and whole-path
 * lookups, both one at a time and in batches. It also covers pushing extend, cover and permission
 * settings down to child types, and rebuilding id paths for a source. Batch template download,
 * validation and import work from an uploaded file. Stat counts are updated from two event types
 * and a sync call.
 */
package com.teldatro.training.service.materialtype;

import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.event.model.MaterialTypeStatCountByMoveEvent;
import com.teldatro.training.event.model.MaterialTypeStatCountEvent;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.material.MaterialTypeQueryParam;
import com.teldatro.training.subject.permission.model.MaterialTypeInfoPermissionVO;
import com.teldatro.training.vo.TrainingMaterialTypeVo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * @desc 资料类型service
 */
public interface MaterialTypeService {

    /**
     * The int type is a primitive, so callers must always pass a value, unlike the Integer
     * permission arguments of the next method.
     */
    List<TrainingMaterialTypeVo> selectAllMaterialTypeByPermissionType(MaterialTypeQueryParam trainingMaterialTypePram, Users userInfo, int type);

    /**
     * Yields only ids, so callers that need entities resolve them separately, for example through
     * getById.
     */
    List<Integer> getMaterialTypeByUserPowerV2(Users userInfo, Integer permissionId, Integer permissionType);

    /**
     * Returns ids like the method above; isChild selects between two variants for the same
     * materialTypeId and pid.
     */
    List<Integer> getMaterialTypeByPermissionAndTypeIdList(Users user, Integer materialTypeId, int type, Integer pid, boolean isChild);

    /**
     * 查找详细路径
     * @param materialTypeId
     * @return
     */
    String getWholePathById(Integer materialTypeId);

    /**
     * Batch counterpart of getWholePathById: a single map keyed by material type id for a whole
     * collection, with an enterprise id passed alongside.
     */
    Map<Integer, String> getWholePathMap(Collection<Integer> materialTypeIdList, Integer enterpriseId);

    /**
     * 嵌套获取孩子节点
     * @param pid 父资料类型id
     * @return 所有子节点
     */
    List<Integer> getChildTypeIdListNest(Integer pid);

    /**
     * 保存或修改资料类型
     */
    String insertMaterialType(TrainingMaterialType materialType);

    /**
     * 处理child的extend,extendPass,coverId,coverName,hasExam,score,permission数据
     * @param materialType
     */
    void processCoverExtend(TrainingMaterialType materialType);

    /**
     * Unlike processCoverExtend, this variant also receives the acting admin id.
     */
    void processChildExtendAndPermission(TrainingMaterialType materialType, Integer adminId);

    /**
     * Returns a Result wrapper rather than void, so the sync outcome reaches the caller; it takes
     * the same enterprise and source id pair as syncMaterialTypeStatCount.
     */
    Result<Object> syncMaterialTypeIdPath(Integer enterpriseId, Integer sourceId);

    /**
     * 根据级联关系获取资料类型的idPath
     * @param materialType
     * @return
     */
    String buildIdPath(TrainingMaterialType materialType);

    /**
     * Overload of buildIdPath that starts from an id and an enterprise id instead of a loaded
     * entity.
     */
    String buildIdPath(Integer materialTypeId, Integer enterpriseId);

    /**
     * Entity lookup by id; the id-returning methods above can be resolved through it.
     */
    TrainingMaterialType getById(Integer materialTypeId);

    /**
     * This method and updateOptionCover both take the previous parent id as well as the type id,
     * each as a primitive that cannot be null.
     */
    void updateOptionExtend(int materialTypeId, int oldParentId);

    void updateOptionCover(int materialTypeId, int oldParentId);

    /**
     * 使用sourceId作为条件进行查询TrainingMaterialType
     *
     * @param sourceId
     * @return
     */
    List<TrainingMaterialType> getListBySourceId(Integer sourceId);

    /**
     * 根据idList修改extend和extendPass
     * @param idList
     */
    void updateExtendAndExtendPassByIdList(List<Integer> idList, Integer adminId);

    /**
     * Single-id counterpart of updateExtendAndExtendPassByIdList, with the extend value given
     * explicitly and an updater id.
     */
    void updateExtendAndExtendPassById(Integer materialTypeId, int extend, Integer removeUpdatedBy);

    /**
     * 重置所属企业的所有id_path
     * @param sourceId
     */
    void resetIdPathBySource(Integer sourceId);

    /** 更新自身及所有孩子的hasExam和score信息 */
    void updateExtendAndCoverAll(TrainingMaterialType materialType);

    /**
     * 修改权限接口,根据权限表获取userIds及departmentIds集合,peopleNum数据
     * @param materialTypeId
     * @param user
     * @return
     */
    Result<MaterialTypeInfoPermissionVO> getInfoWithPermission(Integer materialTypeId, Users user);

    /**
     * 下载批量导入资料类型模板
     * @param enterpriseId
     * @return
     */
    String downBatchMaterialType(Integer enterpriseId);

    /**
     * Validates an uploaded file for batch import and returns a String; importBatchMaterialType
     * below also takes an explicit enterprise id besides the user.
     */
    String validBatchMaterialType(Users user, MultipartFile file);

    String importBatchMaterialType(Users user, MultipartFile file, Integer enterpriseId);

    /**
     * 资料类型节点statCount更新Event
     * @param event
     */
    void onMaterialTypeStatCountEvent(MaterialTypeStatCountEvent event);

    /**
     * 资料类型节点statCount更新ByMoveEvent
     * @param event
     */
    void onMaterialTypeStatCountByMoveEvent(MaterialTypeStatCountByMoveEvent event);

    /**
     * 同步资料节点总数：练习、考试、培训的总数
     * @param enterpriseId
     * @param sourceId
     * @return
     */
    Result<Object> syncMaterialTypeStatCount(Integer enterpriseId, Integer sourceId);
}
