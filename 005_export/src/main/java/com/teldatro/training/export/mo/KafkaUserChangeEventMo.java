/*
 * Describes a change to one user in a group, with state saying whether the user was added, frozen,
 * unfrozen or deleted (1 to 4). Setters return this so an event can be built in one chained
 * expression, and TOPIC_USER_CHANGE_EVENT holds the topic name string for these events.
 */
package com.teldatro.training.export.mo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and any change
 * to fields or methods makes older serialized instances unreadable.
 */
public class KafkaUserChangeEventMo implements Serializable {
    public static final int STATE_USER_ADD = 1;
    public static final int STATE_USER_FREEZE = 2;
    public static final int STATE_USER_UNFREEZE = 3;
    public static final int STATE_USER_DELETE = 4;
    public static final String TOPIC_USER_CHANGE_EVENT = "user-change-event";

    private Integer groupId;
    private String groupName;
    private Integer userId;
    private String userName;
    private String showName;
    /**
     * Boxed and not checked, so it may be null or a value outside the STATE_USER_* range.
     */
    private Integer state;

    public Integer getGroupId() {
        return groupId;
    }

    public KafkaUserChangeEventMo setGroupId(Integer groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public KafkaUserChangeEventMo setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public Integer getUserId() {
        return userId;
    }

    public KafkaUserChangeEventMo setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public KafkaUserChangeEventMo setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getShowName() {
        return showName;
    }

    public KafkaUserChangeEventMo setShowName(String showName) {
        this.showName = showName;
        return this;
    }

    public Integer getState() {
        return state;
    }

    public KafkaUserChangeEventMo setState(Integer state) {
        this.state = state;
        return this;
    }

    @Override
    public String toString() {
        return "KafkaUserEventMo{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", showName=" + showName  +
                '}';
    }
}
