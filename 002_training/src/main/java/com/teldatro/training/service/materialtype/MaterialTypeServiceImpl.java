/*
 * Maintains a tree of training material categories in which each row names its parent in sourceId
 * and lists its ancestor ids in a comma-separated idPath. Reads combine the permission services
 * with mapper queries to build permission-filtered trees, full-path names and descendant lists by
 * idPath prefix. Writes set idPath and the extend, extendPass and option flags on insert, and copy
 * or clear inherited permissions down the tree. Repair jobs rebuild idPath or counters per root
 * tree, event listeners shift counters by a difference along idPath, and an Excel template,
 * validation and import flow turns sheet rows into category permission rows.
 */
package com.teldatro.training.service.materialtype;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.DepIdAndFilterTagMo;
import com.teldatro.organize.common.model.pojo.ImportTaskPojo;
import com.teldatro.organize.common.model.pojo.OrganizeTagPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.ImportTaskApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.domain.MaterialTypePermissionDO;
import com.teldatro.training.enhancer.subject.resp.Result;
import com.teldatro.training.enhancer.subject.resp.ResultUtils;
import com.teldatro.training.event.model.MaterialTypeStatCountByMoveEvent;
import com.teldatro.training.event.model.MaterialTypeStatCountEvent;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.permission.MaterialTypePermissionMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.Users;
import com.teldatro.training.param.material.MaterialTypeQueryParam;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.permission.UnitService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialSinglePermissionService;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.subject.permission.model.MaterialTypeInfoPermissionVO;
import com.teldatro.training.subject.permission.model.MaterialTypePermissionBO;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.util.OssHelper;
import com.teldatro.training.util.TrainModuleUtils;
import com.teldatro.training.vo.BatchMaterialTypeVo;
import com.teldatro.training.vo.TrainingMaterialTypeVo;
import com.teldatro.training.vo.ValidBatchMaterialTypeVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class MaterialTypeServiceImpl implements MaterialTypeService {

    private static final Logger log = LoggerFactory.getLogger(MaterialTypeServiceImpl.class);

    /**
     * Mapper for category rows, used by the tree queries, flag updates and counter updates;
     * trainingMaterialTypeMapper below has the same type and is the one the spreadsheet code
     * queries through.
     */
    @Autowired
    private TrainingMaterialTypeMapper materialTypeMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Autowired
    private MaterialSinglePermissionService materialSinglePermissionService;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;

    @Autowired
    private TrainingMaterialService materialService;

    @Autowired
    private TrainingMaterialTypeMapper trainingMaterialTypeMapper;

    @Autowired
    private TagApi tagApi;

    @Autowired
    private OrganizeApi organizeApi;

    @Autowired
    private RoleApi roleApi;

    @Autowired
    private UserApi userApi;

    /**
     * Turns a business id string, a numeric unit type and an enterprise id into the unit id stored
     * on imported permission rows.
     */
    @Autowired
    private UnitService unitService;

    @Autowired
    private MaterialTypePermissionMapper materialTypePermissionMapper;

    /**
     * Receives the import task record that importBatchMaterialType saves after each run.
     */
    @Autowired
    private ImportTaskApi importTaskApi;

    /**
     * Supplies the per-category material and training counts behind the stat counters.
     */
    @Autowired
    private ResourceService resourceService;


    /**
     * Builds the category tree a user may see for one module, optionally narrowed by a fuzzy name
     * match. Ids come from getMaterialTypeByUserPowerV2, matching rows are loaded, and their
     * ancestors are added so each match can be reached from its level-1 root. The walk emits only
     * matched nodes and lifts matched descendants of unmatched nodes to the nearest shown level.
     * Example: A (level 1) > B > C where only A and C match gives A at showLevel 1 holding C at
     * showLevel 2; if only C matches, C is returned at the top with showLevel 1.
     */
    @Override
    public List<TrainingMaterialTypeVo> selectAllMaterialTypeByPermissionType(MaterialTypeQueryParam queryParam, Users user, int permissionType) {
        List<Integer> validMaterialTypeIdList = getMaterialTypeByUserPowerV2(user, permissionType, queryParam.getModuleType());
        // No permitted ids means nothing can match, so the method returns before any query is
        // built.
        if (CollectionUtils.isEmpty(validMaterialTypeIdList)) {
            return Lists.newArrayList();
        }
        HashSet<Integer> validMaterialTypeIdSet = Sets.newHashSet(validMaterialTypeIdList);
        String queryName = queryParam.getMaterialTypeName();
        Integer moduleType = queryParam.getModuleType();
        //queryName模糊查询
        LambdaQueryWrapper<TrainingMaterialType> nameLikeQuery = new LambdaQueryWrapper<>();
        // The id restriction and the module filter always apply; the LIKE on the name is added
        // only for a non-empty name, so an empty name lists every permitted category of the
        // module.
        nameLikeQuery.in(TrainingMaterialType::getId, validMaterialTypeIdSet);
        if (StringUtils.isNotEmpty(queryName)) {
            nameLikeQuery.like(TrainingMaterialType::getMaterialTypeName, queryName);
        }
        nameLikeQuery.eq(TrainingMaterialType::getModuleType, moduleType);
        List<TrainingMaterialType> targetList = materialTypeMapper.selectList(nameLikeQuery);
        if (CollectionUtils.isEmpty(targetList)) {
            return Lists.newArrayList();
        }
        // The map holds the matches plus every ancestor named in their idPath, whether or not the
        // user may see those ancestors, because the tree walk has to pass through them to reach
        // deeper matches.
        Map<Integer, TrainingMaterialType> structNodeMap = getStructNodeMapByTargetList(targetList);
        //层级 顺序 构建树形结构

        Collection<TrainingMaterialType> structList = structNodeMap.values().stream().sorted(Comparator.comparingInt(TrainingMaterialType::getMaterialTypeLevel).thenComparing(TrainingMaterialType::getSort)).collect(Collectors.toList());

        // structList is sorted by level and then by sort value, and groupingBy keeps that order
        // inside each parent's list, so children come out already ordered. Rows without sourceId
        // are filtered out first because groupingBy rejects a null key; they are the roots the
        // loop below starts from.
        Map<Integer, List<TrainingMaterialType>> sourceListMap = structList.stream().filter(v -> v.getSourceId() != null).collect(Collectors.groupingBy(TrainingMaterialType::getSourceId));
        // Only ids in this set are emitted; ancestors loaded just for structure are walked through
        // but not shown.
        Set<Integer> targetIdSet = targetList.stream().map(TrainingMaterialType::getId).collect(Collectors.toSet());
        List<TrainingMaterialTypeVo> viewList = Lists.newArrayList();
        for (TrainingMaterialType v : structList) {
            // Walks start only at level-1 nodes; deeper nodes are reached only through
            // sourceListMap, so a node whose level-1 ancestor is not in structNodeMap is not
            // visited.
            if (v.getMaterialTypeLevel() != 1) {
                continue;
            }
            TrainingMaterialTypeVo view = buildViewByMaterialType(v);
            // A matched root becomes a top entry at showLevel 1 and its shown descendants start at
            // 2; an unmatched root is dropped and its shown descendants are lifted into the top
            // list at showLevel 1.
            if (targetIdSet.contains(v.getId())) {
                List<TrainingMaterialTypeVo> childViewList = buildChildView(v.getId(), sourceListMap, targetIdSet, 2);
                view.setMaterialTypeVoList(childViewList);
                view.setShowLevel(1);
                viewList.add(view);
            } else {
                List<TrainingMaterialTypeVo> childViewList = buildChildView(v.getId(), sourceListMap, targetIdSet, 1);
                viewList.addAll(childViewList);
            }

        }
        return viewList;
    }

    /**
     * 构建树形结构
     * 是其中一个targetList中的元素时 展示层级+1
     *
     * @param typeId
     * @param sourceListMap
     * @param targetIdSet
     * @param level
     */
    private List<TrainingMaterialTypeVo> buildChildView(Integer typeId,
                                                        Map<Integer, List<TrainingMaterialType>> sourceListMap,
                                                        Set<Integer> targetIdSet,
                                                        int level
    ) {
        // Recursively turns the children of typeId into views. A matched child gets showLevel
        // level and its own shown descendants one level deeper; an unmatched child is left out and
        // its shown descendants are returned in its place at the same level. Example with level 2:
        // unmatched child X with matched grandchild Y puts Y in this list at showLevel 2. Children
        // are visited in the order of sourceListMap, which is level-then-sort order.
        ArrayList<TrainingMaterialTypeVo> views = Lists.newArrayList();
        List<TrainingMaterialType> childList = sourceListMap.get(typeId);
        // A node with no children in the map ends the recursion with an empty list.
        if (CollectionUtils.isEmpty(childList)) {
            return views;
        }
        for (TrainingMaterialType child : childList) {
            TrainingMaterialTypeVo childView = buildViewByMaterialType(child);
            childView.setShowLevel(level);
            if (targetIdSet.contains(child.getId())) {
                List<TrainingMaterialTypeVo> nextChildViewList = buildChildView(child.getId(), sourceListMap, targetIdSet,
                        level + 1);
                childView.setMaterialTypeVoList(nextChildViewList);
                views.add(childView);
            } else {
                List<TrainingMaterialTypeVo> nextChildViewList = buildChildView(child.getId(), sourceListMap, targetIdSet,
                        level);
                views.addAll(nextChildViewList);
            }
        }
        return views;
    }

    /**
     * 获取树形结构
     *
     * @param targetList
     * @return
     */
    private Map<Integer, TrainingMaterialType> getStructNodeMapByTargetList(List<TrainingMaterialType> targetList) {
        // Gathers every ancestor id listed in the matches' idPath strings, loads those rows, and
        // indexes them together with the matches by id. Example: matches with idPath "3,7" and "3"
        // add ids 3 and 7. An empty idPath, as on a level-1 row, splits into no ids.
        HashSet<Integer> idSet = Sets.newHashSet();
        for (TrainingMaterialType trainingMaterialType : targetList) {
            String[] split = StringUtils.split(trainingMaterialType.getIdPath(), ",");
            idSet.addAll(Arrays.stream(split).map(Integer::parseInt).collect(Collectors.toList()));
        }
        List<TrainingMaterialType> structList = getByIdList(idSet);
        // A match may also be an ancestor of another match, so the same id can appear twice; the
        // merge function keeps the first, which is the row loaded by the ancestor query.
        structList.addAll(targetList);
        return structList.stream().collect(Collectors.toMap(TrainingMaterialType::getId, v -> v, (v1, v2) -> v1));
    }

    private TrainingMaterialTypeVo getRootNodeAndLoadChild(TrainingMaterialTypeVo targetNode,
                                                           Map<Integer, TrainingMaterialType> structNodeMap,
                                                           HashSet<Integer> validMaterialTypeIdSet,
                                                           Map<Integer, TrainingMaterialTypeVo> existNodeMap
    ) {
        TrainingMaterialType validSourceNode = getValidSourceNode(targetNode.getSourceId(), structNodeMap, validMaterialTypeIdSet);
        if (validSourceNode == null) {
            return targetNode;
        }

        existNodeMap.put(targetNode.getId(), targetNode);
        TrainingMaterialTypeVo existResultNode = existNodeMap.get(validSourceNode.getId());
        if (existResultNode != null) {
            existResultNode.getMaterialTypeVoList().add(targetNode);
            return null;
        } else {
            TrainingMaterialTypeVo sourceViewNode = buildViewByMaterialType(validSourceNode);
            sourceViewNode.getMaterialTypeVoList().add(targetNode);
            return getRootNodeAndLoadChild(sourceViewNode, structNodeMap, validMaterialTypeIdSet, existNodeMap);
        }
    }

    private List<TrainingMaterialTypeVo> processOrder(List<TrainingMaterialTypeVo> viewList, int level, Map<Integer, TrainingMaterialType> structNodeMap) {
        if (CollectionUtils.isEmpty(viewList)) {
            return viewList;
        }
        viewList = viewList.stream()
                .sorted(Comparator.comparingInt((TrainingMaterialTypeVo value) -> getTargetLevelSort(value, level, structNodeMap)).thenComparingInt(TrainingMaterialType::getId))
                .peek(v -> v.setMaterialTypeVoList(processOrder(v.getMaterialTypeVoList(), level + 1, structNodeMap)))
                .collect(Collectors.toList());
        return viewList;
    }

    private int getTargetLevelSort(TrainingMaterialType type, int level, Map<Integer, TrainingMaterialType> structNodeMap) {
        if (type.getMaterialTypeLevel() <= level) {
            return type.getSort();
        }
        Integer sourceId = type.getSourceId();
        TrainingMaterialType sourceType = structNodeMap.get(sourceId);
        return getTargetLevelSort(sourceType, level, structNodeMap);
    }

    private List<Integer> getAllTypeId(TrainingMaterialTypeVo materialType) {
        return getAllTypeId(materialType.getEnterpriseId(), materialType.getModuleType());
    }

    /**
     * Lists the ids of every category of an enterprise and module, reading only the id column. A
     * null enterprise id is matched with IS NULL, because an SQL equality test with a null value
     * matches no rows.
     */
    private List<Integer> getAllTypeId(Integer enterpriseId, Integer moduleType) {
        LambdaQueryWrapper<TrainingMaterialType> query = new LambdaQueryWrapper<>();
        if (enterpriseId == null) {
            query.isNull(TrainingMaterialType::getEnterpriseId);
        } else {
            query.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        }
        query.eq(TrainingMaterialType::getModuleType, moduleType);
        query.select(TrainingMaterialType::getId);
        return materialTypeMapper.selectList(query).stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
    }

    private List<TrainingMaterialType> getByIdList(Collection<Integer> idList) {
        // An empty id collection returns an empty list without querying.
        if (CollectionUtils.isEmpty(idList)) {
            return Lists.newArrayList();
        }
        LambdaQueryWrapper<TrainingMaterialType> structQuery = new LambdaQueryWrapper<>();
        structQuery.in(TrainingMaterialType::getId, idList);
        return materialTypeMapper.selectList(structQuery);
    }

    private List<TrainingMaterialType> getByOriginList(Collection<Integer> originList) {
        // Loads rows whose originId is in the collection; callers here pass a single level-1 id to
        // collect the rows they treat as that root's tree. Empty input skips the query.
        if (CollectionUtils.isEmpty(originList)) {
            return Lists.newArrayList();
        }
        LambdaQueryWrapper<TrainingMaterialType> structQuery = new LambdaQueryWrapper<>();
        structQuery.in(TrainingMaterialType::getOriginId, originList);
        return materialTypeMapper.selectList(structQuery);
    }

    private TrainingMaterialType getValidSourceNode(Integer sourceId, Map<Integer, TrainingMaterialType> structNodeMap, HashSet<Integer> validMaterialTypeIdSet) {
        if (sourceId != null && sourceId > 0) {
            TrainingMaterialType sourceNode = structNodeMap.get(sourceId);
            if (sourceNode == null) {
                return null;
            }
            if (validMaterialTypeIdSet.contains(sourceNode.getId())) {
                return sourceNode;
            }
            return getValidSourceNode(sourceNode.getSourceId(), structNodeMap, validMaterialTypeIdSet);
        }
        return null;
    }

    private static TrainingMaterialTypeVo buildViewByMaterialType(TrainingMaterialType materialType) {
        // Copies the matching bean properties into a new view and gives it an empty mutable child
        // list, so callers can append children without a null check.
        TrainingMaterialTypeVo vo = new TrainingMaterialTypeVo();
        BeanUtils.copyProperties(materialType, vo);
        vo.setMaterialTypeVoList(Lists.newArrayList());
        return vo;
    }

    /**
     * Returns the category ids a user holds for one permission type. A global grant short-circuits
     * to every category of the user's enterprise in the module; otherwise the result is the union
     * of category-level grants and the category ids that single-material grants yield when 2 is
     * passed as the source argument. moduleType narrows only the global branch.
     */
    @Override
    public List<Integer> getMaterialTypeByUserPowerV2(Users user, Integer permissionType, Integer moduleType) {
        boolean hasGlobal = materialPermissionFacade.validGlobal(user, permissionType);
        if (hasGlobal) {
            return getAllTypeId(user.getGroupId(), moduleType);
        }
        Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, permissionType);
        // 获取material 权限 sourceType=2

        List<Integer> singleList = materialSinglePermissionService.getMaterialTypeIdListByPermissionTypeAndSource(user, permissionType, 2);
        // addAll writes into the set returned by the permission service before the union is copied
        // into a list.
        validMaterialTypeIdSet.addAll(singleList);
        return validMaterialTypeIdSet.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Without a category id this is the same as getMaterialTypeByUserPowerV2. With one, the
     * candidates are that id plus, when coverChild is true, all its nested descendants, and the
     * facade keeps only those the user holds for the permission type. Example: id 7 with
     * descendants 8 and 9 and coverChild true checks [7, 8, 9].
     */
    @Override
    public List<Integer> getMaterialTypeByPermissionAndTypeIdList(Users user, Integer permissionType, int moduleType, Integer materialTypeId, boolean coverChild) {
        if (materialTypeId == null) {
            return getMaterialTypeByUserPowerV2(user, permissionType, moduleType);
        }

        List<Integer> resultList = Lists.newArrayList();
        resultList.add(materialTypeId);
        if (coverChild) {
            resultList.addAll(getChildTypeIdListNest(materialTypeId));
        }
        Set<Integer> validMaterialTypeIdSet = materialPermissionFacade.getValidMaterialTypeIdSet(user, permissionType, resultList);
        return Lists.newArrayList(validMaterialTypeIdSet);
    }

    @Override
    public String getWholePathById(Integer materialTypeId) {
        TrainingMaterialType trainingMaterialType = materialTypeMapper.selectById(materialTypeId);
        if (ObjectUtils.isEmpty(trainingMaterialType)) {
            return "";
        }
        if (StringUtils.isEmpty(trainingMaterialType.getIdPath())) {
            return trainingMaterialType.getMaterialTypeName();
        }
        return getPathByIdPath(trainingMaterialType.getIdPath()).concat(trainingMaterialType.getMaterialTypeName());
    }

    @Override
    public Map<Integer, String> getWholePathMap(Collection<Integer> materialTypeIds, Integer isNewSymbol) {

        List<TrainingMaterialType> list = getByIdList(materialTypeIds);

        HashSet<Integer> idSet = Sets.newHashSet();
        for (TrainingMaterialType trainingMaterialType : list) {
            String[] split = StringUtils.split(trainingMaterialType.getIdPath(), ",");
            idSet.addAll(Arrays.stream(split).map(Integer::parseInt).collect(Collectors.toList()));
        }
        List<TrainingMaterialType> structList = getByIdList(idSet);
        structList.addAll(list);
        // The walk looks each parent up by sourceId in this map while the preload followed idPath,
        // so both must name the same ancestors for every step to find its row. Duplicate ids keep
        // the first copy.
        Map<Integer, TrainingMaterialType> structNodeMap = structList
                .stream()
                .collect(Collectors.toMap(TrainingMaterialType::getId, v -> v, (v1, v2) -> v1));

        Map<Integer, String> resultMap = Maps.newHashMap();
        for (Integer typeId : materialTypeIds) {
            String wholePath = getWholePath("", typeId, structNodeMap, isNewSymbol);
            resultMap.put(typeId, wholePath);
        }
        return resultMap;
    }

    /**
     * Prepends the current node's name to the path built so far and recurses to its parent until a
     * row has no sourceId. Example: starting at C with isNewSymbol 1, the path grows "C", then
     * "B->C", then "A->B->C". Each step logs at info level, so a deep path logs one line per
     * ancestor.
     */
    private String getWholePath(String path, Integer typeId, Map<Integer, TrainingMaterialType> structNodeMap, Integer isNewSymbol) {
        log.info("getWholePath path:{} typeId:{}", path, typeId);
        TrainingMaterialType type = structNodeMap.get(typeId);

        String resultPath;
        // The first call passes an empty path, so the starting node contributes its name without a
        // separator.
        if (StringUtils.isEmpty(path)) {
            resultPath = type.getMaterialTypeName();
        } else if (isNewSymbol != null && isNewSymbol == 1) {
            resultPath = type.getMaterialTypeName() + "->" + path;
        } else {
            resultPath = type.getMaterialTypeName() + " / " + path;
        }
        Integer sourceId = type.getSourceId();
        if (sourceId == null) {
            return resultPath;
        }
        return getWholePath(resultPath, sourceId, structNodeMap, isNewSymbol);
    }

    @Override
    public List<Integer> getChildTypeIdListNest(Integer materialTypeId) {
        List<TrainingMaterialType> childList = getChildTypeListNest(materialTypeId);
        return childList.stream().map(TrainingMaterialType::getId).collect(Collectors.toList());
    }

    private List<TrainingMaterialType> getChildTypeListNest(Integer materialTypeId) {
        // Builds the prefix its descendants' idPath starts with: the category's own idPath plus
        // its id. Example: id 7 with idPath "3" gives key "3,7"; a level-1 id 3 with an empty
        // idPath gives "3". An unknown id logs a warning and yields an empty list.
        TrainingMaterialType trainingMaterialType = getById(materialTypeId);
        if (trainingMaterialType == null) {
            log.warn("materialTypeId not found {}", materialTypeId);
            return Lists.newArrayList();
        }
        String childIdPathKey = "";
        if (StringUtils.isNotEmpty(trainingMaterialType.getIdPath())) {
            childIdPathKey += trainingMaterialType.getIdPath() + ",";
        }
        childIdPathKey = childIdPathKey + materialTypeId;

        return getListByIdPathStart(childIdPathKey);
    }

    private List<TrainingMaterialType> getListByIdPathStart(String idPathKey) {
        // Matches direct children, whose idPath equals the key, and deeper descendants, whose
        // idPath starts with the key plus a comma. The trailing comma keeps key "3,7" from
        // matching a path such as "3,70"; likeRight puts the wildcard only at the end. Wrapping
        // both tests in and() keeps the OR grouped as one condition.
        LambdaQueryWrapper<TrainingMaterialType> queryWrapper = new LambdaQueryWrapper<TrainingMaterialType>()
                .and(w -> w.eq(TrainingMaterialType::getIdPath, idPathKey).or().likeRight(TrainingMaterialType::getIdPath, idPathKey + ","));
        return materialTypeMapper.selectList(queryWrapper);
    }

    /**
     * Creates a category from the request and returns a JSON result string. Checks run in order: a
     * current user must exist, a given parent must exist, modules with permissions enabled need
     * permission type 3 on the parent (or the global grant for a root), and the trimmed name must
     * be at most 30 characters. The row then gets enterprise, creator, updater, idPath and
     * inheritance flags before materialService inserts it and reports name clashes.
     */
    @Override
    public String insertMaterialType(TrainingMaterialType materialType) {
        TrainingMaterialTypeVo materialTypeVo = new TrainingMaterialTypeVo();
        Users user = Authenticator.getInstance().getCurrentUser();
        if (user == null) {
            // Returned as a bare string, unlike the JsonResult strings of the other failures.
            return "INVALID_TOKEN";
        }
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        Integer sourceId = materialType.getSourceId();

        if (sourceId != null) {
            TrainingMaterialType mt = this.getById(sourceId);
            if (ObjectUtils.isEmpty(mt)) {
                return JsonResult.error(messageSource.getMessage("training.material.type.none", null, locale), null);
            }
        }
        // When the module has permissions disabled, no permission check runs at all.
        if (TrainModuleUtils.permissionEnable(materialType.getModuleType())) {

            boolean validPermission;
            if (sourceId != null) {
                validPermission = materialTypePermissionService.valid(sourceId, user, 3);
            } else {
                validPermission = materialPermissionFacade.validGlobal(user, 3);
            }
            if (!validPermission) {
                return JsonResult.error(messageSource.getMessage("training.material.not.power.data", null, locale), null);
            }
        }

        if (materialType.getMaterialTypeName().trim().length() > 30) {
            return JsonResult.error(messageSource.getMessage("training.material.type.over", null, locale), null);
        }
        // For every module except 6 the enterprise id is overwritten with the user's group; for
        // module 6 the value sent by the caller is kept.
        if (materialType.getModuleType().compareTo(6) != 0) {
            materialType.setEnterpriseId(user.getGroupId());
        }

        materialType.setCreater(user.getId());
        materialType.setUpdater(user.getId());

        // Runs after sourceId is final and needs materialTypeLevel set: buildIdPath throws for a
        // null level and, at level 3 or deeper, for a parent it cannot load.
        materialType.setIdPath(buildIdPath(materialType));
        //设置默认值
        materialType.setOptionExtend(materialType.getOptionExtend() == null ? 0 : materialType.getOptionExtend());
        materialType.setOptionCover(materialType.getOptionCover() == null ? 0 : materialType.getOptionCover());
        processCoverExtend(materialType);
        Map<String, Object> map = materialService.insertMaterialType(materialType);
        // The insert result reports "0" in isNum for a name clash, which ends the call with the
        // same-type message; toString is called on the value, so the map must contain isNum.
        String isNum = map.get("isNum").toString();
        if ("0".equals(isNum)) {
            return JsonResult.error(messageSource.getMessage("training.material.same.type", null, locale), null);
        }

        // The inserted row from the result map replaces the request object; the response view
        // takes its id, level and other fields from it but keeps the parent id from the request.
        materialType = (TrainingMaterialType) map.get("materialType");
        if (!ObjectUtils.isEmpty(materialType)) {
            materialTypeVo.setIsPower(1);
            materialTypeVo.setId(materialType.getId());
            materialTypeVo.setMaterialTypeLevel(materialType.getMaterialTypeLevel());
            materialTypeVo.setMaterialTypeName(materialType.getMaterialTypeName());
            materialTypeVo.setModuleType(materialType.getModuleType());
            materialTypeVo.setSort(materialType.getSort());
            materialTypeVo.setEnterpriseId(materialType.getEnterpriseId());
            materialTypeVo.setCreater(materialType.getCreater());
            materialTypeVo.setCreateTime(materialType.getCreateTime());
            materialTypeVo.setSourceId(sourceId);
            materialTypeVo.setOriginId(materialType.getOriginId());
        }

        // A material count is attached only for level-1 categories and only when the insert result
        // carries a non-empty total.
        if (materialType.getMaterialTypeLevel() != null && materialType.getMaterialTypeLevel() == 1 && !ObjectUtils.isEmpty(map.get("total"))) {
            materialTypeVo.setMaterialCount(Integer.valueOf(map.get("total").toString()));
        }
        return JsonResult.success(materialTypeVo);
    }

    /**
     * 插入分类时处理覆盖和继承逻辑
     *
     * @param materialType
     */
    @Override
    public void processCoverExtend(TrainingMaterialType materialType) {
        // Sets extend and extendPass on a category about to be saved from its optionCover and
        // optionExtend choices and its parent's extendPass. Both start at 0; optionCover 1 sets
        // extendPass 1. With a parent whose extendPass is 1, the row takes extend 1 and extendPass
        // 1 and both options are reset to 0. With any parent, optionExtend 1 sets extend 1;
        // without a parent optionExtend has no effect. Example: optionCover 0, optionExtend 1,
        // parent extendPass 0 gives extend 1, extendPass 0.
        log.info("处理覆盖逻辑 {}", materialType);
        Integer optionCover = materialType.getOptionCover();
        Integer optionExtend = materialType.getOptionExtend();
        // Both options are required; insertMaterialType defaults them to 0 before calling.
        if (optionCover == null || optionExtend == null) {
            throw new RuntimeException("optionCover extend不能为空");
        }

        //所有权限默认不继承
        materialType.setExtendPass(0);
        materialType.setExtend(0);
        //覆盖父类权限 extendPass=1
        if (optionCover == 1) {
            materialType.setExtendPass(1);
        }
        Integer sourceId = materialType.getSourceId();
        //选择父级分类且父级继承权限
        if (sourceId != null && sourceId > 0) {
            // The parent row is expected to exist, since its extendPass is read directly.
            TrainingMaterialType source = this.getById(sourceId);
            Integer sourceExtendPass = source.getExtendPass();
            //父类ExtendPass==1 当前分类预置数据
            if (sourceExtendPass == 1) {
                materialType.setExtend(1);
                materialType.setExtendPass(1);
                materialType.setOptionCover(0);
                materialType.setOptionExtend(0);
            }
            //继承父级权限 extend=1
            if (optionExtend == 1) {
                materialType.setExtend(1);
            }
        } else {
            log.info("无父级分类");
        }
    }

    /**
     * Propagates a category's inheritance state to its descendants after it changes. With
     * extendPass 1 every nested descendant is forced to extend 1, extendPass 1 and options 0, and
     * receives a batch copy of this category's permissions. Otherwise each direct child with
     * extend 1 gets this category's permissions copied and is processed in turn, and if extendPass
     * just went from 1 to 0 every descendant has extend and extendPass cleared.
     */
    @Override
    public void processChildExtendAndPermission(TrainingMaterialType materialType, Integer preExtendPass) {
        log.info("处理子类继承逻辑 {} pre: {}", materialType, preExtendPass);
        //父类分类
        Integer sourceId = materialType.getSourceId();
        //当前分类id
        Integer currentTypeId = materialType.getId();
        Integer extendPass = materialType.getExtendPass();
        //父类pass 所有子类都开启extend
        if (extendPass == 1) {
            // Descendants are found by idPath prefix, so this relies on the category's idPath
            // being current.
            List<Integer> childTypeIdListNest = getChildTypeIdListNest(currentTypeId);
            updateExtendAndExtendPassByIdList(childTypeIdListNest, 1);
            //覆盖选项都不继承
            updateOptionExtendAndOptionCoverByIdList(childTypeIdListNest, 0);
            materialTypePermissionService.batchOverridePermissionForExtend(currentTypeId, childTypeIdListNest);
            log.info("所有子类继承权限");
            return;
        }

        // Only direct children that chose to inherit are loaded; a child with extend 0 keeps its
        // own permissions and stops the downward walk on that branch.
        List<TrainingMaterialType> listBySourceIdExtend = materialTypeMapper.selectList(new LambdaQueryWrapper<TrainingMaterialType>()
                .eq(TrainingMaterialType::getExtend, 1)
                .eq(TrainingMaterialType::getSourceId, currentTypeId));

        //直接子类开启了继承 主动继承父级权限
        for (TrainingMaterialType trainingMaterialType : listBySourceIdExtend) {
            materialTypePermissionService.overridePermissionForExtend(currentTypeId, trainingMaterialType.getId());
            // The recursive call passes null as preExtendPass, so the clearing step below runs
            // only for the category the caller started with.
            processChildExtendAndPermission(trainingMaterialType, null);
            log.info("子类主动继承");
        }
        //父类extend 开启变为false 则其所有子类extend=0,extendPass=0
        if (preExtendPass != null) {
            // Only a switch from 1 to 0 clears descendants; a null preExtendPass, as from the
            // import code and the recursion above, skips this step. The clearing runs after the
            // direct-child copies above.
            if (preExtendPass == 1 && extendPass == 0) {
                List<Integer> childTypeIdListNest = getChildTypeIdListNest(currentTypeId);
                updateExtendAndExtendPassByIdList(childTypeIdListNest, 0);
                log.info("所有子类取消继承权限");
            }
        }
    }

    private void updateOptionExtendAndOptionCoverByIdList(List<Integer> childTypeIdList, int target) {
        // An empty id list returns before any update.
        if (CollectionUtils.isEmpty(childTypeIdList)) {
            return;
        }
        materialTypeMapper.updateOptionExtendAndOptionCoverByIdList(childTypeIdList, target);
    }

    /**
     * Rebuilds idPath for every level-1 category of module 1 or 5 whose id lies in the inclusive
     * range, one root tree at a time, and returns success and failure counts.
     * processIdPathByRootType returns true whenever it completes, and an exception from any tree
     * propagates out of the method.
     */
    @Override
    public Result<Object> syncMaterialTypeIdPath(Integer startMaterialTypeId, Integer endMaterialTypeId) {
        log.info("素材分类idPath清洗 开始id{} 结束id{}", startMaterialTypeId, endMaterialTypeId);
        LambdaQueryWrapper<TrainingMaterialType> materialTypeQuery = new LambdaQueryWrapper<>();
        materialTypeQuery.between(TrainingMaterialType::getId, startMaterialTypeId, endMaterialTypeId);
        materialTypeQuery.eq(TrainingMaterialType::getMaterialTypeLevel, 1);
        materialTypeQuery.in(TrainingMaterialType::getModuleType, Lists.newArrayList(1, 5));


        List<TrainingMaterialType> list = materialTypeMapper.selectList(materialTypeQuery);
        int successCount = 0;
        int failCount = 0;
        for (TrainingMaterialType trainingMaterialType : list) {

            boolean success = processIdPathByRootType(trainingMaterialType.getId());
            if (success) {
                successCount++;
            } else {
                log.info("素材分类idPath清洗失败 {}", trainingMaterialType.getId());
                failCount++;
            }
        }
        HashMap<Object, Object> result = Maps.newHashMap();
        result.put("successCount", successCount);
        result.put("failCount", failCount);
        log.info("素材分类idPath清洗 结束 {}", JSON.toJSONString(result));
        return ResultUtils.success(result);
    }


    /**
     * Collects the rows that have this root as originId and repairs their idPath with a log line
     * for each correction.
     */
    private boolean processIdPathByRootType(Integer id) {
        List<TrainingMaterialType> byOriginList = getByOriginList(Lists.newArrayList(id));
        return processIdPathByTypeList(id, byOriginList, true);
    }

    /**
     * Collects the descendants by the category's current idPath prefix and rewrites their paths
     * without the correction log.
     */
    private boolean processIdPathBySourceType(Integer id) {
        List<TrainingMaterialType> childNestList = getChildTypeListNest(id);
        return processIdPathByTypeList(id, childNestList, false);
    }

    /**
     * Recomputes idPath level by level for the given rows, using id as the whole path of every
     * level-2 row and the parent's idPath plus parent id below that. Example: with id 3, a level-2
     * row 7 gets "3", and its level-3 child gets "3,7". A level-1 row in the list throws, and a
     * row whose parent is neither in the list nor the given id is skipped with a log line. Returns
     * true whenever it finishes.
     */
    private boolean processIdPathByTypeList(Integer id, List<TrainingMaterialType> childNestList, boolean check) {

        // toMap throws on duplicate ids; computeIfAbsent adds the given id's own row so rows
        // directly under it can find their parent.
        Map<Integer, TrainingMaterialType> idChildMap = childNestList.stream().collect(Collectors.toMap(TrainingMaterialType::getId, v -> v));
        idChildMap.computeIfAbsent(id, this::getById);

        // levelMap is a HashMap, so levels are visited in its key iteration order. A row at level
        // 3 or deeper reads its parent's idPath from idChildMap, and checkAndUpdateIdPath writes
        // corrections into those same objects, so a parent fixed earlier in the loop hands its new
        // path down.
        Map<Integer, List<TrainingMaterialType>> levelMap = childNestList.stream().collect(Collectors.groupingBy(TrainingMaterialType::getMaterialTypeLevel));
        Set<Integer> levelSet = levelMap.keySet();
        for (Integer level : levelSet) {
            List<TrainingMaterialType> levelList = levelMap.get(level);
            if (CollectionUtils.isEmpty(levelList)) {
                continue;
            }
            for (TrainingMaterialType trainingMaterialType : levelList) {
                if (level == 1) {
                    throw new RuntimeException("level 1 is not allowed");
                }
                if (level == 2) {
                    String idPath = id + "";
                    checkAndUpdateIdPath(trainingMaterialType, idPath, check);
                    continue;
                }
                Integer sourceId = trainingMaterialType.getSourceId();
                TrainingMaterialType source = idChildMap.get(sourceId);
                if (source == null) {
                    log.info("source is null id:{} sourceId:{}", trainingMaterialType.getId(), sourceId);
                    continue;
                }
                String idPath = source.getIdPath() + "," + source.getId();
                checkAndUpdateIdPath(trainingMaterialType, idPath, check);
            }
        }
        return true;
    }

    /**
     * Writes only when the computed path differs from the stored one, updating both the in-memory
     * row, which later levels read, and the database. The check flag only adds a log line for the
     * correction.
     */
    private void checkAndUpdateIdPath(TrainingMaterialType trainingMaterialType, String idPath, boolean check) {
        if (!StringUtils.equals(idPath, trainingMaterialType.getIdPath())) {
            if (check) {
                log.info("检查出异常idPath已自动修复 id:{} sourceIdPath: {}, idPath:{}", trainingMaterialType.getId(), trainingMaterialType.getIdPath(), idPath);
            }
            trainingMaterialType.setIdPath(idPath);
            updateIdPathById(trainingMaterialType.getId(), idPath);
        }
    }


    @Override
    public String buildIdPath(TrainingMaterialType trainingMaterialType) {
        return buildIdPath(trainingMaterialType.getMaterialTypeLevel(), trainingMaterialType.getSourceId());
    }

    /**
     * Derives a new row's idPath from its level and parent: level 1 has an empty path, level 2 has
     * just the parent id, and deeper levels append the parent id to the parent's own idPath.
     * Example: parent 7 with idPath "3" gives "3,7". A null level throws, and at level 3 or deeper
     * an unknown parent throws; level 2 does not look the parent up.
     */
    @Override
    public String buildIdPath(Integer materialTypeLevel, Integer sourceId) {
        if (materialTypeLevel == null) {
            throw new RuntimeException("materialTypeLevel is null");
        }
        if (materialTypeLevel == 1) {
            return "";
        }
        if (materialTypeLevel == 2) {
            return String.valueOf(sourceId);
        }
        TrainingMaterialType source = getById(sourceId);
        if (source == null) {
            throw new RuntimeException("source is null");
        }
        return source.getIdPath() + "," + source.getId();
    }

    private void updateIdPathById(Integer id, String s) {
        materialTypeMapper.updateIdPathById(id, s);
        log.info("updateIdPathById id:{} idPath:{}", id, s);
    }

    /**
     * Single-row lookup by primary key; MyBatis-Plus returns null when no row matches.
     */
    @Override
    public TrainingMaterialType getById(Integer materialTypeId) {
        return materialTypeMapper.selectById(materialTypeId);
    }

    @Override
    public void updateOptionExtend(int materialTypeId, int targetExtend) {
        int res = materialTypeMapper.updateOptionExtend(materialTypeId, targetExtend);
        log.info("updateOptionExtend materialTypeId:{} targetExtend:{} res:{}", materialTypeId, targetExtend, res);
    }

    @Override
    public void updateOptionCover(int materialTypeId, int cover) {
        int res = materialTypeMapper.updateOptionCover(materialTypeId, cover);
        log.info("updateOptionCover materialTypeId:{} cover:{} res:{}", materialTypeId, cover, res);
    }

    @Override
    public List<TrainingMaterialType> getListBySourceId(Integer sourceId) {
        LambdaQueryWrapper<TrainingMaterialType> eq = new LambdaQueryWrapper<TrainingMaterialType>()
                .eq(TrainingMaterialType::getSourceId, sourceId);
        return materialTypeMapper.selectList(eq);
    }

    @Override
    public void updateExtendAndExtendPassByIdList(List<Integer> childList, Integer target) {
        if (CollectionUtils.isEmpty(childList)) {

            return;
        }
        materialTypeMapper.updateExtendAndExtendPassByIdList(childList, target);
        log.info("updateExtendAndExtendPassByIdList childList:{} target:{}", childList, target);
    }

    @Override
    public void updateExtendAndExtendPassById(Integer id, int extend, Integer extendPass) {
        log.info("updateExtendAndExtendPassById id:{} extend:{} extendPass:{}", id, extend, extendPass);
        materialTypeMapper.updateExtendAndExtendPassById(id, extend, extendPass);
    }

    @Override
    public void resetIdPathBySource(Integer id) {
        TrainingMaterialType source = this.getById(id);
        processIdPathBySourceType(source.getId());
        log.info("resetIdPathBySource id:{} success", id);
    }

    @Override
    public void updateExtendAndCoverAll(TrainingMaterialType materialType) {

        int res = materialTypeMapper.updateExtendAndCoverAll(materialType.getId(),
                materialType.getOptionCover(),
                materialType.getOptionExtend(),
                materialType.getExtend(),
                materialType.getExtendPass());
        log.info("updateExtendAndCoverAll res:{}", res);
    }

    @Override
    public Result<MaterialTypeInfoPermissionVO> getInfoWithPermission(Integer materialTypeId, Users user) {
        MaterialTypeInfoPermissionVO view = new MaterialTypeInfoPermissionVO();
        TrainingMaterialType typeInfo = this.getById(materialTypeId);
        TrainingMaterialTypeVo typeView = new TrainingMaterialTypeVo();
        BeanUtils.copyProperties(typeInfo, typeView);
        typeView.setCreatorName(userUtilService.getUserNameById(typeInfo.getCreater()));
        view.setTypeInfo(typeView);
        List<MaterialTypePermissionBO> list = materialTypePermissionService.getList(materialTypeId, user).getData();

        view.setPermissionList(list);
        //增加分类全路径
        String path = getPathByIdPath(typeInfo.getIdPath());
        if (path.endsWith(" / ")) {
            typeView.setPath(path.substring(0, path.length() - 3));
        } else {
            typeView.setPath(path);
        }

        return ResultUtils.success(view);
    }

    private String getPathByIdPath(String idPath) {
        // Turns a comma-separated ancestor id list into their names, each followed by " / ",
        // appended in the order the IN query returns the rows. A blank idPath returns an empty
        // string without a query.
        if (StringUtils.isBlank(idPath)) {
            return "";
        }
        String[] split = idPath.split(",");
        List<Integer> idList = Lists.newArrayList();
        for (String s : split) {
            idList.add(Integer.valueOf(s));
        }
        List<TrainingMaterialType> list = getByIdList(idList);
        StringBuilder sb = new StringBuilder();
        for (TrainingMaterialType trainingMaterialType : list) {
            sb.append(trainingMaterialType.getMaterialTypeName()).append(" / ");
        }
        return sb.toString();
    }

    @Override
    public String downBatchMaterialType(Integer groupId) {
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("导入分类人员权限(需填写)");
        // Row 0 is merged across columns 0 to 4 so the red notice text spans the whole table.
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 4));
        // POI measures column width in 1/256 of a character, so 256 * 30 is about 30 characters.
        sheet.setColumnWidth(0, 256 * 30);
        sheet.setColumnWidth(1, 256 * 30);
        sheet.setColumnWidth(2, 256 * 30);
        sheet.setColumnWidth(3, 256 * 30);
        sheet.setColumnWidth(4, 256 * 30);
        //第一行
        Row row0 = sheet.createRow(0);
        // setHeightInPoints takes points, so 5.5f * 20 gives 110 points, room for the multi-line
        // notice.
        row0.setHeightInPoints(5.5f * 20);
        CellStyle cs = workbook.createCellStyle();
        cs.setWrapText(true);
        Cell r0c1 = row0.createCell(0);
        Font font = workbook.createFont();
        font.setColor(IndexedColors.RED.getIndex());
        cs.setFont(font);
        r0c1.setCellStyle(cs);
        r0c1.setCellValue("填写须知\n1.“*”为必填项\n2.分类名称：需填写分类全路径，可从分类列表(sheet2)中复制需要设置的权限的分类\n3.类型：人员、角色、标签、部门、全部人员\n4.名称：用户名、角色名称、标签名称、部门名称、全部人员\n5.权限：查看、下载、分发、维护\n6.该表格不可新增分类");
        //第二行
        Row row1 = sheet.createRow(1);
        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        cellStyle.setBorderBottom(BorderStyle.THIN); //下边框
        cellStyle.setBorderLeft(BorderStyle.THIN);//左边框
        cellStyle.setBorderRight(BorderStyle.THIN);//右边框
        cellStyle.setBorderTop(BorderStyle.THIN);//上边框
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        Cell r1c0 = row1.createCell(0);
        Font font1 = workbook.createFont();
        font1.setBold(true);
        font1.setFontHeightInPoints((short) 12);
        cellStyle.setFont(font1);
        r1c0.setCellStyle(cellStyle);
        r1c0.setCellValue("*分类名称");
        Cell r1c1 = row1.createCell(1);
        r1c1.setCellStyle(cellStyle);
        r1c1.setCellValue("*类型");
        Cell r1c2 = row1.createCell(2);
        r1c2.setCellStyle(cellStyle);
        r1c2.setCellValue("*名称");
        Cell r1c3 = row1.createCell(3);
        r1c3.setCellStyle(cellStyle);
        r1c3.setCellValue("*权限");

        //第三行
        CellStyle cellStyle1 = workbook.createCellStyle();
        cellStyle1.setWrapText(true);
        cellStyle1.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
        cellStyle1.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        cellStyle1.setBorderBottom(BorderStyle.THIN); //下边框
        cellStyle1.setBorderLeft(BorderStyle.THIN);//左边框
        cellStyle1.setBorderRight(BorderStyle.THIN);//右边框
        cellStyle1.setBorderTop(BorderStyle.THIN);//上边框
        cellStyle1.setVerticalAlignment(VerticalAlignment.CENTER);
        Row row2 = sheet.createRow(2);
        row2.setHeightInPoints(4f * 20);
        Cell r2c0 = row2.createCell(0);
        r2c0.setCellStyle(cellStyle1);
        r2c0.setCellValue("需填写分类全路径，可从分类列表(sheet2)中复制需要设置的权限的分类，层级间用->区隔");
        Cell r2c1 = row2.createCell(1);
        r2c1.setCellStyle(cellStyle1);
        r2c1.setCellValue("人员、角色、标签、部门、全部人员");
        Cell r2c2 = row2.createCell(2);
        r2c2.setCellStyle(cellStyle1);
        r2c2.setCellValue("用户名、角色名称、标签名称、部门名称、全部人员，层级间用/区隔");
        Cell r2c3 = row2.createCell(3);
        r2c3.setCellStyle(cellStyle1);
        r2c3.setCellValue("查看、下载、分发、维护");
        //第四行
        Row row3 = sheet.createRow(3);
        // Rows 3 to 7 hold examples marked in column 4 for deletion; left in place, they are read
        // and validated as data rows on import.
        Cell r3c0 = row3.createCell(0);
        r3c0.setCellValue("分类一");
        Cell r3c1 = row3.createCell(1);
        r3c1.setCellValue("全部人员");
        Cell r3c2 = row3.createCell(2);
        r3c2.setCellValue("全部人员");
        Cell r3c3 = row3.createCell(3);
        r3c3.setCellValue("查看、下载、分发、维护");
        Cell r3c4 = row3.createCell(4);
        r3c4.setCellValue("示例请删除");

        //第五行
        Row row4 = sheet.createRow(4);
        Cell r4c0 = row4.createCell(0);
        r4c0.setCellValue("分类一->分类二");
        Cell r4c1 = row4.createCell(1);
        r4c1.setCellValue("角色");
        Cell r4c2 = row4.createCell(2);
        r4c2.setCellValue("督导【系统自带】");
        Cell r4c3 = row4.createCell(3);
        r4c3.setCellValue("查看、下载");
        Cell r4c4 = row4.createCell(4);
        r4c4.setCellValue("示例请删除");
        //第六行
        Row row5 = sheet.createRow(5);
        Cell r5c0 = row5.createCell(0);
        r5c0.setCellValue("分类一->分类二");
        Cell r5c1 = row5.createCell(1);
        r5c1.setCellValue("标签");
        Cell r5c2 = row5.createCell(2);
        r5c2.setCellValue("标签一");
        Cell r5c3 = row5.createCell(3);
        r5c3.setCellValue("查看、下载");
        Cell r5c4 = row5.createCell(4);
        r5c4.setCellValue("示例请删除");
        //第七行
        Row row6 = sheet.createRow(6);
        Cell r6c0 = row6.createCell(0);
        r6c0.setCellValue("分类一->分类二");
        Cell r6c1 = row6.createCell(1);
        r6c1.setCellValue("部门");
        Cell r6c2 = row6.createCell(2);
        r6c2.setCellValue("示例企业/示例总部");
        Cell r6c3 = row6.createCell(3);
        r6c3.setCellValue("查看、下载");
        Cell r6c4 = row6.createCell(4);
        r6c4.setCellValue("示例请删除");
        //第八行
        Row row7 = sheet.createRow(7);
        Cell r7c0 = row7.createCell(0);
        r7c0.setCellValue("分类一->分类二");
        Cell r7c1 = row7.createCell(1);
        r7c1.setCellValue("人员");
        Cell r7c2 = row7.createCell(2);
        r7c2.setCellValue("zhangsan");
        Cell r7c3 = row7.createCell(3);
        r7c3.setCellValue("查看、下载、分发、维护");
        Cell r7c4 = row7.createCell(4);
        r7c4.setCellValue("示例请删除");


        Sheet sheet1 = workbook.createSheet("分类列表");
        Row s1r0 = sheet1.createRow(0);
        Cell s1r0c0 = s1r0.createCell(0);
        s1r0c0.setCellValue("分类名称");
        List<String> typeList = new ArrayList<>();
        //查询所有分类数据,塞到分类列表sheet中
        LambdaQueryWrapper<TrainingMaterialType> wrapper = new LambdaQueryWrapper();
        wrapper.eq(TrainingMaterialType::getEnterpriseId, groupId);
        wrapper.eq(TrainingMaterialType::getModuleType, 1);
        wrapper.eq(TrainingMaterialType::getMaterialTypeLevel, 1);
        List<TrainingMaterialType> list = trainingMaterialTypeMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(list)) {
            Map<Integer, String> nameMap = this.getWholePathMap(list.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
            for (Integer key : nameMap.keySet()) {
                typeList.add(nameMap.get(key));
            }
        }
        LambdaQueryWrapper<TrainingMaterialType> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingMaterialType::getEnterpriseId, groupId);
        wrapper2.eq(TrainingMaterialType::getModuleType, 1);
        wrapper2.eq(TrainingMaterialType::getMaterialTypeLevel, 2);
        List<TrainingMaterialType> list2 = trainingMaterialTypeMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(list2)) {
            Map<Integer, String> nameMap = this.getWholePathMap(list2.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
            for (Integer key : nameMap.keySet()) {
                typeList.add(nameMap.get(key));
            }
        }
        LambdaQueryWrapper<TrainingMaterialType> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingMaterialType::getEnterpriseId, groupId);
        wrapper3.eq(TrainingMaterialType::getModuleType, 1);
        wrapper3.eq(TrainingMaterialType::getMaterialTypeLevel, 3);
        List<TrainingMaterialType> list3 = trainingMaterialTypeMapper.selectList(wrapper3);
        if (!CollectionUtils.isEmpty(list3)) {
            Map<Integer, String> nameMap = this.getWholePathMap(list3.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
            for (Integer key : nameMap.keySet()) {
                typeList.add(nameMap.get(key));
            }
        }
        LambdaQueryWrapper<TrainingMaterialType> wrapper4 = new LambdaQueryWrapper<>();
        wrapper4.eq(TrainingMaterialType::getEnterpriseId, groupId);
        wrapper4.eq(TrainingMaterialType::getModuleType, 1);
        wrapper4.eq(TrainingMaterialType::getMaterialTypeLevel, 4);
        List<TrainingMaterialType> list4 = trainingMaterialTypeMapper.selectList(wrapper4);
        if (!CollectionUtils.isEmpty(list4)) {
            Map<Integer, String> nameMap = this.getWholePathMap(list4.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
            for (Integer key : nameMap.keySet()) {
                typeList.add(nameMap.get(key));
            }
        }
        LambdaQueryWrapper<TrainingMaterialType> wrapper5 = new LambdaQueryWrapper<>();
        wrapper5.eq(TrainingMaterialType::getEnterpriseId, groupId);
        wrapper5.eq(TrainingMaterialType::getModuleType, 1);
        wrapper5.eq(TrainingMaterialType::getMaterialTypeLevel, 5);
        List<TrainingMaterialType> list5 = trainingMaterialTypeMapper.selectList(wrapper5);
        if (!CollectionUtils.isEmpty(list5)) {
            Map<Integer, String> nameMap = this.getWholePathMap(list5.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
            for (Integer key : nameMap.keySet()) {
                typeList.add(nameMap.get(key));
            }
        }
        // Paths start at row 1, under the header cell of row 0.
        for (int i = 0; i < typeList.size(); i++) {
            Row s1r = sheet1.createRow(i + 1);
            Cell s1r0c = s1r.createCell(0);
            s1r0c.setCellValue(typeList.get(i));
        }
        // The timestamp in the file name is taken to the minute.
        String fileUrl = OssHelper.uploadExcel(workbook, "批量导入分类权限模板" + DateUtils.format(new Date(), "yyyyMMddHHmm") + ".xlsx");

        return JsonResult.success(fileUrl);
    }

    /**
     * Builds the error report for an import: the template layout shifted one column right, with
     * column 0 holding each failed row's error text, and the same category list on the second
     * sheet. Returns the uploaded file's URL. The description in column 0 asks the user to delete
     * that column before reimporting, because validation reads the category name from column 0.
     */
    private String getErrorMaterialType(Map<BatchMaterialTypeVo, String> errorMap,Integer enterpriseId) {
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("导入分类人员权限(需填写)");
        // The notice is merged over columns 1 to 4 only, since column 0 is the error column.
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 1, 4));
        sheet.setColumnWidth(0, 256 * 30);
        sheet.setColumnWidth(1, 256 * 30);
        sheet.setColumnWidth(2, 256 * 30);
        sheet.setColumnWidth(3, 256 * 30);
        sheet.setColumnWidth(4, 256 * 30);
        //第一行
        Row row0 = sheet.createRow(0);
        row0.setHeightInPoints(5.5f * 20);
        CellStyle cs = workbook.createCellStyle();
        cs.setWrapText(true);
        Cell r0c1 = row0.createCell(1);
        Font font = workbook.createFont();
        font.setColor(IndexedColors.RED.getIndex());
        cs.setFont(font);
        r0c1.setCellStyle(cs);
        r0c1.setCellValue("填写须知\n1.“*”为必填项\n2.分类名称：需填写分类全路径，可从分类列表(sheet2)中复制需要设置的权限的分类\n3.类型：人员、角色、标签、部门、全部人员\n4.名称：用户名、角色名称、标签名称、部门名称、全部人员\n5.权限：查看、下载、分发、维护\n6.该表格不可新增分类");
        //第二行
        Row row1 = sheet.createRow(1);
        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        cellStyle.setBorderBottom(BorderStyle.THIN); //下边框
        cellStyle.setBorderLeft(BorderStyle.THIN);//左边框
        cellStyle.setBorderRight(BorderStyle.THIN);//右边框
        cellStyle.setBorderTop(BorderStyle.THIN);//上边框
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        Font font1 = workbook.createFont();
        font1.setBold(true);
        font1.setFontHeightInPoints((short) 12);
        cellStyle.setFont(font1);
        Cell r1c0 = row1.createCell(0);
        r1c0.setCellStyle(cellStyle);
        r1c0.setCellValue("错误提示列");
        Cell r1c1 = row1.createCell(1);
        r1c1.setCellStyle(cellStyle);
        r1c1.setCellValue("*分类名称");
        Cell r1c2 = row1.createCell(2);
        r1c2.setCellStyle(cellStyle);
        r1c2.setCellValue("*类型");
        Cell r1c3 = row1.createCell(3);
        r1c3.setCellStyle(cellStyle);
        r1c3.setCellValue("*名称");
        Cell r1c4 = row1.createCell(4);
        r1c4.setCellStyle(cellStyle);
        r1c4.setCellValue("*权限");

        //第三行
        CellStyle cellStyle1 = workbook.createCellStyle();
        cellStyle1.setWrapText(true);
        cellStyle1.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
        cellStyle1.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        cellStyle1.setBorderBottom(BorderStyle.THIN); //下边框
        cellStyle1.setBorderLeft(BorderStyle.THIN);//左边框
        cellStyle1.setBorderRight(BorderStyle.THIN);//右边框
        cellStyle1.setBorderTop(BorderStyle.THIN);//上边框
        cellStyle1.setVerticalAlignment(VerticalAlignment.CENTER);
        Row row2 = sheet.createRow(2);
        row2.setHeightInPoints(4f * 20);
        Cell r2c0 = row2.createCell(0);
        r2c0.setCellStyle(cellStyle1);
        r2c0.setCellValue("请修改表格中提示的错误后，删除A列（错误提示列），然后重新导入表格");
        Cell r2c1 = row2.createCell(1);
        r2c1.setCellStyle(cellStyle1);
        r2c1.setCellValue("需填写分类全路径，可从分类列表(sheet2)中复制需要设置的权限的分类，层级间用->区隔");
        Cell r2c2 = row2.createCell(2);
        r2c2.setCellStyle(cellStyle1);
        r2c2.setCellValue("人员、角色、标签、部门、全部人员");
        Cell r2c3 = row2.createCell(3);
        r2c3.setCellStyle(cellStyle1);
        r2c3.setCellValue("用户名、角色名称、标签名称、部门名称、全部人员，层级间用/区隔");
        Cell r2c4 = row2.createCell(4);
        r2c4.setCellStyle(cellStyle1);
        r2c4.setCellValue("查看、下载、分发、维护");

        // Failed rows start at row index 3, where validation begins reading, and follow the
        // iteration order of errorMap.
        int i = 3;
        for (BatchMaterialTypeVo key : errorMap.keySet()) {
            Row row = sheet.createRow(i);
            Cell cell0 = row.createCell(0);
            cell0.setCellValue(errorMap.get(key));
            Cell cell1 = row.createCell(1);
            cell1.setCellValue(key.getMaterialTypeName());
            Cell cell2 = row.createCell(2);
            cell2.setCellValue(key.getUnitName());
            Cell cell3 = row.createCell(3);
            cell3.setCellValue(key.getUnitDetailName());
            Cell cell4 = row.createCell(4);
            cell4.setCellValue(key.getPermissionTypeName());
            i++;
        }

        Sheet sheet1 = workbook.createSheet("分类列表");
        Row s1r0 = sheet1.createRow(0);
        Cell s1r0c0 = s1r0.createCell(0);
        s1r0c0.setCellValue("分类名称");
        List<String> typeList = new ArrayList<>();
        //查询所有分类数据,塞到分类列表sheet中
        LambdaQueryWrapper<TrainingMaterialType> wrapper = new LambdaQueryWrapper();
        wrapper.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        wrapper.eq(TrainingMaterialType::getModuleType, 1);
        wrapper.eq(TrainingMaterialType::getMaterialTypeLevel, 1);
        List<TrainingMaterialType> list = trainingMaterialTypeMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(list)) {
            Map<Integer, String> nameMap = this.getWholePathMap(list.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
            for (Integer key : nameMap.keySet()) {
                typeList.add(nameMap.get(key));
            }
        }
        LambdaQueryWrapper<TrainingMaterialType> wrapper2 = new LambdaQueryWrapper();
        wrapper2.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        wrapper2.eq(TrainingMaterialType::getModuleType, 1);
        wrapper2.eq(TrainingMaterialType::getMaterialTypeLevel, 2);
        List<TrainingMaterialType> list2 = trainingMaterialTypeMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(list2)) {
            Map<Integer, String> nameMap = this.getWholePathMap(list2.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
            for (Integer key : nameMap.keySet()) {
                typeList.add(nameMap.get(key));
            }
        }
        LambdaQueryWrapper<TrainingMaterialType> wrapper3 = new LambdaQueryWrapper();
        wrapper3.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        wrapper3.eq(TrainingMaterialType::getModuleType, 1);
        wrapper3.eq(TrainingMaterialType::getMaterialTypeLevel, 3);
        List<TrainingMaterialType> list3 = trainingMaterialTypeMapper.selectList(wrapper3);
        if (!CollectionUtils.isEmpty(list3)) {
            Map<Integer, String> nameMap = this.getWholePathMap(list3.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
            for (Integer key : nameMap.keySet()) {
                typeList.add(nameMap.get(key));
            }
        }
        LambdaQueryWrapper<TrainingMaterialType> wrapper4 = new LambdaQueryWrapper();
        wrapper4.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        wrapper4.eq(TrainingMaterialType::getModuleType, 1);
        wrapper4.eq(TrainingMaterialType::getMaterialTypeLevel, 4);
        List<TrainingMaterialType> list4 = trainingMaterialTypeMapper.selectList(wrapper4);
        if (!CollectionUtils.isEmpty(list4)) {
            Map<Integer, String> nameMap = this.getWholePathMap(list4.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
            for (Integer key : nameMap.keySet()) {
                typeList.add(nameMap.get(key));
            }
        }
        LambdaQueryWrapper<TrainingMaterialType> wrapper5 = new LambdaQueryWrapper();
        wrapper5.eq(TrainingMaterialType::getEnterpriseId, enterpriseId);
        wrapper5.eq(TrainingMaterialType::getModuleType, 1);
        wrapper5.eq(TrainingMaterialType::getMaterialTypeLevel, 5);
        List<TrainingMaterialType> list5 = trainingMaterialTypeMapper.selectList(wrapper5);
        if (!CollectionUtils.isEmpty(list5)) {
            Map<Integer, String> nameMap = this.getWholePathMap(list5.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
            for (Integer key : nameMap.keySet()) {
                typeList.add(nameMap.get(key));
            }
        }
        for (int j = 0; j < typeList.size(); j++) {
            Row s1r = sheet1.createRow(j + 1);
            Cell s1r0c = s1r.createCell(0);
            s1r0c.setCellValue(typeList.get(j));
        }
        String fileUrl = OssHelper.uploadExcel(workbook, "批量导入分类权限模板错误报告" + DateUtils.format(new Date(), "yyyyMMddHHmm") + ".xlsx");

        return fileUrl;
    }

    /**
     * Parses the uploaded sheet and splits its rows into errors and valid rows. Structural
     * problems go into errorMsg: a null workbook from ExcelUtil, a header row whose first four
     * cells are absent or lack the expected words, or any exception during parsing. Otherwise each
     * data row is checked in turn for category path, inheritance, unit type, unit name and
     * permission names, and the first failing check is recorded against the row.
     */
    private ValidBatchMaterialTypeVo validBatchMaterialTypeData(Users user, MultipartFile file) {
        ValidBatchMaterialTypeVo result = new ValidBatchMaterialTypeVo();
        Workbook workbook = null;
        try {
            workbook = ExcelUtil.getWorkbook(file.getInputStream(), file.getOriginalFilename());
            if (null == workbook) {
                result.setErrorMsg("创建Excel工作薄为空！");
                return result;
            }
            // 获取Excel工作表
            Sheet sheet = workbook.getSheetAt(0);
            Row row2 = sheet.getRow(1);
            // The header row is read from index 1; a sheet without that row throws, and the catch
            // turns that into the template error.
            if (row2.getCell(0) == null || row2.getCell(1) == null || row2.getCell(2) == null || row2.getCell(3) == null) {
                result.setErrorMsg("模板错误");
                return result;
            }
            // contains is used so the asterisked headers of the template, such as "*分类名称", pass.
            if (!row2.getCell(0).getStringCellValue().contains("分类名称")) {
                result.setErrorMsg("无分类名称");
                return result;
            }
            if (!row2.getCell(1).getStringCellValue().contains("类型")) {
                result.setErrorMsg("无类型");
                return result;
            }
            if (!row2.getCell(2).getStringCellValue().contains("名称")) {
                result.setErrorMsg("无名称");
                return result;
            }
            if (!row2.getCell(3).getStringCellValue().contains("权限")) {
                result.setErrorMsg("无权限");
                return result;
            }
            Map<BatchMaterialTypeVo, String> errorMap = new HashMap<>();
            List<BatchMaterialTypeVo> successData = new ArrayList<>();
            // getLastRowNum is the zero-based index of the last row and data starts at index 3, so
            // the count is lastRowNum - 2. Example: last index 7 gives 5 rows (3 to 7). Rows
            // absent inside that range still count.
            result.setTotalCount(sheet.getLastRowNum() - 2);
            List<BatchMaterialTypeVo> list = new ArrayList<>();
            for (int i = 3; i <= sheet.getLastRowNum(); i++) {
                BatchMaterialTypeVo vo = new BatchMaterialTypeVo();
                Row row = sheet.getRow(i);
                // Absent rows are skipped; every present row becomes a value object carrying the
                // user's enterprise and id.
                if (row != null) {
                    vo.setEnterpriseId(user.getGroupId());
                    vo.setUserId(user.getId());
                    vo.setMaterialTypeName(ExcelUtil.getCellValue(row.getCell(0)));
                    vo.setUnitName(ExcelUtil.getCellValue(row.getCell(1)));
                    vo.setUnitDetailName(ExcelUtil.getCellValue(row.getCell(2)));
                    vo.setPermissionTypeName(ExcelUtil.getCellValue(row.getCell(3)));
                    list.add(vo);
                }
            }
            for (BatchMaterialTypeVo vo : list) {
                // A row with an empty category name goes into neither errors nor successes.
                if (!StringUtils.isEmpty(vo.getMaterialTypeName())) {
                    // The number of "->" segments gives the category level and the last segment
                    // its name. Example: "分类一->分类二" looks for a level-2 category named "分类二" in
                    // the user's enterprise; that query does not filter by module.
                    String[] nameStrs = vo.getMaterialTypeName().split("->");
                    //查询对应当前层级的分类数据，判断分类是否存在
                    LambdaQueryWrapper<TrainingMaterialType> wrapper = new LambdaQueryWrapper();
                    wrapper.eq(TrainingMaterialType::getEnterpriseId, vo.getEnterpriseId());
                    wrapper.eq(TrainingMaterialType::getMaterialTypeName, nameStrs[nameStrs.length - 1]);
                    wrapper.eq(TrainingMaterialType::getMaterialTypeLevel, nameStrs.length);
                    List<TrainingMaterialType> typeList = trainingMaterialTypeMapper.selectList(wrapper);
                    if (CollectionUtils.isEmpty(typeList)) {
                        //不存在、记录错误信息
                        errorMap.put(vo, "分类不存在");
                        continue;
                    } else {
                        // Candidates sharing the last name and level are narrowed by comparing
                        // their full "->" path with the cell text exactly, spacing included; no
                        // match is reported as missing and more than one as a duplicate.
                        Map<Integer, String> nameMap = this.getWholePathMap(typeList.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
                        int dataNum = 0;
                        Integer materialTypeId = null;
                        for (Integer key : nameMap.keySet()) {
                            if (nameMap.get(key).equals(vo.getMaterialTypeName())) {
                                dataNum++;
                                materialTypeId = key;
                            }
                        }
                        if (dataNum == 0) {
                            errorMap.put(vo, "分类不存在");
                            continue;
                        } else if (dataNum > 1) {
                            errorMap.put(vo, "分类重复");
                            continue;
                        }
                        TrainingMaterialType type = trainingMaterialTypeMapper.selectById(materialTypeId);
                        // Rows for a category with extend 1 are rejected before the unit checks.
                        if (type != null && type.getExtend() == 1) {
                            //权限继承，不能修改
                            errorMap.put(vo, "当前分类继承了父级分类权限，无法修改");
                            continue;
                        }
                        //判断类型是否存在
                        List<String> typeNameList = new ArrayList<>();
                        typeNameList.add("人员");
                        typeNameList.add("角色");
                        typeNameList.add("标签");
                        typeNameList.add("部门");
                        typeNameList.add("全部人员");
                        if (!typeNameList.contains(vo.getUnitName())) {
                            errorMap.put(vo, "类型不存在");
                            continue;
                        }
                        //判断名称是否存在
                        if (vo.getUnitName().equals("全部人员")) {
                            if (!vo.getUnitDetailName().equals("全部人员")) {
                                errorMap.put(vo, "名称错误");
                                continue;
                            }
                        } else if (vo.getUnitName().equals("部门")) {
                            DepIdAndFilterTagMo mo = new DepIdAndFilterTagMo();
                            List<String> organizeList = new ArrayList<>();
                            organizeList.add(vo.getUnitDetailName());
                            mo.setGroupId(user.getGroupId());
                            mo.setOrganizeIds(organizeList);
                            mo.setUserId(vo.getUserId());
                            BaseResult<List<SimplePojo>> orgResult = organizeApi.getOrganizeIdByPath(mo);
                            if (orgResult.getIsError() || CollectionUtils.isEmpty(orgResult.getData())) {
                                errorMap.put(vo, "名称错误");
                                continue;
                            }
                        } else if (vo.getUnitName().equals("标签")) {
                            OrganizeTagPojo tagPojo = new OrganizeTagPojo();
                            tagPojo.setUserId(vo.getUserId());
                            tagPojo.setGroupId(vo.getEnterpriseId());
                            List<String> tagNameList = new ArrayList<>();
                            tagNameList.add(vo.getUnitDetailName());
                            tagPojo.setTagNames(tagNameList);
                            BaseResult<List<SimplePojo>> tagResult = tagApi.getUserTagIdByName(tagPojo);
                            if (tagResult.getIsError() || CollectionUtils.isEmpty(tagResult.getData())) {
                                errorMap.put(vo, "名称错误");
                                continue;
                            }
                        } else if (vo.getUnitName().equals("角色")) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("roleName", vo.getUnitDetailName());
                            map.put("groupId", user.getGroupId());
                            com.teldatro.privilege.response.BaseResult<RolePojo> roleResult = roleApi.getRoleByName(map);
                            if (roleResult.getIsError() || roleResult.getData() == null) {
                                errorMap.put(vo, "名称错误");
                                continue;
                            }
                        } else if (vo.getUnitName().equals("人员")) {
                            List<String> userNameList = new ArrayList<>();
                            userNameList.add(vo.getUnitDetailName());
                            BaseResult<List<UsersPojo>> userResult = userApi.getUserByUserNames(vo.getEnterpriseId(), userNameList);
                            if (userResult.getIsError() || CollectionUtils.isEmpty(userResult.getData())) {
                                errorMap.put(vo, "名称错误");
                                continue;
                            }
                        }
                        List<String> permissionTypeNameList = new ArrayList<>();
                        permissionTypeNameList.add("查看");
                        permissionTypeNameList.add("下载");
                        permissionTypeNameList.add("分发");
                        permissionTypeNameList.add("维护");
                        // Permission names are separated by "、" and every part must be one of the
                        // four listed names; text joined with an ASCII comma fails, because it
                        // stays one unknown part.
                        String[] permissionTypeNameStrs = vo.getPermissionTypeName().split("、");
                        boolean permissionValid = true;
                        for (int i = 0; i < permissionTypeNameStrs.length; i++) {
                            if (!permissionTypeNameList.contains(permissionTypeNameStrs[i])) {
                                errorMap.put(vo, "权限不存在");
                                permissionValid = false;
                                break;
                            }
                        }
                        if (permissionValid) {
                            successData.add(vo);
                        }
                    }
                }
            }
            result.setErrorData(errorMap);
            result.setSuccessData(successData);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result.setErrorMsg("模板错误");
            return result;
        }
    }

    @Override
    public String validBatchMaterialType(Users user, MultipartFile file) {
        ValidBatchMaterialTypeVo result = validBatchMaterialTypeData(user, file);
        if (!StringUtils.isEmpty(result.getErrorMsg())) {
            return JsonResult.error(result.getErrorMsg(), null);
        }
        if (!result.getErrorData().isEmpty()) {
            return JsonResult.error(null, result.getErrorData());
        }
        return JsonResult.success();
    }

    @Override
    public String importBatchMaterialType(Users user, MultipartFile file, Integer taskId) {
        try {
            ValidBatchMaterialTypeVo result = validBatchMaterialTypeData(user, file);
            List<BatchMaterialTypeVo> successList = result.getSuccessData();
            Map<BatchMaterialTypeVo, String> errirList = result.getErrorData();
            // The upload is read a second time here to build the workbook stored as the original
            // file.
            Workbook workbook = ExcelUtil.getWorkbook(file.getInputStream(), file.getOriginalFilename());
            // 上传导入的原始文件
            String fileUrl = OssHelper.uploadExcel(workbook, file.getOriginalFilename());
            if (!StringUtils.isEmpty(result.getErrorMsg())) {
                ImportTaskPojo pojo = new ImportTaskPojo();
                pojo.setId(taskId);
                pojo.setCreateTime(new Date());
                pojo.setCreateId(user.getId());
                pojo.setGroupId(user.getGroupId());
                pojo.setModuleType(11);
                pojo.setTaskType(1);
                pojo.setName("导入分类权限:" + DateUtils.getDateStr(new Date(), "yyyyMMddHHmmss"));
                pojo.setRepeatType(1);
                pojo.setUniqueKey("name");
                pojo.setUserId(user.getId());
                pojo.setUrl(fileUrl);
                pojo.setStatus(3);
                pojo.setMessage(result.getErrorMsg());
                pojo.setSuccessCount(0);
                // CollectionUtils.size counts a null map as 0.
                pojo.setErrorCount(CollectionUtils.size(errirList));
                BaseResult<ImportTaskPojo> INFO = importTaskApi.saveImportTask(pojo);
                log.info("importBatchMaterialTypeResult:{}", JSONObject.toJSONString(INFO));
                return JsonResult.success();
            }
            //开始处理导入分类权限
            List<MaterialTypePermissionDO> addList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(successList)) {
                for (BatchMaterialTypeVo vo : successList) {
                    //查询对应分类名称设置id
                    MaterialTypePermissionDO permission = new MaterialTypePermissionDO();
                    permission.setEnterpriseId(vo.getEnterpriseId());
                    permission.setSourceType(0);
                    // The category id is found again with the same level, name and exact path
                    // match used in validation; the first matching path wins.
                    String[] nameStrs = vo.getMaterialTypeName().split("->");
                    //查询对应当前层级的分类数据，判断分类是否存在
                    LambdaQueryWrapper<TrainingMaterialType> wrapper = new LambdaQueryWrapper();
                    wrapper.eq(TrainingMaterialType::getEnterpriseId, vo.getEnterpriseId());
                    wrapper.eq(TrainingMaterialType::getMaterialTypeName, nameStrs[nameStrs.length - 1]);
                    wrapper.eq(TrainingMaterialType::getMaterialTypeLevel, nameStrs.length);
                    List<TrainingMaterialType> typeList = trainingMaterialTypeMapper.selectList(wrapper);
                    Map<Integer, String> nameMap = this.getWholePathMap(typeList.stream().map(TrainingMaterialType::getId).collect(Collectors.toList()), 1);
                    for (Integer key : nameMap.keySet()) {
                        if (nameMap.get(key).equals(vo.getMaterialTypeName())) {
                            permission.setMaterialTypeId(key);
                            break;
                        }
                    }
                    //配置unitId
                    if (vo.getUnitName().equals("全部人员")) {
                        permission.setPermissionType(9);
                        Long unitId = unitService.getIdByBizIdAndType("1", 9, vo.getEnterpriseId());
                        permission.setUnitId(unitId);
                    } else if (vo.getUnitName().equals("部门")) {
                        DepIdAndFilterTagMo mo = new DepIdAndFilterTagMo();
                        List<String> organizeList = new ArrayList<>();
                        organizeList.add(vo.getUnitDetailName());
                        mo.setGroupId(user.getGroupId());
                        mo.setOrganizeIds(organizeList);
                        mo.setUserId(vo.getUserId());
                        BaseResult<List<SimplePojo>> orgResult = organizeApi.getOrganizeIdByPath(mo);
                        if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
                            permission.setPermissionType(4);
                            Long unitId = unitService.getIdByBizIdAndType("O_" + orgResult.getData().get(0).getId(), 4, vo.getEnterpriseId());
                            permission.setUnitId(unitId);
                        }
                    } else if (vo.getUnitName().equals("标签")) {
                        OrganizeTagPojo tagPojo = new OrganizeTagPojo();
                        tagPojo.setUserId(vo.getUserId());
                        tagPojo.setGroupId(vo.getEnterpriseId());
                        List<String> tagNameList = new ArrayList<>();
                        tagNameList.add(vo.getUnitDetailName());
                        tagPojo.setTagNames(tagNameList);
                        BaseResult<List<SimplePojo>> tagResult = tagApi.getUserTagIdByName(tagPojo);
                        if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                            permission.setPermissionType(2);
                            Long unitId = unitService.getIdByBizIdAndType(tagResult.getData().get(0).getId().toString(), 2, vo.getEnterpriseId());
                            permission.setUnitId(unitId);
                        }
                    } else if (vo.getUnitName().equals("角色")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("roleName", vo.getUnitDetailName());
                        map.put("groupId", user.getGroupId());
                        com.teldatro.privilege.response.BaseResult<RolePojo> roleResult = roleApi.getRoleByName(map);
                        if (!roleResult.getIsError() && roleResult.getData() != null) {
                            permission.setPermissionType(3);
                            Long unitId = unitService.getIdByBizIdAndType(roleResult.getData().getId().toString(), 3, vo.getEnterpriseId());
                            permission.setUnitId(unitId);
                        }
                    } else if (vo.getUnitName().equals("人员")) {
                        List<String> userNameList = new ArrayList<>();
                        userNameList.add(vo.getUnitDetailName());
                        BaseResult<List<UsersPojo>> userResult = userApi.getUserByUserNames(vo.getEnterpriseId(), userNameList);
                        if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                            permission.setPermissionType(1);
                            Long unitId = unitService.getIdByBizIdAndType(userResult.getData().get(0).getId().toString(), 1, vo.getEnterpriseId());
                            permission.setUnitId(unitId);
                        }
                    }
                    //删除勾选权限
                    LambdaQueryWrapper<MaterialTypePermissionDO> permissionWrapper = new LambdaQueryWrapper<>();
                    permissionWrapper.eq(MaterialTypePermissionDO::getMaterialTypeId, permission.getMaterialTypeId());
                    permissionWrapper.eq(MaterialTypePermissionDO::getEnterpriseId, permission.getEnterpriseId());
                    permissionWrapper.eq(MaterialTypePermissionDO::getUnitId, permission.getUnitId());
                    permissionWrapper.eq(MaterialTypePermissionDO::getDeleted, 0);
                    materialTypePermissionMapper.delete(permissionWrapper);
                    String[] permissionTypeNameStrs = vo.getPermissionTypeName().split("、");
                    for (int i = 0; i < permissionTypeNameStrs.length; i++) {
                        MaterialTypePermissionDO typeDo = new MaterialTypePermissionDO();
                        BeanUtils.copyProperties(permission, typeDo);
                        String string = permissionTypeNameStrs[i];
                        // Each label becomes its own row copied from permission; only the
                        // permission type number differs between the copies.
                        if ("查看".equals(string)) {
                            typeDo.setPermissionType(1);
                        } else if ("下载".equals(string)) {
                            typeDo.setPermissionType(4);
                        } else if ("分发".equals(string)) {
                            typeDo.setPermissionType(5);
                        } else if ("维护".equals(string)) {
                            typeDo.setPermissionType(3);
                        }
                        // 检查权限
                        boolean exist = materialTypePermissionService.checkExist(typeDo.getMaterialTypeId(), typeDo.getUnitId(), typeDo.getPermissionType());
                        if (exist) {
                            vo.setPermissionTypeName(string);
                        } else {
                            addList.add(typeDo);
                        }
                    }
                }
                // All new rows are inserted in a single batch after every valid row is processed.
                // Then each touched category gets onMaterialTypePermissionChange followed by
                // processChildExtendAndPermission with a null preExtendPass, so inheriting
                // descendants receive the new permissions and no inheritance is cleared.
                if (!CollectionUtils.isEmpty(addList)) {
                    materialTypePermissionService.batchInsert(addList);
                    // 修改分类覆盖
                    Set<Integer> typeIdSet = addList.stream().map(MaterialTypePermissionDO::getMaterialTypeId).collect(Collectors.toSet());
                    for (Integer typeId : typeIdSet) {
                        TrainingMaterialType type = this.getById(typeId);
                        materialTypePermissionService.onMaterialTypePermissionChange(typeId);
                        this.processChildExtendAndPermission(type, null);
                    }
                }
            }
            ImportTaskPojo pojo = new ImportTaskPojo();
            pojo.setId(taskId);
            pojo.setCreateTime(new Date());
            pojo.setCreateId(user.getId());
            pojo.setGroupId(user.getGroupId());
            pojo.setModuleType(11);
            pojo.setTaskType(1);
            pojo.setName("导入分类权限:" + DateUtils.getDateStr(new Date(), "yyyyMMddHHmmss"));
            pojo.setRepeatType(1);
            pojo.setUniqueKey("name");
            pojo.setUserId(user.getId());
            pojo.setUrl(fileUrl);
            // The error report is built and uploaded only when some rows failed.
            if (!errirList.isEmpty()) {
                String errorUrl = getErrorMaterialType(errirList,user.getGroupId());
                pojo.setErrorCount(errirList.size());
                pojo.setErrorUrl(errorUrl);
            }
            // Status is 2 unless no row succeeded, then 3. Example: 5 data rows with 2 errors
            // gives successCount 3 and status 2; 5 errors gives 0 and status 3.
            pojo.setStatus(2);
            if (result.getTotalCount() - errirList.size() == 0) {
                pojo.setStatus(3);
            }
            pojo.setSuccessCount(result.getTotalCount() - errirList.size());
            pojo.setErrorCount(errirList.size());
            BaseResult<ImportTaskPojo> INFO = importTaskApi.saveImportTask(pojo);
            log.info("importBatchMaterialTypeResult:{}", JSONObject.toJSONString(INFO));
            return JsonResult.success(pojo);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("importBatchMaterialType error", e);
            return JsonResult.error(null, e.getMessage());
        }
    }

    /**
     * Recounts each listed category's own materials and trainings and pushes any difference up its
     * idPath.
     */
    @Override
    @EventListener
    public void onMaterialTypeStatCountEvent(MaterialTypeStatCountEvent event) {
        List<Integer> materialTypeIdList = event.getMaterialTypeIdList();
        log.info("onMaterialTypeStatCountEvent materialTypeIdList:{}", materialTypeIdList);
        for (Integer materialTypeId : materialTypeIdList) {
            processStatCount(materialTypeId);
        }
    }

    /**
     * For each listed category, recomputes its child-inclusive totals from its children and pushes
     * the difference to it and its current ancestors; own counts are left as they are.
     */
    @Override
    @EventListener
    public void onMaterialTypeStatCountByMoveEvent(MaterialTypeStatCountByMoveEvent event) {
        List<Integer> materialTypeIdList = event.getMaterialTypeIdList();
        log.info("onMaterialTypeStatCountByMoveEvent materialTypeIdList:{}", materialTypeIdList);
        for (Integer materialTypeId : materialTypeIdList) {
            processStatCountByMove(materialTypeId);
        }
    }

    @Override
    public Result<Object> syncMaterialTypeStatCount(Integer startMaterialTypeId, Integer endMaterialTypeId) {
        log.info("素材分类统计count清洗 开始id{} 结束id{}", startMaterialTypeId, endMaterialTypeId);
        LambdaQueryWrapper<TrainingMaterialType> materialTypeQuery = new LambdaQueryWrapper<>();
        materialTypeQuery.between(TrainingMaterialType::getId, startMaterialTypeId, endMaterialTypeId);
        materialTypeQuery.eq(TrainingMaterialType::getMaterialTypeLevel, 1);
        materialTypeQuery.in(TrainingMaterialType::getModuleType, Lists.newArrayList(1));
        materialTypeQuery.select(TrainingMaterialType::getId);


        List<TrainingMaterialType> list = materialTypeMapper.selectList(materialTypeQuery);
        int successCount = 0;
        int failCount = 0;
        for (TrainingMaterialType trainingMaterialType : list) {

            boolean success = resetStatCountByRootTypeId(trainingMaterialType.getId());
            if (success) {
                successCount++;
            } else {
                log.info("素材分类统计count清洗失败 {}", trainingMaterialType.getId());
                failCount++;
            }
        }
        HashMap<Object, Object> result = Maps.newHashMap();
        result.put("successCount", successCount);
        result.put("failCount", failCount);
        log.info("素材分类统计count清洗 结束 {}", JSON.toJSONString(result));
        return ResultUtils.success(result);
    }

    private boolean resetStatCountByRootTypeId(Integer rootId) {
        // Rows sharing the root as originId are recounted from the deepest level up, so each
        // parent sums child-inclusive totals its children have just written. Example: levels 3 and
        // 2 are processed in that order, then the root itself last.
        List<TrainingMaterialType> childNestList = getByOriginList(Lists.newArrayList(rootId));
        //按层级降序排序
        Map<Integer, List<TrainingMaterialType>> levelMap = childNestList.stream().collect(Collectors.groupingBy(TrainingMaterialType::getMaterialTypeLevel));
        Set<Integer> levelSet = levelMap.keySet();
        ArrayList<Integer> levelDesc = Lists.newArrayList(levelSet);
        levelDesc.sort(Comparator.reverseOrder());

        for (Integer level : levelDesc) {
            List<TrainingMaterialType> levelList = levelMap.get(level);
            if (CollectionUtils.isEmpty(levelList)) {
                continue;
            }
            //逐个分类更新统计
            for (TrainingMaterialType trainingMaterialType : levelList) {
                Integer typeId = trainingMaterialType.getId();
                updateCountByTypeId(typeId);
            }
        }
        //handle rootId
        updateCountByTypeId(rootId);
        return true;
    }

    /**
     * Own counts come from resourceService; child-inclusive counts add the stored child-inclusive
     * totals of direct children, read fresh from the database. Example: 4 own materials and
     * children holding 3 and 5 give materialCountCoverChild 12. Both pairs are written as absolute
     * values.
     */
    private void updateCountByTypeId(Integer typeId) {
        //核心逻辑
        int materialCount = resourceService.countMaterialByType(typeId);
        int trainCount = resourceService.countTrainByType(typeId);
        //查询子类
        List<TrainingMaterialType> childList = getListBySourceId(typeId);
        Integer materialCountCoverChild = materialCount;
        Integer trainCountCoverChild = trainCount;
        if (CollectionUtils.isNotEmpty(childList)) {
            //累加子类的cover child统计
            for (TrainingMaterialType child : childList) {
                materialCountCoverChild += child.getMaterialCountCoverChild();
                trainCountCoverChild += child.getTrainCountCoverChild();
            }
        }
        //更新数据
        this.updateStatCount(typeId, materialCount, materialCountCoverChild, trainCount, trainCountCoverChild);
    }

    /**
     * Applies an incremental change: the category is recounted, the difference from its stored
     * counts is computed, and nothing is written when both differences are 0. Otherwise the
     * child-inclusive counters of the category and every ancestor in its idPath move by the
     * difference, and its own counters by the same amount. Example: stored 10 materials, recount
     * 13, idPath "3,7" adds 3 to the child-inclusive counts of 3, 7 and the category, and 3 to its
     * own count. The row must exist and its stored counts be correct.
     */
    private void processStatCount(Integer materialTypeId) {

        TrainingMaterialType type = getById(materialTypeId);
        int materialCount = resourceService.countMaterialByType(materialTypeId);
        int materialDiff = materialCount - type.getMaterialCount();
        int trainCount = resourceService.countTrainByType(materialTypeId);
        int trainDiff = trainCount - type.getTrainCount();
        log.info("processStatCount materialTypeId:{} materialCount:{} trainCount:{} materialDiff:{} trainDiff:{}", materialTypeId, materialCount, trainCount, materialDiff, trainDiff);
        if (materialDiff == 0 && trainDiff == 0) {
            log.info("processStatCount 数量没变化 id {}", materialTypeId);
            return;
        }
        //id_path 更新cover数量
        List<Integer> coverList = getIdListByIdPath(type.getIdPath());
        coverList.add(materialTypeId);
        updateCoverStatCountByDiff(coverList, materialDiff, trainDiff);
        //自身更新数量
        ArrayList<Integer> list = Lists.newArrayList();
        list.add(materialTypeId);
        updateStatCountByDiff(list, materialDiff, trainDiff);
    }

    /**
     * Recomputes what the category's child-inclusive totals should be, its own counts plus its
     * direct children's child-inclusive totals, and applies the difference from the stored totals
     * to the category and every ancestor in its current idPath. Example: 2 own materials, children
     * totalling 5 and a stored total of 4 give a difference of 3. Own counters are not recounted
     * here.
     */
    private void processStatCountByMove(Integer materialTypeId) {
        int childMaterialCount = 0;
        int childTrainCount = 0;
        List<TrainingMaterialType> childList = getListBySourceId(materialTypeId);
        for (TrainingMaterialType child : childList) {
            childMaterialCount += child.getMaterialCountCoverChild();
            childTrainCount += child.getTrainCountCoverChild();
        }
        TrainingMaterialType type = getById(materialTypeId);
        int materialDiff = type.getMaterialCount() + childMaterialCount - type.getMaterialCountCoverChild();
        int trainDiff = type.getTrainCount() + childTrainCount - type.getTrainCountCoverChild();
        log.info("processStatCountByMove materialTypeId:{} materialCount:{} trainCount:{} materialDiff:{} trainDiff:{}",
                materialTypeId, type.getMaterialCount(), type.getTrainCount(), materialDiff, trainDiff
        );
        if (materialDiff == 0 && trainDiff == 0) {
            log.info("processStatCount 数量没变化 id {}", materialTypeId);
            return;
        }
        //id_path 更新cover数量
        List<Integer> parentIdList = getIdListByIdPath(type.getIdPath());
        parentIdList.add(materialTypeId);
        updateCoverStatCountByDiff(parentIdList, materialDiff, trainDiff);
    }

    private int updateCoverStatCountByDiff(List<Integer> idList, int materialDiff, int trainDiff) {
        return materialTypeMapper.updateCoverStatCountByDiff(idList, materialDiff, trainDiff);
    }

    private int updateStatCountByDiff(List<Integer> idList, int materialDiff, int trainDiff) {
        return materialTypeMapper.updateStatCountByDiff(idList, materialDiff, trainDiff);

    }

    /**
     * Splits an idPath into ancestor ids, "3,7" into [3, 7]; an empty path, as on a level-1 row,
     * gives an empty list, so callers update only the category itself.
     */
    private List<Integer> getIdListByIdPath(String idPath) {
        if (StringUtils.isEmpty(idPath)) {
            return Lists.newArrayList();
        }
        String[] split = StringUtils.split(idPath, ",");
        return Arrays.stream(split).map(Integer::valueOf).collect(Collectors.toList());

    }

    /**
     * Writes absolute counter values, unlike the diff-based updates above.
     */
    private int updateStatCount(
            Integer materialTypeId,
            int materialCount,
            int materialCountCoverChild,
            int trainCount,
            int trainCountCoverChild) {
        return materialTypeMapper.updateStatCount(materialTypeId, materialCount, materialCountCoverChild, trainCount, trainCountCoverChild);
    }
}
