/*
 * Declares push and WebSocket notifications to one user or to a list of users, plus message
 * deletion and status updates keyed by enterprise and type id.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.TaskMessageBody;

import java.util.Date;
import java.util.List;

public interface JPushService {
    void pushNotification(Integer enterpriseId, String type, Integer targetUser, String alert, String ticker, TaskMessageBody body);

    void pushNotificationAll(Integer enterpriseId, String type, List<Integer> targetUsers, String alert, String ticker, TaskMessageBody body);

    /**
     * Here enterpriseId comes before targetUser and both are Integer, so swapping them still
     * compiles. The list variant below puts targetUsers before enterpriseId.
     */
    void sendWebSocket(String type, String typeId, Integer enterpriseId, Integer targetUser, Integer status, String alert, String ticker, Date starTime, Integer mustRead, Integer fromId, String fromName, String content);

    void sendWebSocketAll(String type, String typeId, List<Integer> targetUsers, Integer enterpriseId, Integer status, String alert, String ticker, Date starTime, Integer mustRead, Integer fromId, String fromName, String content);

    void deleteMessages(Integer enterpriseId,String typeId,Integer fromId,Integer targetId,Integer active);

    void updateMessagesByObjectType(Integer enterpriseId,String typeId,Integer status,Integer targetId,Integer active,String content);
}
