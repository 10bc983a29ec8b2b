/*
 * Serializable user-change event holding group, user, names and a state code 1 to 4, with
 * chainable setters and a topic-name constant.
 */
package com.teldatro.training.mo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and changes to
 * fields or methods can change it.
 */
public class KafkaUserChangeEventMo implements Serializable {


    /**
     * 状态 1添加
     */
    public static final int STATE_USER_ADD = 1;

    /**
     * 状态 2冻结
     */
    public static final int STATE_USER_FREEZE = 2;

    /**
     * 状态 3解冻
     */
    public static final int STATE_USER_UNFREEZE = 3;

    /**
     * 状态 4删除
     */
    public static final int STATE_USER_DELETE = 4;


    /**
     * String literal for the user-change topic; referenced as a constant, not read from
     * configuration.
     */
    public static final String TOPIC_USER_CHANGE_EVENT = "user-change-event";

    private Integer groupId;


    private String groupName;


    private Integer userId;


    private String userName;


    private String showName;

    /**
     * 状态 1新增、2冻结、3解冻、4删除
     */
    private Integer state;



    public Integer getGroupId() {
        return groupId;
    }

    /**
     * Each setter returns this, which allows chaining, e.g. new
     * KafkaUserChangeEventMo().setUserId(5).setState(STATE_USER_ADD); java.beans introspection
     * expects void setters and does not treat these as property writers.
     */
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

    /**
     * Not checked against the four STATE_USER_* codes; any Integer or null is stored.
     */
    public KafkaUserChangeEventMo setState(Integer state) {
        this.state = state;
        return this;
    }

    @Override
    public String toString() {
        // Prints group and user fields; showName is printed without quotes, unlike userName.
        return "KafkaUserEventMo{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", showName=" + showName +
                '}';
    }
}
