/*
 * Maintains resource index rows, each standing for either a standalone material (file types 1 to
 * 7) or a course (file type 8) and linked to its material or training record by objectId plus file
 * type. Writes keep the resource rows, the material and training tables, the per-resource
 * permission records and material-type count events in step, so most mutators update rows first
 * and then call the permission service or EventHelper. Access checks return status codes from
 * deletion, enabled, visibility, enterprise and permission checks taken in a fixed order. Paged
 * queries resolve type-tree and unit or permission filters, let the mapper fill a Page, then
 * enrich rows in memory with batched lookups.
 */
package com.teldatro.training.service.resource;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.constants.PermissionConst;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.event.EventHelper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingResourceMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingResource;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.bo.ResourceUpdateBo;
import com.teldatro.training.model.view.ResourcesVo;
import com.teldatro.training.param.resource.ResourceQueryParam;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.enterprise.HistoryService;
import com.teldatro.training.service.material.MaterialService;
import com.teldatro.training.service.materialtype.MaterialTypeService;
import com.teldatro.training.service.permission.UnitService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.train.TrainService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.DcStorageUrlUtils;
import com.teldatro.training.vo.TrainingResourceVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Apart from the injected collaborators the service holds no state. File type 8 is the single
 * course type throughout, and the type-list helpers treat 1 to 7 as material types.
 */
@Service
public class ResourceServiceImpl implements ResourceService {

    private static final Logger log = LoggerFactory.getLogger(ResourceServiceImpl.class);


    /**
     * Mapper for the resource index table, used both through MyBatis-Plus lambda wrappers and
     * through its own methods such as getListByPage and updateTypeByIdList.
     */
    @Autowired
    private TrainingResourceMapper trainingResourceMapper;
    @Autowired
    private MaterialTypeService materialTypeService;
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;
    @Autowired
    private UnitService unitService;
    /**
     * Called after resource inserts and updates, and after type changes, so its permission records
     * follow the resource rows.
     */
    @Autowired
    private ResourceSinglePermissionService resourceSinglePermissionService;
    @Autowired
    private TrainingMaterialMapper materialMapper;
    @Autowired
    private TrainingMapper trainingMapper;
    @Autowired
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
    @Autowired
    private TrainingCommonService trainingCommonService;
    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;
    @Autowired
    private UserUtilService userUtilService;
    @Autowired
    private TrainingService trainingService;
    @Autowired
    private TrainService trainService;
    @Autowired
    private MaterialService materialService;
    @Autowired
    private HistoryService historyService;


    /**
     * Returns 0 when access is allowed, 1 when the row is missing or soft-deleted, 2 when it
     * belongs to another enterprise and 3 when the single-resource permission is lacking. The
     * checks run in that order, so a global administrator still gets 1 or 2 for a deleted or
     * foreign resource; global status only skips the per-resource check. The enterprise check is
     * skipped when either id is null.
     */
    @Override
    public Integer valid(Integer resourceId, Users user, int permissionType) {
        TrainingResource trainingResource = trainingResourceMapper.selectById(resourceId);
        if (ObjectUtils.isEmpty(trainingResource)) {
            return 1;
        }
        if (trainingResource.getIsDel() == 1) {
            return 1;
        }
        // 2: 不可见
        if (trainingResource.getEnterpriseId() != null && user.getGroupId() != null) {
            // compareTo compares the boxed ids by value; == on two boxed objects would compare
            // identity instead.
            if (trainingResource.getEnterpriseId().compareTo(user.getGroupId()) != 0) {
                return 2;
            }
        }

        // 1: 全局管理员
        boolean global = materialPermissionFacade.validGlobal(user, permissionType);
        if (global) {
            return 0;
        }
        // 3: 无权限
        boolean valid = resourceSinglePermissionService.valid(resourceId, user, permissionType);
        if (!valid) {
            return 3;
        }

        return 0;
    }

    /**
     * Returns "1" usable, "2" missing or deleted, "3" disabled or hidden, "4" foreign enterprise
     * or no permission. For learnType other than 0 or 1 it inspects the material (types 1) or
     * training (types 2) row directly and never checks permissions. For learnType 0 or 1 it looks
     * up the resource row by material id, train id or resource id (types 1, 2, 3) and adds the
     * visibility, global-admin and single-permission checks.
     */
    @Override
    public String getResourceStatus(Integer objectId, int permissionType, Integer types, Users user, Integer learnType) {
        // learnType is unboxed here, so callers must pass a non-null value; any other value, such
        // as 2, takes this source-table branch.
        if (!(learnType == 1 || learnType == 0)) {
            // types --  1: 素材 2: 培训
            if (types == 1) {
                TrainingMaterial trainingMaterial = materialMapper.selectById(objectId);
                if (ObjectUtils.isEmpty(trainingMaterial)) {
                    return "2";
                }
                // 不可见
                if (trainingMaterial.getIsDel() != null && trainingMaterial.getIsDel() == 1) {
                    return "2";
                }
                // 已停用
                if (trainingMaterial.getIsUsing() != null && trainingMaterial.getIsUsing() == 0) {
                    return "3";
                }
                // 不可用
                if (trainingMaterial.getEnterpriseId() != null && user.getGroupId() != null) {
                    if (trainingMaterial.getEnterpriseId().compareTo(user.getGroupId()) != 0) {
                        return "4";
                    }
                }
            } else if (types == 2) {
                Training training = trainingMapper.selectById(objectId);

                if (ObjectUtils.isEmpty(training)) {
                    return "2";
                }
                // 不可见
                if (training.getIsDel() != null && training.getIsDel() == 1) {
                    return "2";
                }
                // 已停用
                if (training.getIsUsing() != null && training.getIsUsing() == 0) {
                    return "3";
                }
                // 不可用
                if (training.getEnterpriseId() != null && user.getGroupId() != null) {
                    if (training.getEnterpriseId().compareTo(user.getGroupId()) != 0) {
                        return "4";
                    }
                }
            }
        } else {
            // Stays null for a types value other than 1, 2 or 3, which the emptiness check below
            // turns into "2".
            TrainingResource trainingResource = null;
            if (types == 1) {
                // getByMaterialId and getByTrainId use selectOne, so they give null when no
                // resource row exists for the object and that case also ends as "2".
                trainingResource = getByMaterialId(objectId);
            } else if (types == 2) {
                trainingResource = getByTrainId(objectId);
            } else if (types == 3) {
                trainingResource = trainingResourceMapper.selectById(objectId);
            }


            if (ObjectUtils.isEmpty(trainingResource)) {
                return "2";
            }
            // 不可见
            if (trainingResource.getIsDel() != null && trainingResource.getIsDel() == 1) {
                return "2";
            }
            // 已停用
            if (trainingResource.getIsUsing() != null && trainingResource.getIsUsing() == 0) {
                return "3";
            }
            // 不允许对外推荐移动端不可见
            if (trainingResource.getIsShow() != null && trainingResource.getIsShow() == 0) {
                // Hidden rows are refused for every file type when learnType is 0, but only for
                // courses when learnType is 1: a hidden material of file type 3 viewed with
                // learnType 1 passes on to the later checks.
                if ((trainingResource.getFileType() == 8 && learnType == 1) || (learnType == 0)) {
                    return "3";
                }
            }
            // 不可用
            if (trainingResource.getEnterpriseId() != null && user.getGroupId() != null) {
                if (trainingResource.getEnterpriseId().compareTo(user.getGroupId()) != 0) {
                    return "4";
                }
            }

            // 1: 全局管理员
            boolean global = materialPermissionFacade.validGlobal(user, permissionType);
            // A global administrator gets "1" only after the deletion, enabled, visibility and
            // enterprise checks, so those still apply to administrators.
            if (global) {
                return "1";
            }
            // 4: 无权限
            if (!ObjectUtils.isEmpty(trainingResource) && user.getGroupId() != null) {
                // The per-resource permission check runs only when the user has a group id and
                // under the same learnType and file type condition as the visibility check, so a
                // material viewed with learnType 1 is never refused here.
                if ((trainingResource.getFileType() == 8 && learnType == 1) || learnType == 0) {
                    boolean valid = resourceSinglePermissionService.valid(trainingResource.getId(), user, permissionType);
                    if (!valid) {
                        return "4";
                    }
                }
            }
        }
        // Reached when every check passed, and also in the source-table branch when types is
        // neither 1 nor 2, since no lookup happens then.
        return "1";
    }

