/*
 * Keeps the training activities of an enterprise and everything attached to them: a long intro,
 * attachments, audience range rows, linked trainings, user registrations and per-user granted
 * trainings. Every child row is tied to its activity by activityId through MyBatis-Plus mappers.
 * Write paths save an activity and replace its child rows, register users, grant trainings and
 * delete everything for an activity. Read paths rebuild VOs, work out a display status from the
 * current time and fill in names from the organize and privilege APIs. Status 1 marks an
 * unpublished activity throughout, and notifications go through sendActivityMessage.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.TagApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.PrivilegeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.privilege.response.BaseResult;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingActivityAttachMapper;
import com.teldatro.training.mapper.TrainingActivityIntroMapper;
import com.teldatro.training.mapper.TrainingActivityMapper;
import com.teldatro.training.mapper.TrainingActivityTrainingMapper;
import com.teldatro.training.mapper.TrainingActivityUserMapper;
import com.teldatro.training.mapper.TrainingActivityUserRangeMapper;
import com.teldatro.training.mapper.TrainingActivityUserTrainingMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingActivity;
import com.teldatro.training.model.TrainingActivityAttach;
import com.teldatro.training.model.TrainingActivityIntro;
import com.teldatro.training.model.TrainingActivityTraining;
import com.teldatro.training.model.TrainingActivityUser;
import com.teldatro.training.model.TrainingActivityUserRange;
import com.teldatro.training.model.TrainingActivityUserTraining;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingActivityService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingActivityTrainingVo;
import com.teldatro.training.vo.TrainingActivityUserRangeVo;
import com.teldatro.training.vo.TrainingActivityUserVo;
import com.teldatro.training.vo.TrainingActivityVo;
import com.teldatro.training.vo.TrainingVo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * A Spring bean whose only state is its injected mappers and API clients, so every method reads
 * and writes the database afresh.
 */
@Service
public class TrainingActivityServiceImpl implements TrainingActivityService {

    private static final Logger log = LoggerFactory.getLogger(TrainingActivityServiceImpl.class);

    /**
     * Main activity table; its id is the activityId key of every child table below.
     */
    @Autowired
    private TrainingActivityMapper trainingActivityMapper;

    @Autowired
    private TrainingActivityAttachMapper trainingActivityAttachMapper;

    /**
     * Registration rows, one per user and activity, holding createTime, applyMode and a sendTime
     * that marks when that user's rewards were granted.
     */
    @Autowired
    private TrainingActivityUserMapper trainingActivityUserMapper;

    /**
     * Audience range rows; each names a user, role, organization or tag allowed into a restricted
     * activity.
     */
    @Autowired
    private TrainingActivityUserRangeMapper trainingActivityUserRangeMapper;

    /**
     * Links between an activity and the trainings it hands out as rewards.
     */
    @Autowired
    private TrainingActivityTrainingMapper trainingActivityTrainingMapper;

    /**
     * Organize-side user API, used for display names, avatars and the enterprise-wide user list;
     * it is distinct from priUserApi below.
     */
    @Autowired
    private UserApi userApi;

    @Autowired
    private UserUtilService userUtilService;

    /**
     * Granted trainings, one row per activity, user and training, written when rewards are sent.
     */
    @Autowired
    private TrainingActivityUserTrainingMapper trainingActivityUserTrainingMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private UserOrganizeApi userOrganizeApi;

    @Autowired
    private RoleApi roleApi;

    @Autowired
    private TagApi tagApi;

    /**
     * Long intro text, kept in its own table with at most one row inserted per activity by this
     * class.
     */
    @Autowired
    private TrainingActivityIntroMapper trainingActivityIntroMapper;

    /**
     * Privilege-side user API, referenced by its full name because UserApi is already imported
     * from the organize SDK; here it only maps role ids to users.
     */
    @Autowired
    private com.teldatro.privilege.api.UserApi priUserApi;

    @Autowired
    private PrivilegeApi privilegeApi;

    /**
     * Delivers every notification twice per user, once over WebSocket and once as a push, inside
     * sendActivityMessage.
     */
    @Autowired
    private JPushService jPushService;

    @Autowired
    private LogApi logApi;

