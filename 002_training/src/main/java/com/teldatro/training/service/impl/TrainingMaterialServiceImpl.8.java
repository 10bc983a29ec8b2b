package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingProjectTaskMapper;
import com.teldatro.training.mapper.TrainingTaskScheduleMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingProjectTask;
import com.teldatro.training.model.TrainingTaskSchedule;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingMaterialService;
import com.teldatro.training.service.permission.material.MaterialPermissionFacade;
import com.teldatro.training.service.permission.material.MaterialTypePermissionService;
import com.teldatro.training.service.resource.ResourceService;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.VideoCompressionsUtil;
import com.teldatro.training.vo.SelectTrainingAttachVo;
import com.teldatro.training.vo.TrainingsVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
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
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Autowired
    private TrainingChapterAttachMapper chapterAttachMapper;
    @Autowired
    private TrainingAttachMapper attachMapper;
    @Autowired
    private TrainingVideoMapper videoMapper;
    @Autowired
    private TrainingTaskScheduleMapper taskScheduleMapper;
    @Autowired
    private TrainingProjectTaskMapper projectTaskMapper;
    @Autowired
    private TrainingChapterMapper trainingChapterMapper;
    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;
    @Autowired
    private TrainingAttachMapper trainingAttachMapper;

    @Value("${training.video.videoCompressionUrl}")
    private String videoCompressionUrl;
    @Value("${training.video.token}")
    private String token;
    @Value("${training.video.callbackUrl}")
    private String callbackUrl;

    @Autowired
    private MaterialTypePermissionService materialTypePermissionService;
    @Autowired
    private MaterialPermissionFacade materialPermissionFacade;
    @Autowired
    private ResourceService resourceService;

    @Override
    public Page<TrainingsVo> selectAllSearchByTrainingByPage(Page<TrainingsVo> page, Integer enterpriseId, String title, Users user) {
        LambdaQueryWrapper<Training> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(!StringUtils.isEmpty(enterpriseId), Training::getEnterpriseId, enterpriseId)
                .eq(Training::getStatus, 2).eq(Training::getIsDel, 0)
                .and(wq -> wq.eq(Training::getProjectShow, 5).or().isNull(Training::getProjectShow));
        wrapper1.apply("upper(title) like upper({0})", "%" + title + "%").orderByDesc(Training::getId);
        List<Training> trainingList = trainingMapper.selectList(wrapper1);
        List<Integer> trainingIdSearch = trainingList.stream().map(Training::getId).distinct().collect(Collectors.toList());

        Map<Integer, List<TrainingChapter>> searchTrainingChapterHashMap = new HashMap<>();
        if (!StringUtils.isEmpty(title)) {
            LambdaQueryWrapper<TrainingChapter> trainingChapterLambdaQueryWrapper = new LambdaQueryWrapper<>();
            trainingChapterLambdaQueryWrapper.select(TrainingChapter::getTrainingId, TrainingChapter::getName)
                    .isNotNull(TrainingChapter::getTrainingId)
                    .eq(TrainingChapter::getIsDel, 0);
            trainingChapterLambdaQueryWrapper.apply("upper(name) like upper({0})", "%" + title + "%");
            List<TrainingChapter> trainingChapterList = trainingChapterMapper.selectList(trainingChapterLambdaQueryWrapper);
            if (!CollectionUtils.isEmpty(trainingChapterList)) {
                searchTrainingChapterHashMap = trainingChapterList.stream().collect(Collectors.groupingBy(TrainingChapter::getTrainingId));
            }
        }

        Map<Integer, List<String>> searchTrainingChapterAttachHashMap = new HashMap<>();
        Map<Integer, List<TrainingAttach>> searchTrainingAttachHashMap = new HashMap<>();
        if (!StringUtils.isEmpty(title)) {
            // 按名称模糊搜索培训下的章节附件
            List<SelectTrainingAttachVo> selectTrainingAttachVoList = trainingMapper.selectTrainingAttach(title);
            if (!CollectionUtils.isEmpty(selectTrainingAttachVoList)) {
                searchTrainingChapterAttachHashMap = selectTrainingAttachVoList.stream().collect(Collectors.toMap(SelectTrainingAttachVo::getTrainingId,
                        e -> new ArrayList<String>(Arrays.asList(e.getFileName())), (oldList,
                                                                                    newList) -> {
                            oldList.addAll(newList);
                            return oldList;
                        }));
            }
            // 按名称模糊搜索培训附件
            LambdaQueryWrapper<TrainingAttach> trainingAttachWrapper = new LambdaQueryWrapper<>();
            trainingAttachWrapper.select(TrainingAttach::getName, TrainingAttach::getTrainingId);
            trainingAttachWrapper.apply("upper(name) like upper({0})", "%" + title + "%");
            List<TrainingAttach> trainingAttachList = trainingAttachMapper.selectList(trainingAttachWrapper);
            if (!CollectionUtils.isEmpty(trainingAttachList)) {
                searchTrainingAttachHashMap = trainingAttachList.stream().collect(Collectors.groupingBy(TrainingAttach::getTrainingId));
            }
        }
        Set<Integer> trainingIdSet = searchTrainingChapterAttachHashMap.keySet();
        Set<Integer> trainingIdSet2 = searchTrainingChapterHashMap.keySet();
        Set<Integer> trainingIdSet3 = searchTrainingAttachHashMap.keySet();

        HashSet<Integer> trainingIdSet4 = new HashSet<>(trainingIdSet);
        trainingIdSet4.addAll(trainingIdSet2);
        trainingIdSet4.addAll(trainingIdSet3);
        if (!trainingIdSet4.isEmpty()) {
            LambdaQueryWrapper<Training> trainingLambdaQueryWrapper = new LambdaQueryWrapper<>();
            trainingLambdaQueryWrapper.in(Training::getId, trainingIdSet4);
            trainingLambdaQueryWrapper.eq(!StringUtils.isEmpty(enterpriseId), Training::getEnterpriseId, enterpriseId)
                    .eq(Training::getStatus, 2).eq(Training::getIsDel, 0)
                    .and(wq -> wq.eq(Training::getProjectShow, 5).or().isNull(Training::getProjectShow));
            List<Training> trainingList2 = trainingMapper.selectList(trainingLambdaQueryWrapper);
            if (!Objects.isNull(trainingList2) && !trainingList2.isEmpty()) {
                trainingList.addAll(trainingList2);
            }
        }
        trainingList = trainingList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(Training::getId))), ArrayList::new));

        if (!CollectionUtils.isEmpty(trainingList)) {
            //二次校验课程是否可见
            List<TrainingsVo> trainingVoList = new ArrayList<>();

            boolean owner = materialPermissionFacade.validGlobal(user, 1);
            Set<Integer> validResourceIdSet = Collections.emptySet();
            Map<Integer, Integer> trainIdResourceIdMap = Collections.emptyMap();
            if (!owner) {
                List<Integer> resourceIdList = resourceService.getIdListByTrainIdList(trainingIdSearch);
                validResourceIdSet = materialPermissionFacade.getValidResourceIdSet(user, 1, resourceIdList);
                trainIdResourceIdMap = resourceService.getTrainIdResourceIdMap(trainingIdSearch);
            }

            for (Training training : trainingList) {
                if (!owner) {
                    Integer resourceId = trainIdResourceIdMap.get(training.getId());
                    if (!validResourceIdSet.contains(resourceId)) {
                        continue;
                    }
                }
                TrainingsVo vo = new TrainingsVo();
                BeanUtils.copyProperties(training, vo);
                trainingVoList.add(vo);
            }

            //手动分页
            page = ListUtil.myPage(trainingVoList, page.getPageNumber(), page.getPageSize());
            trainingVoList = page.getContent();
            if (!CollectionUtils.isEmpty(trainingVoList)) {
                List<Integer> trainingIds = trainingVoList.stream().map(Training::getId).distinct().collect(Collectors.toList());

                LambdaQueryWrapper<TrainingAndMaterial> wrapper5 = new LambdaQueryWrapper<>();
                wrapper5.in(TrainingAndMaterial::getTrainingId, trainingIds)
                        .isNotNull(TrainingAndMaterial::getMaterialId);
                List<TrainingAndMaterial> andMaterialList = andMaterialMapper.selectList(wrapper5);

                Map<Integer, List<TrainingAndMaterial>> map1 = new HashMap<>();
                if (!CollectionUtils.isEmpty(andMaterialList)) {
                    map1 = andMaterialList.stream().collect(Collectors.groupingBy(TrainingAndMaterial::getTrainingId));
                }

                for (TrainingsVo vo : trainingVoList) {
                    if (trainingIdSearch.contains(vo.getId())) {
                        vo.setTrainingNameSearch(true);
                    } else {
                        vo.setTrainingNameSearch(false);
                    }

                    if (searchTrainingChapterHashMap.containsKey(vo.getId())) {
                        vo.setTrainingChapterSearch(searchTrainingChapterHashMap.get(vo.getId()).stream().map(TrainingChapter::getName).collect(Collectors.toList()));
                    } else {
                        vo.setTrainingChapterSearch(new ArrayList<>());
                    }

                    if (searchTrainingChapterAttachHashMap.containsKey(vo.getId()) || searchTrainingAttachHashMap.containsKey(vo.getId())) {
                        ArrayList<String> list = new ArrayList<>();
                        if (searchTrainingChapterAttachHashMap.containsKey(vo.getId())) {
                            list.addAll(searchTrainingChapterAttachHashMap.get(vo.getId()));
                        }
                        if (searchTrainingAttachHashMap.containsKey(vo.getId())) {
                            list.addAll(searchTrainingAttachHashMap.get(vo.getId()).stream().map(TrainingAttach::getName).collect(Collectors.toList()));
                        }
                        vo.setTrainingChapterAttachSearch(list);
                    } else {
                        vo.setTrainingChapterAttachSearch(new ArrayList<>());
                    }

                    List<TrainingAndMaterial> andMaterials = map1.get(vo.getId());
                    vo.setMaterialCount(CollectionUtils.isEmpty(andMaterials) ? 0 : andMaterials.size());
                    vo.setStudyCount(vo.getViewCount());
                }
                page.setContent(trainingVoList);
            }
        }
        return page;
    }

    @Override
    public Page<TrainingMaterial> selectAllSearchByMaterialByPage(Page<TrainingMaterial> page, Integer enterpriseId, String title, Users user) {
        List<TrainingMaterial> materialList = new ArrayList<>();

        boolean global = materialPermissionFacade.validGlobal(user, 1);
        if (!global) {
            Set<Integer> validMaterialTypeIdSet = materialTypePermissionService.getValidMaterialTypeIdSet(user, 1);
            if (CollectionUtils.isEmpty(validMaterialTypeIdSet)) {
                return page;
            }

            materialList = materialMapper.selectMaterialsByPage(page, enterpriseId, Lists.newArrayList(validMaterialTypeIdSet), title);
        } else {
            materialList = materialMapper.selectMaterialsByPage(page, enterpriseId, null, title);
        }

        page.setContent(materialList);
        return page;
    }

    @Override
    public void saveMaterialName(TrainingMaterial material, Users user) {
        material.setUpdater(user.getId());
        material.setUpdateTime(new Date());
        materialMapper.updateById(material);

        LambdaUpdateWrapper<TrainingChapterAttach> wrapper1 = new LambdaUpdateWrapper<>();
        wrapper1.eq(TrainingChapterAttach::getMaterialId, material.getId())
                .eq(TrainingChapterAttach::getIsDel, 0);
        TrainingChapterAttach chapterAttach = new TrainingChapterAttach();
        chapterAttach.setFileName(material.getMaterialName());
        chapterAttachMapper.update(chapterAttach, wrapper1);

        LambdaUpdateWrapper<TrainingAttach> wrapper6 = new LambdaUpdateWrapper<>();
        wrapper6.eq(TrainingAttach::getMaterialId, material.getId());
        TrainingAttach attach = new TrainingAttach();
        attach.setName(material.getMaterialName());
        attachMapper.update(attach, wrapper6);

        LambdaUpdateWrapper<TrainingVideo> wrapper7 = new LambdaUpdateWrapper<>();
        wrapper7.eq(TrainingVideo::getMaterialId, material.getId());
        TrainingVideo video = new TrainingVideo();
        video.setFileName(material.getMaterialName());
        videoMapper.update(video, wrapper7);

        LambdaQueryWrapper<TrainingTaskSchedule> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingTaskSchedule::getMaterialId, material.getId());
        List<TrainingTaskSchedule> scheduleList = taskScheduleMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(scheduleList)) {

            LambdaUpdateWrapper<TrainingTaskSchedule> wrapper8 = new LambdaUpdateWrapper<>();
            wrapper8.eq(TrainingTaskSchedule::getMaterialId, material.getId());
            TrainingTaskSchedule schedule = new TrainingTaskSchedule();
            schedule.setTaskName(material.getMaterialName());
            taskScheduleMapper.update(schedule, wrapper8);

            List<Integer> scheduleIds = scheduleList.stream().map(TrainingTaskSchedule::getTaskId).distinct().collect(Collectors.toList());
            LambdaUpdateWrapper<TrainingProjectTask> wrapper3 = new LambdaUpdateWrapper<>();
            wrapper3.in(TrainingProjectTask::getId, scheduleIds);
            TrainingProjectTask projectTask = new TrainingProjectTask();
            projectTask.setTaskName(material.getMaterialName());
            projectTaskMapper.update(projectTask, wrapper3);
        }

        LambdaUpdateWrapper<TrainingJobStageTask> wrapper4 = new LambdaUpdateWrapper<>();
        wrapper4.eq(TrainingJobStageTask::getMaterialId, material.getId())
                .eq(TrainingJobStageTask::getTaskType, 5);
        TrainingJobStageTask jobStageTask = new TrainingJobStageTask();
        jobStageTask.setTaskName(material.getMaterialName());
        jobStageTaskMapper.update(jobStageTask, wrapper4);

        LambdaUpdateWrapper<TrainingCourseStageTask> wrapper5 = new LambdaUpdateWrapper<>();
        wrapper5.eq(TrainingCourseStageTask::getMaterialId, material.getId())
                .eq(TrainingCourseStageTask::getTaskType, 5);
        TrainingCourseStageTask courseStageTask = new TrainingCourseStageTask();
        courseStageTask.setTaskName(material.getMaterialName());
        courseStageTaskMapper.update(courseStageTask, wrapper5);
    }


    @Override
    public void saveMaterialCompression(TrainingMaterial material, Users user) {
        material = materialMapper.selectById(material.getId());
        if (!ObjectUtils.isEmpty(material)
                && !StringUtils.isEmpty(material.getMaterialPath())
                && !StringUtils.isEmpty(material.getIsVideo())
                && material.getIsVideo() == 1
                && !StringUtils.isEmpty(material.getSize()) && ((!StringUtils.isEmpty(material.getDuration()) && material.getDuration().compareTo(0) > 0
                && new BigDecimal(material.getSize()).divide(new BigDecimal(material.getDuration()), 0, BigDecimal.ROUND_HALF_UP).compareTo(new BigDecimal(393216)) >= 0)
                || (StringUtils.isEmpty(material.getDuration()) && material.getSize().compareTo(20971520) >= 0) || (material.getIsFormat() != null && material.getIsFormat() == 0))
        ) {
            VideoCompressionsUtil.videoCompression(material.getMaterialPath(),
                    material.getId(), videoCompressionUrl, token, material.getMaterialName(), callbackUrl, user.getGroupId());
        }
    }
}
