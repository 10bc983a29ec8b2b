/*
 * Maps a user's exam paper state from the stored database code to a front-end code and label.
 * NO_START has no database code, and a null stored code is read as PAPER_ING rather than NO_START,
 * so neither lookup ever returns NO_START's values.
 */
package com.teldatro.training.enums;

public enum UserPaperStateEnum {
    // 枚举对象
    NO_START(0, "未开始",null),
    PAPER_ING(1,"考试中",0 ),
    WAIT_READ(2, "待批阅",1),
    PAPER_END(3,"已完成",2);

    private Integer frontEndValue;
    private String frontEndMeaning;
    private Integer databaseValue;

    public String getFrontEndMeaning()
    {
        return frontEndMeaning;
    }

    public Integer getDatabaseValue()
    {
        return databaseValue;
    }
    public Integer getFrontEndValuee() {
        return frontEndValue;
    }

    UserPaperStateEnum(Integer frontEndValue, String frontEndMeaning, Integer databaseValue) {
        this.frontEndMeaning = frontEndMeaning;
        this.frontEndValue = frontEndValue;
        this.databaseValue = databaseValue;
    }

    /**
     * Stored 1 gives 待批阅 from WAIT_READ, and stored 5 matches nothing and gives null.
     */
    public static String getFrontEndMeaningByDatabaseValue(Integer databaseValue) {
        if (databaseValue == null) {
            // 数据库值为空时按考试中处理
            return PAPER_ING.frontEndMeaning;
        }
        for (UserPaperStateEnum status : UserPaperStateEnum.values()) {
            // The null check skips NO_START, whose databaseValue is null and would otherwise throw
            // on equals.
            if (status.databaseValue != null && status.databaseValue.equals(databaseValue)) {
                return status.frontEndMeaning;
            }
        }
        return null; // 或者抛出一个异常，取决于你的需求
    }

    /**
     * Returns front-end codes one above the stored ones: stored 0 gives 1, stored 2 gives 3, and
     * null gives 1.
     */
    public static Integer getFrontEndValueByDatabaseValue(Integer databaseValue) {
        if (databaseValue == null) {
            // 数据库值为空时按考试中处理
            return PAPER_ING.frontEndValue;
        }
        for (UserPaperStateEnum status : UserPaperStateEnum.values()) {
            if (status.databaseValue != null && status.databaseValue.equals(databaseValue)) {
                return status.frontEndValue;
            }
        }
        return null; // 或者抛出一个异常，取决于你的需求
    }
}
