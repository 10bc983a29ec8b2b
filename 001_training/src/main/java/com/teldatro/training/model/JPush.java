package com.teldatro.training.model;

/**
 * 推送消息的类型常量, 作为 JPushService.pushNotification / pushNotificationAll 的消息类型参数
 */
public class JPush {

    /**
     * 通知类消息
     */
    public static final Integer MASSAGE_TYPE_NOTIFY = 1;

}
