/*
 * Spring service that keeps an enterprise's lecturer levels and lecturers, keyed by the caller's
 * group id, which serves as the enterprise id. Writes and reads go through the MyBatis-Plus
 * mappers, and listing results are enriched with display names, avatars and first department names
 * fetched from the organize user APIs. Deletes and status changes first compare the record's
 * enterprise id with the caller's and return a JSON result string rather than throwing. The first
 * time an enterprise with no levels lists them, template levels are copied in for it. The import
 * matcher checks uploaded rows one by one and splits them into a success list and a fail list with
 * localized reasons.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UsersSimpleMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.common.model.pojo.UsersRelationPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.TrainingLecturerLevelMapper;
import com.teldatro.training.mapper.TrainingLecturerMapper;
import com.teldatro.training.mapper.UserOrganizeMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingLecturer;
import com.teldatro.training.model.TrainingLecturerLevel;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLecturerService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingLearnShiftVo;
import com.teldatro.training.vo.TrainingLecturerLevelVo;
import com.teldatro.training.vo.TrainingLecturerVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.modelmapper.ModelMapper;
import org.modelmapper.TypeToken;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Stateless apart from its injected collaborators, so one instance can serve concurrent requests
 * as long as those collaborators allow it.
 */
@Service
public class TrainingLecturerServiceImpl implements TrainingLecturerService {

    @Resource
    private TrainingLecturerMapper trainingLecturerMapper;
    @Resource
    private TrainingLecturerLevelMapper trainingLecturerLevelMapper;
    @Resource
    private UserOrganizeMapper userOrganizeMapper;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Resource
    private UserUtilService userUtilService;
    @Resource
    private UserApi userApi;
    /**
     * Receives an audit entry after each successful delete, with the deleted record's name as its
     * i18n parameter.
     */
    @Autowired
    private LogApi logApi;
    /**
     * Resolves the localized failure reasons built in selectMatchLecturer, using the current
     * client's locale.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * 保存讲师等级
     *
     * @param trainingLecturerLevel
     * @param user
     */
    @Override
    public void saveTrainingLecturerLevel(TrainingLecturerLevel trainingLecturerLevel, Users user) {
        // A null id means a new level, which is stamped with creator, creation time and the user's
        // enterprise; any non-null id is treated as an update of that row.
        if (trainingLecturerLevel.getId() == null) {
            trainingLecturerLevel.setCreateId(user.getId());
            trainingLecturerLevel.setCreateTime(new Date());
            trainingLecturerLevel.setEnterpriseId(user.getGroupId());
            trainingLecturerLevelMapper.insert(trainingLecturerLevel);
        } else {
            // On update the enterprise id is not set here, so whatever the caller put on the
            // object goes to updateById.
            trainingLecturerLevel.setCreateId(user.getId());
            trainingLecturerLevel.setUpdateTime(new Date());
            trainingLecturerLevelMapper.updateById(trainingLecturerLevel);
        }
    }

    /**
     * 删除讲师等级
     *
     * @param id
     * @param pojo
     */
    @Override
    public String deleteTrainingLecturerLevel(Integer id, LogPojo pojo) {
        // The level is read before deleting so its enterprise can be compared and its name passed
        // to the audit log.
        TrainingLecturerLevel level = trainingLecturerLevelMapper.selectById(id);
        // Only a level belonging to the caller's enterprise may be deleted; otherwise nothing is
        // changed and a NO_PERMISSION result is returned.
        if (!pojo.getEnterpriseId().equals(level.getEnterpriseId())) {
            return JsonResult.error("NO_PERMISSION", "无权限删除");
        }
        trainingLecturerLevelMapper.deleteById(id);
        // The log is written only after the delete succeeds, so a refused delete leaves no audit
        // entry.
        pojo.setI18nParam(level.getLevelName());
        logApi.save(pojo);
        return JsonResult.success();
    }

