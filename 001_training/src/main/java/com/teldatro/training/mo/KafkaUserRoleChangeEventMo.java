/*
 * Serializable event for adding or removing role links for many users at once, using user-id and
 * role-id sets and a state code, 1 for add and 2 for delete. Setters return this so calls can be
 * chained, and a constant holds the topic name string.
 */
package com.teldatro.training.mo;

import java.io.Serializable;
import java.util.Set;

public class KafkaUserRoleChangeEventMo implements Serializable {


    /**
     * 状态 1添加
     */
    public static final int STATE_USER_ROLE_ADD = 1;

    /**
     * 状态 2删除
     */
    public static final int STATE_USER_ROLE_DELETE = 2;




    /**
     * Fixed literal for the role-change topic name.
     */
    public static final String TOPIC_USER_ROLE_CHANGE_EVENT = "user-role-change-event";


    private Set<Integer> userIds;


    private Set<Integer> roleIds;

    /**
     * 状态 1新增、2删除
     */
    private Integer state;




    public Set<Integer> getUserIds() {
        return userIds;
    }

    /**
     * Keeps the caller's Set rather than a copy, so duplicates are already gone but later changes
     * to the caller's set show up here.
     */
    public KafkaUserRoleChangeEventMo setUserIds(Set<Integer> userIds) {
        this.userIds = userIds;
        return this;
    }

    public Set<Integer> getRoleIds() {
        return roleIds;
    }

    public KafkaUserRoleChangeEventMo setRoleIds(Set<Integer> roleIds) {
        this.roleIds = roleIds;
        return this;
    }

    public Integer getState() {
        return state;
    }

    /**
     * No check against STATE_USER_ROLE_ADD or STATE_USER_ROLE_DELETE; any Integer or null is
     * stored.
     */
    public KafkaUserRoleChangeEventMo setState(Integer state) {
        this.state = state;
        return this;
    }

    @Override
    public String toString() {
        return "KafkaUserRoleChangeEventMo{" +
                "userIds=" + userIds +
                '\'' +
                ", roleIds='" + roleIds + '\'' +
                ", state=" + state +
                '}';
    }
}