    /**
     * Stamps enterprise, creator and updater from the user, with one shared timestamp so
     * createTime equals updateTime, inserts the row, then hands the same object to the permission
     * service and fires a count event for its typeId. Returns the row count from the mapper
     * insert.
     */
    @Override
    public Integer addResource(TrainingResource trainingResource, Users user) {
        Date now = new Date();
        trainingResource.setEnterpriseId(user.getGroupId());
        trainingResource.setCreater(user.getId());
        trainingResource.setCreateTime(now);
        trainingResource.setUpdater(user.getId());
        trainingResource.setUpdateTime(now);
        int insert = trainingResourceMapper.insert(trainingResource);
        resourceSinglePermissionService.insertResource(trainingResource);

        EventHelper.sendMaterialTypeStatCountEvent(this, trainingResource.getTypeId());

        return insert;
    }

    /**
     * Re-stamps updater, time and enterprise from the user, then writes the row. The previous row
     * supplies readType and downloadType when the incoming object leaves them null, so the
     * permission service compares complete old and new settings, and its typeId decides whether a
     * count event is needed.
     */
    @Override
    public Integer updateResource(TrainingResource trainingResource, Users user) {
        Date now = new Date();
        trainingResource.setUpdater(user.getId());
        trainingResource.setUpdateTime(now);
        trainingResource.setEnterpriseId(user.getGroupId());
        // Must stay before updateById; reading afterwards would return the new values and hide any
        // type change from the event check below.
        TrainingResource oldResource = getById(trainingResource.getId());
        int i = trainingResourceMapper.updateById(trainingResource);
        if (trainingResource.getReadType() == null) {
            trainingResource.setReadType(oldResource.getReadType());
        }
        if (trainingResource.getDownloadType() == null) {
            trainingResource.setDownloadType(oldResource.getDownloadType());
        }
        resourceSinglePermissionService.updateResource(oldResource, trainingResource);
        // An event for both types is sent only when a new typeId is given and differs: typeId 7
        // replacing 4 recounts both 4 and 7, while 4 replacing 4 sends nothing.
        if (trainingResource.getTypeId() != null && !trainingResource.getTypeId().equals(oldResource.getTypeId())) {
            EventHelper.sendMaterialTypeStatCountEvent(this, oldResource.getTypeId(), trainingResource.getTypeId());
        }
        return i;
    }

    /**
     * Looks up by primary key through selectOne, giving null when no row matches; soft-deleted
     * rows are returned too, since isDel is not filtered.
     */
    @Override
    public TrainingResource getById(Integer id) {
        LambdaQueryWrapper<TrainingResource> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(TrainingResource::getId, id);
        return trainingResourceMapper.selectOne(queryWrapper);
    }

    /**
     * Bulk-updates the read and download settings of every resource row whose objectId is in the
     * list, in one UPDATE statement. Type 2 restricts the match to course rows, type 1 to material
     * rows, and any other type adds no file type condition. Unlike updateResource, it neither
     * notifies the permission service nor sends events.
     */
    @Override
    public void saveBatchResourceInPermission(ResourcesVo resourcesVo, Users user) {
        if (ObjectUtils.isEmpty(resourcesVo)) {
            return;
        }
        List<Integer> objectIdList = resourcesVo.getObjectIdList();
        // An empty id list returns without touching the database, so no IN condition with zero
        // values is built.
        if (CollectionUtils.isEmpty(objectIdList)) {
            return;
        }
        ResourceUpdateBo resourceUpdateBo = resourcesVo.getResourceUpdateBo();
        LambdaUpdateWrapper<TrainingResource> wrapper = new LambdaUpdateWrapper<>();
        wrapper.in(TrainingResource::getObjectId, objectIdList);
        if (resourceUpdateBo.getType() == 2) {
            wrapper.eq(TrainingResource::getFileType, 8);
        } else if (resourceUpdateBo.getType() == 1) {
            wrapper.in(TrainingResource::getFileType, this.getMaterialFileTypeList());
        }

        // The boolean first argument of each set makes the column conditional, so a null setting
        // leaves the stored value alone, while updateTime is always refreshed. Java evaluates the
        // value argument even when the condition is false, which is why the updater value uses a
        // ternary instead of calling getId on a possibly null user.
        wrapper.set(resourceUpdateBo.getReadType() != null, TrainingResource::getReadType, resourceUpdateBo.getReadType())
                .set(resourceUpdateBo.getIsDownload() != null, TrainingResource::getIsDownload, resourceUpdateBo.getIsDownload())
                .set(resourceUpdateBo.getDownloadType() != null, TrainingResource::getDownloadType, resourceUpdateBo.getDownloadType())
                .set(!ObjectUtils.isEmpty(user), TrainingResource::getUpdater, user == null ? null : user.getId())
                .set(TrainingResource::getUpdateTime, new Date());


        // Passing null as the entity makes the wrapper's set clauses the only columns written.
        trainingResourceMapper.update(null, wrapper);
    }