    /**
     * 获取讲师等级
     *
     * @param user
     */
    @Override
    public IPage<TrainingLecturerLevelVo> getTrainingLecturerLevel(IPage<TrainingLecturerLevelVo> trainingLecturerLevelIPage, Users user) {
        // The page object passed in is replaced by the one the mapper fills, so callers must use
        // the returned page.
        trainingLecturerLevelIPage = trainingLecturerMapper.selectLecturerLevelPage(trainingLecturerLevelIPage,user.getGroupId());
        // Seeding needs both an empty page and zero levels for the enterprise; for example, asking
        // for page 5 when only 2 pages exist gives empty records but a count above 0, so nothing
        // is copied.
        if (CollectionUtils.isEmpty(trainingLecturerLevelIPage.getRecords())
                && trainingLecturerLevelMapper.selectCount(new LambdaQueryWrapper<TrainingLecturerLevel>()
                .eq(TrainingLecturerLevel::getEnterpriseId, user.getGroupId())) == 0) {
            LambdaQueryWrapper<TrainingLecturerLevel> lambdaQueryWrapper = new LambdaQueryWrapper<>();
            // Rows whose enterprise id is null act as shared templates for every enterprise.
            lambdaQueryWrapper.isNull(TrainingLecturerLevel::getEnterpriseId);
            //给新企业用户设置级别信息
            List<TrainingLecturerLevel> trainingLecturerLevels = trainingLecturerLevelMapper.selectList(lambdaQueryWrapper);
            trainingLecturerLevels.stream().forEach(e->{
                // Clearing the id lets insert create a new row for the enterprise instead of
                // clashing with the template's key; the insert also fills the new id back into the
                // same object.
                e.setId(null);
                // Seeded copies record creator id 1 rather than the requesting user.
                e.setCreateId(1);
                e.setCreateTime(new Date());
                e.setEnterpriseId(user.getGroupId());
                trainingLecturerLevelMapper.insert(e);
            });
            ModelMapper modelMapper = new ModelMapper();
            // The returned records come from the just-inserted entities mapped to view objects, so
            // on this first call they carry no creator name.
            List<TrainingLecturerLevelVo> trainingLecturerLevelVos = modelMapper.map(trainingLecturerLevels, new TypeToken<List<TrainingLecturerLevelVo>>() {
            }.getType());
            trainingLecturerLevelIPage.setRecords(trainingLecturerLevelVos);
        } else {
            List<TrainingLecturerLevelVo> list = trainingLecturerLevelIPage.getRecords();
            for (TrainingLecturerLevelVo vo : list) {
                // One user lookup runs per record to fill the creator's display name.
                vo.setCreateName(userUtilService.selectUser(vo.getCreateId()).getShowName());
            }
        }
        return trainingLecturerLevelIPage;
    }

    /**
     * 获取所有讲师等级
     *
     * @param user
     */
    @Override
    public List<TrainingLecturerLevel> getTrainingLecturerLevelAll(Users user,Integer lecturerType) {
        LambdaQueryWrapper<TrainingLecturerLevel> queryWrapper = new LambdaQueryWrapper<>();
        // The enterprise filter is always applied; the lecturer type filter is added only when
        // lecturerType is non-null, so null returns levels of every type.
        queryWrapper.eq(TrainingLecturerLevel::getEnterpriseId,user.getGroupId())
                .eq(lecturerType!=null,TrainingLecturerLevel::getLecturerType,lecturerType);
        return trainingLecturerLevelMapper.selectList(queryWrapper);
    }

    /**
     * 保存讲师
     *
     * @param trainingLecturer
     * @param user
     */
    @Override
    public void saveTrainingLecturer(TrainingLecturer trainingLecturer, Users user) {
        // New lecturers start with status 1 and take creator and enterprise from the user; updates
        // only refresh the update time and keep the other fields as the caller sent them.
        if (trainingLecturer.getId() == null) {
            trainingLecturer.setCreateId(user.getId());
            trainingLecturer.setCreateTime(new Date());
            trainingLecturer.setEnterpriseId(user.getGroupId());
            trainingLecturer.setStatus(1);
            trainingLecturerMapper.insert(trainingLecturer);
        } else {
            trainingLecturer.setUpdateTime(new Date());
            trainingLecturerMapper.updateById(trainingLecturer);
        }
    }

