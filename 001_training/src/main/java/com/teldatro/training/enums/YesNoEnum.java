package com.teldatro.training.enums;

/**
 * Yes/no flags as the tables store them: 1 yes, 0 no.
 */
public enum YesNoEnum {
    /**
     * key is the number stored in the tables, and value is the display label.
     */
    YES(1, "是"),
    NO(0, "否");

    private final Integer key;
    private final String value;

    YesNoEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
