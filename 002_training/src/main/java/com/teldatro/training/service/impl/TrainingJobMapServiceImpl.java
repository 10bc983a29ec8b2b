/*
 * Serves job maps, which are ordered chains of job certifications, and reports how far a user has
 * moved through them. Admin-side calls save a map and replace its certification links, check for
 * name clashes, page, detail and change the state of maps, with head counts from getUsersByMapId,
 * which asks the user API for the users of each certification's post. User-side calls first
 * resolve the user's duties through the duties API; getUserCertificationByMapId then gives each
 * certification a display status, selectJobStagesById builds stages and tasks with progress and
 * lock flags, and getUserAllTask merges both into one view with a page of tasks.
 * push85Certification gets a token from get85Token before it posts a result to the configured
 * endpoint.
 */
package com.teldatro.training.service.impl;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserDutiesApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.pojo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.enums.ProjectTaskSelfStatusEnum;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.TrainingAndMaterialMapper;
import com.teldatro.training.mapper.TrainingAppShowMapper;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingAttachUserMapper;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingChapterAttachUserMapper;
import com.teldatro.training.mapper.TrainingChapterVideoMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobMapAndCertificationMapper;
import com.teldatro.training.mapper.TrainingJobMapMapper;
import com.teldatro.training.mapper.TrainingJobShiftTaskMapper;
import com.teldatro.training.mapper.TrainingJobStageMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobStudentAnalyseMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnTaskUserMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserTurnsMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserViewTimeMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.ClientInfo;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAndMaterial;
import com.teldatro.training.model.TrainingAppShow;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingAttachUser;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingChapterAttachUser;
import com.teldatro.training.model.TrainingChapterVideo;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobMap;
import com.teldatro.training.model.TrainingJobMapAndCertification;
import com.teldatro.training.model.TrainingJobShiftTask;
import com.teldatro.training.model.TrainingJobStage;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobStudentAnalyse;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnTaskUser;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUserTurns;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserViewTime;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.UsersDutiesPojo;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingCommonService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingJobMapService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.Arith;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.AppTrainingShiftNumVo;
import com.teldatro.training.vo.AppTrainingTaskNumVo;
import com.teldatro.training.vo.Param85Post;
import com.teldatro.training.vo.TrainingAttachVo;
import com.teldatro.training.vo.TrainingJobCertificationVo;
import com.teldatro.training.vo.TrainingJobMapAndCertificationVo;
import com.teldatro.training.vo.TrainingJobMapVo;
import com.teldatro.training.vo.TrainingJobShiftTaskVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingJobStageVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserTaskVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;
import com.teldatro.training.vo.TrainingVo;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Holds no mutable state of its own beyond the injected mappers, remote clients and the configured
 * URL, so each call works from its arguments, database reads, remote answers and the current
 * client held by Authenticator.
 */
@Service
public class TrainingJobMapServiceImpl implements TrainingJobMapService {

    private static final Logger log = LoggerFactory.getLogger(TrainingJobMapServiceImpl.class);

    @Resource
    private TrainingJobMapMapper trainingJobMapMapper;
    @Resource
    private TrainingJobMapAndCertificationMapper trainingJobMapAndCertificationMapper;
    @Resource
    private TrainingJobCertificationMapper trainingJobCertificationMapper;
    @Resource
    private CommonRemoteService commonRemoteService;
    @Resource
    private UserApi userApi;
    @Resource
    private TrainingJobStudentAnalyseMapper studentAnalyseMapper;
    @Resource
    private UserDutiesApi userDutiesApi;
    /**
     * Injects the same mapper type as trainingJobCertificationMapper under a second name.
     * getUsersByMapId reads through the other field, while selectJobStagesById and
     * selectLastCertificationList read through this one.
     */
    @Autowired
    private TrainingJobCertificationMapper jobCertificationMapper;
    @Autowired
    private TrainingJobStageMapper jobStageMapper;
    /**
     * Injects the same mapper type as trainingJobStageTaskMapper. selectJobStagesById loads stage
     * tasks through this field, and getUserAllTask counts a job's tasks through the other one.
     */
    @Autowired
    private TrainingJobStageTaskMapper jobStageTaskMapper;
    @Resource
    private TrainingAttachMapper trainingAttachMapper;
    @Resource
    private TrainingAttachUserMapper trainingAttachUserMapper;
    @Resource
    private TrainingChapterAttachUserMapper trainingChapterAttachUserMapper;
    @Resource
    private TrainingVideoMapper trainingVideoMapper;
    @Resource
    private TrainingChapterAttachMapper trainingChapterAttachMapper;
    @Resource
    private TrainingChapterVideoMapper trainingChapterVideoMapper;
    /**
     * Injects the same mapper type as jobUserTaskMapper. selectJobStagesById and getUserAllTask
     * use this field, and getUserTask uses the other one.
     */
    @Resource
    private TrainingJobUserTaskMapper trainingJobUserTaskMapper;
    @Resource
    private TrainingMapper trainingMapper;
    @Resource
    private TrainingAndMaterialMapper trainingAndMaterialMapper;
    @Resource
    private TrainingPaperMapper trainingPaperMapper;
    @Resource
    private TrainingCertificateDetailMapper trainingCertificateDetailMapper;
    @Resource
    private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
    @Resource
    private TrainingJobShiftTaskMapper jobShiftTaskMapper;
    @Resource
    private UserUtilService userUtilService;
    @Resource
    private TrainingLearnUserMapper trainingLearnUserMapper;
    @Resource
    private TrainingLearnTaskUserMapper trainingLearnTaskUserMapper;
    @Resource
    private TrainingLearnShiftMapper trainingLearnShiftMapper;
    @Resource
    private TrainingJobUserMapper jobUserMapper;
    @Resource
    private TrainingLecturerMapper lecturerMapper;
    @Resource
    private TrainingJobUserTaskMapper jobUserTaskMapper;
    @Resource
    private TrainingUserPaperMapper userPaperMapper;
    @Resource
    private TrainingAppShowMapper appShowMapper;
    @Autowired
    private LogApi logApi;
    @Resource
    private TrainingCourseMapper courseMapper;
    @Resource
    private TrainingCourseUserTaskMapper courseUserTaskMapper;
    @Resource
    private TrainingCourseStageTaskMapper courseStageTaskMapper;
    /**
     * Base URL read from the property 85.url. get85Token and push85Certification each append their
     * own path to it, so the value must not end with a slash.
     */
    @Value("${85.url}")
    private String post85Url;
    @Resource
    private UserOrganizeApi userOrganizeApi;
    @Resource
    private TrainingMaterialMapper trainingMaterialMapper;
    @Resource
    private TrainingUserViewTimeMapper userViewTimeMapper;
    @Autowired
    private TrainingCommonService commonService;
    @Autowired
    private TrainingPaperUserTurnsMapper paperUserTurnsMapper;
    @Autowired
    private TagApi tagApi;
    @Autowired
    private OperateCheckMapper operateCheckMapper;
    @Autowired
    private MessageSource messageSource;
    @Resource
    private TrainingJobCertificationService trainingJobCertificationService;

    @Override
    public void saveTrainingMap(TrainingJobMapVo trainingJobMap, Users user) {
        // One timestamp serves both the create and the update fields, so a new map gets identical
        // createTime and updateTime values.
        Date now = new Date();
        // A null id means a new map. Creator and enterprise are set only on insert, so an update
        // cannot move a map to another enterprise or change who created it.
        if (Objects.isNull(trainingJobMap.getId())) {
            trainingJobMap.setCreateTime(now);
            trainingJobMap.setCreatorId(user.getId());
            trainingJobMap.setEnterpriseId(user.getGroupId());
            trainingJobMap.setUpdateTime(now);
            trainingJobMap.setUpdater(user.getId());
            trainingJobMapMapper.insert(trainingJobMap);
        } else {
            trainingJobMap.setUpdateTime(now);
            trainingJobMap.setUpdater(user.getId());
            trainingJobMapMapper.updateById(trainingJobMap);
        }
        // Links are replaced only when a non-empty certification list is sent. A null or empty
        // list leaves the existing links untouched rather than clearing them. The code relies on
        // the map id being present on the entity after insert, because the delete and every new
        // link row use it.
        if(!CollectionUtils.isEmpty(trainingJobMap.getTrainingJobCertifications())) {
            LambdaUpdateWrapper<TrainingJobMapAndCertification> wrapper = new LambdaUpdateWrapper<>();
            wrapper.eq(TrainingJobMapAndCertification::getMapId, trainingJobMap.getId());
            // Deleting every link of the map before inserting keeps exactly one row per
            // certification in the submitted order, so stale links from an earlier save do not
            // survive.
            trainingJobMapAndCertificationMapper.delete(wrapper);

            TrainingJobMapAndCertification trainingJobMapAndCertification = new TrainingJobMapAndCertification();
            // 插入企业ID
            trainingJobMapAndCertification.setEnterpriseId(user.getGroupId());
            // 插入关联图谱ID
            trainingJobMapAndCertification.setMapId(trainingJobMap.getId());
            List<TrainingJobCertificationVo> voList = trainingJobMap.getTrainingJobCertifications();
            // Sort follows the position in the submitted list, starting at 1. For a list of three
            // certifications the rows get sort 1, 2 and 3, while lastSort is copied from each item
            // as sent.
            Integer i = 1;
            for(TrainingJobCertificationVo vo : voList) {
                // 插入岗位ID
                trainingJobMapAndCertification.setCertificationId(vo.getId());
                // 插入排序
                trainingJobMapAndCertification.setSort(i);
                // 插入下一步
                trainingJobMapAndCertification.setLastSort(vo.getLastSort());
                trainingJobMapAndCertificationMapper.insert(trainingJobMapAndCertification);
                i ++;
            }
        }
    }

    @Override
    public boolean mapNameIsUse(TrainingJobMapVo trainingJobMap, Users user) {
        // An update wrapper is used here only to build the WHERE clause for selectList. The id
        // exclusion applies only when an id is present, so editing map 5 without renaming it does
        // not clash with itself. Maps in state 0 are ignored, so their names can be reused inside
        // the same enterprise.
        LambdaUpdateWrapper<TrainingJobMap> wrapper = new LambdaUpdateWrapper<>();
        wrapper.ne(trainingJobMap.getId() != null, TrainingJobMap::getId, trainingJobMap.getId())
                .eq(TrainingJobMap::getMapName, trainingJobMap.getMapName())
                .eq(TrainingJobMap::getEnterpriseId, user.getGroupId())
                .ne(TrainingJobMap::getState, 0);
        // Returns true as soon as any other live map in the enterprise already has this name.
        return !CollectionUtils.isEmpty(trainingJobMapMapper.selectList(wrapper));
    }

    @Override
    public IPage<TrainingJobMapVo> getTrainingMaps(IPage<TrainingJobMapVo> trainingJobMapVos, String name, Integer state, Users user) {
        // A super user gets every map of the enterprise because the creator filter is null. Other
        // users see only the maps they created.
        IPage<TrainingJobMapVo> trainingJobMaps = trainingJobMapMapper.selectMapPage(trainingJobMapVos,
                user.getGroupId(), commonRemoteService.isSuper(user.getId()) ? null : user.getId(), name, state);
        if (!CollectionUtils.isEmpty(trainingJobMaps.getRecords())) {
            List<TrainingJobMapVo> trainingJobMapVoList = trainingJobMaps.getRecords();
            // Creator names are fetched in one batch call for the whole page instead of one call
            // per row.
            List<Integer> userIds = trainingJobMapVoList.stream()
                    .map(TrainingJobMap::getCreatorId).collect(Collectors.toList());
            BaseResult<List<UsersPojo>> usersPogo = userApi.getUserByIdList(userIds);
            // Both peopleNumber and userName are filled only inside this branch, so if the user
            // API returns no data, the page comes back without head counts as well as without
            // names.
            if(!CollectionUtils.isEmpty(usersPogo.getData())) {
                Map<Integer, UsersPojo> usersPojoMap = usersPogo.getData().stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
                for (TrainingJobMapVo trainingJobMapVo : trainingJobMaps.getRecords()) {
                    // Each row triggers getUsersByMapId, which makes one remote call per
                    // certification of that map, so the cost of a page grows with the maps on it
                    // times their certifications.
                    trainingJobMapVo.setPeopleNumber(getUsersByMapId(trainingJobMapVo.getId()));
                    trainingJobMapVo.setUserName(usersPojoMap.get(trainingJobMapVo.getCreatorId()) == null ? null :
                            usersPojoMap.get(trainingJobMapVo.getCreatorId()).getShowName());
                }
            }
        }
        return trainingJobMaps;
    }

    @Override
    public String updateTrainingState(Integer id, Integer state, LogPojo pojo) {
        TrainingJobMap trainingJobMap = trainingJobMapMapper.selectById(id);
        // Ownership is checked against the enterprise id carried by the log record, not against
        // the map's creator. A mismatch returns an error JSON string and changes nothing.
        if (!pojo.getEnterpriseId().equals(trainingJobMap.getEnterpriseId())) {
            return JsonResult.error("NO_PERMISSION", "无权限删除");
        }
        trainingJobMap.setState(state);
        trainingJobMapMapper.updateById(trainingJobMap);
        // State 0 is treated as removal. The certification links are deleted as well, so
        // getUsersByMapId and the certification queries return nothing for this map afterwards.
        if(state == 0) {
            LambdaUpdateWrapper<TrainingJobMapAndCertification> wrapper = new LambdaUpdateWrapper<>();
            wrapper.eq(TrainingJobMapAndCertification::getMapId, trainingJobMap.getId());
            trainingJobMapAndCertificationMapper.delete(wrapper);
        }
        // The map name is passed as the message parameter of the log record, and the log is saved
        // only after the state change has been written.
        pojo.setI18nParam(trainingJobMap.getMapName());
        logApi.save(pojo);
        return JsonResult.success();
    }