    /**
     * 批量保存讲师
     *
     * @param list
     * @param user
     */
    @Override
    public void saveTrainingLecturerList(List<TrainingLecturer> list, Users user) {
        // A null or empty list does nothing; otherwise every element is treated as new, whatever
        // id it carries, and all are written in one insertList call.
        if (!CollectionUtils.isEmpty(list)) {
            for (TrainingLecturer trainingLecturer:list) {
                trainingLecturer.setCreateId(user.getId());
                trainingLecturer.setCreateTime(new Date());
                trainingLecturer.setEnterpriseId(user.getGroupId());
                trainingLecturer.setStatus(1);
            }
            trainingLecturerMapper.insertList(list);
        }
    }

    /**
     * 删除讲师
     *
     * @param id
     * @param pojo
     */
    @Override
    public String deleteTrainingLecturer(Integer id, LogPojo pojo) {
        // Same guard-then-delete-then-log sequence as level deletion, with the lecturer's name as
        // the log parameter.
        TrainingLecturer lecturer = trainingLecturerMapper.selectById(id);
        if (!pojo.getEnterpriseId().equals(lecturer.getEnterpriseId())) {
            return JsonResult.error("NO_PERMISSION", "无权限删除");
        }
        trainingLecturerMapper.deleteById(id);
        pojo.setI18nParam(lecturer.getLecturerName());
        logApi.save(pojo);
        return JsonResult.success();
    }

