package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.teldatro.api.CheckItemMaterialApi;
import com.teldatro.check.Vo.MeterialDbviewVO;
import com.teldatro.check.Vo.MeterialPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingUserLookMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.ClientInfo;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingUserLook;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.util.ImageUtil;
import com.teldatro.training.vo.SelectTrainingAttachVo;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.TrainingsVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@RefreshScope
@Service
public class TrainingMaterialServiceImpl implements TrainingMaterialService {

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingMaterialMapper materialMapper;

    @Autowired
    private TrainingAndMaterialMapper andMaterialMapper;

    @Autowired
    private CommonRemoteService commonRemoteService;

    @Autowired
    private CheckItemMaterialApi checkApi;

    @Autowired
    private TrainingUserLookMapper userLookMapper;

    @Autowired
    private TrainingChapterMapper trainingChapterMapper;

    @Autowired
    private TrainingAttachMapper trainingAttachMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;

    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;

    @Autowired
    private ResourceService resourceService;

    @Override
    public List<TrainingMaterialVo> getUsingMaterialList(TrainingMaterialVo trainingMaterialVo, Users user) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // Every lookup below takes a list of ids, so the single requested material id is wrapped
        // in a one-element list.
        List<Integer> materialIdList = Collections.singletonList(trainingMaterialVo.getId());
        List<TrainingMaterialVo> usingTrainList = Lists.newArrayList();
        // A null module type means every module is queried; a value from 1 to 5 limits the lookup
        // to that single module. Any other value returns an empty list.
        if (trainingMaterialVo.getModuleType() == null || trainingMaterialVo.getModuleType().equals(1)) {
            List<TrainingMaterialVo> trainingMaterialVoList = this.materialMapper.selectUsingMaterialByTrain(materialIdList, user.getGroupId());
            if (!CollectionUtils.isEmpty(trainingMaterialVoList)) {
                String trainName = messageSource.getMessage("training.job.train.name", null, locale);
                for (TrainingMaterialVo vo : trainingMaterialVoList) {
                    vo.setModulName(trainName);
                    usingTrainList.add(vo);
                }
            }
        }
        if (trainingMaterialVo.getModuleType() == null || trainingMaterialVo.getModuleType().equals(2)) {
            List<TrainingMaterialVo> trainingMaterialVoList = this.materialMapper.selectUsingMaterialByLearn(materialIdList, user.getGroupId());
            if (!CollectionUtils.isEmpty(trainingMaterialVoList)) {
                String learnName = messageSource.getMessage("training.learn.title", null, locale);
                for (TrainingMaterialVo vo : trainingMaterialVoList) {
                    vo.setModulName(learnName);
                    usingTrainList.add(vo);
                }
            }
        }
        if (trainingMaterialVo.getModuleType() == null || trainingMaterialVo.getModuleType().equals(3)) {
            List<TrainingMaterialVo> trainingMaterialVoList = this.materialMapper.selectUsingMaterialByJob(materialIdList, user.getGroupId());
            if (!CollectionUtils.isEmpty(trainingMaterialVoList)) {
                String jobName = messageSource.getMessage("training.job.job.name", null, locale);
                for (TrainingMaterialVo vo : trainingMaterialVoList) {
                    vo.setModulName(jobName);
                    usingTrainList.add(vo);
                }
            }
        }
        if (trainingMaterialVo.getModuleType() == null || trainingMaterialVo.getModuleType().equals(4)) {
            List<TrainingMaterialVo> trainingMaterialVoList = this.materialMapper.selectUsingMaterialByCourse(materialIdList, user.getGroupId());
            if (!CollectionUtils.isEmpty(trainingMaterialVoList)) {
                String courseName = messageSource.getMessage("training.job.course.name", null, locale);
                for (TrainingMaterialVo vo : trainingMaterialVoList) {
                    vo.setModulName(courseName);
                    usingTrainList.add(vo);
                }
            }

        }
        // Module type 5 is not stored locally: usage is fetched from the check service with type
        // 2, and each returned row is converted into a TrainingMaterialVo so it can be sorted
        // together with the local rows.
        if (trainingMaterialVo.getModuleType() == null || trainingMaterialVo.getModuleType().equals(5)) {
            MeterialPojo meterialPojo = new MeterialPojo();
            meterialPojo.setIds(materialIdList);
            meterialPojo.setType(2);
            BaseResult<List<MeterialDbviewVO>> shopViewBase = checkApi.getRelateDbshopView(meterialPojo);
            // A null result or empty data from the remote call adds nothing for this module and is
            // not treated as an error.
            if (shopViewBase != null && !CollectionUtils.isEmpty(shopViewBase.getData())) {
                String moduleName = messageSource.getMessage("training.material.module.name", null, locale);
                List<MeterialDbviewVO> viewVOList = shopViewBase.getData();
                if (!CollectionUtils.isEmpty(viewVOList)) {
                    for (MeterialDbviewVO vo : viewVOList) {
                        TrainingMaterialVo materialVo = new TrainingMaterialVo();
                        materialVo.setModulName(moduleName);
                        materialVo.setMaterialName(vo.getMaterialName());
                        materialVo.setTaskName(vo.getDbviewshopName());
                        materialVo.setId(vo.getMaterialId());
                        materialVo.setCreater(vo.getCreater());
                        materialVo.setCreateTime(vo.getCreateTime());
                        usingTrainList.add(materialVo);
                    }
                }

            }

        }
        // 业务集合排序
        if (!CollectionUtils.isEmpty(usingTrainList)) {
            // Sorting runs before creator names are filled in, so the result is newest first
            // across all modules rather than grouped by module. A null create time from any source
            // makes this comparator throw.
            usingTrainList = usingTrainList.stream().sorted(Comparator.comparing(TrainingMaterial::getCreateTime).reversed()).collect(Collectors.toList());
            // Creator ids are de-duplicated so that the user lookup receives each id once; entries
            // whose creator has no match in the map keep an empty create name.
            List<Integer> userIdList=  usingTrainList.stream().map(TrainingMaterial::getCreater).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIdList);
            for (TrainingMaterialVo vo : usingTrainList){
                UsersPojo usersPojo = userMap.get(vo.getCreater());
                if (!ObjectUtils.isEmpty(usersPojo)){
                    vo.setCreateName(usersPojo.getShowName());
                }
            }
        }

        return usingTrainList;
    }

    @Override
    public Map selectAllSearch(Integer enterpriseId, String title, Users user) {
        ClientInfo clientInfo = Authenticator.getInstance().getCurrentClient();
        //客户端平台+版本
        String version  = "";
        String clientName = "";
        if(!StringUtils.isEmpty(clientInfo)){
            if(!StringUtils.isEmpty(clientInfo.getVersion())){
                // Only the part of the version before the first underscore is kept; for example
                // "4.50.00_beta" becomes "4.50.00".
                String[] vers = clientInfo.getVersion().trim().split("_");
                version = vers[0];
            }
            if(!StringUtils.isEmpty(clientInfo.getClient())){
                clientName = clientInfo.getClient().trim();
            }
        }

        Map map = new HashMap();

        //培训名称根据标题模糊搜索
        LambdaQueryWrapper<Training> wrapper1 = new LambdaQueryWrapper<>();
        // A null enterprise id drops the enterprise condition, so the search then spans every
        // enterprise.
        wrapper1.eq(!StringUtils.isEmpty(enterpriseId), Training::getEnterpriseId, enterpriseId)
                .eq(Training::getStatus, 2)
                .eq(Training::getIsDel, 0)
                .and(query -> query.eq(Training::getProjectShow, 5)
                        .or().isNull(Training::getProjectShow))
                .apply("upper(title) like upper({0})", "%" + title + "%")
                .last("ORDER BY id DESC");
        List<Training> trainingList = trainingMapper.selectList(wrapper1);

        // These ids record which trainings matched by their own title. They later set the
        // title-match flag and drive the resource permission lookup.
        List<Integer> trainingIdSearch = trainingList.stream().map(Training::getId).distinct().collect(Collectors.toList());

        //搜索出ID和名字的父级
        List<TrainingsVo> trainingVoList = new ArrayList<>();

        //存放搜索到的培训子集的ID和name  Key存放父级Id Value存放子集
        Map<Integer, List<TrainingChapter>> searchTrainingChapterHashMap = new HashMap<>();
        //培训名名称不为空才执行
        if (!StringUtils.isEmpty(title)) {
            //培训子集根据标题模糊搜索
            LambdaQueryWrapper<TrainingChapter> trainingChapterLambdaQueryWrapper = new LambdaQueryWrapper<>();
            trainingChapterLambdaQueryWrapper
                    .select(TrainingChapter::getTrainingId,
                            TrainingChapter::getName)
                    .isNotNull(TrainingChapter::getTrainingId)
                    .eq(TrainingChapter::getIsDel, 0)
                    .apply("upper(name) like upper({0})", "%" + title + "%");
            List<TrainingChapter> trainingChapterList = trainingChapterMapper.selectList(trainingChapterLambdaQueryWrapper);

            if (!CollectionUtils.isEmpty(trainingChapterList)) {
                // Chapters are grouped by training id so that each training can list every chapter
                // name that matched.
                searchTrainingChapterHashMap = trainingChapterList.stream().collect(Collectors.groupingBy(TrainingChapter::getTrainingId));
            }
        }

        //存放搜索到的培训子集的附件的ID和name  Key存放父级trainingId Value存放子集name
        Map<Integer, List<String>> searchTrainingChapterAttachHashMap = new HashMap<>();
        //存放搜索到的培训附件  Key存放父级trainingId Value存放附件
        Map<Integer, List<TrainingAttach>> searchTrainingAttachHashMap = new HashMap<>();
        //附件名称不为空才执行
        if (!StringUtils.isEmpty(title)) {
            //培训子集的附件根据标题模糊搜索
            List<SelectTrainingAttachVo> selectTrainingAttachVoList = trainingMapper.selectTrainingAttach(title);
            if (!CollectionUtils.isEmpty(selectTrainingAttachVoList)) {
                // The merge function appends names when several rows share a training id, because
                // a plain toMap would throw on a duplicate key. Each value starts as a mutable
                // ArrayList so that addAll can append to it.
                searchTrainingChapterAttachHashMap =selectTrainingAttachVoList.stream().collect(
                        Collectors.toMap(SelectTrainingAttachVo::getTrainingId,
                                e -> new ArrayList<>(Arrays.asList(e.getFileName())),
                                (oldList, newList) -> {
                                    oldList.addAll(newList);
                                    return oldList;
                                }));
            }

            //培训附件根据标题模糊搜索
            LambdaQueryWrapper<TrainingAttach> trainingAttachWrapper = new LambdaQueryWrapper<>();
            trainingAttachWrapper
                    .select(TrainingAttach::getName,TrainingAttach::getTrainingId)
                    .apply("upper(name) like upper({0})", "%" + title + "%");
            List<TrainingAttach> trainingAttachList = trainingAttachMapper.selectList(trainingAttachWrapper);
            if (!CollectionUtils.isEmpty(trainingAttachList)) {
                searchTrainingAttachHashMap =
                        trainingAttachList.stream()
                                .collect(Collectors.groupingBy(TrainingAttach::getTrainingId));
            }

        }


        //存放匹配到的所有培训
        Set<Integer> trainingIdSet = searchTrainingChapterAttachHashMap.keySet();//父级id集合
        Set<Integer> trainingIdSet2 = searchTrainingChapterHashMap.keySet();//父级id集合
        Set<Integer> trainingIdSet3 = searchTrainingAttachHashMap.keySet();//父级id集合
        // Union of the training ids found through chapters, chapter attachments and direct
        // attachments. It is copied into a new HashSet because keySet views cannot be added to.
        HashSet<Integer> trainingIdSet4 = new HashSet<>(trainingIdSet);
        trainingIdSet4.addAll(trainingIdSet2);
        trainingIdSet4.addAll(trainingIdSet3);

        if (!trainingIdSet4.isEmpty()) {
            LambdaQueryWrapper<Training> trainingLambdaQueryWrapper = new LambdaQueryWrapper<>();
            trainingLambdaQueryWrapper.in(Training::getId, trainingIdSet4);
            // These are the same status, deletion and visibility filters as the title search, so
            // trainings reached through a child match obey the same rules.
            trainingLambdaQueryWrapper.eq(!StringUtils.isEmpty(enterpriseId), Training::getEnterpriseId, enterpriseId)
                    .eq(Training::getStatus, 2)
                    .eq(Training::getIsDel, 0)
                    .and(query -> query.eq(Training::getProjectShow, 5)
                            .or().isNull(Training::getProjectShow))
            ;

            List<Training> trainingList2 = trainingMapper.selectList(trainingLambdaQueryWrapper);
            if (!(Objects.isNull(trainingList2) || trainingList2.isEmpty())) {
                trainingList.addAll(trainingList2);
            }
        }

        //去除重复项
        trainingList = trainingList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(
                //这个方法是对list中的培训根据id进行排序,然后在创建TreeSet集合,
                // 原因是数据结构的特性(无序不重复),所以会去除重复id
                () -> new TreeSet<>(Comparator.comparing(Training::getId))), ArrayList::new));

        if (!CollectionUtils.isEmpty(trainingList)) {
            //通过trainingIds 找到 trainingAndMaterial
            List<Integer> trainingIds = trainingList.stream().map(Training::getId).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingAndMaterial>  wrapper5 = new LambdaQueryWrapper<>();
            wrapper5.in(TrainingAndMaterial::getTrainingId,trainingIds)
                    .isNotNull(TrainingAndMaterial::getMaterialId);
            List<TrainingAndMaterial> andMaterialList = andMaterialMapper.selectList(wrapper5);
            Map<Integer,List<TrainingAndMaterial>> map1 = new HashMap<>();
            if (!CollectionUtils.isEmpty(andMaterialList)) {
                map1 =andMaterialList.stream()
                        .collect(Collectors.groupingBy(TrainingAndMaterial::getTrainingId));
            }
            LambdaQueryWrapper<TrainingUserLook> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingUserLook::getTrainingId,trainingIds);
            userLookMapper.selectList(wrapper3);
            //全局权限
            boolean global = materialPermissionFacade.validGlobal(user, 1);
            Set<Integer> validResourceIdSet = Collections.emptySet();
            Map<Integer, Integer> trainIdResourceIdMap = Collections.emptyMap();
            if (!global) {
                List<Integer> resourceIdList = resourceService.getIdListByTrainIdList(trainingIdSearch);
                validResourceIdSet = materialPermissionFacade.getValidResourceIdSet(user, 1, resourceIdList);
                trainIdResourceIdMap = resourceService.getTrainIdResourceIdMap(trainingIdSearch);
            }
            for (Training training : trainingList) {
                // 通过资源ID进行过滤
                if (!global) {
                    Integer resourceId = trainIdResourceIdMap.get(training.getId());
                    // A training that has no entry in the resource map yields a null resource id
                    // and is skipped.
                    if (!validResourceIdSet.contains(resourceId)) {
                        continue;
                    }
                }
                TrainingsVo vo = new TrainingsVo();
                BeanUtils.copyProperties(training,vo);
                // True only when the training matched on its own title rather than only through a
                // chapter or an attachment.
                vo.setTrainingNameSearch(trainingIdSearch.contains(training.getId()));
                //chapterName为当前搜索成功的子集名字
                //培训子集根据标题模糊搜索
                if (searchTrainingChapterHashMap.containsKey(training.getId())) {
                    vo.setTrainingChapterSearch(searchTrainingChapterHashMap.get(training.getId()).stream().map(TrainingChapter::getName).collect(Collectors.toList()));
                } else {
                    vo.setTrainingChapterSearch(new ArrayList<>());
                }

                // chapterAttachName为当前搜索成功的子集下的附件的集合
                if (searchTrainingChapterAttachHashMap.containsKey(training.getId())||searchTrainingAttachHashMap.containsKey(training.getId())) {
                    ArrayList<String> list = new ArrayList<>();
                    if (searchTrainingChapterAttachHashMap.containsKey(training.getId())){
                        list.addAll(searchTrainingChapterAttachHashMap.get(training.getId()));
                    }
                    if (searchTrainingAttachHashMap.containsKey(training.getId())){
                        list.addAll(searchTrainingAttachHashMap.get(training.getId()).stream().map(TrainingAttach::getName).collect(Collectors.toList()));
                    }
                    vo.setTrainingChapterAttachSearch(list);
                } else {
                    vo.setTrainingChapterAttachSearch(new ArrayList<>());
                }

                List<TrainingAndMaterial> andMaterials = map1.get(vo.getId());
                // The count includes only links with a non-null material id, because of the
                // isNotNull condition on the link query.
                vo.setMaterialCount(CollectionUtils.isEmpty(andMaterials)?0:andMaterials.size());
                // The study count shown is the training's view count.
                vo.setStudyCount(vo.getViewCount());
                trainingVoList.add(vo);
            }
        }

        if (!CollectionUtils.isEmpty(trainingVoList)) {
            for (Training training : trainingList) {
                if (!StringUtils.isEmpty(training.getPath())) {
                    // Paths that already start with "http" are kept as they are; any other path is
                    // converted into a picture URL.
                    if (!training.getPath().startsWith("http")) {
                        training.setPath(ImageUtil.makePicUrlNew(training.getPath()));
                    }
                }
            }
        }
        map.put("trainingList", trainingVoList);
        //素材名称根据标题模糊搜索
        LambdaQueryWrapper<TrainingMaterial> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(!StringUtils.isEmpty(enterpriseId), TrainingMaterial::getEnterpriseId, enterpriseId)
                .like(TrainingMaterial::getMaterialName, title);
        // The version check compares strings character by character, not numerically. An empty
        // version sorts before "4.48.01", so clients that send no version have commodity materials
        // hidden unless the client is h5.
        if (!("h5".equalsIgnoreCase(clientName))&&version.compareTo("4.48.01")<0) {
            wrapper2.ne(TrainingMaterial::getIsCommodity,1);
        }
        wrapper2.eq(TrainingMaterial::getIsDel, 0)
                .eq(TrainingMaterial::getIsUsing, 1)
                .eq(TrainingMaterial::getIsShow,1)
                .orderByDesc(TrainingMaterial::getId);
        List<TrainingMaterial> materialList = materialMapper.selectList(wrapper2);
        //添加分类权限
        if (!commonRemoteService.isSuper(user.getId()) && !CollectionUtils.isEmpty(materialList)) {
            //获取所有素材分类权限
            Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);
            if (!CollectionUtils.isEmpty(validMaterialTypeIdSet)) {
                List<TrainingMaterial> delMaterialList = new ArrayList<>();
                for (TrainingMaterial trainingMaterial : materialList) {
                    if (!validMaterialTypeIdSet.contains(trainingMaterial.getMaterialTypeId())) {
                        delMaterialList.add(trainingMaterial);
                    }
                }
                // Matching rows are collected first and removed afterwards, so the list is not
                // changed while it is being iterated.
                materialList.removeAll(delMaterialList);
            } else {
                // An empty permitted type set means the user sees no materials at all, rather than
                // all of them.
                materialList = new ArrayList<>();
            }
        }
        map.put("materialList", materialList);
        return map;
    }

}
