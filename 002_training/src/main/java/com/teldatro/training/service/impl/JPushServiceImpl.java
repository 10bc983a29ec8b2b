/*
 * Builds and sends training notifications through the message hub client and stores to-do messages
 * through the organization message API. The two push methods turn a task body into a single hidden
 * message-center request, for one user or a list of users. The two websocket methods branch on
 * isTodoMessage. When it is 0 they send a websocket request and then a separate third-channel
 * request. Any other value saves to-do records through the message API instead, and the list
 * variant also posts each saved record to a websocket server. Deleting and updating stored
 * messages are passed straight to the message API, keyed by object type and object id.
 */
package com.teldatro.training.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.messagehub.sdk.MessageHubV2Api;
import com.teldatro.messagehub.sdk.model.MessageBody;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.messagehub.sdk.model.ParamContext;
import com.teldatro.messagehub.sdk.model.SubsBuilders;
import com.teldatro.messagehub.sdk.model.ThirdMessage;
import com.teldatro.module.shared.BaseResult;
import com.teldatro.organize.common.model.mo.MessageBatchMo;
import com.teldatro.organize.common.model.mo.MessageMo;
import com.teldatro.organize.sdk.api.MessageApi;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.HttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @ClassName: JPushServiceImpl
 * @Description: 极光推送
 */
@Service
public class JPushServiceImpl implements JPushService {
    private static final Logger log = LoggerFactory.getLogger(JPushServiceImpl.class);

    /**
     * Stores and removes persisted messages; the to-do branches, deleteMessages and
     * updateMessagesByObjectType all go through this client.
     */
    @Autowired
    private MessageApi messageApi;

    /**
     * Every hub-bound request built in this class (push, websocket and third-channel) is sent
     * through this client.
     */
    @Autowired
    private MessageHubV2Api messageHubV2Api;

    @Value("${jpush.apnsProduction}")
    private String apnsProductionStr;

    /**
     * Base address for the per-user websocket POSTs in sendWebSocketAll's to-do branch, which
     * appends "/websocket/sendMessageToUser" to it.
     */
    @Value("${websocket.url}")
    private String webSocketServerUrl;

    /**
     * A null userId makes this a no-op. The body's same-named properties are copied into the hub
     * MessageBody, and the whole body is also serialized as JSON into the message-center
     * description. A fresh random group is used for each call, so two calls never share a group.
     */
    @Override
    public void pushNotification(Integer messageType, String objectType, Integer userId, String title, String message, TaskMessageBody body) {

        if (userId != null) {
            MessageBody messageBody = new MessageBody();
            BeanUtils.copyProperties(body, messageBody);
            MessageRequest messageRequest = SubsBuilders
                    .jg(objectType)
                    .from("teldatro-training")
                    .toUserIdList(Collections.singletonList(userId))
                    .title(new ParamContext().plainText(title))
                    .content(new ParamContext().plainText(message))
                    .group(UUID.randomUUID().toString())
                    .tagList(Arrays.asList("teldatro-attendance", "jiguang"))
                    .messageBody(messageBody)
                    .mcTitle(new ParamContext().plainText(title))
                    .mcContent(new ParamContext().plainText(message))
                    .mcDescription(JSONObject.toJSONString(body))
                    .mcCategory("TYPE_TRAINING")
                    .mcObjectType(objectType)
                    .mcHidden(true)
                    .build();
            // The send result is only logged, so a hub error does not reach the caller as an
            // exception.
            BaseResult<String> baseResult = messageHubV2Api.send(messageRequest);
            log.info("pushNotification:{} pushReq:{} userId:{} message:{}", JSON.toJSONString(baseResult), JSON.toJSONString(messageRequest), userId, message);
        }
    }