    /**
     * Finds the newest resource row (highest id) for an object: fileType 8 matches a course
     * exactly, while any other value searches all material types 1 to 7, so passing 3 can return a
     * type 5 row of the same object. The appended limit keeps selectOne from throwing when several
     * rows match; no match gives null.
     */
    @Override
    public TrainingResource getResource(Integer objectId, Integer fileType) {
        LambdaQueryWrapper<TrainingResource> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingResource::getObjectId, objectId);
        if (fileType == 8) {
            wrapper1.eq(TrainingResource::getFileType, fileType);
        } else {
            wrapper1.in(TrainingResource::getFileType, this.getMaterialFileTypeList());
        }
        wrapper1.orderByDesc(TrainingResource::getId)
                .last(" limit 1 ");
        TrainingResource trainingResource = trainingResourceMapper.selectOne(wrapper1);
        return trainingResource;
    }

    /**
     * Filters only on type and isDel 0, so both course and material rows of the type are returned.
     */
    @Override
    public List<TrainingResource> getListByTypeId(Integer materialTypeId) {
        LambdaQueryWrapper<TrainingResource> materialQuery = new LambdaQueryWrapper<>();
        materialQuery.eq(TrainingResource::getTypeId, materialTypeId);
        materialQuery.eq(TrainingResource::getIsDel, 0);
        return trainingResourceMapper.selectList(materialQuery);
    }

    /**
     * Empty input returns a new mutable list without querying; soft-deleted rows are not filtered
     * out.
     */
    @Override
    public List<TrainingResource> getListByIdList(List<Integer> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            return Lists.newArrayList();
        }
        LambdaQueryWrapper<TrainingResource> materialQuery = new LambdaQueryWrapper<>();
        materialQuery.in(TrainingResource::getId, idList);
        return trainingResourceMapper.selectList(materialQuery);
    }

    /**
     * Maps material ids to resource ids through objectId restricted to material file types,
     * fetching only the id column. Result order follows the database rather than the input, and a
     * material without a resource row adds nothing.
     */
    @Override
    public List<Integer> getIdListByMaterialIdList(List<Integer> materialIdList) {
        if (CollectionUtils.isEmpty(materialIdList)) {
            return Lists.newArrayList();
        }
        LambdaQueryWrapper<TrainingResource> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(TrainingResource::getObjectId, materialIdList);
        queryWrapper.in(TrainingResource::getFileType, getMaterialFileTypeList());
        queryWrapper.select(TrainingResource::getId);
        return trainingResourceMapper.selectList(queryWrapper)
                .stream().map(TrainingResource::getId)
                .collect(Collectors.toList());
    }

    /**
     * Course counterpart of the material lookup, matching file type 8 only.
     */
    @Override
    public List<Integer> getIdListByTrainIdList(List<Integer> trainIdList) {
        if (CollectionUtils.isEmpty(trainIdList)) {
            return Lists.newArrayList();
        }
        LambdaQueryWrapper<TrainingResource> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(TrainingResource::getObjectId, trainIdList);
        queryWrapper.in(TrainingResource::getFileType, getTrainFileTypeList());
        queryWrapper.select(TrainingResource::getId);
        return trainingResourceMapper.selectList(queryWrapper)
                .stream().map(TrainingResource::getId)
                .collect(Collectors.toList());
    }

    /**
     * Builds materialId to resourceId. Collectors.toMap throws IllegalStateException on a repeated
     * key, so each material may have only one material-type resource row; empty input returns an
     * empty map without querying.
     */
    @Override
    public Map<Integer, Integer> getMaterialIdResourceIdMap(List<Integer> materialIdList) {
        if (CollectionUtils.isEmpty(materialIdList)) {
            return Maps.newHashMap();
        }
        LambdaQueryWrapper<TrainingResource> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(TrainingResource::getObjectId, materialIdList);
        queryWrapper.in(TrainingResource::getFileType, getMaterialFileTypeList());
        queryWrapper.select(TrainingResource::getId, TrainingResource::getObjectId);
        return trainingResourceMapper.selectList(queryWrapper)
                .stream().collect(Collectors.toMap(TrainingResource::getObjectId, TrainingResource::getId));
    }

    /**
     * Builds resourceId to typeId from only those two columns. Collectors.toMap does not accept
     * null values, so every matched row needs a typeId.
     */
    @Override
    public Map<Integer, Integer> getResourceIdTypeIdMapByIdList(List<Integer> resourceIdList) {
        LambdaQueryWrapper<TrainingResource> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(TrainingResource::getId, resourceIdList);
        wrapper.select(TrainingResource::getId, TrainingResource::getTypeId);
        List<TrainingResource> list = trainingResourceMapper.selectList(wrapper);
        return list.stream().collect(Collectors.toMap(TrainingResource::getId, TrainingResource::getTypeId));
    }

    /**
     * The whole batch goes through one mapper call that records the caller as updater; success is
     * returned whenever that call does not throw.
     */
    @Override
    public Result<Void> batchUpdateShareable(List<Integer> resourceIdList, int shareable, Users users) {
        trainingResourceMapper.batchUpdateShareable(resourceIdList, shareable, users.getId());
        return ResultUtils.success();
    }

    /**
     * selectOne gives null when the material has no resource row and throws if several
     * material-type rows share the object id; soft-deleted rows are included.
     */
    @Override
    public TrainingResource getByMaterialId(Integer materialId) {
        LambdaQueryWrapper<TrainingResource> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(TrainingResource::getFileType, this.getMaterialFileTypeList());
        queryWrapper.eq(TrainingResource::getObjectId, materialId);
        return trainingResourceMapper.selectOne(queryWrapper);
    }

    /**
     * Course counterpart of getByMaterialId, matching file type 8.
     */
    @Override
    public TrainingResource getByTrainId(Integer trainId) {
        LambdaQueryWrapper<TrainingResource> queryWrapper = new LambdaQueryWrapper<>();
        List<Integer> trainFileTypeList = this.getTrainFileTypeList();
        queryWrapper.in(TrainingResource::getFileType, trainFileTypeList);
        queryWrapper.eq(TrainingResource::getObjectId, trainId);
        return trainingResourceMapper.selectOne(queryWrapper);
    }

    /**
     * Only the id column is fetched. A matching row is a precondition: without one selectOne
     * returns null and the getId call throws NullPointerException.
     */
    @Override
    public Integer getIdByMaterialId(Integer materialId) {
        LambdaQueryWrapper<TrainingResource> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(TrainingResource::getFileType, this.getMaterialFileTypeList());
        queryWrapper.eq(TrainingResource::getObjectId, materialId);
        queryWrapper.select(TrainingResource::getId);
        return trainingResourceMapper.selectOne(queryWrapper).getId();
    }

    /**
     * Same precondition as getIdByMaterialId, applied to course rows of file type 8.
     */
    @Override
    public Integer getIdByTrainId(Integer trainId) {
        LambdaQueryWrapper<TrainingResource> queryWrapper = new LambdaQueryWrapper<>();
        List<Integer> trainFileTypeList = this.getTrainFileTypeList();
        queryWrapper.in(TrainingResource::getFileType, trainFileTypeList);
        queryWrapper.eq(TrainingResource::getObjectId, trainId);
        queryWrapper.select(TrainingResource::getId);
        return trainingResourceMapper.selectOne(queryWrapper).getId();
    }

    /**
     * 获取文件类型 （文档图片音频视频） 文件类型为素材
     */
    private List<Integer> getMaterialFileTypeList() {
        // A fresh mutable list is built on each call, so a caller changing the result does not
        // affect later calls.
        return Lists.newArrayList(1, 2, 3, 4, 5, 6, 7);
    }

    /**
     * 获取文件类型 （课程） 文件类型为课程
     */
    private List<Integer> getTrainFileTypeList() {
        // A new single-element list is built per call; moveResourceByType calls this once per row
        // inside its loop.
        List<Integer> list = Lists.newArrayList();
        list.add(8);
        return list;
    }

    /**
     * Increments viewCount by reading the newest matching row through getResource and writing back
     * the read value plus one, with null taken as 0: a stored 4 becomes 5 and a stored null
     * becomes 1. A matching row is a precondition, since getId is called on the lookup result.
     */
    @Override
    public void saveResourceAddViewCount(Integer objectId, Integer fileType) {
        TrainingResource trainingResource = this.getResource(objectId, fileType);
        LambdaUpdateWrapper<TrainingResource> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingResource::getId, trainingResource.getId())
                .set(TrainingResource::getViewCount, (trainingResource.getViewCount() == null ? 0 : trainingResource.getViewCount()) + 1);
        trainingResourceMapper.update(null, wrapper1);
    }

    /**
     * Bulk-updates visibility, enabled, shareable, cover and deletion fields, and for materials
     * the path, on all rows whose objectId is in the list, matching file types as
     * saveBatchResourceInPermission does. Each field is written only when supplied and updateTime
     * always. When the batch sets isDel to 1, the affected resource ids are looked up afterwards
     * and published in a resource-delete event.
     */
    @Override
    public void saveBatchResourceNoPermission(ResourcesVo resourcesVo, Users user) {
        if (ObjectUtils.isEmpty(resourcesVo)) {
            return;
        }
        List<Integer> objectIdList = resourcesVo.getObjectIdList();
        if (CollectionUtils.isEmpty(objectIdList)) {
            return;
        }
        ResourceUpdateBo resourceUpdateBo = resourcesVo.getResourceUpdateBo();
        LambdaUpdateWrapper<TrainingResource> wrapper = new LambdaUpdateWrapper<>();
        wrapper.in(TrainingResource::getObjectId, objectIdList);
        Integer type = resourceUpdateBo.getType();
        // type is unboxed here, so the ResourceUpdateBo must carry one; values other than 1 or 2
        // add no file type filter.
        if (type == 2) {
            wrapper.eq(TrainingResource::getFileType, 8);
        } else if (type == 1) {
            // The path is written only for material rows and only when it is a non-empty string;
            // course rows never get a path from this method.
            wrapper.in(TrainingResource::getFileType, getMaterialFileTypeList())
                    .set(!StringUtils.isEmpty(resourceUpdateBo.getPath()), TrainingResource::getPath, resourceUpdateBo.getPath())
            ;
        }

        wrapper.set(resourceUpdateBo.getIsShow() != null, TrainingResource::getIsShow, resourceUpdateBo.getIsShow())
                .set(resourceUpdateBo.getIsUsing() != null, TrainingResource::getIsUsing, resourceUpdateBo.getIsUsing())
                .set(resourceUpdateBo.getShareable() != null, TrainingResource::getShareable, resourceUpdateBo.getShareable())
                .set(resourceUpdateBo.getCoverType() != null, TrainingResource::getCoverType, resourceUpdateBo.getCoverType())
                .set(resourceUpdateBo.getCoverUrl() != null, TrainingResource::getCoverUrl, resourceUpdateBo.getCoverUrl())
                .set(resourceUpdateBo.getIsDel() != null, TrainingResource::getIsDel, resourceUpdateBo.getIsDel())
                .set(TrainingResource::getUpdateTime, new Date());


        // A null user leaves the previous updater in place instead of writing NULL.
        if (!ObjectUtils.isEmpty(user)) {
            wrapper.set(TrainingResource::getUpdater, user.getId());
        }
        trainingResourceMapper.update(null, wrapper);


        // Runs after the update; the id lookups still find the rows because deletion only sets the
        // flag and those queries do not filter on isDel. A type other than 1 or 2 sends the event
        // with an empty id list.
        if (resourceUpdateBo.getIsDel() != null
                && resourceUpdateBo.getIsDel() == 1) {
            List<Integer> idList = Collections.emptyList();
            if (type.intValue() == 2) {
                idList = this.getIdListByTrainIdList(objectIdList);
            } else if (type.intValue() == 1) {
                idList = this.getIdListByMaterialIdList(objectIdList);
            }
            EventHelper.sendResourceDelete(this, idList);
        }

    }

    /**
     * Pages resources for a user. A positive category expands to itself plus all nested child
     * types; a null or non-positive one passes null for the type list. Non-global users are
     * limited by their unit ids and the permission codes for the requested permissionType. The
     * mapper fills the page, and non-empty results are enriched by getResourceData before being
     * set as content.
     */
    @Override
    public Result<Page<TrainingResourceVo>> getResourceByPage(ResourceQueryParam param, Users user) {
        Integer categoryId = param.getMaterialTypeId();
        Integer isShow = param.getIsShow();
        Page<TrainingResourceVo> page = new Page<>();
        page.setPageSize(param.getPageSize());
        page.setPageNumber(param.getPageNumber());

        List<Integer> materialTypeIds;
        if (categoryId != null && categoryId > 0) {
            materialTypeIds = materialTypeService.getChildTypeIdListNest(categoryId);
            // Adds to the list returned by the type service, so that list must accept new
            // elements.
            materialTypeIds.add(categoryId);
        } else {
            materialTypeIds = null;
        }

        // 保存查询历史
        if (!StringUtils.isEmpty(param.getTitle())) {
            // The search history is stored only for non-empty titles and before the permission
            // checks, so it is saved even when the user ends up with an empty page.
            historyService.saveSearchHistory(param.getTitle(), 1, user);
        }



        int permissionType = param.getPermissionType();
        boolean global = materialPermissionFacade.validGlobal(user, permissionType);
        List<Integer> permissionList = null;
        List<Long> unitIdList;
        if (global) {
            // For a global user both the unit list and the permission list stay null and are
            // handed to the mapper that way.
            unitIdList = null;
        } else {
            permissionList = PermissionConst.getListByPermissionType(permissionType);
            unitIdList = unitService.getIdListByUserId(user.getId());
            // A non-global user without units gets the empty page at once, without a mapper query.
            if (CollectionUtils.isEmpty(unitIdList)) {
                return ResultUtils.success(page);
            }
        }

        List<TrainingResourceVo> list = trainingResourceMapper.getListByPage(
                page,
                user.getGroupId(),
                param.getTitle(),
                materialTypeIds,
                unitIdList,
                permissionList,
                param.getFileTypeList(),
                isShow,
                null,
                param.getOrderByColumn(),
                param.getOrderType());
        if (CollectionUtils.isEmpty(list)) {
            return ResultUtils.success(page);
        }

        this.getResourceData(list, user);

        page.setContent(list);
        return ResultUtils.success(page);
    }

    /**
     * Admin listing that accepts only permissionType 5 and returns a failure result otherwise.
     * Type restrictions come from the permission facade; unit and permission lists are not used
     * here, unlike getResourceByPage.
     */
    @Override
    public Result<Page<TrainingResourceVo>> getResourceByPageForAdmin(ResourceQueryParam param, Users user) {

        int permissionType = param.getPermissionType();
        if (permissionType != 5) {
            return ResultUtils.fail("不允许的类型");
        }

        Integer categoryId = param.getMaterialTypeId();
        Integer isShow = param.getIsShow();
        Page<TrainingResourceVo> page = new Page<>();
        page.setPageSize(param.getPageSize());
        page.setPageNumber(param.getPageNumber());


        List<Integer> materialTypeIds = materialPermissionFacade.getValidTypeIdsWhenGlobalIsNull(user, permissionType, categoryId);
        // An empty list means no permitted types and yields an empty page at once, while a null
        // list is passed through to the mapper unchanged.
        if (materialTypeIds != null && materialTypeIds.isEmpty()) {
            return ResultUtils.success(page);
        }



        List<TrainingResourceVo> list = trainingResourceMapper.getListAdminByPage(
                page,
                user.getGroupId(),
                param.getTitle(),
                materialTypeIds,
                param.getFileTypeList(),
                isShow,
                param.getOrderByColumn(),
                param.getOrderType()
                );
        if (CollectionUtils.isEmpty(list)) {
            return ResultUtils.success(page);
        }

        this.getResourceData(list, user);

        page.setContent(list);
        return ResultUtils.success(page);
    }

    /**
     * Enriches a page of rows in place. Object ids are split into materials and courses; courses
     * load source types, non-deleted chapter attachments and this user's paper records for papers
     * those chapters reference. Materials referenced by chapters join the standalone material ids,
     * so one batch load and one view-time query serve both kinds. Creator names and download
     * rights are also fetched in bulk before the per-row loop fills every field.
     */
    private void getResourceData(List<TrainingResourceVo> list, Users user) {
        // Holds object ids of material rows; compareTo is used because fileType is boxed, and the
        // list is extended below with chapter material ids.
        List<Integer> trainingMaterialIdList = list.stream().filter(e -> e.getFileType().compareTo(8) != 0)
                .map(TrainingResource::getObjectId)
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(trainingMaterialIdList)) {
            trainingMaterialIdList = Lists.newArrayList();
        }

        // Creator ids go into a set, skipping nulls, so each user is looked up once;
        // materialResourceIdList keeps resource ids rather than object ids, which is what the
        // download permission check takes.
        Set<Integer> creatorSet = new HashSet<>();
        List<Integer> materialResourceIdList = Lists.newArrayList();
        for (TrainingResourceVo r : list) {
            Integer creater = r.getCreater();
            org.apache.commons.collections4.CollectionUtils.addIgnoreNull(creatorSet, creater);
            if (r.getFileType().compareTo(8) != 0) {
                materialResourceIdList.add(r.getId());
            }
        }

        List<Integer> trainingIdList = list.stream().filter(e -> e.getFileType() == 8)
                .map(TrainingResource::getObjectId)
                .collect(Collectors.toList());

        Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = Maps.newHashMap();
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = Maps.newHashMap();
        Map<Integer, Integer> trainingSourceTypeMap = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(trainingIdList)) {
            // Only id and sourceType are fetched; the map lets each course row get its source type
            // without a per-row query.
            LambdaQueryWrapper<Training> queryTrain = new LambdaQueryWrapper<Training>().in(Training::getId, trainingIdList);
            queryTrain.select(Training::getId, Training::getSourceType);
            trainingMapper.selectList(queryTrain).forEach(e -> {
                Integer integer = trainingSourceTypeMap.put(e.getId(), e.getSourceType());
            });

            // Attachments are sorted by attachSort before grouping, and groupingBy keeps encounter
            // order, so each course's list reaches the study status calculation in chapter order.
            LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingChapterAttach::getTrainingId, trainingIdList)
                    .eq(TrainingChapterAttach::getIsDel, 0)
                    .orderByAsc(TrainingChapterAttach::getAttachSort);
            List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper1);
            trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));

            // Chapter material ids are de-duplicated among themselves but may repeat standalone
            // ids already collected; the IN query in selectBatchIds still returns each matching
            // row once, so the later toMap sees no duplicate key.
            List<Integer> trainingMaterialIds = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(trainingMaterialIds)) {
                trainingMaterialIdList.addAll(trainingMaterialIds);
            }
            List<Integer> trainingPaperIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(trainingPaperIdList)) {
                LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper<>();
                // Paper records are limited to this user, sourceType 1 and the courses on this
                // page, then grouped by paper id for the study status calculation.
                wrapper2.eq(TrainingUserPaper::getUserId, user.getId())
                        .in(TrainingUserPaper::getTrainingPaperId, trainingPaperIdList)
                        .eq(TrainingUserPaper::getSourceType, 1)
                        .in(TrainingUserPaper::getSourceProjectId, trainingIdList);
                List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper2);

                // Without records the map stays an empty map rather than null, so the status
                // helper always receives a map.
                if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                    trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                }
            }
        }

        Map<Integer, TrainingMaterial> trainingMaterialMap = Maps.newHashMap();
        Map<Integer, List<TrainingUserViewTimeVo>> trainingViewMap = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(trainingMaterialIdList)) {
            List<TrainingMaterial> trainingMaterialList = materialMapper.selectBatchIds(trainingMaterialIdList);
            trainingMaterialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));


            // View times for the user across every collected material id are grouped by material
            // id, so both material and course status can look up a material's views.
            List<TrainingUserViewTimeVo> viewList = trainingCommonService.selectViewTimeByMaterial(0, user.getId(),
                    trainingMaterialIdList, null, null,null);
            if (!CollectionUtils.isEmpty(viewList)) {
                trainingViewMap = viewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
            }
        }


        // creatorSet may be empty when no row has a creator; a missing entry in the result just
        // leaves createName unset.
        Map<Integer, UsersPojo> creatorMap = userUtilService.selectUserMap(Lists.newArrayList(creatorSet));

        // Permission type 4 is checked only for material resource ids; material rows outside the
        // returned set get isDownload 0.
        Set<Integer> validDownloadResourceIdSet = materialPermissionFacade.getValidResourceIdSet(user, 4, materialResourceIdList);

        for (TrainingResourceVo trainingResourceVo : list) {
            UsersPojo creator = creatorMap.get(trainingResourceVo.getCreater());
            if (creator != null) {
                trainingResourceVo.setCreateName(creator.getShowName());
            }
            // Starts at 1 so a material, or a course without attachments, counts as one item; a
            // course with three attachments overwrites it with 3.
            trainingResourceVo.setMaterialCount(1);
            // studyStatus starts at 1 and is passed into the status helpers, which return the
            // value stored; a course without attachments keeps 1.
            Integer studyStatus = 1;
            if (trainingResourceVo.getFileType() == 8) {
                // Course duration comes from one trainingService call per course row rather than
                // from the batched data.
                int totalDuration = trainingService.getTotalDuration(trainingResourceVo.getObjectId());
                trainingResourceVo.setDuration(totalDuration);

                List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMap.get(trainingResourceVo.getObjectId());
                if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
                    trainingResourceVo.setMaterialCount(trainingChapterAttachList.size());
                    studyStatus = trainService.getTrainingStudyStatus(trainingChapterAttachList, studyStatus, trainingMaterialMap,
                            trainingViewMap, trainingUserPaperMap);
                }
                trainingResourceVo.setSourceType(trainingSourceTypeMap.get(trainingResourceVo.getObjectId()));
            } else {    // 不是培训
                Integer isDownload = validDownloadResourceIdSet.contains(trainingResourceVo.getId()) ? 1 : 0;
                trainingResourceVo.setIsDownload(isDownload);
                // Material duration is computed from the batch-loaded material record keyed by the
                // row's object id.
                trainingResourceVo.setDuration(trainingService.getDuration(trainingMaterialMap.get(trainingResourceVo.getObjectId())));

                // 素材学习状态
                studyStatus = materialService.getMaterialStudyStatus(trainingResourceVo.getObjectId(), trainingMaterialMap, trainingViewMap, studyStatus);
            }
            trainingResourceVo.setStudyStatus(studyStatus);
            // isNew is derived from createTime by DateUtils, and path and cover URL are rewritten
            // through DcStorageUrlUtils after all other fields are set.
            trainingResourceVo.setIsNew(DateUtils.getDifferenceTime(trainingResourceVo.getCreateTime()));
            trainingResourceVo.setPath(DcStorageUrlUtils.urlConvert(trainingResourceVo.getPath()));
            trainingResourceVo.setCoverUrl(DcStorageUrlUtils.urlConvert(trainingResourceVo.getCoverUrl()));
        }

    }

    /**
     * Moves every resource row of the source type to the target type, soft-deleted rows included,
     * since isDel is not filtered. Rows are split by file type so the material and training tables
     * get the same target type; the moved resources' permission groups are then reset and one
     * count event covers both types. Returns success at once when the source type has no rows.
     */
    @Override
    public Result<Void> moveResourceByType(int sourceTypeId, int targetTypeId, Users user) {
        log.info("moveResourceByType sourceTypeId:{}, targetTypeId:{}, user:{}", sourceTypeId, targetTypeId, user);

        LambdaQueryWrapper<TrainingResource> select = new LambdaQueryWrapper<>();
        // Only id, objectId and fileType are fetched, the three columns the split below reads.
        select.select(TrainingResource::getId, TrainingResource::getObjectId, TrainingResource::getFileType);
        select.eq(TrainingResource::getTypeId, sourceTypeId);
        List<TrainingResource> resourceList = trainingResourceMapper.selectList(select);
        if (CollectionUtils.isEmpty(resourceList)) {
            log.info("moveResourceByType resourceList is empty");
            return ResultUtils.success();
        }
        List<Integer> resourceIdList = Lists.newArrayList();
        List<Integer> materialIdList = Lists.newArrayList();
        List<Integer> trainIdList = Lists.newArrayList();
        for (TrainingResource resource : resourceList) {
            if (getTrainFileTypeList().contains(resource.getFileType())) {
                trainIdList.add(resource.getObjectId());
            } else {
                materialIdList.add(resource.getObjectId());
            }
            resourceIdList.add(resource.getId());
        }
        // The resource table is updated first with all ids; the material and training updates are
        // skipped when their id list is empty, so no empty IN list reaches those mappers.
        trainingResourceMapper.updateTypeByIdList(resourceIdList, targetTypeId, user.getId());

        if (!CollectionUtils.isEmpty(materialIdList)) {
            materialMapper.updateTypeByIdList(materialIdList, targetTypeId, user.getId());
        }
        if (!CollectionUtils.isEmpty(trainIdList)) {
            trainingMapper.updateTypeByIdList(trainIdList, targetTypeId, user.getId());
        }

        // 更新权限组
        resourceSinglePermissionService.resetTypePermissionByResourceIdList(resourceIdList);

        EventHelper.sendMaterialTypeStatCountEvent(this, sourceTypeId, targetTypeId);

        return ResultUtils.success();
    }

    /**
     * Sets the recommend flag on the source record and on its resource rows: type 2 updates the
     * training row and the course resource row, type 1 the material row and the material-type
     * resource rows. Each write also stamps updateTime and updater. A missing VO or a null type
     * returns without changes.
     */
    @Override
    public void updateResourceRecommend(TrainingResourceVo trainingResourceVo, Users user) {
        if (ObjectUtils.isEmpty(trainingResourceVo) || trainingResourceVo.getType() == null) {
            return;
        }

        if (trainingResourceVo.getType() == 2) {
            LambdaUpdateWrapper<Training> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(Training::getId, trainingResourceVo.getObjectId())
                    .set(Training::getRecommend, trainingResourceVo.getRecommend())
                    .set(Training::getUpdateTime, new Date())
                    .set(Training::getUpdater, user.getId())
            ;
            trainingMapper.update(null, wrapper1);
        } else if (trainingResourceVo.getType() == 1) {
            LambdaUpdateWrapper<TrainingMaterial> wrapper1 = new LambdaUpdateWrapper<>();
            wrapper1.eq(TrainingMaterial::getId, trainingResourceVo.getObjectId())
                    .set(TrainingMaterial::getRecommend, trainingResourceVo.getRecommend())
                    .set(TrainingMaterial::getUpdateTime, new Date())
                    .set(TrainingMaterial::getUpdater, user.getId())
            ;
            materialMapper.update(null, wrapper1);
        }

        LambdaUpdateWrapper<TrainingResource> wrapper = new LambdaUpdateWrapper<>();
        if (trainingResourceVo.getType() == 2) {
            wrapper.eq(TrainingResource::getFileType, 8);
        } else if (trainingResourceVo.getType() == 1) {
            wrapper.in(TrainingResource::getFileType, this.getMaterialFileTypeList());
        }

        // The resource update matches objectId together with the file type filter above, since
        // objectId alone does not tell a material from a course.
        wrapper.eq(TrainingResource::getObjectId, trainingResourceVo.getObjectId())
                .set(TrainingResource::getRecommend, trainingResourceVo.getRecommend())
                .set(TrainingResource::getUpdateTime, new Date())
                .set(TrainingResource::getUpdater, user.getId())
        ;
        trainingResourceMapper.update(null, wrapper);
    }

    /**
     * Retypes the given resource rows and resets their type-based permission groups. Unlike
     * moveResourceByType, it updates neither the material nor the training table, sends no count
     * event and takes the updater as a bare user id.
     */
    @Override
    public Result<Void> batchUpdateTypeId(List<Integer> resourceIdList, int typeId, Integer userId) {
        trainingResourceMapper.updateTypeByIdList(resourceIdList, typeId, userId);

        // 更新权限组
        resourceSinglePermissionService.resetTypePermissionByResourceIdList(resourceIdList);

        return ResultUtils.success();
    }

    /**
     * Material and course counts share one mapper query and differ only in the file type list
     * passed.
     */
    @Override
    public int countMaterialByType(Integer materialTypeId) {
        return trainingResourceMapper.countByType(materialTypeId, getMaterialFileTypeList());
    }

    @Override
    public int countTrainByType(Integer materialTypeId) {
        return trainingResourceMapper.countByType(materialTypeId, getTrainFileTypeList());
    }

    /**
     * Course counterpart of getMaterialIdResourceIdMap; a course id repeated among course rows
     * makes toMap throw IllegalStateException.
     */
    @Override
    public Map<Integer, Integer> getTrainIdResourceIdMap(List<Integer> trainIdList) {
        if (CollectionUtils.isEmpty(trainIdList)) {
            return Maps.newHashMap();
        }
        LambdaQueryWrapper<TrainingResource> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(TrainingResource::getObjectId, trainIdList);
        queryWrapper.in(TrainingResource::getFileType, getTrainFileTypeList());
        queryWrapper.select(TrainingResource::getId, TrainingResource::getObjectId);
        return trainingResourceMapper.selectList(queryWrapper)
                .stream().collect(Collectors.toMap(TrainingResource::getObjectId, TrainingResource::getId));
    }

    /**
     * Lighter enrichment of a caller-supplied list: it loads the same chapter, paper, material and
     * view data as getResourceData and fills materialCount, studyStatus and isNew. Creator names,
     * download flags, durations, source types and URL conversion are skipped. The list is modified
     * in place and returned.
     */
    @Override
    public List<TrainingResourceVo> getResourceListData(List<TrainingResourceVo> list, Users user) {
        List<Integer> trainingMaterialIdList = list.stream().filter(e -> e.getFileType().compareTo(8) != 0)
                .map(TrainingResource::getObjectId)
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(trainingMaterialIdList)) {
            trainingMaterialIdList = Lists.newArrayList();
        }

        List<Integer> trainingIdList = list.stream().filter(e -> e.getFileType() == 8)
                .map(TrainingResource::getObjectId)
                .collect(Collectors.toList());

        Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = Maps.newHashMap();
        Map<Integer, List<TrainingUserPaper>> trainingUserPaperMap = Maps.newHashMap();

        if (!CollectionUtils.isEmpty(trainingIdList)) {
            LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.in(TrainingChapterAttach::getTrainingId, trainingIdList)
                    .eq(TrainingChapterAttach::getIsDel, 0)
                    .orderByAsc(TrainingChapterAttach::getAttachSort);
            List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper1);
            trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));

            List<Integer> trainingMaterialIds = trainingChapterAttachList.stream().map(TrainingChapterAttach::getMaterialId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(trainingMaterialIds)) {
                trainingMaterialIdList.addAll(trainingMaterialIds);
            }
            List<Integer> trainingPaperIdList = trainingChapterAttachList.stream().map(TrainingChapterAttach::getPaperId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(trainingPaperIdList)) {
                LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingUserPaper::getUserId, user.getId())
                        .in(TrainingUserPaper::getTrainingPaperId, trainingPaperIdList)
                        .eq(TrainingUserPaper::getSourceType, 1)
                        .in(TrainingUserPaper::getSourceProjectId, trainingIdList);
                List<TrainingUserPaper> trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper2);

                if (!CollectionUtils.isEmpty(trainingUserPaperList)) {
                    trainingUserPaperMap = trainingUserPaperList.stream().collect(Collectors.groupingBy(TrainingUserPaper::getTrainingPaperId));
                }
            }
        }

        Map<Integer, TrainingMaterial> trainingMaterialMap = Maps.newHashMap();
        Map<Integer, List<TrainingUserViewTimeVo>> trainingViewMap = Maps.newHashMap();
        if (!CollectionUtils.isEmpty(trainingMaterialIdList)) {
            List<TrainingMaterial> trainingMaterialList = materialMapper.selectBatchIds(trainingMaterialIdList);
            trainingMaterialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));


            List<TrainingUserViewTimeVo> viewList = trainingCommonService.selectViewTimeByMaterial(0, user.getId(),
                    trainingMaterialIdList, null, null, null);
            if (!CollectionUtils.isEmpty(viewList)) {
                trainingViewMap = viewList.stream().collect(Collectors.groupingBy(TrainingUserViewTime::getMaterialId));
            }
        }

        for (TrainingResourceVo trainingResourceVo : list) {
            trainingResourceVo.setMaterialCount(1);
            Integer studyStatus = 1;
            if (trainingResourceVo.getFileType() == 8) {

                List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMap.get(trainingResourceVo.getObjectId());
                if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
                    trainingResourceVo.setMaterialCount(trainingChapterAttachList.size());
                    studyStatus = trainService.getTrainingStudyStatus(trainingChapterAttachList, studyStatus, trainingMaterialMap,
                            trainingViewMap, trainingUserPaperMap);
                }
            } else {    // 不是培训
                // 素材学习状态
                studyStatus = materialService.getMaterialStudyStatus(trainingResourceVo.getObjectId(), trainingMaterialMap, trainingViewMap, studyStatus);
            }
            trainingResourceVo.setStudyStatus(studyStatus);
            trainingResourceVo.setIsNew(DateUtils.getDifferenceTime(trainingResourceVo.getCreateTime()));
        }

        return list;
    }

    /**
     * Lists resources with defaults of 10 rows, page 1 and orderByColumn 2, each overridable from
     * param. Permission type 1 is fixed, and unlike the other page queries the rows are returned
     * without getResourceData enrichment.
     */
    @Override
    public Result<Page<TrainingResourceVo>> getFirstPageResourceByPage(ResourceQueryParam param, Users user) {
        Page<TrainingResourceVo> page = new Page<>();
        int pageSize = 10;
        int pageNumber = 1;
        List<Integer> materialTypeIds = null;
        List<Integer> resourceIds = null;
        Integer orderByColumn = 2;
        List<Long> unitIdList = null;
        List<Integer> permissionList = null;

        if (!ObjectUtils.isEmpty(param)) {
            pageSize = param.getPageSize() == null ? pageSize : param.getPageSize();
            pageNumber = param.getPageNumber() == null ? pageNumber : param.getPageNumber();
            if (!StringUtils.isEmpty(param.getMaterialTypeIds())) {
                // Comma-separated type ids are parsed, de-duplicated and expanded with nested
                // children: "3,3,5" yields 3 and 5 plus the children of each. Integer.parseInt
                // throws NumberFormatException on a blank or non-numeric part, and a child reached
                // from two listed parents is added twice.
                List<Integer> materialTypeIdList = Arrays.stream(param.getMaterialTypeIds().split(",")).map(Integer::parseInt).distinct().collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(materialTypeIdList)) {
                    materialTypeIds = Lists.newArrayList();
                    materialTypeIds.addAll(materialTypeIdList);
                    for (Integer materialTypeId : materialTypeIdList) {
                        List<Integer> ids = materialTypeService.getChildTypeIdListNest(materialTypeId);
                        if (CollectionUtils.isEmpty(ids)) {
                            continue;
                        }

                        materialTypeIds.addAll(ids);
                    }
                }
            }


            if (param.getOrderByColumn() != null) {
                orderByColumn = param.getOrderByColumn();
            }
            // An explicit id list sets the sort column to null: idList "7,2" gives resource ids 7
            // and 2 and no orderByColumn, leaving ordering to the mapper.
            if (!StringUtils.isEmpty(param.getIdList())) {
                resourceIds = Arrays.stream(param.getIdList().split(",")).map(Integer::parseInt).distinct().collect(Collectors.toList());
                orderByColumn = null;
            }
        }

        int permissionType = 1;
        boolean global = materialPermissionFacade.validGlobal(user, permissionType);
        if (!global) {
            permissionList = PermissionConst.getListByPermissionType(permissionType);
            unitIdList = unitService.getIdListByUserId(user.getId());
            // Same early exit as getResourceByPage for a non-global user without units.
            if (CollectionUtils.isEmpty(unitIdList)) {
                return ResultUtils.success(page);
            }
        }

        page.setPageSize(pageSize);
        page.setPageNumber(pageNumber);
        List<TrainingResourceVo> list = trainingResourceMapper.getFirstPageListByPage(
                page, user.getGroupId(),
                null,
                materialTypeIds,
                unitIdList,
                permissionList,
                null,
                resourceIds,
                orderByColumn);

        if (CollectionUtils.isEmpty(list)) {
            return ResultUtils.success(page);
        }

        page.setContent(list);
        return ResultUtils.success(page);
    }

    @Override
    public Result<TrainingResource> getResourceById(Integer resourceId) {
        // The selectById result is wrapped as success even when it is null, so callers must check
        // the content.
        TrainingResource resource = trainingResourceMapper.selectById(resourceId);
        return ResultUtils.success(resource);
    }

    /**
     * Matches objectId and the exact fileType, unlike getResource, which widens any non-course
     * type to all material types; selectOne throws if several rows match.
     */
    @Override
    public Result<TrainingResource> getResourceByObject(Integer objectId, Integer fileType) {
        LambdaQueryWrapper<TrainingResource> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingResource::getObjectId, objectId);
        wrapper.eq(TrainingResource::getFileType, fileType);
        TrainingResource resource = trainingResourceMapper.selectOne(wrapper);
        return ResultUtils.success(resource);
    }

    /**
     * Pages the rows the mapper returns for the user id, with page size 10 and page 1 used when
     * param or its fields are null, then enriches non-empty results with getResourceData.
     */
    @Override
    public Result<Page<TrainingResourceVo>> getMyResourceByPage(ResourceQueryParam param, Users user) {
        Page<TrainingResourceVo> page = new Page<>();
        int pageSize = 10;
        int pageNumber = 1;

        if (!ObjectUtils.isEmpty(param)) {
            pageSize = param.getPageSize() == null ? pageSize : param.getPageSize();
            pageNumber = param.getPageNumber() == null ? pageNumber : param.getPageNumber();
        }
        page.setPageSize(pageSize);
        page.setPageNumber(pageNumber);

        List<TrainingResourceVo> list = trainingResourceMapper.getMyResourceByPage(
                page,
                user.getId()
        );

        if (CollectionUtils.isEmpty(list)) {
            return ResultUtils.success(page);
        }

        this.getResourceData(list, user);

        page.setContent(list);
        return ResultUtils.success(page);
    }

    /**
     * Same paging defaults and enrichment as getMyResourceByPage, using the mapper's
     * collected-resource query.
     */
    @Override
    public Result<Page<TrainingResourceVo>> getMyCollectResourceByPage(ResourceQueryParam param, Users user) {
        Page<TrainingResourceVo> page = new Page<>();
        int pageSize = 10;
        int pageNumber = 1;

        if (!ObjectUtils.isEmpty(param)) {
            pageSize = param.getPageSize() == null ? pageSize : param.getPageSize();
            pageNumber = param.getPageNumber() == null ? pageNumber : param.getPageNumber();
        }
        page.setPageSize(pageSize);
        page.setPageNumber(pageNumber);

        List<TrainingResourceVo> list = trainingResourceMapper.getMyCollectResourceByPage(
                page,
                user.getId()
        );

        if (CollectionUtils.isEmpty(list)) {
            return ResultUtils.success(page);
        }

        this.getResourceData(list, user);

        page.setContent(list);
        return ResultUtils.success(page);
    }

    /**
     * Same paging defaults and enrichment as getMyResourceByPage, using the mapper's history
     * query.
     */
    @Override
    public Result<Page<TrainingResourceVo>> getMyHistoryResourceByPage(ResourceQueryParam param, Users user) {
        Page<TrainingResourceVo> page = new Page<>();
        int pageSize = 10;
        int pageNumber = 1;

        if (!ObjectUtils.isEmpty(param)) {
            pageSize = param.getPageSize() == null ? pageSize : param.getPageSize();
            pageNumber = param.getPageNumber() == null ? pageNumber : param.getPageNumber();
        }
        page.setPageSize(pageSize);
        page.setPageNumber(pageNumber);

        List<TrainingResourceVo> list = trainingResourceMapper.getMyHistoryResourceByPage(
                page,
                user.getId()
        );

        if (CollectionUtils.isEmpty(list)) {
            return ResultUtils.success(page);
        }

        this.getResourceData(list, user);

        page.setContent(list);
        return ResultUtils.success(page);
    }


}
