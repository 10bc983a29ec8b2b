/*
 * Stores and sends notification messages tied to a training material or a training course. The
 * save methods write a TrainingMessage row, take the recipients from the object's resource
 * permissions, and when appointType is 2 also store the chosen units as TrainingMessageUser rows
 * and narrow the recipients to the users those units resolve to. The recipient ids are then sent
 * as websocket messages and push notifications inside a task passed to CommonUtil.handleTask. The
 * get methods load the newest stored message for an object or, when there is none, fill in a
 * localized default title and content.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.Lists;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.domain.UnitDO;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMessageMapper;
import com.teldatro.training.mapper.TrainingMessageUserMapper;
import com.teldatro.training.mapper.permission.UnitMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMessage;
import com.teldatro.training.model.TrainingMessageUser;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingMaterialNewService;
import com.teldatro.training.service.TrainingMessageService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.permission.UnitService;
import com.teldatro.training.service.resource.ResourceSinglePermissionService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.TrainingMaterialVo;
import com.teldatro.training.vo.TrainingMessageVo;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * 课程消息表 服务实现类
 * </p>
 *
 */
@Service
public class TrainingMessageServiceImpl implements TrainingMessageService {

    private final static Logger log = LoggerFactory.getLogger(TrainingMessageServiceImpl.class);

    @Autowired
    private TrainingMessageMapper trainingMessageMapper;

    @Autowired
    private TrainingMessageUserMapper trainingMessageUserMapper;

    @Autowired
    private UnitMapper unitMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private UnitService unitService;

    @Autowired
    private JPushService jPushService;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private TrainingMaterialNewService trainingMaterialNewService;

    @Autowired
    private ResourceSinglePermissionService resourceSinglePermissionService;

