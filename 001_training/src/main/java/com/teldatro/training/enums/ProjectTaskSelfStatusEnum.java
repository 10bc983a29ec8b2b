/*
 * Task statuses keyed 0 to 3 with Chinese labels. The label has no getter, so callers see only the
 * key.
 */
package com.teldatro.training.enums;

public enum ProjectTaskSelfStatusEnum {

    DEFAULT(0,"未开始"),

    DOING(1,"进行中"),

    ENDED(2,"已结束"),

    UNLOCK(3,"未解锁");

    private Integer key;
    private String value;

    ProjectTaskSelfStatusEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }
}