    /**
     * Works like pushNotification but sends one request addressed to the whole list. A null or
     * empty list sends nothing, because CollectionUtil.isEmpty treats both as empty.
     */
    @Override
    public void pushNotificationAll(Integer messageType, String objectType, List<Integer> userIds, String title, String message, TaskMessageBody body) {

        if (!CollectionUtil.isEmpty(userIds)) {
            MessageBody messageBody = new MessageBody();
            BeanUtils.copyProperties(body, messageBody);
            MessageRequest messageRequest = SubsBuilders
                    .jg(objectType)
                    .from("teldatro-training")
                    .toUserIdList(userIds)
                    .title(new ParamContext().plainText(title))
                    .content(new ParamContext().plainText(message))
                    .group(UUID.randomUUID().toString())
                    .tagList(Arrays.asList("teldatro-attendance", "jiguang"))
                    .messageBody(messageBody)
                    .mcTitle(new ParamContext().plainText(title))
                    .mcContent(new ParamContext().plainText(message))
                    .mcDescription(JSONObject.toJSONString(body))
                    .mcCategory("TYPE_TRAINING")
                    .mcObjectType(objectType)
                    .mcHidden(true)
                    .build();
            BaseResult<String> baseResult = messageHubV2Api.send(messageRequest);
            log.info("pushNotificationAll:{} pushReq:{} message:{}", JSON.toJSONString(baseResult), JSON.toJSONString(messageRequest), message);
        }
    }