    @Autowired
    private TrainingMaterialMapper trainingMaterialMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    /**
     * Sets the object type to material before saving, because getUserIdListByPermission picks the
     * permission lookup by that type. When no recipients remain, nothing is pushed. Push failures
     * inside the task are only logged and never reach the caller.
     */
    @Override
    public void saveTrainingMaterialMessage(TrainingMessageVo trainingMessageVo, Users user) {
        trainingMessageVo.setObjectType("TYPE_MATERIAL_SYSTEM");
        List<Integer> userIdList = saveTrainingMessage(trainingMessageVo, user);
        if (CollectionUtils.isEmpty(userIdList)) {
            return;
        }
        // The permission lookup and the unit intersection can leave nulls or repeats, so these are
        // removed so that no one is sent the message twice.
        userIdList = userIdList.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
        // The anonymous Runnable can only capture an effectively final variable, so the reassigned
        // list is copied into one here.
        List<Integer> finalUserIdList = userIdList;
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The material is read again inside the task, and if it no longer exists
                    // nothing is sent.
                    TrainingMaterial trainingMaterial = trainingMaterialMapper.selectById(trainingMessageVo.getObjectId());
                    if (!ObjectUtils.isEmpty(trainingMaterial)) {
                        TrainingMaterialVo materialVo = new TrainingMaterialVo();
                        BeanUtils.copyProperties(trainingMaterial, materialVo);
                        // The payload carries the message title in place of the material's own
                        // title, so clients show what the sender wrote.
                        materialVo.setTitle(trainingMessageVo.getTitle());
                        TaskMessageBody body = new TaskMessageBody();
                        body.setType(85);
                        body.setTaskJson(JSONObject.toJSONString(materialVo));
                        // Every recipient gets the same title and content in one websocket call
                        // and one push call, unlike the training path, which builds a personal
                        // text for each user.
                        jPushService.sendWebSocketAll(trainingMessageVo.getTitle(), trainingMessageVo.getContent(), finalUserIdList, user.getGroupId(), materialVo.getId(), "TYPE_MATERIAL_SYSTEM", JSONObject.toJSONString(materialVo), null, 0, 0, null,null);
                        jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_MATERIAL_SYSTEM", finalUserIdList, trainingMessageVo.getTitle(), trainingMessageVo.getContent(), body);
                        log.info("--推送人--" + finalUserIdList);
                    }
                } catch (Exception e) {
                    log.error("素材推送:", e);
                }
            }
        });
    }

    /**
     * Resolves a unit group into user ids. Direct user ids are parsed from strings, and users
     * found through roles, organizations and tags in the caller's group are added. The result is
     * then deduplicated. For example, userIds ["3","5"] and a role that yields [5,7] give [3,5,7].
     * A non-numeric user, role or tag id makes Integer.parseInt throw NumberFormatException.
     */
    private List<Integer> getUserIdList(UnitGroup messageUserUnitGroup, Users user) {
        List<Integer> userIdList = Lists.newArrayList();
        if (!CollectionUtils.isEmpty(messageUserUnitGroup.getUserIds())) {
            userIdList.addAll(messageUserUnitGroup.getUserIds().stream().filter(Objects::nonNull).map(Integer::parseInt).collect(Collectors.toList()));
        }
        if (!CollectionUtils.isEmpty(messageUserUnitGroup.getRoleIds())) {
            List<Integer> roleUserIds = userUtilService.selectUsersByRoles(messageUserUnitGroup.getRoleIds().stream().filter(Objects::nonNull).map(Integer::parseInt).collect(Collectors.toList()), user.getGroupId());
            if (!CollectionUtils.isEmpty(roleUserIds)) {
                userIdList.addAll(roleUserIds);
            }
        }
        if (!CollectionUtils.isEmpty(messageUserUnitGroup.getOrganizeIds())) {
            // Organization ids are passed on as strings without being parsed, unlike user, role
            // and tag ids.
            List<Integer> orgUserIds = userUtilService.selectUserIdsByOrganizeIds(messageUserUnitGroup.getOrganizeIds(), user.getGroupId());
            if (!CollectionUtils.isEmpty(orgUserIds)) {
                userIdList.addAll(orgUserIds);
            }
        }
        if (!CollectionUtils.isEmpty(messageUserUnitGroup.getTagIds())) {
            // The tag lookup is the only one that also receives the caller's own user id.
            List<Integer> tagUserIds = userUtilService.selectUserIdsByTagIds(messageUserUnitGroup.getTagIds().stream().filter(Objects::nonNull).map(Integer::parseInt).collect(Collectors.toList()), user.getGroupId(), user.getId());
            if (!CollectionUtils.isEmpty(tagUserIds)) {
                userIdList.addAll(tagUserIds);
            }
        }
        if (!CollectionUtils.isEmpty(userIdList)) {
            userIdList = userIdList.stream().distinct().collect(Collectors.toList());
        }
        return userIdList;
    }

    /**
     * Saves the message and returns the ids of the users it should reach. A VO with no id is
     * inserted with creator, updater, timestamps and enterprise set. A VO with an id is updated,
     * and its old TrainingMessageUser rows are deleted so the unit set saved below replaces the
     * earlier one instead of adding to it.
     */
    @Override
    public List<Integer> saveTrainingMessage(TrainingMessageVo trainingMessageVo, Users user) {
        Date now = new Date();
        if (trainingMessageVo.getId() == null) {
            trainingMessageVo.setCreater(user.getId());
            trainingMessageVo.setCreateTime(now);
            trainingMessageVo.setUpdater(user.getId());
            trainingMessageVo.setUpdateTime(now);
            trainingMessageVo.setEnterpriseId(user.getGroupId());
            trainingMessageMapper.insert(trainingMessageVo);
        } else {
            trainingMessageVo.setUpdater(user.getId());
            trainingMessageVo.setUpdateTime(now);
            trainingMessageMapper.updateById(trainingMessageVo);
            LambdaUpdateWrapper<TrainingMessageUser> messageUserWrapper = new LambdaUpdateWrapper<>();
            messageUserWrapper.eq(TrainingMessageUser::getMessageId, trainingMessageVo.getId());
            trainingMessageUserMapper.delete(messageUserWrapper);
        }

        // The base recipients are everyone with permission on the material or training. For any
        // other object type this list is empty.
        List<Integer> userIdList = getUserIdListByPermission(trainingMessageVo, user);

        // Only appointType 2 stores unit rows and restricts recipients. Any other value, including
        // null, keeps the full permission list.
        if (trainingMessageVo.getAppointType() != null && trainingMessageVo.getAppointType() == 2) {
            // One TrainingMessageUser row is written for each unit returned for the group, each
            // linked to this message's id.
            List<UnitDO> unitList = unitService.insertByUnitGroup(user.getGroupId(), trainingMessageVo.getMessageUserUnitGroup());
            if (!CollectionUtils.isEmpty(unitList)) {
                List<TrainingMessageUser> trainingMessageUserList = new ArrayList<>();
                for (UnitDO unitDO : unitList) {
                    TrainingMessageUser trainingMessageUser = new TrainingMessageUser();
                    trainingMessageUser.setMessageId(trainingMessageVo.getId());
                    trainingMessageUser.setUnitId(unitDO.getId());
                    trainingMessageUser.setEnterpriseId(user.getGroupId());
                    trainingMessageUser.setCreater(user.getId());
                    trainingMessageUser.setCreateTime(new Date());
                    trainingMessageUserList.add(trainingMessageUser);
                }
                trainingMessageUserMapper.insertList(trainingMessageUserList);
            }


            // Recipients become the intersection of permitted users and users in the chosen units.
            // For example, permitted [1,2,3] and unit users [2,3,9] give [2,3]. When the units
            // resolve to no users, no one is notified.
            List<Integer> userIds = getUserIdList(trainingMessageVo.getMessageUserUnitGroup(), user);
            if (CollectionUtils.isEmpty(userIds)) {
                userIdList = Lists.newArrayList();
            } else {
                // retainAll changes the list returned by the permission service in place.
                userIdList.retainAll(userIds);
            }
        }
        return userIdList;
    }

    /**
     * Picks the permission lookup by object type. Only the material and training types are
     * recognized, and any other type yields an empty list.
     */
    private List<Integer> getUserIdListByPermission(TrainingMessageVo trainingMessageVo, Users user) {
        List<Integer> userIdList = Lists.newArrayList();
        if (trainingMessageVo.getObjectType().equals("TYPE_MATERIAL_SYSTEM")) {
            userIdList = resourceSinglePermissionService.getUserIdByMaterialId(trainingMessageVo.getObjectId(), user.getGroupId());
        } else if (trainingMessageVo.getObjectType().equals("TYPE_TRAINING_NEW_SYSTEM")) {
            userIdList = resourceSinglePermissionService.getUserIdByTrainId(trainingMessageVo.getObjectId(), user.getGroupId());
        }
        return userIdList;
    }

    /**
     * Fixes the object type to material and then delegates to getTrainingMessage.
     */
    @Override
    public TrainingMessageVo getTrainingMessageByMaterial(TrainingMessageVo trainingMessageVo, Users user) {
        trainingMessageVo.setObjectType("TYPE_MATERIAL_SYSTEM");
        return getTrainingMessage(trainingMessageVo, user);
    }

    /**
     * Fills the passed VO and returns it. The query matches objectId and objectType in descending
     * id order, so the first row is the most recently inserted message. For appointType 2, the
     * stored unit rows are loaded and split by bizType into user, tag, role and organization ids,
     * and these are turned into display entries for the message's recipient list.
     */
    @Override
    public TrainingMessageVo getTrainingMessage(TrainingMessageVo trainingMessageVo, Users user) {
        LambdaQueryWrapper<TrainingMessage> messageWrapper = new LambdaQueryWrapper<>();
        messageWrapper.eq(TrainingMessage::getObjectId, trainingMessageVo.getObjectId()).eq(TrainingMessage::getObjectType, trainingMessageVo.getObjectType())
                .orderByDesc(TrainingMessage::getId);
        List<TrainingMessage> trainingMessageList = trainingMessageMapper.selectList(messageWrapper);
        if (!CollectionUtils.isEmpty(trainingMessageList)) {
            TrainingMessage trainingMessage = trainingMessageList.get(0);
            // The stored row's properties are copied onto the caller's VO, so request values for
            // the same properties are overwritten.
            BeanUtils.copyProperties(trainingMessage, trainingMessageVo);
            if (trainingMessageVo.getAppointType() != null && trainingMessageVo.getAppointType() == 2) {
                LambdaQueryWrapper<TrainingMessageUser> messageUserWrapper = new LambdaQueryWrapper<>();
                messageUserWrapper.eq(TrainingMessageUser::getMessageId, trainingMessageVo.getId());
                List<TrainingMessageUser> trainingMessageUserList = trainingMessageUserMapper.selectList(messageUserWrapper);
                if (!CollectionUtils.isEmpty(trainingMessageUserList)) {
                    List<Long> unitList = trainingMessageUserList.stream().map(TrainingMessageUser::getUnitId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(unitList)) {
                        List<UnitDO> unitDOList = unitMapper.selectBatchIds(unitList);
                        // The four filters map bizType 1, 3, 2 and 4 to the user, role, tag and
                        // organization lists in that order. Units with any other bizType are left
                        // out.
                        List<String> userIdList = unitDOList.stream().filter(e -> e.getBizType().equals(1)).map(UnitDO::getBizId).distinct().collect(Collectors.toList());
                        List<String> roleIdList = unitDOList.stream().filter(e -> e.getBizType().equals(3)).map(UnitDO::getBizId).distinct().collect(Collectors.toList());
                        List<String> tagIdList = unitDOList.stream().filter(e -> e.getBizType().equals(2)).map(UnitDO::getBizId).distinct().collect(Collectors.toList());
                        List<String> organizeIdList = unitDOList.stream().filter(e -> e.getBizType().equals(4)).map(UnitDO::getBizId).distinct().collect(Collectors.toList());
                        List<UnitShowVo> list = userUtilService.getAllUserTypeData(userIdList, roleIdList, tagIdList, organizeIdList, user.getGroupId());
                        trainingMessageVo.setMessageUserNameList(list);
                    }
                }
            }
        } else {
            // With no stored message, a default title and content are built from the message
            // source in the current client's locale.
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            if (trainingMessageVo.getObjectType().equals("TYPE_MATERIAL_SYSTEM")) {
                TrainingMaterial trainingMaterial = trainingMaterialMapper.selectById(trainingMessageVo.getObjectId());
                trainingMessageVo.setTitle(messageSource.getMessage("training.material.title", null, locale));
                // The material name is the only format argument. When the material is missing, no
                // arguments are passed.
                trainingMessageVo.setContent(messageSource.getMessage("training.material.new", ObjectUtils.isEmpty(trainingMaterial) ? null : new Object[]{trainingMaterial.getMaterialName()}, locale));
            } else if (trainingMessageVo.getObjectType().equals("TYPE_TRAINING_NEW_SYSTEM")) {
                Training training = trainingMapper.selectById(trainingMessageVo.getObjectId());
                trainingMessageVo.setTitle(messageSource.getMessage("training.train.title", null, locale));
                // The first argument is the literal "[Name]", so the default content keeps that
                // placeholder, and saveTrainingTrainMessage later replaces it with each
                // recipient's name. The second argument is the training title, or an empty string
                // when the training is missing.
                trainingMessageVo.setContent(messageSource.getMessage("training.train.message.content", new Object[]{"[Name]",ObjectUtils.isEmpty(training) ? "" : training.getTitle()}, locale));
            }
        }
        return trainingMessageVo;
    }

    /**
     * Same flow as the material save, but the content is personalized for each recipient and sent
     * one user at a time.
     */
    @Override
    public void saveTrainingTrainMessage(TrainingMessageVo trainingMessageVo, Users user) {
        trainingMessageVo.setObjectType("TYPE_TRAINING_NEW_SYSTEM");
        List<Integer> userIdList = saveTrainingMessage(trainingMessageVo, user);
        if (CollectionUtils.isEmpty(userIdList)) {
            return;
        }
        userIdList = userIdList.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Integer> finalUserIdList = userIdList;
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Training training = trainingMapper.selectById(trainingMessageVo.getObjectId());
                    // If the training no longer exists, the task returns without sending anything.
                    if (ObjectUtils.isEmpty(training)) {
                        return;
                    }
                    // The title is set only on the in-memory training that is serialized into the
                    // payload, not saved.
                    training.setTitle(trainingMessageVo.getTitle());
                    TaskMessageBody body = new TaskMessageBody();
                    body.setType(99);
                    body.setTaskJson(JSONObject.toJSONString(training));
                    String content = trainingMessageVo.getContent();
                    // The stored content keeps the literal "[Name]" placeholder, the same one
                    // getTrainingMessage inserts as the default. It is turned into a MessageFormat
                    // slot so each recipient gets their own display name. Single quotes and braces
                    // in the content are escaped first so they print as written.
                    content = content.replace("'", "''").replace("{", "'{'").replace("}", "'}'").replace("[Name]", "{0}");
                    // Users with no entry in this map are skipped, so ids without a user record
                    // get no message.
                    Map<Integer, UsersPojo> pojoMap = userUtilService.selectUserMap(finalUserIdList);
                    for (Integer userId : finalUserIdList) {
                        UsersPojo pojo = pojoMap.get(userId);
                        if (ObjectUtils.isEmpty(pojo)) {
                            continue;
                        }
                        // Example: the content "Hi [Name], it's {new}" has become "Hi {0}, it''s
                        // '{'new'}'", and formatting it with the show name "Ann" gives "Hi Ann,
                        // it's {new}". The text is formatted once for the websocket and once more
                        // for the push.
                        jPushService.sendWebSocket(trainingMessageVo.getTitle(), MessageFormat.format(content, pojo.getShowName()), userId, user.getGroupId(), training.getId(), "TYPE_TRAINING_NEW_SYSTEM", JSONObject.toJSONString(training), null, 0, 0, null, null);
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_NEW_SYSTEM", userId, trainingMessageVo.getTitle(), MessageFormat.format(content, pojo.getShowName()), body);
                    }
                    log.info("推送人:{}", JSON.toJSONString(finalUserIdList));
                } catch (Exception e) {
                    log.error("课程推送:", e);
                }
            }
        });
    }

    /**
     * Fixes the object type to training and then delegates to getTrainingMessage.
     */
    @Override
    public TrainingMessageVo getTrainingMessageByTrain(TrainingMessageVo trainingMessageVo, Users user) {
        trainingMessageVo.setObjectType("TYPE_TRAINING_NEW_SYSTEM");
        return getTrainingMessage(trainingMessageVo, user);
    }
}
