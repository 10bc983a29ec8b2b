/*
 * Project shift statuses, each an integer key with a Chinese label. Keys run from 0 to 7, then -1
 * for NOT_ONLINE and 9 for ONLINE, with no 8. Only the key is readable, through getKey.
 */
package com.teldatro.training.enums;

public enum ProjectShiftStatusEnum {
    /**草稿*/
    DRAFT(0,"草稿"),
    /**待开课*/
    WAIT_START(1,"待开课"),
    /**课时中*/
    DOING(2,"课时中"),
    /**待结班*/
    WAIT_END(3,"待结班"),
    /**已结班*/
    ENDED(4,"已结班"),
    /**未开始*/
    NOT_START(5,"未开始"),
    /**进行中*/
    ING(6,"进行中"),
    /**已结束*/
    END(7,"已结束"),
    /**未上线*/
    NOT_ONLINE(-1,"未上线"),
    /**已上线*/
    ONLINE(9,"已上线");
    private Integer key;
    private String value;

    ProjectShiftStatusEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }
}