    /**
     * 获取讲师
     *
     * @param user
     */
    @Override
    public IPage<TrainingLecturerVo> getTrainingLecturers(IPage<TrainingLecturer> trainingLecturerIPage, Users user, String name, Integer lecturerType,
                                                          Integer levelId,Integer status) {
        IPage<TrainingLecturerVo> lecturerIPage = new Page<>();
        // An empty name is passed as null so the mapper applies no name filter; the user id list
        // argument is always null here.
        if (name != null && !"".equals(name)) {
            lecturerIPage = trainingLecturerMapper.selectLecturersPage(trainingLecturerIPage, user.getGroupId(), null, lecturerType, levelId,status,name);
        } else {
            lecturerIPage = trainingLecturerMapper.selectLecturersPage(trainingLecturerIPage, user.getGroupId(), null, lecturerType, levelId,status,null);
        }
        if (!CollectionUtils.isEmpty(lecturerIPage.getRecords())) {
            // Lecturer user ids and creator ids are merged so one remote call fetches every user
            // needed for the page.
            List<Integer> userIdList = new ArrayList<>();
            List<Integer> userIdList1 = lecturerIPage.getRecords().stream().map(TrainingLecturer::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<Integer> userIdList2 = lecturerIPage.getRecords().stream().map(TrainingLecturer::getCreateId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(userIdList1)) {
                userIdList.addAll(userIdList1);
            }
            if (!CollectionUtils.isEmpty(userIdList2)) {
                userIdList.addAll(userIdList2);
            }
            //用户信息
            Map<Integer, UsersPojo> userMap = new HashMap<>();
            //用户部门信息
            Map<Integer, List<String>> userOrganizeMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIdList)) {
                // A user can be both a lecturer and a creator, so the merged list is de-duplicated
                // again before the remote calls.
                userIdList = userIdList.stream().distinct().collect(Collectors.toList());
                BaseResult<List<UsersPojo>> base = userApi.getUserByIdList(userIdList);
                if (base != null && !CollectionUtils.isEmpty(base.getData())) {
                    // If the remote call returns nothing, userMap stays empty and the name fields
                    // below fall back to empty strings.
                    userMap = base.getData().stream().collect(Collectors.toMap(UsersPojo::getId, Function.identity()));
                }
                // Department names are fetched for the same merged id list, grouped by user id.
                userOrganizeMap = userOrganizeApi.getUserOrganizeFirstByUserIds(user.getGroupId(), userIdList,null).getData();
            }

            for (TrainingLecturerVo e:lecturerIPage.getRecords()) {
                // Name, creator, avatar and department are filled only for lecturers linked to a
                // user; the creator name is therefore left unset when userId is null.
                if (e.getUserId() != null) {
                    UsersPojo pojo1 = userMap.get(e.getUserId());
                    UsersPojo pojo2 = userMap.get(e.getCreateId());
                    e.setUserName(ObjectUtils.isEmpty(pojo1)?"":pojo1.getShowName());
                    e.setCreateName(ObjectUtils.isEmpty(pojo2)?"":pojo2.getShowName());
                    e.setThumbUrl(ObjectUtils.isEmpty(pojo1)?"":pojo1.getThumbUrl());
                    //todo 获取用户部门名称默认取第一个
                    List<String> userStr = userOrganizeMap.get(e.getUserId());
                    if (!CollectionUtils.isEmpty(userStr)) {
                        e.setOrganizeName(userStr.get(0));
                    }
                }
                // Type 1 lecturers show their stored lecturer name as the user name, overriding
                // any name taken from the user record.
                if (e.getLecturerType() == 1) {
                    e.setUserName(e.getLecturerName());
                }
                //获取讲师培训信息（场次，时长）
                Integer trainCount = trainingLecturerMapper.selectTrainingCount(e.getId());
                Integer trainDuration = trainingLecturerMapper.selectTrainingDuration(e.getId());
                // The default string is used when no duration is recorded, so the field is never
                // null.
                String durationFormal = "00:00:00";
                if (trainDuration != null) {
                    durationFormal = DateUtils.getUseTimeFormal(trainDuration);
                }
                e.setTrainingCount(trainCount);
                e.setDurationFormal(durationFormal);
                //获取讲师班次信息（班次，总时长）
                List<TrainingLearnShiftVo> learnShiftVoList = trainingLecturerMapper.selectShiftBylecturer(e.getId());
                Integer shiftCount = 0;
                String shiftFormal = "00:00:00";
                // Shift time is the sum of each shift's end minus start, in whole seconds,
                // skipping shifts missing either time; e.g. shifts 09:00–10:30 and 14:00–15:00
                // give 5400 + 3600 = 9000 seconds before formatting.
                if (!CollectionUtils.isEmpty(learnShiftVoList)) {
                    shiftCount = learnShiftVoList.size();
                    long totalTime = 0;
                    for (TrainingLearnShiftVo learnShiftVo:learnShiftVoList) {
                        if (learnShiftVo.getStartTime() != null && learnShiftVo.getEndTime() != null) {
                            // Each shift's span is divided by 1000 before summing, so sub-second
                            // parts are dropped per shift rather than from the total.
                            totalTime += (learnShiftVo.getEndTime().getTime() - learnShiftVo.getStartTime().getTime()) / 1000;
                        }
                    }
                    shiftFormal = DateUtils.getUseTimeFormal(new Long(totalTime).intValue());
                }
                e.setShiftCount(shiftCount);
                e.setShiftFormal(shiftFormal);
            }
        }
        return lecturerIPage;
    }

    @Override
    public List<TrainingLecturerVo> getTrainingLecturer(Users user, String name, Integer lecturerType, Integer levelId, Integer status) {
        // Non-paged version of the lecturer list, enriched through UserUtilService maps rather
        // than direct remote calls, and without training or shift statistics.
        List<TrainingLecturerVo> lecturerList = Lists.newArrayList();
        if (!StringUtils.isEmpty(name)) {
            // A name search is first resolved to matching user ids under the "userList" key; both
            // the ids and the raw name go to the mapper.
            Map<String, Object> userMap = userUtilService.getCheckParameters(name,null,null,user);
            List<Integer> userIdList = (List<Integer>) userMap.get("userList");
            lecturerList = trainingLecturerMapper.selectLecturersPage(user.getGroupId(), userIdList, lecturerType,  levelId,status,name);
        } else {
            lecturerList = trainingLecturerMapper.selectLecturersPage(user.getGroupId(), null, lecturerType, levelId,status,null);
        }
        //讲师用户ID
        List<Integer> userIds = lecturerList.stream().map(TrainingLecturer::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        //添加讲师ID
        List<Integer> createIds = lecturerList.stream().map(TrainingLecturer::getCreateId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        //用户信息
        Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(userIds);
        // Creator lookups use a separate map, so a creator id that is also a lecturer id is
        // fetched twice.
        Map<Integer, UsersPojo> createMap = userUtilService.selectUserMap(createIds);
        //用户部门信息
        Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, user.getGroupId());
        if (!CollectionUtils.isEmpty(lecturerList)) {
            lecturerList.forEach(e -> {
                if (e.getUserId() != null) {
                    UsersPojo userPojo = pojoMap.get(e.getUserId());
                    // Creator name and department are set only when the lecturer's own user was
                    // found; the department falls back to an empty string when none is returned.
                    if (!ObjectUtils.isEmpty(userPojo)) {
                        e.setUserName(userPojo.getShowName());
                        e.setThumbUrl(userPojo.getThumbUrl());
                        UsersPojo createPojo = createMap.get(e.getCreateId());
                        e.setCreateName(ObjectUtils.isEmpty(createPojo) ? "" : createPojo.getShowName());
                        // 获取用户部门名称 默认取第一个
                        List<String> userStr = userOrganizeMap.get(e.getUserId());
                        e.setOrganizeName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
                    }
                }
                if (e.getLecturerType() == 1) {
                    e.setUserName(e.getLecturerName());
                }
            });
        }
        return lecturerList;
    }

    @Override
    public String updateTrainingLecturerStatus(Integer id, Integer status, Integer enterpriseId) {
        TrainingLecturer trainingLecturer = trainingLecturerMapper.selectById(id);
        // The lecturer must belong to the given enterprise before its status is changed; otherwise
        // NO_PERMISSION is returned and the row is untouched.
        if (!enterpriseId.equals(trainingLecturer.getEnterpriseId())) {
            return JsonResult.error("NO_PERMISSION", "无权限修改");
        }
        trainingLecturer.setStatus(status);
        trainingLecturerMapper.updateById(trainingLecturer);
        return JsonResult.success();
    }

    @Override
    public boolean nameIsUse(TrainingLecturerLevel trainingLecturerLevel, TrainingLecturer trainingLecturer, Integer enterpriseId) {
        // Spring's isEmpty on a non-string object is true only for null, so this branch runs
        // whenever a level is supplied.
        if (!StringUtils.isEmpty(trainingLecturerLevel)) {
            LambdaQueryWrapper<TrainingLecturerLevel> lambdaQueryWrapper = new LambdaQueryWrapper<>();
            // A level name counts as used when another level of the same enterprise and lecturer
            // type has the same name; when editing, the level's own id is excluded so saving it
            // unchanged is not a clash.
            lambdaQueryWrapper.eq(TrainingLecturerLevel::getEnterpriseId, enterpriseId)
                    .eq(TrainingLecturerLevel::getLecturerType, trainingLecturerLevel.getLecturerType())
                    .eq(TrainingLecturerLevel::getLevelName, trainingLecturerLevel.getLevelName())
                    .ne(trainingLecturerLevel.getId() != null, TrainingLecturerLevel::getId, trainingLecturerLevel.getId());
            List<TrainingLecturerLevel> trainingLecturerLevels = trainingLecturerLevelMapper.selectList(lambdaQueryWrapper);
            if (!CollectionUtils.isEmpty(trainingLecturerLevels)) {
                return true;
            }
        }
        // Lecturers are checked after levels, so supplying both returns true if either clashes.
        if (trainingLecturer != null) {
            LambdaQueryWrapper<TrainingLecturer> lambdaQueryWrapper = new LambdaQueryWrapper<>();
            lambdaQueryWrapper.eq(TrainingLecturer::getEnterpriseId, enterpriseId)
                    .ne(trainingLecturer.getId() != null, TrainingLecturer::getId, trainingLecturer.getId());
            // Type 0 lecturers are unique by linked user and type 1 by lecturer name; for any
            // other type no extra filter is added, so any other lecturer in the enterprise makes
            // this return true.
            if (trainingLecturer.getLecturerType() == 0) {
                lambdaQueryWrapper.eq(TrainingLecturer::getUserId, trainingLecturer.getUserId());
            } else if (trainingLecturer.getLecturerType() == 1) {
                lambdaQueryWrapper.eq(TrainingLecturer::getLecturerName, trainingLecturer.getLecturerName());
            }
            List<TrainingLecturer> trainingLecturerLevels = trainingLecturerMapper.selectList(lambdaQueryWrapper);
            if (!CollectionUtils.isEmpty(trainingLecturerLevels)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IPage<TrainingLearnShiftVo> selectLecturerDetailByPage(IPage<TrainingLearnShiftVo> page, Integer id) {
        // The page passed in is replaced by the mapper's result, which lists the shifts for the
        // given lecturer id.
        page = trainingLecturerMapper.selectLecturerDetailPage(page,id);
        if(!CollectionUtils.isEmpty(page.getRecords())){
            // Every record's finish count is set to 0, whichever branch its training type takes.
            page.getRecords().stream().forEach(e->{
                //根据培训类型获取完训人数
                if (e.getTrainingType() == 1) {
                    e.setFinishCount(0);
                }
                else {
                    e.setFinishCount(0);
                }
            });
        }
        return page;
    }

    /**
     * 匹配讲师
     *
     * @param usersMoList
     * @return
     */
    @Override
    public Map selectMatchLecturer(List<TrainingLecturerVo> usersMoList,Integer enterpriseId) {
        //当前设置语言信息
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // A raw map is returned; with a null or empty input it has no keys at all, otherwise it
        // holds "successList" and "failList".
        Map maps = new HashMap();
        if (!CollectionUtils.isEmpty(usersMoList)) {
            // Both lookup maps start empty so a get on them returns null when the enterprise has
            // no lecturers of that type.
            Map<Integer, List<TrainingLecturer>> map1 = new HashMap<>();
            Map<String, List<TrainingLecturer>> map2 = new HashMap<>();
            LambdaQueryWrapper<TrainingLecturer> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingLecturer::getEnterpriseId,enterpriseId)
                    .eq(TrainingLecturer::getLecturerType,0);
            // Existing internal (type 0) lecturers are grouped by linked user id; only whether a
            // group exists is used later.
            List<TrainingLecturer> lecturerList1 = trainingLecturerMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(lecturerList1)) {
                 // The merge function appends to the first list when two rows share a key, so
                 // duplicates in the database do not make toMap throw.
                 map1 = lecturerList1.stream()
                        .collect(Collectors.toMap(
                                TrainingLecturer::getUserId,//分组的字段
                                e -> new ArrayList<>(Arrays.asList(e)),//把分组的内容转成数组，新数组中只有这一条数据
                                (oldList, newList) -> {//同组的内容绑定，遇见key相同就调用这个方法
                                    oldList.addAll(newList);
                                    return oldList;
                                }
                        ));
            }
            LambdaQueryWrapper<TrainingLecturer> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.eq(TrainingLecturer::getEnterpriseId,enterpriseId)
                    .eq(TrainingLecturer::getLecturerType,1);
            // External (type 1) lecturers are grouped by lecturer name in the same way.
            List<TrainingLecturer> lecturerList2 = trainingLecturerMapper.selectList(wrapper3);
            if (!CollectionUtils.isEmpty(lecturerList2)) {
                map2 = lecturerList2.stream()
                        .collect(Collectors.toMap(
                                TrainingLecturer::getLecturerName,//分组的字段
                                e -> new ArrayList<>(Arrays.asList(e)),//把分组的内容转成数组，新数组中只有这一条数据
                                (oldList, newList) -> {//同组的内容绑定，遇见key相同就调用这个方法
                                    oldList.addAll(newList);
                                    return oldList;
                                }
                        ));
            }
            // These lists record ids and names already accepted in this batch, so duplicates
            // within the uploaded list are caught.
            List<Integer> userIds = new ArrayList<>();
            List<String> userNames = new ArrayList<>();
            List<TrainingLecturerVo> successList = new ArrayList<>();
            List<TrainingLecturerVo> failList = new ArrayList<>();
            // Each row gathers every failure reason it hits, each appended to one string, and
            // isAlready ends at 1 only if no check failed.
            for (int i = 0;i < usersMoList.size();i++) {
                String reason = "";
                Integer isAlready = 1;
                TrainingLecturerVo lecturerVo = usersMoList.get(i);
                // A missing type fails the row; because isAlready never returns to 1, the later
                // type comparisons that unbox the Integer are only reached for rows with a type.
                if (StringUtils.isEmpty(lecturerVo.getLecturerType())) {
                    reason = reason + messageSource.getMessage("training.lecturer.type", null, locale)+
                            messageSource.getMessage("training.question.not.null", null, locale)+";";
                    isAlready = 0;
                }
                // A row needs a user name or an employee number; with neither, the type-specific
                // lookup is skipped.
                if (StringUtils.isEmpty(lecturerVo.getUserName()) && StringUtils.isEmpty(lecturerVo.getEmployeeNumber())) {
                    reason = reason + messageSource.getMessage("training.learn.user.exist.no", null, locale);
                    isAlready = 0;
                }
                else {
                    if (!StringUtils.isEmpty(lecturerVo.getLecturerType())) {
                        if (lecturerVo.getLecturerType() == 0) {
                            UsersSimpleMo mo = new UsersSimpleMo();
                            mo.setGroupId(enterpriseId);
                            mo.setEmployeeNumber(lecturerVo.getEmployeeNumber());
                            mo.setUserName(lecturerVo.getUserName());
                            // The lookup is limited to the importing enterprise, with showFrozen
                            // set to 0, and the first returned user supplies the id and display
                            // name.
                            mo.setShowFrozen(0);
                            BaseResult<List<UsersRelationPojo>> base = userApi.getUserByGroupIdAndKeyOrIds(mo);
                            if (!StringUtils.isEmpty(base) && !CollectionUtils.isEmpty(base.getData())) {
                                lecturerVo.setUserId(base.getData().get(0).getId());
                                lecturerVo.setLecturerName(base.getData().get(0).getShowName());
                            }
                            else {
                                // When both a name and a number were given but no user matched,
                                // the reason reports a name/number conflict rather than a missing
                                // user.
                                if (!StringUtils.isEmpty(lecturerVo.getUserName()) && !StringUtils.isEmpty(lecturerVo.getEmployeeNumber())) {
                                    reason = reason + messageSource.getMessage("training.learn.name.number.conflict", null, locale);
                                }
                                else {
                                    reason = reason + messageSource.getMessage("training.learn.user.exist.no", null, locale);
                                }
                                isAlready = 0;
                            }
                        }
                        else if (lecturerVo.getLecturerType() == 1) {
                            if (StringUtils.isEmpty(lecturerVo.getUserName())) {
                                reason = reason + messageSource.getMessage("training.learn.user.exist.no", null, locale);
                                isAlready = 0;
                            }
                            else {
                                // For type 1 the lecturer name is the entered user name, which is
                                // the value later used for the database and in-batch duplicate
                                // checks.
                                lecturerVo.setLecturerName(lecturerVo.getUserName());
                            }
                        }
                    }
                }
                if (StringUtils.isEmpty(lecturerVo.getLevelName())) {
                    reason = reason + messageSource.getMessage("training.operate.lecturer.must", null, locale);
                    isAlready = 0;
                }
                else {
                    //判断职级名称是否存在根据企业ID和类型
                    LambdaQueryWrapper<TrainingLecturerLevel> wrapper1 = new LambdaQueryWrapper<>();
                    // The level must exist by name in the enterprise, and also by type when the
                    // row has one; the first match's id is taken.
                    wrapper1.eq(TrainingLecturerLevel::getEnterpriseId,enterpriseId)
                            .eq(TrainingLecturerLevel::getLevelName,lecturerVo.getLevelName())
                            .eq(!StringUtils.isEmpty(lecturerVo.getLecturerType()),TrainingLecturerLevel::getLecturerType,lecturerVo.getLecturerType());
                    List<TrainingLecturerLevel> levels =  trainingLecturerLevelMapper.selectList(wrapper1);
                    if (CollectionUtils.isEmpty(levels)) {
                        reason = reason + messageSource.getMessage("training.operate.lecturer.absent", null, locale);
                        isAlready = 0;
                    }
                    else {
                        lecturerVo.setLevelId(levels.get(0).getId());
                    }
                }
                // Only rows that passed every field check are compared with existing lecturers, by
                // user id for type 0 and by lecturer name otherwise.
                if (isAlready == 1) {
                    if (lecturerVo.getLecturerType() == 0) {
                        List<TrainingLecturer> lists = map1.get(lecturerVo.getUserId());
                        if (!CollectionUtils.isEmpty(lists)) {

                            reason = reason + messageSource.getMessage("training.operate.lecturer.exist", null, locale);
                            isAlready = 0;
                        }
                    }
                    else {
                        List<TrainingLecturer> lists = map2.get(lecturerVo.getLecturerName());
                        if (!CollectionUtils.isEmpty(lists)) {
                            reason = reason + messageSource.getMessage("training.operate.lecturer.exist", null, locale);
                            isAlready = 0;
                        }
                    }
                }
                // Reason and flag are stored now and overwritten below only if the row turns out
                // to repeat an earlier accepted row.
                lecturerVo.setReason(reason);
                lecturerVo.setIsAlready(isAlready);
                //校验名单中是否唯一
                if (isAlready == 1) {
                    if (lecturerVo.getLecturerType() == 0) {
                        // The first accepted row for a user wins; e.g. two rows resolving to user
                        // 7 put the first in successList and the second in failList with the exist
                        // reason.
                        if (!CollectionUtils.isEmpty(userIds) && userIds.contains(lecturerVo.getUserId())) {
                            reason = reason + messageSource.getMessage("training.operate.lecturer.exist", null, locale);
                            isAlready = 0;
                            lecturerVo.setReason(reason);
                            lecturerVo.setIsAlready(isAlready);
                            failList.add(lecturerVo);
                        }
                        else {
                            userIds.add(lecturerVo.getUserId());
                            successList.add(lecturerVo);
                        }
                    }
                    else {
                        // For type 1 the in-batch key is the entered user name, which equals the
                        // lecturer name set earlier.
                        if (!CollectionUtils.isEmpty(userNames) && userNames.contains(lecturerVo.getUserName())) {
                            reason = reason + messageSource.getMessage("training.operate.lecturer.exist", null, locale);
                            isAlready = 0;
                            lecturerVo.setReason(reason);
                            lecturerVo.setIsAlready(isAlready);
                            failList.add(lecturerVo);
                        }
                        else {
                            userNames.add(lecturerVo.getUserName());
                            successList.add(lecturerVo);
                        }
                    }
                }
                else {
                    // Rows that failed any earlier check go straight to failList with the reasons
                    // collected so far.
                    failList.add(lecturerVo);
                }
            }
            maps.put("successList",successList);
            maps.put("failList",failList);
        }
        return maps;
    }
}