    /**
     * Resolves localized error texts and spreadsheet headers, using the locale of the current
     * client from Authenticator.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Creates an activity when vo.getId() is null and updates it otherwise; in both cases the
     * intro, attachments, range rows and training links are written from the vo. Returns a JSON
     * string from JsonResult: either success or a DUPLICATE error when another activity of the
     * same enterprise already uses the name. Registrations and granted trainings are not touched
     * here.
     */
    @Override
    public String addOrUpdateActivity(TrainingActivityVo vo) {
        // Loads the activities of this enterprise that have exactly this name; both branches use
        // the result for the duplicate check.
        LambdaQueryWrapper<TrainingActivity> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingActivity::getEnterpriseId, vo.getEnterpriseId());
        wrapper.eq(TrainingActivity::getActivityName, vo.getActivityName());
        List<TrainingActivity> list = trainingActivityMapper.selectList(wrapper);
        if(vo.getId() == null) {
            // On create, any match at all is a clash, since the query has already filtered on the
            // name.
            if(!CollectionUtils.isEmpty(list) && list.get(0).getActivityName().equals(vo.getActivityName())) {
                return JsonResult.error("DUPLICATE", "名称重复");
            }
            TrainingActivity activity = new TrainingActivity();
            BeanUtils.copyProperties(vo, activity);
            // The inserts that follow read activity.getId(), so they rely on this insert writing
            // the generated key back into the entity.
            trainingActivityMapper.insert(activity);
            // An empty intro stores no row; a non-empty one gets a single row keyed by the new
            // activity id.
            if(!StringUtils.isEmpty(vo.getActivityIntro())) {
                TrainingActivityIntro intro = new TrainingActivityIntro();
                intro.setActivityId(activity.getId());
                intro.setActivityIntro(vo.getActivityIntro());
                trainingActivityIntroMapper.insert(intro);
            }
            // The attachment objects from the vo are inserted as they are, after each is stamped
            // with the creation time, the enterprise and the new activity id.
            if(!CollectionUtils.isEmpty(vo.getAttachList())) {
                for(int i = 0; i < vo.getAttachList().size(); i++) {
                    TrainingActivityAttach attach = vo.getAttachList().get(i);
                    attach.setCreateTime(new Date());
                    attach.setEnterpriseId(activity.getEnterpriseId());
                    attach.setActivityId(activity.getId());
                    trainingActivityAttachMapper.insert(attach);
                }
            }
            // Range rows only take effect when activityRange is 1; see applyActivity and
            // sendActivityMessage.
            if(!CollectionUtils.isEmpty(vo.getUserList())) {
                for(int i = 0; i < vo.getUserList().size(); i++) {
                    TrainingActivityUserRangeVo userVo = vo.getUserList().get(i);
                    TrainingActivityUserRange user = new TrainingActivityUserRange();
                    // Properties are copied by matching name, so only fields shared by the range
                    // VO and the entity are stored; enterprise and activity id are then forced
                    // from the new activity.
                    BeanUtils.copyProperties(userVo, user);
                    user.setEnterpriseId(activity.getEnterpriseId());
                    user.setActivityId(activity.getId());
                    trainingActivityUserRangeMapper.insert(user);
                }
            }
            // Training links name the trainings that registrants are granted when rewards are
            // sent.
            if(!CollectionUtils.isEmpty(vo.getTrainingList())) {
                for(int i = 0; i < vo.getTrainingList().size(); i++) {
                    TrainingActivityTrainingVo trainingVo = vo.getTrainingList().get(i);
                    TrainingActivityTraining training = new TrainingActivityTraining();
                    BeanUtils.copyProperties(trainingVo, training);
                    training.setCreateTime(new Date());
                    training.setEnterpriseId(activity.getEnterpriseId());
                    training.setActivityId(activity.getId());
                    trainingActivityTrainingMapper.insert(training);
                }
            }
            // Any status other than 1 means published, so a new published activity notifies its
            // audience at once. Passing null as the user list makes sendActivityMessage work out
            // the audience, and 132 is the message type.
            if(vo.getActivityStatus() != 1) {
                // The send runs in a Runnable handed to CommonUtil.handleTask; failures are only
                // logged, so the save still returns success when delivery fails.
                CommonUtil.handleTask(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            sendActivityMessage(activity.getId(), null, activity.getCreator(), activity.getActivityName() + "活动已发布，点击获取活动详情！",
                                    132, "TYPE_ACTIVITY_ADD");
                        } catch (Exception e) {
                            log.error("新增活动", e);
                        }
                    }
                });
            }
        } else {
            // On update, a name clash counts only when the row holding the name is a different
            // activity. For example, saving activity 7 under its own name passes, while taking the
            // name of activity 9 fails.
            if(!CollectionUtils.isEmpty(list) && list.get(0).getActivityName().equals(vo.getActivityName())
            && list.get(0).getId().intValue() != vo.getId().intValue()) {
                return JsonResult.error("DUPLICATE", "名称重复");
            }
            // The stored row is read before the update so that its status and createTime can be
            // compared and kept.
            TrainingActivity oldActivity = trainingActivityMapper.selectById(vo.getId());
            // Notifies only on the change from unpublished (1) to published; editing an activity
            // that is already published, or unpublishing one, sends nothing.
            if(oldActivity.getActivityStatus().equals(1) && !vo.getActivityStatus().equals(1)) {
                CommonUtil.handleTask(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The message text takes the new name from the vo, while the id and
                            // creator come from the stored row.
                            sendActivityMessage(oldActivity.getId(), null, oldActivity.getCreator(), vo.getActivityName() + "活动已发布，点击获取活动详情！",
                                    132, "TYPE_ACTIVITY_ADD");
                        } catch (Exception e) {
                            log.error("新增活动", e);
                        }
                    }
                });
            }
            // A fresh entity is copied from the vo and then given the stored id and createTime, so
            // the update keeps the original creation time even when the vo carries none.
            TrainingActivity activity = new TrainingActivity();
            BeanUtils.copyProperties(vo, activity);
            activity.setId(oldActivity.getId());
            activity.setCreateTime(oldActivity.getCreateTime());
            trainingActivityMapper.updateById(activity);
            // Children are replaced wholesale: every intro, attachment, range and training row of
            // the activity is deleted and then re-inserted from the vo. A list left out of the vo
            // therefore ends up empty after the save.
            LambdaQueryWrapper<TrainingActivityIntro> introWrapper = new LambdaQueryWrapper<>();
            introWrapper.eq(TrainingActivityIntro::getActivityId, activity.getId());
            trainingActivityIntroMapper.delete(introWrapper);
            if(!StringUtils.isEmpty(vo.getActivityIntro())) {
                TrainingActivityIntro intro = new TrainingActivityIntro();
                intro.setActivityId(activity.getId());
                intro.setActivityIntro(vo.getActivityIntro());
                trainingActivityIntroMapper.insert(intro);
            }
            LambdaQueryWrapper<TrainingActivityAttach> attachWrapper = new LambdaQueryWrapper<>();
            attachWrapper.eq(TrainingActivityAttach::getActivityId, activity.getId());
            trainingActivityAttachMapper.delete(attachWrapper);
            if(!CollectionUtils.isEmpty(vo.getAttachList())) {
                for(int i = 0; i < vo.getAttachList().size(); i++) {
                    TrainingActivityAttach attach = vo.getAttachList().get(i);
                    attach.setCreateTime(new Date());
                    attach.setEnterpriseId(activity.getEnterpriseId());
                    attach.setActivityId(activity.getId());
                    trainingActivityAttachMapper.insert(attach);
                }
            }
            // The same replace step for range rows; from now on, the sign-up check and audience
            // resolution use only the new set.
            LambdaQueryWrapper<TrainingActivityUserRange> userWrapper = new LambdaQueryWrapper<>();
            userWrapper.eq(TrainingActivityUserRange::getActivityId, activity.getId());
            trainingActivityUserRangeMapper.delete(userWrapper);
            if(!CollectionUtils.isEmpty(vo.getUserList())) {
                for(int i = 0; i < vo.getUserList().size(); i++) {
                    TrainingActivityUserRangeVo userVo = vo.getUserList().get(i);
                    TrainingActivityUserRange user = new TrainingActivityUserRange();
                    BeanUtils.copyProperties(userVo, user);
                    user.setEnterpriseId(activity.getEnterpriseId());
                    user.setActivityId(activity.getId());
                    trainingActivityUserRangeMapper.insert(user);
                }
            }
            // Replacing the training links leaves rows already granted to users in the
            // user-training table as they are.
            LambdaQueryWrapper<TrainingActivityTraining> trainingWrapper = new LambdaQueryWrapper<>();
            trainingWrapper.eq(TrainingActivityTraining::getActivityId, activity.getId());
            trainingActivityTrainingMapper.delete(trainingWrapper);
            if(!CollectionUtils.isEmpty(vo.getTrainingList())) {
                for(int i = 0; i < vo.getTrainingList().size(); i++) {
                    TrainingActivityTrainingVo trainingVo = vo.getTrainingList().get(i);
                    TrainingActivityTraining training = new TrainingActivityTraining();
                    BeanUtils.copyProperties(trainingVo, training);
                    training.setCreateTime(new Date());
                    training.setEnterpriseId(activity.getEnterpriseId());
                    training.setActivityId(activity.getId());
                    trainingActivityTrainingMapper.insert(training);
                }
            }
        }
        return JsonResult.success();
    }

    /**
     * Builds the detail view of one activity for one user. Instead of errors it returns success
     * with a single flag set: isDel when the activity is gone, activityNoEnterprise when it
     * belongs to another enterprise, and activityNoRole when the user lacks the
     * ACTIVITY_CENTER_APP privilege. Otherwise it fills in the intro, creator, attachments, named
     * range rows, named trainings, the registration count, a time-based status and the user's
     * applyStatus.
     */
    @Override
    public String getActivityById(Integer activityId, Integer userId, Integer enterpriseId) {
        TrainingActivityVo result = new TrainingActivityVo();
        TrainingActivity activity = trainingActivityMapper.selectById(activityId);
        if(activity == null) {
            result.setIsDel(1);
            return JsonResult.success(result);
        }
        // Both ids are unboxed, so enterpriseId and the stored enterprise id must be non-null; a
        // mismatch reports activityNoEnterprise rather than an error.
        if(enterpriseId.intValue() != activity.getEnterpriseId().intValue()) {
            result.setActivityNoEnterprise(1);
            return JsonResult.success(result);
        }
        BaseResult<Boolean> priResult = privilegeApi.hasPrivileges(userId, enterpriseId, "ACTIVITY_CENTER_APP");
        // The privilege check only blocks on a clean false answer; if the privilege call reports
        // an error, the detail is still returned.
        if(!priResult.getIsError() && !priResult.getData()) {
            result.setActivityNoRole(1);
            return JsonResult.success(result);
        }
        BeanUtils.copyProperties(activity, result);
        LambdaQueryWrapper<TrainingActivityIntro> introWrapper = new LambdaQueryWrapper<>();
        introWrapper.eq(TrainingActivityIntro::getActivityId, activityId);
        TrainingActivityIntro intro = trainingActivityIntroMapper.selectOne(introWrapper);
        if(intro != null) {
            result.setActivityIntro(intro.getActivityIntro());
        }
        // The creator's display name and avatar come from the organize service; a failed lookup
        // leaves them empty without failing the detail.
        com.teldatro.organize.common.base.BaseResult<UsersPojo> creatorResult = userApi.getUserById(activity.getCreator());
        if(!creatorResult.getIsError() && creatorResult.getData() != null) {
            result.setCreatorShowName(creatorResult.getData().getShowName());
            result.setCreatorThumbUrl(creatorResult.getData().getThumbUrl());
        }
        LambdaQueryWrapper<TrainingActivityAttach> attachWrapper = new LambdaQueryWrapper<>();
        attachWrapper.eq(TrainingActivityAttach::getActivityId, activity.getId());
        List<TrainingActivityAttach> attachList = trainingActivityAttachMapper.selectList(attachWrapper);
        result.setAttachList(attachList);
        LambdaQueryWrapper<TrainingActivityUserRange> userWrapper = new LambdaQueryWrapper<>();
        userWrapper.eq(TrainingActivityUserRange::getActivityId, activity.getId());
        List<TrainingActivityUserRange> userList = trainingActivityUserRangeMapper.selectList(userWrapper);
        // Each range row gets a display name from the service that owns its id. A row with several
        // ids set ends up with the name resolved last, in the order user, organization, role, tag.
        if(!CollectionUtils.isEmpty(userList)) {
            List<TrainingActivityUserRangeVo> userVoList = new ArrayList<>();
            for(TrainingActivityUserRange trainingActivityUserRange : userList) {
                TrainingActivityUserRangeVo userVo = new TrainingActivityUserRangeVo();
                BeanUtils.copyProperties(trainingActivityUserRange, userVo);
                if(trainingActivityUserRange.getUserId() != null) {
                    com.teldatro.organize.common.base.BaseResult<UsersPojo> userResult = userApi.getUserById(trainingActivityUserRange.getUserId());
                    if(!userResult.getIsError() && userResult.getData() != null) {
                        userVo.setName(userResult.getData().getShowName());
                    }
                }
                // For an organization, the name is read from the first user record returned for
                // it, so an organization with no users gets no name.
                if(trainingActivityUserRange.getOrganizeId() != null) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(activity.getEnterpriseId());
                    List<String> orgIds = new ArrayList<>();
                    orgIds.add(trainingActivityUserRange.getOrganizeId());
                    mo.setOrganizeIds(orgIds);
                    com.teldatro.organize.common.base.BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if(!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        userVo.setName(userResult.getData().get(0).getOrganizeName());
                    }
                }
                if(trainingActivityUserRange.getRoleId() != null) {
                    BaseResult<RolePojo> roleResult = roleApi.getRolePojoById(trainingActivityUserRange.getRoleId());
                    if(!roleResult.getIsError() && roleResult.getData() != null) {
                        userVo.setName(roleResult.getData().getRoleName());
                    }
                }
                if(trainingActivityUserRange.getTagId() != null) {
                    com.teldatro.organize.common.base.BaseResult<UserTagMo> tagResult = tagApi.getUsersTagById(trainingActivityUserRange.getTagId());
                    if(!tagResult.getIsError() && tagResult.getData() != null) {
                        userVo.setName(tagResult.getData().getTagName());
                    }
                }
                userVoList.add(userVo);
            }
            result.setUserList(userVoList);
        }
        LambdaQueryWrapper<TrainingActivityTraining> trainingWrapper = new LambdaQueryWrapper<>();
        trainingWrapper.eq(TrainingActivityTraining::getActivityId, activity.getId());
        List<TrainingActivityTraining> trainingList = trainingActivityTrainingMapper.selectList(trainingWrapper);
        if(!CollectionUtils.isEmpty(trainingList)) {
            List<TrainingActivityTrainingVo> trainingVoList = new ArrayList<>();
            for(TrainingActivityTraining trainingActivityTraining : trainingList) {
                TrainingActivityTrainingVo trainingVo = new TrainingActivityTrainingVo();
                BeanUtils.copyProperties(trainingActivityTraining, trainingVo);
                // One lookup per linked training fills in its title; a training that no longer
                // exists leaves the name unset.
                Training training = trainingMapper.selectById(trainingActivityTraining.getTrainingId());
                if(training != null) {
                    trainingVo.setTrainingName(training.getTitle());
                }
                trainingVoList.add(trainingVo);
            }
            result.setTrainingList(trainingVoList);
        }
        LambdaQueryWrapper<TrainingActivityUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingActivityUser::getActivityId, activityId);
        List<TrainingActivityUser> list = trainingActivityUserMapper.selectList(wrapper);
        // applyUserNum is the number of registration rows; with none it is not set.
        if(!CollectionUtils.isEmpty(list)) {
            result.setApplyUserNum(list.size());
        }
        // 1为未发布，其余按时间计算：2未开始，3进行中，4已结束
        if(result.getActivityStatus() != 1) {
            // Example: with a start of 10:00, an end of 12:00 and now at 11:00, the start is not
            // after now and the end is not before now, so the status is 3. At 09:00 it would be 2,
            // and at 13:00 it would be 4.
            if (result.getActivityStartTime().after(new Date())) {
                result.setActivityStatus(2);
            } else if (result.getActivityEndTime().before(new Date())) {
                result.setActivityStatus(4);
            } else {
                result.setActivityStatus(3);
            }
        }
        // applyStatus 0 means sign-up has not opened and 2 that it has closed. Inside the window,
        // or when either sign time is missing, it is not set here.
        if(result.getSignStartTime() != null && result.getSignEndTime() != null) {
            if(result.getSignStartTime().after(new Date())) {
                result.setApplyStatus(0);
            } else if(result.getSignEndTime().before(new Date())) {
                result.setApplyStatus(2);
            }
        }
        // For a restricted activity (activityRange 1), the eligible user ids are collected from
        // the range rows. A user outside them gets applyStatus 1, which replaces 0 or 2.
        if(activity.getActivityRange().equals(1)) {
            List<Integer> userIdList = new ArrayList<>();
            LambdaQueryWrapper<TrainingActivityUserRange> rangeWrapper = new LambdaQueryWrapper<>();
            rangeWrapper.eq(TrainingActivityUserRange::getActivityId, activityId);
            List<TrainingActivityUserRange> rangeList = trainingActivityUserRangeMapper.selectList(rangeWrapper);
            List<Integer> userIds = new ArrayList<>();
            List<Integer> roleIds = new ArrayList<>();
            List<String> orgIds = new ArrayList<>();
            List<Integer> tagIds = new ArrayList<>();
            // Only the first non-null id of each row is used, checked in the order user, role,
            // organization, tag; the naming loop above looks at every id instead.
            for(TrainingActivityUserRange userRange : rangeList) {
                if (userRange.getUserId() != null) {
                    userIds.add(userRange.getUserId());
                } else if (userRange.getRoleId() != null) {
                    roleIds.add(userRange.getRoleId());
                } else if (!StringUtils.isEmpty(userRange.getOrganizeId())) {
                    orgIds.add(userRange.getOrganizeId());
                } else if (userRange.getTagId() != null) {
                    tagIds.add(userRange.getTagId());
                }
            }
            if (!CollectionUtils.isEmpty(userIds)) {
                userIdList.addAll(userIds);
            }
            if (!CollectionUtils.isEmpty(roleIds)) {
                // Role ids go to the privilege API as one comma-joined string, so [5, 7] becomes
                // "5,7"; the users found are reduced to distinct ids.
                String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, activity.getEnterpriseId());
                if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                    List<Integer> pojo = baseResult.getData().stream().map(com.teldatro.privilege.pojo.UsersPojo::getId)
                            .distinct().collect(Collectors.toList());
                    userIdList.addAll(pojo);
                }
            }
            if (!CollectionUtils.isEmpty(orgIds)) {
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(activity.getEnterpriseId());
                mo.setOrganizeIds(orgIds);
                com.teldatro.organize.common.base.BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId)
                            .distinct().collect(Collectors.toList());
                    userIdList.addAll(users);
                }
            }
            if (!CollectionUtils.isEmpty(tagIds)) {
                DepAndTagsPojo pojo = new DepAndTagsPojo();
                pojo.setGroupId(activity.getEnterpriseId());
                pojo.setTagIds(tagIds);
                pojo.setUserId(userId);
                // The tag API answers with one map per user, and each map's "id" entry is cast to
                // Integer and added. The current userId is passed along in the request.
                com.teldatro.organize.common.base.BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                    for(Map<String, Object> map : tagResult.getData()) {
                        Integer id = (Integer) map.get("id");
                        userIdList.add(id);
                    }
                }
            }
            // Example: range rows give users 4 and 9, and role users 9 and 11, so the list is [4,
            // 9, 9, 11]. User 5 then gets applyStatus 1 and user 11 does not; repeats in the list
            // do not matter because only contains is used.
            if(!userIdList.contains(userId)) {
                result.setApplyStatus(1);
            }
        }
        // A registration row for this user overrides every other applyStatus with 3 and supplies
        // the applyTime. The order of precedence is therefore 3, then 1, then 0 or 2.
        LambdaQueryWrapper<TrainingActivityUser> uWrapper = new LambdaQueryWrapper<>();
        uWrapper.eq(TrainingActivityUser::getActivityId, activityId);
        uWrapper.eq(TrainingActivityUser::getUserId, userId);
        List<TrainingActivityUser> myUserList = trainingActivityUserMapper.selectList(uWrapper);
        if(!CollectionUtils.isEmpty(myUserList)) {
            // 已报名
            result.setApplyStatus(3);
            result.setApplyTime(myUserList.get(0).getCreateTime());
        }
        return JsonResult.success(result);
    }

    /**
     * Admin list. The mapper runs the filtered, paged query; each row is then filled with
     * attachments, raw range rows and training links (without looking up their names), the
     * registration count, and the creator's name and avatar. The rows become the page content.
     */
    @Override
    public String getActivityByPage(Integer enterpriseId, Page<TrainingActivityVo> page, String activityName, Integer activityStatus, String activityStartTime, String activityEndTime) {
        List<TrainingActivityVo> activityList = trainingActivityMapper.selectByPage(page, enterpriseId, activityName, activityStatus, activityStartTime, activityEndTime);
        if(!CollectionUtils.isEmpty(activityList)) {
            for(TrainingActivityVo vo : activityList) {
                LambdaQueryWrapper<TrainingActivityAttach> attachWrapper = new LambdaQueryWrapper<>();
                attachWrapper.eq(TrainingActivityAttach::getActivityId, vo.getId());
                List<TrainingActivityAttach> attachList = trainingActivityAttachMapper.selectList(attachWrapper);
                vo.setAttachList(attachList);
                LambdaQueryWrapper<TrainingActivityUserRange> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(TrainingActivityUserRange::getActivityId, vo.getId());
                List<TrainingActivityUserRange> userList = trainingActivityUserRangeMapper.selectList(userWrapper);
                if(!CollectionUtils.isEmpty(userList)) {
                    List<TrainingActivityUserRangeVo> userVoList = new ArrayList<>();
                    for(TrainingActivityUserRange user : userList) {
                        TrainingActivityUserRangeVo userVo = new TrainingActivityUserRangeVo();
                        BeanUtils.copyProperties(user, userVo);
                        userVoList.add(userVo);
                    }
                    vo.setUserList(userVoList);
                }
                LambdaQueryWrapper<TrainingActivityTraining> trainingWrapper = new LambdaQueryWrapper<>();
                trainingWrapper.eq(TrainingActivityTraining::getActivityId, vo.getId());
                List<TrainingActivityTraining> trainingList = trainingActivityTrainingMapper.selectList(trainingWrapper);
                if(!CollectionUtils.isEmpty(trainingList)) {
                    List<TrainingActivityTrainingVo> trainingVoList = new ArrayList<>();
                    for(TrainingActivityTraining training : trainingList) {
                        TrainingActivityTrainingVo trainingVo = new TrainingActivityTrainingVo();
                        BeanUtils.copyProperties(training, trainingVo);
                        trainingVoList.add(trainingVo);
                    }
                    vo.setTrainingList(trainingVoList);
                }
                LambdaQueryWrapper<TrainingActivityUser> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(TrainingActivityUser::getActivityId, vo.getId());
                List<TrainingActivityUser> list = trainingActivityUserMapper.selectList(wrapper);
                if(!CollectionUtils.isEmpty(list)) {
                    vo.setApplyUserNum(list.size());
                }
                com.teldatro.organize.common.base.BaseResult<UsersPojo> userResult = userApi.getUserById(vo.getCreator());
                if(!userResult.getIsError() && userResult.getData() != null) {
                    vo.setCreatorShowName(userResult.getData().getShowName());
                    vo.setCreatorThumbUrl(userResult.getData().getThumbUrl());
                }
                // Unpublished rows keep status 1 and skip the time rule; published rows get 2, 3
                // or 4 in the same way as in the detail view.
                if(vo.getActivityStatus() != null && vo.getActivityStatus() == 1) {
                    vo.setActivityStatus(vo.getActivityStatus());
                    continue;
                }
                if(vo.getActivityStartTime().after(new Date())) {
                    vo.setActivityStatus(2);
                } else if (vo.getActivityEndTime().before(new Date())) {
                    vo.setActivityStatus(4);
                } else {
                    vo.setActivityStatus(3);
                }
            }
        }
        page.setContent(activityList);
        return JsonResult.success(page);
    }

    /**
     * activityIds is a comma-separated list such as "3,8". Each activity is checked against the
     * enterprise in pojo, its child rows are removed before the activity row, and one log entry is
     * saved per activity with its name as the i18n parameter.
     */
    @Override
    public String deleteActivityById(String activityIds, LogPojo pojo) {
        String[] activityIdStrs = activityIds.split(",");
        for(int i = 0; i < activityIdStrs.length; i++) {
            TrainingActivity activity = trainingActivityMapper.selectById(Integer.parseInt(activityIdStrs[i]));
            // An activity from another enterprise stops the loop with NO_PERMISSION, but the
            // activities earlier in the list have already been deleted and logged. For "3,8" with
            // 8 foreign, activity 3 is already gone when the error returns.
            if(!pojo.getEnterpriseId().equals(activity.getEnterpriseId())) {
                return JsonResult.error("NO_PERMISSION", "无权限删除");
            }
            // Children go first, in this order: attachments, intro, training links, registrations,
            // range rows, granted trainings; then the activity itself.
            LambdaQueryWrapper<TrainingActivityAttach> attachWrapper = new LambdaQueryWrapper<>();
            attachWrapper.eq(TrainingActivityAttach::getActivityId, Integer.parseInt(activityIdStrs[i]));
            trainingActivityAttachMapper.delete(attachWrapper);
            LambdaQueryWrapper<TrainingActivityIntro> introWrapper = new LambdaQueryWrapper<>();
            introWrapper.eq(TrainingActivityIntro::getActivityId, Integer.parseInt(activityIdStrs[i]));
            trainingActivityIntroMapper.delete(introWrapper);
            LambdaQueryWrapper<TrainingActivityTraining> trainingWrapper = new LambdaQueryWrapper<>();
            trainingWrapper.eq(TrainingActivityTraining::getActivityId, Integer.parseInt(activityIdStrs[i]));
            trainingActivityTrainingMapper.delete(trainingWrapper);
            LambdaQueryWrapper<TrainingActivityUser> activityUserWrapper = new LambdaQueryWrapper<>();
            activityUserWrapper.eq(TrainingActivityUser::getActivityId, Integer.parseInt(activityIdStrs[i]));
            trainingActivityUserMapper.delete(activityUserWrapper);
            LambdaQueryWrapper<TrainingActivityUserRange> userWrapper = new LambdaQueryWrapper<>();
            userWrapper.eq(TrainingActivityUserRange::getActivityId, Integer.parseInt(activityIdStrs[i]));
            trainingActivityUserRangeMapper.delete(userWrapper);
            LambdaQueryWrapper<TrainingActivityUserTraining> userTrainingWrapper = new LambdaQueryWrapper<>();
            userTrainingWrapper.eq(TrainingActivityUserTraining::getActivityId, Integer.parseInt(activityIdStrs[i]));
            trainingActivityUserTrainingMapper.delete(userTrainingWrapper);
            trainingActivityMapper.deleteById(Integer.parseInt(activityIdStrs[i]));
            // The same pojo is reused, so each saved log carries the name of the activity deleted
            // in that pass.
            pojo.setI18nParam(activity.getActivityName());
            logApi.save(pojo);
        }
        return JsonResult.success();
    }

    /**
     * Toggles the recommended flag read by getActivityBanner. Turning it on is refused with a
     * localized over-limit message when the enterprise already has more than four recommended
     * activities.
     */
    @Override
    public String recommendActivityById(Integer activityId) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        TrainingActivity activity = trainingActivityMapper.selectById(activityId);
        // isRecommend 0 means off; any other value is switched to 0 in the else branch.
        if(activity.getIsRecommend() == 0) {
            LambdaQueryWrapper<TrainingActivity> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingActivity::getEnterpriseId, activity.getEnterpriseId());
            wrapper.eq(TrainingActivity::getIsRecommend, 1);
            List<TrainingActivity> list = trainingActivityMapper.selectList(wrapper);
            // size() > 4 means a fifth recommendation is still accepted with four in place, while
            // a sixth is refused with five in place, so at most five are recommended at once.
            if(!CollectionUtils.isEmpty(list) && list.size() > 4) {
                return JsonResult.error(null, messageSource.getMessage("training.activity.over.limit", null, locale));
            }
            activity.setIsRecommend(1);
            trainingActivityMapper.updateById(activity);
        } else {
            activity.setIsRecommend(0);
            trainingActivityMapper.updateById(activity);
        }
        return JsonResult.success();
    }

    /**
     * Banner data: the recommended activities of the enterprise, newest first, copied into VOs
     * without status derivation or extra lookups.
     */
    @Override
    public String getActivityBanner(Integer enterpriseId) {
        List<TrainingActivityVo> result = new ArrayList<>();
        LambdaQueryWrapper<TrainingActivity> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingActivity::getEnterpriseId, enterpriseId);
        wrapper.eq(TrainingActivity::getIsRecommend, 1);
        wrapper.orderByDesc(TrainingActivity::getCreateTime);
        List<TrainingActivity> list = trainingActivityMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(list)) {
            for(TrainingActivity activity : list) {
                TrainingActivityVo vo = new TrainingActivityVo();
                BeanUtils.copyProperties(activity, vo);
                result.add(vo);
            }
        }
        return JsonResult.success(result);
    }

    /**
     * App list of published activities grouped by phase: ongoing ones marked 3 come first, then
     * not-started ones marked 2, then ended ones marked 4. Each group is sorted by end time
     * ascending, and each item then gets its registration count and creator name.
     */
    @Override
    public String getActivityList(Integer groupId) {
        List<TrainingActivityVo> result = new ArrayList<>();
        LambdaQueryWrapper<TrainingActivity> ingWrapper = new LambdaQueryWrapper<>();
        // Ongoing means a start before now and an end after now; the strict comparisons leave out
        // an activity whose start or end equals the time of its query.
        ingWrapper.ne(TrainingActivity::getActivityStatus, 1);
        ingWrapper.eq(TrainingActivity::getEnterpriseId, groupId);
        ingWrapper.lt(TrainingActivity::getActivityStartTime, new Date());
        ingWrapper.gt(TrainingActivity::getActivityEndTime, new Date());
        ingWrapper.orderByAsc(TrainingActivity::getActivityEndTime);
        List<TrainingActivity> ingList = trainingActivityMapper.selectList(ingWrapper);
        if(!CollectionUtils.isEmpty(ingList)) {
            for(TrainingActivity activity : ingList) {
                TrainingActivityVo vo = new TrainingActivityVo();
                BeanUtils.copyProperties(activity, vo);
                vo.setActivityStatus(3);
                result.add(vo);
            }
        }
        LambdaQueryWrapper<TrainingActivity> unStartWrapper = new LambdaQueryWrapper<>();
        unStartWrapper.ne(TrainingActivity::getActivityStatus, 1);
        unStartWrapper.eq(TrainingActivity::getEnterpriseId, groupId);
        unStartWrapper.gt(TrainingActivity::getActivityStartTime, new Date());
        unStartWrapper.orderByAsc(TrainingActivity::getActivityEndTime);
        List<TrainingActivity> unStartList = trainingActivityMapper.selectList(unStartWrapper);
        if(!CollectionUtils.isEmpty(unStartList)) {
            for(TrainingActivity activity : unStartList) {
                TrainingActivityVo vo = new TrainingActivityVo();
                BeanUtils.copyProperties(activity, vo);
                vo.setActivityStatus(2);
                result.add(vo);
            }
        }
        LambdaQueryWrapper<TrainingActivity> endWrapper = new LambdaQueryWrapper<>();
        endWrapper.ne(TrainingActivity::getActivityStatus, 1);
        endWrapper.eq(TrainingActivity::getEnterpriseId, groupId);
        endWrapper.lt(TrainingActivity::getActivityEndTime, new Date());
        endWrapper.orderByAsc(TrainingActivity::getActivityEndTime);
        List<TrainingActivity> endList = trainingActivityMapper.selectList(endWrapper);
        if(!CollectionUtils.isEmpty(endList)) {
            for(TrainingActivity activity : endList) {
                TrainingActivityVo vo = new TrainingActivityVo();
                BeanUtils.copyProperties(activity, vo);
                vo.setActivityStatus(4);
                result.add(vo);
            }
        }
        // Enrichment runs after all three groups are joined, with one registration query and one
        // user lookup per item.
        if(!CollectionUtils.isEmpty(result)) {
            for(TrainingActivityVo activityVo : result) {
                LambdaQueryWrapper<TrainingActivityUser> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(TrainingActivityUser::getActivityId, activityVo.getId());
                List<TrainingActivityUser> list = trainingActivityUserMapper.selectList(wrapper);
                if(!CollectionUtils.isEmpty(list)) {
                    activityVo.setApplyUserNum(list.size());
                }
                com.teldatro.organize.common.base.BaseResult<UsersPojo> userResult = userApi.getUserById(activityVo.getCreator());
                if(!userResult.getIsError() && userResult.getData() != null) {
                    activityVo.setCreatorShowName(userResult.getData().getShowName());
                }
            }
        }
        return JsonResult.success(result);
    }

    /**
     * Registers a user for an activity. For a restricted activity (activityRange 1), the user must
     * be among the ids resolved from the range rows, otherwise an out-of-range error is returned.
     * Repeating the call for a user who is already registered inserts nothing and still returns
     * success.
     */
    @Override
    public String applyActivity(Integer activityId, Integer userId) {
        TrainingActivity activity = trainingActivityMapper.selectById(activityId);
        // The eligibility set is built the same way as in getActivityById and sendActivityMessage:
        // direct users, plus the users of the listed roles, organizations and tags.
        if(activity.getActivityRange() == 1) {
            List<Integer> userIdList = new ArrayList<>();
            LambdaQueryWrapper<TrainingActivityUserRange> rangeWrapper = new LambdaQueryWrapper<>();
            rangeWrapper.eq(TrainingActivityUserRange::getActivityId, activityId);
            List<TrainingActivityUserRange> list = trainingActivityUserRangeMapper.selectList(rangeWrapper);
            List<Integer> userIds = new ArrayList<>();
            List<Integer> roleIds = new ArrayList<>();
            List<String> orgIds = new ArrayList<>();
            List<Integer> tagIds = new ArrayList<>();
            for(TrainingActivityUserRange userRange : list) {
                if (userRange.getUserId() != null) {
                    userIds.add(userRange.getUserId());
                } else if (userRange.getRoleId() != null) {
                    roleIds.add(userRange.getRoleId());
                } else if (!StringUtils.isEmpty(userRange.getOrganizeId())) {
                    orgIds.add(userRange.getOrganizeId());
                } else if (userRange.getTagId() != null) {
                    tagIds.add(userRange.getTagId());
                }
            }
            if (!CollectionUtils.isEmpty(userIds)) {
                userIdList.addAll(userIds);
            }
            if (!CollectionUtils.isEmpty(roleIds)) {
                String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, activity.getEnterpriseId());
                if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                    List<Integer> pojo = baseResult.getData().stream().map(com.teldatro.privilege.pojo.UsersPojo::getId)
                            .distinct().collect(Collectors.toList());
                    userIdList.addAll(pojo);
                }
            }
            if (!CollectionUtils.isEmpty(orgIds)) {
                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(activity.getEnterpriseId());
                mo.setOrganizeIds(orgIds);
                com.teldatro.organize.common.base.BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                    List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId)
                            .distinct().collect(Collectors.toList());
                    userIdList.addAll(users);
                }
            }
            if (!CollectionUtils.isEmpty(tagIds)) {
                DepAndTagsPojo pojo = new DepAndTagsPojo();
                pojo.setGroupId(activity.getEnterpriseId());
                pojo.setTagIds(tagIds);
                pojo.setUserId(userId);
                com.teldatro.organize.common.base.BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                    for(Map<String, Object> map : tagResult.getData()) {
                        Integer id = (Integer) map.get("id");
                        userIdList.add(id);
                    }
                }
            }
            if(!userIdList.contains(userId)) {
                return JsonResult.error(null, "超出活动范围");
            }
        }
        LambdaQueryWrapper<TrainingActivityUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingActivityUser::getActivityId, activityId);
        wrapper.eq(TrainingActivityUser::getUserId, userId);
        List<TrainingActivityUser> list = trainingActivityUserMapper.selectList(wrapper);
        // A row is only inserted when none exists for this activity and user, so a repeated
        // request leaves a single registration.
        if(CollectionUtils.isEmpty(list)) {
            TrainingActivityUser user = new TrainingActivityUser();
            user.setActivityId(activityId);
            user.setUserId(userId);
            user.setCreateTime(new Date());
            trainingActivityUserMapper.insert(user);
        }
        return JsonResult.success();
    }

    /**
     * Public list of registrants for one page: each row becomes a name, avatar and registration
     * time. Rows whose user lookup fails are dropped, so a page can hold fewer items than its
     * size. With no rows, the page is returned without its content being set.
     */
    @Override
    public String getActivityUserListByPage(Page<TrainingActivityUserVo> page, Integer activityId) {
        List<TrainingActivityUserVo> result = new ArrayList<>();
        // Passes null for applyMode and user ids, so every registration of the activity is paged.
        List<TrainingActivityUser> list = trainingActivityUserMapper.selectByPage(page, activityId, null, null);
        if(!CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                TrainingActivityUser activityUser = list.get(i);
                com.teldatro.organize.common.base.BaseResult<UsersPojo> userResult = userApi.getUserById(activityUser.getUserId());
                if (!userResult.getIsError() && userResult.getData() != null) {
                    UsersPojo usersPojo = userResult.getData();
                    TrainingActivityUserVo vo = new TrainingActivityUserVo();
                    vo.setShowName(usersPojo.getShowName());
                    vo.setThumbUrl(usersPojo.getThumbUrl());
                    vo.setCreateTime(activityUser.getCreateTime());
                    result.add(vo);
                }
            }
            page.setContent(result);
        }
        return JsonResult.success(page);
    }

    /**
     * Activities the user registered for. isSend 0 keeps only registrations not yet rewarded (no
     * sendTime), 1 keeps only rewarded ones, and null or any other value keeps all. Each activity
     * gets its registration count, a time-based status and the user's own registration time.
     */
    @Override
    public String getMyActivityList(Integer groupId, Integer userId, Integer isSend) {
        List<TrainingActivityVo> result = new ArrayList<>();
        LambdaQueryWrapper<TrainingActivityUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingActivityUser::getUserId, userId);
        if(isSend != null) {
            if(isSend == 0) {
                wrapper.isNull(TrainingActivityUser::getSendTime);
            } else if(isSend == 1) {
                wrapper.isNotNull(TrainingActivityUser::getSendTime);
            }
        }
        List<TrainingActivityUser> list = trainingActivityUserMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(list)) {
            // The activity ids from the registrations feed one IN query, so the result follows
            // that query's order, not the order of registration.
            List<Integer> activityIdList = list.stream().map(TrainingActivityUser::getActivityId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingActivity> activityWrapper = new LambdaQueryWrapper<>();
            activityWrapper.in(TrainingActivity::getId, activityIdList);
            List<TrainingActivity> activityList = trainingActivityMapper.selectList(activityWrapper);
            if(!CollectionUtils.isEmpty(activityList)) {
                for(TrainingActivity activity : activityList) {
                    TrainingActivityVo vo = new TrainingActivityVo();
                    BeanUtils.copyProperties(activity, vo);
                    LambdaQueryWrapper<TrainingActivityUser> userWrapper = new LambdaQueryWrapper<>();
                    userWrapper.eq(TrainingActivityUser::getActivityId, activity.getId());
                    List<TrainingActivityUser> userList = trainingActivityUserMapper.selectList(userWrapper);
                    if(!CollectionUtils.isEmpty(userList)) {
                        vo.setApplyUserNum(userList.size());
                    }
                    if(vo.getActivityStatus() != 1) {
                        if (vo.getActivityStartTime().after(new Date())) {
                            vo.setActivityStatus(2);
                        } else if (vo.getActivityEndTime().before(new Date())) {
                            vo.setActivityStatus(4);
                        } else {
                            vo.setActivityStatus(3);
                        }
                    }
                    // A second query per activity reads this user's registration again to take its
                    // createTime as applyTime.
                    LambdaQueryWrapper<TrainingActivityUser> myWrapper = new LambdaQueryWrapper<>();
                    myWrapper.eq(TrainingActivityUser::getActivityId, activity.getId());
                    myWrapper.eq(TrainingActivityUser::getUserId, userId);
                    List<TrainingActivityUser> myList = trainingActivityUserMapper.selectList(myWrapper);
                    if(!CollectionUtils.isEmpty(myList)) {
                        vo.setApplyTime(myList.get(0).getCreateTime());
                    }
                    result.add(vo);
                }
            }
        }
        return JsonResult.success(result);
    }

    /**
     * Admin list of registrants with HR details. A userName filter is first turned into user ids
     * by userUtilService; if it matches nobody, the untouched page is returned. Details for the
     * whole page are loaded in batches (profile, roles, duty, parent, parent id, organizations),
     * while name, avatar and granted trainings are still fetched per row.
     */
    @Override
    public String getUserListByPage(Users users, Page<TrainingActivityUserVo> page, String userName, Integer activityId, Integer applyMode) {
        List<TrainingActivityUserVo> result = new ArrayList<>();
        List<Integer> userIds = new ArrayList<>();
        if(!StringUtils.isEmpty(userName)) {
            Map userMap = userUtilService.getCheckParameters(userName, null, null, users);
            // getCheckParameters returns a raw Map whose "userList" entry holds the matching ids;
            // the unchecked cast assumes that entry is a List<Integer>.
            userIds = (List<Integer>) userMap.get("userList");
            if(CollectionUtils.isEmpty(userIds)) {
                return JsonResult.success(page);
            }
        }
        List<TrainingActivityUser> list = trainingActivityUserMapper.selectByPage(page, activityId, applyMode, userIds);
        if(!CollectionUtils.isEmpty(list)){
            List<Integer> userIdList = list.stream().map(TrainingActivityUser::getUserId).collect(Collectors.toList());
            // Profiles are fetched in one batch keyed by user id and used here only for the
            // employee number.
            Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIdList);
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            if(!CollectionUtils.isEmpty(userIdList)){
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIdList, ","));
                parameter.put("groupId", users.getGroupId());
                // Roles for every user of the page come from one call keyed by user id, with the
                // enterprise taken from the caller's Users object.
                BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                if(base != null && base.getData() != null) {
                    userRoleMap = base.getData();
                }
            }
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIdList, users.getGroupId());
            Map<Integer, String> parentMap = userUtilService.selectParentMap(userIdList, users.getGroupId());
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIdList, users.getGroupId());
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, users.getGroupId());
            for(TrainingActivityUser user : list) {
                TrainingActivityUserVo vo = new TrainingActivityUserVo();
                BeanUtils.copyProperties(user, vo);
                // isSend is 1 once rewards have been granted (sendTime set) and is otherwise left
                // unset.
                if(vo.getSendTime() != null) {
                    vo.setIsSend(1);
                }
                com.teldatro.organize.common.base.BaseResult<UsersPojo> userResult = userApi.getUserById(user.getUserId());
                if(!userResult.getIsError() && userResult.getData() != null) {
                    UsersPojo usersPojo = userResult.getData();
                    vo.setShowName(usersPojo.getShowName());
                    vo.setThumbUrl(usersPojo.getThumbUrl());
                }
                LambdaQueryWrapper<TrainingActivityUserTraining> userTrainingWrapper = new LambdaQueryWrapper<>();
                userTrainingWrapper.eq(TrainingActivityUserTraining::getActivityId, user.getActivityId());
                userTrainingWrapper.eq(TrainingActivityUserTraining::getUserId, user.getUserId());
                List<TrainingActivityUserTraining> userTrainingList = trainingActivityUserTrainingMapper.selectList(userTrainingWrapper);
                if(!CollectionUtils.isEmpty(userTrainingList)) {
                    // Granted trainings are listed by title, comma-joined with no trailing comma;
                    // titles A and B give "A,B".
                    StringBuffer sb = new StringBuffer();
                    for(int i = 0; i < userTrainingList.size(); i++) {
                        TrainingActivityUserTraining userTraining = userTrainingList.get(i);
                        Training training = trainingMapper.selectById(userTraining.getTrainingId());
                        if(i != userTrainingList.size() - 1) {
                            sb.append(training.getTitle() + ",");
                        } else {
                            sb.append(training.getTitle());
                        }
                    }
                    vo.setSendDetail(sb.toString());
                }
                // A user missing from the batch map gets an empty employee number rather than
                // null.
                UsersPojo pojo = usersMap.get(user.getUserId());
                vo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                if(!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
                    // Role names are joined with ";\n" and the last two characters are cut off, so
                    // Admin and Staff give "Admin;\nStaff".
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    vo.setRole(role.substring(0, role.length() - 2));
                }
                if(!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null) {
                    vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                }
                if(!CollectionUtils.isEmpty(parentMap)) {
                    vo.setParentName(parentMap.get(vo.getUserId()));
                }
                if(!CollectionUtils.isEmpty(parentIdMap)) {
                    vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                }
                // Organization names use the same ";\n" separator but through String.join, so no
                // trimming is needed.
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                if(!CollectionUtils.isEmpty(userStr)) {
                    vo.setOrganizeName(String.join(";\n", userStr));
                }
                result.add(vo);
            }
            page.setContent(result);
        }
        return JsonResult.success(page);
    }

    /**
     * Unpaged variant of getUserListByPage that collects every matching registrant and also fills
     * in userName. It returns null when a userName filter matches nobody, and an empty list when
     * the activity has no matching registrations, so callers must handle both.
     */
    @Override
    public List<TrainingActivityUserVo> getTrainingActivityUserVoList(Users users, String userName, Integer activityId, Integer applyMode) {
        List<TrainingActivityUserVo> result = new ArrayList<>();
        List<Integer> userIds = new ArrayList<>();
        if (!StringUtils.isEmpty(userName)) {
            Map userMap = userUtilService.getCheckParameters(userName, null, null, users);
            userIds = (List<Integer>) userMap.get("userList");
            if (CollectionUtils.isEmpty(userIds)) {
                return null;
            }
        }
        LambdaQueryWrapper<TrainingActivityUser> activityUserWrapper = new LambdaQueryWrapper<>();
        activityUserWrapper.eq(TrainingActivityUser::getActivityId, activityId);
        // The boolean-first overloads of eq and in add their condition only when the flag is true,
        // so a null applyMode or an empty id list puts no filter on that column.
        activityUserWrapper.eq(applyMode != null, TrainingActivityUser::getApplyMode, applyMode);
        activityUserWrapper.in(!CollectionUtils.isEmpty(userIds), TrainingActivityUser::getUserId, userIds);
        List<TrainingActivityUser> list = trainingActivityUserMapper.selectList(activityUserWrapper);
        if (!CollectionUtils.isEmpty(list)) {
            List<Integer> userIdList = list.stream().map(TrainingActivityUser::getUserId).collect(Collectors.toList());
            Map<Integer, UsersPojo> usersMap = userUtilService.selectUserMap(userIdList);
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(userIdList)) {
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("userIds", org.apache.commons.lang.StringUtils.join(userIdList, ","));
                parameter.put("groupId", users.getGroupId());
                BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                if (base != null && base.getData() != null) {
                    userRoleMap = base.getData();
                }
            }
            Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(userIdList, users.getGroupId());
            Map<Integer, String> parentMap = userUtilService.selectParentMap(userIdList, users.getGroupId());
            Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(userIdList, users.getGroupId());
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, users.getGroupId());
            for (TrainingActivityUser user : list) {
                TrainingActivityUserVo vo = new TrainingActivityUserVo();
                BeanUtils.copyProperties(user, vo);
                if (vo.getSendTime() != null) {
                    vo.setIsSend(1);
                }
                com.teldatro.organize.common.base.BaseResult<UsersPojo> userResult = userApi.getUserById(user.getUserId());
                if (!userResult.getIsError() && userResult.getData() != null) {
                    UsersPojo usersPojo = userResult.getData();
                    vo.setShowName(usersPojo.getShowName());
                    vo.setUserName(usersPojo.getUserName());
                    vo.setThumbUrl(usersPojo.getThumbUrl());
                }
                LambdaQueryWrapper<TrainingActivityUserTraining> userTrainingWrapper = new LambdaQueryWrapper<>();
                userTrainingWrapper.eq(TrainingActivityUserTraining::getActivityId, user.getActivityId());
                userTrainingWrapper.eq(TrainingActivityUserTraining::getUserId, user.getUserId());
                List<TrainingActivityUserTraining> userTrainingList = trainingActivityUserTrainingMapper.selectList(userTrainingWrapper);
                if (!CollectionUtils.isEmpty(userTrainingList)) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < userTrainingList.size(); i++) {
                        TrainingActivityUserTraining userTraining = userTrainingList.get(i);
                        Training training = trainingMapper.selectById(userTraining.getTrainingId());
                        if (i != userTrainingList.size() - 1) {
                            sb.append(training.getTitle() + ",");
                        } else {
                            sb.append(training.getTitle());
                        }
                    }
                    vo.setSendDetail(sb.toString());
                }
                UsersPojo pojo = usersMap.get(user.getUserId());
                vo.setEmployeeNumber(pojo == null ? "" : pojo.getEmployeeNumber());
                if (!CollectionUtils.isEmpty(userRoleMap.get(vo.getUserId()))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(vo.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    vo.setRole(role.substring(0, role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(vo.getUserId()) != null) {
                    vo.setPost(dutiesMap.get(vo.getUserId()).getDutieName());
                }
                if (!CollectionUtils.isEmpty(parentMap)) {
                    vo.setParentName(parentMap.get(vo.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)) {
                    vo.setParentUserId(parentIdMap.get(vo.getUserId()));
                }
                List<String> userStr = userOrganizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(userStr)) {
                    vo.setOrganizeName(String.join(";\n", userStr));
                }
                result.add(vo);
            }
        }
        return result;
    }

    /**
     * Deletes one registration row by its own id; trainings already granted to that user for the
     * activity stay in the user-training table.
     */
    @Override
    public String deleteActivityUserById(Integer activityUserId) {
        trainingActivityUserMapper.deleteById(activityUserId);
        return JsonResult.success();
    }

    /**
     * Manually adds comma-separated user ids, such as "12,15", with applyMode 1; ids that are
     * already registered are skipped. If the activity has already ended and uses sendMode 0, the
     * new user is rewarded on the spot: sendTime is set and each linked training is granted, as
     * activityFinish does for registrants.
     */
    @Override
    public String addActivityUser(Integer activityId, String userIds) {
        String[] userIdStrs = userIds.split(",");
        for(int i = 0; i < userIdStrs.length; i++) {
            LambdaQueryWrapper<TrainingActivityUser> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingActivityUser::getActivityId, activityId);
            wrapper.eq(TrainingActivityUser::getUserId, Integer.parseInt(userIdStrs[i]));
            List<TrainingActivityUser> list = trainingActivityUserMapper.selectList(wrapper);
            // The activity is read again for each new user, so end time and sendMode are checked
            // against current data for every id.
            if(CollectionUtils.isEmpty(list)) {
                TrainingActivity activity = trainingActivityMapper.selectById(activityId);
                // sendMode 0 is the mode that activityFinish rewards after the end. For example,
                // an activity in that mode that ended yesterday grants its trainings to a user
                // added today, while one still running only records the registration.
                if(activity.getActivityEndTime().before(new Date()) && activity.getSendMode().equals(0)) {
                    TrainingActivityUser user = new TrainingActivityUser();
                    user.setCreateTime(new Date());
                    user.setActivityId(activityId);
                    user.setUserId(Integer.parseInt(userIdStrs[i]));
                    user.setApplyMode(1);
                    user.setSendTime(new Date());
                    trainingActivityUserMapper.insert(user);
                    LambdaQueryWrapper<TrainingActivityTraining> trainingWrapper = new LambdaQueryWrapper<>();
                    trainingWrapper.eq(TrainingActivityTraining::getActivityId, activityId);
                    List<TrainingActivityTraining> trainingList = trainingActivityTrainingMapper.selectList(trainingWrapper);
                    if(!CollectionUtils.isEmpty(trainingList)) {
                        for(int j = 0; j < trainingList.size(); j++) {
                            TrainingActivityUserTraining userTraining = new TrainingActivityUserTraining();
                            userTraining.setCreateTime(new Date());
                            userTraining.setActivityId(activityId);
                            // user.getUserId() holds the id parsed and set on the entity just
                            // above.
                            userTraining.setUserId(user.getUserId());
                            userTraining.setTrainingId(trainingList.get(j).getTrainingId());
                            trainingActivityUserTrainingMapper.insert(userTraining);
                        }
                    }
                } else {
                    // Before the end, or in any other sendMode, the user is only registered and
                    // sendTime stays null.
                    TrainingActivityUser user = new TrainingActivityUser();
                    user.setCreateTime(new Date());
                    user.setActivityId(activityId);
                    user.setUserId(Integer.parseInt(userIdStrs[i]));
                    user.setApplyMode(1);
                    trainingActivityUserMapper.insert(user);
                }
            }
        }
        return JsonResult.success();
    }

    /**
     * Writes the registrant list of an activity as an .xlsx download. It has a header row of six
     * localized titles, then one row per registration ordered by id descending: time, name, apply
     * mode, grant status, grant time and the titles of granted trainings.
     */
    @Override
    public void downUserAnalysis(HttpServletResponse resp, Users users, String userName, Integer activityId, Integer applyMode) {
        List<Integer> userIds = new ArrayList<>();
        // The name filter is resolved even when userName is empty; its result only narrows the
        // query when it holds ids.
        Map userMap = userUtilService.getCheckParameters(userName, null, null, users);
        userIds = (List<Integer>) userMap.get("userList");
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        Workbook workbook = new XSSFWorkbook();
        // Sheet and header texts come from messageSource in the current client's locale.
        Sheet sheet = workbook.createSheet(messageSource.getMessage("training.student.execl", null, locale));
        Row row1= sheet.createRow(0);
        Cell cell0 = row1.createCell(0);
        cell0.setCellValue(messageSource.getMessage("training.operate.registration.time", null, locale));
        Cell cell1 = row1.createCell(1);
        cell1.setCellValue(messageSource.getMessage("training.course.analysis.username", null, locale));
        Cell cell2 = row1.createCell(2);
        cell2.setCellValue(messageSource.getMessage("training.operate.registration.method", null, locale));
        Cell cell3 = row1.createCell(3);
        cell3.setCellValue(messageSource.getMessage("training.operate.send.status", null, locale));
        Cell cell4 = row1.createCell(4);
        cell4.setCellValue(messageSource.getMessage("training.operate.send.time", null, locale));
        Cell cell5 = row1.createCell(5);
        cell5.setCellValue(messageSource.getMessage("training.operate.send.award", null, locale));
        LambdaQueryWrapper<TrainingActivityUser> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingActivityUser::getActivityId, activityId);
        if(applyMode != null) {
            wrapper.eq(TrainingActivityUser::getApplyMode, applyMode);
        }
        if(!CollectionUtils.isEmpty(userIds)) {
            wrapper.in(TrainingActivityUser::getUserId, userIds);
        }
        wrapper.orderByDesc(TrainingActivityUser::getId);
        // A non-empty userName that matched nobody yields an empty list, so the file then holds
        // only the header row.
        List<TrainingActivityUser> list = !StringUtils.isEmpty(userName) && CollectionUtils.isEmpty(userIds) ? new ArrayList<>() : trainingActivityUserMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(list)) {
            for(int i = 0; i < list.size(); i++) {
                TrainingActivityUser user = list.get(i);
                // Data rows start at index 1 because row 0 is the header.
                Row row = sheet.createRow(i + 1);
                Cell c0 = row.createCell(0);
                c0.setCellValue(DateUtils.format(user.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                com.teldatro.organize.common.base.BaseResult<UsersPojo> userResult = userApi.getUserById(user.getUserId());
                if (!userResult.getIsError() && userResult.getData() != null) {
                    Cell c1 = row.createCell(1);
                    c1.setCellValue(userResult.getData().getShowName());
                }
                Cell c2 = row.createCell(2);
                // applyMode 0 prints the self-registration label and 1 the manual-add label; any
                // other value leaves the cell blank.
                if(user.getApplyMode() != null) {
                    if(user.getApplyMode() == 0) {
                        c2.setCellValue(messageSource.getMessage("training.activity.independent.registration", null, locale));
                    } else if(user.getApplyMode() == 1) {
                        c2.setCellValue(messageSource.getMessage("training.operate.manual.add", null, locale));
                    }
                }
                Cell c3 = row.createCell(3);
                // A null sendTime prints the not-granted label and any value prints the granted
                // label; column 4 then shows that time.
                if(user.getSendTime() == null) {
                    c3.setCellValue(messageSource.getMessage("training.operate.un.grant", null, locale));
                } else {
                    c3.setCellValue(messageSource.getMessage("training.operate.has.grant", null, locale));
                }
                Cell c4 = row.createCell(4);
                if(user.getSendTime() != null) {
                    c4.setCellValue(DateUtils.format(user.getSendTime(), "yyyy-MM-dd HH:mm:ss"));
                }
                LambdaQueryWrapper<TrainingActivityUserTraining> userTrainingWrapper = new LambdaQueryWrapper<>();
                userTrainingWrapper.eq(TrainingActivityUserTraining::getActivityId, user.getActivityId());
                userTrainingWrapper.eq(TrainingActivityUserTraining::getUserId, user.getUserId());
                List<TrainingActivityUserTraining> userTrainingList = trainingActivityUserTrainingMapper.selectList(userTrainingWrapper);
                if(!CollectionUtils.isEmpty(userTrainingList)) {
                    StringBuffer sb = new StringBuffer();
                    for(int j = 0; j < userTrainingList.size(); j++) {
                        TrainingActivityUserTraining userTraining = userTrainingList.get(j);
                        Training training = trainingMapper.selectById(userTraining.getTrainingId());
                        if(j != userTrainingList.size() - 1) {
                            sb.append(training.getTitle() + ",");
                        } else {
                            sb.append(training.getTitle());
                        }
                    }
                    // Column 5 is only created when the user has granted trainings.
                    Cell c5 = row.createCell(5);
                    c5.setCellValue(sb.toString());
                }
            }
        }
        // Write failures are printed rather than thrown, so the caller gets no signal; the
        // workbook is closed in finally either way.
        try {
            resp.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // URLEncoder encodes spaces as '+', which a Content-Disposition filename would show
            // literally, so each '+' is turned into %20.
            resp.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(messageSource.getMessage("training.operate.applicant.list", null, locale) + ".xlsx", "UTF-8").replace("+", "%20"));
            OutputStream output = resp.getOutputStream();
            workbook.write(output);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grants the given trainings (comma-separated ids such as "4,9") to every registrant not yet
     * rewarded, and marks the activity as sent. With "4,9", each registrant without a sendTime
     * gets two user-training rows and a sendTime. Registrants already rewarded are skipped, so a
     * repeated call reaches only users added since; no notification is sent here.
     */
    @Override
    public String manualSend(Integer activityId, String trainingIds) {
        TrainingActivity activity = trainingActivityMapper.selectById(activityId);
        activity.setIsSend(1);
        // isSend is set to 1 before any grant, so activityFinish, which only picks activities with
        // isSend 0, does not grant this activity again.
        trainingActivityMapper.updateById(activity);
        LambdaQueryWrapper<TrainingActivityUser> userWrapper = new LambdaQueryWrapper<>();
        userWrapper.eq(TrainingActivityUser::getActivityId, activityId);
        List<TrainingActivityUser> userList = trainingActivityUserMapper.selectList(userWrapper);
        if(!CollectionUtils.isEmpty(userList)) {
            // The training ids come from the argument, not from the activity's training links.
            String[] trainingIdStr = trainingIds.split(",");
            for(TrainingActivityUser user : userList) {
                if(user.getSendTime() == null) {
                    for(int i = 0; i < trainingIdStr.length; i++) {
                        TrainingActivityUserTraining userTraining = new TrainingActivityUserTraining();
                        userTraining.setCreateTime(new Date());
                        userTraining.setActivityId(activityId);
                        userTraining.setUserId(user.getUserId());
                        userTraining.setTrainingId(Integer.parseInt(trainingIdStr[i]));
                        trainingActivityUserTrainingMapper.insert(userTraining);
                    }
                    // sendTime marks the registration as rewarded; it is what later manual sends,
                    // the isSend flag of the admin lists and the isSend filter of
                    // getMyActivityList look at.
                    user.setSendTime(new Date());
                    trainingActivityUserMapper.updateById(user);
                }
            }
        }
        return JsonResult.success();
    }

    /**
     * Lists the trainings granted for an activity as id, path and title, skipping trainings whose
     * isDel is not 0. Without a userId, it borrows the user of the first granted row of the
     * activity, so the answer shows what that one user received. If nothing was granted, the
     * result is empty.
     */
    @Override
    public String getActivityRewards(Integer activityId, Integer userId) {
        if(userId == null) {
            LambdaQueryWrapper<TrainingActivityUserTraining> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingActivityUserTraining::getActivityId, activityId);
            List<TrainingActivityUserTraining> list = trainingActivityUserTrainingMapper.selectList(wrapper);
            if(!CollectionUtils.isEmpty(list)) {
                userId = list.get(0).getUserId();
            }
        }
        List<TrainingVo> result = new ArrayList<>();
        LambdaQueryWrapper<TrainingActivityUserTraining> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingActivityUserTraining::getActivityId, activityId);
        wrapper.eq(TrainingActivityUserTraining::getUserId, userId);
        List<TrainingActivityUserTraining> list = trainingActivityUserTrainingMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(list)) {
            List<Integer> trainingIdList = list.stream().map(TrainingActivityUserTraining::getTrainingId).collect(Collectors.toList());
            LambdaQueryWrapper<Training> trainingWrapper = new LambdaQueryWrapper<>();
            // Chaining in and eq ANDs the two conditions.
            trainingWrapper.in(Training::getId, trainingIdList).eq(Training::getIsDel, 0);
            List<Training> trainingList = trainingMapper.selectList(trainingWrapper);
            for(int i = 0; i < trainingList.size(); i++) {
                Training training = trainingList.get(i);
                TrainingVo vo = new TrainingVo();
                vo.setId(training.getId());
                vo.setPath(training.getPath());
                vo.setTitle(training.getTitle());
                result.add(vo);
            }
        }
        return JsonResult.success(result);
    }

    /**
     * Looks up one attachment by its id and wraps it in a success result.
     */
    @Override
    public String getAttachById(Integer attachId) {
        TrainingActivityAttach attach = trainingActivityAttachMapper.selectById(attachId);
        return JsonResult.success(attach);
    }

    /**
     * Rewards ended activities automatically. It picks published activities with sendMode 0 and
     * isSend 0 whose end time has passed, marks each as sent, grants every linked training to
     * every registrant, stamps their sendTime and notifies exactly those registrants. Because
     * isSend is written first, a later call does not pick the same activity again.
     */
    @Override
    public String activityFinish() {
        LambdaQueryWrapper<TrainingActivity> wrapper = new LambdaQueryWrapper<>();
        // isSend 0 with sendMode 0 selects activities that are rewarded automatically and not yet
        // handled; status 1 excludes unpublished ones.
        wrapper.eq(TrainingActivity::getIsSend, 0);
        wrapper.ne(TrainingActivity::getActivityStatus, 1);
        wrapper.eq(TrainingActivity::getSendMode, 0);
        wrapper.lt(TrainingActivity::getActivityEndTime, new Date());
        List<TrainingActivity> list = trainingActivityMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(list)) {
            for(TrainingActivity activity : list) {
                activity.setIsSend(1);
                trainingActivityMapper.updateById(activity);
                LambdaQueryWrapper<TrainingActivityUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(TrainingActivityUser::getActivityId, activity.getId());
                List<TrainingActivityUser> userList = trainingActivityUserMapper.selectList(userWrapper);
                if(!CollectionUtils.isEmpty(userList) && activity.getSendMode() == 0) {
                    List<Integer> userIdList = userList.stream().map(TrainingActivityUser::getUserId).collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingActivityTraining> trainingWrapper = new LambdaQueryWrapper<>();
                    trainingWrapper.eq(TrainingActivityTraining::getActivityId, activity.getId());
                    List<TrainingActivityTraining> trainingList = trainingActivityTrainingMapper.selectList(trainingWrapper);
                    if(!CollectionUtils.isEmpty(trainingList)) {
                        List<Integer> trainingIdList = trainingList.stream().map(TrainingActivityTraining::getTrainingId).collect(Collectors.toList());
                        // Every registrant is granted here regardless of an existing sendTime,
                        // unlike manualSend, which skips users already rewarded.
                        for (TrainingActivityUser user : userList) {
                            for (int i = 0; i < trainingIdList.size(); i++) {
                                TrainingActivityUserTraining userTraining = new TrainingActivityUserTraining();
                                userTraining.setCreateTime(new Date());
                                userTraining.setActivityId(activity.getId());
                                userTraining.setUserId(user.getUserId());
                                userTraining.setTrainingId(trainingIdList.get(i));
                                trainingActivityUserTrainingMapper.insert(userTraining);
                            }
                            user.setSendTime(new Date());
                            trainingActivityUserMapper.updateById(user);
                        }
                    }
                    // The registrant ids are passed explicitly, so no audience is resolved, and
                    // 135 is the message type. The message goes out whenever there are
                    // registrants, even if the activity links no trainings, and it runs in the
                    // calling thread rather than through CommonUtil.handleTask.
                    sendActivityMessage(activity.getId(), userIdList, activity.getCreator(), activity.getActivityName() + "活动奖励已发放，请在我参与的活动中查看奖励！",
                            135, "TYPE_ACTIVITY_FINISH");
                }
            }
        }
        return JsonResult.success();
    }

    /**
     * Sends one message to an audience. A non-empty myUserIdList is used as given. Otherwise, a
     * restricted activity (activityRange 1) resolves its users from the range rows, and any other
     * range targets every user of the enterprise. The userId argument is only used as the
     * requesting user in the tag lookup.
     */
    public void sendActivityMessage(Integer activityId, List<Integer> myUserIdList, Integer userId, String content, Integer messageType, String websocketType) {
        TrainingActivity activity = trainingActivityMapper.selectById(activityId);
        List<Integer> userIdList = new ArrayList<>();
        // A null list and an empty list both fall through to audience resolution.
        if(CollectionUtils.isEmpty(myUserIdList)) {
            if(activity.getActivityRange() == 1) {
                LambdaQueryWrapper<TrainingActivityUserRange> rangeWrapper = new LambdaQueryWrapper<>();
                rangeWrapper.eq(TrainingActivityUserRange::getActivityId, activityId);
                List<TrainingActivityUserRange> list = trainingActivityUserRangeMapper.selectList(rangeWrapper);
                List<Integer> userIds = new ArrayList<>();
                List<Integer> roleIds = new ArrayList<>();
                List<String> orgIds = new ArrayList<>();
                List<Integer> tagIds = new ArrayList<>();
                for(TrainingActivityUserRange userRange : list) {
                    if (userRange.getUserId() != null) {
                        userIds.add(userRange.getUserId());
                    } else if (userRange.getRoleId() != null) {
                        roleIds.add(userRange.getRoleId());
                    } else if (!StringUtils.isEmpty(userRange.getOrganizeId())) {
                        orgIds.add(userRange.getOrganizeId());
                    } else if (userRange.getTagId() != null) {
                        tagIds.add(userRange.getTagId());
                    }
                }
                if (!CollectionUtils.isEmpty(userIds)) {
                    userIdList.addAll(userIds);
                }
                if (!CollectionUtils.isEmpty(roleIds)) {
                    String roleIdStr = org.apache.commons.lang.StringUtils.join(roleIds, ",");
                    BaseResult<List<com.teldatro.privilege.pojo.UsersPojo>> baseResult = priUserApi.getUserByRoleIds(roleIdStr, activity.getEnterpriseId());
                    if (baseResult != null && !CollectionUtils.isEmpty(baseResult.getData())) {
                        List<Integer> pojo = baseResult.getData().stream().map(com.teldatro.privilege.pojo.UsersPojo::getId)
                                .distinct().collect(Collectors.toList());
                        userIdList.addAll(pojo);
                    }
                }
                if (!CollectionUtils.isEmpty(orgIds)) {
                    UsersAndOrgsMo mo = new UsersAndOrgsMo();
                    mo.setGroupId(activity.getEnterpriseId());
                    mo.setOrganizeIds(orgIds);
                    com.teldatro.organize.common.base.BaseResult<List<UserAndParentNameMo>> userResult = userOrganizeApi.getUserByOrganizeIdsOrDepId(mo);
                    if (!userResult.getIsError() && !CollectionUtils.isEmpty(userResult.getData())) {
                        List<Integer> users = userResult.getData().stream().map(UserAndParentNameMo::getUserId)
                                .distinct().collect(Collectors.toList());
                        userIdList.addAll(users);
                    }
                }
                if (!CollectionUtils.isEmpty(tagIds)) {
                    DepAndTagsPojo pojo = new DepAndTagsPojo();
                    pojo.setGroupId(activity.getEnterpriseId());
                    pojo.setTagIds(tagIds);
                    pojo.setUserId(userId);
                    com.teldatro.organize.common.base.BaseResult<List<Map<String, Object>>> tagResult = tagApi.getUsersByTags(pojo);
                    if (!tagResult.getIsError() && !CollectionUtils.isEmpty(tagResult.getData())) {
                        for(Map<String, Object> map : tagResult.getData()) {
                            Integer id = (Integer) map.get("id");
                            userIdList.add(id);
                        }
                    }
                }
            } else {
                // With no restriction, the whole enterprise is targeted through
                // getSimpleUserByKeyWord with no keyword filters.
                List<SimplePojo> userList = userApi.getSimpleUserByKeyWord(activity.getEnterpriseId(), null, null).getData();
                userIdList = userList.stream().map(SimplePojo::getId).collect(Collectors.toList());
            }
        } else {
            userIdList = myUserIdList;
        }
        if(!CollectionUtils.isEmpty(userIdList)) {
            // The VO is serialized for the push body before its title is set, so only the
            // WebSocket payload built inside the loop carries the title.
            TrainingActivityVo vo = new TrainingActivityVo();
            BeanUtils.copyProperties(activity, vo);
            TaskMessageBody body = new TaskMessageBody();
            body.setType(messageType);
            body.setTaskJson(JSONObject.toJSONString(vo));
            vo.setTitle("活动提醒");
            // Each user gets a WebSocket message, which also carries the activity id and end time,
            // and a push notification with the same text.
            for (Integer uId : userIdList) {
                jPushService.sendWebSocket("活动提醒", content, uId, activity.getEnterpriseId(), activity.getId(), websocketType,
                        JSONObject.toJSONString(vo), activity.getActivityEndTime(), 1, 0, null, null);
                jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, websocketType, uId, "活动提醒", content, body);
            }
        }
    }

    /**
     * Announces, about an hour ahead, that sign-up is about to open. It matches published
     * activities whose signStartTime lies from 55 to 60 minutes after now, inclusive, so a call at
     * 09:00 matches openings from 09:55 through 10:00. The messages go out in the background and
     * the method returns success at once.
     */
    @Override
    public String activityApply() {
        LambdaQueryWrapper<TrainingActivity> wrapper = new LambdaQueryWrapper<>();
        wrapper.ne(TrainingActivity::getActivityStatus, 1);
        wrapper.between(TrainingActivity::getSignStartTime, DateUtils.addMinute(new Date(), 55), DateUtils.addMinute(new Date(), 60));
        List<TrainingActivity> list = trainingActivityMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(list)) {
            // MessageFormat fills {0} with the activity name, once per activity.
            String pushContent = "倒计时一小时，{0}活动即将开启报名，赶快行动吧！";
            CommonUtil.handleTask(new Runnable() {
                @Override
                public void run() {
                    // One try wraps the whole loop, so an exception for one activity ends the
                    // sends for the activities after it, and it is only logged.
                    try{
                        for(TrainingActivity activity : list) {
                            sendActivityMessage(activity.getId(), null, activity.getCreator(), MessageFormat.format(pushContent, activity.getActivityName()),
                                    133, "TYPE_ACTIVITY_APPLY");
                        }
                    } catch (Exception e) {
                        log.error("新增活动倒计时", e);
                    }
                }
            });
        }
        return JsonResult.success();
    }

    /**
     * Uses the same 55-to-60-minute window as activityApply, applied to signEndTime: published
     * activities whose sign-up closes in that window get a closing reminder with message type 134,
     * sent in the background.
     */
    @Override
    public String activityApplyFinish() {
        LambdaQueryWrapper<TrainingActivity> wrapper = new LambdaQueryWrapper<>();
        wrapper.ne(TrainingActivity::getActivityStatus, 1);
        wrapper.between(TrainingActivity::getSignEndTime, DateUtils.addMinute(new Date(), 55), DateUtils.addMinute(new Date(), 60));
        List<TrainingActivity> list = trainingActivityMapper.selectList(wrapper);
        if(!CollectionUtils.isEmpty(list)) {
            CommonUtil.handleTask(new Runnable() {
                @Override
                public void run() {
                    try{
                        for(TrainingActivity activity : list) {
                            sendActivityMessage(activity.getId(), null, activity.getCreator(), "倒计时一小时，" + activity.getActivityName() + "活动即将截止报名，赶快行动吧！",
                                    134, "TYPE_ACTIVITY_APPLY_FINISH");
                        }
                    } catch (Exception e) {
                        log.error("活动即将截止报名", e);
                    }
                }
            });
        }
        return JsonResult.success();
    }

}
