/*
 * Task types keyed 1 to 6 in the order the class comment lists them. Each constant stores a label,
 * but only the key is readable, through getKey.
 */
package com.teldatro.training.enums;

/**
 * @Remark: 任务类型 1:课程2:考试3:线下面授4:实操5:素材分享6:作业
 */
public enum ProjectTaskTypeEnum {

    COURSE(1,"课程"),
    EXAM(2,"考试"),
    OFFLINE(3,"线下"),
    PRACTICE(4,"实操"),
    MATERIAL(5,"素材"),
    WORK(6,"作业");

    private Integer key;
    private String value;

    ProjectTaskTypeEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }
}