    @Override
    public TrainingJobMapVo getTrainingMapDetail(Integer id) {
        TrainingJobMap trainingJobMap = trainingJobMapMapper.selectById(id);
        TrainingJobMapVo trainingJobMapVo = new TrainingJobMapVo();
        // Copies the stored map into a new VO. The creator's show name comes from the user API,
        // and it stays null when that call returns no data.
        BeanUtils.copyProperties(trainingJobMap, trainingJobMapVo);
        BaseResult<UsersPojo> usersPojoBaseResult
                = userApi.getUserById(trainingJobMap.getCreatorId());
        trainingJobMapVo.setCreator(usersPojoBaseResult.getData() != null ?
                usersPojoBaseResult.getData().getShowName() : null);
        List<TrainingJobCertification> trainingJobCertifications = trainingJobMapMapper.selectCertificationsByMapId(id);
        List<TrainingJobCertificationVo> voList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(trainingJobCertifications)) {
            // 组装信息
            LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobMapAndCertification::getMapId, id)
                    .orderByAsc(TrainingJobMapAndCertification::getSort);
            // The map's link rows are keyed by certification id so each certification returned by
            // the mapper can find its own lastSort. The output order is the order of
            // selectCertificationsByMapId, not of this sorted list.
            List<TrainingJobMapAndCertification> mapList = trainingJobMapAndCertificationMapper.selectList(wrapper1);
            Map<Integer, TrainingJobMapAndCertification> cerMap = mapList.stream()
                    .collect(Collectors.toMap(TrainingJobMapAndCertification::getCertificationId, Function.identity()));
            for (TrainingJobCertification cer : trainingJobCertifications) {
                TrainingJobMapAndCertification mapAnd = cerMap.get(cer.getId());
                TrainingJobCertificationVo vo = new TrainingJobCertificationVo();
                BeanUtils.copyProperties(cer, vo);
                vo.setLastSort(mapAnd.getLastSort());
                voList.add(vo);
            }

        }
        trainingJobMapVo.setTrainingJobCertifications(voList);
        // jobNumber counts the certifications the mapper returned, so an empty map reports 0
        // rather than null.
        trainingJobMapVo.setJobNumber(CollectionUtils.isEmpty(trainingJobCertifications) ? 0 : trainingJobCertifications.size());
        trainingJobMapVo.setPeopleNumber(getUsersByMapId(id));
        return trainingJobMapVo;
    }

    @Override
    public List<TrainingJobCertificationVo> getTrainingMapCertification(Integer id) {
        List<TrainingJobCertification> trainingJobCertifications = trainingJobMapMapper.selectCertificationsByMapId(id);
        if(!CollectionUtils.isEmpty(trainingJobCertifications)) {
            List<TrainingJobCertificationVo> trainingJobCertificationVos = new ArrayList<>();
            for (TrainingJobCertification trainingJobCertification : trainingJobCertifications) {
                TrainingJobCertificationVo trainingJobCertificationVo = new TrainingJobCertificationVo();
                BeanUtils.copyProperties(trainingJobCertification, trainingJobCertificationVo);

                // The certification's users come from the certification service. readyNum counts
                // only analysis rows with passStatus exactly 3 among those users.
                List<Integer> userIds = trainingJobCertificationService.selectJobUserListByJobId(trainingJobCertification.getId());
                int readyNum = 0;
                if (!CollectionUtils.isEmpty(userIds)) {
                    LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingJobStudentAnalyse::getJobId, trainingJobCertification.getId())
                            .in(TrainingJobStudentAnalyse::getUserId, userIds)
                            .eq(TrainingJobStudentAnalyse::getPassStatus, 3);
                    List<TrainingJobStudentAnalyse> students = studentAnalyseMapper.selectList(wrapper1);
                    if (!CollectionUtils.isEmpty(students)) {
                        readyNum = students.size();
                    }
                }
                trainingJobCertificationVo.setReadyNum(readyNum);
                // goNum is every user minus the ready ones. For 10 users with 4 rows at status 3,
                // readyNum is 4 and goNum is 6.
                trainingJobCertificationVo.setGoNum(CollectionUtils.isEmpty(userIds) ? 0 : userIds.size() - readyNum);
                trainingJobCertificationVos.add(trainingJobCertificationVo);
            }
            return trainingJobCertificationVos;
        }
        // A map without certifications returns null rather than an empty list, so callers must
        // null-check.
        return null;
    }

    @Override
    public List<TrainingJobMapVo> getMapsByUser(Users users) {
        List<Integer> userIds = new ArrayList<>();
        userIds.add(users.getId());
        // Fetches the user's own duty assignments for the user's enterprise, with offset 0 and
        // Integer.MAX_VALUE as the size so every assignment comes back. The list sits in the
        // response data under the key "date".
        BaseResult<Map<String, Object>> userByDutiesIdOrUserId = userDutiesApi.getUserByDutiesIdOrUserId(userIds,
                users.getGroupId(), null, null, 0, Integer.MAX_VALUE, null);
        if (userByDutiesIdOrUserId != null && !ObjectUtils.isEmpty(userByDutiesIdOrUserId.getData())
                && !StringUtils.isEmpty(userByDutiesIdOrUserId.getData().get("date"))) {
            Map<String, Object> data = userByDutiesIdOrUserId.getData();
            List<UsersDutiesPojo> usersDutiesPojoList = JSON.parseArray(JSON.toJSONString(data.get("date")), UsersDutiesPojo.class);
            if (!CollectionUtils.isEmpty(usersDutiesPojoList)) {
                // The duty ids are passed straight to the certification-based map query, so only
                // maps containing one of the user's duties are returned.
                List<Integer> ids = usersDutiesPojoList.stream().map(UsersDutiesPojo::getDutiesId).collect(Collectors.toList());
                List<TrainingJobMapVo> trainingJobMapVoList = trainingJobMapMapper.selectMapsByCertificationIds(ids);
                if (!CollectionUtils.isEmpty(trainingJobMapVoList)) {
                    for (TrainingJobMapVo trainingJobMapVo : trainingJobMapVoList) {
                        trainingJobMapVo.setPeopleNumber(getUsersByMapId(trainingJobMapVo.getId()));
                        // finishNumber defaults to 0 and is overwritten only when the map has
                        // certifications. It then counts the user's analysis rows with passStatus
                        // of 3 or more. That threshold is wider than the exactly-3 test in
                        // getTrainingMapCertification.
                        trainingJobMapVo.setFinishNumber(0);
                        List<TrainingJobCertification> trainingJobCertifications = trainingJobMapMapper.selectCertificationsByMapId(trainingJobMapVo.getId());
                        if(!CollectionUtils.isEmpty(trainingJobCertifications)) {
                            List<Integer> certificationIds = trainingJobCertifications.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());
                            LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper<>();
                            wrapper1.in(TrainingJobStudentAnalyse::getJobId, certificationIds)
                                    .eq(TrainingJobStudentAnalyse::getUserId, users.getId())
                                    .ge(TrainingJobStudentAnalyse::getPassStatus, 3);
                            List<TrainingJobStudentAnalyse> students1 = studentAnalyseMapper.selectList(wrapper1);
                            trainingJobMapVo.setFinishNumber(CollectionUtils.isEmpty(students1) ? 0 : students1.size());
                        }
                    }
                }
                // Returns the mapper's list as is, which may be empty, once duties were found. It
                // returns null when the duty lookup yields nothing.
                return trainingJobMapVoList;
            }
        }
        return null;
    }

    @Override
    public TrainingJobMapVo selectMapsByMapId(TrainingJobMapVo trainingJobMapVo, Users users) {
        // A null VO or a VO without an id is returned unchanged, with no query made.
        if(!ObjectUtils.isEmpty(trainingJobMapVo) && trainingJobMapVo.getId() != null) {
            TrainingJobMap trainingJobMap = trainingJobMapMapper.selectById(trainingJobMapVo.getId());
            // The caller's userId is read before the stored map is copied over the same object,
            // because the copy overwrites every property the two types share.
            Integer userId = trainingJobMapVo.getUserId();
            BeanUtils.copyProperties(trainingJobMap,trainingJobMapVo);
            LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobMapAndCertification::getMapId, trainingJobMap.getId());
            List<TrainingJobMapAndCertification> trainingJobMapAndCertificationList = trainingJobMapAndCertificationMapper.selectList(wrapper1);
            if(!CollectionUtils.isEmpty(trainingJobMapAndCertificationList)) {
                // jobNumber is set only when link rows exist. Otherwise it keeps whatever the
                // caller sent in the VO.
                trainingJobMapVo.setJobNumber(trainingJobMapAndCertificationList.size());
            }
            trainingJobMapVo.setPeopleNumber(getUsersByMapId(trainingJobMapVo.getId()));
            trainingJobMapVo.setFinishNumber(0);
            List<TrainingJobCertification> trainingJobCertifications
                    = trainingJobMapMapper.selectCertificationsByMapId(trainingJobMapVo.getId());
            if(!CollectionUtils.isEmpty(trainingJobCertifications)) {
                List<Integer> certificationIds = trainingJobCertifications.stream()
                        .map(TrainingJobCertification::getId).collect(Collectors.toList());
                LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper2 = new LambdaQueryWrapper<>();
                // Counts the given user's analysis rows at status 3 or above across all
                // certifications of the map. This is the same rule getMapsByUser uses for the
                // current user.
                wrapper2.in(TrainingJobStudentAnalyse::getJobId, certificationIds)
                        .eq(TrainingJobStudentAnalyse::getUserId, userId)
                        .ge(TrainingJobStudentAnalyse::getPassStatus, 3);
                List<TrainingJobStudentAnalyse> students1 = studentAnalyseMapper.selectList(wrapper2);
                trainingJobMapVo.setFinishNumber(CollectionUtils.isEmpty(students1) ?
                        0 : students1.size());
            }
        }
        return trainingJobMapVo;
    }

    @Override
    public Integer getUsersByMapId(Integer mapId) {
        int count = 0;

        // Head count of a map is the number of distinct users across all of its certifications.
        // Each certification asks the user API for users holding its post within its own
        // enterprise.
        List<Integer> ids = trainingJobMapMapper.selectCertificationIdsByMap(mapId);
        if(!CollectionUtils.isEmpty(ids)) {
            List<Integer> userIds = new ArrayList<>();
            LambdaQueryWrapper<TrainingJobCertification> wrapper = new LambdaQueryWrapper<>();
            wrapper.in(TrainingJobCertification::getId, ids);
            List<TrainingJobCertification> certificationList = trainingJobCertificationMapper.selectList(wrapper);
            if(!CollectionUtils.isEmpty(certificationList)) {
                for (TrainingJobCertification cer : certificationList) {
                    BaseResult<List<SimplePojo>> userListData
                            = userApi.getSimpleUserByKeyWord(cer.getEnterpriseId(), null, cer.getPostId());
                    if (userListData != null) {
                        List<SimplePojo> userList = userListData.getData();
                        if (!CollectionUtils.isEmpty(userList)) {
                            List<Integer> jobUser = userList.stream()
                                    .map(SimplePojo::getId).distinct().collect(Collectors.toList());
                            userIds.addAll(jobUser);
                        }
                    }
                }
            }
            // Users holding posts in two certifications are counted once. If certification A
            // yields users 1, 2 and 3 and B yields 3 and 4, the result is 4. A map with no
            // certification ids returns 0 without any remote call.
            userIds = userIds.stream().distinct().collect(Collectors.toList());
            count = CollectionUtils.isEmpty(userIds) ? 0 : userIds.size();
        }
        return count;
    }

    @Override
    public List<TrainingJobCertificationVo> getUserCertificationByMapId(Integer mapId, Integer userId, Users users) {
        TrainingJobMap trainingJobMap = trainingJobMapMapper.selectById(mapId);
        if (ObjectUtils.isEmpty(trainingJobMap)) {
            return null;
        }
        Integer isThrough = trainingJobMap.getIsThrough();
        // A non-null userId is written into the caller's Users object itself, so after this call
        // the caller sees the new id, and getJobByUserIdMapId and every later query run for that
        // user.
        if (userId != null) {
            users.setId(userId);
        }
        // Finds the certification in this map that matches one of the user's duties. lastSort then
        // takes the link row's lastSort, or its sort when lastSort is null, and stays 0 if the
        // user holds no post in the map.
        TrainingJobCertification userTrainingJobCertification = getJobByUserIdMapId(users, mapId);
        Integer lastSort = 0;
        if (!ObjectUtils.isEmpty(userTrainingJobCertification)) {
            LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingJobMapAndCertification::getMapId, mapId)
                    .eq(TrainingJobMapAndCertification::getCertificationId, userTrainingJobCertification.getId())
                    .last(" limit 1 ");
            TrainingJobMapAndCertification jobMap = trainingJobMapAndCertificationMapper.selectOne(wrapper1);
            if (!ObjectUtils.isEmpty(jobMap)) {
                lastSort = !StringUtils.isEmpty(jobMap.getLastSort()) ? jobMap.getLastSort() : jobMap.getSort();
            }
        }

        List<TrainingJobCertification> trainingJobCertifications = trainingJobMapMapper.selectCertificationsByMapId(mapId);
        if(CollectionUtils.isEmpty(trainingJobCertifications)) {
            return null;
        }
        List<Integer> jobCertificationIds = trainingJobCertifications.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());
        LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.in(TrainingJobStudentAnalyse::getJobId, jobCertificationIds)
                .eq(TrainingJobStudentAnalyse::getUserId, users.getId());
        // All of the user's analysis rows for the map's certifications are grouped by
        // certification. Only the first row of each group is read, so with several rows for one
        // certification the one the database returns first decides.
        List<TrainingJobStudentAnalyse> studentList = studentAnalyseMapper.selectList(wrapper1);
        Map<Integer, List<TrainingJobStudentAnalyse>> analyseMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(studentList)) {
            analyseMap = studentList.stream().collect(Collectors.groupingBy(TrainingJobStudentAnalyse::getJobId));
        }
        List<TrainingJobCertificationVo> trainingJobCertificationVos = new ArrayList<>();
        // i is the 1-based position in the mapper's order. isLock is set once some position has
        // become the current step, locked becomes 1 once a through map meets a previous step not
        // at raw status 3 and never resets, and isPost counts how far the loop has passed the
        // user's own certification.
        int i = 1;
        int sort = 1;
        int isLock = 0;
        int isPost = 0;
        int locked = 0;
        Integer passStatused = 0;
        for (TrainingJobCertification trainingJobCertification : trainingJobCertifications) {
            TrainingJobCertificationVo trainingJobCertificationVo = new TrainingJobCertificationVo();
            BeanUtils.copyProperties(trainingJobCertification, trainingJobCertificationVo);
            Integer passStatus = 0;
            List<TrainingJobStudentAnalyse> students = analyseMap.get(trainingJobCertification.getId());
            if (!CollectionUtils.isEmpty(students)) {
                TrainingJobStudentAnalyse studentAnalyse = students.get(0);
                passStatus = studentAnalyse.getPassStatus();
            }
            // The first position maps raw status 0 (no row) to 3 and 1 or 2 to 1, and anything
            // else to 2. Later positions map 1 or 2 to 1 and exactly 3 to 2, and everything else,
            // including 0 and values above 3, to 0.
            if (i == 1) {
                if (passStatus == 0) {
                    trainingJobCertificationVo.setPassStatus(3);
                    isLock = 1;
                } else if (passStatus > 0 && passStatus < 3) {
                    trainingJobCertificationVo.setPassStatus(1);
                    isLock = 1;
                } else {
                    trainingJobCertificationVo.setPassStatus(2);
                }
            } else {
                if (passStatus > 0 && passStatus < 3) {
                    trainingJobCertificationVo.setPassStatus(1);
                    isLock = 1;
                } else if (passStatus == 3) {
                    trainingJobCertificationVo.setPassStatus(2);
                } else {
                    trainingJobCertificationVo.setPassStatus(0);
                }
            }
            // In a map with isThrough 1, the second and later positions lock as soon as the
            // previous certification's raw status is not 3. Because locked is never cleared, every
            // position after the first unpassed one is locked too.
            if (isThrough != null && isThrough == 1 && i > 1 && passStatused != 3) {
                locked = 1;
            }
            passStatused = passStatus;
            trainingJobCertificationVo.setIsLock(locked);
            // Only one untouched position can become the current step (1), and only while nothing
            // earlier set isLock and the position lies within lastSort. Worked example with four
            // certifications, the user's post at position 2 and lastSort 2: raw statuses 3, 0, 0,
            // 0 give display statuses 2, 1, 0, 0.
            if (trainingJobCertificationVo.getPassStatus() == 0 && isLock == 0 && lastSort >= i) {
                trainingJobCertificationVo.setPassStatus(1);
                isLock = 1;
            }
            trainingJobCertificationVo.setSort(sort);
            sort ++;
            // Positions within lastSort that are still 0 after the current step has been chosen
            // show 3. Positions the user has passed in the map are therefore never shown as
            // untouched.
            if (trainingJobCertificationVo.getPassStatus() == 0 && lastSort >= i) {
                trainingJobCertificationVo.setPassStatus(3);
            }
            // The user's own certification bumps isPost to 1 and the next position bumps it to 2.
            // From then on any position beyond lastSort is forced back to 0.
            if (userTrainingJobCertification != null && userTrainingJobCertification.getId().equals(trainingJobCertification.getId())) {
                isPost ++;
            } else if (isPost == 1) {
                isPost ++;
            } else if (isPost == 2 && lastSort < i) {
                trainingJobCertificationVo.setPassStatus(0);
            }
            trainingJobCertificationVos.add(trainingJobCertificationVo);
            i ++;
        }
        return trainingJobCertificationVos;
    }

    @Override
    public TrainingJobCertificationVo selectJobStagesById(Integer id, Users users, String versions) {
        // The client version keeps only the part before the first underscore, so "4.47.00_beta"
        // compares as "4.47.00". Both version and client name stay empty when the current client
        // or its fields are null.
        ClientInfo clientInfo = Authenticator.getInstance().getCurrentClient();
        String version = "";
        String clientName = "";
        if (!StringUtils.isEmpty(clientInfo)) {
            if (!StringUtils.isEmpty(clientInfo.getVersion())) {
                String[] vers = clientInfo.getVersion().trim().split("_");
                version = vers[0];
            }
            if (!StringUtils.isEmpty(clientInfo.getClient())) {
                clientName = clientInfo.getClient().trim();
            }
        }
        TrainingJobCertificationVo jobVo = new TrainingJobCertificationVo();
        TrainingJobCertification jobs = jobCertificationMapper.selectById(id);
        BeanUtils.copyProperties(jobs, jobVo);
        int taskCount = 0;
        // goNum here is the full user count of the certification, with nothing subtracted.
        List<Integer> userIds = trainingJobCertificationService.selectJobUserListByJobId(id);
        jobVo.setGoNum(CollectionUtils.isEmpty(userIds) ? 0 : userIds.size());
        LambdaQueryWrapper<TrainingJobStage> stageWrapper = new LambdaQueryWrapper<>();
        stageWrapper.eq(TrainingJobStage::getJobId, id)
                .orderByAsc(TrainingJobStage::getStageSort);
        List<TrainingJobStage> stageList = jobStageMapper.selectList(stageWrapper);
        // 我的阶段任务
        LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapperAll = new LambdaQueryWrapper<>();
        // finishCount starts as the number of the user's status 4 task rows for this job. taskIds
        // keeps their stage-task ids so locked tasks can later be taken back out of that count.
        userTaskWrapperAll.eq(TrainingJobUserTask::getUserId, users.getId())
                .eq(TrainingJobUserTask::getJobId, id)
                .eq(TrainingJobUserTask::getTaskStatus, 4);
        List<TrainingJobUserTask> userTaskListAll = trainingJobUserTaskMapper.selectList(userTaskWrapperAll);
        Integer finishCount = CollectionUtils.isEmpty(userTaskListAll) ? 0 : userTaskListAll.size();
        List<Integer> taskIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(userTaskListAll)) {
            taskIds = userTaskListAll.stream().map(TrainingJobUserTask::getStageTaskId).collect(Collectors.toList());
        }
        List<TrainingJobStageVo> stageVoList = new ArrayList<>();
        int lockStatus = 0;
        int jobStageStatus = 2;
        int stageLock = 0;
        if (!CollectionUtils.isEmpty(stageList)) {
            List<Integer> stageIdList = stageList.stream().map(TrainingJobStage::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingJobStageTask> taskWrapper = new LambdaQueryWrapper<>();
            // All tasks of all stages are loaded in one query ordered by taskSort. The per-stage
            // lists built below keep that order.
            taskWrapper.in(TrainingJobStageTask::getStageId, stageIdList).orderByAsc(TrainingJobStageTask::getTaskSort);
            List<TrainingJobStageTask> allTaskList = jobStageTaskMapper.selectList(taskWrapper);

            Map<Integer, List<TrainingJobStageTask>> tasksMap = new HashMap<>();
            Map<Integer, List<TrainingJobUserTask>> trainingJobUserTaskMap = new HashMap<>();
            Map<Integer, Training> trainingMap = new HashMap<>();
            Map<Integer, List<TrainingChapterAttach>> trainingChapterAttachMap = new HashMap<>();
            Map<Integer, TrainingMaterial> trainingMaterialMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(allTaskList)) {
                // For clients other than h5, the version is compared as a string with "4.48.01",
                // character by character. "4.47.99" and an empty version both sort lower, so those
                // clients lose every task whose material has isCommodity equal to 1.
                if (!"h5".equalsIgnoreCase(clientName) && version.compareTo("4.48.01") < 0) {
                    List<Integer> materials = allTaskList.stream().map(TrainingJobStageTask::getMaterialId).filter(Objects::nonNull).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(materials)) {
                        List<TrainingMaterial> materialList = trainingMaterialMapper.selectBatchIds(materials);
                        if (!CollectionUtils.isEmpty(materialList)) {
                            Map<Integer, TrainingMaterial> materMap = materialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                            List<TrainingJobStageTask> delList = new ArrayList<>();
                            for (TrainingJobStageTask task : allTaskList) {
                                if (!StringUtils.isEmpty(task.getMaterialId())) {
                                    TrainingMaterial material = materMap.get(task.getMaterialId());
                                    if (!StringUtils.isEmpty(material.getIsCommodity()) && material.getIsCommodity() == 1) {
                                        // 该物料是商品，不支持该版本
                                        delList.add(task);
                                    }
                                }
                            }
                            if (!CollectionUtils.isEmpty(delList)) {
                                allTaskList.removeAll(delList);
                            }
                        }
                    }
                }

                if (!CollectionUtils.isEmpty(allTaskList)) {
                    // Groups tasks by stage id while keeping taskSort order inside each list. The
                    // merge function appends to the first list instead of failing on duplicate
                    // keys.
                    tasksMap = allTaskList.stream().collect(Collectors.toMap(TrainingJobStageTask::getStageId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
                        oldList.addAll(newList);
                        return oldList;
                    }));

                    List<Integer> trainingJobStageTaskIds = allTaskList.stream().map(TrainingJobStageTask::getId).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(trainingJobStageTaskIds)) {
                        LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper = new LambdaQueryWrapper<>();
                        // The user's task rows are ordered by id descending, so element 0 of each
                        // per-task list is the newest attempt. The loop below relies on that for
                        // status, shift task and score.
                        userTaskWrapper.eq(TrainingJobUserTask::getUserId, users.getId())
                                .in(TrainingJobUserTask::getStageTaskId, trainingJobStageTaskIds)
                                .orderByDesc(TrainingJobUserTask::getId);
                        List<TrainingJobUserTask> userTaskList = trainingJobUserTaskMapper.selectList(userTaskWrapper);
                        if (!CollectionUtils.isEmpty(userTaskList)) {
                            trainingJobUserTaskMap = userTaskList.stream().collect(Collectors.toMap(TrainingJobUserTask::getStageTaskId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
                                oldList.addAll(newList);
                                return oldList;
                            }));
                        }
                    }
                    // Chapter attachments and training rows are fetched once for all referenced
                    // trainings, so the task loop needs no query per training.
                    List<Integer> trainingIdList = allTaskList.stream().map(TrainingJobStageTask::getTrainingId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(trainingIdList)) {
                        LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1.in(TrainingChapterAttach::getTrainingId, trainingIdList).eq(TrainingChapterAttach::getIsDel, 0);
                        List<TrainingChapterAttach> trainingChapterAttachList = trainingChapterAttachMapper.selectList(wrapper1);
                        if (!CollectionUtils.isEmpty(trainingChapterAttachList)) {
                            trainingChapterAttachMap = trainingChapterAttachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getTrainingId));
                        }

                        List<Training> trainings = trainingMapper.selectBatchIds(trainingIdList);
                        if (!CollectionUtils.isEmpty(trainings)) {
                            trainingMap = trainings.stream().collect(Collectors.toMap(Training::getId, Function.identity()));
                        }
                    }

                    List<Integer> materialIds = allTaskList.stream().map(TrainingJobStageTask::getMaterialId).filter(Objects::nonNull).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(materialIds)) {
                        List<TrainingMaterial> trainingMaterialList = trainingMaterialMapper.selectBatchIds(materialIds);
                        if (!CollectionUtils.isEmpty(trainingMaterialList)) {
                            trainingMaterialMap = trainingMaterialList.stream().collect(Collectors.toMap(TrainingMaterial::getId, Function.identity()));
                        }
                    }

                }
            }

            // Status labels are resolved once in the client's locale and reused for every shift
            // task in every stage.
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String unStart = messageSource.getMessage("training.course.status.unstart", null, locale);
            String going = messageSource.getMessage("training.job.status.going", null, locale);
            String ended = messageSource.getMessage("training.job.status.ended", null, locale);
            for (TrainingJobStage stage : stageList) {
                TrainingJobStageVo stageVo = new TrainingJobStageVo();
                BeanUtils.copyProperties(stage, stageVo);
                // A stage without a name is shown as the localized stage label followed by its
                // stageSort, for example the label plus 2 for the second stage.
                if (StringUtils.isEmpty(stageVo.getStageName())) {
                    stageVo.setStageName(messageSource.getMessage("training.job.task.stage", null, locale) + stageVo.getStageSort());
                }
                List<TrainingJobStageTask> taskList = tasksMap.get(stage.getId());
                //我的阶段任务
                List<TrainingJobUserTask> userTaskLists = trainingJobMapMapper.selectUserTaskByStageId(stage.getId(), users.getId());
                // jobStageStatus drops to 1 at the first stage whose user task rows are missing or
                // fewer than its tasks, and it never goes back to 2. stageLock is raised at the
                // start of the next stage, so every later stage is locked when the job uses
                // isStage.
                if(jobStageStatus < 2) {
                    stageLock = 1;
                }
                if(CollectionUtils.isEmpty(userTaskLists) || (taskList != null && userTaskLists.size() < taskList.size())) {
                    jobStageStatus = 1;
                }
                List<TrainingJobStageTaskVo> taskVoList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(taskList)) {
                    for (TrainingJobStageTask task : taskList) {
                        // 兼容低版本，低版本不显示岗位任务
                        if(task.getTaskType() == 5 && StringUtils.isEmpty(versions)) {
                            continue;
                        }
                        TrainingJobStageTaskVo taskVo = new TrainingJobStageTaskVo();
                        BeanUtils.copyProperties(task, taskVo);
                        if (StringUtils.isEmpty(taskVo.getIsSync())) {
                            taskVo.setIsSync(0);
                        }
                        // taskStatus starts at 0 for tasks the user has never touched. With rows
                        // present, it takes the newest row's status, raised to 4 if any attempt
                        // reached 4.
                        List<TrainingJobUserTask> userTaskList = trainingJobUserTaskMap.get(task.getId());
                        taskVo.setTaskStatus(0);
                        if (!CollectionUtils.isEmpty(userTaskList)) {
                            Integer taskStatus = userTaskList.get(0).getTaskStatus();
                            for (TrainingJobUserTask jobUserTask : userTaskList) {
                                if (jobUserTask.getTaskStatus() == 4) {
                                    taskStatus = 4;
                                }
                            }
                            taskVo.setTaskStatus(taskStatus);
                            // Shift details come from the newest attempt. The displayed name joins
                            // name, organize and addContent with "-", skipping null parts, so name
                            // "A" with organize "B" and no content gives "A-B".
                            TrainingJobShiftTask jobShiftTask = jobShiftTaskMapper.selectById(userTaskList.get(0).getShiftTaskId());
                            if (!ObjectUtils.isEmpty(jobShiftTask)) {
                                taskVo.setTaskName(jobShiftTask.getTaskName() + (jobShiftTask.getTaskOrganize() == null ? "" : "-" + jobShiftTask.getTaskOrganize()) + (jobShiftTask.getAddContent() == null ? "" : "-" + jobShiftTask.getAddContent()));
                                taskVo.setTaskOrganize(jobShiftTask.getTaskOrganize());
                                taskVo.setAddContent(jobShiftTask.getAddContent());
                                taskVo.setTaskPlace(jobShiftTask.getTaskPlace());
                                taskVo.setStartTime(jobShiftTask.getStartTime());
                                taskVo.setEndTime(jobShiftTask.getEndTime());
                                // A missing start time counts as in progress. A future start is
                                // not started, and a past start is ended only when an end time
                                // exists and has passed.
                                if (Objects.isNull(jobShiftTask.getStartTime())) {
                                    taskVo.setTaskSelfStatus(ProjectTaskSelfStatusEnum.DOING.getKey());
                                    taskVo.setTaskSelfStatusStr(going);
                                } else if (jobShiftTask.getStartTime().after(new Date())) {
                                    taskVo.setTaskSelfStatus(ProjectTaskSelfStatusEnum.DEFAULT.getKey());
                                    taskVo.setTaskSelfStatusStr(unStart);

                                } else {
                                    if (!Objects.isNull(jobShiftTask.getEndTime()) && jobShiftTask.getEndTime().before(new Date())) {
                                        taskVo.setTaskSelfStatus(ProjectTaskSelfStatusEnum.ENDED.getKey());
                                        taskVo.setTaskSelfStatusStr(ended);
                                    } else {
                                        taskVo.setTaskSelfStatus(ProjectTaskSelfStatusEnum.DOING.getKey());
                                        taskVo.setTaskSelfStatusStr(going);
                                    }
                                }
                            }

                            // 取出我的其他任务
                            LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper1 = new LambdaQueryWrapper<>();
                            // Marks whether the user holds any other type 3 task row for the same
                            // job apart from this newest one.
                            userTaskWrapper1.eq(TrainingJobUserTask::getUserId, users.getId())
                                    .eq(TrainingJobUserTask::getJobId, task.getJobId())
                                    .eq(TrainingJobUserTask::getTaskType, 3)
                                    .ne(TrainingJobUserTask::getId, userTaskList.get(0).getId());
                            List<TrainingJobUserTask> userTaskList1 = trainingJobUserTaskMapper.selectList(userTaskWrapper1);
                            if (!CollectionUtils.isEmpty(userTaskList1)) {
                                taskVo.setIsTaskExist(1);
                            } else {
                                taskVo.setIsTaskExist(0);
                            }

                            // For a type 3 attempt, the schedule id comes from the newest
                            // learn-task row linked to it, and stays unset when no such row
                            // exists.
                            if (userTaskList.get(0).getTaskType() == 3) {
                                LambdaQueryWrapper<TrainingLearnTaskUser> taskUserWrapper = new LambdaQueryWrapper<>();
                                taskUserWrapper.eq(TrainingLearnTaskUser::getJobUserTaskId, userTaskList.get(0).getId())
                                        .orderByDesc(TrainingLearnTaskUser::getId).last(" limit 1");
                                TrainingLearnTaskUser learnTaskUser = trainingLearnTaskUserMapper.selectOne(taskUserWrapper);
                                if (learnTaskUser != null) {
                                    taskVo.setTaskScheduleId(learnTaskUser.getProjectTaskScheduleId());
                                }
                            }
                        }

                        if (taskVo.getTrainingId() != null) {
                            // 该方案中的培训资料
                            Training training = trainingMap.get(taskVo.getTrainingId());
                            taskVo.setTraining(training);
                            // Trainings whose projectShow is set and below 5 get their progress
                            // from getTrainingProgress. The others count the chapter attachments
                            // loaded earlier and take progress from the view records returned by
                            // the common service.
                            if (training != null && !StringUtils.isEmpty(training.getProjectShow()) && training.getProjectShow() < 5) {
                                TrainingAttachVo trainingAttachVo= getTrainingProgress(users.getId(), training);
                                taskVo.setTrainingProgress(trainingAttachVo.getProgress());
                                taskVo.setTrainingAttachCount(trainingAttachVo.getAttachCount());
                            } else {
                                List<TrainingChapterAttach> attachList = trainingChapterAttachMap.get(taskVo.getTrainingId());
                                taskVo.setTrainingAttachCount(!CollectionUtils.isEmpty(attachList) ? attachList.size() : 0);
                                Integer learnType = 3;
                                List<TrainingUserViewTimeVo> timeList = commonService.selectlearnProgress(taskVo.getTrainingId(), learnType,
                                        taskVo.getId(), users.getId(), 1, taskVo.getIsSync());
                                if (!CollectionUtils.isEmpty(timeList)) {
                                    BigDecimal readRate = BigDecimal.ZERO;
                                    for (int m = 0; m < timeList.size(); m ++) {
                                        TrainingUserViewTimeVo map = timeList.get(m);
                                        readRate = readRate.add(map.getReadRate());
                                    }
                                    // Progress is the average readRate cut to two decimals, times
                                    // 100. Rates 0.5, 1 and 0.333 sum to 1.833, and 1.833 / 3 =
                                    // 0.611 becomes 0.61, so progress is 61.
                                    taskVo.setTrainingProgress(readRate.divide(new BigDecimal(timeList.size() + ""),
                                            2, BigDecimal.ROUND_DOWN).multiply(new BigDecimal("100")).intValue());
                                } else {
                                    taskVo.setTrainingProgress(0);
                                }
                            }
                        }
                        if (taskVo.getOperateCheckId() != null) {
                            taskVo.setScore(CollectionUtils.isEmpty(userTaskList) ? null : userTaskList.get(0).getScore());
                        }
                        if (taskVo.getPaperId() != null) {
                            TrainingPaper trainingPaper = trainingPaperMapper.selectById(taskVo.getPaperId());
                            // Paper time is divided by 60 with integer division, so 150 becomes 2.
                            // A null time becomes 0, and the score comes from the newest attempt.
                            taskVo.setPaperTime(trainingPaper.getPaperTime() != null ? trainingPaper.getPaperTime() / 60 : 0);
                            taskVo.setPaperCount(trainingPaper.getRepetitionNum());
                            taskVo.setScore(CollectionUtils.isEmpty(userTaskList) ? null : userTaskList.get(0).getScore());
                        }
                        if (taskVo.getMaterialId() != null) {
                            TrainingMaterial material = trainingMaterialMap.get(taskVo.getMaterialId());
                            if (material != null) {
                                taskVo.setMaterial(material);
                                // The required viewing time defaults to 30. A video uses its
                                // duration, scaled by finishRate percent and rounded down (mode
                                // 1): duration 300 at rate 80 gives 240. Other materials use
                                // finishTime when it is set.
                                BigDecimal finishTime = new BigDecimal("30");
                                if (material.getIsVideo() == 1) {
                                    finishTime = new BigDecimal(material.getDuration().intValue());
                                    if (!StringUtils.isEmpty(material.getFinishRate())) {
                                        finishTime = finishTime.multiply(material.getFinishRate()).divide(new BigDecimal("100"), 0, 1);
                                    }
                                } else if (material.getFinishTime() != null) {
                                    finishTime = new BigDecimal(material.getFinishTime().intValue());
                                }
                                TrainingUserViewTimeVo userViewTimes = null;
                                // Synced tasks look up view time by user and material without a
                                // task id, passing 0 as the third argument. Other tasks pass this
                                // task's id and 3, so each task keeps its own view time.
                                if (task.getIsSync() != null && task.getIsSync() == 1) {
                                    userViewTimes = userViewTimeMapper.selectMaterialViewTime(users.getId(), null,
                                            0, material.getId(), null);
                                } else {
                                    userViewTimes = userViewTimeMapper.selectMaterialViewTime(users.getId(), task.getId(),
                                            3, material.getId(), null);
                                }
                                if (Objects.nonNull(userViewTimes)) {
                                    BigDecimal viewTime = new BigDecimal(userViewTimes.getViewTimes().toString());
                                    BigDecimal rate = BigDecimal.ONE;
                                    if (finishTime.compareTo(BigDecimal.ZERO) > 0) {
                                        rate = viewTime.divide(finishTime, 2, BigDecimal.ROUND_DOWN);
                                    }
                                    // Progress is capped at 100 once view time reaches the
                                    // requirement. Otherwise it is the rate cut to two decimals:
                                    // 60 of 240 gives 25 and needReadTimes 180. With a requirement
                                    // of 0 any view time counts as complete.
                                    taskVo.setTrainingProgress(viewTime.compareTo(finishTime) >= 0 ? 100 : rate.multiply(new BigDecimal("100")).intValue());
                                    taskVo.setNeedReadTimes(viewTime.compareTo(finishTime) >= 0 ? 0 : finishTime.subtract(viewTime).intValue());
                                } else {
                                    // Without any view record, the task is shown with status 1 and
                                    // progress 0, whatever status the user task rows reported.
                                    taskVo.setTaskStatus(1);
                                    taskVo.setTrainingProgress(0);
                                }
                            }
                        }
                        if(taskVo.getTaskStatus() == 0) {
                            taskVo.setTrainingProgress(0);
                        }
                        // Through stages lock by the previous displayed task. Other stages follow
                        // stageLock when the job uses isStage, and are otherwise open.
                        if(stage.getIsThrough()!= null && stage.getIsThrough() == 1) {
                            taskVo.setIsLock(getTaskStatus(taskCount, lockStatus, stage, CollectionUtils.isEmpty(userTaskList) ? null : userTaskList.get(0)));
                        } else {
                            if(jobVo.getIsStage() == 1) {
                                taskVo.setIsLock(stageLock);
                            } else {
                                taskVo.setIsLock(0);
                            }
                        }
                        // A locked task is shown as untouched. If it had counted toward
                        // finishCount as a status 4 task, the count is reduced so the total covers
                        // only visible, unlocked completions.
                        if(taskVo.getIsLock().intValue() == 1) {
                            taskVo.setTrainingProgress(0);
                            taskVo.setScore(null);
                            taskVo.setTaskStatus(0);
                            if(taskIds.contains(task.getId())) {
                                finishCount --;
                            }
                        }
                        taskVoList.add(taskVo);
                        // lockStatus carries the displayed status of this task into the next task,
                        // across stage boundaries too. Since a locked task shows 0, one lock in a
                        // through stage cascades to every following task there.
                        lockStatus = taskVo.getTaskStatus();
                        // taskCount counts only tasks that were shown, so tasks of type 5 skipped
                        // for old clients do not count. It runs across all stages, which lets
                        // getTaskStatus tell the very first task apart.
                        taskCount ++;
                    }
                }
                stageVo.setJobStageTaskList(taskVoList);
                stageVoList.add(stageVo);
            }
        }
        LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper<>();
        wrapper1.eq(TrainingJobStudentAnalyse::getJobId, id)
                .eq(TrainingJobStudentAnalyse::getUserId, users.getId());
        List<TrainingJobStudentAnalyse> students = studentAnalyseMapper.selectList(wrapper1);
        // A missing analysis row is treated as raw status 0. The certificate URL is looked up only
        // for status 3 or above, and stays null when the detail row is missing.
        int passStatus = CollectionUtils.isEmpty(students) ? 0 : students.get(0).getPassStatus();
        if(!CollectionUtils.isEmpty(students) && passStatus >= 3) {
            TrainingCertificateDetail trainingCertificate = trainingCertificateDetailMapper.selectById(students.get(0).getCertificateId());
            jobVo.setUserCertificatePath(trainingCertificate != null ? trainingCertificate.getUrl() : null);
        }
        // The job's raw pass status is remapped for display: 0 becomes null, 3 or above becomes 2,
        // 1 becomes 3, and every other value becomes 1.
        if(passStatus == 0) {
            jobVo.setPassStatus(null);
        } else {
            if(passStatus >= 3) {
                // 已获得
                jobVo.setPassStatus(2);
            } else if (passStatus == 1) {
                // 未达标
                jobVo.setPassStatus(3);
            } else {
                // 进行中
                jobVo.setPassStatus(1);
            }
        }
        jobVo.setFinishCount(finishCount);
        jobVo.setJobStageList(stageVoList);
        jobVo.setTaskCount(taskCount);
        return jobVo;
    }

    /**
     * The first shown task of the job (taskCount 0) is never locked. Later tasks in a through
     * stage lock when the previous task's displayed status is below 4. Statuses 4, 2, 0 give locks
     * 0, 0, 1.
     */
    private Integer getTaskStatus(Integer taskCount, Integer locakStatus, TrainingJobStage trainingJobStage, TrainingJobUserTask trainingJobUserTask) {
        Integer isLock = 0;
        if(taskCount == 0) {
            return isLock;
        }
        if(trainingJobStage.getIsThrough() != null && trainingJobStage.getIsThrough() == 1) {
            if(locakStatus < 4) {
                isLock = 1;
            } else {
                isLock = 0;
            }
        }
        return isLock;
    }

    /**
     * 获取培训资料培训进度
     *
     * @param userId   用户id
     * @param training 培训资料
     * @return 数值
     */
    private TrainingAttachVo getTrainingProgress(Integer userId, Training training) {
        // Progress starts at 0. On the early returns below, the method returns before setting it,
        // so callers get a null progress, and attachCount is also null when the training has no
        // items.
        TrainingAttachVo trainingAttachVo = new TrainingAttachVo();
        Integer progress = 0;
        if (training != null) {
            if (training.getIsChapter() != null && training.getIsChapter() == 1) {
                // 获取附件
                List<TrainingChapterAttach> attachList = trainingChapterAttachMapper.selectAllByTrainingId(training.getId());
                List<TrainingChapterVideo> videoList = trainingChapterVideoMapper.selectAllByTrainingId(training.getId());
                if (org.apache.commons.collections.CollectionUtils.isEmpty(attachList)
                        && org.apache.commons.collections.CollectionUtils.isEmpty(videoList)) {
                    return trainingAttachVo;
                }
                // Items count attachments and videos together. Each finished attachment adds
                // 1/count. A video adds 1/count once played size reaches video size, otherwise its
                // played fraction divided by count.
                Integer count = attachList.size() + videoList.size();
                trainingAttachVo.setAttachCount(count);
                // 获取总附件观看数据
                List<TrainingChapterAttachUser> chapterAttachUsers =
                        trainingChapterAttachUserMapper
                                .selectAttachFinish(null, userId, training.getId(), null, null);
                if (org.apache.commons.collections.CollectionUtils.isEmpty(chapterAttachUsers)) {
                    return trainingAttachVo;
                }

                // Records are keyed as "attachId:isVideo", so an attachment and a video sharing an
                // id stay apart. The key is built the same way on both sides, and on duplicates
                // the first record wins.
                Map<String, TrainingChapterAttachUser> attachUserMap = chapterAttachUsers.stream()
                        .collect(Collectors.toMap(a -> MessageFormat.format("{0}:{1}", a.getAttachId(), a.getIsVideo())
                                , a -> a, (x, y) -> x));
                Double percent = 0d;
                Integer useTime = 0;
                Integer finishNum = 0;
                for (TrainingChapterAttach chapterAttach : attachList) {
                    TrainingChapterAttachUser attachUser = attachUserMap.get(MessageFormat.format("{0}:{1}", chapterAttach.getId(), 0));
                    if (Objects.nonNull(attachUser) && attachUser.getIsFinish() == 1) {
                        finishNum++;
                        percent = Arith.add(percent, Arith.div(1d, count, 4));
                    }
                }
                for (TrainingChapterVideo chapterVideo : videoList) {
                    TrainingChapterAttachUser attachUser = attachUserMap.get(MessageFormat.format("{0}:{1}", chapterVideo.getId(), 1));
                    if (Objects.nonNull(attachUser)) {
                        //获取视频总长
                        Integer videoSize = StringUtils.isEmpty(attachUser.getVideoSize()) ? 0 : attachUser.getVideoSize();
                        //获取总播放量
                        Integer playSize = StringUtils.isEmpty(attachUser.getPlaySize()) ? 0 : attachUser.getPlaySize();
                        useTime += playSize;
                        // A video with size 0 counts as finished as soon as a record exists, which
                        // also avoids dividing by zero.
                        if (playSize >= videoSize) {
                            finishNum++;
                            percent = Arith.add(percent, Arith.div(1d, count, 4));
                        } else {
                            percent = Arith.add(percent, Arith.div(Arith.div(playSize, videoSize, 4), count, 4));
                        }
                    }
                }
                // When every item is finished, the percentage is set to exactly 1 so rounded
                // fractions cannot leave the result below 100. With three items, one finished
                // attachment and one half-played video, the sum is about 0.5, so progress is 50.
                if (finishNum.equals(count)) {
                    percent = 1d;
                }
                progress = (int) Math.floor(Arith.mul(percent, 100d));
            } else {
                // 获取附件
                List<TrainingAttach> attachList = trainingAttachMapper.selectByTrainingId(training.getId());
                List<TrainingVideo> videoList = trainingVideoMapper.selectByTrainingId(training.getId());
                if (org.apache.commons.collections.CollectionUtils.isEmpty(attachList)
                        && org.apache.commons.collections.CollectionUtils.isEmpty(videoList)) {
                    return trainingAttachVo;
                }
                Integer count = attachList.size() + videoList.size();
                trainingAttachVo.setAttachCount(count);
                // 获取总附件观看数据
                List<TrainingAttachUser> trainingAttachUsers =
                        trainingAttachUserMapper.selectAttachIsFinish(null, userId, training.getId(), null, null);
                if (org.apache.commons.collections.CollectionUtils.isEmpty(trainingAttachUsers)) {
                    return trainingAttachVo;
                }

                Map<String, TrainingAttachUser> attachUserMap = trainingAttachUsers.stream()
                        .collect(Collectors.toMap(a -> MessageFormat.format("{0}:{1}", a.getAttachId(), a.getIsVideo())
                                , a -> a, (x, y) -> x));
                Double percent = 0d;
                Integer useTime = 0;
                Integer finishNum = 0;
                for (TrainingAttach attach : attachList) {
                    TrainingAttachUser attachUser = attachUserMap.get(MessageFormat.format("{0}:{1}", attach.getId(), 0));
                    if (Objects.nonNull(attachUser) && attachUser.getIsFinish() == 1) {
                        finishNum++;
                        percent = Arith.add(percent, Arith.div(1D, count, 4));
                    }
                }
                for (TrainingVideo video : videoList) {
                    TrainingAttachUser attachUser = attachUserMap.get(MessageFormat.format("{0}:{1}", video.getId(), 1));
                    if (Objects.nonNull(attachUser)) {
                        //获取视频总长
                        Integer videoSize = StringUtils.isEmpty(attachUser.getVideoSize()) ? 0 : attachUser.getVideoSize();
                        //获取总播放量
                        Integer playSize = StringUtils.isEmpty(attachUser.getPlaySize()) ? 0 : attachUser.getPlaySize();
                        useTime += playSize;
                        if (playSize >= videoSize) {
                            finishNum++;
                            percent = Arith.add(percent, Arith.div(1D, count, 4));
                        } else {
                            percent = Arith.add(percent, Arith.div(Arith.div(playSize, videoSize, 4), count, 4));
                        }
                    }
                }
                if (finishNum.equals(count)) {
                    percent = 1D;
                }
                progress = (int) Math.floor(Arith.mul(percent, 100D));
            }
        }
        trainingAttachVo.setProgress(progress);
        return trainingAttachVo;
    }

    @Override
    public List<TrainingJobShiftTaskVo> getUserTask(Integer id, Users users) {
        // Returns the shift tasks the mapper finds for this user and job, each enriched with
        // lecturers, schedule id and self status.
        List<TrainingJobShiftTaskVo> jobShiftTaskVoList = trainingJobMapMapper.selectTaskVosByJobId(users.getId(), id);
        for (TrainingJobShiftTaskVo jobShiftTaskVo : jobShiftTaskVoList) {
            LambdaQueryWrapper<TrainingJobUser> wrapper1 = new LambdaQueryWrapper<>();
            // Lecturers are the job-user rows of jobType 6 whose jobId is this shift task's id,
            // loaded one query per row.
            wrapper1.eq(TrainingJobUser::getJobType, 6)
                    .eq(TrainingJobUser::getJobId, jobShiftTaskVo.getId());
            List<TrainingJobUser> jobUserList = jobUserMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(jobUserList)) {
                List<TrainingLecturer> lecturerList = new ArrayList<>();
                for (TrainingJobUser jobUser : jobUserList) {
                    TrainingLecturer lecturer = lecturerMapper.selectById(jobUser.getLecturerId());
                    lecturerList.add(lecturer);
                }
                jobShiftTaskVo.setLecturerList(lecturerList);
            }
            LambdaQueryWrapper<TrainingJobUserTask> wrapper2 = new LambdaQueryWrapper<>();
            // Takes the user's newest type 3 task row for this shift task, then the newest
            // learn-task row linked to it, to fill the schedule id.
            wrapper2.eq(TrainingJobUserTask::getShiftTaskId, jobShiftTaskVo.getId())
                    .eq(TrainingJobUserTask::getUserId, users.getId())
                    .eq(TrainingJobUserTask::getTaskType, 3)
                    .orderByDesc(TrainingJobUserTask::getId).last(" limit 1");
            TrainingJobUserTask jobUserTask = jobUserTaskMapper.selectOne(wrapper2);
            if (jobUserTask != null) {
                LambdaQueryWrapper<TrainingLearnTaskUser> taskUserWrapper = new LambdaQueryWrapper<>();
                taskUserWrapper.eq(TrainingLearnTaskUser::getJobUserTaskId, jobUserTask.getId())
                        .orderByDesc(TrainingLearnTaskUser::getId).last(" limit 1");
                TrainingLearnTaskUser learnTaskUser = trainingLearnTaskUserMapper.selectOne(taskUserWrapper);
                if (learnTaskUser != null) {
                    jobShiftTaskVo.setTaskScheduleId(learnTaskUser.getProjectTaskScheduleId());
                }
            }
            // Self status follows the same time rules as in selectJobStagesById, without a
            // localized label.
            if (Objects.isNull(jobShiftTaskVo.getStartTime())) {
                jobShiftTaskVo.setTaskSelfStatus(ProjectTaskSelfStatusEnum.DOING.getKey());
            } else if (jobShiftTaskVo.getStartTime().after(new Date())) {
                jobShiftTaskVo.setTaskSelfStatus(ProjectTaskSelfStatusEnum.DEFAULT.getKey());
            } else {
                if (!Objects.isNull(jobShiftTaskVo.getEndTime()) && jobShiftTaskVo.getEndTime().before(new Date())) {
                    jobShiftTaskVo.setTaskSelfStatus(ProjectTaskSelfStatusEnum.ENDED.getKey());
                } else {
                    jobShiftTaskVo.setTaskSelfStatus(ProjectTaskSelfStatusEnum.DOING.getKey());
                }
            }
        }
        return jobShiftTaskVoList;
    }

    @Override
    public TrainingJobCertification getJobByUserIdMapId(Users users, Integer mapId) {
        List<Integer> userIds = new ArrayList<>();
        userIds.add(users.getId());
        // Asks the duties API for all of the user's duty assignments and takes the first
        // certification of this map that matches one of them. A null mapId or no duties returns
        // null.
        BaseResult<Map<String, Object>> userByDutiesIdOrUserId = userDutiesApi.getUserByDutiesIdOrUserId(userIds,
                users.getGroupId(), null, null, 0, Integer.MAX_VALUE, null);
        // The response data is read without a null check, unlike getMapsByUser. An empty "date"
        // entry gives an empty list and ends in null.
        Map<String, Object> data = userByDutiesIdOrUserId.getData();
        List<UsersDutiesPojo> usersDutiesPojoList = JSON.parseArray(JSON.toJSONString(data.get("date")), UsersDutiesPojo.class);
        if (!CollectionUtils.isEmpty(usersDutiesPojoList)) {
            List<Integer> ids = usersDutiesPojoList.stream().map(UsersDutiesPojo::getDutiesId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(ids) && mapId != null) {
                List<TrainingJobCertification> trainingJobCertifications
                        = trainingJobMapMapper.getJobByUserIdMapId(ids, mapId);
                return CollectionUtils.isEmpty(trainingJobCertifications) ? null : trainingJobCertifications.get(0);
            }
        }
        return null;
    }

    @Override
    public void saveAppProjectShow(TrainingAppShow appShow, Users users) {
        // Inserts the record exactly as received. The user argument is not read.
        appShowMapper.insert(appShow);
    }

    @Override
    public TrainingUserTaskVo getUserAllTask(Page<TrainingJobStageTaskVo> page, Users user, Integer taskType, Integer moduleType, Integer version) {
        TrainingUserTaskVo trainingUserTaskVo = new TrainingUserTaskVo();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        Date now = new Date();
        // moduleType null means both halves. 1 builds only the map section and 2 only the task
        // section.
        if (moduleType == null || moduleType == 1) {
            // 图谱
            List<TrainingJobCertificationVo> trainingJobCertificationVoList = new ArrayList<>();
            List<Integer> userIds = new ArrayList<>();
            userIds.add(user.getId());
            BaseResult<Map<String, Object>> userByDutiesIdOrUserId = userDutiesApi
                    .getUserByDutiesIdOrUserId(userIds, user.getGroupId(), null, null, 0, Integer.MAX_VALUE, null);
            Map<String, Object> data = userByDutiesIdOrUserId.getData();
            if (!StringUtils.isEmpty(data) && !StringUtils.isEmpty(data.get("date"))) {
                List<UsersDutiesPojo> usersDutiesPojoList
                        = JSON.parseArray(JSON.toJSONString(data.get("date")), UsersDutiesPojo.class);
                if (!CollectionUtils.isEmpty(usersDutiesPojoList)) {
                    List<Integer> ids = usersDutiesPojoList.stream().map(UsersDutiesPojo::getDutiesId).collect(Collectors.toList());
                    List<TrainingJobMapVo> trainingJobMapVoList = trainingJobMapMapper.selectMapsByCertificationIds(ids);
                    for (TrainingJobMapVo trainingJobMapVo : trainingJobMapVoList) {
                        List<TrainingJobCertificationVo> trainingJobCertificationVos
                                = getUserCertificationByMapId(trainingJobMapVo.getId(), null, user);
                        if (!CollectionUtils.isEmpty(trainingJobCertificationVos)) {
                            List<Integer> certificationIds = trainingJobCertificationVos.stream().map(TrainingJobCertification::getId).collect(Collectors.toList());

                            LambdaQueryWrapper<TrainingJobStudentAnalyse> wrapper1 = new LambdaQueryWrapper<>();
                            wrapper1.in(TrainingJobStudentAnalyse::getJobId, certificationIds)
                                    .eq(TrainingJobStudentAnalyse::getUserId, user.getId())
                                    .ge(TrainingJobStudentAnalyse::getPassStatus, 3);
                            List<TrainingJobStudentAnalyse> students1 = studentAnalyseMapper.selectList(wrapper1);
                            trainingJobMapVo.setFinishNumber(CollectionUtils.isEmpty(students1) ? 0 : students1.size());
                            int m = -1;
                            for (int i = 0; i < trainingJobCertificationVos.size(); i ++) {
                                trainingJobCertificationVos.get(i).setMapId(trainingJobMapVo.getId());
                                trainingJobCertificationVos.get(i).setMapName(trainingJobMapVo.getMapName());
                                trainingJobCertificationVos.get(i).setJobNumber(trainingJobMapVo.getJobNumber());
                                trainingJobCertificationVos.get(i).setFinishNumber(trainingJobMapVo.getFinishNumber());
                                // A map with a single certification shows it only while its
                                // display status is below 2, with the localized initial label as
                                // the previous step.
                                if (trainingJobCertificationVos.size() == 1 && trainingJobCertificationVos.get(0).getPassStatus() < 2) {
                                    trainingJobCertificationVos.get(0).setUpperMapName(messageSource.getMessage("training.job.map.initial", null, locale));
                                    trainingJobCertificationVoList.add(trainingJobCertificationVos.get(0));
                                    break;
                                }
                                // The first certification showing status 1 becomes the map's
                                // entry. Its previous step is the prior certification's post name,
                                // or the initial label when it is first. With statuses 2, 1, 0, 0
                                // the entry is position 2.
                                if (trainingJobCertificationVos.get(i).getPassStatus() == 1) {
                                    if (i == 0) {
                                        trainingJobCertificationVos.get(0).setUpperMapName(messageSource.getMessage("training.job.map.initial", null, locale));
                                        trainingJobCertificationVoList.add(trainingJobCertificationVos.get(0));
                                    } else {
                                        trainingJobCertificationVos.get(i).setUpperMapName(trainingJobCertificationVos.get(i - 1).getPostName());
                                        trainingJobCertificationVoList.add(trainingJobCertificationVos.get(i));
                                    }
                                    break;
                                }
                                // Otherwise the first position with status 3 is remembered and
                                // chosen at the last position. Statuses 2, 3, 0 pick position 2
                                // with the first post as previous. Statuses 2, 2, 2 add nothing
                                // for that map.
                                if(trainingJobCertificationVos.get(i).getPassStatus() == 3 && m == -1) {
                                    m = i;
                                }
                                if (trainingJobCertificationVos.size() - 1 == i && i >= 1) {
                                    if (m > -1) {
                                        if(m == 0) {
                                            trainingJobCertificationVos.get(0).setUpperMapName(messageSource.getMessage("training.job.map.initial", null, locale));
                                            trainingJobCertificationVoList.add(trainingJobCertificationVos.get(0));
                                        } else {
                                            trainingJobCertificationVos.get(m).setUpperMapName(trainingJobCertificationVos.get(m - 1).getPostName());
                                            trainingJobCertificationVoList.add(trainingJobCertificationVos.get(m));
                                        }
                                    } else {
                                        if(trainingJobCertificationVos.get(i).getPassStatus() == 1) {
                                            trainingJobCertificationVos.get(i).setUpperMapName(trainingJobCertificationVos.get(i - 1).getPostName());
                                            trainingJobCertificationVoList.add(trainingJobCertificationVos.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (!CollectionUtils.isEmpty(trainingJobCertificationVoList)) {
                        for (TrainingJobCertificationVo trainingJobCertificationVo : trainingJobCertificationVoList) {
                            // For each chosen certification, peopleNumber is the head count of its
                            // map, finishCount is the user's status 4 task rows for it, and
                            // taskCount is all stage tasks of the certification.
                            trainingJobCertificationVo.setPeopleNumber(getUsersByMapId(trainingJobCertificationVo.getMapId()));
                            LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapperAll = new LambdaQueryWrapper<>();
                            userTaskWrapperAll.eq(TrainingJobUserTask::getUserId, user.getId())
                                    .eq(TrainingJobUserTask::getJobId, trainingJobCertificationVo.getId())
                                    .eq(TrainingJobUserTask::getTaskStatus, 4);
                            List<TrainingJobUserTask> userTaskListAll = trainingJobUserTaskMapper.selectList(userTaskWrapperAll);
                            trainingJobCertificationVo.setFinishCount(CollectionUtils.isEmpty(userTaskListAll) ? 0 : userTaskListAll.size());
                            LambdaQueryWrapper<TrainingJobStageTask> taskLambdaQueryWrapper = new LambdaQueryWrapper<>();
                            taskLambdaQueryWrapper.eq(TrainingJobStageTask::getJobId, trainingJobCertificationVo.getId());
                            List<TrainingJobStageTask> trainingJobStageTasks = trainingJobStageTaskMapper.selectList(taskLambdaQueryWrapper);
                            trainingJobCertificationVo.setTaskCount(CollectionUtils.isEmpty(trainingJobStageTasks) ? 0 : trainingJobStageTasks.size());
                        }
                        trainingUserTaskVo.setTrainingJobCertificationVos(trainingJobCertificationVoList);
                    }
                }
            }
            trainingUserTaskVo.setHaveMap(!CollectionUtils.isEmpty(trainingJobCertificationVoList));
        }

        if (moduleType == null || moduleType == 2) {
            // 任务
            List<Integer> trainingIds = getTrainingFinishByUserId(user.getId(), user.getGroupId());
            List<TrainingJobStageTaskVo> trainingJobStageTaskVos = null;
            List<Integer> courseIds = new ArrayList<>();
            Map<Integer, List<TrainingCourseUserTask>> userTaskMap = new HashMap<>();
            Map<Integer, List<TrainingCourseStageTask>> stageTaskMap = new HashMap<>();
            if (taskType == null || taskType == 4) {
                // 项目
                LambdaQueryWrapper<TrainingCourseStageTask> wrapper2 = new LambdaQueryWrapper<>();
                // stageTaskMap groups every course stage task of the enterprise by course. The
                // enterprise filter applies only when the group id is not null, and the map stays
                // empty unless taskType is null or 4.
                wrapper2.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingCourseStageTask::getEnterpriseId, user.getGroupId());
                List<TrainingCourseStageTask> courseStageTaskList = courseStageTaskMapper.selectList(wrapper2);
                stageTaskMap = courseStageTaskList.stream().collect(
                        Collectors.groupingBy(TrainingCourseStageTask::getCourseId));
                // 查询任务
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseUserTask::getUserId, user.getId())
                        .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4))
                        .isNotNull(TrainingCourseUserTask::getCourseId);
                List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper1);
                if (!CollectionUtils.isEmpty(userTaskList)) {
                    LambdaQueryWrapper<TrainingPaperUserTurns> wrapperU = new LambdaQueryWrapper<>();
                    // The user's type 4 paper turns are grouped by stage, newest turn first, so
                    // element 0 of each group is the latest turn.
                    wrapperU.eq(TrainingPaperUserTurns::getUserId, user.getId())
                            .eq(TrainingPaperUserTurns::getTurnType, 4)
                            .orderByDesc(TrainingPaperUserTurns::getTurns);
                    List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapperU);
                    Map<Integer, List<TrainingPaperUserTurns>> turnMap = new HashMap<>();
                    if (!CollectionUtils.isEmpty(paperUserTurns)) {
                        turnMap = paperUserTurns.stream().collect(
                                Collectors.groupingBy(TrainingPaperUserTurns::getStageId));
                    }

                    List<Integer> courseIdsList = userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingCourseStageTask> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.in(TrainingCourseStageTask::getCourseId, courseIdsList);
                    List<TrainingCourseStageTask> courseStageTasks = courseStageTaskMapper.selectList(wrapper3);
                    Map<Integer, TrainingCourseStageTask> taskMap = courseStageTasks.stream().collect(
                            Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));

                    List<TrainingCourseUserTask> delList = new ArrayList<>();
                    // Course task rows from an older turn of a stage that has turns are dropped,
                    // so only the latest round of attempts counts toward completion.
                    for (TrainingCourseUserTask courseUserTask : userTaskList) {
                        TrainingCourseStageTask task = taskMap.get(courseUserTask.getTaskId());
                        List<TrainingPaperUserTurns> userTurnsList = turnMap.get(task.getStageId());
                        if (!CollectionUtils.isEmpty(userTurnsList) && userTurnsList.get(0).getTurns().intValue() != courseUserTask.getTurns().intValue()) {
                            delList.add(courseUserTask);
                        }
                    }
                    if (!CollectionUtils.isEmpty(delList)) {
                        userTaskList.removeAll(delList);
                    }

                    List<Integer> courseIdList = userTaskList.stream().map(TrainingCourseUserTask::getCourseId).distinct().collect(Collectors.toList());
                    // key projectId value User_task
                    userTaskMap = userTaskList.stream().collect(
                            Collectors.groupingBy(TrainingCourseUserTask::getCourseId));
                    for (Integer courseId : courseIdList) {
                        List<TrainingCourseUserTask> taskList = userTaskMap.get(courseId);
                        if (!CollectionUtils.isEmpty(taskList)) {
                            List<Integer> taskIds = taskList.stream().map(TrainingCourseUserTask::getTaskId).distinct().collect(Collectors.toList());
                            // A course counts as finished when the distinct task ids the user
                            // completed reach its stage task count. A course with 5 stage tasks
                            // needs 5 distinct task ids, and courseIds is passed on to the task
                            // queries.
                            if (!CollectionUtils.isEmpty(taskIds)
                                    && !CollectionUtils.isEmpty(stageTaskMap.get(courseId))
                                    && taskIds.size() >= stageTaskMap.get(courseId).size()) {
                                courseIds.add(courseId);
                            }
                        }
                    }
                }
            }

            List<Integer> roleIds = userUtilService.selectUserRoleList(user);
            List<Integer> tagIds = null;
            List<String> orgIds = null;
            // 取出我的标签
            BaseResult<List<UserTagMo>> tagResult = tagApi.getUsersTagByUserId(user.getId());
            if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                tagIds = tagResult.getData().stream().map(UserTagMo::getId).distinct().collect(Collectors.toList());
            }
            // 取出我的组织架构
            UsersAndOrgsMo mo = new UsersAndOrgsMo();
            mo.setGroupId(user.getGroupId());
            mo.setUserId(user.getId());
            mo.setRetainAll(false);
            mo.setShowAllPath(true);
            BaseResult<Map<String, List<Integer>>> orgResult = userOrganizeApi.getUserOrganizeByUserIdAndOrg(mo);
            if (!orgResult.getIsError() && !CollectionUtils.isEmpty(orgResult.getData())) {
                // Organization ids are turned into strings with the prefix of the group they came
                // from, "O_" or "S_", so id 7 under "O_" becomes "O_7".
                orgIds = new ArrayList<>();
                Map<String, List<Integer>> map = orgResult.getData();
                if (!CollectionUtils.isEmpty(map.get("O_"))) {
                    List<Integer> list = map.get("O_");
                    for (Integer id : list) {
                        orgIds.add("O_" + id);
                    }
                }
                if (!CollectionUtils.isEmpty(map.get("S_"))) {
                    List<Integer> list = map.get("S_");
                    for (Integer id : list) {
                        orgIds.add("S_" + id);
                    }
                }
            }

            if (taskType == null) {
                // Clients at version 43101 or below, or without a version, use the query without
                // the user's create time. Newer clients pass createTime as well.
                if (version == null || version <= 43101) {
                    trainingJobStageTaskVos = trainingJobMapMapper.getMyAllTaskByUserIdByPage(page, user.getId(), user.getGroupId(), trainingIds, courseIds, roleIds, tagIds, orgIds);
                } else {
                    trainingJobStageTaskVos = trainingJobMapMapper.getMyAllTaskByUserIdVersionByPage(page, user.getId(), user.getGroupId(), trainingIds, courseIds, roleIds, tagIds, orgIds, user.getCreateTime());
                }
            } else if (taskType == 1) {
                // 培训
            } else if (taskType == 2) {
                // 考试
                trainingJobStageTaskVos = trainingJobMapMapper.getMyAllPaperByUserIdByPage(page, user.getId(), user.getGroupId(), roleIds, tagIds, orgIds, user.getCreateTime());
            } else if (taskType == 3) {
                // 班次
                trainingJobStageTaskVos = trainingJobMapMapper.getMyAllProjectByUserIdByPage(page, user.getId(), user.getGroupId());
            } else if (taskType == 4 && version != null && version >= 43102) {
                // 项目
                trainingJobStageTaskVos = trainingJobMapMapper.getMyAllCourseByUserIdByPage(page, user.getId(), user.getGroupId(), courseIds, roleIds, tagIds, orgIds, user.getCreateTime());
            }
            if (!CollectionUtils.isEmpty(trainingJobStageTaskVos)) {
                // Learner counts and finish counts are summarized once for all shifts on the page.
                // The maps keep the first entry per shift.
                Set<Integer> shiftIds = trainingJobStageTaskVos.stream().map(TrainingJobStageTaskVo::getShiftId).collect(Collectors.toSet());
                List<AppTrainingShiftNumVo> numList = trainingLearnUserMapper.summaryUserNum(shiftIds);
                Map<Integer, Integer> numMap = numList.stream().collect(Collectors.toMap(a -> a.getShiftId(), a -> a.getUserNum(), (x, y) -> x));
                List<AppTrainingTaskNumVo> taskNumList = trainingLearnTaskUserMapper.summaryFinishNum(shiftIds, user.getId());
                Map<Integer, AppTrainingTaskNumVo> taskNumMap = taskNumList.stream().collect(Collectors.toMap(a -> a.getShiftId(), a -> a, (x, y) -> x));
                for (TrainingJobStageTaskVo trainingJobStageTaskVo : trainingJobStageTaskVos) {
                    if (trainingJobStageTaskVo.getTaskType() == 1) {
                        // 培训
                        Training training = trainingMapper.selectById(trainingJobStageTaskVo.getId());
                        TrainingAttachVo trainingAttachVo= getTrainingProgress(user.getId(), training);
                        trainingJobStageTaskVo.setTrainingProgress(trainingAttachVo.getProgress());
                        trainingJobStageTaskVo.setTrainingAttachCount(trainingAttachVo.getAttachCount());
                        trainingJobStageTaskVo.setTraining(training);
                    } else if (trainingJobStageTaskVo.getTaskType() == 2) {
                        // 考试
                        if (!StringUtils.isEmpty(trainingJobStageTaskVo.getTaskStatus()) && trainingJobStageTaskVo.getTaskStatus() == 3) {
                            trainingJobStageTaskVo.setTaskStatus(2);
                        } else {
                            if (trainingJobStageTaskVo.getStartTime() != null && trainingJobStageTaskVo.getStartTime().getTime() > now.getTime()) {
                                // 未开始
                                trainingJobStageTaskVo.setTaskStatus(0);
                            } else if (trainingJobStageTaskVo.getEndTime() != null && trainingJobStageTaskVo.getEndTime().getTime() < now.getTime()) {
                                // 已结束
                                trainingJobStageTaskVo.setTaskStatus(2);
                            } else {
                                trainingJobStageTaskVo.setTaskStatus(1);
                            }
                        }
                        trainingJobStageTaskVo.setPaperTime(trainingJobStageTaskVo.getPaperTime() != null ? trainingJobStageTaskVo.getPaperTime()/60 : 0);
                    } else if (trainingJobStageTaskVo.getTaskType() == 4) {
                        // 项目
                        if (!StringUtils.isEmpty(trainingJobStageTaskVo.getTaskStatus())) {
                            // Course statuses shift down by one: 3 becomes 2, 2 becomes 1 and 1
                            // becomes 0. Other values stay as they are, and a null status is
                            // derived from start and end time.
                            if (trainingJobStageTaskVo.getTaskStatus() == 3) {
                                trainingJobStageTaskVo.setTaskStatus(2);
                            } else if (trainingJobStageTaskVo.getTaskStatus() == 2) {
                                trainingJobStageTaskVo.setTaskStatus(1);
                            } else if (trainingJobStageTaskVo.getTaskStatus() == 1) {
                                trainingJobStageTaskVo.setTaskStatus(0);
                            }
                        } else {
                            if (!StringUtils.isEmpty(trainingJobStageTaskVo.getStartTime()) && trainingJobStageTaskVo.getStartTime().getTime() > now.getTime()) {
                                trainingJobStageTaskVo.setTaskStatus(0);
                            } else if (!StringUtils.isEmpty(trainingJobStageTaskVo.getEndTime()) && trainingJobStageTaskVo.getEndTime().getTime() < now.getTime()) {
                                trainingJobStageTaskVo.setTaskStatus(2);
                            } else {
                                trainingJobStageTaskVo.setTaskStatus(1);
                            }
                        }
                        // totalNum is the number of stage tasks in the course, and finishNum
                        // counts the distinct task ids left after the turn filter above.
                        trainingJobStageTaskVo.setTotalNum(StringUtils.isEmpty(stageTaskMap.get(trainingJobStageTaskVo.getId()))
                                ? 0 : stageTaskMap.get(trainingJobStageTaskVo.getId()).size());
                        List<TrainingCourseUserTask> taskList = userTaskMap.get(trainingJobStageTaskVo.getId());
                        Integer finishNum = 0;
                        if (!CollectionUtils.isEmpty(taskList)) {
                            List<Integer> taskIds = taskList.stream().map(TrainingCourseUserTask::getTaskId).distinct().collect(Collectors.toList());
                            finishNum = taskIds.size();
                        }
                        trainingJobStageTaskVo.setFinishNum(finishNum);
                    } else if (trainingJobStageTaskVo.getTaskType() == 5) {
                        // Shift tasks take learner counts and finish counts from the summaries and
                        // are shown as ended (2) once the end time has passed, otherwise as 1.
                        if (Objects.nonNull(numMap)) {
                            Integer userNum = numMap.get(trainingJobStageTaskVo.getShiftId());
                            trainingJobStageTaskVo.setUserNum(userNum);
                        } else {
                            trainingJobStageTaskVo.setUserNum(0);
                        }
                        AppTrainingTaskNumVo taskNumVo = taskNumMap.get(trainingJobStageTaskVo.getShiftId());
                        if (Objects.nonNull(taskNumVo)) {
                            trainingJobStageTaskVo.setTotalNum(taskNumVo.getTotalNum());
                            trainingJobStageTaskVo.setFinishNum(taskNumVo.getFinishNum());
                        } else {
                            trainingJobStageTaskVo.setTotalNum(0);
                            trainingJobStageTaskVo.setFinishNum(0);
                        }
                        if (trainingJobStageTaskVo.getEndTime() != null && trainingJobStageTaskVo.getEndTime().getTime() < now.getTime()) {
                            trainingJobStageTaskVo.setTaskStatus(2);
                        } else {
                            trainingJobStageTaskVo.setTaskStatus(1);
                        }
                    }
                }
                page.setContent(trainingJobStageTaskVos);
                trainingUserTaskVo.setTrainingJobStageTaskVos(page);
            }

            // With a task type filter, whether the user has any task is counted on a page of its
            // own, so the returned page keeps the filtered total.
            Page<TrainingJobStageTaskVo> allTaskPage = page;
            // Unfiltered requests reuse the total of the page already queried. Filtered requests
            // run the unfiltered query on a fresh page only to read its total count.
            if (taskType != null) {
                allTaskPage = new Page<>();
                List<TrainingJobStageTaskVo> taskVos = new ArrayList<>();
                if (version == null || version <= 43101) {
                    taskVos = trainingJobMapMapper.getMyAllTaskByUserIdByPage(allTaskPage, user.getId(), user.getGroupId(),
                            trainingIds, courseIds, roleIds, tagIds, orgIds);
                } else {
                    taskVos = trainingJobMapMapper.getMyAllTaskByUserIdVersionByPage(allTaskPage, user.getId(), user.getGroupId(),
                            trainingIds, courseIds, roleIds, tagIds, orgIds, user.getCreateTime());
                }
            }

            trainingUserTaskVo.setHaveTask(allTaskPage.getTotalCount() > 0L);
        }

        return trainingUserTaskVo;
    }

    public List<Integer> getTrainingFinishByUserId(Integer userId, Integer enterpriseId) {
        // Returns the ids of trainings the user can access and has completed, judged from
        // per-training finish counts in the older and the chapter-based attachment records.
        List<Integer> ids = new ArrayList<>();
        // 取出我有权限的所有培训
        List<Training> trainings = trainingMapper.selectByUserId(enterpriseId, userId);

        // 获取所有培训的完成度
        // 旧
        List<TrainingAttachVo> trainingAttachVos = trainingAttachUserMapper.selectUserTrainingFinish(userId);
        // 新
        List<TrainingAttachVo> trainingAttachVos2 = trainingChapterAttachUserMapper.selectUserTrainingFinish(userId);

        // Each finish list is keyed by training id. A training is checked against the map that
        // matches whether it uses chapters.
        Map<Integer, Integer> attachMap = trainingAttachVos.stream()
                .collect(Collectors.toMap(TrainingAttach::getTrainingId, TrainingAttachVo::getFinishNumber));
        Map<Integer, Integer> attachChapterMap = trainingAttachVos2.stream()
                .collect(Collectors.toMap(TrainingAttach::getTrainingId, TrainingAttachVo::getFinishNumber));

        if (!CollectionUtils.isEmpty(trainings)) {
            for (Training training: trainings) {
                TrainingVo target = new TrainingVo();
                BeanUtils.copyProperties(training, target);
                if (target.getIsChapter() != null && target.getIsChapter() == 1) {
                    if (attachChapterMap.get(target.getId()) != null) {
                        int sttachSize = getTrainingAttachSize(target.getId());
                        // Completion requires finished * 100 / size to equal exactly 100 with
                        // integer division. 9 of 10 gives 90 and is not taken, and 11 of 10 gives
                        // 110 and is not taken either.
                        if (sttachSize > 0
                                && ((attachChapterMap.get(target.getId())) * 100/sttachSize) == 100) {
                            ids.add(training.getId());
                        }
                    }
                } else {
                    if (attachMap.get(target.getId()) != null) {
                        int sttachSize = getTrainingOldAttachSize(target.getId());
                        if (sttachSize > 0
                                && ((attachMap.get(target.getId())) * 100/sttachSize) == 100) {
                            ids.add(training.getId());
                        }
                    }
                }
            }
        }
        return ids;
    }

    public Integer selectTrainingIsFinish(Integer userId, Integer trainingId) {
        // Finished means the user's finished records (first argument 1) reach the training's
        // attachment plus video count.
        Integer isFinish = 0;
        //根据培训资料获取是新旧版本
        Training training = trainingMapper.selectById(trainingId);
        if (!ObjectUtils.isEmpty(training)) {
            if (training.getIsChapter() != null && training.getIsChapter() == 1) {
                // 新版 获取该培训资料是否完成
                List<TrainingChapterAttachUser> trainingChapterAttachUsers =
                        trainingChapterAttachUserMapper.selectAttachFinish(1, userId, trainingId, null, null);
                int attachSize = getTrainingAttachSize(trainingId);
                // The record list must be non-empty, so a user with no records is not finished
                // even when the training has 0 items.
                if (!CollectionUtils.isEmpty(trainingChapterAttachUsers)
                        && trainingChapterAttachUsers.size() >= attachSize) {
                    isFinish = 1;
                }
            } else {
                // 获取该培训资料是否完成
                List<TrainingAttachUser> trainingAttachUsers =
                        trainingAttachUserMapper.selectAttachIsFinish(1, userId, trainingId, null, null);
                int attachSize = getTrainingOldAttachSize(trainingId);
                if (!CollectionUtils.isEmpty(trainingAttachUsers) && trainingAttachUsers.size() >= attachSize) {
                    isFinish = 1;
                }
            }
        }
        return isFinish;
    }

    /**
     * Item count of a chapter-based training: chapter attachments plus chapter videos, each
     * treated as 0 when the query returns nothing.
     */
    private int getTrainingAttachSize(Integer trainingId) {
        // 获取附件
        List<TrainingChapterAttach> trainingChapterAttachs =
                trainingChapterAttachMapper.selectAllByTrainingId(trainingId);
        List<TrainingChapterVideo> trainingChapterVideos =
                trainingChapterVideoMapper.selectAllByTrainingId(trainingId);
        int attachSize = CollectionUtils.isEmpty(trainingChapterAttachs) ? 0 : trainingChapterAttachs.size();
        int videoSize = CollectionUtils.isEmpty(trainingChapterVideos) ? 0 : trainingChapterVideos.size();
        return attachSize + videoSize;
    }

    /**
     * Same count for trainings without chapters, read from the plain attachment and video tables.
     */
    private int getTrainingOldAttachSize(Integer trainingId) {
        // 获取附件
        List<TrainingAttach> trainingChapterAttachs =
                trainingAttachMapper.selectByTrainingId(trainingId);
        List<TrainingVideo> trainingChapterVideos =
                trainingVideoMapper.selectByTrainingId(trainingId);
        int attachSize = CollectionUtils.isEmpty(trainingChapterAttachs) ? 0 : trainingChapterAttachs.size();
        int videoSize = CollectionUtils.isEmpty(trainingChapterVideos) ? 0 : trainingChapterVideos.size();
        return attachSize + videoSize;
    }

    @Override
    public void push85Certification(Integer enterpriseId, Integer userId, String postName, String mapName, String isPass, Date passTime) {
        // A token is fetched on every push. If the token call fails, get85Token returns null and
        // the request is still sent with that null token.
        String token = get85Token();
        String url = post85Url + "/ws/GetFunc/SyncDatas";
        HttpRequest httpRequest = HttpUtil.createPost(url);
        Param85Post.HEAD head = new Param85Post.HEAD();
        head.setACCESSTOKEN(token);
        // The header carries a fixed application id, and the key column, serial and key value are
        // sent as empty strings.
        head.setID("YOUR_85_APP_ID");
        head.setKEYCOL("");
        head.setLSH("");
        head.setKEYVALUE("");
        Param85Post param = new Param85Post();
        Param85Post.BODY body = new Param85Post.BODY();
        body.setTABLENAME("A8KH");
        Param85Post.BODY.DATA data = new Param85Post.BODY.DATA();

        // 获取门店
        BaseResult<List<SimplePojo>> baseResult = userOrganizeApi.getTrilateralDepIdByUserId(userId, enterpriseId);
        String shopNames = "";
        if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
            shopNames = baseResult.getData().stream().map(SimplePojo::getName).collect(Collectors.joining(","));
        }

        List<Integer> userIds = new ArrayList<>();
        userIds.add(userId);
        BaseResult<List<SimplePojo>> baseResult1 = userApi.getTrilateralIdByIdList(userIds);
        String userId85 = null;
        // Nothing is sent unless the user API returns an external id for the user as the name of
        // its first entry.
        if (baseResult1 != null && !CollectionUtils.isEmpty(baseResult1.getData())
                && baseResult1.getData().get(0).getName() != null) {
            userId85 = baseResult1.getData().get(0).getName();
            List<Param85Post.BODY.COLS> maps = putMaps(userId85, postName, mapName, isPass, passTime, shopNames);
            data.setDATA(maps);
            List<Param85Post.BODY.DATA> datas = new ArrayList<>();
            datas.add(data);
            body.setDATAS(datas);
            param.setBODY(body);
            param.setHEAD(head);
            // The whole serialized request, field values included, is upper-cased, so post, map
            // and shop names arrive in capitals. Circular reference detection is off so shared
            // objects are written in full instead of as references.
            httpRequest.body(JSONArray.toJSONString(param, SerializerFeature.DisableCircularReferenceDetect).toUpperCase());
            log.info("push85Certification_param+++++++++++++" + JSONArray.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).toUpperCase());
            // 发送请求
            HttpResponse httpResponse = httpRequest.execute();
            // The response body is logged. Only the BODY part of the request was logged before
            // sending, so the token in HEAD does not appear in the log.
            String bodyStr = httpResponse.body();
            log.info("push85Certification_bodyStr========" + bodyStr);
            if (!StringUtils.isEmpty(bodyStr)) {
                JSONObject jsonObject = JSONObject.parseObject(bodyStr);
                if ("1".equals(jsonObject.get("CODE"))) {
                }
            }
        }
    }

    /**
     * Builds the row as a fixed list of column name and value pairs in a fixed order, starting
     * with the user's external id under A0188.
     */
    private List<Param85Post.BODY.COLS> putMaps(String userId, String postName, String mapName, String isPass, Date passTime, String shopNames) {
        Param85Post.BODY.COLS col = new Param85Post.BODY.COLS();
        List<Param85Post.BODY.COLS> cols = new ArrayList<>();
        col.setCOLNAME("A0188");
        col.setCOLVALUE(userId);

        Param85Post.BODY.COLS CREATIONTIME = new Param85Post.BODY.COLS();
        Param85Post.BODY.COLS SIGNED = new Param85Post.BODY.COLS();
        Param85Post.BODY.COLS A8KH005 = new Param85Post.BODY.COLS();
        Param85Post.BODY.COLS A8KH006 = new Param85Post.BODY.COLS();
        Param85Post.BODY.COLS A8KH007 = new Param85Post.BODY.COLS();
        Param85Post.BODY.COLS A8KH008 = new Param85Post.BODY.COLS();
        Param85Post.BODY.COLS A8KH009 = new Param85Post.BODY.COLS();

        //CREATIONTIME
        CREATIONTIME.setCOLNAME("CREATIONTIME");
        // The same pass time, in the short format, fills both CREATIONTIME and A8KH009, and SIGNED
        // is always sent as "2".
        CREATIONTIME.setCOLVALUE(DateUtils.format(passTime, DateUtils.FORMAT_SHORT));
        //SIGNED 状态
        SIGNED.setCOLNAME("SIGNED");
        SIGNED.setCOLVALUE("2");
        //A8KH005认定门店范围
        A8KH005.setCOLNAME("A8KH005");
        A8KH005.setCOLVALUE(shopNames);
        //A8KH006发展岗位
        A8KH006.setCOLNAME("A8KH006");
        A8KH006.setCOLVALUE(postName);
        //A8KH007操作图谱
        A8KH007.setCOLNAME("A8KH007");
        A8KH007.setCOLVALUE(mapName);
        //A8KH008是否上岗
        A8KH008.setCOLNAME("A8KH008");
        A8KH008.setCOLVALUE(isPass);
        //A8KH009达标时间
        A8KH009.setCOLNAME("A8KH009");
        A8KH009.setCOLVALUE(DateUtils.format(passTime, DateUtils.FORMAT_SHORT));

        cols.add(col);
        cols.add(CREATIONTIME);
        cols.add(SIGNED);
        cols.add(A8KH005);
        cols.add(A8KH006);
        cols.add(A8KH007);
        cols.add(A8KH008);
        cols.add(A8KH009);
        return cols;
    }

    private String get85Token() {
        Map<String, Object> params = new HashMap<>();
        params.put("ID", "YOUR_85_APP_ID");
        params.put("ATOKEN", "YOUR_85_ACCESS_KEY");
        String url = post85Url + "/ws/HXR/GetAccessTokenByID";
        // Posts the id and access key as JSON with a 3000 ms timeout.
        String postResult = HttpUtil.post(url, JSON.toJSONString(params), 3000);
        JSONObject jsonObject = JSONObject.parseObject(postResult);
        log.info("get85Token=====" + (jsonObject == null ? null : jsonObject.get("CODE")));
        // A CODE of "1" yields CONTENT as the token. Any other answer or an unparsable body
        // returns null. Only CODE is logged, never the token.
        if (jsonObject != null && "1".equals(jsonObject.get("CODE"))) {
            return jsonObject.get("CONTENT").toString();
        }
        return null;
    }

    @Override
    public TrainingUserPaperVo selectPaperCountById(Integer id,
                                                    Integer sourceType,
                                                    Integer sourceProjectId,
                                                    Integer sourceTaskId,
                                                    Integer sourceShiftId,
                                                    Users user) {
        Integer paperCount = 1;
        LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
        // Looks for the user's newest submitted attempt at this paper. Each source filter applies
        // only when its argument is not null, so a call with no sources matches an attempt from
        // any source.
        wrapper.eq(TrainingUserPaper::getUserId, user.getId())
                .eq(TrainingUserPaper::getTrainingPaperId, id)
                .isNotNull(TrainingUserPaper::getSubmitTime)
                .eq(!StringUtils.isEmpty(sourceType), TrainingUserPaper::getSourceType, sourceType)
                .eq(!StringUtils.isEmpty(sourceProjectId), TrainingUserPaper::getSourceProjectId, sourceProjectId)
                .eq(!StringUtils.isEmpty(sourceTaskId), TrainingUserPaper::getSourceTaskId, sourceTaskId)
                .eq(!StringUtils.isEmpty(sourceShiftId), TrainingUserPaper::getSourceShiftId, sourceShiftId)
                .orderByDesc(TrainingUserPaper::getId).last(" limit 1");
        TrainingUserPaper userPapers = userPaperMapper.selectOne(wrapper);
        // paperCount is 1 when such an attempt exists and 0 otherwise. examId is filled only when
        // the paper exists.
        if (StringUtils.isEmpty(userPapers)) {
            paperCount = 0;
        }
        TrainingUserPaperVo userPaper = new TrainingUserPaperVo();
        userPaper.setPaperCount(paperCount);
        TrainingPaper paper = trainingPaperMapper.selectById(id);
        if (!ObjectUtils.isEmpty(paper)) {
            userPaper.setExamId(paper.getExamId());
        }
        return userPaper;
    }

    @Override
    public List<TrainingJobMapAndCertificationVo> selectLastCertificationList(TrainingJobMapAndCertification job,
                                                                              Users user) {
        List<TrainingJobMapAndCertificationVo> vo = new ArrayList<>();
        LambdaQueryWrapper<TrainingJobMapAndCertification> wrapper1 = new LambdaQueryWrapper<>();
        // Lists the map's certification links in sort order, each with its certification's name.
        wrapper1.eq(TrainingJobMapAndCertification::getMapId, job.getMapId())
                .orderByAsc(TrainingJobMapAndCertification::getSort);
        List<TrainingJobMapAndCertification> mapList = trainingJobMapAndCertificationMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(mapList)) {
            List<Integer> certificationIds = mapList.stream().map(TrainingJobMapAndCertification::getCertificationId)
                    .distinct().collect(Collectors.toList());
            LambdaQueryWrapper<TrainingJobCertification> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.in(TrainingJobCertification::getId, certificationIds);
            List<TrainingJobCertification> cerList = jobCertificationMapper.selectList(wrapper2);
            Map<Integer, TrainingJobCertification> cerMap = cerList.stream().collect(
                    Collectors.toMap(TrainingJobCertification::getId, Function.identity()));
            for (TrainingJobMapAndCertification certification : mapList) {
                TrainingJobMapAndCertificationVo certificationVo = new TrainingJobMapAndCertificationVo();
                BeanUtils.copyProperties(certification, certificationVo);

                TrainingJobCertification cer = cerMap.get(certification.getCertificationId());
                certificationVo.setCertificationName(cer.getCertificationName());

                vo.add(certificationVo);
            }
        }

        return vo;
    }

    @Override
    public Map selectIsFinishProject(Integer taskType, Integer id, Users user) {
        // Returns isFinish (0 or 1) and projectName. Any exception is logged and leaves the
        // defaults 0 and "".
        Map retuenMap = new HashMap();
        Integer isFinish = 0;
        String projectName = "";
        try {
            if (taskType != null && taskType == 1) {
                Training training = trainingMapper.selectById(id);
                if (!StringUtils.isEmpty(training)) {
                    // Trainings with projectShow set are finished only when every linked
                    // material's view time reaches its required time.
                    if (training.getProjectShow() != null) {
                        LambdaQueryWrapper<TrainingAndMaterial> wrapper1 = new LambdaQueryWrapper<>();
                        wrapper1.eq(TrainingAndMaterial::getTrainingId, id);
                        List<TrainingAndMaterial> andMaterialList = trainingAndMaterialMapper.selectList(wrapper1);
                        if (!CollectionUtils.isEmpty(andMaterialList)) {
                            List<Integer> materialIds = andMaterialList.stream().map(TrainingAndMaterial::getMaterialId).distinct()
                                    .collect(Collectors.toList());
                            //查询所有培训视频
                            List<TrainingMaterial> materialList = trainingMaterialMapper.selectBatchIds(materialIds);
                            List<TrainingUserViewTimeVo> userViewTimeVoList = commonService.selectViewTimeByMaterial(1, user.getId(),
                                    materialIds, Arrays.asList(id), null, null);
                            if (!CollectionUtils.isEmpty(userViewTimeVoList)) {
                                Map<Integer, TrainingUserViewTimeVo> userViewMap = userViewTimeVoList.stream().collect(Collectors.toMap(TrainingUserViewTime::getMaterialId, Function.identity()));
                                Integer finishNum = 0;
                                for (TrainingMaterial material : materialList) {
                                    TrainingUserViewTimeVo vo = userViewMap.get(material.getId());
                                    // The loop stops at the first material without a view record
                                    // or with too little time, so finishNum equals the material
                                    // count only when all of them pass.
                                    if (StringUtils.isEmpty(vo)) {
                                        break;
                                    }
                                    BigDecimal viewTimes = new BigDecimal(vo.getViewTimes());
                                    BigDecimal finishTime = new BigDecimal(0);
                                    // The required time of a video is duration times finishRate
                                    // times 0.01, for example 300 at rate 80 gives about 240.
                                    // Other materials use finishTime, or 0 when it is unset, in
                                    // which case any view record passes.
                                    if (material.getIsVideo() == 1) {
                                        finishTime = new BigDecimal(material.getDuration().intValue());
                                        if (!StringUtils.isEmpty(material.getFinishRate())) {
                                            finishTime = finishTime.multiply(material.getFinishRate()).multiply(new BigDecimal(0.01));
                                        }
                                    } else if (material.getFinishTime() != null) {
                                        finishTime = new BigDecimal(material.getFinishTime());
                                    }
                                    if (viewTimes.compareTo(finishTime) < 0) {
                                        break;
                                    } else {
                                        finishNum ++;
                                    }
                                }
                                if (finishNum == materialList.size()) {
                                    isFinish = 1;
                                    projectName = training.getTitle();
                                }
                            }
                        }
                    } else {
                        // Trainings without projectShow use the attachment rule in
                        // selectTrainingIsFinish.
                        isFinish = selectTrainingIsFinish(user.getId(), id);
                        if (isFinish == 1) {
                            projectName = training.getTitle();
                        }
                    }
                }
            } else if (taskType != null && taskType == 2) {
                LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
                // Papers count as finished when the user has any attempt with paper status 1 or 2.
                // The name is the title of the first such attempt.
                wrapper1.eq(TrainingUserPaper::getTrainingPaperId, id)
                        .eq(TrainingUserPaper::getUserId, user.getId())
                        .in(TrainingUserPaper::getPaperStatus, Arrays.asList(1, 2));
                List<TrainingUserPaper> userPaperList = userPaperMapper.selectList(wrapper1);
                if(!CollectionUtils.isEmpty(userPaperList)) {
                    isFinish = 1;
                    projectName = userPaperList.get(0).getTitle();
                }
            } else if (taskType != null && taskType == 3) {
                LambdaQueryWrapper<TrainingLearnUser> wrapper1 = new LambdaQueryWrapper<>();
                // Shifts count as finished for an undeleted learner row with status 3. The name
                // joins shift, group and supplement names with "-", skipping null parts.
                wrapper1.eq(TrainingLearnUser::getUserId, user.getId())
                        .eq(TrainingLearnUser::getShiftId, id)
                        .eq(TrainingLearnUser::getIsDelete, 0)
                        .eq(TrainingLearnUser::getLearnStatus, 3);
                List<TrainingLearnUser> learnUserList = trainingLearnUserMapper.selectList(wrapper1);
                if (!CollectionUtils.isEmpty(learnUserList)) {
                    TrainingLearnUser learnUser = learnUserList.get(0);
                    TrainingLearnShift learnShift = trainingLearnShiftMapper.selectById(learnUser.getShiftId());
                    if (!StringUtils.isEmpty(learnShift)) {
                        isFinish = 1;
                        projectName = learnShift.getShiftName() + (learnShift.getGroupName() == null ? ""
                                : "-" + learnShift.getGroupName()) + (learnShift.getSupplemenName() == null ? "" :
                                "-" + learnShift.getSupplemenName());
                    }
                }

            } else if (taskType != null && taskType == 4) {
                // 取出所有阶段任务
                LambdaQueryWrapper<TrainingCourseStageTask> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingCourseStageTask::getCourseId, id);
                List<TrainingCourseStageTask> stageTaskList = courseStageTaskMapper.selectList(wrapper1);
                // 取出我已有任务
                LambdaQueryWrapper<TrainingCourseUserTask> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingCourseUserTask::getUserId, user.getId())
                        .in(TrainingCourseUserTask::getTaskStatus, Arrays.asList(3, 4))
                        .eq(TrainingCourseUserTask::getCourseId, id);
                List<TrainingCourseUserTask> userTaskList = courseUserTaskMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(userTaskList)) {
                    List<Integer> taskIds = userTaskList.stream().map(TrainingCourseUserTask::getTaskId).distinct().collect(Collectors.toList());
                    // A course needs the user's distinct completed task ids, status 3 or 4, to
                    // reach its stage task count before turns are checked.
                    if (stageTaskList.size() <= taskIds.size()) {
                        //查询用户考试轮次
                        LambdaQueryWrapper<TrainingPaperUserTurns> wrapper3 = new LambdaQueryWrapper<>();
                        wrapper3.eq(TrainingPaperUserTurns::getUserId, user.getId())
                                .eq(TrainingPaperUserTurns::getTurnType, 4)
                                .eq(TrainingPaperUserTurns::getProjectId, id)
                                .orderByDesc(TrainingPaperUserTurns::getTurns);
                        List<TrainingPaperUserTurns> paperUserTurns = paperUserTurnsMapper.selectList(wrapper3);
                        if (!CollectionUtils.isEmpty(paperUserTurns)) {
                            // Turns are grouped by stage. The merge keeps earlier elements first,
                            // so with turns ordered descending, element 0 of each group is the
                            // latest turn.
                            Map<Integer, List<TrainingPaperUserTurns>> turnMap = paperUserTurns.stream().collect(Collectors
                                    .toMap(TrainingPaperUserTurns::getStageId, Arrays::asList, (e1, e2) -> {
                                        // 处理键冲突的情况，这里选择合并List
                                        List<TrainingPaperUserTurns> combinedList = new ArrayList<>(e1);
                                        combinedList.addAll(e2);
                                        return combinedList;
                                    }));

                            LambdaQueryWrapper<TrainingCourseStageTask> wrapper4 = new LambdaQueryWrapper<>();
                            wrapper4.eq(TrainingCourseStageTask::getCourseId, id);
                            List<TrainingCourseStageTask> courseStageTasks = courseStageTaskMapper.selectList(wrapper4);
                            Map<Integer, TrainingCourseStageTask> taskMap = courseStageTasks.stream().collect(
                                    Collectors.toMap(TrainingCourseStageTask::getId, Function.identity()));

                            List<TrainingCourseUserTask> delList = new ArrayList<>();
                            // As in getUserAllTask, task rows from an older turn are dropped, and
                            // the remaining distinct task ids must still cover every stage task.
                            for (TrainingCourseUserTask courseUserTask : userTaskList) {
                                TrainingCourseStageTask task = taskMap.get(courseUserTask.getTaskId());
                                List<TrainingPaperUserTurns> userTurnsList = turnMap.get(task.getStageId());
                                if (!CollectionUtils.isEmpty(userTurnsList)
                                        && userTurnsList.get(0).getTurns().intValue() != courseUserTask.getTurns().intValue()) {
                                    delList.add(courseUserTask);
                                }
                            }
                            if (!CollectionUtils.isEmpty(delList)) {
                                userTaskList.removeAll(delList);
                            }
                            if (!CollectionUtils.isEmpty(userTaskList)) {
                                List<Integer> taskIdss = userTaskList.stream().map(TrainingCourseUserTask::getTaskId).distinct()
                                        .collect(Collectors.toList());
                                if(stageTaskList.size() <= taskIdss.size()) {
                                    isFinish = 1;
                                }
                            }
                        } else {
                            // Without any paper turns for the course, the first count alone
                            // decides that the course is finished.
                            isFinish = 1;
                        }
                        if (isFinish == 1) {
                            // The course name is looked up only after the course has been judged
                            // finished.
                            TrainingCourse course = courseMapper.selectById(id);
                            projectName = course.getCourseName();
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        retuenMap.put("isFinish", isFinish);
        retuenMap.put("projectName", projectName);
        return retuenMap;
    }
}