    /**
     * With isTodoMessage equal to 0, two hub requests go to the user: a websocket message for the
     * web, iOS and Android clients, then a third-channel message. Any other value skips the hub
     * and saves a single to-do MessageMo through messageApi, with endTime, executor flag and i18n
     * fields attached.
     */
    @Override
    public void sendWebSocket(String title, String content, Integer userId, Integer enterpriseId, Integer objectId, String objectType, String taskJson, Date endTime, Integer isExecutor, Integer isTodoMessage, String i18nKey, String i18nParam) {
        // 非待办消息
        if (0 == isTodoMessage) {
            // mcContent holds the JSON-encoded content rather than the raw text, so content hi is
            // stored as "hi" with the quotes. The websocket content field keeps the plain text.
            MessageRequest messageRequest = SubsBuilders
                    .wbs(objectType)
                    .from("teldatro-training")
                    .toUserIdList(Collections.singletonList(userId))
                    .content(new ParamContext().plainText(content))
                    .locale(Locale.CHINA)
                    .group(UUID.randomUUID().toString())
                    .tagList(Arrays.asList("teldatro-training", "websocket"))
                    .client("web", "iOS", "Android")
                    .messageType(objectType)
                    .mcTitle(new ParamContext().plainText(title))
                    .mcContent(new ParamContext().plainText(JSON.toJSONString(content)))
                    .mcDescription(taskJson)
                    .mcCategory("TYPE_TRAINING")
                    .mcObjectType(objectType)
                    .build();
            BaseResult<String> baseResult = messageHubV2Api.send(messageRequest);

            log.info("saveMessages websocketReq:{} userId:{} message:{} response:{} ", JSON.toJSONString(messageRequest), userId, content, JSON.toJSONString(baseResult));

            // The third-channel request gets its own random group, separate from the websocket
            // request's group generated above.
            String group = UUID.randomUUID().toString();

            ThirdMessage thirdMessage = new ThirdMessage();
            thirdMessage.setEnterpriseId(enterpriseId);
            thirdMessage.setDescription(content);
            thirdMessage.setObjectId(objectId);
            thirdMessage.setCategory("TYPE_TRAINING");
            thirdMessage.setObjectType(objectType);
            thirdMessage.setTitleName(title);
            // 新系统消息：拆出图片路径和文件名
            if("TYPE_TRAINING_NEW_SYSTEM".equals(objectType)){
                JSONObject tempJson = JSON.parseObject(taskJson);
                String temp = tempJson.getString("path");
                String picName[] = temp.split("/");
                thirdMessage.setPictureUrl(temp);
                thirdMessage.setPictureName(picName[picName.length - 1]);
                tempJson.remove("path");
                tempJson.remove("pushTitle");
                tempJson.remove("pushMessage");
                thirdMessage.setDescription(content);
                thirdMessage.setDetails(JSON.toJSONString(tempJson));
            }

            MessageRequest fourmessageRequest = SubsBuilders
                    .third(objectType)
                    .from("teldatro-training")
                    .toUserIdList(Collections.singletonList(userId))
                    .locale(Locale.CHINA)
                    .group(group)
                    .tagList(Arrays.asList("teldatro-training", "third"))
                    .thirdMessage(thirdMessage)
                    .mcTitle(new ParamContext().plainText(title))
                    .mcContent(new ParamContext().plainText(content))
                    .mcDescription(content)
                    .mcCategory("TYPE_TRAINING")
                    .mcObjectType(objectType)
                    .mcHidden(true)
                    .build();

            // Both outcomes are logged at info level; the only difference is the "messageerror"
            // prefix when the hub reports an error.
            BaseResult<String> fourBaseResult = messageHubV2Api.send(fourmessageRequest);
            if (fourBaseResult.getIsError() == false) {
                log.info("message trace id:{} thirdReq{} " + fourBaseResult.getData(), JSON.toJSONString(fourmessageRequest));
            } else {
                log.info("messageerror trace id:{} thirdReq{} " + fourBaseResult.getData(), JSON.toJSONString(fourmessageRequest));
            }
        } else {
            // To-do branch: the record is persisted with status and optionState 0. Nothing is sent
            // through the hub here.
            Date date = new Date();
            String nowMessageTime = DateUtils.format(date);
            MessageMo msg = new MessageMo();
            msg.setContent(content);
            msg.setCreateTime(nowMessageTime);
            msg.setEnterpriseId(enterpriseId);
            msg.setTargetUserId(userId);
            msg.setCategory("TYPE_TRAINING");
            msg.setObjectType(objectType);
            msg.setDescription(taskJson);
            msg.setDetails(taskJson);
            msg.setEndTime(endTime);
            msg.setStatus(0);
            msg.setOptionState(0);
            msg.setObjectId(objectId);
            msg.setIsExecutor(isExecutor);
            msg.setIsTodoMessage(isTodoMessage);
            msg.setI18nKey(i18nKey);
            msg.setI18nParam(i18nParam);

            // 新系统消息：拆出图片路径和文件名
            if("TYPE_TRAINING_NEW_SYSTEM".equals(objectType)){
                JSONObject tempJson = JSON.parseObject(taskJson);
                String temp = tempJson.getString("path");
                String picName[] = temp.split("/");
                msg.setPictureUrl(temp);
                msg.setPictureName(picName[picName.length - 1]);
                tempJson.remove("path");
                tempJson.remove("pushTitle");
                tempJson.remove("pushMessage");
                msg.setDescription(JSON.toJSONString(tempJson));
                msg.setDetails(JSON.toJSONString(tempJson));
            }

            // The log tolerates a null result by printing an empty string in its place.
            com.teldatro.organize.common.base.BaseResult<Long> baseResult = messageApi.saveMessages(msg);
            log.info("推送sendWebSocket：" + ((baseResult!=null)?JSON.toJSONString(baseResult):"") + ", userId:" + userId + ", message:" + content);
        }
    }

