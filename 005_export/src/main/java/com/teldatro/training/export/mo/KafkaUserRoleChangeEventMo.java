/*
 * Describes adding roles to or removing them from users, with user ids and role ids kept as sets
 * so each id appears once, and state 1 for add or 2 for delete. Setters return this for chaining,
 * and without a declared serialVersionUID the serialized form depends on the class structure.
 */
package com.teldatro.training.export.mo;

import java.io.Serializable;
import java.util.Set;

public class KafkaUserRoleChangeEventMo implements Serializable {
    public static final int STATE_USER_ROLE_ADD = 1;
    public static final int STATE_USER_ROLE_DELETE = 2;
    public static final String TOPIC_USER_ROLE_CHANGE_EVENT = "user-role-change-event";

    private Set<Integer> userIds;
    private Set<Integer> roleIds;
    private Integer state;

    public Set<Integer> getUserIds() {
        return userIds;
    }

    /**
     * Stores the caller's set itself, so later changes to that set change this event.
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