    /**
     * Multi-user form of sendWebSocket. With isTodoMessage 0, one websocket request and one
     * third-channel request each address the whole list. Otherwise the method saves a batch
     * record, saves one record per user, and posts each per-user record to the websocket server.
     */
    @Override
    public void sendWebSocketAll(String title, String content, List<Integer> userIds, Integer enterpriseId, Integer objectId, String objectType, String taskJson, Date endTime, Integer isExecutor, Integer isTodoMessage, String i18nKey, String i18nParam) {

        if (0 == isTodoMessage) {
            // 非待办消息
            MessageRequest messageRequest = SubsBuilders.wbs(objectType)
                    .from("teldatro-training")
                    .toUserIdList(userIds)
                    .content(new ParamContext().plainText(content))
                    .locale(Locale.CHINA)
                    .group(UUID.randomUUID().toString())
                    .tagList(Arrays.asList("teldatro-training", "websocket"))
                    .client("web", "iOS", "Android")
                    .messageType(objectType)
                    .mcTitle(new ParamContext().plainText(title))
                    .mcContent(new ParamContext().plainText(JSON.toJSONString(content)))
                    .mcCategory("TYPE_TRAINING")
                    .mcObjectType(objectType)
                    .mcDescription(taskJson)
                    .build();
            BaseResult<String> baseResult = messageHubV2Api.send(messageRequest);
            log.info("saveMessages websocketReq:{} userId:{} message:{} response:{} ", JSON.toJSONString(messageRequest), userIds, content, JSON.toJSONString(baseResult));

            String group = UUID.randomUUID().toString();

            ThirdMessage thirdMessage = new ThirdMessage();
            thirdMessage.setEnterpriseId(enterpriseId);
            thirdMessage.setDescription(content);
            thirdMessage.setObjectId(objectId);
            thirdMessage.setCategory("TYPE_TRAINING");
            thirdMessage.setObjectType(objectType);
            thirdMessage.setTitleName(title);
            // 新系统消息：拆出图片路径和文件名
            if("TYPE_TRAINING_NEW_SYSTEM".equals(objectType)){
                JSONObject tempJson = JSON.parseObject(taskJson);
                String temp = tempJson.getString("path");
                String picName[] = temp.split("/");
                thirdMessage.setPictureUrl(temp);
                thirdMessage.setPictureName(picName[picName.length - 1]);
                tempJson.remove("path");
                tempJson.remove("pushTitle");
                tempJson.remove("pushMessage");
                thirdMessage.setDescription(content);
                thirdMessage.setDetails(JSON.toJSONString(tempJson));
            }

            MessageRequest fourmessageRequest = SubsBuilders
                    .third(objectType)
                    .from("teldatro-training")
                    .toUserIdList(userIds)
                    .locale(Locale.CHINA)
                    .group(group)
                    .tagList(Arrays.asList("teldatro-training", "third"))
                    .thirdMessage(thirdMessage)
                    .mcTitle(new ParamContext().plainText(title))
                    .mcContent(new ParamContext().plainText(content))
                    .mcDescription(content)
                    .mcCategory("TYPE_TRAINING")
                    .mcObjectType(objectType)
                    .mcHidden(true)
                    .build();


            BaseResult<String> fourBaseResult = messageHubV2Api.send(fourmessageRequest);
            if (fourBaseResult.getIsError() == false) {
                log.info("message trace id:{} thirdReq:{} " + fourBaseResult.getData(), JSON.toJSONString(fourmessageRequest));
            } else {
                log.info("messageerror trace id:{} thirdReq{} " + fourBaseResult.getData(), JSON.toJSONString(fourmessageRequest));
            }
        } else {
            // The current user, if any, is recorded as the source user on saveMo; with no current
            // user the source stays null.
            Users user = Authenticator.getInstance().getCurrentUser();
            Date date = new Date();
            String nowMessageTime = DateUtils.format(date);
            List<MessageMo> list = new ArrayList<MessageMo>();
            // batchMo bundles a content-less template (messageMo), the full record (saveMo), the
            // singleAdd flag and the target ids, all in one saveBatchMessages call.
            MessageBatchMo batchMo = new MessageBatchMo();
            MessageMo messageMo = new MessageMo();
            messageMo.setCategory("TYPE_TRAINING");
            messageMo.setEnterpriseId(enterpriseId);
            messageMo.setIsExecutor(isExecutor);
            messageMo.setIsTodoMessage(isTodoMessage);
            messageMo.setObjectId(objectId);
            messageMo.setObjectType(objectType);
            // This creation time comes from getDateStr with FORMAT_LONG, while saveMo and the
            // per-user records use DateUtils.format on the same instant.
            messageMo.setCreateTime(DateUtils.getDateStr(new Date(), DateUtils.FORMAT_LONG));
            messageMo.setOptionState(0);
            messageMo.setSendWeChat(false);
            messageMo.setStatus(0);
            messageMo.setwStatus(0);
            messageMo.setI18nKey(i18nKey);
            messageMo.setI18nParam(i18nParam);

            MessageMo saveMo = new MessageMo();
            saveMo.setCategory("TYPE_TRAINING");
            saveMo.setContent(content);
            saveMo.setCreateTime(nowMessageTime);
            saveMo.setDetails(taskJson);
            saveMo.setDescription(taskJson);
            saveMo.setEnterpriseId(enterpriseId);
            saveMo.setIsExecutor(isExecutor);
            saveMo.setEndTime(endTime);
            saveMo.setIsTodoMessage(isTodoMessage);
            saveMo.setObjectId(objectId);
            saveMo.setObjectType(objectType);
            saveMo.setOptionState(0);
            saveMo.setSendWeChat(false);
            if (Objects.nonNull(user)) {
                saveMo.setSrcUserId(user.getId());
            } else {
                saveMo.setSrcUserId(null);
            }
            saveMo.setIsDeal(0);
            saveMo.setStatus(0);
            saveMo.setwStatus(0);
            saveMo.setI18nKey(i18nKey);
            saveMo.setI18nParam(i18nParam);

            batchMo.setMessageMo(messageMo);
            batchMo.setSaveMo(saveMo);
            batchMo.setSingleAdd(true);
            batchMo.setUserIds(userIds);
            com.teldatro.organize.common.base.BaseResult<Boolean> baseResult = messageApi.saveBatchMessages(batchMo);
            log.info("sendWebSocketAll:{} message:{}", JSON.toJSONString(baseResult), content);

            // One record per id, in list order; a repeated id yields a repeated record and, below,
            // a repeated POST.
            MessageMo msg = null;
            for (Integer id : userIds) {
                msg = new MessageMo();
                msg.setContent(content);
                msg.setCreateTime(nowMessageTime);
                msg.setEnterpriseId(enterpriseId);
                msg.setCategory("TYPE_TRAINING");
                msg.setObjectType(objectType);
                msg.setDescription(taskJson);
                msg.setDetails(taskJson);
                msg.setEndTime(endTime);
                msg.setStatus(0);
                msg.setOptionState(0);
                msg.setObjectId(objectId);
                msg.setIsExecutor(isExecutor);
                msg.setIsTodoMessage(isTodoMessage);
                msg.setTargetUserId(id);
                msg.setIsDeal(0);
                msg.setI18nKey(i18nKey);
                msg.setI18nParam(i18nParam);
                list.add(msg);
            }

            // The per-user records are saved before any websocket POST. Neither the save result
            // nor the POST outcome is checked.
            messageApi.saveBatch(list);
            // The map is reused across the loop. Each iteration overwrites userId and message, so
            // each POST carries only the current record, while clients and messageType stay fixed.
            Map<String, String> map = new HashMap<>();
            map.put("clients", "Android,iOS");
            map.put("messageType", "1000");
            for (MessageMo mo : list) {
                map.put("userId", mo.getTargetUserId() + "");
                map.put("message", JSONObject.toJSONString(mo));
                HttpUtils.sendJsonToOtherServerDefault(webSocketServerUrl + "/websocket/sendMessageToUser", map);
            }
        }
    }

    /**
     * The delete is delegated with objectType moved ahead of objectId; the returned data is read
     * and discarded.
     */
    @Override
    public void deleteMessages(Integer objectId, String objectType, Integer userId, Integer subId, Integer isTodoMessage) {
        log.info("删除待办：" + objectId + " , " + objectType + " , " + userId);
        messageApi.deleteMessagesByObject(objectType, objectId, userId, subId, isTodoMessage).getData();
    }

    /**
     * The two nulls fill the API parameters between isTodoMessage and endTime, so only endTime is
     * passed as an update value.
     */
    @Override
    public void updateMessagesByObjectType(Integer objectId, String objectType, Integer userId, Integer subId, Integer isTodoMessage, String endTime) {
        messageApi.updateMessagesByObjectType(objectType, objectId, userId, subId, isTodoMessage, null, null, endTime);
    }


}
